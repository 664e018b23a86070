package com.calnoren.saas.ui;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.bill.rejectOrderbill.RejectOrderBillContract;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.GeneralSeq;
import com.calnoren.saas.service.ModGoodForBillHelper;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitlePopup;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RejectedOrderBillActivity extends BaseActivity implements View.OnClickListener,
        RejectOrderBillContract.View {

    private Long consumerIdFromVisit;
    private String consumerNameFromVisit;

    View rl_00012;
    TextView tv_all_remark;

    @BindView(R.id.listView)
    ListView listView;
    private SaleBillAdaptor adapter;

    private GeneralSeq generalSeq;

    private SaleBillDao saleBillDao;
    private SaleBillDetailDao saleBillDetailDao;
    private GoodsDao goodsDao;
    private ConsumerDao consumerDao;

    private SaleBill saleBill;
    private List<SaleBillDetail> listSaleBillDetails;
    private int billType = Constants.BillType.REJECTED_ORDER.getValue();
    private TitlePopup titlePopup;
    private int intentType;

    private boolean isSupportModify = true;
    @BindView(R.id.id_img_state)
    ImageView imgState;
    private boolean isSupportSelectConsumer;
    private Long lidForUpdate;// used for update
    private Long lid4FirstAdd;// used for first add
    private String billNo4FirstAdd;

    private RejectOrderBillContract.PresenterInterface mPresenter;
    private Goods modifyGoods;

    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    @BindView(R.id.rl_bottom)
    View rlBottom;

    View selectcm;
    View selectck;
    TextView seCustomer;
    LinearLayout mSettCustomerInfoLayout;
    TextView mSettleCustomerTv;
    TextView tvSelectck;
    TextView salebillid;
    TextView salebilldate;
    TextView tvSettle;
    TextView tvCK;
    private RelativeLayout rlDeliveryman;
    private LinearLayout llSelectDeliveryman;
    private TextView tvSelectDeliveryman;

    private Map<String, Double> goodsMap = new HashMap<String, Double>();





    private void initListView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.list_salebill_item_header, null);
        rl_00012 = view.findViewById(R.id.rl_00012);
        tv_all_remark = (TextView) view.findViewById(R.id.tv_all_remark);
        selectcm = view.findViewById(R.id.ll_sele_coustom);
        selectck = view.findViewById(R.id.ll_selectck);
        seCustomer = (TextView) view.findViewById(R.id.tv_customer);
        mSettCustomerInfoLayout = (LinearLayout) view.findViewById(R.id.settle_consumer_info);
        mSettleCustomerTv = (TextView) view.findViewById(R.id.settle_consumer_name_tv);
        tvSelectck = (TextView) view.findViewById(R.id.tv_selectck);
        salebillid = (TextView) view.findViewById(R.id.tv_salebillid);
        salebilldate = (TextView) view.findViewById(R.id.tv_salebilldate);
        tvSettle = (TextView) view.findViewById(R.id.tv_settle);
        tvCK = (TextView) view.findViewById(R.id.tv_ck);

        // 指定送货业务员
        rlDeliveryman = (RelativeLayout) view
                .findViewById(R.id.rl_deliveryman);
        llSelectDeliveryman = (LinearLayout) view
                .findViewById(R.id.ll_select_deliveryman);

        tvSelectDeliveryman = (TextView) view
                .findViewById(R.id.tv_select_deliveryman);

        listView.addHeaderView(view);
        listSaleBillDetails = new ArrayList<SaleBillDetail>();
        adapter = new SaleBillAdaptor(this, listSaleBillDetails);
        adapter.setBillType(billType);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 修改商品
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the header view added in initListView, so list rows start at
                // position 1 and map to index position - 1.
                if (!isSupportModify || position == 0) {
                    return;
                }
                int i = position - 1;
                // An index equal to the detail count points past the last detail, a footer or
                // trailing row, and is ignored rather than passed to get().
                if (i == listSaleBillDetails.size()) {
                    return;
                }
                curModifyPosition = i;
                final SaleBillDetail saleBillDetailTemp = listSaleBillDetails
                        .get(i);
                modifyGoods = (Goods) goodsDao.load(saleBillDetailTemp
                        .getGoodsId());
                // The goods row no longer exists locally while the bill detail still refers to it;
                // the user is offered removal of the detail instead of the edit dialog.
                if (null == modifyGoods) {
                    // 商品已经删除还可以看到商品明细 应该处理该情况 把商品明细删除
                    showDelSalebillDetailDialog();
                    return;
                }
                ModGoodForBillHelper helper = new ModGoodForBillHelper(RejectedOrderBillActivity.this, billType,getWarehouseId());
                new ModifyBillGoodsDialog(RejectedOrderBillActivity.this).params(getConsumerId(), getWarehouseId(), tvSelectck.getText().toString(), saleBill, saleBillDetailTemp, modifyGoods,
                        null, billType, intentType, helper).dao(goodsDao, saleBillDetailDao, consumerDao, saleBillDao).callback(new ModifyBillGoodsDialog.ModifyDetailCallback() {
                    @Override
                    public void onModifyGoods(SaleBillDetail saleBillDetail, Goods goods, OrderGoods orderGoods) {
                        // The detail is saved first, then the totals are recounted from the list,
                        // and only then is the bill header saved, so the stored header carries
                        // amounts that include the edited line.
                        adapter.notifyDataSetChanged();
                        insertOrReplaceSaleBillDetail(saleBillDetailTemp);
                        countAmmount();
                        insertOrReplaceSaleBill();
                        doLoadTotalquantity();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDeleteGoods() {
                        doDelGood();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).show();

                // The row is highlighted after show() returns, so it stays marked while the dialog
                // is open.
                adapter.setSelectItem(i);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * -1 means no row is being edited; onItemClick sets it to the zero-based detail index before
     * opening the dialog.
     */
    private int curModifyPosition = -1;


    private void updateRemarkState() {
        // A null bill, a null remark and an empty remark all hide the remark row.
        if (saleBill == null || saleBill.getRemark() == null || saleBill.getRemark().length() == 0) {
            rl_00012.setVisibility(View.GONE);
        } else {
            rl_00012.setVisibility(View.VISIBLE);
            tv_all_remark.setText("" + saleBill.getRemark());
        }
    }


    private boolean isBillSummary() {
        // Integer.MIN_VALUE is the default so that a missing extra never matches the BillSummary
        // value.
        return getIntent().getIntExtra("intentType",
                Integer.MIN_VALUE) == Constants.IntentType.BillSummary
                .getValue();
    }

    private void initWare(Long wareId) {
        // A null id, or an id that resolves to no warehouse, clears both the text and the tag;
        // later checks read the tag, not the text.
        if (wareId == null) {
            tvSelectck.setTag(null);
            tvSelectck.setText("");
            return;
        }
        Warehouse warehouse = CommonService.getInstance().getWarehouse(wareId, billType);
        // The tag holds the warehouse id that the search check and getWarehouseId-based lookups
        // read.
        if (warehouse != null) {
            tvSelectck.setTag(warehouse.getId());
            tvSelectck.setText(warehouse.getName());
        } else {
            tvSelectck.setTag(null);
            tvSelectck.setText("");
        }

    }

    private void initConsumer(Long consumerId) {
        // The tag carries the consumer id; clearing it on a null id or a missing row makes the
        // search check report that no customer is selected.
        if (consumerId == null) {
            seCustomer.setText("");
            seCustomer.setTag(null);
            return;
        }
        Consumer consumer = consumerDao.load(consumerId);
        if (consumer != null) {
            seCustomer.setText(consumer.getName());
            seCustomer.setTag(consumer.getId());
        } else {
            seCustomer.setText("");
            seCustomer.setTag(null);
        }
    }

    private void initConsumer() {

        // The visit's name and id are shown without checking the local consumer table; only the
        // settle customer depends on the loaded record.
        seCustomer.setText(consumerNameFromVisit);
        seCustomer.setTag(consumerIdFromVisit);
        Consumer consumer = getConsumerInfo(consumerIdFromVisit);
        if (consumer != null) {
            refreshSettleCustomerInfo(consumer.getSettleConsumerId(), consumer.getSettleConsumerName());
        }
        // Order matters: prices are cached for the new customer, the old lines are cleared, then
        // the bill is saved and the customer's account money is fetched.
        LoadCache();
        doClear();
        insertOrReplaceSaleBill();
        doGetAccountMoney();
        setSettleMethodOnChangeConsumer();
    }

    //是否支持客户选择 拜访后开单时不支持
    private void signedLimit() {

        // When the company requires billing after a visit, the customer picked at the visit cannot
        // be changed.
        if (AppCache.getInstance().getCompanyConfig().isCreateBillAfterVisit())
            isSupportSelectConsumer = false;

    }

    private void initForBillSummary() {
        // Editing starts disabled; modifyBill turns it back on only when the user holds approve or
        // modify rights.
        isSupportModify = false;
        rightBtn.setVisibility(View.GONE);
        if (isHistoryBill()) {
            rightMore.setVisibility(View.GONE);
        } else {
            rightMore.setVisibility(View.VISIBLE);
        }
        String billTypeStr = CommonService.getBillTypeStr(billType);
        showProgressDialog();
        CommonService.getInstance().getBillInfoFromServer(lidForUpdate,
                billTypeStr, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Only message 5 carries the loaded bill; any other message leaves the
                        // progress dialog showing.
                        if (msg.what == 5) {
                            saleBill = (SaleBill) msg.obj;
                            setIconInBillState();
                            initSetDataToForm();
                            setPayViewVisible();
                            // The approve and modify actions are offered only for an unapproved
                            // bill opened from the bill summary.
                            if (isBillSummary() && saleBill.getApproveFlag() == 0) // 单据未审批
                            {
                                if (RightManger.getInstance(mContext)
                                        .hasApproveRight(billType)) {
                                    modifyBill();
                                    rightBtn.setVisibility(View.VISIBLE);
                                    rightBtn.setText(getString(R.string.text_audioing));
                                    rightBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            approve(1);
                                        }
                                    });
                                }

                                // Modify is offered only to the operator who owns the bill, even
                                // when the user holds the modify right.
                                boolean isSelf = AppCache.getInstance().getUser()
                                        .getId()
                                        .equals(saleBill.getWorkOperId());
                                if (RightManger.getInstance(mContext)
                                        .hasModifyBillRight(billType)
                                        && isSelf) {
                                    modifyBill();
                                    titlePopup
                                            .addAction(
                                                    0,
                                                    new ActionItem(
                                                            mContext,
                                                            R.string.text_modify_order,
                                                            R.drawable.icon_item_modify_order));
                                }

                                if (isBillSummary()
                                        && saleBill.getApproveFlag() == 0
                                        && CommonService
                                        .isBillDeleteAble(billType)) {
                                    titlePopup.addAction(new ActionItem(
                                            mContext, R.string.text_delete,
                                            R.drawable.icon_item_delete));
                                }

                            } else if (saleBill.getApproveFlag() == 1) {
                                addRedMenu();
                                addTransformOrderMenu();
                            }

                            dismissProgressDialog();
                        }
                    }

                    private void modifyBill() {
                        isSupportModify = true;
                        initData();
                        // The type is read before updatePayInfo and written back afterwards, so
                        // the bill keeps the type it had on load.
                        int type = saleBill.getType() ;
                        // 支付信息显示在界面上
                        updatePayInfo();
                        saleBill.setType(type);
                        rlBottom.setVisibility(View.VISIBLE);
                    }
                });
    }

    private boolean isHistoryBill() {
        return getIntent().getBooleanExtra("isFromHistory", false);
    }

    private void setIconInBillState() {
        if (saleBill == null) {
            return;
        }
        // The red flag takes precedence over the bill state; a state that matches none of these
        // branches leaves the icon as it was.
        if (saleBill.getRedFlag() == 1) {
            imgState.setImageResource(R.drawable.icon_red_dashed);
            imgState.setVisibility(View.VISIBLE);
        } else if (saleBill
                .getState() == Constants.BillState.AUDIT
                .getValue()) {
            imgState.setImageResource(R.drawable.icon_unsubmit);
            imgState.setVisibility(View.VISIBLE);
        } else if (saleBill
                .getState() == Constants.BillState.SUBMIT
                .getValue()) {
            imgState.setImageResource(R.drawable.icon_submit);
            imgState.setVisibility(View.VISIBLE);
        } else if (saleBill
                .getState() == Constants.BillState.SERVER_AUDIT
                .getValue()) {
            imgState.setImageResource(R.drawable.icon_aduding);
            imgState.setVisibility(View.VISIBLE);
        } else if (saleBill
                .getState() == Constants.BillState.SERVER_UNAUDIT
                .getValue()) {
            imgState.setImageResource(R.drawable.icon_unaudit);
            imgState.setVisibility(View.VISIBLE);
        }
    }

    // 按单位缓存该客户上次开单的非零价格
    private void LoadCache() {
        // With no customer id in the tag there is nothing to look up, and the price cache keeps
        // its current contents.
        if (seCustomer.getTag() == null
                || StringUtils
                .isEmpty(seCustomer.getTag().toString())) {
            return;
        }
        List<SaleBillDetail> list = saleBillDetailDao
                .getLastCachedSaleBill(billType, seCustomer.getTag().toString());
        if (list != null && !list.isEmpty()) {
            goodsMap.clear();
            // Keys are goodsId plus _MID, _MIN or _MAX, picked by the unit id prefix M, B or P.
            // Only the first nonzero price per key is kept, so with a list such as M price 0, M
            // price 5, M price 6, the cached _MID price is 5. Details with other prefixes are
            // skipped.
            for (SaleBillDetail saleBillDetail : list) {
                if (StringUtils.isEmpty(saleBillDetail.getCurrUnitId())) {
                    continue;
                }
                if (saleBillDetail.getCurrUnitId().startsWith("M")) {
                    if (!goodsMap.containsKey(saleBillDetail.getGoodsId()
                            + "_MID")
                            && saleBillDetail.getRealPrice() != null
                            && saleBillDetail.getRealPrice() != 0) {
                        goodsMap.put(saleBillDetail.getGoodsId() + "_MID",
                                saleBillDetail.getRealPrice());
                    }
                } else if (saleBillDetail.getCurrUnitId().startsWith("B")) {
                    if (!goodsMap.containsKey(saleBillDetail.getGoodsId()
                            + "_MIN")
                            && saleBillDetail.getRealPrice() != null
                            && saleBillDetail.getRealPrice() != 0) {
                        goodsMap.put(saleBillDetail.getGoodsId() + "_MIN",
                                saleBillDetail.getRealPrice());
                    }
                } else if (saleBillDetail.getCurrUnitId().startsWith("P")) {
                    if (!goodsMap.containsKey(saleBillDetail.getGoodsId()
                            + "_MAX")
                            && saleBillDetail.getRealPrice() != null
                            && saleBillDetail.getRealPrice() != 0) {
                        goodsMap.put(saleBillDetail.getGoodsId() + "_MAX",
                                saleBillDetail.getRealPrice());
                    }
                }
            }

        } else {
            // An empty result still clears the map, so prices from the previous customer do not
            // carry over.
            goodsMap.clear();
        }
    }

    private void createSaleBill() {
        Log.i("RejectedOrderActivity", "createSaleBill");
        // A new bill gets a draft state, a fresh sequence number and a UUID only once; later calls
        // reuse the same bill and number.
        if (null == saleBill) {
            saleBill = new SaleBill();
            saleBill.setOperTime(Utils.parseDate2(new Date()));
            saleBill.setState(Constants.BillState.DRAFT.getValue());
            saleBill.setType(billType);
            billNo4FirstAdd = generalSeq.getSeq(billType);
            saleBill.setBillNo(billNo4FirstAdd);
            saleBill.setUuid(Utils.getUUID());
            // 保存出车员
            mPresenter.updateDiverMan(saleBill);
            Log.i("RejectedOrderActivity", "createSaleBill billNo4FirstAdd = " + billNo4FirstAdd);
        }
        // The bill is inserted only after it has at least one detail, so an empty draft is never
        // stored; lid4FirstAdd keeps the id that was returned.
        if (saleBill.getId() == null) {
            if (null != listSaleBillDetails
                    && listSaleBillDetails.size() > 0) {
                lid4FirstAdd = saleBillDao.insertOrReplace(saleBill);
            }
        }
        // The settle customer is copied only when the tag holds a Long; a cleared or other-typed
        // tag leaves the bill's settle fields as they were.
        if (mSettleCustomerTv.getTag() != null && mSettleCustomerTv.getTag() instanceof Long) {
            saleBill.setSettleConsumerId((Long) mSettleCustomerTv.getTag());
            saleBill.setSettleConsumerName(mSettleCustomerTv.getText().toString());
        }
    }

    private void initKeyWordSearch() {
        goodsSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A customer tag that is null, empty or "0" counts as no customer; the
                    // warehouse is checked only after a customer is present.
                    if (seCustomer.getTag() == null
                            || StringUtils.isEmpty(seCustomer.getTag()
                            .toString())
                            || "0".equals(seCustomer.getTag().toString())) {
                        showToast(R.string.msg_salebill_error1);
                    } else if (tvSelectck.getTag() == null
                            || "0".equals(tvSelectck.getTag().toString())) {
                        showToast(R.string.msg_salebill_error2);
                    } else {
                        // 收起键盘
                        InputMethodManager imm = (InputMethodManager) goodsSearch.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        // getCurrentFocus() can return null when nothing has focus, and then this
                        // call throws.
                        imm.hideSoftInputFromWindow(mContext.getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        processSearch(null);
                    }
                }

                // Returning false lets the default editor action still run after the search.
                return false;
            }
        });
    }




}
