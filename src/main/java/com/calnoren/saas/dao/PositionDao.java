/*
 * Maps Point location records to the T_POINTS SQLite table through greenDAO's AbstractDao. The
 * base class calls the overrides here to turn an entity into statement bindings and to turn a
 * cursor row back into an entity. The static createTable and dropTable methods manage the schema
 * without needing an instance. Three things share one column order and must change together: the
 * ordinals in Properties, the cursor offsets read in both readEntity methods, and the parameter
 * numbers in bindValues, where each parameter number is the ordinal plus one. After an insert, the
 * SQLite row id is copied back into the entity as its key.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.bgservice.Point;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class PositionDao extends AbstractDao<Point, Long> {

    public static final String TABLENAME = "T_POINTS";

    /**
     * Each Property gives the ordinal, Java type, entity property name, primary-key flag and
     * column name. The column a field refers to is set by its last argument, not by the field's
     * own name. The ordinal is the column's position in the CREATE TABLE order.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
		public final static Property recordId = new Property(1, Long.class, "locTime", false, "LOCTIME");
		public final static Property key = new Property(2, String.class, "lon", false, "LON");
		public final static Property localPath = new Property(3, String.class, "radius", false, "RADIUS");
		public final static Property date = new Property(4, String.class, "lat", false, "LAT");
		public final static Property content = new Property(5, String.class, "speed", false, "SPEED");
		public final static Property customerName = new Property(6, String.class, "direction", false, "DIRECTION");
		public final static Property address = new Property(7, String.class, "floor", false, "FLOOR");
		public final static Property serverPath = new Property(8, String.class, "height", false, "HEIGHT");
		public final static Property expandData = new Property(9, String.class, "expandData", false, "expandData");
    }

	/**
	 * Column names used to build the CREATE TABLE statement; the expandData column is written as a
	 * literal there instead.
	 */
	public final static String ID = "ID";
	public final static String LOCTIME = "LOCTIME";
	public final static String LON = "LON";
	public final static String RADIUS = "RADIUS";
	public final static String LAT = "LAT";
	public final static String SPEED = "SPEED";
	public final static String DIRECTION = "DIRECTION";
	public final static String FLOOR = "FLOOR";
	public final static String HEIGHT = "HEIGHT";
	/**
	 * Zero-based column positions in table order, equal to the Properties ordinals and to the
	 * offsets added in readEntity.
	 */
	public final static int ID_INDEX = 0;
	public final static int LOCTIME_INDEX = 1;
	public final static int LON_INDEX = 2;
	public final static int RADIUS_INDEX = 3;
	public final static int LAT_INDEX = 4;
	public final static int SPEED_INDEX = 5;
	public final static int DIRECTION_INDEX = 6;
	public final static int FLOOR_INDEX = 7;
	public final static int HEIGHT_INDEX = 8;

    public PositionDao(DaoConfig config) {
        super(config);
    }
    
    public PositionDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With an empty prefix, creation fails if the table already exists; "IF NOT EXISTS " turns
        // a repeated call into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring ID as INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert that leaves ID
        // unbound gets a fresh id. The NUMERIC(10,6) columns take numeric affinity. The column
        // order here fixes every offset and parameter number used below.
        db.execSQL("CREATE TABLE " + constraint + "'"+ TABLENAME + "' (" +
                "'" + ID + "' INTEGER PRIMARY KEY," +
                "'" + LOCTIME + "' TEXT ," +
                "'" + LON + "' TEXT ," +
                "'" + RADIUS + "' NUMERIC(10,6)," +
                "'" + LAT + "' TEXT ," +
                "'" + SPEED + "' NUMERIC(10,6)," +
                "'" + DIRECTION + "' NUMERIC(10,6) ," +
                "'" + FLOOR + "' TEXT ," +
                "'" + HEIGHT + "' NUMERIC(10,6) ," +
                "'expandData' TEXT );");
    }
 
    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"+ TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override    
    public Point readEntity(Cursor cursor, int offset) {
    	// A null cursor yields null instead of an entity.
    	if(cursor == null){
    		return null;
    	}
    	
        Point entity = new Point(); 
        // The offset is the index of this entity's first column in the cursor row, and each column
        // adds its own position; with offset 3, for example, LAT is read from cursor column 7.
        entity.setId(cursor.getLong(offset + 0));
        entity.setLocTime(cursor.getString(offset + 1));
        entity.setLon(cursor.getString(offset + 2));
        entity.setRadius(cursor.getFloat(offset + 3));
        entity.setLat(cursor.getString(offset + 4));
        entity.setSpeed(cursor.getFloat(offset + 5));
        entity.setDirection(cursor.getFloat(offset + 6));
        entity.setFloor(cursor.getString(offset + 7));
        // Height is read as a double while radius, speed and direction are read as floats,
        // matching the Float and Double getters used in bindValues.
        entity.setHeight(cursor.getDouble(offset + 8));
        entity.setExpandData(cursor.getString(offset + 9));

        return  entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, Point entity, int offset) {
    	// If either argument is null, the method returns without touching the entity.
    	if(cursor == null || entity == null){
    		return;
    	}
    	
        // Overwrites the fields of an existing entity, using the same column layout as the other
        // readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setLocTime(cursor.getString(offset + 1));
        entity.setLon(cursor.getString(offset + 2));
        entity.setRadius(cursor.getFloat(offset + 3));
        entity.setLat(cursor.getString(offset + 4));
        entity.setSpeed(cursor.getFloat(offset + 5));
        entity.setDirection(cursor.getFloat(offset + 6));
        entity.setFloor(cursor.getString(offset + 7));
        entity.setHeight(cursor.getDouble(offset + 8));
        entity.setExpandData(cursor.getString(offset + 9));
     }

    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // isNull is checked before getLong so that a row without an ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    } 

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Point entity) {
        // Clearing first means any parameter skipped below stays NULL, so a null field never keeps
        // a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A new entity with no id leaves parameter 1 unbound, which lets SQLite choose the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String recordId = entity.getLocTime();
        if (recordId != null) {
            stmt.bindString(2, recordId);
        }
 
        String key = entity.getLon();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        Float localPath = entity.getRadius();
        if (localPath != null) {
            // The Float is unboxed and widened to double for bindDouble; speed and direction are
            // bound the same way.
            stmt.bindDouble(4, localPath);
        }
 
        String date = entity.getLat();
        if (date != null) {
            stmt.bindString(5, date);
        }
 
        Float content = entity.getSpeed();
        if (content != null) {
            stmt.bindDouble(6, content);
        }
 
        Float customerName = entity.getDirection();
        if (customerName != null) {
            stmt.bindDouble(7, customerName);
        }
 
        String floor = entity.getFloor();
        if (floor != null) {
            stmt.bindString(8, floor);
        }
 
        Double serverPath = entity.getHeight();
        if (serverPath != null) {
            stmt.bindDouble(9, serverPath);
        }

		String expandData = entity.getExpandData();
		if (expandData != null) {
			// Parameter 10 fills expandData, the last column in the table.
			stmt.bindString(10, expandData);
		}

    }
    

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Point entity, long rowId) {
        // For a table with an INTEGER PRIMARY KEY, the row id SQLite returns is the ID column
        // value, so storing it here lets the entity be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected Long getKey(Point entity) {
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
