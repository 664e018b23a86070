package com.calnoren.saas.commons;

import android.content.Context;

import com.calnoren.saas.MainApplication;
import com.calnoren.saas.dao.DaoMaster;
import com.calnoren.saas.dao.DaoSession;

/**
 * 本地数据库的唯一入口：打开数据库（DaoMaster 负责建表和升级）并提供 DaoSession。
 * MainApplication 启动时调用 init(Context) 打开数据库；未初始化时第一次 getDaoSession 也会用应用的 Context 打开。
 */
public class DaoSessionUtil {

    /** 数据库文件名，上传日志时也按这个名字取库文件 */
    public static final String DB_NAME = "zp_saas_pro.db";

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public static synchronized void init(Context context) {
        if (daoMaster != null) {
            daoMaster.getDatabase().close();
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            init(MainApplication.getContext());
        }
        return daoSession;
    }
}
