/*
 * Opens the today-summary screen, first pushing offline sale bills when any exist. goStart stores
 * the context and source activity in fields that the dialog helpers read later. With offline bills
 * and a network, it starts a background sync and shows a tip whose only button closes it, so the
 * user stays on the source screen. Without a network, or with no offline bills, it opens the
 * summary at once.
 */
package com.calnoren.saas.right.proxy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.service.impl.SyncDataToServerServiceImpl;
import com.calnoren.saas.ui.TodaySummaryActivity;

public class TodaySummaryIntentProxy extends IntentProxy {
    /**
     * Holds the one dialog currently managed; each new dialog dismisses the previous one first.
     */
    private AlertDialog mDialog = null;
    private Context mcontext;
    Activity msourceActivity;


    /**
     * The target argument is ignored; goActivity always opens TodaySummaryActivity.
     */
    public void goStart(Context context, Class target, Activity source) {
        mcontext = context;
        msourceActivity = source;
        if (hasOfflineData()) {
            syncData();
        } else {
            goActivity(context, source);
        }
    }

    private AlertDialog createDialog(final Context context, final Activity source, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(source);
        builder.setMessage(msg);

        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goActivity(context, source);
            }
        });
        return builder.create();
    }

    /**
     * Setting the positive button's listener after show() replaces AlertDialog's own handler. The
     * builder's listener, which would open the summary, never runs, and the dialog does not close
     * by itself; hence the explicit dismiss.
     */
    private void showTip(String msg) {
        dismissDialog(mDialog);
        mDialog = createDialog(mcontext, msourceActivity, msg);
        mDialog.show();
        mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog(mDialog);
            }
        });
    }

    private void showDialog(String msg) {
        dismissDialog(mDialog);
        mDialog = createDialog(mcontext, msourceActivity, msg);
        // The dialog is built and stored even when the source is null or finishing, but it is
        // shown only when the source exists and is not finishing.
        if (msourceActivity != null && !msourceActivity.isFinishing()) {
            mDialog.show();
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mcontext, R.color.titleback));
            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mcontext, R.color.titleback));
        }
    }

    /**
     * Null-safe; a dialog that is not showing is left alone.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void goActivity(Context context, Activity source) {
        Intent intent = new Intent(source, TodaySummaryActivity.class);
        context.startActivity(intent);
        source.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    // 无网络时直接进入今日汇总，否则后台同步离线单据并弹框提示
    private void syncData() {
        if (!Utils.checkNetWork(mcontext)) {
            goActivity(mcontext, msourceActivity);
            dismissDialog(mDialog);
        } else {
            // 开始后台同步单据服务
            SyncDataToServerServiceImpl synService = new SyncDataToServerServiceImpl(mcontext);
            synService.start();
            showTip(mcontext.getString(R.string.msg_post_offlinedate));
        }
    }

    private boolean hasOfflineData() {
        // True when the sale-bill DAO reports at least one offline bill.
        return DaoSessionUtil.getDaoSession().getSaleBillDao().getOfflineSaleBillCount() > 0;
    }


}
