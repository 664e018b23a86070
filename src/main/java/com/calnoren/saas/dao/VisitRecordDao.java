/*
 * Maps visit records (ConsumerVisitRecord) to and from the T_CONSUMER_VISIT_RECORD SQLite table
 * through greenDAO's AbstractDao. createTable and dropTable manage the schema, while bindValues,
 * readKey and the two readEntity methods convert between entity fields and column positions.
 * Statement bind slots are one-based and cursor positions are zero-based, so column position n is
 * bound at slot n+1 and read at offset+n. The group list is kept in one JSON text column, written
 * with org.json and read back with Gson. Extra queries page through records, find the single
 * pending not-signed-out visit (deleting surplus ones), find today's visit for a consumer and list
 * signed-out records that have no server id.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.VisitGroup;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitRecordDao extends AbstractDao<ConsumerVisitRecord, Long> {

    public static final String TABLENAME = "T_CONSUMER_VISIT_RECORD";

    /**
     * Holds the zero-based column position of ROUTEID. bindValues adds 1 to it to get bind slot
     * 27, and both readEntity methods add the cursor offset to it.
     */
    private interface INDEX {
        int ROUTEID = 26;
    }

    /**
     * Rows per page for loadByPage. It is public and not final, so a change made anywhere alters
     * both the LIMIT and the computed OFFSET of every later page query.
     */
    public static int PAGESIZE = 15;

    /**
     * Properties of entity ConsumerVisitRecord.<br> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal matches the column's position in createTable and the offset used in
         * readEntity. The column name in each Property is what QueryBuilder conditions use.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property serverId = new Property(1, String.class, "serverId", false, "SERVERID");
        public final static Property consumerId = new Property(2, Long.class, "consumerId", false, "CONSUMERID");
        public final static Property isSignin = new Property(3, Integer.class, "isSignin", false, "ISSIGNIN");
        public final static Property signinTime = new Property(4, String.class, "signinTime", false, "SIGNINTIME");
        public final static Property isSignout = new Property(5, Integer.class, "isSignout", false, "ISSIGNOUT");
        public final static Property signoutTime = new Property(6, String.class, "signoutTime", false, "SIGNOUTTIME");
        public final static Property headerPicture = new Property(7, String.class, "headerPicture", false, "HEADERPICTURE");
        public final static Property saleBillId = new Property(8, String.class, "saleBillId", false, "SALEBILLID");
        public final static Property undoSaleBillId = new Property(9, String.class, "undoSaleBillId", false, "UNDOSALEBILLID");
        public final static Property orderSaleBillId = new Property(10, String.class, "orderSaleBillId", false, "ORDERSALEBILLID");
        public final static Property checkBillId = new Property(11, String.class, "checkBillId", false, "CHECKBILLID");
        public final static Property exhibitPicture1 = new Property(12, String.class, "exhibitPicture1", false, "EXHIBITPICTURE1");
        public final static Property exhibitPicture2 = new Property(13, String.class, "exhibitPicture2", false, "EXHIBITPICTURE2");
        public final static Property exhibitPicture3 = new Property(14, String.class, "exhibitPicture3", false, "EXHIBITPICTURE3");
        public final static Property remark = new Property(15, String.class, "remark", false, "REMARK");
        public final static Property nextOrderDays = new Property(16, Integer.class, "nextOrderDays", false, "NEXTORDERDAYS");
        public final static Property addrLat = new Property(17, Double.class, "addrLat", false, "ADDRLAT");
        public final static Property addrLng = new Property(18, Double.class, "addrLng", false, "ADDRLNG");
        public static final Property address = new Property(19, String.class, "address", false, "ADDRESS");
        public final static Property exhibitPicture4 = new Property(20, String.class, "exhibitPicture4", false, "EXHIBITPICTURE4");
        public final static Property exhibitPicture5 = new Property(21, String.class, "exhibitPicture5", false, "EXHIBITPICTURE5");
        public final static Property exhibitPicture6 = new Property(22, String.class, "exhibitPicture6", false, "EXHIBITPICTURE6");
        public final static Property exhibitPicture7 = new Property(23, String.class, "exhibitPicture7", false, "EXHIBITPICTURE7");
        public final static Property exhibitPicture8 = new Property(24, String.class, "exhibitPicture8", false, "EXHIBITPICTURE8");
        public final static Property exhibitPicture9 = new Property(25, String.class, "exhibitPicture9", false, "EXHIBITPICTURE9");
        public final static Property routeId = new Property(26, Long.class, "routeId", false, "ROUTEID");
        public final static Property signInLat = new Property(27, Double.class, "signInLat", false, "SIGNINLAT");
        public final static Property signInLon = new Property(28, Double.class, "signInLon", false, "SIGNINLON");
        public final static Property signOutLat = new Property(29, Double.class, "signOutLat", false, "SIGNOUTLAT");
        public final static Property signOutLon = new Property(30, Double.class, "signOutLon", false, "SIGNOUTLON");
        public final static Property signInDistance = new Property(31, Double.class, "signInDistance", false, "SIGNINDISTANCE");
        public final static Property signOutDistance = new Property(32, Double.class, "signOutDistance", false, "SIGNOUTDISTANCE");
        public final static Property exhibitPictures = new Property(33, String.class, "exhibitPictures", false, "EXHIBITPICTURES");
        /**
         * These last three Properties use the field name itself as the column name, matching the
         * mixed-case columns that createTable declares.
         */
        public final static Property visitTaskDetailId = new Property(34, String.class, "visitTaskDetailId", false,
                "visitTaskDetailId");
        public final static Property groupJson = new Property(35, String.class, "groupJson", false, "groupJson");
        public final static Property visitTaskId = new Property(36, String.class, "visitTaskId", false, "visitTaskId");
    }

    public VisitRecordDao(DaoConfig config) {
        super(config);
    }

    public VisitRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing; with false,
        // SQLite reports an error for a table that already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order fixes positions 0 to 36, which readEntity reads at offset+n and
        // bindValues binds at n+1. A column inserted anywhere but the end would shift every later
        // index in both methods. ID is INTEGER PRIMARY KEY, so it is SQLite's rowid and gets a
        // value assigned when it is inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'T_CONSUMER_VISIT_RECORD' (" +
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'SERVERID' TEXT ," + // 1: serverId
                "'CONSUMERID' INTEGER ," + // 2: consumerId
                "'ISSIGNIN' INTEGER ," + // 3: isSignin
                "'SIGNINTIME' TEXT ," + // 4: signinTime
                "'ISSIGNOUT' INTEGER ," + // 5: isSignout
                "'SIGNOUTTIME' TEXT ," + // 6: signoutTime
                "'HEADERPICTURE' TEXT ," + // 7: headerPicture
                "'SALEBILLID' TEXT ," + // 8: saleBillId
                "'UNDOSALEBILLID' TEXT ," + // 9: undoSaleBillId
                "'ORDERSALEBILLID' TEXT ," + // 10: orderSaleBillId
                "'CHECKBILLID' TEXT ," + // 11: checkBillId
                "'EXHIBITPICTURE1' TEXT ," + // 12: exhibitPicture1
                "'EXHIBITPICTURE2' TEXT ," + // 13: exhibitPicture2
                "'EXHIBITPICTURE3' TEXT ," + // 14: exhibitPicture3
                "'REMARK' TEXT ," + // 15: remark
                "'NEXTORDERDAYS' INTEGER ," + // 16: nextOrderDays
                "'ADDRLAT' NUMERIC(10,6) ," + // 17: addrLat
                "'ADDRLNG' NUMERIC(10,6) ," + // 18: addrLng
                "'ADDRESS' TEXT," +
                "'EXHIBITPICTURE4' TEXT ," +
                "'EXHIBITPICTURE5' TEXT ," +
                "'EXHIBITPICTURE6' TEXT ," +
                "'EXHIBITPICTURE7' TEXT ," +
                "'EXHIBITPICTURE8' TEXT ," +
                "'EXHIBITPICTURE9' TEXT ," +
                "'ROUTEID' INTEGER," + //26
                "'SIGNINLAT' NUMERIC(10,6) ," + //27
                "'SIGNINLON' NUMERIC(10,6) ," + //28
                "'SIGNOUTLAT' NUMERIC(10,6) ," +//29
                "'SIGNOUTLON' NUMERIC(10,6) ," +//30
                "'SIGNINDISTANCE' NUMERIC(10,2) ," +//31
                "'SIGNOUTDISTANCE' NUMERIC(10,2) ," + //32
                "'EXHIBITPICTURES' TEXT ," + // 33: exhibitPictures
                "'visitTaskDetailId' TEXT, " + //34
                "'groupJson' TEXT, " +//35 拓展一个groupJson字段
                "'visitTaskId' TEXT );"); //36

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is not an error; with false, execSQL throws for a
        // table that does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_CONSUMER_VISIT_RECORD'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ConsumerVisitRecord entity) {
        // The statement is reused across entities, so every slot is reset to NULL first. Any field
        // skipped below because it is null is then stored as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite assigns the rowid and updateKeyAfterInsert
            // writes it back into the entity.
            stmt.bindLong(1, id);
        }

        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(2, serverId);
        }

        Long consumerId = entity.getConsumerId();
        if (consumerId != null) {
            stmt.bindLong(3, consumerId);
        }

        Byte isSignin = entity.getIsSignin();
        if (isSignin != null) {
            // The Byte flag is widened to long for the INTEGER column; readEntity turns it back
            // into a Byte.
            stmt.bindLong(4, isSignin.byteValue());
        }

        String signinTime = entity.getSigninTime();
        if (signinTime != null) {
            stmt.bindString(5, signinTime);
        }

        Byte isSignout = entity.getIsSignout();
        if (isSignout != null) {
            stmt.bindLong(6, isSignout.byteValue());
        }

        String signoutTime = entity.getSignoutTime();
        if (signoutTime != null) {
            stmt.bindString(7, signoutTime);
        }

        String headerPicture = entity.getHeaderPicture();
        if (headerPicture != null) {
            stmt.bindString(8, headerPicture);
        }

        String saleBillId = entity.getSaleBillId();
        if (saleBillId != null) {
            stmt.bindString(9, saleBillId);
        }

        String undoSaleBillId = entity.getUndoSaleBillId();
        if (undoSaleBillId != null) {
            stmt.bindString(10, undoSaleBillId);
        }

        String orderSaleBillId = entity.getOrderSaleBillId();
        if (orderSaleBillId != null) {
            stmt.bindString(11, orderSaleBillId);
        }

        String checkBillId = entity.getCheckBillId();
        if (checkBillId != null) {
            stmt.bindString(12, checkBillId);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            // Remark goes to slot 16 (position 15). Slots 13 to 15 are not bound by this method,
            // so after clearBindings those three columns are written as NULL.
            stmt.bindString(16, remark);
        }

        Integer nextOrderDays = entity.getNextOrderDays();
        if (nextOrderDays != null) {
            stmt.bindLong(17, nextOrderDays.intValue());
        }

        Double addrLat = entity.getAddrLat();
        if (addrLat != null) {
            // Coordinates are bound as doubles into the NUMERIC(10,6) columns at positions 17 and
            // 18.
            stmt.bindDouble(18, addrLat);
        }

        Double addrLng = entity.getAddrLng();
        if (addrLng != null) {
            stmt.bindDouble(19, addrLng);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(20, address);
        }

        Long routeId = entity.getRouteId();
        if (routeId != null) {
            // INDEX.ROUTEID + 1 = 27, the one-based slot for column position 26.
            stmt.bindLong(INDEX.ROUTEID + 1, routeId);
        }

        Double signInLat = entity.getSignInLat();
        if (signInLat != null) {
            // Sign-in and sign-out coordinates and distances fill slots 28 to 33, which are column
            // positions 27 to 32. Slot 34 (position 33) is not bound here.
            stmt.bindDouble(28, signInLat);
        }
        Double signInLon = entity.getSignInLon();
        if (signInLon != null) {
            stmt.bindDouble(29, signInLon);
        }
        Double signOutLat = entity.getSignOutLat();
        if (signOutLat != null) {
            stmt.bindDouble(30, signOutLat);
        }
        Double signOutLon = entity.getSignOutLon();
        if (signOutLon != null) {
            stmt.bindDouble(31, signOutLon);
        }
        Double signInDistance = entity.getSignInDistance();
        if (signInDistance != null) {
            stmt.bindDouble(32, signInDistance);
        }
        Double signOutDistance = entity.getSignOutDistance();
        if (signOutDistance != null) {
            stmt.bindDouble(33, signOutDistance);
        }
        String visitTaskDetailId = entity.getVisitTaskDetailId();
        if (visitTaskDetailId != null) {
            // Slot 35 is column position 34, visitTaskDetailId.
            stmt.bindString(35, visitTaskDetailId);
        }
        // The group list is serialized into slot 36 (groupJson, position 35). A null list leaves
        // the column NULL, while an empty list stores "[]".
        List<VisitGroup> groupList = entity.getGroupList();
        if (groupList != null) {
            String groupJson = buildGroupJson(groupList);
            if (groupJson != null) {
                stmt.bindString(36, groupJson);
            }
        }
        String visitTaskId = entity.getVisitTaskId();
        if (visitTaskId != null) {
            // Slot 37 is the last column, position 36.
            stmt.bindString(37, visitTaskId);
        }
    }

    /**
     * Builds one JSON object per non-null group, keeping list order, so a list [A, null, B] gives
     * a two-element array. This returns null only for a null list. org.json's put removes a key
     * whose value is null, so a group with a null name yields an object without "groupName". If a
     * put throws JSONException, the loop stops and the array built so far is returned.
     */
    private String buildGroupJson(List<VisitGroup> groupList) {
        if (groupList == null) {
            return null;
        }
        JSONArray jay = new JSONArray();
        try {
            for (VisitGroup group : groupList) {
                if (group == null) {
                    continue;
                }
                JSONObject jo = new JSONObject();
                jo.put("groupId", group.getGroupId());
                jo.put("groupName", group.getGroupName());
                jay.put(jo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty or all-null list gives "[]". readEntity sees that text as non-empty and Gson
        // turns it into an empty list.
        return jay.toString();
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column relative to offset, and a NULL id maps to null rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ConsumerVisitRecord readEntity(Cursor cursor, int offset) {
        // Every column is read at offset plus its position, so a caller whose cursor has other
        // columns before this table's can pass a non-zero offset.
        ConsumerVisitRecord entity = new ConsumerVisitRecord();
        // Unlike readKey, these reads do not check isNull, so a NULL number column arrives as 0
        // instead of null. getString does return null for NULL text.
        entity.setId(cursor.getLong(offset + 0)); // id
        entity.setServerId(cursor.getString(offset + 1)); // serverId
        entity.setConsumerId(cursor.getLong(offset + 2)); // consumerId
        // The int is turned into text and parsed as a Byte, so a stored 1 becomes Byte 1. A value
        // outside -128..127 makes the Byte constructor throw NumberFormatException.
        entity.setIsSignin(new Byte(cursor.getInt(offset + 3) + "")); // isSignin

        entity.setSigninTime(cursor.getString(offset + 4)); // signinTime
        entity.setIsSignout(new Byte(cursor.getInt(offset + 5) + "")); // isSignout

        entity.setSignoutTime(cursor.getString(offset + 6)); // signoutTime
        entity.setHeaderPicture(cursor.getString(offset + 7)); // headerPicture
        entity.setSaleBillId(cursor.getString(offset + 8)); // saleBillId
        entity.setUndoSaleBillId(cursor.getString(offset + 9)); // undoSaleBillId
        entity.setOrderSaleBillId(cursor.getString(offset + 10)); // orderSaleBillId
        entity.setCheckBillId(cursor.getString(offset + 11)); // checkBillId
        // Positions 12 to 14 are not read, so on a new entity those fields keep the entity's
        // defaults.
        entity.setRemark(cursor.getString(offset + 15)); // remark
        entity.setNextOrderDays(cursor.getInt(offset + 16)); // nextOrderDays
        entity.setAddrLat(cursor.getDouble(offset + 17)); // addrLat
        entity.setAddrLng(cursor.getDouble(offset + 18)); // addrLng
        entity.setAddress(cursor.getString(offset + 19));

        // A route id of 0, which is also what a NULL column reads as, leaves routeId unset. A
        // record saved without a route therefore loads with routeId null rather than 0.
        if (0 != cursor.getLong(offset+ INDEX.ROUTEID)) {
            entity.setRouteId(cursor.getLong(offset + INDEX.ROUTEID));
        }

        // Positions 27 to 32 hold the sign-in and sign-out coordinates and distances. Position 33
        // is skipped, and visitTaskDetailId follows at 34.
        entity.setSignInLat(cursor.getDouble(offset + 27));
        entity.setSignInLon(cursor.getDouble(offset + 28));
        entity.setSignOutLat(cursor.getDouble(offset + 29));
        entity.setSignOutLon(cursor.getDouble(offset + 30));
        entity.setSignInDistance(cursor.getDouble(offset + 31));
        entity.setSignOutDistance(cursor.getDouble(offset + 32));
        entity.setVisitTaskDetailId(cursor.getString(offset + 34));

        // The group JSON is decoded only when it is non-empty; NULL or empty text leaves the group
        // list unset. If Gson cannot parse the text, its exception propagates to the caller of
        // readEntity.
        String groupJson = cursor.getString(offset + 35);
        if (StringUtils.isNotEmpty(groupJson)) {
            Gson gson = new Gson();
            ArrayList<VisitGroup> groups = gson.fromJson(groupJson, new TypeToken<ArrayList<VisitGroup>>() {}
                    .getType());
            entity.setGroupList(groups);
        }
        entity.setVisitTaskId(cursor.getString(offset + 36));
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ConsumerVisitRecord entity, int offset) {
        // This refreshes an existing entity in place using the same reads as the other readEntity.
        // Fields set only under a condition (routeId when it is non-zero, groups when the JSON is
        // non-empty) keep their previous values when the condition fails, instead of being
        // cleared.
        entity.setId(cursor.getLong(offset + 0));
        entity.setServerId(cursor.getString(offset + 1)); // serverId
        entity.setConsumerId(cursor.getLong(offset + 2)); // consumerId
        entity.setIsSignin(new Byte(cursor.getInt(offset + 3) + "")); // isSignin

        entity.setSigninTime(cursor.getString(offset + 4)); // signinTime
        entity.setIsSignout(new Byte(cursor.getInt(offset + 5) + "")); // isSignout

        entity.setSignoutTime(cursor.getString(offset + 6)); // signoutTime
        entity.setHeaderPicture(cursor.getString(offset + 7)); // headerPicture
        entity.setSaleBillId(cursor.getString(offset + 8)); // saleBillId
        entity.setUndoSaleBillId(cursor.getString(offset + 9)); // undoSaleBillId
        entity.setOrderSaleBillId(cursor.getString(offset + 10)); // orderSaleBillId
        entity.setCheckBillId(cursor.getString(offset + 11)); // checkBillId
        entity.setRemark(cursor.getString(offset + 15)); // remark
        entity.setNextOrderDays(cursor.getInt(offset + 16)); // nextOrderDays
        entity.setAddrLat(cursor.getDouble(offset + 17)); // addrLat
        entity.setAddrLng(cursor.getDouble(offset + 18)); // addrLng
        entity.setAddress(cursor.getString(offset + 19));

        if (0 != cursor.getLong(offset+ INDEX.ROUTEID)) {
            entity.setRouteId(cursor.getLong(offset + INDEX.ROUTEID));
        }
        entity.setSignInLat(cursor.getDouble(offset + 27));
        entity.setSignInLon(cursor.getDouble(offset + 28));
        entity.setSignOutLat(cursor.getDouble(offset + 29));
        entity.setSignOutLon(cursor.getDouble(offset + 30));
        entity.setSignInDistance(cursor.getDouble(offset + 31));
        entity.setSignOutDistance(cursor.getDouble(offset + 32));
        entity.setVisitTaskDetailId(cursor.getString(offset + 34));

        String groupJson = cursor.getString(offset + 35);
        if (StringUtils.isNotEmpty(groupJson)) {
            Gson gson = new Gson();
            ArrayList<VisitGroup> groups = gson.fromJson(groupJson, new TypeToken<ArrayList<VisitGroup>>() {}
                    .getType());
            entity.setGroupList(groups);
        }
        entity.setVisitTaskId(cursor.getString(offset + 36));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ConsumerVisitRecord entity, long rowId) {
        // The row id is written back into the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ConsumerVisitRecord entity) {
        // A null entity gives a null key. Otherwise this returns the id, which is null until the
        // first insert.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @return always true, every entity is treated as updatable.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


    public List<ConsumerVisitRecord> loadByPage(int pageNum) {
        // queryRaw supplies the SELECT over this table, so only the trailing clause is passed.
        // Pages are 1-based with the newest ids first. With PAGESIZE 15, page 1 uses OFFSET 0 and
        // reads rows 0 to 14, and page 3 uses OFFSET 30.
        return this.queryRaw(" ORDER BY ID DESC LIMIT ? OFFSET ?", String.valueOf(PAGESIZE), String.valueOf((pageNum - 1) * PAGESIZE));
    }

    /**
     * Looks for visits with ISSIGNOUT 0 or NULL. With one match, that record is returned; with
     * none, the result is null. With several, the last row of the result is kept and the rest are
     * deleted in one transaction; the query has no ORDER BY, so "last" means the last row in
     * SQLite's order. Any exception, including one from the delete, is caught, shows a long toast
     * and ends in null.
     */
    public ConsumerVisitRecord getNoSignoutRecord() {
        try {
            List<ConsumerVisitRecord> list = this.queryRaw(" WHERE ISSIGNOUT = ? OR ISSIGNOUT IS NULL", "0");
            if (null != list && 1 == list.size()) {
                return list.get(0);
            } else if (null != list && 1 < list.size()) {
                ConsumerVisitRecord result = list.get(list.size() - 1);
                // The kept record is removed from the list first so that deleteInTx receives only
                // the surplus rows. The logged number is that surplus: three matches keep the
                // third row, delete two and log 2.
                list.remove(result);
                deleteInTx(list);
                Log.e("\u79fb\u9664\u591a\u4f59\u7684\u7b7e\u5230\u672a\u7b7e\u9000\u7684\u6570\u636e->" + list.size());
                return result;
            }
        } catch (Exception e) {
            ToastUtils.showLong("\u62dc\u8bbf\u6570\u636e\u5f02\u5e38,\u53ef\u901a\u8fc7\u5378\u8f7d\u91cd\u88c5\u89e3\u51b3!");
        }
        return null;
    }

    public void deleteNoSignOutRecord() {
        // getNoSignoutRecord may itself delete surplus records. This method then deletes the
        // record it returned and, through the shared DaoSession, the watermark rows tied to that
        // record's id. Watermark rows are removed only for that one record.
        ConsumerVisitRecord result = getNoSignoutRecord();
        if (null != result) {
            delete(result);
            DaoSessionUtil.getDaoSession().getWaterMarkDao().deleteByRecordId(result.getId());
        }
    }

    /**
     * 根据终端id跟当前时间日期获取今天对应终端的拜访记录
     *
     * @return
     */
    public ConsumerVisitRecord getByConsumerIdAndToday(Long consumerId) {
        // A null consumer id returns null without querying.
        if (consumerId == null) {
            return null;
        }
        // Rows come newest id first, so the first record whose sign-in time parses, with pattern
        // yyyy-MM-dd HH:mm:ss, to a date that is today is returned. For example, ids 9 (yesterday)
        // and 7 (today) return 7. Records with an empty sign-in time are skipped, and null means
        // none matched.
        List<ConsumerVisitRecord> recordList = this.queryRaw(" WHERE CONSUMERID = ? ORDER BY ID DESC", String.valueOf(consumerId));

        if (recordList != null) {
            for (ConsumerVisitRecord consumerVisitRecord : recordList) {
                if (StringUtils.isNotEmpty(consumerVisitRecord.getSigninTime())) {
                    if (DateUtils.isToday(DateUtils.parseDateFormat(consumerVisitRecord.getSigninTime(), "yyyy-MM-dd HH:mm:ss"))) {
                        return consumerVisitRecord;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 通过serverId判断当前是否有未上传的拜访数据
     *
     * @return
     */
    public List<ConsumerVisitRecord> queryNoUploadRecord() {
        // Selects signed-out records (ISSIGNOUT 1) whose SERVERID is NULL. SQLite column names are
        // case-insensitive, so the lowercase names here match the upper-case columns.
        return queryRaw(" WHERE serverId is null and issignout = ?", "1");
    }

    public void deleteByConsumerId(Long consumerId) {
        // Deletes straight through the SQLite database, not through the DAO's entity methods, and
        // the number of rows deleted is discarded. "ConsumerId" matches CONSUMERID because column
        // names are case-insensitive, and a null id is sent as the text "null".
        getSession().getDatabase().delete(TABLENAME, "ConsumerId=?", new String[]{String.valueOf(consumerId)});
    }
}
