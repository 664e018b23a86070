package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsPricePlanDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.AddGoodsDialogForPreOrder;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.GeneralSeq;
import com.calnoren.saas.service.SelectGoodsService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预订单：查看（intentType 为单据汇总/查看并带 lid 时从服务器取单）或给一个客户新开。
 * 新开时按名称或条码找本地商品，逐个用 AddGoodsDialogForPreOrder 录入数量和价格，明细存本地库，
 * 提交时整单以 ADDPREORDERBILL 发到服务器。提交要有预订单提单权限，没有客户或没有商品不能提交。
 */
public class PreOrderBillActivity extends BaseActivity {

    private static final int BILL_TYPE = Constants.BillType.PRE_ORDER.getValue();

    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    @BindView(R.id.scan_code_bar)
    ImageView scanCodeBar;
    @BindView(R.id.tv_xianjin)
    TextView xianjin;
    @BindView(R.id.xianjing_tv)
    TextView xianjinTv;
    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;
    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;
    @BindView(R.id.tv_qk)
    TextView qk;
    @BindView(R.id.qk_tv)
    TextView qkTv;
    @BindView(R.id.tv_yh)
    TextView yh;
    @BindView(R.id.yh_tv)
    TextView yhTv;
    @BindView(R.id.tv_heji)
    TextView heji;
    @BindView(R.id.tv_hh)
    TextView hh;
    @BindView(R.id.hh_tv)
    TextView hhTv;
    @BindView(R.id.rl_bottom)
    View rlBottom;
    @BindView(R.id.id_img_state)
    ImageView imgState;
    @BindView(R.id.ll_total)
    LinearLayout llTotal;

    private TextView tvConsumer;
    private SaleBillDao saleBillDao;
    private SaleBillDetailDao saleBillDetailDao;
    private ConsumerDao consumerDao;
    private GoodsPricePlanDao goodsPricePlanDao;
    private SaleBill saleBill;
    private Consumer consumer;
    private final List<SaleBillDetail> listSaleBillDetails = new ArrayList<>();
    private SaleBillAdaptor adapter;
    private final Map<String, Double> goodsMap = new HashMap<>();
    /**
     * 查看服务器单据时为真，不能再改
     */
    private boolean isView;
    private boolean isSubmitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.menu_preorder_title));
        setContentView(R.layout.activity_preorder_bill);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        saleBillDao = DaoSessionUtil.getDaoSession().getSaleBillDao();
        saleBillDetailDao = DaoSessionUtil.getDaoSession().getSaleBillDetailDao();
        consumerDao = DaoSessionUtil.getDaoSession().getConsumerDao();
        goodsPricePlanDao = DaoSessionUtil.getDaoSession().getGoodsPricePlanDao();
        tvConsumer = findViewById(R.id.tv_consumer);
        backUp.setOnClickListener(v -> finish());
        adapter = new SaleBillAdaptor(this, listSaleBillDetails);
        listView.setAdapter(adapter);
        goodsSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchGoods(goodsSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });

        long lid = getIntent().getLongExtra("lid", -1L);
        int intentType = getIntent().getIntExtra("intentType", -1);
        if (lid != -1L && (intentType == Constants.IntentType.BillSummary.getValue()
                || intentType == Constants.IntentType.ViewBill.getValue() || intentType == -1)) {
            isView = true;
            setNavTitle(R.string.menu_preorder_title);
            rightBtn.setVisibility(View.GONE);
            goodsSearch.setEnabled(false);
            loadBill(lid);
        } else {
            setNavTitle(R.string.lable_add_preorderbill_title);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(R.string.text_submit);
            createBill();
        }
    }

    /**
     * 新开预订单：客户取自调用方（consumerId），没有时用当前拜访的客户
     */
    private void createBill() {
        Long consumerId = null;
        Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("consumerId");
        if (extra != null) {
            consumerId = Utils.parseLong(extra.toString());
        } else if (AppCache.getInstance().getCurSignedCustomerId() != null) {
            consumerId = AppCache.getInstance().getCurSignedCustomerId();
        }
        if (consumerId != null) {
            consumer = consumerDao.queryById(consumerId);
        }
        User user = AppCache.getInstance().getUser();
        saleBill = new SaleBill();
        saleBill.setType(BILL_TYPE);
        saleBill.setBillNo(GeneralSeq.getInstance().getSeq(BILL_TYPE));
        saleBill.setUuid(Utils.getUUID());
        saleBill.setState(Constants.BillState.DRAFT.getValue());
        saleBill.setWorkTime(Utils.parseDate2(new Date()));
        saleBill.setOperTime(saleBill.getWorkTime());
        if (user != null) {
            saleBill.setCid(user.getCid());
            saleBill.setWorkOperId(user.getId());
            saleBill.setWorkOperName(user.getRealname());
        }
        if (consumer != null) {
            saleBill.setConsumerId(consumer.getId());
            saleBill.setConsumerName(consumer.getName());
            tvConsumer.setText(consumer.getName());
        }
        countAmount();
    }

    private void loadBill(long lid) {
        showProgressDialog();
        CommonService.getInstance().getBillInfoFromServer(lid, CommonService.getBillTypeStr(BILL_TYPE), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgressDialog();
                if (msg.what == 5) {
                    saleBill = (SaleBill) msg.obj;
                    tvConsumer.setText(saleBill.getConsumerName());
                    listSaleBillDetails.clear();
                    if (saleBill.getDetails() != null) {
                        listSaleBillDetails.addAll(saleBill.getDetails());
                    }
                    adapter.notifyDataSetChanged();
                    countAmount();
                    imgState.setImageResource(saleBill.getApproveFlag() == 1 ? R.drawable.icon_bill_state_has_check
                            : R.drawable.icon_bill_state_no_check);
                } else {
                    // 6 是请求出错，-1 带着错误提示
                    showToast(msg.obj instanceof String ? (String) msg.obj : getString(R.string.msg_request_iserr));
                    finish();
                }
            }
        });
    }

    @OnClick(R.id.scan_code_bar)
    public void scanCodeBar() {
        if (isView) {
            return;
        }
        CameraHelper.startScanActivity(this);
    }

    @OnClick(R.id.b_add_goods)
    public void addGoods() {
        if (isView) {
            return;
        }
        searchGoods(goodsSearch.getText().toString());
    }

    /**
     * 按名称/条码找本地商品，找到的逐个弹出录入框
     */
    private void searchGoods(String text) {
        if (consumer == null) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        new SelectGoodsService(this, new SelectGoodsService.Datacomplete() {
            @Override
            public void onDatacomplete(List<Goods> listGoods) {
                if (listGoods == null || listGoods.isEmpty()) {
                    showToast(R.string.text_search_goods_data_empty);
                    return;
                }
                showAddGoodsDialogs(new ArrayList<>(listGoods));
            }
        }).getLoclData(text);
    }

    private void showAddGoodsDialogs(final List<Goods> goodsList) {
        if (goodsList.isEmpty()) {
            return;
        }
        Goods goods = goodsList.remove(0);
        AddGoodsDialogForPreOrder dialog = new AddGoodsDialogForPreOrder(this, goods, goodsMap, saleBillDetailDao,
                consumer, goodsPricePlanDao);
        AlertDialog alertDialog = dialog.initAddGoodsDialog(goods.getPkgUnitName(), goods.getBaseUnitName(),
                goods.getMidUnitName(), BILL_TYPE, new Handler());
        alertDialog.setOnDismissListener(d -> showAddGoodsDialogs(goodsList));
        alertDialog.show();
    }

    /**
     * 录入框提交：每个填了数量的单位一行，赠送数量按价格 0 各一行。返回 false 时录入框不关
     */
    public boolean doAddGood(AddGoodsDialogForPreOrder addGoodsDialog, Goods goods) {
        String maxNum = addGoodsDialog.getEtMaxNum().getText().toString();
        String maxPrice = addGoodsDialog.getEtMaxPrice().getText().toString();
        String midNum = addGoodsDialog.getEtMidNum().getText().toString();
        String midPrice = addGoodsDialog.getEtMidPrice().getText().toString();
        String minNum = addGoodsDialog.getEtMinNum().getText().toString();
        String minPrice = addGoodsDialog.getEtMinPrice().getText().toString();
        String givedNum = addGoodsDialog.getEtGivedNum().getText().toString();
        String midGivedNum = addGoodsDialog.getEtMidgivedNum().getText().toString();
        String givedNum2 = addGoodsDialog.getEtGivedNum2().getText().toString();

        if (StringUtils.isEmpty(maxNum) && StringUtils.isEmpty(midNum) && StringUtils.isEmpty(minNum)
                && StringUtils.isEmpty(givedNum) && StringUtils.isEmpty(midGivedNum) && StringUtils.isEmpty(givedNum2)) {
            showToast(R.string.msg_input_once);
            return false;
        }
        String[][] saleRows = {{maxNum, maxPrice}, {midNum, midPrice}, {minNum, minPrice}};
        for (String[] row : saleRows) {
            if (StringUtils.isNotEmpty(row[0])) {
                if (Utils.parseDouble(row[0]) == 0D) {
                    showToast(R.string.msg_input_not_zero);
                    return false;
                }
                if (StringUtils.isEmpty(row[1])) {
                    showToast(R.string.msg_input_price_not_zero);
                    return false;
                }
            }
        }
        for (String gived : new String[]{givedNum, midGivedNum, givedNum2}) {
            if (StringUtils.isNotEmpty(gived) && Utils.parseDouble(gived) == 0D) {
                showToast(R.string.msg_input_not_zero);
                return false;
            }
        }

        int goodState = addGoodsDialog.getGoodState().getValue();
        addDetail(goods, goodState, goods.getPkgUnitId(), goods.getPkgUnitName(), goods.getUnitFactor(), maxNum, maxPrice);
        addDetail(goods, goodState, goods.getMidUnitId(), goods.getMidUnitName(), goods.getMidUnitFactor(), midNum, midPrice);
        addDetail(goods, goodState, goods.getBaseUnitId(), goods.getBaseUnitName(), 1D, minNum, minPrice);
        // 赠送行价格为 0
        addDetail(goods, goodState, goods.getPkgUnitId(), goods.getPkgUnitName(), goods.getUnitFactor(), givedNum2, null);
        addDetail(goods, goodState, goods.getMidUnitId(), goods.getMidUnitName(), goods.getMidUnitFactor(), midGivedNum, null);
        addDetail(goods, goodState, goods.getBaseUnitId(), goods.getBaseUnitName(), 1D, givedNum, null);
        saveBill();
        adapter.notifyDataSetChanged();
        countAmount();
        return true;
    }

    private void addDetail(Goods goods, int goodState, String unitId, String unitName, Double unitFactor, String num, String price) {
        if (StringUtils.isEmpty(num)) {
            return;
        }
        double quantity = Utils.parseDouble(num);
        double realPrice = price == null ? 0D : Utils.parseDouble(price);
        SaleBillDetail detail = new SaleBillDetail();
        detail.setGoodsId(goods.getId());
        detail.setGoodsName(goods.getName());
        detail.setCurrUnitId(unitId);
        detail.setCurrUnitName(unitName);
        detail.setCurrUnitFactor(unitFactor);
        detail.setUnitFactor(goods.getUnitFactor());
        detail.setPkgUnitName(goods.getPkgUnitName());
        detail.setBaseUnitName(goods.getBaseUnitName());
        detail.setBarcode(goods.getBaseBarcode());
        detail.setQuantity(quantity);
        detail.setRealPrice(realPrice);
        detail.setOrigPrice(realPrice);
        detail.setSubAmount(Utils.multiply(quantity, realPrice));
        detail.setGoodState(goodState, BILL_TYPE);
        detail.setBillNo(saleBill.getBillNo());
        listSaleBillDetails.add(detail);
    }

    /**
     * 合计 = 各行小计之和
     */
    private void countAmount() {
        double total = 0D;
        for (SaleBillDetail detail : listSaleBillDetails) {
            if (detail.getSubAmount() != null) {
                total += detail.getSubAmount();
            }
        }
        if (saleBill != null) {
            saleBill.setTotalAmount(total);
        }
        heji.setText(Utils.formatMoney(total));
    }

    /**
     * 单据和明细存到本地库，提交失败时草稿还在
     */
    private void saveBill() {
        if (saleBill.getLid() == null) {
            saleBill.setLid(saleBillDao.insert(saleBill));
        } else {
            saleBillDao.update(saleBill);
        }
        for (SaleBillDetail detail : listSaleBillDetails) {
            detail.setLbillId(saleBill.getLid());
            if (detail.getLid() == null) {
                saleBillDetailDao.insert(detail);
            } else {
                saleBillDetailDao.update(detail);
            }
        }
    }

    @OnClick(R.id.navbar_right_btn)
    public void submit() {
        if (isView || isSubmitting) {
            return;
        }
        if (!RightManger.getInstance(this).hasSubmitRight(BILL_TYPE)) {
            showToast(R.string.no_right);
            return;
        }
        if (saleBill.getConsumerId() == null) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        if (listSaleBillDetails.isEmpty()) {
            showToast(R.string.msg_salebill_error3);
            return;
        }
        countAmount();
        saveBill();
        saleBill.setDetails(listSaleBillDetails);
        isSubmitting = true;
        HttpUtils.postNew(Api.ACTION.ADDPREORDERBILL, null, new AbstractResult(this) {
            @Override
            public void onResponse(ResultRsp result) {
                if (result == null || !result.isResult()) {
                    showToast(result == null ? getString(R.string.msg_request_iserr) : result.getInfo());
                    return;
                }
                try {
                    JSONObject retData = (JSONObject) result.getRetData();
                    saleBill.setSerid(retData.getLong("id"));
                } catch (Exception e) {
                    // 没有返回 id 时仍按提交成功处理
                }
                saleBill.setState(Constants.BillState.SUBMIT.getValue());
                saleBillDao.update(saleBill);
                showToast(R.string.submit_bill_suc);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onAfter() {
                isSubmitting = false;
            }
        }, saleBill);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CameraHelper.isScanResult(requestCode, resultCode)) {
            String code = CameraHelper.getScanResult(data);
            if (StringUtils.isNotEmpty(code)) {
                goodsSearch.setText(code);
                searchGoods(code);
            }
        }
    }
}
