/*
 * Wipes locally stored app data. clearCacheWhenChangeCid clears shared preferences and empties a
 * fixed list of database tables. clearAllCache does both of those steps too. It also clears two
 * cache stores and queues deletion of the app's root files on an IO thread. Finally it sends a
 * "clearUserCache" event to the JavaScript side. Callers get no result, and the file deletion may
 * still be running when clearAllCache returns.
 */
package com.calnoren.saas.service;

import android.content.Context;

import cn.caltelio.cache.CacheManager;

import com.blankj.utilcode.util.Utils;
import com.torvenex.rn.SendJsEventModule;
import com.almevio.library.utils.ACache;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.helper.AppFileHelper;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.SharedPreferenceUtil;

/**
 * 清理缓存
 *
 */

public class ClearCache {

    /**
     * Used only for clearing shared preferences; the other stores are reached through singletons
     * or the application object.
     */
    private Context context;

    public ClearCache(Context context) {
        this.context = context;
    }

    /**
     * 企业id变化时，清除缓存
     */
    public void clearCacheWhenChangeCid() {
        //清除sp
        SharedPreferenceUtil.clear(context);
        //清除数据库中信息
        removeDB();
    }

    /**
     * 清除所有缓存
     */
    public void clearAllCache() {
        //清除sp
        SharedPreferenceUtil.clear(context);
        //缓存
        CacheManager.getInstance().clear();
        // This cache is opened on the application from Utils.getApp, not on the stored context;
        // the file deletion queued next runs asynchronously on an IO thread.
        ACache.get(Utils.getApp()).clear();
        //清除文件
        TaskExecutor.ioThread(AppFileHelper::clearRootFile);
        //清除数据库中信息
        removeDB();
        // 清楚RN缓存
        SendJsEventModule.sendEvent("clearUserCache");
    }


    /**
     * Empties each listed table with deleteAll, fetching the DAO session again for every call. The
     * deletes run one after another with no transaction in this method, so an exception partway
     * leaves the earlier tables already emptied. A table not named here survives both clear paths.
     */
    private void removeDB() {
        //清除数据库中信息
        DaoSessionUtil.getDaoSession().getSaleBillDao().deleteAll();
        DaoSessionUtil.getDaoSession().getPayAdvanceDao().deleteAll();
        DaoSessionUtil.getDaoSession().getSaleBillDetailDao().deleteAll();
        DaoSessionUtil.getDaoSession().getConsumerDao().deleteAll();
        DaoSessionUtil.getDaoSession().getGoodsDao().deleteAll();
        DaoSessionUtil.getDaoSession().getSeqDao().deleteAll();
        DaoSessionUtil.getDaoSession().getVisitRecordDao().deleteAll();
        DaoSessionUtil.getDaoSession().getWarehouseDao().deleteAll();
        DaoSessionUtil.getDaoSession().getConsumerPaidBillDetailDao().deleteAll();
        DaoSessionUtil.getDaoSession().getNotificationRecordDao().deleteAll();
        DaoSessionUtil.getDaoSession().getDataTempDao().deleteAll();
        DaoSessionUtil.getDaoSession().getAccountDao().deleteAll();
        DaoSessionUtil.getDaoSession().getMoveBillDao().deleteAll();
        DaoSessionUtil.getDaoSession().getPurchaseBillDao().deleteAll();
        DaoSessionUtil.getDaoSession().getMoveBillDetailDao().deleteAll();
        DaoSessionUtil.getDaoSession().getPurachseBillDetailDao().deleteAll();
        DaoSessionUtil.getDaoSession().getRightDao().deleteAll();
        DaoSessionUtil.getDaoSession().getButtonRightDao().deleteAll();
        DaoSessionUtil.getDaoSession().getStockDao().deleteAll();
        DaoSessionUtil.getDaoSession().getCostPayDao().deleteAll();
        DaoSessionUtil.getDaoSession().getRouteDao().deleteAll();
        DaoSessionUtil.getDaoSession().getGoodsPricePlanDao().deleteAll();
        DaoSessionUtil.getDaoSession().getNewsInfoDao().deleteAll();
        DaoSessionUtil.getDaoSession().getWarningAlertDao().deleteAll();
        DaoSessionUtil.getDaoSession().getStockReportDao().deleteAll();
        DaoSessionUtil.getDaoSession().getStockReportDetailDao().deleteAll();
        DaoSessionUtil.getDaoSession().getCostAgreementDao().deleteAll();
        DaoSessionUtil.getDaoSession().getCostAgreementDetailDao().deleteAll();
        DaoSessionUtil.getDaoSession().getSalePromotionDetailDao().deleteAll();
        DaoSessionUtil.getDaoSession().getPriceStructureTableDao().deleteAll();
        DaoSessionUtil.getDaoSession().getWaterMarkDao().deleteAll();
        DaoSessionUtil.getDaoSession().getEventLogDao().deleteAll();
        // Last table in the sequence; a new entity must be added to this list to be wiped on
        // company change and on full clear.
        DaoSessionUtil.getDaoSession().getReportGoodsDao().deleteAll();
    }
}
