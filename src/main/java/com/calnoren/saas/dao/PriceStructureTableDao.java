/*
 * Stores price structure rows in T_PRICESTRUCTURE_TABLE through greenDAO and picks the single row
 * that applies to a given group, area and consumer. getPriority builds a WHERE clause with
 * placeholders and passes it to queryRaw, which runs it against this table and builds each result
 * through readEntity. Several parts share one column order: bindValues, both readEntity methods,
 * the Properties ordinals and the INDEX constants, with each bindValues parameter number equal to
 * the ordinal plus one. Creating and dropping the schema are static operations that run on a raw
 * SQLiteDatabase.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.server.PriceStructureTable;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public class PriceStructureTableDao extends AbstractDao<PriceStructureTable, Long> {

	private static final String TAG = "PriceStructureTableDao";
    public static final String TABLENAME = "T_PRICESTRUCTURE_TABLE";
    
    /**
     * Properties of entity PriceStructureTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    	public final static Property ID = new Property(0, Long.class, "id", true, "ID");
    	public final static Property CID = new Property(1, Long.class, "cid", false, "CID");
    	public final static Property TYPE  = new Property(2, Integer.class, "type", false, "TYPE");
    	public final static Property ROWSEQ  = new Property(3, Long.class, "rowSeq", false, "ROWSEQ");
    	public final static Property CONSUMERID  = new Property(4, Long.class, "consumerId", false, "CONSUMERID");
    	public final static Property GROUPIDS  = new Property(5, String.class, "groupIds", false, "GROUPIDS");
    	public final static Property GROUPNAME  = new Property(6, String.class, "groupName", false, "GROUPNAME");
    	public final static Property AREAIDS  = new Property(7, String.class, "areaIds", false, "AREAIDS");
    	public final static Property AREANAME  = new Property(8, String.class, "areaName", false, "AREANAME");
    	public final static Property GRADES  = new Property(9, String.class, "grades", false, "GRADES");
    	public final static Property GRADENAME  = new Property(10, String.class, "gradeName", false, "GRADENAME");
		public final static Property CONSUMERNAME  = new Property(11, String.class, "consumerName", false, "CONSUMERNAME");
		public final static Property FIRSTSELECTION  = new Property(12, String.class, "firstSelection", false, "FIRSTSELECTION");
		public final static Property SECONDSELECTION  = new Property(13, String.class, "secondSelection", false, "SECONDSELECTION");
		public final static Property LASTSELECTION  = new Property(14, String.class, "lastSelection", false, "LASTSELECTION");
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY makes SQLite issue ids above any it has used
        // before, so ids of deleted rows are never reused. The columns from CONSUMERNAME onwards
        // take ordinals 11 to 14.
        db.execSQL("CREATE TABLE " + constraint + "'" +TABLENAME+"' ("
                + "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," // 0: id
                + "'CID' INTEGER ," // 1: cid
                + "'TYPE' INTEGER ," // 2: type
                + "'ROWSEQ' INTEGER ," // 3: rowSeq
                + "'CONSUMERID' INTEGER ," // 4: consumerId
                + "'GROUPIDS' TEXT ," // 5: groupIds
                + "'GROUPNAME' TEXT ," // 6: groupName
                + "'AREAIDS' TEXT ," // 7: areaIds
                + "'AREANAME' TEXT ," // 8: areaName
                + "'GRADES' TEXT ," // 9: grades
                + "'GRADENAME' TEXT ," // 10: gradeName
                + "'CONSUMERNAME' TEXT ,"
                + "'FIRSTSELECTION' TEXT ,"
                + "'SECONDSELECTION' TEXT, "
                + "'LASTSELECTION' TEXT);");
    }
    
    /**
     * Returns at most one row, or null if nothing matches. A row matches if it passes both the
     * group filter and the area filter, or if its consumerId equals the one given. Matches are
     * ranked by type descending, with ties broken by rowSeq descending.
     */
    public PriceStructureTable getPriority(String groupId, String areaId, Long consumerId) {
        // The group filter always accepts rows whose groupIds is exactly ',0,' or empty, whatever
        // groupId is passed.
        StringBuilder sql = new StringBuilder(" where ((groupIds = ',0,'");
        List<String> params = new ArrayList<String>();
        if(StringUtils.isNotEmpty(groupId)) {
            sql.append(" or groupIds like ?");
            // Wrapping the id in commas makes the pattern match one whole entry of a
            // comma-delimited list: '%,5,%' matches ',3,5,' but not ',15,'. An empty groupId adds
            // neither the pattern nor its parameter.
            params.add("%," + groupId + ",%");
        }
        // Closes the group alternatives and starts the area filter, which must also hold. Its
        // ',0,' and empty cases are accepted unconditionally, as in the group filter.
        sql.append(" or groupIds = '') AND  (areaIds = ',0,'");
        if(StringUtils.isNotEmpty(areaId)) {
            sql.append(" or areaIds like ?");
            // The area id is comma-bounded in the same way as the group id, and adds its parameter
            // only when it is not empty.
            params.add("%," + areaId + ",%");
        }
        sql.append(" or areaIds = '')) ");
        // The outer parentheses group the group and area filters together, so a consumer match is
        // an alternative to both of them.
        sql.append(" or (consumerId = ?) ");

        // Example: groupId "5", an empty areaId and consumerId 9 give "where ((groupIds = ',0,' or
        // groupIds like ? or groupIds = '') AND  (areaIds = ',0,' or areaIds = '')) or (consumerId
        // = ?) order by type desc, rowSeq desc  limit 1" with parameters ["%,5,%", "9"].
        sql.append(" order by type desc, rowSeq desc  limit 1");
        
        // Added last because its placeholder comes last in the SQL, and parameters must follow
        // placeholder order. A null consumerId binds an empty string, so the parameter count still
        // matches the placeholders.
        params.add(consumerId!=null ? String.valueOf(consumerId) : "");
        String sql2 = sql.toString();
		Log.i(TAG, "sql = " + sql2);
		// queryRaw puts this table's SELECT in front of the clause. An empty result list becomes
		// null.
		List<PriceStructureTable> list = queryRaw(sql2, params.toArray(new String[params.size()]));
		return list.isEmpty() ? null : list.get(0);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" +TABLENAME+"'";
        db.execSQL(sql);
    }

    public PriceStructureTableDao(DaoConfig config) {
        super(config);
    }
    
    public PriceStructureTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PriceStructureTable entity) {
        // Clearing first leaves every skipped parameter NULL, so values bound for an earlier
        // entity cannot carry over.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so AUTOINCREMENT assigns the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(2, cid);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer type is widened and bound through bindLong, since SQLiteStatement has no
            // int binder.
            stmt.bindLong(3, type);
        }
 
        Long rowSeq = entity.getRowSeq();
        if (rowSeq != null) {
            stmt.bindLong(4, rowSeq);
        }
 
        Long consumerId = entity.getConsumerId();
        if (consumerId != null) {
            stmt.bindLong(5, consumerId);
        }
 
        String groupIds = entity.getGroupIds();
        if (groupIds != null) {
            stmt.bindString(6, groupIds);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(7, groupName);
        }
 
        String areaIds = entity.getAreaIds();
        if (areaIds != null) {
            stmt.bindString(8, areaIds);
        }
 
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(9, areaName);
        }
 
        String grades = entity.getGrades();
        if (grades != null) {
            stmt.bindString(10, grades);
        }
 
        String gradeName = entity.getGradeName();
        if (gradeName != null) {
            stmt.bindString(11, gradeName);
        }

		String consumerName = entity.getConsumerName();
		if (consumerName != null) {
			stmt.bindString(12, consumerName);
		}

		String firstSelection = entity.getFirstSelection();
		if (firstSelection != null) {
			stmt.bindString(13, firstSelection);
		}

		String secondSelection = entity.getSecondSelection();
		if (secondSelection != null) {
			stmt.bindString(14, secondSelection);
		}


		String lastSelection = entity.getLastSelection();
		if (lastSelection != null) {
			// Parameter 15 fills LASTSELECTION, the last column; the parameter number is always
			// the ordinal plus one.
			stmt.bindString(15, lastSelection);
		}
    }
    
    /**
     * Zero-based column positions in table order, equal to the Properties ordinals and to the
     * offsets readEntity adds.
     */
    interface INDEX {
    	public final static int ID = 0;
    	public final static int CID = 1;
    	public final static int TYPE = 2;
    	public final static int ROWSEQ = 3;
    	public final static int CONSUMERID = 4;
    	public final static int GROUPIDS = 5;
    	public final static int GROUPNAME = 6;
    	public final static int AREAIDS = 7;
    	public final static int AREANAME = 8;
    	public final static int GRADES = 9;
    	public final static int GRADENAME = 10;
		public final static int CONSUMERNAME = 11;
		public final static int FIRSTSELECTION = 12;
		public final static int SECONDSELECTION = 13;
		public final static int LASTSELECTION = 14;
    }  
    
    /** @inheritdoc */
    @Override    
    protected PriceStructureTable readEntity(Cursor cursor, int offset) {
    	PriceStructureTable entity = new PriceStructureTable();
        // Each column is read at the offset plus its position; with offset 0, for example,
        // LASTSELECTION is read from cursor column 14.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCid(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setRowSeq(cursor.getLong(offset + 3));
        entity.setConsumerId(cursor.getLong(offset + 4));
        entity.setGroupIds(cursor.getString(offset + 5));
        entity.setGroupName(cursor.getString(offset + 6));
        entity.setAreaIds(cursor.getString(offset + 7));
        entity.setAreaName(cursor.getString(offset + 8));
		entity.setGrades(cursor.getString(offset + 9));
		entity.setGradeName(cursor.getString(offset + 10));
		entity.setConsumerName(cursor.getString(offset + 11));
		entity.setFirstSelection(cursor.getString(offset + 12));
		entity.setSecondSelection(cursor.getString(offset + 13));
		entity.setLastSelection(cursor.getString(offset + 14));

        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, PriceStructureTable entity, int offset) {
        // Overwrites the fields of an existing entity, using the same column layout as the
        // readEntity above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCid(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setRowSeq(cursor.getLong(offset + 3));
        entity.setConsumerId(cursor.getLong(offset + 4));
        entity.setGroupIds(cursor.getString(offset + 5));
        entity.setGroupName(cursor.getString(offset + 6));
        entity.setAreaIds(cursor.getString(offset + 7));
        entity.setAreaName(cursor.getString(offset + 8));
		entity.setGrades(cursor.getString(offset + 9));
		entity.setGradeName(cursor.getString(offset + 10));
		entity.setConsumerName(cursor.getString(offset + 11));
		entity.setFirstSelection(cursor.getString(offset + 12));
		entity.setSecondSelection(cursor.getString(offset + 13));
		entity.setLastSelection(cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // isNull is checked before getLong so that a row without an ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriceStructureTable entity, long rowId) {
        // Stores the row id SQLite assigned on insert as the entity's id, so later updates and
        // deletes can find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected Long getKey(PriceStructureTable entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the greenDAO base class that entities of this type may be updated
        // in place.
        return true;
    }
    
}
