/*
 * Paged product lookups by type chain through GoodsDao. Each method wraps the type chain as the
 * query text of a Goods probe. It then passes start, with the fixed page size, to a different DAO
 * query.
 */
package com.calnoren.saas.service;

import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.pojo.server.Goods;

import java.util.List;

public class GoodService {
    private GoodsDao goodsDao;

    private static GoodService instance;

    private GoodService() {
        this.goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
    }

    /**
     * The instance is created lazily on first use, together with its GoodsDao.
     */
    public static GoodService getInstance() {
        if (instance == null) {
            instance = new GoodService();
        }
        return instance;
    }

    public List<Goods> getGoodList_noTaste_tasteParent(String typeChain, int start) {
        Goods goods = new Goods();
        goods.setQueryText(typeChain);
        // The page size is always Constants.Paging.GOOD_PAGE_SIZE, so callers page through results
        // by changing start.
        return this.goodsDao.getByTypeIdOnlyParent(goods, start, Constants.Paging.GOOD_PAGE_SIZE);
    }


    public List getGoodList_noTaste_tasteChild(String typeChain, int start) {
        Goods goods = new Goods();
        goods.setQueryText(typeChain);
        return this.goodsDao.getSubOrNormalByTypeId(goods, start, Constants.Paging.GOOD_PAGE_SIZE);
    }

    public List getGoodList_stockCount(String typeChain, int start) {
        Goods goods = new Goods();
        goods.setQueryText(typeChain);
        return this.goodsDao.getByTypeId(goods, start, Constants.Paging.GOOD_PAGE_SIZE);
    }
}
