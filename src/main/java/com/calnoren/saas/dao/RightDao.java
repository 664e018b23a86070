/*
 * Maps RightBean objects to rows of the six-column T_PHONE_RIGHTS table for greenDAO, with PID as
 * the SQLite row id key. The base class calls bindValues to fill insert and update statements,
 * readEntity to build beans from cursor rows, and updateKeyAfterInsert to store the new row id in
 * pid. The hand-written loaders pass a raw WHERE clause to queryRaw, which appends it to the base
 * class's select over this table. Every loader narrows rows to one uid.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.right.RightBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "T_PHONE_RIGHTS".
*/
public class RightDao extends AbstractDao<RightBean, Long> {

    public static final String TABLENAME = "T_PHONE_RIGHTS";

    /**
     * Properties of entity RightBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable and its cursor offset in
         * readEntity, so all three must change together.
         */
        public final static Property pid = new Property(0, Long.class, "pid", true, "PID");
        public final static Property id = new Property(1, Long.class, "id", false, "ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property parentId = new Property(3, Long.class, "parentId", false, "PARENTID");
        public final static Property uid = new Property(4, Long.class, "uid", false, "UID");
        public final static Property used = new Property(5, Long.class, "used", false, "USED");
    };

    public RightDao(DaoConfig config) {
        super(config);
    }
    
    public RightDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the concatenated statement valid; without the flag the prefix
        // is empty.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
    	db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'PID' INTEGER PRIMARY KEY," + // 0: pid
                "'ID' INTEGER ," + // 1: id
                "'NAME' TEXT ," + // 2: name
                "'PARENTID' INTEGER ," + // 3: parentId
                "'UID' INTEGER," + // 4: uid
                "'USED' INTEGER);"); // 5: used 
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RightBean entity) {
        // Clearing first means a field skipped below is written as NULL instead of keeping a value
        // bound for an earlier entity on the reused statement.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, ordinal plus one; a null pid leaves PID NULL so SQLite assigns
        // the row id.
        if (entity.getPid() != null) {
            stmt.bindLong(1, entity.getPid());
        }
 
        if (entity.getId() != null) {
            stmt.bindLong(2, entity.getId());
        }
 
        if (entity.getName() != null) {
            stmt.bindString(3, entity.getName());
        }
 
        // parentId is bound with no null check, so PARENTID is written on every insert and update.
        stmt.bindLong(4, entity.getParentId());
 
        if (entity.getUid() != null) {
            stmt.bindLong(5, entity.getUid());
        }
 
        if (entity.getUsed() != null) {
            // used is stored as 1 or 0, which is the form loadAllRightFul filters on.
            stmt.bindLong(6, entity.getUsed() ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RightBean readEntity(Cursor cursor, int offset) {
    	// Offsets are relative so the same mapping works when the columns start at a later
    	// position in the cursor.
    	RightBean entity = new RightBean();
        entity.setPid(cursor.getInt(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setParentId(cursor.getInt(offset + 3));
        entity.setUid(cursor.getLong(offset + 4));
        // Only a stored 1 reads as true; 0 or any other value reads as false.
        entity.setUsed(cursor.getInt(offset + 5) == 1 ? true : false);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RightBean entity, int offset) {
        entity.setPid(cursor.getInt(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setParentId(cursor.getInt(offset + 3));
        entity.setUid(cursor.getLong(offset + 4));
        if (cursor.getInt(offset + 5) == 1) {
            entity.setUsed(true);
        } else {
            entity.setUsed(false);
        }
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RightBean entity, long rowId) {
    	// setPid is given an int, so the row id is narrowed here while the returned key keeps the
    	// full long.
    	entity.setPid((int) rowId);
    	return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RightBean entity) {
        if(entity != null) {
            // The key is pid widened to long, matching what readKey reads from the PID column.
            return entity.getPid().longValue();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class call updateKeyAfterInsert after an insert.
        return true;
    }
    
    
    /** 获取该用户的全部权限 */
    public List<RightBean> loadAll(long uid) {
    	// uid is passed as a bind argument in text form, not spliced into the SQL.
    	return queryRaw(" where uid=?", String.valueOf(uid));
    }
    
    /** 获取该用户已启用的权限 */
    public List<RightBean> loadAllRightFul(long uid) {
    	return queryRaw(" where uid=? and used=1", String.valueOf(uid));
    }
    
    /** 按权限类型获取该用户的权限 */
    public List<RightBean> loadRightsByType(long uid, Constants.RightType type) {
    	// Rows match when PARENTID equals the right type's key; results come back in ascending ID
    	// order.
    	return queryRaw(" where uid=? and parentId = ? order by id asc", new String[] { String.valueOf(uid), type.getKey() });
    }
    
    /**
     * Returns the user's rows whose ID matches, so several rows can come back when an ID repeats
     * for that user.
     */
    public List<RightBean> loadRightsById(long uid, long id) {
    	return queryRaw(" where uid=? and id = ? order by id asc", new String[] { String.valueOf(uid), String.valueOf(id) });
    }

    /**
     * Column positions, equal to the Properties ordinals and readEntity offsets.
     */
    private static interface INDEX {
    	final static int PID = 0;
    	final static int ID = 1;
    	final static int NAME = 2;
    	final static int PARENTID = 3;
    	final static int UID = 4;
    	final static int USED = 5;
    }



}
