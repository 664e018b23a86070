package com.calnoren.saas.base;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.pojo.User;

/**
 * 登录后才做的初始化：友盟统计（appkey、渠道取自清单 meta-data）和崩溃上报的用户信息
 */
public class AppDelayInit {

    /**
     * 友盟是否已初始化，未初始化前统计调用直接忽略
     */
    public static boolean mHasInitUm = false;

    public static synchronized void initCrashInfo() {
        Context context = Utils.getApp();
        if (!mHasInitUm) {
            UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
            CrashReport.initCrashReport(context);
            mHasInitUm = true;
        }
        User user = AppCache.getInstance().getUser();
        if (user != null) {
            CrashReport.setUserId(context, String.valueOf(user.getId()));
            CrashReport.putUserData(context, "cid", String.valueOf(user.getCid()));
        }
    }
}
