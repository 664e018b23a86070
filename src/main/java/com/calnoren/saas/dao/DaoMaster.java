/*
 * Builds and migrates the app's local SQLite schema through greenDAO. SQLiteOpenHelper compares
 * the stored database version with SCHEMA_VERSION. It calls onCreate for a new file, which creates
 * every entity table, or onUpgrade for an older one. DevOpenHelper's onUpgrade first creates any
 * missing tables, then applies column changes in version blocks and resets some stored sync times
 * through SharedPreferenceUtil. A DaoMaster built on an open database registers the DAO classes,
 * and each session it hands out shares that registered config map.
 */
package com.calnoren.saas.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.dao.task.SqlTask1076;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Handed to SQLiteOpenHelper as the database version; raising it makes existing installs run
	 * onUpgrade with their stored number as oldVersion, so a database at 1084 runs only the block
	 * for versions below 1086.
	 */
	public static final int SCHEMA_VERSION = 1086;
	private static final String TAG = "DaoMaster";
	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		// All table creations share one try, so an exception from one DAO is logged and the tables
		// listed after it are not created in this call.
		try {
			RightDao.createTable(db, ifNotExists);
			SaleBillDao.createTable(db, ifNotExists);
			ButtonRightDao.createTable(db, ifNotExists);
			PayAdvanceDao.createTable(db, ifNotExists);
			SaleBillDetailDao.createTable(db, ifNotExists);
			ConsumerDao.createTable(db, ifNotExists);
			GoodsDao.createTable(db, ifNotExists);
			ReportGoodsDao.createTable(db, ifNotExists);
			EventLogDao.createTable(db, ifNotExists);
			SeqDao.createTable(db, ifNotExists);
			VisitRecordDao.createTable(db, ifNotExists);
			WarehouseDao.createTable(db, ifNotExists);
			ConsumerPaidBillDetailDao.createTable(db, ifNotExists);
			NotificationRecordDao.createTable(db, ifNotExists);
			DataTempDao.createTable(db, ifNotExists);
			MoveBillDao.createTable(db, ifNotExists);
			PurchaseBillDao.createTable(db, ifNotExists);
			MoveBillDetailDao.createTable(db, ifNotExists);
			PurachseBillDetailDao.createTable(db, ifNotExists);
			AccountDao.createTable(db, ifNotExists);
			StockDao.createTable(db, ifNotExists);
			CostPayDao.createTable(db, ifNotExists);
			RouteDao.createTable(db, ifNotExists);
			GoodsPricePlanDao.createTable(db, ifNotExists);
			NewsInfoDao.createTable(db, ifNotExists);
			WarningAlertDao.createTable(db, ifNotExists);
			StockReportDao.createTable(db, ifNotExists);
			StockReportDetailDao.createTable(db, ifNotExists);
			CostAgreementDao.createTable(db, ifNotExists);
			CostAgreementDetailDao.createTable(db, ifNotExists);
			SalePromotionDetailDao.createTable(db, ifNotExists);
			PriceStructureTableDao.createTable(db, ifNotExists);
			WaterMarkDao.createTable(db, ifNotExists);
			PositionDao.createTable(db, ifNotExists);
			GoodsMaterialDao.createTable(db, ifNotExists);
		} catch (Exception e) {
			Log.e(TAG, "error = " + e.getMessage());
		}
	}

	/**
	 * Fixes the version passed to SQLiteOpenHelper and supplies onCreate; subclasses decide how
	 * onUpgrade migrates an older file.
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
			Log.e(TAG, "Creating OpenHelper,sqlite version :" + SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.e(TAG, "Creating tables for schema version :" + SCHEMA_VERSION);
			// Runs only for a file with no tables yet, so IF NOT EXISTS is not used; new installs
			// never pass through the version blocks in onUpgrade, so their columns come solely
			// from each DAO's createTable.
			createAllTables(db, false);
		}
	}

	/**
	 * Each registerDaoClass call adds a DaoConfig for that DAO to daoConfigMap; a DAO not
	 * registered here is not available from sessions built by newSession.
	 */
	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(SaleBillDao.class);
		registerDaoClass(PayAdvanceDao.class);
		registerDaoClass(SaleBillDetailDao.class);
		registerDaoClass(ConsumerDao.class);
		registerDaoClass(GoodsDao.class);
		registerDaoClass(ReportGoodsDao.class);
		registerDaoClass(SeqDao.class);
		registerDaoClass(EventLogDao.class);
		registerDaoClass(VisitRecordDao.class);
		registerDaoClass(WarehouseDao.class);
		registerDaoClass(ConsumerPaidBillDetailDao.class);
		registerDaoClass(NotificationRecordDao.class);
		registerDaoClass(DataTempDao.class);
		registerDaoClass(AccountDao.class);
		registerDaoClass(MoveBillDao.class);
		registerDaoClass(PurchaseBillDao.class);
		registerDaoClass(PurachseBillDetailDao.class);
		registerDaoClass(MoveBillDetailDao.class);
		registerDaoClass(RightDao.class);
		registerDaoClass(ButtonRightDao.class);
		registerDaoClass(StockDao.class);
		registerDaoClass(CostPayDao.class);
		registerDaoClass(RouteDao.class);
		registerDaoClass(GoodsPricePlanDao.class);
		registerDaoClass(NewsInfoDao.class);
		registerDaoClass(WarningAlertDao.class);
		registerDaoClass(StockReportDao.class);
		registerDaoClass(StockReportDetailDao.class);
		registerDaoClass(CostAgreementDao.class);
		registerDaoClass(CostAgreementDetailDao.class);
		registerDaoClass(SalePromotionDetailDao.class);
		registerDaoClass(PriceStructureTableDao.class);
		registerDaoClass(WaterMarkDao.class);
		registerDaoClass(PositionDao.class);
		registerDaoClass(GoodsMaterialDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Session scope makes the session cache entities by key, so loading the same row twice
		// within one session returns the same object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	/**
	 * Migrates in place instead of dropping tables, so rows from the older schema survive
	 * upgrades.
	 */
	public static class DevOpenHelper extends OpenHelper {

		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i(TAG, "Upgrading schema from " + oldVersion + " to " + newVersion);
			// Creating with IF NOT EXISTS first adds tables that the older schema lacked, in the
			// shape their createTable declares; any ALTER below that then targets an existing
			// column fails as a duplicate, and doExecSQL only logs it.
			createAllTables(db, true);

			// Each block runs when the old version is below its number, so an install upgrading
			// from 1066 or earlier runs every block in ascending order; new blocks go at the end
			// with the next version.
			if (oldVersion<1067) {
				// MainApplication may hand back no context during an upgrade, so the preference
				// write is skipped rather than failing; the same guard wraps every preference
				// change in this method.
				if (MainApplication.getContext()!=null) {
					SharedPreferenceUtil.putString(MainApplication.getContext(), "last_sync_time_warehouse", "2016-01-01 00:00:00");
				}
				doExecSQL(db, "ALTER TABLE T_WAREHOUSE ADD COLUMN NEGATIVESTOCKMERGE INTEGER");//允许是负数,同时表示允许合并
				doExecSQL(db, "ALTER TABLE T_DOC_CONSUMER ADD COLUMN MAXDEBTAMOUNT TEXT");//客户最大欠款限额
				
			}
			
			if (oldVersion<1068) {
				doExecSQL(db, "ALTER TABLE T_COST_PAY ADD COLUMN ACCOUNTID INTEGER");//账户id
			}

			if (oldVersion<1074) {
				doExecSQL(db, "ALTER TABLE T_SALE_PROMOTION_DETAIL ADD COLUMN PROMOTIONPRICETYPE INTEGER");//价格类型
				if (MainApplication.getContext()!=null) {
					SharedPreferenceUtil.putString(MainApplication.getContext(), "last_sync_time_consumer", "2016-01-01 00:00:00");
				}
				doExecSQL(db, "ALTER TABLE T_DOC_CONSUMER ADD COLUMN OPENWECHAT TEXT");//是否开启微信
			}
			if (oldVersion<1075) {
				doExecSQL(db, "ALTER TABLE T_SALE_PROMOTION_DETAIL ADD COLUMN promotionType INTEGER");//促销类型
				doExecSQL(db, "ALTER TABLE T_SALE_PROMOTION_DETAIL ADD COLUMN ruleId INTEGER");//促销规则id
				doExecSQL(db, "ALTER TABLE T_SALE_PROMOTION_DETAIL ADD COLUMN promotionName TEXT");//促销规则名称
				doExecSQL(db, "ALTER TABLE T_SALEBILL ADD COLUMN billFrom TEXT");//客户端from

				doExecSQL(db, "ALTER TABLE T_POINTS ADD COLUMN expandData TEXT");//积分流水
			}
			if (oldVersion<1076) {
				// Runs inline: the rows are read, the table rebuilt and the rows written back
				// before the later blocks.
				new SqlTask1076(db).start();
			}
			
			if (oldVersion<1077) {
				doExecSQL(db, "ALTER TABLE T_CONSUMER_VISIT_RECORD ADD COLUMN visitTaskDetailId TEXT");//拜访单据任务明细id
			}
			
			if (oldVersion<1078) {
				doExecSQL(db, "ALTER TABLE T_DOC_GOODS ADD COLUMN picture1 TEXT");
				doExecSQL(db, "ALTER TABLE T_DOC_GOODS ADD COLUMN picture2 TEXT");
				doExecSQL(db, "ALTER TABLE T_DOC_GOODS ADD COLUMN picture3 TEXT");
				
				if (MainApplication.getContext()!=null) {
					SharedPreferenceUtil.putString(MainApplication.getContext(), "last_sync_time_goods", "2016-01-01 00:00:00");
				}
				
			}
			
			if (oldVersion<1079) {//新增微信金额和支付结果
				doExecSQL(db, "ALTER TABLE T_SALEBILL ADD COLUMN wechatAccountId TEXT");//微信
				doExecSQL(db, "ALTER TABLE T_SALEBILL ADD COLUMN wechatAccountName TEXT");//微信
				// SQLite reads NUMERIC(10,2) only for its NUMERIC affinity; the precision and
				// scale are not enforced.
				doExecSQL(db, "ALTER TABLE T_SALEBILL ADD COLUMN wechatAmount NUMERIC(10,2)");//微信
				doExecSQL(db, "ALTER TABLE T_SALEBILL ADD COLUMN useRedEnvelopeAmount NUMERIC(10,2)");//微信

				doExecSQL(db, "ALTER TABLE T_SALEBILL ADD COLUMN payMode INTEGER");
				doExecSQL(db, "ALTER TABLE T_SALEBILL ADD COLUMN payResult INTEGER");

				
			}
			
			if (oldVersion<1080) {
				doExecSQL(db, "ALTER TABLE T_SALEBILLDETAIL ADD COLUMN productionDateSource INTEGER");//生产日期来源
				doExecSQL(db, "ALTER TABLE T_SALEBILLDETAIL ADD COLUMN parentId INTEGER");

			}
			
			if (oldVersion<1081) {
				doExecSQL(db, "ALTER TABLE T_SALEBILLDETAIL ADD COLUMN guidePrice NUMERIC(10,4)");//新增指导价
				doExecSQL(db, "ALTER TABLE T_SALEBILLDETAIL ADD COLUMN priceDiscountRate NUMERIC(4,4)");//价格比例

				doExecSQL(db, "ALTER TABLE T_PURCHASEBILLDETAIL ADD COLUMN guidePrice NUMERIC(10,4)");//新增指导价
				doExecSQL(db, "ALTER TABLE T_PURCHASEBILLDETAIL ADD COLUMN priceDiscountRate NUMERIC(4,4)");//价格比例

			}
			
			if (oldVersion<1082) {
				doExecSQL(db, "ALTER TABLE T_WATER_MARK ADD COLUMN GROUP_ID TEXT");//新增组id
				doExecSQL(db, "ALTER TABLE T_WATER_MARK ADD COLUMN GROUP_NAME TEXT");//新增组名称
				doExecSQL(db, "ALTER TABLE T_WATER_MARK ADD COLUMN IMG_ID TEXT");//新增图片id

				doExecSQL(db, "ALTER TABLE T_CONSUMER_VISIT_RECORD ADD COLUMN groupJson TEXT");//新增实际要显示的水印json
				doExecSQL(db, "ALTER TABLE T_CONSUMER_VISIT_RECORD ADD COLUMN visitTaskId TEXT");//新增拜访任务id
			}
			
			if (oldVersion<1083) {
				doExecSQL(db, "ALTER TABLE T_SALEBILLDETAIL ADD COLUMN source TEXT");
				doExecSQL(db, "ALTER TABLE T_SALEBILLDETAIL ADD COLUMN sourceId TEXT");
			}
			
			if (oldVersion<1084) {
				
				if (MainApplication.getContext()!=null) {
					// The consumer sync key is removed here with a commit and written again at the
					// end of this block, after the consumer and debt tables have gained their new
					// columns.
					SharedPreferenceUtil.removeByCommit(MainApplication.getContext(), "last_sync_time_consumer");//去除之前的客户表同步记录
				}
				
				/**
				 * 
				 * costPay 欠款流水表
				 */
				doExecSQL(db, "DELETE FROM T_COST_PAY");
				// T_COST_PAY was emptied just above, so no existing debt row is left without a
				// value in the new remaining-amount column.
				doExecSQL(db, "ALTER TABLE T_COST_PAY ADD COLUMN nowLeftAmount NUMERIC(10,2)");//当前剩余欠款

				/**
				 * 结算客户和最大欠款天数
				 */
				doExecSQL(db, "ALTER TABLE T_COST_PAY ADD COLUMN settleConsumerId INTEGER");//结算客户编号
				doExecSQL(db, "ALTER TABLE T_COST_PAY ADD COLUMN settleConsumerName TEXT");//结算客户名称

				doExecSQL(db, "ALTER TABLE T_DOC_CONSUMER ADD COLUMN settleConsumerId INTEGER");//结算客户编号
				doExecSQL(db, "ALTER TABLE T_DOC_CONSUMER ADD COLUMN settleConsumerName TEXT");//结算客户名称
				doExecSQL(db, "ALTER TABLE T_DOC_CONSUMER ADD COLUMN maxDebtDays INTEGER");//最大欠款天数
				
				/**
				 * 
				 * saleBill 销售单
				 */
				doExecSQL(db, "ALTER TABLE T_SALEBILL ADD COLUMN settleConsumerId INTEGER");
				doExecSQL(db, "ALTER TABLE T_SALEBILL ADD COLUMN settleConsumerName INTEGER");
				
				/**
				 * 
				 * PayAdvance 预收款
				 */
				doExecSQL(db, "ALTER TABLE T_PAY_ADVANCE ADD COLUMN nowLeftAmount NUMERIC(10,2)");
				
				if (MainApplication.getContext()!=null) {
					SharedPreferenceUtil.putString(MainApplication.getContext(), "last_sync_time_consumer", "2016-01-01 00:00:00");
				}
			}
			
			// No block is keyed to 1085, so a database upgrading from 1084 or 1085 runs only this
			// block.
			if (oldVersion<1086) {
				doExecSQL(db, "ALTER TABLE T_PAY_ADVANCE ADD COLUMN settleConsumerId INTEGER");//结算客户编号
				doExecSQL(db, "ALTER TABLE T_PAY_ADVANCE ADD COLUMN settleConsumerName TEXT");//结算客户名称
			}
			
		}
	}
	/**
	 * 执行一条sql，出错时只记录日志
	 *
	 * @param db
	 * @param sql
	 */
	private static void doExecSQL(SQLiteDatabase db,String sql){
		// Every migration statement goes through here, so one failing ALTER, such as one for a
		// column that already exists, is logged and onUpgrade continues. SQLiteOpenHelper runs
		// onUpgrade in a transaction, and an escaping exception would roll back the whole upgrade
		// and leave the version unchanged.
		try {
			db.execSQL(sql);
			Log.i(TAG, "do sql ->"+sql);				
		} catch (Exception e) {
			Log.e(TAG, "error = " + e.getMessage());
		}
	}
}
