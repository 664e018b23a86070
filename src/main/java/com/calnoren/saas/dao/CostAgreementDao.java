/*
 * Maps the CostAgreement entity to the SQLite table T_COST_AGREEMENT as a greenDAO AbstractDao,
 * which calls bindValues to fill insert and update statements and readEntity to build entities
 * from query rows. The column order in createTable, the ordinals in Properties, the 1-based bind
 * positions in bindValues and the 0-based cursor offsets in both readEntity methods all describe
 * the same 33 columns and must be changed together. On top of the generated mapping,
 * getCostAgreement lists the rows of the user held in AppCache, and getDraft loads one row whose
 * local state equals the draft value from Constants.BillState.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.CostAgreement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Keyed by the Long ID column; a null key on insert lets SQLite assign one, which
 * updateKeyAfterInsert then copies back into the entity.
 */
public class CostAgreementDao extends AbstractDao<CostAgreement, Long> {
	/**
	 * getDraft builds its SQL from this constant, while createTable and dropTable spell the same
	 * name out, so a rename has to touch all three.
	 */
	public static final String TABLENAME = "T_COST_AGREEMENT";
	/**
	 * Prefix for the messages that getDraft logs when its query fails.
	 */
	private static final String TAG = "CostAgreementDao";

	/**
	 * Each Property gives the column's ordinal, Java type, entity field name, primary-key flag and
	 * SQL column name; QueryBuilder conditions such as the ones in getCostAgreement use the column
	 * name, and the ordinal equals the cursor offset read in readEntity.
	 */
	public static class Properties {
		public final static Property ID = new Property(0, Long.class, "id", true, "ID");
		public final static Property LId = new Property(1, String.class, "lid", false, "LID");
		public final static Property serid = new Property(2, Long.class, "serid", false, "SERID");
		public final static Property CID = new Property(3, Long.class, "cid", false, "CID");
		public final static Property userId = new Property(4, Long.class, "userId", false, "USERID");
		public final static Property userName = new Property(5, String.class, "userName", false, "USERNAME");
		public final static Property consumerId = new Property(6, Long.class, "consumerId", false, "CONSUMERID");
		public final static Property consumerName = new Property(7, String.class, "consumerName", false, "CONSUMERNAME");
		public final static Property costTypeId = new Property(8, Long.class, "costTypeId", false, "COSTTYPEID");
		public final static Property remark = new Property(9, String.class, "remark", false, "REMARK");
		public final static Property year = new Property(10, String.class, "year", false, "YEAR");
		public final static Property billType = new Property(11, Integer.class, "billType", false, "BILLTYPE");
		public final static Property useType = new Property(12, Integer.class, "useType", false, "USETYPE");
		public final static Property isFromMgr = new Property(13, Integer.class, "isFromMgr", false, "ISFROMMGR");
		public final static Property mgrId = new Property(14, Long.class, "mgrId", false, "MGRID");
		public final static Property state = new Property(15, Integer.class, "state", false, "STATE");
		public final static Property approveFlag = new Property(16, Integer.class, "approveFlag", false, "APPROVEFLAG");
		public final static Property approveOperId = new Property(17, Long.class, "approveOperId", false, "APPROVEOPERID");
		public final static Property approveOperName = new Property(18, String.class, "approveOperName", false, "APPROVEOPERNAME");
		public final static Property approveTime = new Property(19, String.class, "approveTime", false, "APPROVETIME");
		public final static Property operId = new Property(20, Long.class, "operId", false, "OPERID");
		public final static Property operTime = new Property(21, String.class, "operTime", false, "OPERTIME");
		public final static Property submitTime = new Property(22, String.class, "submitTime", false, "SUBMITTIME");
		public final static Property createTime = new Property(23, String.class, "createTime", false, "CREATETIME");
		public final static Property updateTime = new Property(24, String.class, "updateTime", false, "UPDATETIME");
		public final static Property billTypeFlag = new Property(25, Integer.class, "billTypeFlag", false, "BILLTYPEFLAG");
		public final static Property localState = new Property(26, Integer.class, "localState", false, "LOCALSTATE");
		public final static Property costTypeName = new Property(27, String.class, "costTypeName", false, "COSTTYPENAME");
		public final static Property billNo = new Property(28, String.class, "billNo", false, "BILLNO");
		public final static Property saleRemark = new Property(29, String.class, "saleRemark", false, "SALEREMARK");
		public final static Property UUID = new Property(30, String.class, "uuid", false, "UUID");
		public final static Property workOperName = new Property(31, String.class, "workOperName", false, "WORKOPERNAME");
		public final static Property workOperPhone = new Property(32, String.class, "workOperPhone", false, "WORKOPERPHONE");
	}


	public CostAgreementDao(DaoConfig config) {
		super(config);
	}

	public CostAgreementDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement is a no-op when the table already exists; with
		// false, SQLite raises an error through execSQL in that case.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The order of columns here fixes their positions, ID at 0 through WORKOPERPHONE at 32,
		// which select * in getDraft and the offsets in readEntity rely on; ID is INTEGER PRIMARY
		// KEY AUTOINCREMENT, so a NULL ID makes SQLite generate a new key.
		db.execSQL("CREATE TABLE " + constraint + "'T_COST_AGREEMENT' (" + //
				"'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
				"'LID' TEXT ," + // 1: lid
				"'SERID' INTEGER ," + // 2: serid
				"'CID' INTEGER ," + // 3: cid
				"'USERID' INTEGER ," + // 4: userId
				"'USERNAME' TEXT ," + // 5: userName
				"'CONSUMERID' INTEGER ," + // 6: consumerId
				"'CONSUMERNAME' TEXT ," + // 7: consumerName
				"'COSTTYPEID' INTEGER ," + // 8: costTypeId
				"'REMARK' TEXT ," + // 9: remark
				"'YEAR' TEXT ," + // 10: year
				"'BILLTYPE' INTEGER ," + // 11: billType
				"'USETYPE' INTEGER ," + // 12: useType
				"'ISFROMMGR' INTEGER ," + // 13: isFromMgr
				"'MGRID' INTEGER ," + // 14: mgrId
				"'STATE' INTEGER ," + // 15: state
				"'APPROVEFLAG' INTEGER ," + // 16: approveFlag
				"'APPROVEOPERID' INTEGER ," + // 17: approveOperId
				"'APPROVEOPERNAME' TEXT ," + // 18: approveOperName
				"'APPROVETIME' TEXT ," + // 19: approveTime
				"'OPERID' INTEGER ," + // 20: operId
				"'OPERTIME' TEXT ," + // 21: operTime
				"'SUBMITTIME' TEXT ," + // 22: submitTime
				"'CREATETIME' TEXT ," + // 23: createTime
				"'UPDATETIME' TEXT ," + // 24: updateTime
				"'BILLTYPEFLAG' INTEGER ," + // 25: billTypeFlag
				"'LOCALSTATE' INTEGER ," + // 26: localState
				"'COSTTYPENAME' TEXT ," + // 27: costTypeName
				"'BILLNO' TEXT," + //28:billNo
				"'SALEREMARK' TEXT,"+//29;saleRemark
				"'UUID' TEXT,"+//30:uuid
				"'WORKOPERNAME' TEXT,"+//31:workOperName(业务员姓名)
				"'WORKOPERPHONE' TEXT);");//32:workOperPhone
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a missing table makes execSQL throw; all rows are lost
		// either way.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_COST_AGREEMENT'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, CostAgreement entity) {
		// Null fields below are skipped rather than bound, so clearing first makes each skipped
		// position NULL instead of keeping a value left over from an earlier use of the same
		// statement.
		stmt.clearBindings();

		// When the id is null, position 1 stays NULL and the AUTOINCREMENT column supplies the key
		// on insert.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		// Bind positions are the column index plus one, because SQLiteStatement counts from 1; for
		// example lid, column 1, binds at position 2.
		String lid = entity.getLid();
		if (lid != null) {
			stmt.bindString(2, lid);
		}

		Long serid = entity.getSerid();
		if (serid != null) {
			stmt.bindLong(3, serid);
		}

		Long cid = entity.getCid();
		if (cid != null) {
			stmt.bindLong(4, cid);
		}

		Long userId = entity.getUserId();
		if (userId != null) {
			stmt.bindLong(5, userId);
		}

		String userName = entity.getUserName();
		if (userName != null) {
			stmt.bindString(6, userName);
		}

		Long consumerId = entity.getConsumerId();
		if (consumerId != null) {
			stmt.bindLong(7, consumerId);
		}

		String consumerName = entity.getConsumerName();
		if (consumerName != null) {
			stmt.bindString(8, consumerName);
		}

		Long costTypeId = entity.getCostTypeId();
		if (costTypeId != null) {
			stmt.bindLong(9, costTypeId);
		}

		String remark = entity.getRemark();
		if (remark != null) {
			stmt.bindString(10, remark);
		}

		String year = entity.getYear();
		if (year != null) {
			stmt.bindString(11, year);
		}

		// Integer fields are widened to long by bindLong and stored in INTEGER columns.
		Integer billType = entity.getBillType();
		if (billType != null) {
			stmt.bindLong(12, billType);
		}

		Integer useType = entity.getUseType();
		if (useType != null) {
			stmt.bindLong(13, useType);
		}

		Integer isFromMgr = entity.getIsFromMgr();
		if (isFromMgr != null) {
			stmt.bindLong(14, isFromMgr);
		}

		Long mgrId = entity.getMgrId();
		if (mgrId != null) {
			stmt.bindLong(15, mgrId);
		}

		Integer state = entity.getState();
		if (state != null) {
			stmt.bindLong(16, state);
		}

		Integer approveFlag = entity.getApproveFlag();
		if (approveFlag != null) {
			stmt.bindLong(17, approveFlag);
		}

		Long approveOperId = entity.getApproveOperId();
		if (approveOperId != null) {
			stmt.bindLong(18, approveOperId);
		}

		String approveOperName = entity.getApproveOperName();
		if (approveOperName != null) {
			stmt.bindString(19, approveOperName);
		}

		String approveTime = entity.getApproveTime();
		if (approveTime != null) {
			stmt.bindString(20, approveTime);
		}

		Long operId = entity.getOperId();
		if (operId != null) {
			stmt.bindLong(21, operId);
		}

		String operTime = entity.getOperTime();
		if (operTime != null) {
			stmt.bindString(22, operTime);
		}

		String submitTime = entity.getSubmitTime();
		if (submitTime != null) {
			stmt.bindString(23, submitTime);
		}

		String createTime = entity.getCreateTime();
		if (createTime != null) {
			stmt.bindString(24, createTime);
		}

		String updateTime = entity.getUpdateTime();
		if (updateTime != null) {
			stmt.bindString(25, updateTime);
		}

		Integer billTypeFlag = entity.getBillTypeFlag();
		if (billTypeFlag != null) {
			stmt.bindLong(26, billTypeFlag);
		}

		Integer localState = entity.getLocalState();
		if (localState != null) {
			stmt.bindLong(27, localState);
		}

		String costTypeName = entity.getCostTypeName();
		if (costTypeName != null) {
			stmt.bindString(28, costTypeName);
		}

		String billNo = entity.getBillNo();
		if (billNo != null) {
			stmt.bindString(29, billNo);
		}

		String saleRemark = entity.getSaleRemark();
		if (saleRemark != null) {
			stmt.bindString(30, saleRemark);
		}

		// The last three columns follow the same rule: uuid, workOperName and workOperPhone sit at
		// columns 30 to 32 and bind at positions 31 to 33.
		String uuid = entity.getUuid();
		if (uuid != null) {
			stmt.bindString(31,uuid);
		}
		String workOperName = entity.getWorkOperName();
		if (workOperName != null) {
			stmt.bindString(32,workOperName);
		}
		String workOperPhone = entity.getWorkOperPhone();
		if (workOperPhone != null) {
			stmt.bindString(33,workOperPhone);
		}
	}

	@Override
	protected Long updateKeyAfterInsert(CostAgreement entity, long rowId) {
		// Writes the row id SQLite generated back into the entity, so getKey then returns it and
		// later updates or deletes can find the row.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this table's columns start in the cursor row, and the key is the first
		// of them, so it is read at offset + 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    
	
	/** @inheritdoc */
	@Override
	public CostAgreement readEntity(Cursor cursor, int offset) {
		CostAgreement entity = new CostAgreement();
		// Only id and lid check for NULL here and can come back as null; every other column is
		// passed straight from the cursor getter for its type into the setter.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
		entity.setLid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)); // lid
		// Offsets 2 to 32 follow the Properties ordinals; an offset that drifts from the column
		// order in createTable would put values into the wrong fields.
		entity.setSerid(cursor.getLong(offset + 2)); // serid
		entity.setCid(cursor.getLong(offset + 3)); // cid
		entity.setUserId(cursor.getLong(offset + 4)); // userId
		entity.setUserName(cursor.getString(offset + 5)); // userName
		entity.setConsumerId(cursor.getLong(offset + 6)); // consumerId
		entity.setConsumerName(cursor.getString(offset + 7)); // consumerName
		entity.setCostTypeId(cursor.getLong(offset + 8)); // costTypeId
		entity.setRemark(cursor.getString(offset + 9)); // remark
		entity.setYear(cursor.getString(offset + 10)); // year
		entity.setBillType(cursor.getInt(offset + 11)); // billType
		entity.setUseType(cursor.getInt(offset + 12)); // useType
		entity.setIsFromMgr(cursor.getInt(offset + 13)); // isFromMgr
		entity.setMgrId(cursor.getLong(offset + 14)); // mgrId
		entity.setState(cursor.getInt(offset + 15)); // state
		entity.setApproveFlag(cursor.getInt(offset + 16)); // approveFlag
		entity.setApproveOperId(cursor.getLong(offset + 17)); // approveOperId
		entity.setApproveOperName(cursor.getString(offset + 18)); // approveOperName
		entity.setApproveTime(cursor.getString(offset + 19)); // approveTime
		entity.setOperId(cursor.getLong(offset + 20)); // operId
		entity.setOperTime(cursor.getString(offset + 21)); // operTime
		entity.setSubmitTime(cursor.getString(offset + 22)); // submitTime
		entity.setCreateTime(cursor.getString(offset + 23)); // createTime
		entity.setUpdateTime(cursor.getString(offset + 24)); // updateTime
		entity.setBillTypeFlag(cursor.getInt(offset + 25)); // billTypeFlag
		entity.setLocalState(cursor.getInt(offset + 26)); // localState
		entity.setCostTypeName(cursor.getString(offset + 27));// costTypeName
		entity.setBillNo(cursor.getString(offset + 28));//billNo
		entity.setSaleRemark(cursor.getString(offset + 29));//saleRemark
		entity.setUuid(cursor.getString(offset + 30));//uuid
		entity.setWorkOperName(cursor.getString(offset + 31));//workOperName
		entity.setWorkOperPhone(cursor.getString(offset + 32)); //workOperPhone
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, CostAgreement entity, int offset) {
		// Same offsets and NULL handling as the method above, but it overwrites the fields of an
		// entity passed in instead of creating a new one, so the two methods must be kept in step.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setLid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setSerid(cursor.getLong(offset + 2));
		entity.setCid(cursor.getLong(offset + 3));
		entity.setUserId(cursor.getLong(offset + 4));
		entity.setUserName(cursor.getString(offset + 5));
		entity.setConsumerId(cursor.getLong(offset + 6));
		entity.setConsumerName(cursor.getString(offset + 7));
		entity.setCostTypeId(cursor.getLong(offset + 8));
		entity.setRemark(cursor.getString(offset + 9));
		entity.setYear(cursor.getString(offset + 10));
		entity.setBillType(cursor.getInt(offset + 11));
		entity.setUseType(cursor.getInt(offset + 12));
		entity.setIsFromMgr(cursor.getInt(offset + 13));
		entity.setMgrId(cursor.getLong(offset + 14));
		entity.setState(cursor.getInt(offset + 15));
		entity.setApproveFlag(cursor.getInt(offset + 16));
		entity.setApproveOperId(cursor.getLong(offset + 17));
		entity.setApproveOperName(cursor.getString(offset + 18));
		entity.setApproveTime(cursor.getString(offset + 19));
		entity.setOperId(cursor.getLong(offset + 20));
		entity.setOperTime(cursor.getString(offset + 21));
		entity.setSubmitTime(cursor.getString(offset + 22));
		entity.setCreateTime(cursor.getString(offset + 23));
		entity.setUpdateTime(cursor.getString(offset + 24));
		entity.setBillTypeFlag(cursor.getInt(offset + 25));
		entity.setLocalState(cursor.getInt(offset + 26));
		entity.setCostTypeName(cursor.getString(offset + 27));
		entity.setBillNo(cursor.getString(offset + 28));
		entity.setSaleRemark(cursor.getString(offset + 29));
		entity.setUuid(cursor.getString(offset + 30));
		entity.setWorkOperName(cursor.getString(offset + 31));
		entity.setWorkOperPhone(cursor.getString(offset + 32));
	 }
	 
	/** @inheritdoc */
	@Override
	public Long getKey(CostAgreement entity) {
		// A null entity yields a null key instead of throwing.
		if(entity != null) {
			return entity.getId();
		}
		return null;
	}
	
	/** @inheritdoc */
	@Override    
	protected boolean isEntityUpdateable() {
		return true;
	}

	public List<CostAgreement> getCostAgreement() {
		// The rows returned belong to the user cached in AppCache; when none is cached the method
		// returns null rather than an empty list, so callers must check for null.
		User us=AppCache.getInstance().getUser();
		if(us==null){
			return null;
		}
		QueryBuilder<CostAgreement> queryBuilder = queryBuilder();
		// QueryBuilder joins the two conditions with AND, so a row matches only when its CID
		// equals the user's getCid() and its USERID equals the user's getId().
		queryBuilder.where(Properties.CID.eq(us.getCid()),Properties.userId.eq(us.getId()));
		// list() runs the query and loads every match into memory; it gives an empty list when no
		// row matches.
		List<CostAgreement> entries = queryBuilder.list();
		return entries;
	}

	public CostAgreement getDraft() {
		Cursor cursor = null;
		CostAgreement draft = null;
		try {
			// The column is written as localState although it was created as LOCALSTATE, which
			// SQLite accepts because column names are case-insensitive; the draft value is bound
			// as text, and the INTEGER affinity of the column makes SQLite compare it as a number.
			cursor = this.getDatabase()
					.rawQuery("select * from " + CostAgreementDao.TABLENAME + " where localState=?",
							new String[] { String.valueOf(Constants.BillState.DRAFT.getValue())});
			// Only the first matching row is read; the query has no ORDER BY, so if several rows
			// share the draft state, which one comes first is not fixed.
			if (null != cursor && cursor.moveToFirst()) {
				// Offset 0 works because select * returns every column of the table in the order
				// createTable declared them, which matches the offsets readEntity expects.
				draft = readEntity(cursor, 0);
				return draft;
			} else {
				return null;
			}
		} catch (Exception e) {
			// Any error is logged and execution falls through to return null, so a null result
			// means either that no draft exists or that the query failed.
			Log.e(TAG, "getDraft error = " + e.getMessage());
		} finally {
			// Runs after the return inside try as well, so the cursor is closed on every path.
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return null;
	}
}
