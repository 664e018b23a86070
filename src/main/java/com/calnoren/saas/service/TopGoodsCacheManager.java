/*
 * Keeps one hot-goods list per bill type in the shared CacheManager, tagged with the query key it
 * was fetched for. save stores the list under billType and replaces whatever key was there. load
 * returns the list only when the stored key matches the one asked for; on a mismatch it deletes
 * the entry, so the next save starts fresh. The single instance holds a memory-only option with a
 * one-hour lifetime, which is applied when an existing entry is rewritten.
 */
package com.calnoren.saas.service;

import cn.caltelio.cache.CacheManager;
import cn.caltelio.cache.CacheOption;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.pojo.server.Goods;

import java.io.Serializable;
import java.util.List;

/**
 * 热销商品缓存管理器类
 */
public class TopGoodsCacheManager {
    /**
     * Created lazily by getInstance, where the double null check means the lock is taken only
     * while the instance is still missing.
     */
    private static TopGoodsCacheManager instance;

    private CacheOption cacheOption = null;

    private TopGoodsCacheManager() {
        initCacheOption();
    }

    private void initCacheOption() {
        // 缓存3600秒
        cacheOption = new CacheOption.Builder().cacheDisk(false).cacheMemory(true)
                .cacheMemoryTime(60 * 60 * 1000).build();
    }

    public static TopGoodsCacheManager getInstance() {
        if (instance == null) {
            synchronized (TopGoodsCacheManager.class) {
                if (instance == null) {
                    instance = new TopGoodsCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 缓存top商品列表
     * 
     * @param billType
     *            单据类型
     * @param key
     *            商品列表查询参数拼接
     * @param goodsList
     *            商品列表
     */
    public void save(String billType, String key, List<Goods> goodsList) {
        // A blank bill type or key makes the call a no-op, so nothing is ever stored under an
        // empty cache key.
        if (StringUtils.isEmpty(billType)
                || StringUtils.isEmpty(key)) {
            return;
        }
        if (cacheOption == null) {
            initCacheOption();
        }
        // The loaded entry decides the branch. With no entry, or one without a key, a new entry is
        // saved. With the same key, the existing object is kept and its list swapped. With a
        // different key, a replacement is built: e.g. key "a" stored and a save with "b" replaces
        // both key and list.
        BillHotGoods billHotGoods = (BillHotGoods) CacheManager.getInstance().load(billType);
        if (billHotGoods == null || StringUtils.isEmpty(billHotGoods.key)) {
            CacheManager.getInstance().save(billType, new BillHotGoods(key, goodsList));
        } else {
            if (key.equals(billHotGoods.key)) {
                billHotGoods.goodsList = goodsList;
            } else {
                billHotGoods = new BillHotGoods(key, goodsList);
            }
            CacheManager.getInstance().save(billType, billHotGoods, cacheOption);
        }
    }

    /**
     * 根据billType和商品列表查询参数拼接获取热销商品列表
     * 
     * @param billType
     *            单据类型
     * @param key
     *            商品列表查询参数拼接
     */
    public List<Goods> load(String billType, String key) {
        if (StringUtils.isEmpty(billType)
                || StringUtils.isEmpty(key)) {
            return null;
        }
        BillHotGoods billHotGoods = (BillHotGoods) CacheManager.getInstance().load(billType);
        if (billHotGoods == null) {
            return null;
        }
        // A stale key, e.g. "p1" stored but "p2" asked for, returns null and also evicts the bill
        // type's entry.
        if (key.equals(billHotGoods.key)) {
            return billHotGoods.goodsList;
        } else {
            remove(billType);
        }
        return null;
    }

    /**
     * 根据billType单据类型移除对应的缓存
     * 
     * @param billType
     */
    public void remove(String billType) {
        if (StringUtils.isEmpty(billType)) {
            return;
        }
        CacheManager.getInstance().delete(billType);
    }

    /**
     * 记录单据热销商品的类
     */
    private static class BillHotGoods implements Serializable {
        /**
         * The query-parameter string the list was fetched for, compared with equals in both save
         * and load.
         */
        public String key;

        public List<Goods> goodsList;

        public BillHotGoods(String key, List<Goods> goodsList) {
            this.key = key;
            this.goodsList = goodsList;
        }
    }
}
