package com.calnoren.saas.ui;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.adaptor.SelectDeliverymanAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.mvp.push.PushBillHelper;
import com.calnoren.saas.pojo.server.BaseSelectGoods;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.PushBill;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitlePopup;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PushBillDetailActivity extends BaseActivity implements View.OnClickListener,
        PushBillContract.View {
    private int billType = Constants.BillType.PUSH.getValue();
    private ConsumerDao consumerDao;
    private TitlePopup titlePopup;
    private PushBill mPushBill;
    private boolean isSupportModify = true;
    private Map billStatus = new HashMap();
    private SaleBillAdaptor adapter;
    private List<BaseSelectGoods> presentGoods;
    private boolean existPresentGoods = false;
    TextView seCustomer;
    TextView tv_all_remark;
    TextView tvSelectck;
    TextView tvSelectDeliveryman;
    private View rl_00012;
    private SaleBill saleBill;
    private Long lidForUpdate;
    private int mPushBillState = 0;

    @BindView(R.id.tv_yh)
    TextView yh;
    public String priceType = "pricestructure";

    private void initData() {
        if (isSupportModify) {//修改状态
            titlePopup.addAction(new ActionItem(this, this.getString(R.string.text_history_bill), R.drawable.ic_history_bill)); //历史
            if (BillService.isModPrice(billType)) {
                titlePopup.addAction(new ActionItem(this, this.getString(R.string.text_default_price), R.drawable.icon_default_price));
            } else {
                setPriceType("pricestructure");
            }
            if (RightManger.isButtonRight_discount(billType)) {
                titlePopup.addAction(new ActionItem(this, this.getString(R.string.text_youhui), R.drawable.icon_item_hui));
            }
            // In edit mode, cancelling is offered only while the push state is 1.
            if (mPushBillState == 1) {//只有初始状态的推送单才能取消
                titlePopup.addAction(new ActionItem(this, this.getString(R.string.cancel_bill), R.drawable.cancel_push_bill)); //取消推送单
            }
        } else {
            //非修改状态，显示撤销
            if (mPushBillState == PushBill.PushState.STATE_PUSHED.getValue() && mPushBill.getBillType() == PushBill.PushBillType.TYPE_MOULD.getValue()) {
                titlePopup.addAction(new ActionItem(this, this.getString(R.string.cancel_bill), R.drawable.cancel_push_bill)); //取消推送单
            }
        }
        if (RightManger.getInstance(this).hasPushRight(true)) {
            titlePopup.addAction(new ActionItem(this, getResources().getString(R.string.connect_consumer), R.drawable.connect_cusmer));
        }
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // The chosen menu title is recorded before dispatch, so later logic can see which
                // menu item was last picked.
                billStatus.put(Constants.Bill.STATUS_MENU_SELECTED, item.mTitle);
                // Menu items are matched by their displayed string, so two actions sharing one
                // label would run the first matching branch.
                if (item.mTitle.equals(getString(R.string.text_history_bill))) {
                    toHistoryBillPage();
                } else if (item.mTitle.equals(getString(R.string.text_youhui))) {
                    yh();
                } else if (item.mTitle.equals(getString(R.string.cancel_bill))) {
                    if (mPushBill != null)
                        onCancelBill(mPushBill.getId());
                } else if (item.mTitle.equals(getString(R.string.text_default_price))) {
                    getDefaultPriceList();
                } else if (item.mTitle.equals(getResources().getString(R.string.connect_consumer))) {
                    dialConsumer();
                }
            }
        });
    }

    //拨打电话
    private String mDialTime;

    private void dialConsumer() {
        Consumer consumer = null;
        if (null != saleBill && saleBill.getConsumerId() != null) {
            consumer = consumerDao.load(saleBill.getConsumerId());
        }
        // A missing bill, consumer id, stored consumer or phone number all end in the same toast,
        // so no dial dialog appears.
        if (consumer == null || StringUtils.isEmpty(consumer.getContactTel())) {
            showToast("电话号码为空");
            return;
        }
        final String phoneNumber = consumer.getContactTel();
        ViewUtils.showDialog(this, getString(R.string.msg_dial_phone, phoneNumber), "", 2, new MyHandler() {

            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == 2) {
                    mDialTime = Utils.getDateTime();
                    // Type 2 is sent as the read value once the user confirms the dial, before the
                    // dialer opens.
                    changeBillInfo(saleBill, 2);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
            }

        });
    }

    private void changeBillInfo(SaleBill pushBillSummary, int type) {
        // The read flag is posted only while the push bill is in state 1; in any other state a
        // dial does not report back.
        if (mPushBillState != 1) return;
        Api.ACTION action = Api.ACTION.UPDATEORDERINFO;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("billId", pushBillSummary.getId());
        map.put("read", type);
        HttpUtils.postNew(action, map, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                dismissProgressDialog();
            }
        }, null, false, null);
    }

    //加载支付弹窗
    private void load_payNew(String ids) {
        // Empty input is ignored; otherwise the ids are parsed as a JSON array of longs.
        if (StringUtils.isEmpty(ids)) {
            return;
        }
        List<Long> list = (List<Long>) Utils.jsonToObj(ids, new TypeToken<List<Long>>() {
        }.getType());
        BillService.getInstance().loadPayDialog_sale_reject(this, list);
    }

    private void updateRemarkState() {
        // The remark row is shown only for a non-empty remark; a null bill or an empty remark
        // hides it.
        if (null != saleBill && saleBill.getRemark() != null && saleBill.getRemark().length() != 0) {
            rl_00012.setVisibility(View.VISIBLE);
            tv_all_remark.setText("" + saleBill.getRemark());
        } else {
            rl_00012.setVisibility(View.GONE);
        }
    }

    private boolean isBillSummary() {
        // A missing extra defaults to Integer.MIN_VALUE so that it never matches a real intent
        // type.
        int type = this.getIntent().getIntExtra("intentType", Integer.MIN_VALUE);
        return type == Constants.IntentType.BillSummary.getValue();
    }

    private boolean isHistoryBill() {
        return this.getIntent().getBooleanExtra("isFromHistory", false);
    }


    private boolean isBillDeliver() {
        int type = this.getIntent().getIntExtra("intentType", Integer.MIN_VALUE);
        return type == Constants.IntentType.BillDeliver.getValue();
    }

    private SharedPreferences config;

    private void initWare(Long wareId) {
        // A null or non-positive id falls back to the last order warehouse kept in preferences,
        // and -1 when none is stored.
        Long wareIdTag = (wareId == null || wareId <= 0)
                ? Long.valueOf(config.getLong("curent_wroehose_id_order", -1L)) : wareId;

        Warehouse warehouse = CommonService.getInstance().getWarehouse(wareIdTag, billType);

        if (null != warehouse) {
            tvSelectck.setTag(warehouse.getId());
            tvSelectck.setText(warehouse.getName());
            adapter.setWarehouseId(warehouse.getId());
        } else {
            adapter.setWarehouseId(null);
            tvSelectck.setTag(null);
            tvSelectck.setText("");
        }
        adapter.notifyDataSetChanged();
    }

    private void initConsumer(Long id) {
        // A null id clears the customer and returns early, so no pre-order request is made for an
        // empty customer.
        if (id == null) {
            seCustomer.setText("");
            seCustomer.setTag(null);
            return;
        }
        Consumer consumer = consumerDao.load(id);
        if (null != consumer) {
            seCustomer.setText(consumer.getName());
            seCustomer.setTag(consumer.getId());
        } else {
            seCustomer.setText("");
            seCustomer.setTag(null);
        }
        getConsumerPreOrder();
    }

    List<OrderGoods> preOrderStockListForBigConsumer = null;

    private void getConsumerPreOrder() {
        if (seCustomer.getTag() != null) {
            String realId = "";
            // The tag may hold a Long or a String; any other type leaves realId empty, and the
            // request is still sent.
            if (seCustomer.getTag().getClass().equals(Long.class)) {
                realId = ((Long)seCustomer.getTag()).toString();
            } else if (seCustomer.getTag().getClass().equals(String.class)) {
                realId = (String)seCustomer.getTag();
            }
            // Old pre-order data is dropped before the request, so a failed or late reply leaves
            // it null rather than belonging to the earlier customer.
            removeConsumerPreOrder();

            // This reads saleBill.getOrderBillId(), so saleBill must be set whenever a customer
            // tag exists.
            SaleBillService.getInstance().getConsumerPreOrder(realId, getSettleConsumerId(), null, saleBill.getOrderBillId(), -1, new MyHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                    // Only message 7 carries the pre-order list; other replies keep the list null.
                    if (msg.what == 7) {
                        preOrderStockListForBigConsumer = (List<OrderGoods>) msg.obj;
                    }
                }
            });
        }
    }

    private void removeConsumerPreOrder() {
        preOrderStockListForBigConsumer = null;
    }

    // 获取赠品数据
    private void getPresentGoodsData() {
        if (seCustomer.getTag() != null) {
            String cusId = String.valueOf(getConsumerId());
            // Gifts are cleared and the adapter refreshed before the request, so the old
            // customer's gifts vanish at once.
            removePresentGoodsData();
            adapter.setPresentList(this.presentGoods);
            adapter.notifyDataSetChanged();
            String priceType = getPriceType();
            SaleBillService.getInstance().getPresentGoods("", cusId, priceType, billType, new MyHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                    if (msg.what == 11) {
                        List<BaseSelectGoods> list = (List<BaseSelectGoods>) msg.obj;
                        // An empty or null reply leaves existPresentGoods false and the cleared
                        // list in place.
                        if (list != null && list.size() > 0) {
                            existPresentGoods = true;
                            presentGoods = (List<BaseSelectGoods>) msg.obj;

                            if (adapter != null) {
                                adapter.setPresentList(presentGoods);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    }

    private void removePresentGoodsData() {
        existPresentGoods = false;
        presentGoods = null;
    }

    //显示送货人列表
    private void showDeliverymanList() {
        // The delivery person list is opened only when the bill can be modified.
        if (isSupportModify == false)
            return;
        SaleBillService.getInstance().getDeliveryman(new CommonHandler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 15) {
                    final List lis = (List) msg.obj;
                    showDeliverymanDialog(lis);

                }
                // Any queued copies of this message are removed after handling, so one reply opens
                // at most one dialog.
                this.removeMessages(msg.what, msg.obj);
            }
        });
    }

    @Override
    public void showDeliverymanDialog(final List deliverymanList) {
        // A reply that arrives after the activity is finishing is dropped, so no dialog is shown
        // on a closing window.
        if (this.isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View ff = LayoutInflater.from(this).inflate(R.layout.dialog_list_store, null);
        final ListView listView = (ListView) ff.findViewById(R.id.stroelistView);
        ((TextView) ff.findViewById(R.id.tv_waiting)).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        builder.setView(ff);

        builder.setTitle(R.string.text_select);
        // 取消和清空
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.setNeutralButton(R.string.text_clear, new DialogInterface.OnClickListener() {

            // Clearing removes the delivery person from the bill, the label and the tag, then
            // saves the bill.
            public void onClick(DialogInterface dialog, int whichButton) {
                saleBill.setDeliverId(null);
                saleBill.setDeliverName(null);
                tvSelectDeliveryman.setText("");
                tvSelectDeliveryman.setTag(null);
                insertOrReplaceSaleBill();
            }
        });

        View title = LayoutInflater.from(this).inflate(R.layout.list_deliveryman_item, null);
        title.setBackgroundColor(ContextCompat.getColor(PushBillDetailActivity.this, R.color.listViewHeader));
        // The header row occupies position 0, so getItemAtPosition returns the header view there.
        // The cast then fails if the header is tapped.
        listView.addHeaderView(title);
        SelectDeliverymanAdaptor adaptor = new SelectDeliverymanAdaptor(this, deliverymanList);

        final AlertDialog dialog = builder.create();

        listView.setAdapter(adaptor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> view, View v, int position, long id) {
                if (position < 0)
                    return;
                SaleBillService.Deliveryman selectList = (SaleBillService.Deliveryman) listView.getItemAtPosition(position);
                if (null != saleBill && null != selectList) {
                    saleBill.setDeliverId(selectList.getId());
                    saleBill.setDeliverName(selectList.getName());
                    tvSelectDeliveryman.setText(selectList.getName());
                    tvSelectDeliveryman.setTag(Long.valueOf(selectList.getId()));
                    insertOrReplaceSaleBill();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        // The button colours are set after show(), since getButton returns a button only once the
        // dialog is shown. -2 is the negative button and -3 the neutral one.
        int col = ContextCompat.getColor(PushBillDetailActivity.this, R.color.titleback);
        dialog.getButton(-2).setTextColor(col);
        dialog.getButton(-3).setTextColor(col);

    }

    //帮客户接单
    public void helpTakeBill(final Long id) {
        if (id == null) return;
        // Taking a bill for the customer needs at least one detail line; an empty bill only shows
        // an error.
        if (saleBill == null || saleBill.getDetails() == null || saleBill.getDetails().isEmpty()) {
            showToast(R.string.msg_salebill_error3);
            return;
        }
        showProgressDialog();
        PushBillHelper.getBillAllDiscount(saleBill, new PushBillHelper.GetDiscountInterface() {
            @Override
            public void onGetDiscountBack(final String redEnvelopeQuotas, final PushBillHelper.Coupon coupon, String msg) {
                dismissProgressDialog();
                DialogUtils.showCustomerDialog(mContext, getString(R.string.sure_to_help_take_bill), msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        // The discount field is rebuilt by adding the red envelope and coupon to
                        // what the field already shows, e.g. 5.00 shown, 3 red envelope and 2
                        // coupon gives 10.00. Opening the confirm twice adds them twice.
                        Double totalDiscount = 0d;
                        String salebillDisc = yh.getText().toString();
                        if (StringUtils.isNotEmpty(salebillDisc)) {
                            totalDiscount = Utils.addTwoDouble(Utils.parseDouble(salebillDisc), totalDiscount);//更新单据优惠
                        }
                        if (StringUtils.isNotEmpty(redEnvelopeQuotas)) {//红包
                            totalDiscount = Utils.addTwoDouble(Utils.parseDouble(redEnvelopeQuotas), totalDiscount);//更新单据优惠
                        }
                        if (null != coupon) {
                            totalDiscount = Utils.addTwoDouble(Double.valueOf(coupon.appUseCouponAmount), totalDiscount);//更新单据优惠
                        }
                        // The summed discount is written back to the field first so that
                        // changeVal(1) and the save pick up the new total before the bill is sent.
                        PushBillDetailActivity.this.yh.setText(Utils.formatMoney(String.valueOf(totalDiscount)));
                        changeVal(1);
                        insertOrReplaceSaleBill();

                        updateSalebillToSubmit();
                        // The sale bill is tied to the push bill id here, so mPushBill must be
                        // non-null by the time the user confirms.
                        saleBill.setWeChatBillId(mPushBill.getId());
                        saleBill.setUseRedEnvelopeAmount(Utils.parseDouble(redEnvelopeQuotas));
                        PushBillHelper.helpTakeBillWithBillDetail(saleBill, coupon, new PushBillHelper.HelpTakePushBillInterface() {
                            @Override
                            public void onTakePushBillSuc() {
                                dismissProgressDialog();
                                Intent intent = new Intent();
                                // The caller gets result code 32 with lidForUpdate, which may be
                                // null if it was never set.
                                intent.putExtra("PUSH_BILL_ID", lidForUpdate);
                                PushBillDetailActivity.this.setResult(32, intent);
                                finishthis();
                            }

                            @Override
                            public void onTakePushBillFail(String msg) {
                                dismissProgressDialog();
                                showTips(msg);
                                // A failed take reverses the red-envelope and coupon amounts that
                                // were added to the discount field, but only when a red-envelope
                                // amount is present; a coupon alone stays in the discount after
                                // failure.
                                if (StringUtils.isNotEmpty(redEnvelopeQuotas)) {//红包未抵扣
                                    double temp = Utils.subtract(Utils.parseDouble(yh.getText().toString()), Utils.parseDouble(redEnvelopeQuotas));//更新单据优惠
                                    if (null != coupon) {
                                        temp = Utils.subtract(Double.valueOf(temp), Double.valueOf(coupon.appUseCouponAmount));//更新单据优惠
                                    }
                                    yh.setText(Utils.formatMoney(String.valueOf(temp)));
                                    changeVal(1);
                                    insertOrReplaceSaleBill();
                                }
                            }
                        });
                    }
                }, null);
            }

            @Override
            public void onGetDiscountFail(String msg) {
                dismissProgressDialog();
                showTips(msg);
            }
        });
    }
}
