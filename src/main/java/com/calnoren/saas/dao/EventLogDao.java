/*
 * Maps EventLog entities to rows of the T_EventLog table through greenDAO's AbstractDao, which
 * calls the overrides here when inserting, loading and keying entities. The table has an
 * auto-incremented integer ID plus nine TEXT columns. Three orderings must stay in step: the
 * Properties ordinals, the column order in createTable, and the positions used by bindValues
 * (ordinal + 1) and readEntity (offset + ordinal). After an insert, the generated row id is copied
 * back into the entity. loadEventLogbyCount adds a raw query that returns the rows with the
 * highest IDs.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.pojo.server.EventLog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "T_EventLog".
 */
public class EventLogDao extends AbstractDao<EventLog, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out instead of using this
     * constant, so a rename must change all three.
     */
    public static final String TABLENAME = "T_EventLog";

    /**
     * Properties of entity EventLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in a row: readEntity reads it at offset + ordinal
         * and bindValues binds it at ordinal + 1. The true flag marks ID as the primary key.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "ID");
        public final static Property EVENTTYPE = new Property(1, String.class, "eventType", false, "EVENTTYPE");
        public final static Property USERIDTYPED = new Property(2, String.class, "userIdTyped", false, "USERIDTYPED");
        public final static Property DEVICEID = new Property(3, String.class, "deviceId", false, "DEVICEID");
        public final static Property DEVICETYPE = new Property(4, String.class, "deviceType", false, "DEVICETYPE");
        public final static Property SOURCE = new Property(5, String.class, "source", false, "SOURCE");
        public final static Property ACTION = new Property(6, String.class, "action", false, "ACTION");
        public final static Property PROPERTY = new Property(7, String.class, "property", false, "PROPERTY");
        public final static Property EVENTTIME = new Property(8, String.class, "eventTime", false, "EVENTTIME");
        public final static Property CREATETIME = new Property(9, String.class, "createTime", false, "CREATETIME");
    }


    public EventLogDao(DaoConfig config) {
        super(config);
    }

    public EventLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, running creation on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in ordinal order. With AUTOINCREMENT, SQLite never reuses an ID
        // from a deleted row, so IDs keep rising.
        db.execSQL("CREATE TABLE " + constraint + "'T_EventLog' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'EVENTTYPE' TEXT ," + // 1: eventType
                "'USERIDTYPED' TEXT ," + // 2: userIdTyped
                "'DEVICEID' TEXT ," + // 3: deviceId
                "'DEVICETYPE' TEXT ," + // 4: deviceType
                "'SOURCE' TEXT ," + // 5: source
                "'ACTION' TEXT ," + // 6: action
                "'PROPERTY' TEXT ," + // 7: property
                "'EVENTTIME' TEXT ," + // 8: eventTime
                "'CREATETIME' TEXT);"); // 9: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, there is no error when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_EventLog'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EventLog entity) {
        // Clears the slots left from the previous entity, since the statement may be reused; a
        // null field is then skipped and its column is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null ID stays unbound so that AUTOINCREMENT picks the key, which updateKeyAfterInsert
        // then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String eventType = entity.getEventType();
        if (eventType != null) {
            stmt.bindString(2, eventType);
        }
 
        String userIdTyped = entity.getUserIdTyped();
        if (userIdTyped != null) {
            stmt.bindString(3, userIdTyped);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(4, deviceId);
        }
 
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(5, deviceType);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(6, source);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(7, action);
        }
 
        String property = entity.getProperty();
        if (property != null) {
            stmt.bindString(8, property);
        }
 
        // All ten values are bound; slot 10 holds CREATETIME.
        String eventTime = entity.getEventTime();
        if (eventTime != null) {
            stmt.bindString(9, eventTime);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // ID is column offset + 0. The isNull check keeps a NULL key as null instead of a boxed
        // primitive long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventLog readEntity(Cursor cursor, int offset) {
        EventLog entity = new EventLog();
        // Only ID needs the isNull check, because getLong yields a primitive; the text columns go
        // straight through getString.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventType(cursor.getString(offset + 1));
        entity.setUserIdTyped(cursor.getString(offset + 2));
        entity.setDeviceId(cursor.getString(offset + 3));
        entity.setDeviceType(cursor.getString(offset + 4));
        entity.setSource(cursor.getString(offset + 5));
        entity.setAction(cursor.getString(offset + 6));
        entity.setProperty(cursor.getString(offset + 7));
        // CREATETIME is read back from offset + 9, matching the slot bindValues writes.
        entity.setEventTime(cursor.getString(offset + 8));
        entity.setCreateTime(cursor.getString(offset + 9));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventLog entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the method above, so a
        // change to one must be made in both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventType(cursor.getString(offset + 1));
        entity.setUserIdTyped(cursor.getString(offset + 2));
        entity.setDeviceId(cursor.getString(offset + 3));
        entity.setDeviceType(cursor.getString(offset + 4));
        entity.setSource(cursor.getString(offset + 5));
        entity.setAction(cursor.getString(offset + 6));
        entity.setProperty(cursor.getString(offset + 7));
        entity.setEventTime(cursor.getString(offset + 8));
        entity.setCreateTime(cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EventLog entity, long rowId) {
        // With an INTEGER PRIMARY KEY, the row id is the ID value, so storing it here lets later
        // getKey calls find the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EventLog entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning false tells the base class that these entities are not updateable.
        return false;
    }
    
    /**
     * Loads the newest logs, at most the given count.
	 */
	public List<EventLog> loadEventLogbyCount(int count) {
		// queryRaw appends this clause to the table's select-all statement and binds count as
		// text. For count 20, the 20 rows with the highest IDs come back highest first; these are
		// the newest inserts because AUTOINCREMENT IDs only rise. A negative count means no limit
		// in SQLite, so then every row is returned.
		return queryRaw("ORDER BY ID DESC LIMIT ?",String.valueOf(count));
	}

	/**
	 * Only delegates to the base implementation.
	 */
	@Override
	public String[] getAllColumns() {
		return super.getAllColumns();
	}
}
