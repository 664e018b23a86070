/*
 * Opens one of the attendance screens for the right chosen at construction. The check-in right
 * first posts a request for the user's attendance group info. It opens the target activity only
 * when that response succeeds, passing the returned data along. Every other listed right opens the
 * target directly with its own right id and a title extra. mIsLoading stops a second check-in tap
 * from posting again while a request is pending. Each opening uses the same slide-left transition
 * on the source activity.
 */
package com.calnoren.saas.right.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.right.AllRights;

import java.util.Map;

import okhttp3.Call;

public class AttendanceManageIntentProxy extends IntentProxy {

    /**
     * Fixed per instance, so one proxy always serves the same attendance entry; goStart switches
     * on it.
     */
    private AllRights.RightId rightId;

    /**
     * Set just before the group-info request and cleared in both onError and onResponseBack; while
     * it is set, a repeat check-in call returns at once.
     */
    private boolean mIsLoading = false;

    public AttendanceManageIntentProxy(AllRights.RightId rightId) {
        this.rightId = rightId;
    }

    @Override
    public void goStart(final Context context, final Class targetActivity, final Activity sourceActivity) {
        Intent intent;
        switch (rightId) {
            case ATTENDANCE_CHECK:
                // 考勤打卡
                if (mIsLoading) {
                    return;
                }
                mIsLoading = true;
                // The request carries no parameters; the screen opens later, on the callback, not
                // in this call.
                HttpUtils.post(Api.ACTION.GETUSERATTENDANCEGROUPINFO, (Map) null, new MainCallBack() {
                    @Override
                    public void onError(Call call, Exception e) {
                        mIsLoading = false;
                        // Any transport failure shows the empty-group message, not the exception's
                        // detail.
                        Toast.makeText(context, R.string.attendance_group_empty, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponseBack(ResultRsp rsp) {
                        mIsLoading = false;
                        // Only a successful result opens the screen; otherwise the server's info
                        // text is shown as a toast.
                        if (rsp.isResult()) {
                            Intent intentTmp = new Intent(context, targetActivity);
                            intentTmp.putExtra("intentType", Constants.IntentType.BillDeliver.getValue());
                            // The returned data is handed over as its toString form under "data",
                            // so the receiving screen must parse it back.
                            intentTmp.putExtra("data", rsp.getRetData().toString());
                            intentTmp.putExtra("rightId", AllRights.RightId.ATTENDANCE_CHECK);
                            context.startActivity(intentTmp);
                            sourceActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            Toast.makeText(context, rsp.getInfo(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Returns rather than breaks, since the activity start for this case happens in
                // the callback.
                return;
            case ATTENDANCE_MY:
                // 我的考勤
                intent = new Intent(context, targetActivity);
                intent.putExtra("rightId", AllRights.RightId.ATTENDANCE_MY);
                intent.putExtra("title", "我的考勤");
                context.startActivity(intent);
                sourceActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case ATTENDANCE_APPROVAL:
                // 考勤审批
                intent = new Intent(context, targetActivity);
                intent.putExtra("rightId", AllRights.RightId.ATTENDANCE_APPROVAL);
                intent.putExtra("title", "考勤审批");
                context.startActivity(intent);
                sourceActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case ATTENDANCE_STAT:
                // 考勤统计
                intent = new Intent(context, targetActivity);
                intent.putExtra("rightId", AllRights.RightId.ATTENDANCE_STAT);
                intent.putExtra("title", "考勤统计");
                context.startActivity(intent);
                sourceActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case ATTENDANCE_LEAVE:
                // 考勤请假
                intent = new Intent(context, targetActivity);
                intent.putExtra("rightId", AllRights.RightId.ATTENDANCE_LEAVE);
                intent.putExtra("title", "考勤请假");
                context.startActivity(intent);
                sourceActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            // Rights not listed above do nothing.
            default:
                break;
        }

    }
}
