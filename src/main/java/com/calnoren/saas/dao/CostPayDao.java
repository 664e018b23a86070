/*
 * Maps CostPay records to and from the SQLite table T_COST_PAY through greenDAO's AbstractDao, and
 * adds queries limited to the user currently held in AppCache. Properties and createTable define
 * 23 columns, bindValues writes an entity into a statement in that column order, and both
 * readEntity methods read a cursor row back by the same order, so all four must stay aligned. The
 * added methods filter rows by the user's cid and uid, and several also restrict to state 0;
 * updateState sets state 1 on all of the user's rows, which drops them out of those state-0
 * queries. Every added method that looks up the user returns null or false when AppCache holds
 * none.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.CostPay;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "T_COST_PAY".
 */
public class CostPayDao extends AbstractDao<CostPay, Long> {

    /**
     * Used by the raw SQL in the added methods, while createTable, dropTable and updateCostPays
     * spell the table name out, so a rename has to change every one of these.
     */
    public static final String TABLENAME = "T_COST_PAY";

    /**
     * Properties of entity CostPay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: readEntity reads offset plus the ordinal and
         * bindValues binds at the ordinal plus one, because SQLite bind indices start at 1
         * (ordinal 3, BILLNO, is bound at index 4).
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "ID");
        public final static Property CID = new Property(1, Long.class, "cid", false, "CID");
        public final static Property UID = new Property(2, Long.class, "uid", false, "UID");
        public final static Property BILLNO = new Property(3, String.class, "billNo", false, "BILLNO");
        public final static Property WORKTIME = new Property(4, String.class, "workTime", false, "WORKTIME");
        public final static Property CONSUMERID = new Property(5, Long.class, "consumerId", false, "CONSUMERID");
        public final static Property CONSUMERNAME = new Property(6, String.class, "consumerName", false, "CONSUMERNAME");
        public final static Property COSTTYPEID = new Property(7, Long.class, "costTypeId", false, "COSTTYPEID");
        public final static Property COSTTYPENAME = new Property(8, String.class, "costTypeName", false, "COSTTYPENAME");
        /**
         * The AMOUNT column is backed by the entity property expenditureAmount, so raw SQL must
         * use AMOUNT while query builders use this constant.
         */
        public final static Property AMOUNT = new Property(9, Double.class, "expenditureAmount", false, "AMOUNT");
        public final static Property REMARK = new Property(10, String.class, "remark", false, "REMARK");
        public final static Property OPERTIME = new Property(11, String.class, "operTime", false, "OPERTIME");
        public final static Property COSTCONTRACTID = new Property(12, Long.class, "costcontractId", false, "COSTCONTRACTID");
        public final static Property COSTCONTRACTDETAILID = new Property(13, Long.class, "costcontractDetailId", false, "COSTCONTRACTDETAILID");
        public final static Property COSTCONTRACTBILLNO = new Property(14, String.class, "costcontractBillNo", false, "COSTCONTRACTBILLNO");
        public final static Property STATE = new Property(15, Integer.class, "state", false, "STATE");
        /**
         * The only column that bindValues and readEntity handle without a null check.
         */
        public final static Property redFlag = new Property(16, Integer.class, "redFlag", false, "REDFLAG");
        public final static Property SERID = new Property(17, Long.class, "serid", false, "SERID");
        public final static Property UUID = new Property(18, String.class, "uuid", false, "UUID");
        /**
         * Backed by the entity property payAmountId and stored in the ACCOUNTID column, bound at
         * index 20.
         */
        public final static Property ACCOUNT_ID = new Property(19, Long.class, "payAmountId", false, "ACCOUNTID");
        public final static Property NOWLEFTAMOUNT = new Property(20, Double.class, "nowLeftAmount", false, "NOWLEFTAMOUNT");
        public final static Property SETTLECONSUMERID = new Property(21, Long.class, "settleConsumerId", false, "SETTLECONSUMERID");
        public final static Property SETTLECONSUMERNAME = new Property(22, String.class, "settleConsumerName", false, "SETTLECONSUMERNAME");
    }

    /**
     * Holds the same column name as Properties.ACCOUNT_ID.
     */
    private static final String ACCOUNT_ID = "ACCOUNTID";

    public CostPayDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form lets greenDAO attach this DAO to a DaoSession that shares the database and
     * configuration.
     */
    public CostPayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, creation does nothing when the table is already present instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite does not enforce the (10,2) precision of the NUMERIC columns; they take numeric
        // affinity and are read back as doubles with getDouble. AUTOINCREMENT makes the ID column
        // hand out new keys on insert.
        db.execSQL("CREATE TABLE " + constraint + "'T_COST_PAY' (" + //
        		"'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
        		"'CID' INTEGER ," + // 1: cid
        		"'UID' INTEGER ," + // 2: uid
        		"'BILLNO' TEXT ," + // 3: billNo
        		"'WORKTIME' TEXT ," + // 4: workTime
        		"'CONSUMERID' INTEGER ," + // 5: consumerId
        		"'CONSUMERNAME' TEXT ," + // 6: consumerName
        		"'COSTTYPEID' INTEGER ," + // 7: costTypeId
        		"'COSTTYPENAME' TEXT ," + // 8: costTypeName
        		"'AMOUNT' NUMERIC(10,2) ," + // 9: expenditureAmount
        		"'REMARK' TEXT ," + // 10: remark
        		"'OPERTIME' TEXT ," + // 11: operTime
        		"'COSTCONTRACTID' INTEGER ," + // 12: costcontractId
        		"'COSTCONTRACTDETAILID' INTEGER ," + // 13: costcontractDetailId
        		"'COSTCONTRACTBILLNO' TEXT ," + // 14: costcontractBillNo
        		"'STATE' INTEGER," + // 15: state
        		"'REDFLAG' INTEGER," + // 16: redFlag
        		"'SERID' INTEGER," + // 17: serid
        		"'UUID' TEXT," + // 18: uuid
        		"'ACCOUNTID' INTEGER," + // 19: ACCOUNTID
        		"'NOWLEFTAMOUNT' NUMERIC(10,2)," + // 20: NOWLEFTAMOUNT
        		"'SETTLECONSUMERID' INTEGER," + // 21: SETTLECONSUMERID
        		"'SETTLECONSUMERNAME' TEXT);"); // 22: SETTLECONSUMERNAME
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not present throws an SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_COST_PAY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CostPay entity) {
        // greenDAO reuses its compiled statements, and every null field below is skipped rather
        // than bound, so without this a skipped index would keep the previous entity's value;
        // after clearing, a skipped index binds as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the key NULL, so SQLite assigns the next key on insert and
        // updateKeyAfterInsert writes it back to the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        if(entity.getCid()!=null){
        	stmt.bindLong(2, entity.getCid());
        }
        if(entity.getUid()!=null){
        	stmt.bindLong(3, entity.getUid());
        }
 
        if (entity.getBillNo() != null) {
            stmt.bindString(4, entity.getBillNo());
        }
 
        if (entity.getWorkTime() != null) {
            stmt.bindString(5, entity.getWorkTime());
        }
 
        if(entity.getConsumerId()!=null){
        	stmt.bindLong(6, entity.getConsumerId());
        }
 
        if (entity.getConsumerName() != null) {
            stmt.bindString(7, entity.getConsumerName());
        }
 
        if(entity.getCostTypeId()!=null){
        	stmt.bindLong(8, entity.getCostTypeId());
        }
 
        if (entity.getCostTypeName() != null) {
            stmt.bindString(9, entity.getCostTypeName());
        }
 
        if(entity.getExpenditureAmount()!=null){
        	stmt.bindDouble(10, entity.getExpenditureAmount());
        }
 
        if (entity.getRemark() != null) {
            stmt.bindString(11, entity.getRemark());
        }
 
        if (entity.getOperTime() != null) {
            stmt.bindString(12, entity.getOperTime());
        }
 
        if(entity.getCostcontractId()!=null){
        	stmt.bindLong(13, entity.getCostcontractId());
        }
 
        if(entity.getCostcontractDetailId()!=null){
        	stmt.bindLong(14, entity.getCostcontractDetailId());
        }
 
        if (entity.getCostcontractBillNo() != null) {
            stmt.bindString(15, entity.getCostcontractBillNo());
        }
 
        if(entity.getState()!=null){
        	stmt.bindLong(16, entity.getState());
        }
 
        // Bound with no null check, so the entity must always supply a redFlag value before it is
        // inserted or updated.
        stmt.bindLong(17, entity.getRedFlag());
 
        if(entity.getSerid()!=null){
        	stmt.bindLong(18, entity.getSerid());
        }
 
        if (entity.getUuid() != null) {
            stmt.bindString(19, entity.getUuid());
        }
 
        if (entity.getPayAmountId() != null) {
            stmt.bindLong(20, entity.getPayAmountId());
        }
 
        if(entity.getNowLeftAmount()!=null){
        	stmt.bindDouble(21, entity.getNowLeftAmount());
        }
 
        if(entity.getSettleConsumerId()!=null){
        	stmt.bindLong(22, entity.getSettleConsumerId());
        }
 
        if (entity.getSettleConsumerName() != null) {
            stmt.bindString(23, entity.getSettleConsumerName());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the entity's columns, counted from offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CostPay readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start part-way along a row; getCostPay passes 0
        // because select * returns the columns in table order. getString already yields null for a
        // NULL column, but getLong, getInt and getDouble would yield 0, so numeric fields test
        // isNull first.
        CostPay entity = new CostPay();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
        entity.setCid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1)); // cid
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2)); // uid
        entity.setBillNo(cursor.getString(offset + 3)); // billNo
        entity.setWorkTime(cursor.getString(offset + 4)); // workTime
        entity.setConsumerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5)); // consumerId
        entity.setConsumerName(cursor.getString(offset + 6)); // consumerName
        entity.setCostTypeId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7)); // costTypeId
        entity.setCostTypeName(cursor.getString(offset + 8)); // costTypeName
        entity.setExpenditureAmount(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9)); // expenditureAmount
        entity.setRemark(cursor.getString(offset + 10)); // remark
        entity.setOperTime(cursor.getString(offset + 11)); // operTime
        entity.setCostcontractId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12)); // costcontractId
        entity.setCostcontractDetailId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13)); // costcontractDetailId
        entity.setCostcontractBillNo(cursor.getString(offset + 14)); // costcontractBillNo
        entity.setState(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15)); // state
        // Read with no isNull test, so a NULL stored in REDFLAG comes back as 0.
        entity.setRedFlag(cursor.getInt(offset + 16)); // redFlag
        entity.setSerid(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17)); // serid
        entity.setUuid(cursor.getString(offset + 18)); // uuid
        entity.setPayAmountId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19)); // payAmountId
        entity.setNowLeftAmount(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20)); // nowLeftAmount
        entity.setSettleConsumerId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21)); // settleConsumerId
        entity.setSettleConsumerName(cursor.getString(offset + 22)); // settleConsumerName
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CostPay entity, int offset) {
        // Overwrites every field of an existing instance from the row, with the same null handling
        // as the method above, so entities greenDAO already holds can be refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setBillNo(cursor.getString(offset + 3));
        entity.setWorkTime(cursor.getString(offset + 4));
        entity.setConsumerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setConsumerName(cursor.getString(offset + 6));
        entity.setCostTypeId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCostTypeName(cursor.getString(offset + 8));
        entity.setExpenditureAmount(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setRemark(cursor.getString(offset + 10));
        entity.setOperTime(cursor.getString(offset + 11));
        entity.setCostcontractId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setCostcontractDetailId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCostcontractBillNo(cursor.getString(offset + 14));
        entity.setState(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setRedFlag(cursor.getInt(offset + 16));
        entity.setSerid(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setUuid(cursor.getString(offset + 18));
        entity.setPayAmountId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setNowLeftAmount(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setSettleConsumerId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setSettleConsumerName(cursor.getString(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CostPay entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so after insert the caller's object
        // carries its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CostPay entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows by their key through this DAO.
        return true;
    }

	/**
	 * Returns the current user's rows in every state; returns null, not an empty list, when no
	 * user is cached.
	 */
	public List<CostPay> getCostPays() {
		User user = AppCache.getInstance().getUser();
		if (user == null) {
			return null;
		}
		// Raw SQL elsewhere here (updateState, updateCustomerInfo, updateDebtAmount) changes rows
		// without touching greenDAO's identity scope, so it is cleared to make list build entities
		// from the table rather than return cached instances that may be stale.
		this.config.getIdentityScope().clear();
		QueryBuilder<CostPay> qb = this.queryBuilder();
		// The two conditions are joined with AND, so a row must match both cid and uid.
		qb.where(CostPayDao.Properties.CID.eq(user.getCid()),
				CostPayDao.Properties.UID.eq(user.getId()));
		return qb.list();
	}

	/**
	 * Returns the row with this id only when it belongs to the current user and has state 0,
	 * otherwise null.
	 */
	public CostPay getCostPay(Long id) {
		Cursor cursor = null;
		try{
			User user = AppCache.getInstance().getUser();
			if(user==null){
				return null;
			}
			StringBuilder sSql = new StringBuilder();
			sSql.append("select * from ").append(TABLENAME)
					.append(" where cid=? and uid=? ");
			sSql.append(" and id = ? and state =0 ");
			// id is the primary key, so at most one row can match and the ordering and limit do
			// not change the result.
			sSql.append("order by id  DESC LIMIT 1");
			
			String sql = sSql.toString();
	        SQLiteDatabase db = getDatabase();
	        // Arguments are bound as text; SQLite's integer affinity on the compared columns turns
	        // numeric text such as "12" back into 12 for the comparison.
	        cursor = db.rawQuery(sql, new String[] {String.valueOf(user.getCid()), String.valueOf(user.getId()),String.valueOf(id)});
	        
			if(cursor.getCount()==0){
				return null;
			}
			cursor.moveToFirst();
	        // Reads from column 0 because select * returns the columns in table order, which
	        // matches the Properties ordinals.
	        return readEntity(cursor, 0);			
		}finally{
			// The finally block closes the cursor on every return path, including the early null
			// returns.
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Returns false when the entity or its id is null or no row has that id. It does not check the
	 * current user, and only the fields copied below are changed: cid, uid, billNo, workTime,
	 * redFlag, serid, uuid and nowLeftAmount keep their stored values.
	 */
	public boolean updateCostPay(CostPay entity) {
		if(entity==null || entity.getId()==null){
			return false;
		}
		// Cleared so load reads the stored row instead of handing back a cached instance, which
		// could be the very object passed in.
		this.config.getIdentityScope().clear();
		CostPay c = this.load(entity.getId());
		if(c==null){
			return false;
		}
		c.setConsumerId(entity.getConsumerId());
		c.setConsumerName(entity.getConsumerName());
		c.setCostTypeId(entity.getCostTypeId());
		c.setCostTypeName(entity.getCostTypeName());
		c.setExpenditureAmount(entity.getExpenditureAmount());
		c.setRemark(entity.getRemark());
		c.setOperTime(entity.getOperTime());
		c.setCostcontractId(entity.getCostcontractId());
		c.setCostcontractDetailId(entity.getCostcontractDetailId());
		c.setCostcontractBillNo(entity.getCostcontractBillNo());
		c.setState(entity.getState());
		c.setPayAmountId(entity.getPayAmountId());
		c.setSettleConsumerId(entity.getSettleConsumerId());
		c.setSettleConsumerName(entity.getSettleConsumerName());
		// Writes every column of the merged row, matched on its id.
		this.update(c);
		return true;
	}

	/**
	 * On success the inserted entity gets its generated id through updateKeyAfterInsert.
	 */
	public boolean addCostPay(CostPay entity) {
		if(entity==null){
			return false;
		}
		this.insert(entity);
		return true;
	}

	public boolean deleteCostPay(Long id) {
		if(id==null){
			return false;
		}
		// The method returns true whether or not a row with this id existed.
		this.deleteByKey(id);
		return true;
	}

	/**
	 * Deletes all of the current user's rows in any state, not only open ones.
	 */
	public boolean deleteByWorkId() {
		User user = AppCache.getInstance().getUser();
		if(user==null){
			return false;
		}
		StringBuilder sSql = new StringBuilder();
		sSql.append("delete from ").append(TABLENAME)
				.append(" where cid=? and uid=?");
		
		String sql = sSql.toString();
        SQLiteDatabase db = getDatabase();
        db.execSQL(sql, new String[] {String.valueOf(user.getCid()), String.valueOf(user.getId())});
        return true;
	}

	/** Sums the open amounts already recorded for a contract detail, excluding the given record id. */
	public Double getExistRecordAmout(Long contractDetailId, Long id) {
		Double existAmount = 0.0;
		Cursor cursor = null;
		try{
			// Null or -1 means the record has no saved row yet, so nothing is excluded; any other
			// id leaves out that record's own amount, so an edited record is not counted against
			// itself.
			if(id==null || id==-1){
				StringBuilder sSql = new StringBuilder();
				sSql.append("select AMOUNT ").append("from ").append(TABLENAME)
						.append(" where state = 0 and COSTCONTRACTDETAILID = ?");
				String sql = sSql.toString();
		        SQLiteDatabase db = getDatabase();
		        // This query is not limited to the current user; it matches every open row for the
		        // contract detail.
		        cursor = db.rawQuery(sql, new String[] {String.valueOf(contractDetailId)});
			}else{
				StringBuilder sSql = new StringBuilder();
				sSql.append("select AMOUNT ").append("from ").append(TABLENAME)
						.append(" where state = 0 and COSTCONTRACTDETAILID = ? and ID <> ?");
				String sql = sSql.toString();
		        SQLiteDatabase db = getDatabase();
		        cursor = db.rawQuery(sql, new String[] {String.valueOf(contractDetailId),String.valueOf(id)});
			}
			if(cursor.getCount()==0){
				return existAmount;
			}
			int count = cursor.getCount();
			// Each AMOUNT is added through Utils.addTwoDouble; a NULL amount reads as 0. For
			// example, open rows id 5 with 100.5 and id 7 with 49.5 on the same detail, called
			// with id 7, sum only row 5's amount.
			for (int i = 0; i < count; i++) {
				if (cursor.moveToNext()) {
					Double hasAmount = cursor.getDouble(0);
					existAmount = Utils.addTwoDouble(existAmount, hasAmount);
				}
			}
			return existAmount;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}		
	}

	/**
	 * Returns the sum of AMOUNT over the current user's state-0 rows, or null when no user is
	 * cached.
	 */
	public Double getTotleAmount() {
		Double totleAmount = 0.0;
		Cursor cursor = null;
		try {
			User user = AppCache.getInstance().getUser();
			if (user == null) {
				return null;
			}
			StringBuilder sSql = new StringBuilder();
			// An aggregate without GROUP BY always returns exactly one row, so the empty-cursor
			// branch below does not run; with no matching rows that row's sum is NULL, which
			// getDouble reads as 0.0.
			sSql.append("select sum(AMOUNT) ").append("from ").append(TABLENAME)
					.append(" where cid=? and uid=?").append(" and state=0 ");
			String sql = sSql.toString();
			SQLiteDatabase db = getDatabase();
			cursor = db
					.rawQuery(
							sql,
							new String[] { String.valueOf(user.getCid()),
									String.valueOf(user.getId()) });
			if (cursor.getCount() == 0) {
				return totleAmount;
			}
			cursor.moveToFirst();
			totleAmount = cursor.getDouble(0);
			return totleAmount;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Sets state 1 on all of the current user's rows; from then on getCostPay, getTotleAmount, the
	 * customer and debt updates and the delete in updateCostPays skip them, while getCostPays and
	 * deleteByWorkId still include them.
	 */
	public boolean updateState() {
		User user = AppCache.getInstance().getUser();
		if(user==null){
			return false;
		}
		StringBuilder sSql = new StringBuilder();
		sSql.append("update ").append(TABLENAME)
				.append(" set state = 1 ");
		sSql.append("where cid=? and uid=?");
		String sql = sSql.toString();
        SQLiteDatabase db = getDatabase();
        db.execSQL(sql, new String[] {String.valueOf(user.getCid()), String.valueOf(user.getId())});
        return true;
	}

	/**
	 * Uses the same customer as both the consumer and the settle consumer.
	 */
	public boolean updateCustomerInfo(Long consumerId, String consumerName) {
		return this.updateCustomerInfo(consumerId,consumerName,consumerId,consumerName);
	}
	
	/**
	 * Changes only the current user's state-0 rows and returns true whether or not any row
	 * matched.
	 */
	public boolean updateCustomerInfo(Long consumerId, String consumerName, Long settleConsumerId, String settleConsumerName) {
		User user = AppCache.getInstance().getUser();
		if(user==null){
			return false;
		}
		StringBuilder sSql = new StringBuilder();
		sSql.append("update ").append(TABLENAME)
				.append(" set consumerid=?, consumername=?, settleConsumerId=?, settleConsumerName=? ");
		sSql.append("where cid=? and uid=? and state=0");
		String sql = sSql.toString();
        SQLiteDatabase db = getDatabase();
        // The order of these arguments must follow the placeholders: four new values first, then
        // cid and uid for the where clause.
        db.execSQL(sql, new String[] {String.valueOf(consumerId), consumerName, String.valueOf(settleConsumerId), settleConsumerName, String.valueOf(user.getCid()), String.valueOf(user.getId())});
        return true;
	}

	/**
	 * Every open row of the current user receives the same leftAmount, so afterwards each holds
	 * this value in nowLeftAmount.
	 */
	public boolean updateDebtAmount(Double leftAmount) {
		User user = AppCache.getInstance().getUser();
		if(user==null){
			return false;
		}
		StringBuilder sSql = new StringBuilder();
		sSql.append("update ").append(TABLENAME)
				.append(" set nowLeftAmount=? ");
		sSql.append("where cid=? and uid=? and state=0");
		String sql = sSql.toString();
        SQLiteDatabase db = getDatabase();
        // The amount is passed as text such as "250.0"; the NUMERIC column affinity stores it back
        // as a number.
        db.execSQL(sql, new String[] {String.valueOf(leftAmount), String.valueOf(user.getCid()), String.valueOf(user.getId())});
        return true;
	}
	
	/**
	 * Replaces the current user's open rows with the given list, keeping rows in other states; an
	 * empty list leaves the user with no open rows.
	 */
	public boolean updateCostPays(List<CostPay> costPays) {
		User user = AppCache.getInstance().getUser();
		if(user==null){
			return false;
		}
        // The delete runs before insertInTx, inside the same transaction.
        SQLiteDatabase db = this.getDatabase();
        // Both steps share one transaction: if the delete or insertInTx throws, endTransaction
        // runs without setTransactionSuccessful and rolls back, so the old open rows stay.
        db.beginTransaction();
        try {
            db.execSQL("delete from T_COST_PAY where cid=? and uid=? and state=0",  
                    new String[] {String.valueOf(user.getCid()), String.valueOf(user.getId())});
            // Entities whose id is null get new keys; those carrying an id are inserted with it,
            // which succeeds only if the delete above removed the row that held that id.
            this.insertInTx(costPays);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
	}

}
