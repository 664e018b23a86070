/*
 * Abstract base giving sync subclasses the DAOs for consumers, goods, warehouses, accounts, price
 * plans and routes. Each getter goes through getDaoSession, which returns the shared session from
 * DaoSessionUtil without reading its Context argument, so a subclass overriding getDaoSession
 * changes the session behind every getter.
 */
package com.calnoren.saas.service;

import android.content.Context;

import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.GoodsPricePlanDao;
import com.calnoren.saas.dao.RouteDao;
import com.calnoren.saas.dao.WarehouseDao;

public abstract class SyncDataService {
	protected DaoSession getDaoSession(Context context) {
		return DaoSessionUtil.getDaoSession();
	}

	protected ConsumerDao getConsumerDao(Context context) {
		return getDaoSession(context).getConsumerDao();
	}

	protected GoodsDao getGoodsDao(Context context) {
		return getDaoSession(context).getGoodsDao();
	}

	protected WarehouseDao getWarehouseDao(Context context) {
		return getDaoSession(context).getWarehouseDao();
	}

	protected AccountDao getAccountDao(Context context) {
		return getDaoSession(context).getAccountDao();
	}

	protected GoodsPricePlanDao getGoodsPricePlanDao(Context context) {
		return getDaoSession(context).getGoodsPricePlanDao();
	}

	protected RouteDao getRouteDao(Context context) {
		return getDaoSession(context).getRouteDao();
	}
}
