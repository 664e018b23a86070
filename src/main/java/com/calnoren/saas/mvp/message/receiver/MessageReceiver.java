/*
 * Receives Tencent XG push callbacks and acts on them. Shown notifications and silent text
 * messages go to PushMessageDeal. A clicked notification of action type 0 is parsed into a
 * MessageDetailItem and opened through MsgUtil, first fetching the bill from the server when its
 * extendData names a bill type. Successful registration reports the device to the server, stores
 * the token in PushCommandManager and polls for pending instructions. Purchase bills opened from a
 * detail are loaded together with their supplier account before PurchaseBillActivity starts.
 */
package com.calnoren.saas.mvp.message.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.helper.LoginHelper;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.mvp.message.MsgDetailActivity;
import com.calnoren.saas.mvp.message.MsgUtil;
import com.calnoren.saas.mvp.message.action.PushCommandManager;
import com.calnoren.saas.mvp.purchase.PurchaseOrderModelImpl;
import com.calnoren.saas.pojo.SupplierAccount;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.MessageDetailItem;
import com.calnoren.saas.pojo.server.PhoneDeviceInfo;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.ui.PurchaseBillActivity;

import java.lang.reflect.Type;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽的广播接收器
 */
public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Same string as the tag in PushMessageDeal.
     */
    public static final String TAG = "HomeHelper.TPushReceiver";

    /**
     * 收到通知的回调，交给推送消息处理
     */
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        Log.d(TAG, "onNotifactionShowedResult");
        if (context == null || notifiShowedRlt == null) return;

        // Only the showed-result object is passed on; PushMessageDeal reads its custom content.
        PushMessageDeal.receiveMessage(notifiShowedRlt);
    }

    // 注销的回调
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) return;
        // An errorCode of 0 means success in each result callback here; any other value is logged
        // with the code.
        Log.d(TAG, errorCode == 0 ? "反注册成功" : "反注册失败" + errorCode);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) return;
        Log.d(TAG, errorCode == 0 ? "\"" + tagName + "\"设置成功" : "\"" + tagName + "\"设置失败,错误码：" + errorCode);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) return;
        Log.d(TAG, errorCode == 0 ? "\"" + tagName + "\"删除成功" : "\"" + tagName + "\"删除失败,错误码：" + errorCode);
    }

    /**
     * 通知被点击
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        Log.d(TAG, "onNotifactionClickedResult");
        if (context == null || message == null) return;
        //获取自定义key-value
        if (message.getActionType() == 0L) {
            Type type = new TypeToken<MessageDetailItem>() {
            }.getType();
            // The TypeToken gives Utils.jsonToObj the target type; a null result ends the click
            // with no screen opened.
            MessageDetailItem detailItem = (MessageDetailItem) Utils.jsonToObj(message.getCustomContent(), type);
            if (detailItem == null) return;
            startActivity(context, detailItem);
        }
    }

    /**
     * 注册结果回调，onRegisterResult
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) return;
        String text = "";

        if (errorCode == 0) {
            text = message + "注册成功";
            // The device record is filled from the registration result; its account is then
            // replaced by the logged-in user's username when one is cached and non-empty.
            PhoneDeviceInfo deviceInfo = new PhoneDeviceInfo();
            deviceInfo.setToken(message.getToken());
            deviceInfo.setAccessId(Long.toString(message.getAccessId()));
            deviceInfo.setAccount(message.getAccount());
            deviceInfo.setDeviceId(message.getDeviceId());
            deviceInfo.setDeviceType(new Byte("0"));
            User user = AppCache.getInstance().getUser();
            if (user != null && StringUtils.isNotEmpty(user.getUsername())) {
                deviceInfo.setAccount(user.getUsername());
            }
            // registerDevice reports the device and is skipped when offline; registerToken must
            // run before pullUserCommand, because the poll sends nothing until a token is stored.
            registerDevice(context, deviceInfo);
            PushCommandManager.registerToken(message.getToken());
            PushCommandManager.pullUserCommand();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(TAG, text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xingeMessage) {
        PushMessageDeal.onTextMessage(xingeMessage);
    }

    /**
     * Posts the device info to the add-device endpoint only when the network is up. On a
     * successful result it reads deviceId from the returned JSON and passes it to
     * LoginHelper.addDeviceId; a failed request is ignored.
     */
    private void registerDevice(final Context context, PhoneDeviceInfo deviceInfo) {
        if (!Utils.checkNetWork(context)) {
            return;
        }
        HttpUtils.post(Api.ACTION.ADDPHONEDEVICEINFO, new AbstractResult(context) {
            @Override
            public void onResponse(ResultRsp result) {
                try {
                    if (result.isResult()) {
                        // A retData that is not a JSONObject throws here and is caught by the
                        // outer handler.
                        JSONObject json = (JSONObject) result.getRetData();
                        Long deviceId = null;
                        try {
                            // getLong throws when deviceId is missing or not numeric; the inner
                            // catch logs it and deviceId stays null, which the next line then
                            // prints.
                            deviceId = json.getLong("deviceId");
                            LoginHelper.addDeviceId(deviceId);
                        } catch (Exception e) {
                            Log.e(TAG, "error = " + e.getMessage());
                        }
                        Log.e(TAG, "add device success deviceId: " + deviceId);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        }, deviceInfo);
    }

    /**
     * Opens the detail for a clicked message. Non-empty extendData is parsed as JSON. A billType
     * that MsgUtil.isBillType accepts first fetches the bill from the server, any other non-empty
     * billType opens at once with a purchase callback, and an empty one opens without that
     * callback. Invalid extendData is logged and nothing opens.
     */
    private void startActivity(final Context context, final MessageDetailItem item) {
        try {
            if (!StringUtils.isEmpty(item.getExtendData())) {
                final JSONObject json = new JSONObject(item.getExtendData());
                String billType = JsonUtils.getString(json, "billType", "");
                // Missing fields fall back to an empty string and -1, so a payload with billType
                // but no billId asks for bill -1.
                Long billId = JsonUtils.getLong(json, "billId", -1L);
                if (StringUtils.isNotEmpty(billType)) {
                    if (MsgUtil.isBillType(billType)) {
                        //如果是BILL类型，就先获取到单
                        CommonService.getInstance().getBillInfoFromServer(billId, billType, new CommonHandler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case CommonService.GETBILLINFO_ERROR:
                                        Toast.makeText(context, "获取单据数据失败，请重试", Toast.LENGTH_SHORT).show();
                                        break;
                                    case CommonService.GETBILLINFO_DELETE:
                                        Toast.makeText(context, "单据不存在", Toast.LENGTH_SHORT).show();
                                        break;
                                    case CommonService.GETBILLINFO_OK:
                                        //进入到详情
                                        MsgUtil.onNotificationClick(context, item.getTitle(), item.getCategoryId(), json, new MsgDetailActivity.ToPurchase() {
                                            @Override
                                            public void toPurchase(Long lid, int bType) {
                                                startPurchaseActivity(context, lid, bType);
                                            }
                                        });
                                        break;
                                }
                                // Every message, including unlisted what values, also goes to
                                // CommonHandler's own handling.
                                super.handleMessage(msg);
                            }
                        });
                    } else {
                        // Non-bill types open straight away, still with the purchase callback.
                        MsgUtil.onNotificationClick(context, item.getTitle(), item.getCategoryId(), json, new MsgDetailActivity.ToPurchase() {
                            @Override
                            public void toPurchase(Long lid, int bType) {
                                startPurchaseActivity(context, lid, bType);
                            }
                        });
                    }
                } else {
                    // An empty billType opens the detail without a purchase callback.
                    MsgUtil.onNotificationClick(context, item.getTitle(), item.getCategoryId(), json, null);
                }
            } else {
                // Without extendData the detail receives a JSON object holding only createTime.
                JSONObject json = new JSONObject();
                json.put("createTime", item.getCreateTime());
                MsgUtil.onNotificationClick(context, item.getTitle(), item.getCategoryId(), json, null);
            }

        } catch (JSONException e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * 开启采购单据界面
     *
     * @param context
     * @param lid     单据ID
     * @param bType   单据类型
     */
    private void startPurchaseActivity(final Context context, final Long lid, final int bType) {
        //根据传过来的lid和billType获取采购单数据
        String billTypeStr = CommonService.getBillTypeStr(bType);
        // Loads a purchase bill opened from a message detail. bType is converted to its string
        // form and the bill is fetched. On success the supplier account for the bill's supplierId
        // is requested, and only a successful supplier request starts PurchaseBillActivity. A
        // failed bill fetch or supplier request shows a toast, and other what values do nothing.
        CommonService.getInstance().getBillInfoFromServer(lid, billTypeStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CommonService.GETBILLINFO_OK:
                        // On success msg.obj carries the bill, cast here to PurchaseBill.
                        final PurchaseBill purchaseBill = (PurchaseBill) msg.obj;
                        // The intent is built now but filled and started only inside the supplier
                        // callback, which is why it and the bill are final.
                        final Intent intent = new Intent(context, PurchaseBillActivity.class);
                        PurchaseOrderModelImpl purchaseOrderModel = new PurchaseOrderModelImpl();
                        purchaseOrderModel.requestSupplierMoreId(new OnPresenterCallBackListener() {
                            @Override
                            public void onStateSuccess(int responseType, Object... o) {
                                // Only response type 1000 fills the bill and starts the activity;
                                // any other success code opens nothing.
                                switch (responseType) {
                                    case 1000://获取供应商详细信息成功
                                        SupplierAccount account = (SupplierAccount) o[0];
                                        // The supplier account is stored on the bill as Gson JSON
                                        // text.
                                        purchaseBill.setSupplierJSON(new Gson().toJson(account));
                                        // The money text is the prepay label, one space, then the
                                        // debt label, e.g. a prepay of 100 and a debt of 20 give
                                        // the two formatted labels joined by a space.
                                        String temp = context.getString(R.string.lable_prepay_money2, String.valueOf(account.getPrepayAmount())) + " ";
                                        temp = temp + context.getString(R.string.lable_debt_money, String.valueOf(account.getDebtAmount()));
                                        if (StringUtils.isNotEmpty(temp)) {
                                            purchaseBill.setSupplierMoney(temp);
                                        }

                                        // The activity gets intentType BillSummary, the bill id
                                        // and type, and the enriched bill under SERIAL_OBJ.
                                        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
                                        intent.putExtra("lid", lid);
                                        intent.putExtra("billType", bType);
                                        intent.putExtra("SERIAL_OBJ", purchaseBill);
                                        context.startActivity(intent);
                                        break;
                                }
                            }

                            @Override
                            public void onStateFail(int errorCode, Object... responses) {
                                Toast.makeText(context, "获取供应商数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }, purchaseBill.getSupplierId());
                        break;
                    case CommonService.GETBILLINFO_ERROR:
                        Toast.makeText(context, "未获取到采购单", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }
}
