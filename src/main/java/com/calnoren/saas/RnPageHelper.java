package com.calnoren.saas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.Consumer;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Opens RN pages from native screens and reads what they hand back (OpenNativeModule
 * backToNativeWithResult sets RESULT_OK with a "resultData" map).
 */
public class RnPageHelper {

    /**
     * From an activity the page opens for a result, which getRnPageResultData then reads; from
     * any other context it opens in a new task.
     */
    public static void jumpRnPage(Context context, String pageName, Bundle params) {
        if (context instanceof Activity) {
            ReactMainActivity.startReactNativePage((Activity) context, pageName, params);
            return;
        }
        Intent intent = new Intent(context, ReactMainActivity.class);
        intent.putExtra(ReactMainActivity.KEY_PAGE_NAME, pageName);
        if (params != null) {
            intent.putExtra(ReactMainActivity.KEY_PARAMS, params);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens a visit-sale order (isOrder) or a visit return order on its RN bill page.
     */
    public static void jumpOrderPage(Context context, boolean isOrder, String billId, String billNo, int logicType, int state) {
        Constants.BillType type = isOrder ? Constants.BillType.ORDER : Constants.BillType.REJECTED_ORDER;
        Bundle bundle = new Bundle();
        bundle.putString("billId", billId);
        bundle.putString("billNo", billNo);
        bundle.putInt("orderBillType", logicType);
        bundle.putInt("state", state);
        jumpRnPage(context, type.getRnBillPage(), bundle);
    }

    /**
     * Opens the customer's bills of one bill type on the type's RN page. Returns false, opening
     * nothing, when the type has no RN page; the caller then opens its native page.
     */
    public static boolean jumpRnSummary(Context context, int billType, Consumer consumer) {
        Constants.BillType type = Constants.getBillTypeByEnumCode(billType);
        // getBillTypeByEnumCode falls back to ORDER for an unknown code: only an exact match counts.
        if (type.getValue() != billType || TextUtils.isEmpty(type.getRnBillPage())) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSummary", true);
        if (consumer != null) {
            bundle.putString("customerId", "" + consumer.getId());
            bundle.putString("customerName", consumer.getName());
        }
        jumpRnPage(context, type.getRnBillPage(), bundle);
        return true;
    }

    /**
     * The data an RN page opened by jumpRnPage handed back, or null for any other result.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> getRnPageResultData(int requestCode, int resultCode, Intent data) {
        if (requestCode != ReactMainActivity.REQUEST_CODE_RN_PAGE || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Serializable result = data.getSerializableExtra("resultData");
        return result instanceof HashMap ? (HashMap<String, Object>) result : null;
    }
}
