/*
 * Maps PayAdvance records to the T_PAY_ADVANCE SQLite table through greenDAO, and adds raw queries
 * scoped to the user held in AppCache. Properties fixes each field's ordinal. That ordinal sets
 * both the statement slot in bindValues (ordinal plus one) and the cursor column read by
 * readEntity (offset plus ordinal), so these two, createTable and Properties must change together.
 * addCostPay inserts through greenDAO, after which updateKeyAfterInsert writes the row id back to
 * the entity. Draft handling relies on state 0: getPayAdvance reads the newest such row for the
 * current cid and uid, deleteDraft removes those rows, and updateEntity rewrites rows matched by
 * cid, uid and bill number.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.PayAdvance;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public class PayAdvanceDao extends AbstractDao<PayAdvance, Long> {


    /**
     * Table name used by createTable and dropTable; the raw SQL further down repeats it as a
     * literal, so a rename must be made there too.
     */
    public static final String TABLENAME = "T_PAY_ADVANCE";
    /**
     * Tag for the Log.e messages written by getPayAdvance and getCount.
     */
    private static final String TAG = "PayAdvanceDao";

    /**
     * Properties of entity PayAdvance.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal. bindValues binds it at slot ordinal plus
         * one, and readEntity reads it at offset plus ordinal, so ID at ordinal 0 goes to
         * statement slot 1 and cursor column offset + 0. Only ID is marked as the primary key.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "ID");
        public final static Property CID = new Property(1, Long.class, "cid", false, "CID");
        public final static Property UID = new Property(2, Long.class, "uid", false, "UID");
        public final static Property BILLNO = new Property(3, String.class, "billNo", false, "BILLNO");
        public final static Property OPERTIME = new Property(4, String.class, "operTime", false, "OPERTIME");
        public final static Property WORKTIME = new Property(5, String.class, "workTime", false, "WORKTIME");
        public final static Property OPERID = new Property(6, Long.class, "operId", false, "OPERID");
        public final static Property WORKID = new Property(7, Long.class, "workId", false, "WORKID");
        public final static Property PAYEEID = new Property(8, Long.class, "payeeId", false, "PAYEEID");
        public final static Property PAYEENAME = new Property(9, String.class, "payeeName", false, "PAYEENAME");
        public final static Property OPERNAME = new Property(10, String.class, "operName", false, "OPERNAME");
        public final static Property WORKNAME = new Property(11, String.class, "workName", false, "WORKNAME");
        public final static Property PAIDACCOUNTTYPE = new Property(12, String.class, "paidAccountType", false, "PAIDACCOUNTTYPE");
        public final static Property PAIDACCOUNTID = new Property(13, Long.class, "paidAccountId", false, "PAIDACCOUNTID");
        public final static Property PAIDACCOUNTNAME = new Property(14, String.class, "paidAccountName", false, "PAIDACCOUNTNAME");
        public final static Property PAIDAMOUNT = new Property(15, Double.class, "paidAmount", false, "PAIDAMOUNT");
        public final static Property PREPAYACCOUNTID = new Property(16, Long.class, "prepayAccountId", false, "PREPAYACCOUNTID");
        public final static Property PREPAYACCOUNTNAME = new Property(17, String.class, "prepayAccountName", false, "PREPAYACCOUNTNAME");
        public final static Property PREPAYAMOUNT = new Property(18, Double.class, "prepayAmount", false, "PREPAYAMOUNT");
        public final static Property REMARK = new Property(19, String.class, "remark", false, "REMARK");
        public final static Property CONSUMERID = new Property(20, Long.class, "consumerId", false, "CONSUMERID");
        public final static Property CONSUMERNAME = new Property(21, String.class, "consumerName", false, "CONSUMERNAME");
        public final static Property REDFLAG = new Property(22, Long.class, "redFlag", false, "REDFLAG");
        public final static Property SEQ = new Property(23, Long.class, "seq", false, "SEQ");
        public final static Property CONTRACTID = new Property(24, Long.class, "contractId", false, "CONTRACTID");
        public final static Property CONTRACTDETAILID = new Property(25, Long.class, "contractDetailId", false, "CONTRACTDETAILID");
        public final static Property STATE = new Property(26, Integer.class, "state", false, "STATE");
        public final static Property UUID = new Property(27, String.class, "uuid", false, "UUID");
        /**
         * From here the constant names are lower camel case, but the column names still match the
         * ones declared in createTable.
         */
        public final static Property serid = new Property(28, Long.class, "serid", false, "SERID");
        public final static Property workOperName = new Property(29, String.class, "workOperName", false, "WORKOPERNAME");
        public final static Property workOperPhone = new Property(30, String.class, "workOperPhone", false, "WORKOPERPHONE");

        public final static Property discountAmount = new Property(31, Double.class, "discountAmount", false, "DISCOUNTAMOUNT");
        public final static Property cashAmount = new Property(32, Double.class, "cashAmount", false, "CASHAMOUNT");
        public final static Property cashAccountId = new Property(33, Long.class, "cashAccountId", false, "CASHACCOUNTID");
        public final static Property bankAmount = new Property(34, Double.class, "bankAmount", false, "BANKAMOUNT");
        public final static Property bankAccountId = new Property(35, Long.class, "bankAccountId", false, "BANKACCOUNTID");
        public final static Property otherAmount = new Property(36, Double.class, "otherAmount", false, "OTHERAMOUNT");
        public final static Property otherAccountId = new Property(37, Long.class, "otherAccountId", false, "OTHERACCOUNTID");
        /**
         * The column name keeps the mixed case used in createTable; SQLite matches column names
         * without regard to case, so the lowercase references in updateEntity still reach this
         * column.
         */
        public final static Property nowLeftAmount = new Property(38, Double.class, "nowLeftAmount", false, "nowLeftAmount");
    }

    /**
     * Constructor for use with only a DaoConfig, which greenDAO uses for this table's statements
     * and database handle.
     */
    public PayAdvanceDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the other constructor, but it also passes the DaoSession to AbstractDao.
     */
    public PayAdvanceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'T_PAY_ADVANCE'
        // (...), so calling it when the table already exists does nothing instead of throwing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The first 39 columns follow the Properties ordinals 0 to 38. The two settlement-consumer
        // columns at the end have no Property, so only updateEntity writes them and readEntity
        // does not read them back. ID is an INTEGER PRIMARY KEY, so an insert with a null id gets
        // a new row id from SQLite.
        String sql = "CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," +
                "'CID' INTEGER," +
                "'UID' INTEGER ," +
                "'BILLNO' TEXT ," +
                "'OPERTIME' TEXT ," +
                "'WORKTIME' TEXT ," +
                "'OPERID' INTEGER ," +
                "'WORKID' INTEGER ," +
                "'PAYEEID' INTEGER ," +
                "'PAYEENAME' TEXT ," +
                "'OPERNAME' TEXT ," +
                "'WORKNAME' TEXT ," +
                "'PAIDACCOUNTTYPE' TEXT ," +
                "'PAIDACCOUNTID' INTEGER ," +
                "'PAIDACCOUNTNAME' TEXT ," +
                "'PAIDAMOUNT' NUMERIC(10,2) ," +
                "'PREPAYACCOUNTID' INTEGER ," +
                "'PREPAYACCOUNTNAME' TEXT ," +
                "'PREPAYAMOUNT' NUMERIC(10,2) ," +
                "'REMARK' TEXT ," +
                "'CONSUMERID' INTEGER ," +
                "'CONSUMERNAME' TEXT ," +
                "'REDFLAG' INTEGER," +
                "'SEQ' INTEGER," +
                "'CONTRACTID' INTEGER," +
                "'CONTRACTDETAILID' INTEGER," +
                "'STATE' INTEGER," +
                "'UUID' TEXT," +
                "'SERID' INTEGER, " +
                "'WORKOPERNAME' TEXT," +
                "'WORKOPERPHONE' TEXT," +
                "'DISCOUNTAMOUNT' NUMERIC(10,2)," +
                "'CASHAMOUNT' NUMERIC(10,2)," +
                "'CASHACCOUNTID' INTEGER," +
                "'BANKAMOUNT' NUMERIC(10,2)," +
                "'BANKACCOUNTID' INEGER," +
                "'OTHERAMOUNT' NUMERIC(10,2)," +
                "'OTHERACCOUNTID' INTEGER," +
                "'nowLeftAmount' NUMERIC(10,2)," +
                "'SETTLECONSUMERID' INTEGER," +
                "'SETTLECONSUMERNAME' TEXT" +
                ");";
        db.execSQL(sql);

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added, so dropping a table that is not there does not
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PayAdvance entity) {
        // Clearing first is needed because null fields are skipped rather than bound. Without it,
        // a reused statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, which lets the INTEGER PRIMARY KEY assign the row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        if (entity.getCid() != null) {
            stmt.bindLong(2, entity.getCid());
        }

        if (entity.getUid() != null) {
            stmt.bindLong(3, entity.getUid());
        }

        if (entity.getBillNo() != null) {
            stmt.bindString(4, entity.getBillNo());
        }

        if (entity.getOperTime() != null) {
            stmt.bindString(5, entity.getOperTime());
        }

        if (entity.getWorkTime() != null) {
            stmt.bindString(6, entity.getWorkTime());
        }

        if (entity.getOperId() != null) {
            stmt.bindLong(7, entity.getOperId());
        }

        if (entity.getWorkId() != null) {
            stmt.bindLong(8, entity.getWorkId());
        }

        if (entity.getPayeeId() != null) {
            stmt.bindLong(9, entity.getPayeeId());
        }

        if (entity.getPayeeName() != null) {
            stmt.bindString(10, entity.getPayeeName());
        }

        if (entity.getOperName() != null) {
            stmt.bindString(11, entity.getOperName());
        }

        if (entity.getWorkName() != null) {
            stmt.bindString(12, entity.getWorkName());
        }

        if (entity.getPaidAccountType() != null) {
            stmt.bindString(13, entity.getPaidAccountType());
        }

        if (entity.getPaidAccountId() != null) {
            stmt.bindLong(14, entity.getPaidAccountId());
        }

        if (entity.getPaidAccountName() != null) {
            stmt.bindString(15, entity.getPaidAccountName());
        }

        if (entity.getPaidAmount() != null) {
            stmt.bindDouble(16, entity.getPaidAmount());
        }

        if (entity.getPrepayAccountId() != null) {
            stmt.bindLong(17, entity.getPrepayAccountId());
        }

        if (entity.getPrepayAccountName() != null) {
            stmt.bindString(18, entity.getPrepayAccountName());
        }

        if (entity.getPrepayAmount() != null) {
            stmt.bindDouble(19, entity.getPrepayAmount());
        }

        if (entity.getRemark() != null) {
            stmt.bindString(20, entity.getRemark());
        }

        if (entity.getConsumerId() != null) {
            stmt.bindLong(21, entity.getConsumerId());
        }

        if (entity.getConsumerName() != null) {
            stmt.bindString(22, entity.getConsumerName());
        }

        if (entity.getRedFlag() != null) {
            stmt.bindLong(23, entity.getRedFlag());
        }

        if (entity.getSeq() != null) {
            stmt.bindLong(24, entity.getSeq());
        }
        if (entity.getContractId() != null) {
            stmt.bindLong(25, entity.getContractId());
        }
        if (entity.getContractDetailId() != null) {
            stmt.bindLong(26, entity.getContractDetailId());
        }
        // The Integer state is widened to long for bindLong; readEntity reads it back with getInt.
        if (entity.getState() != null) {
            stmt.bindLong(27, entity.getState());
        }
        if (entity.getUuid() != null) {
            stmt.bindString(28, entity.getUuid());
        }
        if (entity.getSerid() != null) {
            stmt.bindLong(29, entity.getSerid());
        }

        if (entity.getWorkOperName() != null) {
            stmt.bindString(30, entity.getWorkOperName());
        }
        if (entity.getWorkOperPhone() != null) {
            stmt.bindString(31, entity.getWorkOperPhone());
        }

        if (entity.getDiscountAmount() != null) {
            stmt.bindDouble(32, entity.getDiscountAmount());
        }
        if (entity.getCashAmount() != null) {
            stmt.bindDouble(33, entity.getCashAmount());
        }
        if (entity.getCashAccountId() != null) {
            stmt.bindLong(34, entity.getCashAccountId());
        }
        if (entity.getBankAmount() != null) {
            stmt.bindDouble(35, entity.getBankAmount());
        }
        if (entity.getBankAccountId() != null) {
            stmt.bindDouble(36, entity.getBankAccountId());
        }
        if (entity.getOtherAmount() != null) {
            stmt.bindDouble(37, entity.getOtherAmount());
        }
        if (entity.getOtherAccountId() != null) {
            stmt.bindLong(38, entity.getOtherAccountId());
        }
        if (entity.getNowLeftAmount() != null) {
            stmt.bindDouble(39, entity.getNowLeftAmount());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is checked for NULL, so a row whose ID is NULL gives a null key
        // rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PayAdvance readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row, where offset is the cursor column at which this
        // entity's columns begin. Each setter reads column offset plus that field's Property
        // ordinal.
        PayAdvance entity = new PayAdvance();
        // Only id is checked with isNull; the other columns are read directly with getLong,
        // getString, getInt or getDouble.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setBillNo(cursor.getString(offset + 3));
        entity.setOperTime(cursor.getString(offset + 4));
        entity.setWorkTime(cursor.getString(offset + 5));
        entity.setOperId(cursor.getLong(offset + 6));
        entity.setWorkId(cursor.getLong(offset + 7));
        entity.setPayeeId(cursor.getLong(offset + 8));
        entity.setPayeeName(cursor.getString(offset + 9));
        entity.setOperName(cursor.getString(offset + 10));
        entity.setWorkName(cursor.getString(offset + 11));
        entity.setPaidAccountType(cursor.getString(offset + 12));
        entity.setPaidAccountId(cursor.getLong(offset + 13));
        entity.setPaidAccountName(cursor.getString(offset + 14));
        entity.setPaidAmount(cursor.getDouble(offset + 15));
        entity.setPrepayAccountId(cursor.getLong(offset + 16));
        entity.setPrepayAccountName(cursor.getString(offset + 17));
        entity.setPrepayAmount(cursor.getDouble(offset + 18));
        entity.setRemark(cursor.getString(offset + 19));
        entity.setConsumerId(cursor.getLong(offset + 20));
        entity.setConsumerName(cursor.getString(offset + 21));
        entity.setRedFlag(cursor.getLong(offset + 22));
        entity.setSeq(cursor.getLong(offset + 23));
        entity.setContractId(cursor.getLong(offset + 24));
        entity.setContractDetailId(cursor.getLong(offset + 25));
        entity.setState(cursor.getInt(offset + 26));
        entity.setUuid(cursor.getString(offset + 27));
        entity.setSerid(cursor.getLong(offset + 28));

        entity.setWorkOperName(cursor.getString(offset + 29));
        entity.setWorkOperPhone(cursor.getString(offset + 30));

        entity.setDiscountAmount(cursor.getDouble(offset + 31));
        entity.setCashAmount(cursor.getDouble(offset + 32));
        entity.setCashAccountId(cursor.getLong(offset + 33));
        entity.setBankAmount(cursor.getDouble(offset + 34));
        entity.setBankAccountId(cursor.getLong(offset + 35));
        entity.setOtherAmount(cursor.getDouble(offset + 36));
        entity.setOtherAccountId(cursor.getLong(offset + 37));
        entity.setNowLeftAmount(cursor.getDouble(offset + 38));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PayAdvance entity, int offset) {
        // Same mapping as the other readEntity, but it fills an existing entity in place, so
        // greenDAO can refresh an object it already holds; the two methods must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setBillNo(cursor.getString(offset + 3));
        entity.setOperTime(cursor.getString(offset + 4));
        entity.setWorkTime(cursor.getString(offset + 5));
        entity.setOperId(cursor.getLong(offset + 6));
        entity.setWorkId(cursor.getLong(offset + 7));
        entity.setPayeeId(cursor.getLong(offset + 8));
        entity.setPayeeName(cursor.getString(offset + 9));
        entity.setOperName(cursor.getString(offset + 10));
        entity.setWorkName(cursor.getString(offset + 11));
        entity.setPaidAccountType(cursor.getString(offset + 12));
        entity.setPaidAccountId(cursor.getLong(offset + 13));
        entity.setPaidAccountName(cursor.getString(offset + 14));
        entity.setPaidAmount(cursor.getDouble(offset + 15));
        entity.setPrepayAccountId(cursor.getLong(offset + 16));
        entity.setPrepayAccountName(cursor.getString(offset + 17));
        entity.setPrepayAmount(cursor.getDouble(offset + 18));
        entity.setRemark(cursor.getString(offset + 19));
        entity.setConsumerId(cursor.getLong(offset + 20));
        entity.setConsumerName(cursor.getString(offset + 21));
        entity.setRedFlag(cursor.getLong(offset + 22));
        entity.setSeq(cursor.getLong(offset + 23));
        entity.setContractId(cursor.getLong(offset + 24));
        entity.setContractDetailId(cursor.getLong(offset + 25));
        entity.setState(cursor.getInt(offset + 26));
        entity.setUuid(cursor.getString(offset + 27));
        entity.setSerid(cursor.getLong(offset + 28));

        entity.setWorkOperName(cursor.getString(offset + 29));
        entity.setWorkOperPhone(cursor.getString(offset + 30));

        entity.setDiscountAmount(cursor.getDouble(offset + 31));
        entity.setCashAmount(cursor.getDouble(offset + 32));
        entity.setCashAccountId(cursor.getLong(offset + 33));
        entity.setBankAmount(cursor.getDouble(offset + 34));
        entity.setBankAccountId(cursor.getLong(offset + 35));
        entity.setOtherAmount(cursor.getDouble(offset + 36));
        entity.setOtherAccountId(cursor.getLong(offset + 37));
        entity.setNowLeftAmount(cursor.getDouble(offset + 38));
    }

    @Override
    protected Long updateKeyAfterInsert(PayAdvance entity, long rowId) {
        // greenDAO calls this after an insert with the SQLite row id, so the entity passed to
        // addCostPay carries its new id afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PayAdvance entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO's own update and refresh methods work on this entity.
        return true;
    }

    //添加预收款
    public boolean addCostPay(PayAdvance entity) {
        // Null input returns false without touching the database. Otherwise insert binds through
        // bindValues, and the true result only means insert returned.
        if (entity == null) {
            return false;
        }
        insert(entity);
        return true;
    }

    public PayAdvance getPayAdvance() {
        Cursor cursor = null;
        try {
            // With no logged-in user there is no cid or uid to scope the query by, so null is
            // returned.
            User user = AppCache.getInstance().getUser();
            if (user == null) {
                return null;
            }
            // Picks the newest draft: rows with state 0 for this cid and uid, highest id first,
            // one row only. Passing cid and uid as strings works because SQLite converts them to
            // numbers when comparing against INTEGER columns.
            cursor = getDatabase().rawQuery("select * from T_PAY_ADVANCE where cid=? and uid=? and state =0 order by id  DESC LIMIT 1", new String[]{String.valueOf(user.getCid()), String.valueOf(user.getId())});
            PayAdvance payAdvance = null;
            if (cursor.getCount() == 0) {
                return null;
            } else {
                cursor.moveToFirst();
                // Reading from column 0 works because select * returns columns in table order,
                // which matches the Property ordinals.
                payAdvance = readEntity(cursor, 0);
            }
            return payAdvance;
        } catch (Exception e) {
            // Any query error is logged and falls through to the final null, so a caller cannot
            // tell a failure from having no draft.
            Log.e(TAG, "error = " + e.getMessage());
        } finally {
            // This runs on every return path, including the early returns inside try, so the
            // cursor is closed in each case.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    public void deleteDraft() {
        User user = AppCache.getInstance().getUser();
        // No user means nothing is deleted.
        if (user == null) {
            return;
        }
        // Removes every state 0 row of the current cid and uid, the same set getPayAdvance picks
        // its newest row from; rows with any other state stay.
        getDatabase().execSQL("DELETE FROM T_PAY_ADVANCE  where cid=? and uid=? and state =0", new String[]{String.valueOf(user.getCid()),
                String.valueOf(user.getId())});
    }

    public void deleteByBillno(String billNo) {
        User user = AppCache.getInstance().getUser();
        if (user == null) {
            return;
        }
        // Matches the bill number within the current user's cid and uid whatever the state, so it
        // removes drafts and non-draft rows alike.
        getDatabase().execSQL("delete from T_PAY_ADVANCE where billNo=? and cid=? and uid=?", new String[]{billNo, String.valueOf(user.getCid()),
                String.valueOf(user.getId())});
    }

    /**
     * Writes selected fields of payAdvance onto the rows matched by the current cid, uid and
     * billNo. It returns false only when there is no user and true once execSQL returns; SQL
     * errors propagate to the caller.
     */
    public boolean updateEntity(PayAdvance payAdvance) {
        User user = AppCache.getInstance().getUser();
        if (user == null) {
            return false;
        }

        // Numeric values go straight into the SQL text, while text values go through ?
        // placeholders collected in args. Each placeholder's value must be added to args in the
        // same order in which the placeholder is appended.
        StringBuffer sb = new StringBuffer();
        // text values are passed as bind arguments, in placeholder order
        List<Object> args = new ArrayList<>();
        // Setting cid first means the SET clause is never empty, so every later part can begin
        // with a comma. Example: with only operTime t, remark r and billNo B set, user cid 5 and
        // user id 7, the SQL is update T_PAY_ADVANCE set cid = 5, operTime = ?, workTime = ?,
        // remark = ?, cashAccountId = 0, bankAccountId = 0, otherAccountId = 0, nowLeftAmount = 0
        // where cid=? and uid=? and billNo=?, with args t, t, r, 5, 7, B.
        sb.append("update T_PAY_ADVANCE set cid = " + user.getCid());
        // Both time columns receive the entity's operTime value.
        if (payAdvance.getOperTime() != null) {
            sb.append(", operTime = ?");
            sb.append(", workTime = ?");
            args.add(payAdvance.getOperTime());
            args.add(payAdvance.getOperTime());
        }
        // A non-null id only switches this block on; the three id columns receive the current
        // user's id, not values from the entity.
        if (payAdvance.getId() != null) {
            sb.append(", operId = " + user.getId());
            sb.append(", workId = " + user.getId());
            sb.append(", payeeId = " + user.getId());
        }
        // Likewise, payeeName only switches this block on. All three name columns receive the
        // user's realname, and String.valueOf turns a null realname into the text null.
        if (payAdvance.getPayeeName() != null) {
            sb.append(", payeeName = ?");
            sb.append(", operName = ?");
            sb.append(", workName = ?");
            args.add(String.valueOf(user.getRealname()));
            args.add(String.valueOf(user.getRealname()));
            args.add(String.valueOf(user.getRealname()));
        }

        // Account type, id and name are written together whenever the type is set; the name passes
        // through String.valueOf, so a null name is stored as the text null.
        if (payAdvance.getPaidAccountType() != null) {
            sb.append(", paidAccountType = ?");
            args.add(payAdvance.getPaidAccountType());
            sb.append(", paidAccountId = " + payAdvance.getPaidAccountId());
            sb.append(", paidAccountName = ?");
            args.add(String.valueOf(payAdvance.getPaidAccountName()));
        }
        // The prepay account id and name are written as a pair, with the same String.valueOf
        // handling of a null name.
        if (payAdvance.getPrepayAccountId() != null) {
            sb.append(", prepayAccountId = " + payAdvance.getPrepayAccountId());
            sb.append(", prepayAccountName = ?");
            args.add(String.valueOf(payAdvance.getPrepayAccountName()));
        }
        if (payAdvance.getPaidAmount() != null) {
            sb.append(", paidAmount = " + payAdvance.getPaidAmount());
        }
        if (payAdvance.getPrepayAmount() != null) {
            sb.append(", prepayAmount = " + payAdvance.getPrepayAmount());
        }
        if (payAdvance.getRemark() != null) {
            sb.append(", remark = ?");
            args.add(payAdvance.getRemark());
        }
        // Consumer name and id change only as a pair; if either is null, neither column is
        // written.
        if (payAdvance.getConsumerName() != null && payAdvance.getConsumerId() != null) {
            sb.append(", consumerName = ?");
            args.add(payAdvance.getConsumerName());
            sb.append(", consumerId = " + payAdvance.getConsumerId());
        }
        if (payAdvance.getState() != null) {
            sb.append(", state = " + payAdvance.getState());
        }
        if (payAdvance.getSerid() != null) {
            sb.append(", serid = " + payAdvance.getSerid());
        }

        if (payAdvance.getDiscountAmount() != null) {
            sb.append(", discountAmount = " + payAdvance.getDiscountAmount());
        }
        // Unlike the amounts, the three account ids and nowLeftAmount are reset to 0 when null, so
        // every call overwrites these four columns.
        if (payAdvance.getCashAccountId() != null) {
            sb.append(", cashAccountId = " + payAdvance.getCashAccountId());
        } else {
            sb.append(", cashAccountId = 0");
        }
        if (payAdvance.getCashAmount() != null) {
            sb.append(", cashAmount = " + payAdvance.getCashAmount());
        }
        if (payAdvance.getBankAccountId() != null) {
            sb.append(", bankAccountId = " + payAdvance.getBankAccountId());
        } else {
            sb.append(", bankAccountId = 0");
        }
        if (payAdvance.getBankAmount() != null) {
            sb.append(", bankAmount = " + payAdvance.getBankAmount());
        }
        if (payAdvance.getOtherAmount() != null) {
            sb.append(", otherAmount = " + payAdvance.getOtherAmount());
        }
        if (payAdvance.getOtherAccountId() != null) {
            sb.append(", otherAccountId = " + payAdvance.getOtherAccountId());
        } else {
            sb.append(", otherAccountId = 0");
        }
        if (payAdvance.getNowLeftAmount() != null) {
            sb.append(", nowLeftAmount = " + payAdvance.getNowLeftAmount());
        } else {
            sb.append(", nowLeftAmount = 0");
        }
        // The settlement consumer columns are written only here in this class; they are the two
        // columns createTable adds beyond the Properties.
        if (payAdvance.getSettleConsumerId() != null) {
            sb.append(", settleConsumerId = " + payAdvance.getSettleConsumerId());
        }
        if (payAdvance.getSettleConsumerName() != null) {
            sb.append(", settleConsumerName = ?");
            args.add(payAdvance.getSettleConsumerName());
        }
        // The where arguments are appended after all SET placeholders because SQLite binds ? in
        // textual order. Bill numbers are scoped only by user, so one call updates every matching
        // row of that user.
        sb.append(" where cid=? and uid=? and billNo=?");
        args.add(String.valueOf(user.getCid()));
        args.add(String.valueOf(user.getId()));
        args.add(payAdvance.getBillNo());
        // execSQL returns no row count, so a true result does not mean any row matched.
        getDatabase().execSQL(sb.toString(), args.toArray());
        return true;
    }

    public PayAdvance loadByBillNo(String billNo, String uuid, String cid) {
        // An empty billNo or uuid returns null at once; cid is passed on as given, without a
        // check.
        if (StringUtils.isEmpty(billNo) || StringUtils.isEmpty(uuid)) {
            return null;
        }

        List<PayAdvance> lst = null;
        try {
            // queryRaw appends this clause to greenDAO's select of all columns and maps the rows
            // with readEntity. When several rows share the bill number, UUID and cid, the first
            // one returned is used.
            lst = queryRaw("  where billNo=? and UUID=? and cid=?", billNo, uuid, cid);
            if (lst == null) {
                return null;
            }
            if (lst.isEmpty()) {
                return null;
            }
        } catch (Exception e) {
            // Query errors become null without being logged, unlike in getPayAdvance.
            return null;
        }
        return lst.get(0);
    }

    public int getCount() {
        Cursor cursor = null;
        try {
            // Counts every row in the table, not only the current user's, since where 1=1 filters
            // nothing.
            cursor = getDatabase().rawQuery("select count(*) from T_PAY_ADVANCE where 1=1", null);
            // count(*) yields a single row. The method returns 0 if that row cannot be read or if
            // an error was logged.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    return count;
                }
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

    public List<PayAdvance> loadByPage(int page, int pageSize) {
        // page is 1-based: page 3 with pageSize 20 gives LIMIT 20 OFFSET 40, which is rows 41 to
        // 60 in descending WORKTIME order, compared as text. Rows are not filtered by user.
        return queryRaw(" where 1=1 ORDER BY WORKTIME DESC LIMIT ? OFFSET ?", String.valueOf(pageSize), String.valueOf((page - 1) * pageSize));
    }

}
