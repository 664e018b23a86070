/*
 * Stores and loads MoveBill records in the SQLite table T_MOVEBILL through greenDAO, mapping each
 * entity field to one of 25 columns by fixed position. createTable fixes the column order;
 * readEntity reads those positions back, and bindValues writes them one place higher, because
 * statement bindings start at 1. Custom queries find the latest draft of a bill type, delete
 * drafts, count rows and page through bills. Writes to a row that already has a LID go through a
 * state guard: the stored state is re-read after clearing the shared session cache, and a write is
 * allowed only when the entity's state is null or not lower than the stored one.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.server.MoveBill;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class MoveBillDao extends AbstractDao<MoveBill, Long> {
	
	/**
	 * Zero-based column positions that follow the order of the CREATE TABLE statement, for example
	 * STATE 18 is the nineteenth column.
	 */
	static final int APPROVEFLAG = 13;
	static final int APPROVEOPERID = 15;
	static final int APPROVETIME = 14;
	static final int BILLNO = 1;
	static final int CID = 20;
	static final int INWAREHOUSEID = 2;
	static final int INWAREHOUSENAME = 4;
	static final int LID = 0;
	static final int OPERID = 12;
	static final int OPERNAME = 11;
	static final int OPERTIME = 10;
	static final int ORIGBILLID = 7;
	static final int ORIGBILLNO = 8;
	static final int REDFLAG = 6;
	static final int REMARK = 16;
	static final int SERID = 19;
	static final int STATE = 18;
	static final int SUBMITTIME = 17;
	public static final String TABLENAME = "T_MOVEBILL";
	private static final String TAG = "MoveBillDao";
	static final int UUID = 21;
	static final int WORKTIME = 9;
	static final int OUTWAREHOUSEID = 3;
	static final int OUTWAREHOUSENAME = 5;
    static final int BILLTYPE = 22;


	/**
	 * 查询出最新的草稿
	 */
	public MoveBill getDraft(Integer billType) {
		Cursor cursor = null;
		try {
			MoveBill entity = null;
			// Passing a null billType makes String.valueOf produce the text "null", which no
			// integer billType value equals, so no row is found.
			cursor = getDatabase().rawQuery("select * from " + this.TABLENAME
					+ " where state=?"
                    + " and billType=?",
					new String[] { String.valueOf(Constants.BillState.DRAFT.getValue()),
                            String.valueOf(billType)});
			// The query has no ORDER BY, so the row chosen by moveToLast is the last one in
			// SQLite's scan order.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToLast()) {
				// Offset 0 is correct because select * returns LID first, in the column order that
				// readEntity expects.
				entity = readEntity(cursor, 0);
			}
			return entity;
		} catch (Exception e) {
			// Any failure is logged and the method falls through to return null; the finally block
			// still closes the cursor.
			Log.e(TAG, "getDraft e = " + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 删除草稿
	 */
	public void deleteDraft(Integer billType) {
		String sql = "delete from " + this.TABLENAME
				+ " where state=?"
				+ " and billType=?";
		// Removes every draft of the given bill type, not only the one that getDraft would return.
		getDatabase().execSQL(sql, new String[] { String.valueOf(Constants.BillState.DRAFT.getValue()),
				String.valueOf(billType)});
	}



	/**
	 * Counts all rows regardless of bill type or state; returns 0 if the query fails or returns no
	 * row.
	 */
	public int getCount() {
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(
					"select count(*) from " + this.TABLENAME, null);
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				return count;
			}
		} catch (Exception e) {
			Log.e(TAG, "getCount e = " + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * page is 1-based: page 3 with size 20 gives LIMIT 20 OFFSET 40. Rows are sorted by ascending
	 * state, then newest LID first within each state.
	 */
	public List<MoveBill> loadByPage(int page, int size) {
        return queryRaw(" ORDER BY state ASC,LID DESC LIMIT ? OFFSET ?",
				 String.valueOf(size),
				String.valueOf((page - 1) * size));
	}

    /**
     * Same paging as the other overload, limited to one bill type; the bind arguments follow the
     * order of the placeholders.
     */
    public List<MoveBill> loadByPage(int page, int size,Integer billType) {
        return queryRaw(" where billType=? ORDER BY state ASC,LID DESC LIMIT ? OFFSET ?",
                String.valueOf(billType),
                String.valueOf(size),
                String.valueOf((page - 1) * size));
    }

	public MoveBillDao(DaoConfig config) {
		super(config);
	}

	public MoveBillDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * An empty billNo or uuid returns null without a query. cid is not checked, and SQL or
	 * argument exceptions raised by the query are swallowed, which also gives null. If several
	 * rows match, the first one returned is used.
	 */
	public MoveBill loadByBillNo(String billNo, String uuid, String cid) {
		if (StringUtils.isEmpty(billNo) || StringUtils.isEmpty(uuid)) {
			return null;
		}
		try {
			List<MoveBill> list = queryRaw("  where " + Properties.BILLNO.columnName + "=?"
					+ " and " + Properties.UUID.columnName + "=?"
					+ " and " + Properties.CID.columnName + "=?", billNo, uuid, cid);
			if (list != null && !list.isEmpty()) {
				return list.get(0);
			}
		} catch (SQLException e) {

		} catch (IllegalArgumentException e) {

		}
		return null;
	}

	public Long getKey(MoveBill aTMoveBill) {
		if (aTMoveBill != null) {
			return aTMoveBill.getLid();
		} else {
			return null;
		}
	}

	protected boolean isEntityUpdateable() {
		return false;
	}

	protected MoveBill readEntity(Cursor cursor, int offset) {
		MoveBill aTMoveBill = new MoveBill();
		readEntity(cursor, aTMoveBill, offset);
		return aTMoveBill;
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// Reads column 0 and ignores offset, just like readEntity.
		return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
	}

	@Override
	protected void readEntity(Cursor cursor, MoveBill aTMoveBill, int offset) {
		// Columns are read by absolute position and offset is ignored, so the cursor must start
		// with this table's columns, as it does after select *. On Android, getLong and getInt
		// return 0 for a NULL column, so null numeric fields come back as 0.
		aTMoveBill.setLid(cursor.getLong(0));
		aTMoveBill.setBillNo(cursor.getString(1));

		aTMoveBill.setInWarehouseId(cursor.getLong(2));
		aTMoveBill.setOutWarehouseId(cursor.getLong(3));
		aTMoveBill.setInWarehouseName(cursor.getString(4));
		aTMoveBill.setOutWarehouseName(cursor.getString(5));
		aTMoveBill.setOrigBillNo(cursor.getString(8));
		// A stored 0 or NULL becomes null. This matches bindValues, which leaves ORIGBILLID
		// unbound (NULL) when the id is null.
		aTMoveBill.setOrigBillId(cursor.getLong(7) == 0l ? null : cursor.getLong(7));
		aTMoveBill.setWorkTime(cursor.getString(9));
		aTMoveBill.setOperId(cursor.getLong(12));
		aTMoveBill.setOperTime(cursor.getString(10));
		aTMoveBill.setOperName(cursor.getString(11));
		aTMoveBill.setApproveFlag(cursor.getInt(13));
		aTMoveBill.setApproveOperId(cursor.getLong(15));
		aTMoveBill.setApproveTime(cursor.getString(14));
		aTMoveBill.setRemark(cursor.getString(16));
		aTMoveBill.setState(cursor.getInt(18));
		aTMoveBill.setSubmitTime(cursor.getString(17));
		aTMoveBill.setSerid(cursor.getLong(19));
		aTMoveBill.setCid(cursor.getLong(20));
		aTMoveBill.setRedFlag(cursor.getInt(6));
		aTMoveBill.setUuid(cursor.getString(21));
        aTMoveBill.setBillType(cursor.getInt(22));
		aTMoveBill.setWorkOperName(cursor.getString(23));
		aTMoveBill.setWorkOperPhone(cursor.getString(24));
	}

	/**
	 * Stores the new row id as lid, so later calls such as insertOrReplace treat the entity as an
	 * existing row.
	 */
	protected Long updateKeyAfterInsert(MoveBill aTMoveBill, long paramLong) {
		aTMoveBill.setLid(paramLong);
		return paramLong;
	}

	/**
	 * Each binding index is the column position plus one, for example STATE at position 18 is
	 * bound at 19. clearBindings runs first so that a null field becomes NULL instead of keeping
	 * the value from the previous use of this statement.
	 */
	protected void bindValues(SQLiteStatement paramSQLiteStatement,
			MoveBill aTMoveBill) {
		paramSQLiteStatement.clearBindings();

		Long localLong = aTMoveBill.getLid();
		if (localLong != null) {
			paramSQLiteStatement.bindLong(1, localLong);
		}

		String billNo = aTMoveBill.getBillNo();
		if (billNo != null) {
			paramSQLiteStatement.bindString(2, billNo);
		}

		Long inwarehouseId = aTMoveBill.getInWarehouseId();
		if (inwarehouseId != null) {
			paramSQLiteStatement.bindLong(3, inwarehouseId);
		}

		Long outwarehouseId = aTMoveBill.getOutWarehouseId();
		if (outwarehouseId != null) {
			paramSQLiteStatement.bindLong(4, outwarehouseId);
		}

		String inwarehouseName = aTMoveBill.getInWarehouseName();
		if (inwarehouseName != null) {
			paramSQLiteStatement.bindString(5, inwarehouseName);
		}

		String outwarehouseName = aTMoveBill.getOutWarehouseName();
		if (outwarehouseName != null) {
			paramSQLiteStatement.bindString(6, outwarehouseName);
		}

		String origbillno = aTMoveBill.getOrigBillNo();
		if (origbillno != null) {
			paramSQLiteStatement.bindString(9, origbillno);
		}

		Long origbillid = aTMoveBill.getOrigBillId();
		if (origbillid != null) {
			paramSQLiteStatement.bindLong(8, origbillid);
		}

		String worktime = aTMoveBill.getWorkTime();
		if (worktime != null) {
			paramSQLiteStatement.bindString(10, worktime);
		}

		Long operid = aTMoveBill.getOperId();
		if (operid != null) {
			paramSQLiteStatement.bindLong(13, operid);
		}

		String opertime = aTMoveBill.getOperTime();
		if (opertime != null) {
			paramSQLiteStatement.bindString(11, opertime);
		}

		String opername = aTMoveBill.getOperName();
		if (opername != null) {
			paramSQLiteStatement.bindString(12, opername);
		}

		Integer approveflag = aTMoveBill.getApproveFlag();
		if (approveflag != null) {
			paramSQLiteStatement.bindLong(14, approveflag.intValue());
		}

		Long approveoperid = aTMoveBill.getApproveOperId();
		if (approveoperid != null) {
			paramSQLiteStatement.bindLong(16, approveoperid);
		}

		String approvetime = aTMoveBill.getApproveTime();
		if (approvetime != null) {
			paramSQLiteStatement.bindString(15, approvetime);
		}

		String remark = aTMoveBill.getRemark();
		if (remark != null) {
			paramSQLiteStatement.bindString(17, remark);
		}

		Integer state = aTMoveBill.getState();
		if (state != null) {
			paramSQLiteStatement.bindLong(19, state.intValue());
		}

		String submittime = aTMoveBill.getSubmitTime();
		if (submittime != null) {
			paramSQLiteStatement.bindString(18, submittime);
		}

		Long serid = aTMoveBill.getSerid();
		if (serid != null) {
			paramSQLiteStatement.bindLong(20, serid);
		}

		Long cid = aTMoveBill.getCid();
		if (cid != null) {
			paramSQLiteStatement.bindLong(21, cid);
		}

		Integer redflag = aTMoveBill.getRedFlag();
		if (redflag != null) {
			paramSQLiteStatement.bindLong(7, redflag.intValue());
		}

		String uuid = aTMoveBill.getUuid();
		if (uuid != null) {
			paramSQLiteStatement.bindString(22, uuid);
		}

        // Bound without a null check, unlike the surrounding fields.
        paramSQLiteStatement.bindLong(23,aTMoveBill.getBillType());

		{
			String name = aTMoveBill.getWorkOperName();
			if (name != null) {
				paramSQLiteStatement.bindString(24, name);
			}
		}

		{
			String name = aTMoveBill.getWorkOperPhone();
			if (name != null) {
				paramSQLiteStatement.bindString(25, name);
			}
		}
	}

	/**
	 * The column order here defines every position used by the index constants, readEntity,
	 * bindValues and Properties; a new column must be added at the same position in all of them.
	 * When the flag is true, IF NOT EXISTS is added, so the call does nothing if the table already
	 * exists.
	 */
	public static void createTable(SQLiteDatabase paramSQLiteDatabase,
			boolean paramBoolean) {
		String str = paramBoolean ? "IF NOT EXISTS " : "";
		paramSQLiteDatabase
				.execSQL(
						"CREATE TABLE " + str
								+ "'T_MOVEBILL' (" + "'LID' INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "'BILLNO' TEXT ,"					//单据编号
								+ "'INWAREHOUSEID' INTEGER ,"		//调入仓库ID
								+ "'OUTWAREHOUSEID' INTEGER ,"		//调出仓库ID
								+ "'INWAREHOUSENAME' TEXT ,"		//调入仓库名称
								+ "'OUTWAREHOUSENAME' TEXT ,"		//调出仓库名称
								+ "'REDFLAG' INTEGER ,"				//冲红标记
								+ "'ORIGBILLID' INTEGER ,"			//原始单据ID
								+ "'ORIGBILLNO' TEXT ,"				//原始单据编号
								+ "'WORKTIME' TEXT ,"				//发生日期
								+ "'OPERTIME' TEXT ," 				//录入时间
								+ "'OPERNAME' TEXT ," 				//制单人名称
								+ "'OPERID' INTEGER ,"				//制单人ID
								+ "'APPROVEFLAG' INTEGER ,"			//审核标记
								+ "'APPROVEOPERID' INTEGER ,"		//审核人ID
								+ "'APPROVETIME' TEXT ,"			//审核时间
								+ "'REMARK' TEXT ," 				//备注
								+ "'SUBMITTIME' TEXT ,"				//提交时间
								+ "'STATE' INTEGER ," 				//单据状态
								+ "'SERID' INTEGER ,"				//流水ID
								+ " 'CID' INTEGER,"	//企业ID
								+ "'UUID' TEXT,"
                                + "'BILLTYPE' INTEGER,"             //单据类型
								+ "'WORKOPERNAME' TEXT," 				//实际操作人
								+ "'WORKOPERPHONE' TEXT" 				//实际操作人电话
								+ ");");
	}

	public static void dropTable(SQLiteDatabase paramSQLiteDatabase,
			boolean paramBoolean) {
		String str = paramBoolean ? "IF EXISTS " : "";
		// When the flag is true, IF EXISTS is added, so dropping a table that does not exist does
		// not fail.
		paramSQLiteDatabase.execSQL("DROP TABLE " + str + "'T_MOVEBILL'");
	}

	/**
	 * Each Property ordinal equals the column position in createTable; the columnName values are
	 * used to build the WHERE clauses in loadByBillNo and getSateByLid.
	 */
	public static class Properties {
		public static final Property LId;
		public static final Property BILLNO;
		public static final Property INWAREHOUSEID;
		public static final Property INWAREHOUSENAME;
		public static final Property OUTWAREHOUSEID;
		public static final Property OUTWAREHOUSENAME;
		public static final Property ORIGBILLNO;
		public static final Property ORIGBILLID;
		public static final Property WORKTIME;
		public static final Property OPERID;
		public static final Property OPERTIME;
		public static final Property OPERNAME;
		public static final Property APPROVEFLAG;
		public static final Property APPROVEOPERID;
		public static final Property APPROVETIME;
		public static final Property REMARK;
		public static final Property STATE;
		public static final Property SUBMITTIME;
		public static final Property SERID;
		public static final Property CID;
		public static final Property REDFLAG;
		public static final Property UUID;
        public static final Property BILLTYPE;
		public static final Property workOperName;
		public static final Property workOperPhone;

		static {
			LId = new Property(0, Long.class, "lid", true, "LID");
			BILLNO = new Property(1, String.class, "billno", false, "BILLNO");
			INWAREHOUSEID = new Property(2, Long.class, "inwarehouseid", false,
					"INWAREHOUSEID");
			OUTWAREHOUSEID = new Property(3, Long.class, "outwarehouseid", false, "OUTWAREHOUSEID");
			INWAREHOUSENAME = new Property(4, Long.class, "inwarehousename", false,
					"INWAREHOUSENAME");
			OUTWAREHOUSENAME = new Property(5, Long.class, "outwarehousename", false,
					"OUTWAREHOUSENAME");
			ORIGBILLNO = new Property(8, String.class, "origbillno", false,
					"ORIGBILLNO");
			ORIGBILLID = new Property(7, Long.class, "origbillid", false,
					"ORIGBILLID");
			WORKTIME = new Property(9, String.class, "worktime", false,
					"WORKTIME");
			OPERID = new Property(12, Long.class, "operid", false, "OPERID");
			OPERTIME = new Property(10, String.class, "opertime", false,
					"OPERTIME");
			OPERNAME = new Property(11, String.class, "opername", false,
					"OPERNAME");
			APPROVEFLAG = new Property(13, Integer.class, "approveflag", false,
					"APPROVEFLAG");
			APPROVEOPERID = new Property(15, Long.class, "approveoperid", false,
					"APPROVEOPERID");
			APPROVETIME = new Property(14, String.class, "approvetime", false,
					"APPROVETIME");
			REMARK = new Property(16, String.class, "remark", false, "REMARK");
			STATE = new Property(18, Integer.class, "state", false, "STATE");
			SUBMITTIME = new Property(17, String.class, "submittime", false,
					"SUBMITTIME");
			SERID = new Property(19, Long.class, "serid", false, "SERID");
			CID = new Property(20, Long.class, "cid", false, "CID");
			REDFLAG = new Property(6, Integer.class, "redflag", false,
					"REDFLAG");
			UUID = new Property(21, String.class, "uuid", false, "UUID");
			BILLTYPE = new Property(22, Integer.class, "billtype", false, "BILLTYPE");
			workOperName = new Property(23, String.class, "workOperName", false, "WORKOPERNAME");
			workOperPhone = new Property(24, String.class, "workOperPhone", false, "WORKOPERPHONE");

		}
	}

	/**
	 * Synchronized on the DAO so the state check and the write happen together with respect to
	 * other synchronized calls. A null entity returns -1. An entity without lid is always
	 * inserted. An existing one is written only if canUpdatebyState allows it; otherwise -1 is
	 * returned and nothing is written.
	 */
	public synchronized long insertOrReplace(MoveBill entity) {

		if (entity == null) {
			return -1;
		}

		if (entity.getLid() == null) {
			return super.insertOrReplace(entity);
		} else if (canUpdatebyState(entity)) {
			return super.insertOrReplace(entity);
		} else {
			return -1;
		}

	}

	/**
	 * Uses the same state guard as insertOrReplace. A null entity or a refused update returns
	 * without any effect and without telling the caller.
	 */
	public synchronized void update(MoveBill entity) {

		if (entity == null) {
			return;
		}

		if (canUpdatebyState(entity)) {
			super.update(entity);
		} else {
			return;
		}

	}

	/**
	 * Clearing the shared session first drops cached entities, so the query in getSateByLid reads
	 * the stored row instead of an identity-scope copy. Example: stored state 2 with entity state
	 * 1 is refused, while entity state 2 or 3 is allowed. If there is no stored row, the stored
	 * value is -1, so any non-negative state passes.
	 */
	public boolean canUpdatebyState(MoveBill entity) {
		DaoSessionUtil.getDaoSession().clear();
		int state = getSateByLid(entity.getLid());
		Log.i(TAG, "state = " + state);
		Log.i(TAG, "lid = " + entity.getLid() + "sale bill state = " + entity.getState());
		return entity.getState() == null
				|| (entity.getState() != null && entity.getState() >= state);
	}

	/**
	 * Returns -1 when lid is null, when no row has this LID, or when the stored STATE is NULL;
	 * otherwise it returns the stored state.
	 */
	public int getSateByLid(Long lid) {
		if (lid == null) {
			return -1;
		}
		int state = -1;

		// 从数据库中获取数据
		List<MoveBill> salebillFromDB = queryRaw("where "
				+ Properties.LId.columnName + " = ?", String.valueOf(lid));
		if (salebillFromDB != null && !salebillFromDB.isEmpty()) {
			MoveBill moveBillTemp = salebillFromDB.get(0);
			if (moveBillTemp != null) {
				Integer tempState = moveBillTemp.getState();
				state = tempState == null ? state : tempState;
			}
		}
		return state;
	}

}
