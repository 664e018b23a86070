package com.calnoren.saas.mvp;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;

import io.reactivex.disposables.CompositeDisposable;

/**
 * MVP 数据层基类：应用 Context、本地库会话与 Gson；页面销毁时 Presenter 调用 onDestory 释放
 */
public class IMVPBaseModel {

    protected Context mContext = Utils.getApp();

    protected DaoSession daoSession = DaoSessionUtil.getDaoSession();

    protected Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void onDestory() {
        mCompositeDisposable.clear();
    }
}
