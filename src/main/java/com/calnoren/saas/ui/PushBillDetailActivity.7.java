package com.calnoren.saas.ui;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.bill.InterfaceSaleBillPresenter;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.service.ModGoodForBillHelper;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.InputEditText;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONObject;

public class PushBillDetailActivity extends BaseActivity implements View.OnClickListener, PushBillContract.View {

    private PushBillContract.PresenterInterface mPresenter;

    @BindView(R.id.tv_qk)
    TextView qk;//欠款金额

    @BindView(R.id.tv_xianjin)
    TextView xianjin;//现金

    @BindView(R.id.xianjing_tv)
    TextView xianjinTv;

    @BindView(R.id.tv_yh) TextView yh;

    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;//支付金额

    EditText etProductDate;

    TextView seCustomer;

    TextView tv_all_remark;

    private EditText viewNum2;//欠款弹框中的填写框
    private EditText viewNum3;
    private EditText viewNum4;
    private EditText viewNum5;

    private View rl_00012;

    private CustomDialogSingleton customDialog2;//添加欠款弹框
    private CustomDialogSingleton customDialog3;
    private CustomDialogSingleton customDialog4;
    private CustomDialogSingleton customDialog5;//追加备注弹框

    private TextView tvAvailableDebt;// 可用欠款额

    private int billType = Constants.BillType.PUSH.getValue();//单据类型
    private int intentType = -1;//订单进入详情方式
    private SaleBill saleBill;
    private SaleBillAdaptor adapter;
    private ScrollView svContent;
    private AlertDialog dialogAddGoods;
    private AlertDialog.Builder builderAddGoods;

    private boolean hasAllBillProductDate;

    private List<SaleBillDetail> listSaleBillDetails;

    private void addListenerOnMod() {
        // 生产日期输入框焦点格式化
        BillService.addOnFocusListener_FormatPD(etProductDate);
    }

    private void setScrollOnTouch() {
        svContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the scroll view still handle the touch after the keyboard
                // is closed.
                KeyBoardUtils.closeKeybord(svContent, PushBillDetailActivity.this);
                return false;
            }
        });
    }

    /**
     * 传入salebillDetail，按促销序号找到同时进行赠送的ListSalebillDetail集合，返回该集合，如果参数为空，返回为空的list
     *
     * @param listSale
     * @param saleBillDetail
     * @return
     */
    private List<SaleBillDetail> getPromotionDetailsByAttachmentNum(List<SaleBillDetail> listSale, SaleBillDetail saleBillDetail) {
        // The list is always new and never null; it stays empty when either argument, its pDetail
        // or its promotion sequence is null.
        List<SaleBillDetail> listSaleBillDetail = new ArrayList<SaleBillDetail>();
        if (listSale != null && !listSale.isEmpty() && saleBillDetail != null && saleBillDetail.getpDetail() != null && saleBillDetail.getpDetail().getPromotionSeq() != null) {
            for (SaleBillDetail sb : listSale) {
                // Only details whose promotion sequence is non-null and equal to that of
                // saleBillDetail are collected, so the passed detail itself is included when it
                // carries a sequence.
                if (sb.getpDetail() != null && sb.getpDetail().getPromotionSeq() != null && sb.getpDetail().getPromotionSeq() == saleBillDetail.getpDetail().getPromotionSeq()) {
                    listSaleBillDetail.add(sb);
                }
            }
        }
        return listSaleBillDetail;
    }

    private void showDelSalebillDetailDialogForLongPress(final SaleBillDetail sbd, final Long detailAttachmentNum) {

        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });
        ab.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 获取该商品的促销序号对应的promotionSalebillDetails
                List<SaleBillDetail> promotionSalebillDetails = getPromotionDetailsByAttachmentNum(listSaleBillDetails, sbd);

                // 获取赠送的商品的集合，删去该集合
                listSaleBillDetails.removeAll(promotionSalebillDetails);
                // 删去普通商品对应的salebillDetail
                if (listSaleBillDetails.contains(sbd)) {
                    // When sbd has a promotion sequence, removeAll above has already taken it out,
                    // so the contains check covers only details without one.
                    listSaleBillDetails.remove(sbd);
                }

                // The adapter is refreshed before the totals are recalculated, and the preorder
                // amount, total amount and quantity are all computed before updatePayInfo so the
                // payment info reads the new figures.
                adapter.setDataList(listSaleBillDetails);
                adapter.notifyDataSetChanged();
                // 计算预约单总金额
                countPreOrderAmount();
                // 计算合计金额
                countAmmount();

                // 计算合计数量
                doLoadTotalquantity();
                // 更新支付信息
                updatePayInfo();

            }
        });
        AlertDialog ad = ab.create();
        ad.setMessage(getString(R.string.msg_del_salebill_detail_long_press));
        ad.show();
        // The buttons of an AlertDialog exist only after show(), so their colour is set
        // afterwards.
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));

    }

    private void showDelSalebillDetailDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });
        ab.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDelGood();

            }
        });
        AlertDialog ad = ab.create();
        ad.setMessage(getString(R.string.msg_del_salebill_detail));
        ad.show();
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));

    }

    private String getCurrUnitName(String selectedCurrUnitId, Goods good) {
        // An empty id returns "" before good is touched, so good may be null in that case only.
        if (StringUtils.isEmpty(selectedCurrUnitId)) {
            return "";
        }
        String currUnitName = "";
        // The unit id's first letter picks the unit: B base, M middle, P package; any other prefix
        // yields an empty name.
        if (selectedCurrUnitId.startsWith("B")) {
            currUnitName = good.getBaseUnitName();
        } else if (selectedCurrUnitId.startsWith("M")) {
            currUnitName = good.getMidUnitName();
        } else if (selectedCurrUnitId.startsWith("P")) {
            currUnitName = good.getPkgUnitName();
        }
        return currUnitName;
    }

    private void initSpecifForModDialog(final SaleBillDetail salebillDetail, final EditText etDiagNum, View dialogView, final ModGoodForBillHelper helper) {
        // 规格选择
        TextView tvSelectspecif = dialogView.findViewById(R.id.tv_select_specif);

        helper.setTvSelectSpecif(tvSelectspecif);

        SaleBillService.SpecificationGoods specificationGoods = SaleBillService.getInstance().getSpecificationGoods(
                salebillDetail.getGoodsId());

        // Goods with sub-specifications pick their options through the specification dialog, so
        // the production-date block is hidden for them.
        if (specificationGoods.isHasSub()) {
            tvSelectspecif.setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.layout_specify_productdate).setVisibility(View.GONE);
            // The specification dialog is built once here and reused on every tap; unit views are
            // reloaded before each show.
            final AlertDialog dialogSpecification = helper.createSpecifDialogOnSubGood(
                    specificationGoods.getGoods(), salebillDetail, etDiagNum, saleBill.getOrderBillId(), intentType);
            // 点击事件
            tvSelectspecif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.loadUnitNumViews();
                    dialogSpecification.show();
                }
            });
        } else {
            tvSelectspecif.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    private void doInitProductDate(SaleBillDetail salebillDetail) {
        int productDate = getProductDateStatus(salebillDetail.getProductionDateState());

        // Per getProductDateStatus, 2 means the whole bill needs a production date.
        if (productDate == 2) {
            // 全单需要填写生产日期
            hasAllBillProductDate = true;

        } else {
            hasAllBillProductDate = false;

        }
    }

    /**
     * 1：一直需要填写 2：全单需要填写 3：销退需要填写 其他：从不期需要填写
     *
     * @param goodProductionDateState
     * @return
     */
    @SuppressWarnings("unused")
    private int getProductDateStatus(Integer goodProductionDateState) {
        return SaleBillService.getInstance().getProductDateStatus(billType, goodProductionDateState);

    }


    /**
     * 清除账户信息，例如支付宝，微信后，在Presenter中处理时唯一标识用到的数据
     */
    private void removeAccountInfo() {

        // Both the account id and type tags are cleared on cash and the second payment field, so
        // no old account is matched later.
        xianjin.setTag(R.id.PAY_ACCOUNT_ID, null);    // type + AccountId
        xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, null);    // type
        tvPay2Num.setTag(R.id.PAY_ACCOUNT_ID, null);    // type + AccountId
        tvPay2Num.setTag(R.id.PAY_ACCOUNT_TYPE, null);    // type
    }

    /**
     * 初始化所有弹出框
     */
    private void initDialog() {
        this.initDebtDialog();//欠款
        this.initDiscountDialog();//优惠
        this.initRemarkDialog();//备注
        this.initAddRemarkDialog();//追加备注
        this.initSelectGoodDialog();//选择商品
    }

    private void setPayAccountName() {
        SaleBillService.getInstance().setPayNameOnOrderBill(xianjinTv);
    }

    /**
     * 欠款
     */
    private void initDebtDialog() {

        View lView2 = LayoutInflater.from(PushBillDetailActivity.this)
                .inflate(R.layout.list_input_one_item, null);

        viewNum2 = lView2.findViewById(R.id.et_num);

        setDebtInputType(viewNum2);

        ViewUtils.setAmountRange(viewNum2);

        tvAvailableDebt = lView2.findViewById(R.id.tv_available_debt);
        // 欠款确认点击事件
        customDialog2 = new CustomDialogSingleton(PushBillDetailActivity.this,
                R.string.text_input_balance_amount, lView2,
                new CustomDialogSingleton.OnClickclistener() {
                    @Override
                    public void onClick(View view, AlertDialog dialog) {// 订单信息
                        // A null, empty or "0" tag on the customer view means no customer is
                        // chosen, and every edit dialog refuses to proceed in that case.
                        if (seCustomer.getTag() == null
                                || StringUtils.isEmpty(seCustomer.getTag()
                                .toString())
                                || "0".equals(seCustomer.getTag().toString())) {
                            showToast(R.string.msg_salebill_error1);
                            return;
                        }

                        if (TextUtils.isEmpty(viewNum2.getText())) {
                            showToast(R.string.text_input_amount);
                            return;
                        } else {
                            // 如果是正常订单的话，要判断是否超过了欠款额
                            if (billType == Constants.BillType.NORMAL.getValue()) {
                                // Only a normal bill is checked against the customer's debt limit;
                                // the message differs so an offline user knows the limit may come
                                // from local data.
                                if (!isValidDebt()) {
                                    if (!Utils.checkNetWork(MainApplication.getContext())) {
                                        showToast(R.string.msg_consumer_debt_validate_offline);
                                    } else {
                                        showToast(R.string.msg_consumer_debt_validate);
                                    }

                                    return;
                                }
                            }
                            // Reached only with non-empty input; the parsed value is shown
                            // formatted as money in the debt field before the bill is saved.
                            Double input = Utils.parseDouble(viewNum2.getText().toString());
                            qk.setText(Utils.formatMoney(input));
                            changeVal(2);
                            dialog.dismiss();
                            insertOrReplaceSaleBill();
                        }
                    }
                });

        AlertDialog debtDialog = customDialog2.initCustomDialog();

        // 如果是正常单的话，要显示可欠款的额度
        if (billType == Constants.BillType.NORMAL.getValue()) {

            // The available debt is looked up each time the dialog opens, so it reflects the
            // customer chosen at that moment.
            debtDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    // With no customer tag the previous text of tvAvailableDebt is left as it was.
                    if (seCustomer.getTag() == null) {

                        return;
                    }
                    String pid = seCustomer.getTag().toString();

                    Double debt = SaleBillService.getInstance().getAvailableDebt(pid);
                    // A null result clears the line instead of showing a stale or empty limit.
                    if (debt != null) {
                        tvAvailableDebt.setText(PushBillDetailActivity.this.getString(R.string.text_consumer_debt_validate, String.valueOf(debt)));
                    } else {
                        tvAvailableDebt.setText("");

                    }

                }
            });
        }
    }

    /**
     * 优惠
     */
    private void initDiscountDialog() {

        View lView3 = LayoutInflater.from(PushBillDetailActivity.this)
                .inflate(R.layout.list_input_one_item, null);
        viewNum3 = lView3.findViewById(R.id.et_num);

        setDiscountInputType(viewNum3);

        ViewUtils.setAmountRange(viewNum3);

        customDialog3 = new CustomDialogSingleton(PushBillDetailActivity.this,
                R.string.text_input_youhui_amount, lView3,
                new CustomDialogSingleton.OnClickclistener() {

                    @Override
                    public void onClick(View view, AlertDialog dialog) {
                        if (seCustomer.getTag() == null
                                || StringUtils.isEmpty(seCustomer.getTag()
                                .toString())
                                || "0".equals(seCustomer.getTag().toString())) {
                            showToast(R.string.msg_salebill_error1);
                            return;
                        }

                        String input = viewNum3.getText().toString();
                        if (TextUtils.isEmpty(input)) {
                            showToast(R.string.text_input_amount);
                            return;
                        } else if (!input.matches("^(\\-\\d+\\.?\\d*)|(\\d+\\.?\\d*)$")) {
                            showToast(R.string.text_check_amount);
                            return;
                        }

                        // This formats the raw text just validated, not a parsed number, so a
                        // negative discount such as "-3.2" is kept.
                        yh.setText(Utils.formatMoney(viewNum3.getText().toString()));
                        changeVal(1);
                        dialog.dismiss();
                        insertOrReplaceSaleBill();
                    }
                });

        customDialog3.initCustomDialog();

    }

    /**
     * 追加备注
     */
    private void initAddRemarkDialog() {

        View lView4 = LayoutInflater.from(PushBillDetailActivity.this)
                .inflate(R.layout.list_input_one_item2, null);

        viewNum5 = (InputEditText) lView4.findViewById(R.id.et_num);

        // Appended remarks are limited to 32 characters, while the full remark dialog allows 50.
        viewNum5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        customDialog5 = new CustomDialogSingleton(PushBillDetailActivity.this,
                R.string.text_input_remark, lView4,
                new CustomDialogSingleton.OnClickclistener() {

                    @Override
                    public void onClick(View view, AlertDialog dialog) {

                        // An empty append is rejected and the dialog stays open.
                        if (TextUtils.isEmpty(viewNum5.getText())) {
                            showToast(R.string.text_input_remark);
                            return;
                        } else {
                            addRemarkToServer(viewNum5.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });

        customDialog5.initCustomDialog();

    }

    private void addRemarkToServer(String addRemarkStr) {
        // Appending a remark needs the server, so it is refused while offline.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr2);
            return;
        }

        // Only normal and rejected bills get a type code; any other type sends an empty string.
        String billTypeStr = "";
        if (billType == Constants.BillType.NORMAL.getValue()) {
            billTypeStr = "XS";
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            billTypeStr = "TH";
        } else {
            billTypeStr = "";
        }

        String billId = "";
        // Summary and deliver bills are identified to the server by id, all others by serid.
        if (isBillSummary() || isBillDeliver()) {
            billId = String.valueOf(saleBill.getId());
        } else {
            billId = String.valueOf(saleBill.getSerid());
        }

        // A TreeMap keeps the request parameters in key order.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("billId", billId);
        map.put("billType", billTypeStr);
        map.put("remark", addRemarkStr);

        HttpUtils.post(Api.ACTION.APPEND_REMARK, map, new AbstractResult(this) {
            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
            }

            @Override
            public void onResponse(ResultRsp result) {
                // On success the local remark is replaced with the server's returned remark, not
                // the typed text, and the remark row is made visible.
                if (result.isResult()) {
                    JSONObject json = (JSONObject) result.getRetData();
                    String pRemark = JsonUtils.getString(json, "remark", "");
                    saleBill.setRemark(pRemark);
                    rl_00012.setVisibility(View.VISIBLE);
                    tv_all_remark.setText(pRemark);
                    showToast("追加备注成功");

                } else {
                    showToast(result.getInfo());
                }
            }
        });

    }

    /**
     * 备注
     */
    private void initRemarkDialog() {

        View lView4 = LayoutInflater.from(PushBillDetailActivity.this)
                .inflate(R.layout.list_input_one_item2, null);

        viewNum4 = (InputEditText) lView4.findViewById(R.id.et_num);

        viewNum4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        customDialog4 = new CustomDialogSingleton(PushBillDetailActivity.this,
                R.string.text_input_remark, lView4,
                new CustomDialogSingleton.OnClickclistener() {

                    @Override
                    public void onClick(View view, AlertDialog dialog) {
                        if (seCustomer.getTag() == null
                                || StringUtils.isEmpty(seCustomer.getTag()
                                .toString())
                                || "0".equals(seCustomer.getTag().toString())) {
                            showToast(R.string.msg_salebill_error1);
                            return;
                        }

                        // Unlike the append dialog, an empty remark is accepted here and
                        // overwrites the existing one before saving.
                        saleBill.setRemark(viewNum4.getText().toString());
                        insertOrReplaceSaleBill();
                        dialog.dismiss();
                    }
                });

        customDialog4.initCustomDialog();

    }

    /**
     * 添加商品
     */
    private void initSelectGoodDialog() {

        builderAddGoods = new AlertDialog.Builder(this);
        builderAddGoods.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // This dismisses the dialogAddGoods field, which must already have been created
                // from builderAddGoods.
                dialogAddGoods.dismiss();

            }
        });
        builderAddGoods.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(PushBillDetailActivity.this, ViewGoodsFilesActivity.class);
                startActivity(intent);

            }
        });

    }

    /**
     * 恢复优惠输入框内容
     *
     * @param view
     */
    private void resetDiscountInput(EditText view) {

        // Restores the discount input to the amount now shown.
        view.setText(yh.getText());
    }

    private void setDebtInputType(EditText view) {

        // Debt and discount inputs share the same watcher and a signed decimal keyboard, so
        // negative amounts can be typed.
        view.addTextChangedListener(new NegativePriceWatcher(view));

        view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    private void setDiscountInputType(EditText view) {

        view.addTextChangedListener(new NegativePriceWatcher(view));

        view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public InterfaceSaleBillPresenter getmPresenter() {
        return mPresenter;
    }

    @Override
    public void showTips(String info) {
        // An empty message falls back to the generic network error.
        if (!StringUtils.isEmpty(info)) {
            showToast(info);
        } else {
            showToast(R.string.msg_net_iserr);
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    /**
     * 启动历史单据页面
     */
    private void toHistoryBillPage() {

        if (seCustomer.getTag() == null
                || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }

        Intent intent = new Intent(PushBillDetailActivity.this, HistoryBillActivity.class);
        intent.putExtra("billType", billType);
        // The customer tag holds the id passed on to the history page; the check above guarantees
        // it is set and not "0".
        intent.putExtra("CURENT_CUSTOMER_ID", seCustomer.getTag().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

}
