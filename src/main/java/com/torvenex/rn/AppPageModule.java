/*
 * Exposes native navigation to React Native JavaScript under the module name AppPageModule. Each
 * bridged method first reads the current activity and stops when there is none. Only
 * openBillDetail reports that case, by rejecting its promise. The methods then hand off to an
 * intent proxy or to a helper that starts a scan or device screen, or they build an Intent
 * themselves. Bill detail pages are resolved by looking up the caller's type string in the
 * router's activity table and starting the matching class with summary extras and the bill id.
 */
package com.torvenex.rn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.caltelio.router.AptHub;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.torvenex.util.StringUtils;
import com.calnoren.saas.ReactOnActivityResultHelper;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.mvp.visit.CustomerVisitActivity;
import com.calnoren.saas.mvp.visitplan.VisitPlanActivity;
import com.calnoren.saas.mvp.workcheck.WorkCheckActivity;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.proxy.AttendanceManageIntentProxy;
import com.calnoren.saas.right.proxy.VisitConsumerIntentProxy;
import com.calnoren.saas.ui.SaleManVisitOrderActivity;

public class AppPageModule extends BaseModule {
    public AppPageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AppPageModule";
    }

    /**
     * Does nothing when no activity is in the foreground.
     */
    private void startActivity(Class clazz){
        Activity mCurActivity = getCurrentActivity();
        if(mCurActivity != null) {
            Intent intent = new Intent(mCurActivity, clazz);
            mCurActivity.startActivity(intent);
        }

    }

    @ReactMethod
    public void visitPage(String customerId, String routeId){
        // An empty customerId stops the call with no feedback. routeId is not checked and is
        // passed on with the customer id.
        if(getCurrentActivity() == null || TextUtils.isEmpty(customerId)) return;
        VisitConsumerIntentProxy visitConsumerIntentProxy   = new VisitConsumerIntentProxy();
        visitConsumerIntentProxy.setCustomerId(customerId, routeId);
        visitConsumerIntentProxy.goStart(getCurrentActivity(), CustomerVisitActivity.class, getCurrentActivity());

    }

    @ReactMethod
    public void visitHistoryPage(String customerId, String customerName){
        Activity mActivity = getCurrentActivity();
        if(mActivity == null || TextUtils.isEmpty(customerId)) return;
        // The string id is converted with Utils.parseLong before the history screen opens.
        SaleManVisitOrderActivity.openHistory(mActivity, Utils.parseLong(customerId), customerName);
    }

    @ReactMethod
    public void visitTaskPage(String routeName){
        if(getCurrentActivity() == null) return;
        VisitConsumerIntentProxy visitRouteIntentProxy   = new VisitConsumerIntentProxy();
        visitRouteIntentProxy.goStart(getCurrentActivity(), VisitPlanActivity.class, getCurrentActivity());
    }

    @ReactMethod
    public void blueDeviceList(){
        if(getCurrentActivity() == null) return;
        ReactOnActivityResultHelper.startBlueDevice(getCurrentActivity());
    }
    @ReactMethod
    public void scanLoginPage(Promise callBack){
        if(getCurrentActivity() == null) return;
        if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // The promise is stored in a static field of the helper rather than passed to the
            // call. That field holds one value, so a later scanLoginPage call replaces the earlier
            // promise.
            ReactOnActivityResultHelper.mTempScanCodeBack = callBack;
            CameraHelper.startScanActivity(getCurrentActivity());
        } else {
            String[] mPermissionList = new String[]{Manifest.permission.CAMERA};
            // Permission is requested with request code 0 and the promise is rejected at once with
            // E_PERMISSION. JS has to call again after the user grants access.
            ActivityCompat.requestPermissions(getCurrentActivity(), mPermissionList, 0);
            callBack.reject("E_PERMISSION", "Camera permission not granted");
        }

    }
    @ReactMethod
    public void scanCode(Promise callBack){
        if(getCurrentActivity() == null) return;
        if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Unlike scanLoginPage, this passes the promise straight to the helper call.
            ReactOnActivityResultHelper.startScanCodeActivity(getCurrentActivity(), callBack);
        } else {
            String[] mPermissionList = new String[]{Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(getCurrentActivity(), mPermissionList, 0);
            callBack.reject("E_PERMISSION", "Camera permission not granted");
        }
    }

    @ReactMethod
    public void attendancePage(String type){
        // Logs the raw type before any check, including when no activity is present.
        LogUtils.e(type);
        if(getCurrentActivity() == null) return;
        // Stays null when type matches none of the five labels. In that case nothing opens and
        // nothing is reported back.
        AttendanceManageIntentProxy intentProxy = null;
        if("考勤打卡".equals(type)){
            intentProxy   = new AttendanceManageIntentProxy(AllRights.RightId.ATTENDANCE_CHECK);
        }else if("我的考勤".equals(type)){
            intentProxy   = new AttendanceManageIntentProxy(AllRights.RightId.ATTENDANCE_MY);
        }else if("考勤统计".equals(type)){
            intentProxy   = new AttendanceManageIntentProxy(AllRights.RightId.ATTENDANCE_STAT);
        }else if("考勤请假".equals(type)){
            intentProxy   = new AttendanceManageIntentProxy(AllRights.RightId.ATTENDANCE_LEAVE);
        }else if("考勤审批".equals(type)){
            intentProxy   = new AttendanceManageIntentProxy(AllRights.RightId.ATTENDANCE_APPROVAL);
        }

        if(intentProxy != null) {
            intentProxy.goStart(getCurrentActivity(), WorkCheckActivity.class, getCurrentActivity());
        }

    }

    @ReactMethod
    public void openBillDetail(String type, ReadableMap param, Promise promise) {
        Activity mActivity = getCurrentActivity();
        // Checks run in this order: activity, type, param, billId, then page lookup. Each failure
        // rejects with its own code and stops.
        if (mActivity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity");
            return;
        }

        if (StringUtils.isEmpty(type)) {
            promise.reject("E_INVALID_PARAM", "Empty type");
            return;
        }

        if (param == null) {
            promise.reject("E_INVALID_PARAM", "Missing param");
            return;
        }

        // billId is read as an int and widened to long. For example, 0 or -5 fails the next check,
        // shows a toast and rejects with E_INVALID_PARAM.
        long orderId = param.getInt("billId");
        if (orderId <= 0) {
            ToastUtils.showShort("单据参数异常");
            promise.reject("E_INVALID_PARAM", "Invalid billId");
            return;
        }

        Intent intent = getBillDetailsIntent(mActivity, type);
        if (intent == null) {
            ToastUtils.showShort("界面不存在");
            promise.reject("E_NO_PAGE", "Page not found");
            return;
        }

        // The id is carried under the extra key lid.
        intent.putExtra("lid", orderId);
        mActivity.startActivity(intent);
        // Resolves as soon as the activity launch has been requested, not when the detail page
        // closes.
        promise.resolve(null);
    }

    private Intent getBillDetailsIntent(Context context, String type) {
        // type must match a key in the router's activity table exactly. An unknown key yields
        // null, which the caller reports as E_NO_PAGE.
        Class clazz = AptHub.sActivityTable.get(type);
        if (clazz == null) {
            return null;
        }

        Intent intent = new Intent(context, clazz);
        // Every detail intent is marked as a bill summary, with isSummary true and fromType 3,
        // whatever the type.
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra("isSummary", true);
        intent.putExtra("fromType", 3);
        return intent;
    }
}
