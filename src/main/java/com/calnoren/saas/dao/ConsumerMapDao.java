/*
 * greenDAO mapping between ConsumerForPush entities and the T_DOC_CONSUMER_MAP SQLite table. Four
 * things describe the same twelve columns: the Properties ordinals, the column order in
 * createTable, the 1-based bind indices in bindValues and the cursor offsets in both readEntity
 * methods. Adding or moving a column therefore means changing all four together. ID is both the
 * primary key and the SQLite rowid, which is why the row id returned by an insert becomes the key.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.mvp.push.model.ConsumerForPush;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * 功能简介：客户对象dao
 */

public class ConsumerMapDao extends AbstractDao<ConsumerForPush, Long> {
    private static final String TAG = "ConsumerMapDao";

    public static final String TABLENAME = "T_DOC_CONSUMER_MAP";
    public static final int PAGESIZE = 50;
    /**
     * Properties of entity ConsumerForPush.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: it equals the cursor offset used in readEntity
         * and is one less than the bind index used in bindValues.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property shortName = new Property(2, String.class, "shortName", false, "SHORTNAME");
        public final static Property contactName = new Property(3, String.class, "contactName", false, "CONTACTNAME");
        public final static Property contactTel = new Property(4, String.class, "contactTel", false, "CONTACTTEL");
        public final static Property areaId = new Property(5, Long.class, "areaId", false, "AREAID");
        public final static Property address = new Property(6, String.class, "address", false, "ADDRESS");
        public final static Property addrLat = new Property(7, Double.class, "addrLat", false, "ADDRLAT");
        public final static Property addrLng = new Property(8, Double.class, "addrLng", false, "ADDRLNG");
        /**
         * Stored as an INTEGER holding 1 or 0 rather than as a nullable boolean.
         */
        public final static Property isSelect = new Property(9, Boolean.class, "isSelect", false, "ISSELECT");
        public final static Property bigConsumerFlag = new Property(10, Integer.class, "bigConsumerFlag", false, "BIGCONSUMERFLAG");
        public final static Property routeIds = new Property(11, String.class, "routeIds", false, "ROUTEIDS");
    };

    public ConsumerMapDao(DaoConfig config) {
        super(config);
    }

    public ConsumerMapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing database does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' ("
                +
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'NAME' TEXT ," + // 1: name
                "'SHORTNAME' TEXT ," + // 2: shortName
                "'CONTACTNAME' TEXT ," + // 3: contactName
                "'CONTACTTEL' TEXT ," + // 4: contactTel
                "'AREAID' INTEGER ," +
                "'ADDRESS' TEXT ," +
                "'ADDRLAT' NUMERIC(10,6) ," +
                "'ADDRLNG' NUMERIC(10,6) ," +
                "'ISSELECT' INTEGER ," +
                "'bigConsumerFlag' INTEGER ," +
                "'routeIds' TEXT);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ConsumerForPush entity) {
        // The statement is reused across entities, so bindings are cleared first. A null field is
        // then skipped and its parameter stays NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves ID unbound, so on insert SQLite assigns the next rowid.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(3, shortName);
        }
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(4, contactName);
        }
        String contactTel = entity.getContactTel();
        if (contactTel != null) {
            stmt.bindString(5, contactTel);
        }
        Long areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindLong(6, areaId);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(7, address);
        }
        Double addrLat = entity.getAddrLat();
        if (addrLat != null) {
            stmt.bindDouble(8, addrLat);
        }
        Double addrLng = entity.getAddrLng();
        if (addrLng != null) {
            stmt.bindDouble(9, addrLng);
        }
        // isSelect is always bound, true as 1 and false as 0, so rows written here never hold NULL
        // in this column.
        if (entity.isSelect()) {
            stmt.bindLong(10, 1L);
        } else {
            stmt.bindLong(10, 0L);
        }

        Integer bigConsumerFlag = entity.getBigConsumerFlag();
        if (bigConsumerFlag != null) {
            stmt.bindLong(11, bigConsumerFlag);
        }

        String routeIds = entity.getRouteIds();
        if (routeIds != null) {
            stmt.bindString(12, routeIds);
        }

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. A NULL ID yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ConsumerForPush readEntity(Cursor cursor, int offset) {
        ConsumerForPush entity = new ConsumerForPush();

        // Text columns are read directly, because getString returns null for NULL cells. Numeric
        // columns check isNull first, because getLong and getDouble cannot return null.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setShortName(cursor.getString(offset + 2));
        entity.setContactName(cursor.getString(offset + 3));
        entity.setContactTel(cursor.getString(offset + 4));
        entity.setAreaId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setAddress(cursor.getString(offset + 6));
        entity.setAddrLat(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setAddrLng(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        // Any stored value other than 1 maps to false.
        entity.setSelect(cursor.getLong(offset + 9) == 1);
        entity.setBigConsumerFlag(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setRouteIds(cursor.getString(offset + 11));
        return entity;
    }

    /**
     * Same mapping as the method above, but it fills an existing entity in place instead of
     * creating one.
     */
    @Override
    public void readEntity(Cursor cursor, ConsumerForPush entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setShortName(cursor.getString(offset + 2));
        entity.setContactName(cursor.getString(offset + 3));
        entity.setContactTel(cursor.getString(offset + 4));
        entity.setAreaId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setAddress(cursor.getString(offset + 6));
        entity.setAddrLat(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setAddrLng(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setSelect(cursor.getLong(offset + 9) == 1);
        entity.setBigConsumerFlag(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setRouteIds(cursor.getString(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(ConsumerForPush entity, long rowId) {
        // ID is an INTEGER PRIMARY KEY and so aliases the SQLite rowid, which means the rowId
        // reported by the insert is the new entity's ID.
        return rowId;
    }

    @Override
    public Long getKey(ConsumerForPush entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * This override and loadAll only delegate to AbstractDao.
     */
    @Override
    public ConsumerForPush load(Long key) {
        return super.load(key);
    }

    @Override
    public List<ConsumerForPush> loadAll() {
        return super.loadAll();
    }

    /**
     * 查询所有大客户
     * @return
     */
    public List<ConsumerForPush> loadAllBigConsumer(){

        // queryRaw appends this clause to the DAO's standard SELECT, and the flag is passed as the
        // string argument "1". Only rows whose bigConsumerFlag equals 1 come back; rows holding
        // NULL or any other value are left out.
        return queryRaw(" where bigConsumerFlag=?"
                        , "1");
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue update statements for this entity type.
        return true;
    }

    interface Index {
        /** 索引值列的序号 */
        final public static int SETTLE_METHOD = 22;
    }
}
