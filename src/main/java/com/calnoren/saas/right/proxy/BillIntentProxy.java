/*
 * Opens a bill screen, warning first when synced data looks stale. goStart reads the last sync
 * times for goods, consumers and warehouses from shared preferences. If all three are over twelve
 * hours old, it builds a confirm dialog through intidialog and shows it; otherwise it launches the
 * target at once. Both launch paths go through putIntentData.
 */
package com.calnoren.saas.right.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.ui.MoveBillActivity;

import java.util.Date;

public class BillIntentProxy extends IntentProxy {
    /**
     * Sent as the billType extra, but only to the move-bill screen; it stays 0 unless setBillType
     * ran before goStart.
     */
    private int billType;

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, which is twelve hours; the l suffix makes the product
     * long.
     */
    private static final Long TIME = 12 * 60 * 60 * 1000l;


    @Override
    public void goStart(final Context context, final Class target, final Activity source) {

        // A missing key falls back to a fixed past timestamp, so a device that has never synced
        // counts as stale.
        String lastSyncTimeGoodsStr = SharedPreferenceUtil.getString(context, "last_sync_time_goods", "2016-01-01 00:00:00");
        String lastSyncTimeConsummerStr = SharedPreferenceUtil.getString(context, "last_sync_time_consumer", "2016-01-01 00:00:00");
        String lastSyncTimeWarehouseStr = SharedPreferenceUtil.getString(context, "last_sync_time_warehouse", "2016-01-01 00:00:00");
        Date lastSyncTimeGoods = Utils.parseDateFormat(lastSyncTimeGoodsStr, "yyyy-MM-dd HH:mm:ss");
        Date lastSyncTimeConsummer = Utils.parseDateFormat(lastSyncTimeConsummerStr, "yyyy-MM-dd HH:mm:ss");
        Date lastSyncTimeWarehouse = Utils.parseDateFormat(lastSyncTimeWarehouseStr, "yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        // The dialog appears only if all three dates parse and each is over twelve hours old. For
        // example, goods and consumers 13 h old but warehouse 2 h old launches directly. Any date
        // that fails to parse also launches directly.
        if (lastSyncTimeGoods != null && lastSyncTimeConsummer != null && lastSyncTimeWarehouse != null && (now.getTime() - lastSyncTimeGoods.getTime() > TIME && now.getTime() - lastSyncTimeConsummer.getTime() > TIME && now.getTime() - lastSyncTimeWarehouse.getTime() > TIME)) {
            intidialog(context, source, target);
            dialog.show();
            // getButton is read only after show(), because AlertDialog creates its buttons when it
            // is shown.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.titleback));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.titleback));
        } else {
            Intent intent = new Intent(context, target);
            putIntentData(intent, target);
            context.startActivity(intent);
            source.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    private void intidialog(final Context context, final Activity source, final Class target) {
        builder = new AlertDialog.Builder(source);
        builder.setMessage(R.string.msg_sycn_long_time);

        // Cancel does nothing beyond the dialog's default dismissal, which leaves the user on the
        // source screen.
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(source, target);
                putIntentData(intent, target);
                context.startActivity(intent);
                source.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        dialog = builder.create();
    }

    private void putIntentData(Intent intent, Class target) {
        if (MoveBillActivity.class.getName().equals(target.getName())) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("billType", billType);
        }
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }
}
