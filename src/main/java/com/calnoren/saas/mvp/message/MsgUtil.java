/*
 * Turns a click on a message-center item or a push notification into an on-screen action, usually
 * starting an activity. onChannelClicked and onNotificationClick branch on the channel id and read
 * their parameters from the extendData JSON through JsonUtils, with a default for each missing
 * key. Most branches check a right through the AllRights singleton and show a toast instead of
 * opening when it is missing. Bill-carrying channels go through toBill, which picks the bill
 * screen from the bill type and returns null when nothing should open. isChannelClickable decides
 * which list items respond at all, and isBillType vets the bill type string for channel 13.
 */
package com.calnoren.saas.mvp.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.BillSummaryType;
import com.calnoren.saas.commons.Constants.BillType;
import com.calnoren.saas.commons.Constants.IntentType;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.mvp.bill.payadvance.PayAdvanceActivity;
import com.calnoren.saas.mvp.message.MsgDetailActivity.ToPurchase;
import com.calnoren.saas.mvp.visit.CustomerVisitActivity;
import com.calnoren.saas.mvp.visitplan.VisitPlanActivity;
import com.calnoren.saas.mvp.visitplan.viewmodel.TaskPlanViewModel;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.AllRights.RightId;
import com.calnoren.saas.ui.ConsumerFinanceActivity;
import com.calnoren.saas.ui.CostPaySummaryActivity;
import com.calnoren.saas.ui.CustomerAuthActivity;
import com.calnoren.saas.ui.PaidBillActivity;
import com.calnoren.saas.ui.PreOrderBillActivity;
import com.calnoren.saas.ui.PushBillSummaryActivity;
import com.calnoren.saas.ui.RejectedOrderBillActivity;
import com.calnoren.saas.ui.RfmAlarmDetailActivity;
import com.calnoren.saas.ui.SalemanTrackActvity;
import com.calnoren.saas.ui.TodaySummaryActivity;
import com.calnoren.saas.ui.WarningAlertDetailActivity;

import java.util.Date;

import org.json.JSONObject;

/**
 * <pre>
 *   消息中心和消息推送的多个地方要实现点击跳转, 把公用逻辑放到这里
 * </pre>
 */
public class MsgUtil {

    /**
     * 是否是单据类型
     *
     * @param billTypeStr 单据type 字符串
     * @return 是否是单据类型
     */
    public static boolean isBillType(String billTypeStr) {
        // Each comparison calls equals on the constant's value, so a null billTypeStr simply
        // yields false. An empty string is also false unless one of the listed values is itself
        // empty.
        return BillSummaryType.NORMAL.getValue().equals(billTypeStr)
                || BillSummaryType.REJECTED.getValue().equals(billTypeStr)
                || BillSummaryType.ORDER.getValue().equals(billTypeStr)
                || BillSummaryType.PAID.getValue().equals(billTypeStr)
                || BillSummaryType.COST.getValue().equals(billTypeStr)
                || BillSummaryType.REJECTED_ORDER.getValue().equals(billTypeStr)
                || BillSummaryType.PRE_ORDER.getValue().equals(billTypeStr)
                || BillSummaryType.COST_AGREE.getValue().equals(billTypeStr)
                || BillSummaryType.MOVE.getValue().equals(billTypeStr)
                || BillSummaryType.PAY_ADVANCE.getValue().equals(billTypeStr)
                || BillSummaryType.PURCHASE_ORDER.getValue().equals(billTypeStr);
    }


    /**
     * 消息中心点击item跳转
     *
     * @param context    上下文对象
     * @param channelId  消息channelId
     * @param extendData 扩展参数
     */
    public static void onChannelClicked(Context context, String title, int channelId, JSONObject extendData, ToPurchase toPurchase) {
        // 4应收单通知----
        if (channelId == 4 && extendData != null) {
            // A missing billType becomes "" and a missing billId becomes -1. toBill treats -1 as
            // bad push data and shows an error toast instead of opening anything.
            String billType = JsonUtils.getString(extendData, "billType", "");
            Long billId = JsonUtils.getLong(extendData, "billId", -1l);
            // toBill returns null when a right is missing, when the purchase callback took over,
            // or when the type has no screen, so the intent is only started after the null check.
            Intent intent = toBill(context, billId, billType, toPurchase);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
        // 7退货单待确认通知----
        else if (channelId == 7) {
            // Unlike channel 4, the null test is a separate early return, so a channel-7 message
            // without extendData ends here rather than falling through the remaining branches.
            if (extendData == null) {
                return;
            }
            String billType = JsonUtils.getString(extendData, "billType", "");
            Long billId = JsonUtils.getLong(extendData, "billId", -1l);
            Intent intent = toBill(context, billId, billType, toPurchase);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
        // 预警消息通知----
        else if (channelId == 8) {
            // The msgid field is passed on under the key "id", and the message title is forwarded
            // unchanged for the detail screen.
            Intent intent = new Intent(context, WarningAlertDetailActivity.class);
            intent.putExtra("id", JsonUtils.getString(extendData, "msgid", ""));
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
        //异常轨迹报警----
        else if (channelId == 9) {
            // A missing right and missing extendData both end in the same no-permission toast, so
            // the user cannot tell the two cases apart.
            if (!AllRights.getInstance().hasRight(RightId.REPORT_19.getId()) || extendData == null) {
                Toast.makeText(context, "您没有查看权限", Toast.LENGTH_SHORT).show();
                return;
            }

            // workOperId falls back to -1 and the two strings to "". All three go to the track
            // screen unchecked.
            Long workOperId = JsonUtils.getLong(extendData, "workOperId", -1l);
            String visitDate = JsonUtils.getString(extendData, "visitDate", "");
            String deviceNo = JsonUtils.getString(extendData, "deviceNo", "");
            Intent intent = new Intent(context, SalemanTrackActvity.class);
            intent.putExtra("workOperId", workOperId);
            intent.putExtra("visitDate", visitDate);
            intent.putExtra("deviceNo", deviceNo);
            context.startActivity(intent);
        }
        //客户联系提醒-----
        else if (channelId == 10 && extendData != null) {
            // When extendData is null the condition fails, and since no later branch matches 10,
            // the click does nothing.
            Intent intent = new Intent(context, RfmAlarmDetailActivity.class);
            intent.putExtra("id", JsonUtils.getString(extendData, "msgid", ""));
            context.startActivity(intent);
        }
        //费用单提醒-----
        else if (channelId == 11 && extendData != null) {
            String billType = JsonUtils.getString(extendData, "billType", "");
            Long billId = JsonUtils.getLong(extendData, "billId", -1l);
            Intent intent = toBill(context, billId, billType, toPurchase);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
        // 0点-1点交接单通知-----
        else if (channelId == 12) {
            // As with channel 9, missing data is reported with the permission toast. The message's
            // sendDate becomes the summary screen's default_date.
            if (!AllRights.getInstance().hasRight(RightId.REPORT_11.getId()) || extendData == null) {
                Toast.makeText(context, "您没有查看该单据的权限", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(context, TodaySummaryActivity.class);
            intent.putExtra("default_date", JsonUtils.getString(extendData, "sendDate", ""));
            context.startActivity(intent);
        }
        // 资金单确认通知----
        else if (channelId == 13 && extendData != null) {
            String billType = JsonUtils.getString(extendData, "billType", "");
            Long billId = JsonUtils.getLong(extendData, "billId", -1l);
            // Only bill types accepted by isBillType are opened. For example, an empty or unknown
            // billType skips the whole block and the click does nothing, without any toast.
            if (StringUtils.isNotEmpty(billType) && isBillType(billType)) {
                if (billType.equals("YS")) {
                    return;
                }
                Intent intent = toBill(context, billId, billType, toPurchase);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
        //消费者欠款通知----
        else if (channelId == 14 && extendData != null) {
            // The right is checked only after extendData is known to be non-null, because the null
            // case has already failed the branch condition.
            if (!AllRights.getInstance().hasRight(RightId.REPORT_08.getId())) {
                Toast.makeText(context, "您没有查看该单据的权限", Toast.LENGTH_SHORT).show();
                return;
            }

            // Missing dates reach the finance screen as empty strings under start_date and
            // end_date.
            String startDate = JsonUtils.getString(extendData, "startDate", "");
            String endDate = JsonUtils.getString(extendData, "endDate", "");
            Intent intent = new Intent(context, ConsumerFinanceActivity.class);
            intent.putExtra("start_date", startDate);
            intent.putExtra("end_date", endDate);
            context.startActivity(intent);
        }
        // redis注册数据通知----
        else if (channelId == 15) {
            // This branch never reads extendData. The summary is opened for the id of the user
            // currently held in AppCache.
            if (!AllRights.getInstance().hasRight(RightId.REPORT_11.getId())) {
                Toast.makeText(context, "您没有查看该单据的权限", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(context, TodaySummaryActivity.class);
            intent.putExtra("default_customer_id", AppCache.getInstance().getUser().getId());
            context.startActivity(intent);
        }
        //客户认证-----
        else if (channelId == 24) {
            // Building the intent is left entirely to CustomerAuthActivity, which receives
            // extendData as is, possibly null. The result is started without a null check.
            Intent intent = CustomerAuthActivity.getCustomerAuthIntent(context, extendData);
            context.startActivity(intent);
        }
        //收货录入消息-----
        else if (channelId == 23 && extendData != null) {
            // When the message has no billType it is treated as the ORDER summary type, so only
            // billId needs to be present.
            String billType = JsonUtils.getString(extendData, "billType", Constants.BillSummaryType.ORDER.getValue());
            Long billId = JsonUtils.getLong(extendData, "billId", -1l);
            Intent intent = toBill(context, billId, billType, toPurchase);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
        //推单9点提醒, 门店九点标签提醒-----
        else if (channelId == 25 || channelId == 28) {
            // A createTime carrying both date and time is cut down to its day part. If parsing
            // yields null, the raw string is kept, and an empty value stays empty. Either way it
            // is handed to the summary screen.
            String pushDayTime = JsonUtils.getString(extendData, "createTime", "");
            if (StringUtils.isNotEmpty(pushDayTime)) {
                Date date = DateUtils.parseDateFormat(pushDayTime, "yyyy-MM-dd HH:mm:ss");
                if (date != null) {
                    pushDayTime = DateUtils.parseDate(date, "yyyy-MM-dd");
                }
            }
            Intent pushbillSummaryActivityIntent = PushBillSummaryActivity.getPushbillSummaryActivityIntent(context, pushDayTime);
            context.startActivity(pushbillSummaryActivityIntent);
        }
        // 打开签到未签退的门店-----
        else if (channelId == 34) {
            // The right is checked before the task id. A message without an "id" then returns
            // silently.
            if (!AllRights.getInstance().hasRight(RightId.MANAGE_01.getId())) {
                Toast.makeText(context, "您没有查看权限", Toast.LENGTH_SHORT).show();
                return;
            }
            String taskId = JsonUtils.getString(extendData, "id", "");
            if (TextUtils.isEmpty(taskId)) {
                return;
            }
            // An open visit record found in the local database takes priority over the task named
            // in the message.
            ConsumerVisitRecord noSignoutRecord = DaoSessionUtil.getDaoSession().getVisitRecordDao().getNoSignoutRecord();
            if (noSignoutRecord == null) {
                // With no open visit, the task state is fetched through a callback. The visit plan
                // opens later, and only if a state comes back.
                TaskPlanViewModel.getTaskStateByTaskId(taskId, taskPlanTaskState -> {
                    if (taskPlanTaskState != null) {
                        VisitPlanActivity.openByTask(context, taskPlanTaskState);
                    }
                });
            } else if (!TextUtils.isEmpty(noSignoutRecord.getVisitTaskDetailId())) {
                // The open visit belongs to a task detail, so the visit screen is reopened for it.
                // Integer.parseInt needs both stored ids to be numeric, or it throws
                // NumberFormatException.
                CustomerVisitActivity.openByTask(context,
                        Integer.parseInt(noSignoutRecord.getVisitTaskId()),
                        Integer.parseInt(noSignoutRecord.getVisitTaskDetailId()),
                        noSignoutRecord.getConsumerId());
            } else {
                // An open visit without a task detail is not resumed directly. The user is told to
                // sign out first, and only the dialog button leads to the visit screen.
                DialogHelper.showDialog(context, "有【拜访门店】正在进行中，\n请先签退或退出放弃拜访！", "去看看", v -> {
                    // If the consumer is not in the local table, a minimal Consumer is built from
                    // the id and name stored on the visit record, so the screen can still open.
                    Consumer consumer = DaoSessionUtil.getDaoSession().getConsumerDao().queryById(noSignoutRecord.getConsumerId());
                    if (consumer == null) {
                        consumer = new Consumer();
                        consumer.setName(noSignoutRecord.getConsumerName());
                        consumer.setId(noSignoutRecord.getConsumerId());
                    }
                    context.startActivity(CustomerVisitActivity.getCustomerVisitActivityIntent(context, consumer, null));
                });
            }
        }
    }


    /**
     * 推送通知点击跳转
     *
     * @param context    上下文对象
     * @param channelId  消息channelId
     * @param extendData 扩展参数
     */
    public static void onNotificationClick(Context context, String title, int channelId, JSONObject extendData, ToPurchase toPurchase) {
        // 4应收单通知----
        if (channelId == 4 && extendData != null) {
            // This mirrors onChannelClicked for pushes. Channels it has no branch for, such as 34,
            // do nothing when tapped from a notification.
            String billType = JsonUtils.getString(extendData, "billType", "");
            Long billId = JsonUtils.getLong(extendData, "billId", -1l);
            Intent intent = toBill(context, billId, billType, toPurchase);
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                // Activity. The message-center path starts its intents without this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        // 7退货单待确认通知----
        else if (channelId == 7) {
            if (extendData == null) {
                return;
            }
            String billType = JsonUtils.getString(extendData, "billType", "");
            Long billId = JsonUtils.getLong(extendData, "billId", -1l);
            Intent intent = toBill(context, billId, billType, toPurchase);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        // 预警消息通知----
        else if (channelId == 8) {
            Intent intent = new Intent(context, WarningAlertDetailActivity.class);
            intent.putExtra("id", JsonUtils.getString(extendData, "msgid", ""));
            intent.putExtra("title", title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        //异常轨迹报警----
        else if (channelId == 9) {
            // Same rule as the message-center branch: a missing right or missing data both end in
            // the no-permission toast.
            if (!AllRights.getInstance().hasRight(RightId.REPORT_19.getId()) || extendData == null) {
                Toast.makeText(context, "您没有查看权限", Toast.LENGTH_SHORT).show();
                return;
            }

            Long workOperId = JsonUtils.getLong(extendData, "workOperId", -1l);
            String visitDate = JsonUtils.getString(extendData, "visitDate", "");
            String deviceNo = JsonUtils.getString(extendData, "deviceNo", "");
            Intent intent = new Intent(context, SalemanTrackActvity.class);
            intent.putExtra("workOperId", workOperId);
            intent.putExtra("visitDate", visitDate);
            intent.putExtra("deviceNo", deviceNo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        //客户联系提醒-----
        else if (channelId == 10 && extendData != null) {
            Intent intent = new Intent(context, RfmAlarmDetailActivity.class);
            intent.putExtra("id", JsonUtils.getString(extendData, "msgid", ""));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        //费用单提醒-----
        else if (channelId == 11 && extendData != null) {
            String billType = JsonUtils.getString(extendData, "billType", "");
            Long billId = JsonUtils.getLong(extendData, "billId", -1l);
            Intent intent = toBill(context, billId, billType, toPurchase);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        // 0点-1点交接单通知-----
        else if (channelId == 12) {
            if (!AllRights.getInstance().hasRight(RightId.REPORT_11.getId()) || extendData == null) {
                Toast.makeText(context, "您没有查看该单据的权限", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(context, TodaySummaryActivity.class);
            intent.putExtra("default_date", JsonUtils.getString(extendData, "sendDate", ""));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // 资金单确认通知----
        else if (channelId == 13 && extendData != null) {
            String billType = JsonUtils.getString(extendData, "billType", "");
            Long billId = JsonUtils.getLong(extendData, "billId", -1l);
            // The bill type must be non-empty and accepted by isBillType before the "YS" exclusion
            // and toBill are reached.
            if (StringUtils.isNotEmpty(billType) && isBillType(billType)) {
                if (billType.equals("YS")) { // 资金单点击暂不处理
                    return;
                }

                Intent intent = toBill(context, billId, billType, toPurchase);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
        //消费者欠款通知----
        else if (channelId == 14 && extendData != null) {
            if (!AllRights.getInstance().hasRight(RightId.REPORT_08.getId())) {
                Toast.makeText(context, "您没有查看该单据的权限", Toast.LENGTH_SHORT).show();
                return;
            }

            String startDate = JsonUtils.getString(extendData, "startDate", "");
            String endDate = JsonUtils.getString(extendData, "endDate", "");
            Intent intent = new Intent(context, ConsumerFinanceActivity.class);
            intent.putExtra("start_date", startDate);
            // Adding the flag between the two putExtra calls makes no difference, because flags
            // and extras are stored separately on the Intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("end_date", endDate);
            context.startActivity(intent);
        }
        // redis注册数据通知----
        else if (channelId == 15) {
            if (!AllRights.getInstance().hasRight(RightId.REPORT_11.getId())) {
                Toast.makeText(context, "您没有查看该单据的权限", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(context, TodaySummaryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("default_customer_id", AppCache.getInstance().getUser().getId());
            context.startActivity(intent);
        }
        //客户认证-----
        else if (channelId == 24) {
            Intent intent = CustomerAuthActivity.getCustomerAuthIntent(context, extendData);
            context.startActivity(intent);
        }
        //收货录入消息-----
        else if (channelId == 23 && extendData != null) {
            String billType = JsonUtils.getString(extendData, "billType", Constants.BillSummaryType.ORDER.getValue());
            Long billId = JsonUtils.getLong(extendData, "billId", -1l);
            Intent intent = toBill(context, billId, billType, toPurchase);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        //推单9点提醒, 门店九点标签提醒-----
        else if (channelId == 25 || channelId == 28) {
            // The notification's createTime is reduced to its day the same way as in the
            // message-center branch before the push summary opens.
            String pushDayTime = JsonUtils.getString(extendData, "createTime", "");
            if (StringUtils.isNotEmpty(pushDayTime)) {
                Date date = DateUtils.parseDateFormat(pushDayTime, "yyyy-MM-dd HH:mm:ss");
                if (date != null) {
                    pushDayTime = DateUtils.parseDate(date, "yyyy-MM-dd");
                }
            }
            Intent pushbillSummaryActivityIntent = PushBillSummaryActivity.getPushbillSummaryActivityIntent(context, pushDayTime);
            pushbillSummaryActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(pushbillSummaryActivityIntent);
        }
    }


    /**
     * 单据跳转
     *
     * @param context  上下文对象
     * @param lid      单据id
     * @param billType 单据type
     * @return 单据跳转的意图
     */
    private static Intent toBill(Context context, Long lid, String billType, ToPurchase toPurchase) {
        // The null check comes first so that unboxing a null lid cannot throw. For example, a
        // message without billId arrives with -1, gets the data-error toast and returns null.
        if (lid != null && lid == -1l) {
            ToastUtils.showShort(R.string.msg_push_data_error);
            return null;
        }
        Intent intent = new Intent();
        // The string bill type is turned into an int code. The branches below compare that code
        // against BillType values, and the first match decides the screen.
        int billTypeInt = Constants.getBillTypeInt(billType);
        // Each bill branch checks its own right and returns null after the toast when it is
        // missing. The intent is only replaced with a targeted one once the right is confirmed.
        if (billTypeInt == BillType.COST.getValue()) {// 费用单
            if (!AllRights.getInstance().hasRight(RightId.BILL_07.getId())) {
                Toast.makeText(context, "您没有查看该单据的权限", Toast.LENGTH_SHORT).show();
                return null;
            }
            // Every targeted bill intent carries IntentType.BillSummary, and the pay-advance
            // intent also carries fromType 3. The bill id and type are added at the end of the
            // method.
            intent = new Intent(context, CostPaySummaryActivity.class);
            intent.putExtra("intentType", IntentType.BillSummary.getValue());
        } else if (billTypeInt == Constants.BillType.COST_AGREE.getValue()) {// 费用计划
            // 没有跳转
        } else if (billTypeInt == BillType.PAID.getValue()) {// 实收单
            if (!AllRights.getInstance().hasRight(RightId.BILL_05.getId())) {
                Toast.makeText(context, "您没有查看该单据的权限", Toast.LENGTH_SHORT).show();
                return null;
            }
            intent = new Intent(context, PaidBillActivity.class);
            intent.putExtra("intentType", IntentType.BillSummary.getValue());
        } else if (billTypeInt == Constants.BillType.REJECTED_ORDER.getValue()) {// 拒收单
            if (!AllRights.getInstance().hasRight(RightId.BILL_09.getId())) {
                Toast.makeText(context, "您没有查看该单据的权限", Toast.LENGTH_SHORT).show();
                return null;
            }
            intent = new Intent(context, RejectedOrderBillActivity.class);
            intent.putExtra("intentType", IntentType.BillSummary.getValue());
        } else if (billTypeInt == Constants.BillType.PRE_ORDER.getValue()) {// 预订单
            if (!AllRights.getInstance().hasRight(RightId.BILL_10.getId())) {
                Toast.makeText(context, "您没有查看该单据的权限", Toast.LENGTH_SHORT).show();
                return null;
            }
            intent = new Intent(context, PreOrderBillActivity.class);
            intent.putExtra("intentType", IntentType.BillSummary.getValue());
        } else if (billTypeInt == Constants.BillType.PAY_ADVANCE.getValue()) {// 预付款
            if (!AllRights.getInstance().hasRight(RightId.BILL_12.getId())) {
                Toast.makeText(context, "您没有查看该单据的权限", Toast.LENGTH_SHORT).show();
                return null;
            }
            intent = new Intent(context, PayAdvanceActivity.class);
            intent.putExtra("fromType", 3);
            intent.putExtra("intentType", IntentType.BillSummary.getValue());
        } else if (billTypeInt == Constants.BillType.MOVE.getValue()) {// 损耗单 没有跳转

        } else if (billTypeInt == Constants.BillType.PURCHASE_ORDER.getValue()) {// 收货单
            if (!AllRights.getInstance().hasRight(RightId.BILL_13.getId())) {
                Toast.makeText(context, "您没有查看该单据的权限", Toast.LENGTH_SHORT).show();
                return null;
            }
            // When a ToPurchase callback is given, the purchase bill is opened by the caller's own
            // handler and no intent is returned. Without a callback it falls through with the
            // bare Intent(), and null is returned below.
            if (toPurchase != null) {
                // The caller's handler receives the bill id and the int type directly, so the
                // purchase screen is opened outside this method.
                toPurchase.toPurchase(lid, billTypeInt);
                return null;
            }
        }
        // Types with no branch of their own, and the COST_AGREE and MOVE branches, reach here with
        // the bare Intent() made above, which has no target component. Null is returned for it,
        // so callers start nothing.
        if (intent.getComponent() == null) {
            return null;
        }
        // Only intents with a target reach this point. lid and the int bill type are the two
        // extras shared by every bill screen, and the caller adds any flags before starting it.
        intent.putExtra("lid", lid);
        intent.putExtra("billType", billTypeInt);
        return intent;
    }


    /**
     * 消息中心列表  channelId 是否可点击
     *
     * @param channelId 渠道id
     * @return 是否可点击
     */
    public static boolean isChannelClickable(int channelId) {
        boolean isClickable = false;
        // The true cases are exactly the channels onChannelClicked has a branch for. A channel
        // added there also needs a case here, or its list item will not respond.
        switch (channelId) {
            case 4:// 4应收单通知----
            case 7:// 7退货单待确认通知----
            case 8:// 预警消息通知----
            case 9:// 异常轨迹报警----
            case 10:// 客户联系提醒-----
            case 11:// 费用单提醒-----
            case 12:// 0点-1点交接单通知-----
            case 13:// 资金单确认通知----
            case 14:// 消费者欠款通知----
            case 15:// redis注册数据通知----
                // 收货消息需要订单参数
            case 23:
            case 24:// 客户认证-----
            case 25:// 推单9点提醒, 门店九点标签提醒-----
            case 28:// 门店九点标签提醒---
            case 34:// 打开签到未签退的门店---
                // Cases 4 through 15 and 23 through 34 all fall through to this single assignment.
                isClickable = true;
                break;
            case 5:// 5费用支出提醒-----
            case 6:// 6费用结余提醒-----
            // Channels 5 and 6 are listed only for reference. They share the default path and stay
            // unclickable, like every unlisted id.
            default:
                isClickable = false;
        }
        return isClickable;
    }


}
