/*
 * Maps Account entities to the T_ACCOUNT SQLite table through greenDAO's AbstractDao and adds
 * lookups scoped to the current user's cid. The bind and read overrides fix the column order ID,
 * CID, NAME, TYPE, STATE, AMOUNT at positions 0 to 5, and createTable, Properties and every cursor
 * read must keep that same order. The custom single-row queries take the user from AppCache, run
 * raw SQL, map the first row with readEntity at offset 0 and close the cursor in finally. The
 * pay-account queries pass a WHERE suffix to queryRaw and mostly keep only rows with state 0.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.server.Account;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public class AccountDao extends AbstractDao<Account, Long> {

    public static final String TABLENAME = "T_ACCOUNT";
    private static final String TAG = "AccountDao";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal must equal its column position in createTable and in the bind and
         * read indices; ID is the only primary-key property.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "ID");
        public final static Property CID = new Property(1, Long.class, "cid", false, "CID");
        public final static Property NAME = new Property(2, String.class, "name", false, "NAME");
        public final static Property TYPE = new Property(3, String.class, "type", false, "TYPE");

        /**
         * 账号状态
         */
        public final static Property STATE = new Property(4, Integer.class, "state", false, "STATE");
        public final static Property AMOUNT = new Property(5, Double.class, "amount", false, "AMOUNT");
    }


    public AccountDao(DaoConfig config) {
        super(config);
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS 'T_ACCOUNT'
        // (...)", so running it against an existing schema does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'CID' INTEGER ," + // 1: cid
                "'NAME' TEXT ," + // 2: name
                "'TYPE' TEXT ," + // 3: type
                "'STATE' INTEGER ," + // 4: state
                "'AMOUNT' NUMERIC(10,2));"); // 5: amount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Account entity) {
        // Clearing first matters because every field below is bound only when non-null; any slot
        // left unbound stays SQL NULL and so cannot carry a value over from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLite bind indices are 1-based, so the column at position n binds at n + 1.
            stmt.bindLong(1, id);
        }

        if (entity.getCid() != null) {
            stmt.bindLong(2, entity.getCid());
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        if (entity.getState() != null) {
            stmt.bindLong(5, entity.getState());
        }

        if (entity.getAmount() != null) {
            stmt.bindDouble(6, entity.getAmount());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0, and a NULL ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Account readEntity(Cursor cursor, int offset) {
        Account entity = new Account();
        // Only ID keeps SQL NULL as null; the other numeric columns go through primitive getters,
        // so their boxed fields are never null after a read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setType(cursor.getString(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setAmount(cursor.getDouble(offset + 5));
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Same mapping as the method above, but it fills an existing instance; keep the two in
        // step when columns change.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setType(cursor.getString(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setAmount(cursor.getDouble(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Account entity, long rowId) {
        // ID is an INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the new rowid is the
        // row's ID and is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Account entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @return true
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Returns the ID of a row of type "c" for the current user's cid. The result is null when no
     * user is cached and 2L when no row matches or the query fails. There is no ORDER BY, so the
     * row returned is the first one SQLite yields.
     */
    public Long getXianjinAccount() {
        if (AppCache.getInstance().getUser() == null) {
            return null;
        }
        Long cid = AppCache.getInstance().getUser().getCid();
        Cursor cursor = null;
        try {
            cursor = this.getDatabase().rawQuery("select * from " + TABLENAME
                    + " where type=? and cid=? ", new String[]{"c", String.valueOf(cid)});
            // Both a positive count and a successful moveToFirst are required before reading; an
            // empty result takes the else branch.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                Account entity = readEntity(cursor, 0);
                return entity != null ? entity.getId() : Long.valueOf(2L);
            } else {
                return 2L;
            }
        } catch (Exception e) {
            Log.e(TAG, "getXianjinAccount e = " + e.getMessage());
        } finally {
            // This runs on every path, including the returns inside try, so the cursor is closed
            // before the method returns.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Reached only after an exception has been caught and logged.
        return 2L;
    }

    /**
     * Returns the lowest-ID account of type "c" for the current user's cid, or null when there is
     * no user, no matching row, or the query throws.
     */
    public Account getCashDefaultAccount() {
        if (AppCache.getInstance().getUser() == null) {
            Log.e(TAG, "getCashDefaultAccount user is null.");
            return null;
        }
        Long cid = AppCache.getInstance().getUser().getCid();
        // A null cid is only logged; the query still runs and binds String.valueOf(null), the text
        // "null", as the cid argument.
        if (cid == null) {
            Log.e(TAG, "getCashDefaultAccount cid is null.");
        }
        Cursor cursor = null;
        try {
            String sql = "select * from " + TABLENAME
                    + " where type=? and cid=? order by id asc";
            cursor = this.getDatabase().rawQuery(sql,
                    new String[]{"c", String.valueOf(cid)});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                Account entity = readEntity(cursor, 0);
                return entity;
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "getCashDefaultAccount e = " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 预订单账户
     *
     * @return
     */
    public Account getPreOrderDefaultAccount() {
        if (AppCache.getInstance().getUser() == null) {
            return null;
        }
        Long cid = AppCache.getInstance().getUser().getCid();
        Cursor cursor = null;
        try {
            String sql = "select * from " + TABLENAME
                    + " where type=? and cid=? order by id asc";
            cursor = this.getDatabase().rawQuery(sql,
                    new String[]{"dh", String.valueOf(cid)});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                Account entity = readEntity(cursor, 0);
                return entity;
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "getPreOrderDefaultAccount e = " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    public List<Account> getPayAccounts() {
        // Passing "" makes the String overload skip the type filter.
        return getPayAccounts("");
    }

    public List<Account> getPayAccounts(String type) {
        // For example, "c" builds " where type=? and state=0 order by id asc" with argument "c",
        // while "" returns every account with state 0.
        if (StringUtils.isNotEmpty(type)) {
            return queryRaw(" where type=? and state=0 order by id asc", String.valueOf(type));
        } else {
            return queryRaw(" where state=0 order by id asc");
        }
    }

    /**
     * Looks up by primary key without any state filter; a null argument or no match gives null.
     */
    public Account getPayAccounts(Long productId) {
        List<Account> orders = null;
        if (productId != null) {
            orders = queryRaw(" where id=?", String.valueOf(productId));
        }
        if (orders == null || orders.isEmpty()) {
            return null;
        } else {
            return orders.get(0);
        }
    }

    /**
     * Returns a new empty list for a null or empty input without running any query.
     */
    public List<Account> getPayAccounts(List<Long> ids) {
        List<Account> list = new ArrayList<Account>();
        if (ids == null || ids.isEmpty()) {
            return list;
        }
        String[] params = new String[ids.size()];
        String vals = "";
        // Joins the ids with commas, e.g. [5, 9, 12] becomes "5,9,12", which is placed directly
        // into the IN clause; params is used only to build this text.
        for (int i = 0; i < ids.size(); i++) {
            params[i] = String.valueOf(ids.get(i));
            vals = vals + params[i];
            if (i < ids.size() -1) {
                vals = vals + ",";
            }
        }
        // Rows sort by type rank: 'c' 1, 'b' 2, 'o' 3, 'pg' 4, and any other type takes the else
        // value.
        String sql = " where id in (" + vals + ")"
                + " order by (case when type = 'c' then 1 when type = 'b' then 2 " +
                "when type = 'o' then 3 when type = 'pg' then 4 else 'pp' end) asc";
        return queryRaw(sql);
    }

    /**
     * Does nothing when either argument is null or no row has that id. Otherwise it loads the row,
     * replaces only the amount and writes the whole entity back through update.
     */
    public void updateAccountMoney(Long accountId, Double money) {
        if (accountId == null || money == null) {
            return;
        }
        Account account = load(accountId);
        if (account == null) {
            return;
        }
        account.setAmount(money);
        update(account);
    }

    /**
     * Unlike load, this requires state = 0, so rows in any other state come back as null, as do
     * missing ids and query errors; SQLite matches the lowercase table name to T_ACCOUNT.
     */
    public Account loadById(Long id) {
        if (id == null) {
            return null;
        }
        String sql = "select * from t_account WHERE id = ? and state = 0 ";
        Cursor cursor = null;
        try {
            cursor = this.getDatabase().rawQuery(sql, new String[]{String.valueOf(id)});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                Account entity = readEntity(cursor, 0);
                return entity;
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "loadById id = " + id + "error = " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * accountIds is placed verbatim inside the IN list and is expected to be comma-separated ids
     * such as "3,7"; an empty string returns early.
     */
    public void deletebyAccoountId(String accountIds) {
        if (StringUtils.isEmpty(accountIds)) {
            return;
        }
        String sql = "";
        try {
            sql = "delete from T_ACCOUNT where id in( "+accountIds+")";
            this.getDatabase().execSQL(sql);
        } catch (Exception e) {
            // Failures are logged with the built SQL and not rethrown, so callers cannot tell
            // whether the delete succeeded.
            Log.e(TAG, "sql = "+sql+" error = " + e.getMessage());
        }
    }

}
