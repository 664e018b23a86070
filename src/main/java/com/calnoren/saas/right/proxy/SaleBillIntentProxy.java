/*
 * Opens a sale-bill screen for the bill type chosen by setType, which must run before goStart
 * because both launch paths read type.getValue(). If goods, consumer and warehouse sync times are
 * all over twelve hours old, a confirm dialog comes first; otherwise the screen opens at once. For
 * order, normal and rejected types, when the company config requires creating bills after a visit,
 * the launch is refused with a toast unless a current signed customer id and name are cached.
 */
package com.calnoren.saas.right.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants.BillType;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;

import java.util.Date;

public class SaleBillIntentProxy extends IntentProxy {
    private BillType type;
    // 是否需要对建单时做校验
    private boolean mNeedCheckCreateBillAfterVisit = false;
    /**
     * Twelve hours in ms is 43,200,000, which fits in an int before it is widened to long.
     */
    private static final long TIME = 12 * 60 * 60 * 1000;


    public void setType(BillType type) {
        this.type = type;
        // The flag is only ever set to true here, so it stays on for this instance even if setType
        // is later called with another type.
        if (type == BillType.ORDER || type == BillType.NORMAL || type == BillType.REJECTED_ORDER || type == BillType.REJECTED) {
            mNeedCheckCreateBillAfterVisit = true;
        }
    }

    @Override
    public void goStart(final Context context, final Class target, final Activity source) {

        // Missing keys fall back to a fixed past timestamp, so data that has never synced counts
        // as stale.
        String lastSyncTimeGoodsStr = SharedPreferenceUtil.getString(context, "last_sync_time_goods", "2016-01-01 00:00:00");
        String lastSyncTimeConsummerStr = SharedPreferenceUtil.getString(context, "last_sync_time_consumer", "2016-01-01 00:00:00");
        String lastSyncTimeWarehouseStr = SharedPreferenceUtil.getString(context, "last_sync_time_warehouse", "2016-01-01 00:00:00");
        Date lastSyncTimeGoods = Utils.parseDateFormat(lastSyncTimeGoodsStr, "yyyy-MM-dd HH:mm:ss");
        Date lastSyncTimeConsummer = Utils.parseDateFormat(lastSyncTimeConsummerStr, "yyyy-MM-dd HH:mm:ss");
        Date lastSyncTimeWarehouse = Utils.parseDateFormat(lastSyncTimeWarehouseStr, "yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        if (lastSyncTimeGoods != null && lastSyncTimeConsummer != null && lastSyncTimeWarehouse != null && (now.getTime() - lastSyncTimeGoods.getTime() > TIME && now.getTime() - lastSyncTimeConsummer.getTime() > TIME && now.getTime() - lastSyncTimeWarehouse.getTime() > TIME)) {
            // The stale-sync confirm path skips the clear-top flag that the direct path applies.
            DialogHelper.showDialog(context, context.getString(R.string.msg_sycn_long_time), view -> {
                // The visit check runs when the user confirms, not when the dialog opens, so the
                // cached customer state is read at that moment.
                if (mNeedCheckCreateBillAfterVisit && AppCache.getInstance().getCompanyConfig().isCreateBillAfterVisit()) {
                    if (AppCache.getInstance().getCurSignedCustomerId() == null ||
                            AppCache.getInstance().getCurSignedCustomerName() == null) {
                        ToastUtils.showShort(R.string.sign_empty);
                        return;
                    }
                }
                Intent intent = new Intent(source, target);
                intent.putExtra("billType", type.getValue());
                context.startActivity(intent);
                source.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            });
        } else {
            // This is the same check as on the confirm path; on failure the method returns with
            // only a toast and nothing is launched.
            if (mNeedCheckCreateBillAfterVisit && AppCache.getInstance().getCompanyConfig().isCreateBillAfterVisit()) {
                if (AppCache.getInstance().getCurSignedCustomerId() == null ||
                        AppCache.getInstance().getCurSignedCustomerName() == null) {
                    ToastUtils.showShort(R.string.sign_empty);
                    return;
                }
            }
            Intent intent = new Intent(context, target);
            intent.putExtra("billType", type.getValue());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            source.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

}
