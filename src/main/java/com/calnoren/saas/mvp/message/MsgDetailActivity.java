/*
 * Shows the messages of one channel in a paged list and routes taps on them to the matching
 * screen. The channel id and name come from the launching Intent. Each load posts categoryId, page
 * and limit to the list endpoint. On the UI thread, the callback parses the JSON and prepends the
 * items to the adapter's list. It then advances the shared page counter and marks the channel read
 * after the first page. A tap is routed by the message's extend JSON: bill types are first checked
 * on the server, and purchase bills go through startPurchaseActivity. That method chains a bill
 * lookup and a supplier lookup before opening the bill screen.
 */
package com.calnoren.saas.mvp.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.MessageDetailAdapter;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.commons.okhttp.MsgAbstractResult;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.mvp.purchase.PurchaseOrderModelImpl;
import com.calnoren.saas.mvp.workcheck.WorkCheckActivity;
import com.calnoren.saas.pojo.SupplierAccount;
import com.calnoren.saas.pojo.server.MessageDetailItem;
import com.calnoren.saas.pojo.server.MessageSettingItem;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.ui.PurchaseBillActivity;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情界面
 *
 */
public class MsgDetailActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, MessageDetailAdapter.OnMessageClickListener {

    /**
     * Intent extra keys. The channel id is read as an int that defaults to -1, and the name as a
     * String.
     */
    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_NAME = "channel_name";

    private static final String TAG = "MsgDetailActivity";
    /**
     * Sent as the request's limit, so each load asks for at most this many messages.
     */
    public static final int PAGE_SIZE = 10;

    @BindView(R.id.rv_msg_detail)
    RecyclerView mRvMsgDetail;
    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout mSwipyrefreshlayout;
    /**
     * Stays -1 until onCreate reads the Intent. It is used by the list request, the mark-read
     * request, the adapter's clickable flag and click routing.
     */
    int channelId = -1;
    /**
     * Overwritten in onCreate by getStringExtra, which yields null when the extra is absent.
     */
    String channelName = "";
    /**
     * One-based number of the next page to request. It is advanced after every response, even when
     * the code is not 0 or parsing fails. It is not advanced on network failure, so that page is
     * requested again.
     */
    int page = 1;

    Gson mGson = new Gson();

    MessageDetailAdapter mAdapter;

    List<MessageDetailItem> mData;
    MessageSettingItem mListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate runs, so the annotated
        // view fields are already filled while BaseActivity's onCreate executes.
        setContentView(R.layout.activity_msg_detail);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        channelId = getIntent().getIntExtra(CHANNEL_ID, -1);
        channelName = getIntent().getStringExtra(CHANNEL_NAME);

        // Runs after the extras are read because the title, the analytics name and the adapter's
        // clickable flag all depend on the channel.
        initView();
    }

    private void initView() {
        setNavTitle(channelName);
        setmNameForMobclickAgent(channelName);
        mSwipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);
        mSwipyrefreshlayout.setOnRefreshListener(this);
        mAdapter = new MessageDetailAdapter(this, MsgUtil.isChannelClickable(channelId));
        mAdapter.setOnMessageClickListener(this);
        mRvMsgDetail.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mRvMsgDetail.setAdapter(mAdapter);
        // The first load passes false. After its data is added, the list scrolls to the last item,
        // and no refresh spinner is stopped.
        getMessageList(false);
    }

    @OnClick(R.id.navbar_back_btn)
    public void onViewClicked() {
        finishThis();
    }

    /**
     * Requests the page held in page and hands the parsed list to addData. Pass true when a pull
     * gesture started the spinner, so the callback stops it.
     */
    private void getMessageList(final boolean isRefreshing) {
        Map<String, Object> params = new TreeMap<>();
        params.put("categoryId", channelId);
        params.put("page", page);
        params.put("limit", PAGE_SIZE);

        HttpUtils.msgPost("api/message/listbycategory", params, new MsgAbstractResult(getBaseContext()) {
            @Override
            public void onResponse(final String result) {
                // The HTTP callback may arrive off the main thread, and the adapter and views must
                // be changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jo = new JSONObject(result);
                            // Only code 0 adds data; any other code skips addData, but the finally
                            // block still advances the page.
                            if (jo.getInt("code") == 0) {
                                List<MessageDetailItem> data = mGson.fromJson(jo.getString("obj"), new TypeToken<List<MessageDetailItem>>() {
                                }.getType());
                                addData(isRefreshing, data);
                            }
                        } catch (JSONException err) {
                            Log.e(TAG, "error = " + err.getMessage());
                        } finally {
                            // Checked before the increment, so the mark-read request goes out only
                            // after the first page's response.
                            if (page == 1) {
                                setAllRead();
                            }
                            page++;
                            if (isRefreshing) {
                                mSwipyrefreshlayout.setRefreshing(false);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefreshing) {
                            mSwipyrefreshlayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sorts the page by MessageDetailItem's natural order and splits it into read and unread
     * items, keeping the sorted order. The page is then put in front of what is already shown, as
     * read items, a divider, then unread items. For example, read R1, R2 and unread U1 become R1,
     * R2, divider, U1, then the earlier items. Every page with unread items adds its own divider.
     */
    private void addData(boolean isRefreshing, List<MessageDetailItem> data) {
        List<MessageDetailItem> readData = new ArrayList<>();
        List<MessageDetailItem> unreadData = new ArrayList<>();

        if (data != null && data.size() > 0) {

            // Sorts the list passed in, in place, using the item's Comparable order.
            Collections.sort(data);

            for (MessageDetailItem item : data) {
                if (item.isReadFlag()) {
                    readData.add(item);
                } else {
                    unreadData.add(item);
                }
            }

            if (unreadData.size() > 0) {

                // 未读消息前插入分隔项
                MessageDetailItem unreadMDI = new MessageDetailItem();
                unreadMDI.setViewType(2);

                // Three inserts at index 0 build the block back to front: first the unread items,
                // then the divider ahead of them, then the read items ahead of both.
                mAdapter.getData().addAll(0, unreadData);
                mAdapter.getData().add(0, unreadMDI);
            }
            mAdapter.getData().addAll(0, readData);

            mAdapter.notifyDataSetChanged();

            // Only the initial load scrolls to the end; pull loads keep the current scroll
            // position.
            if (!isRefreshing) {
                mRvMsgDetail.smoothScrollToPosition(mAdapter.getItemCount() - 1);
            }
        } else {
            // Shown when the server returned no items or the list parsed as null.
            showToast("没有更多数据了哦~");
        }
    }

    /**
     * Marks every message of the channel read on the server; the response is passed to the base
     * handler, and a failure is ignored.
     */
    private void setAllRead() {
        Map<String, Object> params = new TreeMap<>();
        params.put("categoryId", channelId);

        HttpUtils.msgPost("api/message/markcategoryread", params, new MsgAbstractResult(getBaseContext()) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        getMessageList(true);
    }

    @Override
    public void onMessageClicked(final MessageDetailItem item) {

        try {
            if (StringUtils.isEmpty(item.getExtendData())) {
                JSONObject jo = new JSONObject();
                jo.put("createTime", item.getCreateTime());
                MsgUtil.onChannelClicked(MsgDetailActivity.this, item.getTitle(), channelId, jo, null);
            } else {
                final JSONObject extendData = new JSONObject(item.getExtendData());
                String billType = JsonUtils.getString(extendData, "billType", "");
                // A missing billId becomes -1 and is still sent on.
                final Long billId = JsonUtils.getLong(extendData, "billId", -1L);
                if (StringUtils.isNotEmpty(billType)) {
                    if (MsgUtil.isBillType(billType)) {

                        // The bill is looked up first, so a deleted bill shows a toast instead of
                        // opening.
                        CommonService.getInstance().getBillInfoFromServer(billId, billType, new CommonHandler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {

                                    // 单据不存在
                                    case CommonService.GETBILLINFO_DELETE:
                                        showToast("单据不存在");
                                        break;
                                
                                    case CommonService.GETBILLINFO_OK:
                                        MsgUtil.onChannelClicked(MsgDetailActivity.this, item.getTitle(), channelId, extendData, new ToPurchase() {
                                            @Override
                                            public void toPurchase(Long lid, int billType) {
                                                startPurchaseActivity(lid, billType);
                                            }
                                        });
                                        break;
                                    case CommonService.GETBILLINFO_ERROR:
                                        showToast("获取单据数据失败，请重试");
                                        break;
                                }
                                // Runs after the switch, so the base handler sees every message,
                                // including codes not listed.
                                super.handleMessage(msg);
                            }
                        });
                    } else if (Constants.BillSummaryType.APPROVELEAVE.getValue().equals(
                            billType)) {
                        // Here this is the activity itself; the bill id is passed as the id query
                        // parameter of the approval page.
                        WorkCheckActivity.openUrl(this, NetWorkConfig.getH5Url()+"approvalDetail?id=" + billId);
                    } else {
                        // Bill types that MsgUtil does not treat as bills skip the server check
                        // but can still ask for a purchase screen through the callback.
                        MsgUtil.onChannelClicked(MsgDetailActivity.this, item.getTitle(), channelId, extendData, new ToPurchase() {
                            @Override
                            public void toPurchase(Long lid, int billType) {
                                startPurchaseActivity(lid, billType);
                            }
                        });
                    }
                } else {
                    MsgUtil.onChannelClicked(MsgDetailActivity.this, item.getTitle(), channelId, extendData, null);
                }
            }
        } catch (JSONException err) {
            Log.e(TAG, "error = " + err.getMessage());
        }

    }

    /**
     * Loads the bill, then its supplier account, and opens the purchase bill screen with both. The
     * progress dialog is dismissed on the supplier success and failure paths and on every other
     * bill code.
     */
    private void startPurchaseActivity(final Long lid, final int billType) {

        showProgressDialog();
        // Converts the int bill type to the string form getBillInfoFromServer takes.
        String type = CommonService.getBillTypeStr(billType);
        CommonService.getInstance().getBillInfoFromServer(lid, type, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CommonService.GETBILLINFO_OK:
                        // The OK result is expected to carry a PurchaseBill in obj; its supplierId
                        // drives the second request.
                        final PurchaseBill purchaseBill = (PurchaseBill) msg.obj;
                        final Intent intent = new Intent(MsgDetailActivity.this, PurchaseBillActivity.class);
                        new PurchaseOrderModelImpl()
                                .requestSupplierMoreId(new OnPresenterCallBackListener() {

                                    @Override
                                    public void onStateSuccess(int requestId, Object... results) {
                                        dismissProgressDialog();
                                        switch (requestId) {
                                            // Only request id 1000 is handled; any other id just
                                            // dismisses the dialog.
                                            case 1000:
                                                SupplierAccount supplierAccount = (SupplierAccount) results[0];
                                                // The supplier account is stored on the bill as JSON
                                                // so it travels with the serialized bill to the next
                                                // screen.
                                                purchaseBill.setSupplierJSON(new Gson().toJson(supplierAccount));
                                                // 供应商余额(预付款)
                                                String supplierString = getString(R.string.lable_prepay_money2, String.valueOf(supplierAccount.getPrepayAmount())) + " ";
                                                // 供应商余额（欠款）
                                                String cStr = getString(R.string.lable_debt_money, String.valueOf(supplierAccount.getDebtAmount()));
                                                supplierString += cStr;
                                                if (StringUtils.isNotEmpty(supplierString)) {
                                                    purchaseBill.setSupplierMoney(supplierString);
                                                }
                                                // The bill screen receives the entry type, the id,
                                                // the int bill type and the bill itself as extras.
                                                intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());//单据汇总进入
                                                intent.putExtra("lid", lid);
                                                intent.putExtra("billType", billType);
                                                intent.putExtra("SERIAL_OBJ", purchaseBill);//序列化对象purchaseBill
                                                startActivity(intent);
                                                break;
                                            default:
                                                break;
                                        }

                                    }

                                    @Override
                                    public void onStateFail(int requestId, Object... results) {
                                        showToast("获取供应商数据失败");
                                        dismissProgressDialog();
                                    }
                                }, purchaseBill.getSupplierId());
                        break;
                    case CommonService.GETBILLINFO_ERROR:
                        showToast("未获取到采购单");
                        dismissProgressDialog();
                        break;
                    default:
                        dismissProgressDialog();
                        break;
                }
            }
        });

    }

    /**
     * Callback through which MsgUtil asks this activity to open a purchase bill by id and int bill
     * type.
     */
    public interface ToPurchase {
        void toPurchase(final Long lid, final int billType);
    }
}
