package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.pojo.NotificationRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;

/**
 * greenDAO mapping for T_NOTIFICATION_RECORD. Property ordinals, column order in createTable, bind
 * indexes (ordinal+1) and cursor offsets must all stay aligned.
 */
public class NotificationRecordDao extends AbstractDao<NotificationRecord, Long> {

    public static final String TABLENAME = "T_NOTIFICATION_RECORD";
    public static final int PAGESIZE = 15;  //每页显示条数
    
    public static class Properties {
    	public final static Property id = new Property(0, Long.class, "id", true, "ID");
    	public final static Property msgId =  new Property(1, Long.class, "msgId", false, "MSGID");
    	public final static Property title =  new Property(2, String.class, "title", false, "TITLE");
        public final static Property content =  new Property(3, String.class, "content", false, "CONTENT");
        public final static Property activity = new Property(4, String.class, "activity", false, "ACTIVITY");
        public final static Property notificationActionType = new Property(5, Integer.class, "notificationActionType", false, "NOTIFICATIONACTIONTYPE");
        public final static Property receiverTime = new Property(6, Long.class, "receiverTime", false, "RECEIVERTIME");
        public final static Property state = new Property(7, Long.class, "state", false, "STATE");
        public final static Property recordType = new Property(8, Long.class, "recordType", false, "RECORDTYPE");
    }

    public NotificationRecordDao(DaoConfig config) {
        super(config);
    }
    
    public NotificationRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'" +TABLENAME+"' ("
                + "'ID' INTEGER PRIMARY KEY," // 0: id
                + "'MSGID' INTEGER ," // 1: msgId
                + "'TITLE' TEXT ," // 2: title
                + "'CONTENT' TEXT ," // 3: content
                + "'ACTIVITY' TEXT ," // 4: activity
                + "'NOTIFICATIONACTIONTYPE' INTEGER ," // 5: notificationActionType
                + "'RECEIVERTIME' INTEGER ," // 6: receiverTime
                + "'STATE' INTEGER ," // 7: state
                + "'RECORDTYPE' INTEGER);"); // 8: recordType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" +TABLENAME+"'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NotificationRecord entity) {
        // Clears earlier bindings so that a null field leaves its slot as SQL NULL. Without this
        // it would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(2, msgId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String activity = entity.getActivity();
        if (activity != null) {
            stmt.bindString(5, activity);
        }
 
        Integer notificationActionType = entity.getNotificationActionType();
        if (notificationActionType != null) {
            stmt.bindLong(6, notificationActionType);
        }
 
        Date receiverTime = entity.getReceiverTime();
        if (receiverTime != null) {
            // The time is stored as epoch milliseconds in an INTEGER column and rebuilt with new
            // Date(long) when read.
            stmt.bindLong(7, receiverTime.getTime());
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(8, state);
        }
 
        Integer recordType = entity.getRecordType();
        if (recordType != null) {
            stmt.bindLong(9, recordType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    } 
    
    /** @inheritdoc */
    @Override
    public NotificationRecord readEntity(Cursor cursor, int offset) {
    	NotificationRecord entity = new NotificationRecord();
        // Nullable columns read back as 0, or as the epoch for RECEIVERTIME, instead of null,
        // because the cursor getters are called without an isNull check.
        entity.setId(cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.getString(offset + 2));
        entity.setContent(cursor.getString(offset + 3));
        entity.setActivity(cursor.getString(offset + 4));
        entity.setNotificationActionType(cursor.getInt(offset + 5));
        entity.setReceiverTime(new Date(cursor.getLong(offset + 6)));
        entity.setState(cursor.getInt(offset + 7));
        entity.setRecordType(cursor.getInt(offset + 8));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotificationRecord entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.getString(offset + 2));
        entity.setContent(cursor.getString(offset + 3));
        entity.setActivity(cursor.getString(offset + 4));
        entity.setNotificationActionType(cursor.getInt(offset + 5));
        entity.setReceiverTime(new Date(cursor.getLong(offset + 6)));
        entity.setState(cursor.getInt(offset + 7));
        entity.setRecordType(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NotificationRecord entity, long rowId) {
        // Returns the SQLite row id as the key but does not write it back into the entity, so a
        // newly inserted record keeps a null id until it is reloaded.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NotificationRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
	public int queryUnreadCount() {
		// Counts by loading every unread row into memory and taking the list size; a missing list
		// counts as zero.
		List<NotificationRecord> list = queryRaw("where state = 0");
		return list != null ? list.size() : 0; 
	}
	
	public int queryUnreadCountByType(int recordType) {
		// recordType is an int, so appending it straight into the SQL text cannot introduce quotes
		// or extra clauses.
		List<NotificationRecord> list = queryRaw("where state = 0 and recordType = " + recordType);
		return list != null ? list.size() : 0; 
	}
	
	/**
	 * Builds an "in (a,b,c)" list from the given types, for example (1,2,3). A null or empty array
	 * returns 0 without querying, because "in ()" would not be a valid filter.
	 */
	public int queryUnreadCountByType(int... recordType) {
		if (recordType != null && recordType.length != 0) {
			StringBuilder sb = new StringBuilder("(");
			for (int i = 0; i < recordType.length; i++) {
				sb.append(recordType[i]);
				// Puts a comma between values only, never after the last one, so the list stays
				// well formed.
				if (i < recordType.length - 1) {
					sb.append(",");
				}
			}
			sb.append(")");
			List<NotificationRecord> list = queryRaw("where state = 0 and recordType in " + sb.toString());
			return list != null ? list.size() : 0;
		}
		return 0;
	}
	
	public List<NotificationRecord> queryUnreadByType(int recordType) {
		return queryRaw("where state = 0 and recordType = " + recordType);
	}
	
	public NotificationRecord queryLastRecord(int recordType) {
	    // Newest first by receive time, so the first row is the latest record of this type.
	    // Returns null when the type has no records.
	    List<NotificationRecord> list = queryRaw("where recordType = "+recordType+" ORDER BY RECEIVERTIME DESC");
	    if (list != null && list.size() > 0) return list.get(0);
	    return null;
	}
	
	/*
     * 分页查询消息列表。
     * 条件：1.消息必须属于该类型；
     * 2.只 选择:消息表中的消息日志，消息中未读优先；未读的按照接收时间降序排列，已读的按照接收时间降序排列.
     */
	public List<NotificationRecord> loadByPage(int currentPage,int recordType) {
		// Unread rows sort first because they have the lower STATE value (the count queries treat
		// 0 as unread). Within each group rows run newest first. Limit and offset are passed as
		// bind parameters.
		String sql = " WHERE RECORDTYPE = ? ORDER BY STATE,RECEIVERTIME DESC LIMIT ? OFFSET ?";
		return queryRaw(sql, String.valueOf(recordType),
				String.valueOf(PAGESIZE),
				String.valueOf((currentPage-1) * PAGESIZE));
	}
}
