/*
 * Maps Route objects to rows of the fourteen-column T_ROUTE table for greenDAO, keyed by
 * ROUTECONSUMERID, the SQLite row id. Each row links one route ID to one consumer, so a route
 * spans several rows. Generated methods bind and read columns in the order listed in Properties.
 * Hand-written queries read the logged-in user from AppCache and filter by its cid and id. They
 * collapse rows into a route list, join consumer documents and visit records to add distance and
 * sign-in state, and delete every row of the given route IDs.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.Route;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "T_ROUTE".
*/
public class RouteDao extends AbstractDao<Route, Long> {

    public static final String TABLENAME = "T_ROUTE";

    /**
     * Properties of entity Route.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals are column positions; getById, getByConsumerId and getConsumerByRoute call
         * readEntity on "select *" or "a.*" results, so createTable must keep this order.
         */
        public final static Property ROUTECONSUMERID = new Property(0, Long.class, "routeConsumerId", true, "ROUTECONSUMERID");
        public final static Property ID = new Property(1, Long.class, "id", false, "ID");
        public final static Property CID = new Property(2, Long.class, "cid", false, "CID");
        public final static Property UID = new Property(3, Long.class, "uid", false, "UID");
        public final static Property NAME = new Property(4, String.class, "name", false, "NAME");
        public final static Property STATE = new Property(5, Long.class, "state", false, "STATE");
        public final static Property DESCRIPTION = new Property(6, String.class, "descripttion", false, "DESCRIPTION");
        public final static Property CREATETIME = new Property(7, String.class, "createTime", false, "CREATETIME");
        public final static Property UPDATETIME = new Property(8, String.class, "updateTime", false, "UPDATETIME");
        public final static Property CONSUMERNUM = new Property(9, Long.class, "consumerNum", false, "CONSUMERNUM");
        public final static Property ISSELECTED = new Property(10, Long.class, "isSelected", false, "ISSELECTED");
        public final static Property SEQ = new Property(11, Long.class, "seq", false, "SEQ");
        public final static Property CONSUMERID = new Property(12, Long.class, "consumerId", false, "CONSUMERID");
        public final static Property ROUTESEQ = new Property(13, Long.class, "routeSeq", false, "ROUTESEQ");
    };

    private static final String TAG = "RouteDao";
    public RouteDao(DaoConfig config) {
        super(config);
    }
    
    public RouteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'ROUTECONSUMERID' INTEGER PRIMARY KEY," + // 0: routeConsumerId
                "'ID' INTEGER ," + // 1: id
                "'CID' INTEGER ," + // 2: cid
                "'UID' INTEGER ," + // 3: uid
                "'NAME' TEXT ," + // 4: name
                "'STATE' INTEGER ," + // 5: state
                "'DESCRIPTION' TEXT ," + // 6: descripttion
                "'CREATETIME' TEXT ," + // 7: createTime
                "'UPDATETIME' TEXT ," + // 8: updateTime
                "'CONSUMERNUM' INTEGER ," + // 9: consumerNum
                "'ISSELECTED' INTEGER ," + // 10: isSelected
                "'SEQ' INTEGER ," + // 11: seq
                "'CONSUMERID' INTEGER ," + // 12: consumerId
                "'ROUTESEQ' INTEGER);"); // 13: routeSeq
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Route entity) {
        // Clearing first makes every field skipped below NULL rather than a value left from an
        // earlier bind.
        stmt.clearBindings();
 
        // A null key leaves ROUTECONSUMERID NULL, so SQLite picks the row id that
        // updateKeyAfterInsert then stores.
        if (entity.getRouteConsumerId() != null) {
            stmt.bindLong(1, entity.getRouteConsumerId());
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        if (entity.getCid() != null) {
            stmt.bindLong(3, entity.getCid());
        }
 
        if (entity.getUid() != null) {
            stmt.bindLong(4, entity.getUid());
        }
 
        if (entity.getName() != null) {
            stmt.bindString(5, entity.getName());
        }
 
        if (entity.getState() != null) {
            stmt.bindLong(6, entity.getState());
        }
 
        if (entity.getDescription() != null) {
            stmt.bindString(7, entity.getDescription());
        }
 
        if (entity.getCreateTime() != null) {
            stmt.bindString(8, entity.getCreateTime());
        }
 
        if (entity.getUpdateTime() != null) {
            stmt.bindString(9, entity.getUpdateTime());
        }
 
        if (entity.getConsumerNum() != null) {
            stmt.bindLong(10, entity.getConsumerNum());
        }
 
        if (entity.getIsSelected() != null) {
            stmt.bindLong(11, entity.getIsSelected());
        }
 
        if (entity.getSeq() != null) {
            stmt.bindLong(12, entity.getSeq());
        }
 
        if (entity.getConsumerId() != null) {
            stmt.bindLong(13, entity.getConsumerId());
        }
 
        if (entity.getRouteSeq() != null) {
            stmt.bindLong(14, entity.getRouteSeq());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Route readEntity(Cursor cursor, int offset) {
        // Only ID is checked for NULL and kept as null; the other columns are read directly at
        // offset plus position.
        Route entity = new Route();
        entity.setRouteConsumerId(cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCid(cursor.getLong(offset + 2));
        entity.setUid(cursor.getLong(offset + 3));
        entity.setName(cursor.getString(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        entity.setDescription(cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getString(offset + 7));
        entity.setUpdateTime(cursor.getString(offset + 8));
        entity.setConsumerNum(cursor.getInt(offset + 9));
        entity.setIsSelected(cursor.getInt(offset + 10));
        entity.setSeq(cursor.getInt(offset + 11));
        entity.setConsumerId(cursor.getLong(offset + 12));
        entity.setRouteSeq(cursor.getInt(offset + 13));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Route entity, int offset) {
        entity.setRouteConsumerId(cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCid(cursor.getLong(offset + 2));
        entity.setUid(cursor.getLong(offset + 3));
        entity.setName(cursor.getString(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        entity.setDescription(cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getString(offset + 7));
        entity.setUpdateTime(cursor.getString(offset + 8));
        entity.setConsumerNum(cursor.getInt(offset + 9));
        entity.setIsSelected(cursor.getInt(offset + 10));
        entity.setSeq(cursor.getInt(offset + 11));
        entity.setConsumerId(cursor.getLong(offset + 12));
        entity.setRouteSeq(cursor.getInt(offset + 13));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Route entity, long rowId) {
        // The rowid is the ROUTECONSUMERID value; it is copied into routeConsumerId, which getKey
        // returns.
        entity.setRouteConsumerId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Route entity) {
        if(entity != null) {
            // Before the first insert this can be null, which the base class treats as a new
            // entity.
            return entity.getRouteConsumerId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    

    
	/**
	 * Returns null when nobody is logged in; otherwise returns every row in the table, not only
	 * the user's.
	 */
	public List<Route> getAll() {

    	User user = AppCache.getInstance().getUser();
    	if(user == null) {
    		return null;
    	}


        return queryBuilder().list();
	}
	
	/**
	 * Since a route has one row per consumer, this returns only the first matching row. It returns
	 * null when nothing matches or when the query fails, and any error is logged.
	 */
	public Route getById(Long Id){
        Cursor cursor = null;
        Route route = null;
        try {
            cursor = getDatabase().rawQuery("select * from " + TABLENAME + " where id=?", new String[]{String.valueOf(Id)});
            if (cursor != null){
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    route = readEntity(cursor, 0);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "getById error = " + e.getMessage());
        } finally {
            // The cursor is closed in finally, so it is released on the success, empty and error
            // paths alike.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return  route;

	}

    /**
     * Always returns a list, empty when there are no rows or on any error, including a null
     * cursor, which the catch absorbs.
     */
    public List<Route> getByConsumerId(Long consumerId){
        Cursor cursor = null;
        List<Route> list = new ArrayList<>();
        try {
            cursor = getDatabase().rawQuery("select * from " + TABLENAME + " where consumerId=?", new String[]{String.valueOf(consumerId)});
            if (cursor.getCount() > 0){
                while (cursor.moveToNext()) {
                    list.add(readEntity(cursor, 0));
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "getByConsumerId error = " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return  list;

    }

    /**
     * 查询所有路线
     * @return
     */
    public List<Route> getRouteData(){
        // Grouping by id and name collapses the per-consumer rows into one entry per route. Only
        // id, name and seq are filled. Returns null when there is no user, no rows or an error,
        // never an empty list.
        Cursor cursor = null;
        List<Route> list= null;
        try {

            User user = AppCache.getInstance().getUser();
            if(user == null) {
                return null;
            }
            // Example: user cid 3 and id 7 with route 10 on consumers A and B gives one item with
            // id 10; seq comes from one of the grouped rows.
            cursor = getDatabase().rawQuery("select id,name,seq from " + TABLENAME + " where cid=? and uid=? group by id,name"+" order by ROUTESEQ  asc", new String[]{String.valueOf(user.getCid()),String.valueOf(user.getId())});
            if (cursor.getCount() == 0){
                return  null;
            }
            list = new ArrayList<>();
            while (cursor.moveToNext()){
                Route item = new Route();
                item.setId(cursor.getLong(0));
                item.setName(cursor.getString(1));
                item.setSeq(cursor.getInt(2));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return  list;
    }

    /**
     * 查询路线门店
     * @param routeId
     * @param lng
     * @param lat
     * @return
     */
    public List<Route> getConsumerByRoute(Long routeId,double lng,double lat){
        // Returns the user's rows for one route in seq order, each with a distance to the given
        // point. A consumer with several visit records appears once per record. Returns null when
        // there is no user, no rows or an error.
        Cursor cursor = null;
        List<Route> list = null;
        try {
            User user = AppCache.getInstance().getUser();
            if(user == null) {
                return null;
            }
            // The left joins keep route rows even when the consumer has no document or visit
            // record.
            cursor = getDatabase().rawQuery(
                    "select a.*,b.ADDRLAT,b.ADDRLNG,c.ISSIGNIN,c.SIGNINTIME from t_route a"
                    +" left join t_doc_consumer b on a.CONSUMERID = b.ID"
                    +" left join T_CONSUMER_VISIT_RECORD c on a.CONSUMERID = c.CONSUMERID"
                    +" where a.cid=? and a.uid=? and a.id = ? order by a.seq",
                    new String[]{String.valueOf(user.getCid()),String.valueOf(user.getId()),String.valueOf(routeId)});
            if (cursor.getCount() == 0){
                return  null;
            }
            list = new ArrayList<>();

            while (cursor.moveToNext()){
                Route route =  readEntity(cursor, 0);
                // the joined columns follow the 14 columns of t_route
                double lat2 = cursor.getDouble(14);
                double lng2 = cursor.getDouble(15);
                // Column 16 is ISSIGNIN, so isSelected ends up holding sign-in state instead of
                // the stored ISSELECTED value.
                if(  Integer.valueOf(cursor.getInt(16)) == null ){
                    route.setIsSelected(0);
                }else {
                    route.setIsSelected(cursor.getInt(16));
                }
                cursor.getString(17);

                // This method takes lng before lat, but getDistance takes latitude first, so the
                // arguments are reordered here.
                double distance = Utils.getDistance(lat, lng, lat2, lng2);
                route.setDistance(distance);

                list.add(route);
            }
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return  list;
    }




    /**
     * Returns false only for null; an exception thrown by insert propagates to the caller.
     */
    public boolean addRoute(Route route) {
        if(route == null ) {
            return false;
        }
        insert(route);
        return true;
    }


    /**
     * Returns the highest seq on the user's route, or 0 on error. With no logged-in user the
     * failure happens inside the try and 0 is returned.
     */
    public int getVisitLatestSeq(Long routeId){
        Cursor cursor = null;
        User user = AppCache.getInstance().getUser();
        int seq = 0;
        try {
            // The subquery keeps visit records whose sign-in date is today, and SQLite's 'now' is
            // UTC. Left joins only keep or duplicate t_route rows, so max(a.seq) equals the
            // route's own maximum.
            cursor = getDatabase().rawQuery(
                    "select max(a.seq) from t_route a left join t_doc_consumer b on a.CONSUMERID = b.ID left join (select CONSUMERID,ISSIGNIN,max(SIGNINTIME) SIGNINTIME from T_CONSUMER_VISIT_RECORD " +
                            " where strftime('%Y%m%d',SIGNINTIME) = strftime('%Y%m%d','now') group by CONSUMERID,ISSIGNIN ) as c" +
                            " on a.CONSUMERID = c.CONSUMERID"
                    +" where a.cid=? and a.uid=? and a.id = ? order by a.seq asc",
                    new String[]{String.valueOf(user.getCid()),String.valueOf(user.getId()),String.valueOf(routeId)});
            if (cursor.moveToNext()){
                seq = cursor.getInt(0);
            }


        } catch (Exception e) {
            Log.e(TAG, "getVisitLatestSeq error = " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return seq;
    }

    /**
     * 删除线路
     * @param list
     */
    public void deletebyRouteId(List<Long> list){
       // Non-null IDs are joined with commas; for example [4, 9] becomes "4,9" and is passed to
       // the string overload.
       if (list == null||list.isEmpty()){
           return;
       }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i) != null) {

                if (i > 0) {
                    sb.append(",");
                }

                sb.append(String.valueOf(list.get(i)));
            }
        }
        deletebyRouteId(sb.toString());
    }

    /**
     * The string is spliced into the IN list unescaped, so it must be comma-separated numbers;
     * "4,9" deletes every consumer row of routes 4 and 9.
     */
    public void deletebyRouteId(String ids){
        if (StringUtils.isEmpty(ids)){
            return;
        }

        String sql = "delete from " + TABLENAME +" where id in( " + ids+")";
        getDatabase().execSQL(sql);
    }




}
