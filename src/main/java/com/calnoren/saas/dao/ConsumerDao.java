/*
 * Maps Consumer entities to and from the T_DOC_CONSUMER SQLite table through greenDAO's
 * AbstractDao, and runs the local customer searches on that table. Writes go through bindValues,
 * which flattens the nested Area, Group, Level and PricePlan objects into flat columns. Reads go
 * through readEntity, which rebuilds those objects from cursor positions given by the Index
 * constants. The search methods build a WHERE clause as text and narrow it to the areas of the
 * user held by AppCache, through setSubQueryForAreaId or appendAreaIdIn, before handing it to
 * queryRaw or rawQuery. Several of them then compute a distance from a given coordinate for each
 * row, sort by it in memory, and cut out one page of TOP_LIMIT rows with subList.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.Area;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Group;
import com.calnoren.saas.pojo.server.Level;
import com.calnoren.saas.pojo.server.PricePlan;
import com.calnoren.saas.service.CommonService;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * greenDAO DAO keyed by the Long ID column; because ID is declared INTEGER PRIMARY KEY, SQLite
 * makes it the same value as the rowid, which updateKeyAfterInsert relies on.
 */
public class ConsumerDao extends AbstractDao<Consumer, Long> {
    /**
     * Page size for the fixed-size paged methods: page n starts at offset (n-1)*50, so page 1
     * starts at 0 and page 3 at 100; loadByQuery instead takes its limit from the caller.
     */
    static final int TOP_LIMIT = 50;
    public static final int PAGESIZE = TOP_LIMIT;
    /**
     * The SQL strings in this class spell the table name out literally instead of using this
     * constant, so renaming the table means editing those strings as well.
     */
    public static final String TABLENAME = "T_DOC_CONSUMER";
    private static final String TAG = "ConsumerDao";

    public ConsumerDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public ConsumerDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // against a database that already has the table without raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes three other things: the cursor positions in Index, the
        // ordinals in Properties, and the 1-based statement slots in bindValues (column position
        // plus one). Adding or moving a column means updating all of them together. SQLite gives
        // NUMERIC(10,6) numeric affinity but does not enforce the size or precision.
        db.execSQL("CREATE TABLE " + constraint + "'T_DOC_CONSUMER' (" +
                "'ID' INTEGER PRIMARY KEY," +
                "'NAME' TEXT ," +
                "'SHORTNAME' TEXT ," +
                "'CONTACTNAME' TEXT ," +
                "'CONTACTTEL' TEXT ," +
                "'AREAID' INTEGER ," +
                "'GROUPID' INTEGER ," +
                "'USEBASEUNIT' INTEGER ," +
                "'ADDRESS' TEXT ," +
                "'ADDRLAT' NUMERIC(10,6) ," +
                "'ADDRLNG' NUMERIC(10,6) ," +
                "'STATE' INTEGER ," +
                "'CREATETIME' TEXT ," +
                "'UPDATETIME' TEXT ," +
                "'SUBMITTIME' TEXT ," +
                "'DEBTAMOUNT' NUMERIC(10,2)," +
                "'AREANAME' TEXT ," +
                "'GROUPNAME' TEXT," +
                "'PRICEPLANID' INTEGER ," +
                "'SHOWREMARK' TEXT ," +
                "'PRINTREMARK' TEXT ," +
                "'CONSUMERCODE' TEXT," +
                "'SETTLE_METHOD' INTEGER, " +
                "'LICENCE' TEXT," +
                "'LEVELID' INTEGER, " +
                "'LEVELNAME' TEXT, " +
                "'FOODLICENCENUMBER' TEXT," +
                "'MAXDEBTAMOUNT' TEXT," +
                "'OPENWECHAT' TEXT," +
                "'SETTLECONSUMERID' INTEGER," +
                "'SETTLECONSUMERNAME' TEXT," +
                "'MAXDEBTDAYS' INTEGER"+
                ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Builds DROP TABLE with or without IF EXISTS; without it, dropping a missing table makes
        // execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_DOC_CONSUMER'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Consumer entity) {
        // The statement is reused from one entity to the next, and every null field below is
        // skipped rather than bound. Clearing first sets every slot to NULL, so a value left over
        // from the previous entity cannot leak into this row.
        stmt.clearBindings();

        // Slot numbers are the createTable column position plus one; for example ID is column 0
        // and slot 1, NAME is column 1 and slot 2.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }

        if (entity.getName() != null) {
            stmt.bindString(2, entity.getName());
        }

        if (entity.getShortName() != null) {
            stmt.bindString(3, entity.getShortName());
        }

        if (entity.getContactName() != null) {
            stmt.bindString(4, entity.getContactName());
        }

        if (entity.getContactTel() != null) {
            stmt.bindString(5, entity.getContactTel());
        }

        // Area id and name are written only as a pair. If the area, its id or its name is null,
        // AREAID gets 0 and AREANAME (slot 17, out of the usual order) stays NULL after
        // clearBindings.
        if ((entity.getArea() != null)
                && (entity.getArea().getId() != null)
                && (entity.getArea().getName() != null)) {
            stmt.bindLong(6, entity.getArea().getId());
            stmt.bindString(17, entity.getArea().getName());
        } else {
            stmt.bindLong(6, 0l);
        }

        // Same pairing for the group: GROUPID in slot 7 and GROUPNAME in slot 18, with 0 as the id
        // when either value is missing.
        if ((entity.getGroup() != null)
                && (entity.getGroup().getId() != null)
                && (entity.getGroup().getName() != null)) {
            stmt.bindLong(7, entity.getGroup().getId());
            stmt.bindString(18, entity.getGroup().getName());
        } else {
            stmt.bindLong(7, 0l);
        }

        // 对于消费者，使用最小单位把它改成“1”
        stmt.bindLong(8, (long) 1);

        if (entity.getAddress() != null) {
            stmt.bindString(9, entity.getAddress());
        }

        // Latitude and longitude are bound as doubles and left NULL when absent. The distance code
        // further down treats a zero coordinate the same as a missing one.
        if (entity.getAddrLat() != null) {
            stmt.bindDouble(10, entity.getAddrLat());
        }

        if (entity.getAddrLng() != null) {
            stmt.bindDouble(11, entity.getAddrLng());
        }

        // State is stored through its byte value; every search in this class keeps only rows where
        // state is 0.
        if (entity.getState() != null) {
            stmt.bindLong(12, entity.getState().byteValue());
        }

        if (entity.getCreateTime() != null) {
            stmt.bindString(13, entity.getCreateTime());
        }

        if (entity.getUpdateTime() != null) {
            stmt.bindString(14, entity.getUpdateTime());
        }

        if (entity.getSubmitTime() != null) {
            stmt.bindString(15, entity.getSubmitTime());
        }

        if (entity.getDebtAmount() != null) {
            stmt.bindDouble(16, entity.getDebtAmount());
        }

        // A missing price plan id is written as -100. readEntity turns both -100 and 0 back into a
        // null id, so neither number can serve as a real plan id.
        if ((entity.getPricePlan() != null)
                && (entity.getPricePlan().getId() != null)) {
            stmt.bindLong(19, entity.getPricePlan().getId());
        } else {
            stmt.bindLong(19, -100);
        }

        if (entity.getShowRemark() != null) {
            stmt.bindString(20, entity.getShowRemark());
        }

        if (entity.getPrintRemark() != null) {
            stmt.bindString(21, entity.getPrintRemark());
        }

        if (entity.getConsumerCode() != null) {
            stmt.bindString(22, entity.getConsumerCode());
        }

        if (entity.getSettleMethod() != null) {
            stmt.bindLong(23, entity.getSettleMethod());
        }

        if (entity.getLicence() != null) {
            stmt.bindString(24, entity.getLicence());
        }

        // The consumer grade is stored as LEVELID (slot 25) and LEVELNAME (slot 26), with the same
        // all-or-nothing rule as area and group, and 0 as the fallback id.
        if ((entity.getConsumerGrade() != null)
                && (entity.getConsumerGrade().getId() != null)
                && (entity.getConsumerGrade().getName() != null)) {
            stmt.bindLong(25, entity.getConsumerGrade().getId());
            stmt.bindString(26, entity.getConsumerGrade().getName());
        } else {
            stmt.bindLong(25, 0l);
        }

        if (entity.getFoodLicenseNumber() != null) {
            stmt.bindString(27, entity.getFoodLicenseNumber());
        }

        // The maximum debt amount is stored as TEXT, matching the MAXDEBTAMOUNT column type, even
        // though DEBTAMOUNT is numeric.
        if (entity.getMaxDebtAmount() != null) {
            stmt.bindString(28, entity.getMaxDebtAmount());
        }

        if (entity.getOpenWeChat() != null) {
            stmt.bindString(29, entity.getOpenWeChat());
        }

        if (entity.getSettleConsumerId() != null) {
            stmt.bindLong(30, entity.getSettleConsumerId());
        }

        if (entity.getSettleConsumerName() != null) {
            stmt.bindString(31, entity.getSettleConsumerName());
        }

        if (entity.getMaxDebtDays() != null) {
            stmt.bindLong(32, entity.getMaxDebtDays());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is ID; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Consumer readEntity(Cursor cursor, int offset) {
        // Builds a new Consumer from the row that starts at offset. The joined queries below call
        // it with offset 0 on rows whose leading columns are the consumer columns (t1.*, b.* or
        // a.*).
        Consumer entity = new Consumer();
        entity.setId(cursor.getLong(offset + Index.ID));
        entity.setName(cursor.getString(offset + Index.NAME));
        entity.setShortName(cursor.getString(offset + Index.SHORTNAME));
        entity.setContactName(cursor.getString(offset + Index.CONTACT_NAME));
        entity.setContactTel(cursor.getString(offset + Index.CONTACT_TEL));

        // Area, Group and Level objects are created for every row, so getArea(), getGroup() and
        // getConsumerGrade() are non-null on an entity loaded here. An id of 0 marks the fallback
        // that bindValues writes when the object was incomplete.
        Area area = new Area();
        area.setId(cursor.getLong(offset + Index.AREA_ID));
        area.setName(cursor.getString(offset + Index.AREA_NAME));
        entity.setArea(area);

        Group group = new Group();
        group.setId(cursor.getLong(offset + Index.GROUP_ID));
        group.setName(cursor.getString(offset + Index.GROUP_NAME));
        entity.setGroup(group);

        Level level = new Level();
        level.setId(cursor.getLong(offset + Index.LEVEL_ID));
        level.setName(cursor.getString(offset + Index.LEVEL_NAME));
        entity.setConsumerGrade(level);

        entity.setAddress(cursor.getString(offset + Index.ADDRESS));
        entity.setAddrLat(cursor.getDouble(offset + Index.ADDRLAT));
        entity.setAddrLng(cursor.getDouble(offset + Index.ADDRLNG));
        // The int is converted to a Byte through its decimal string. Byte parsing throws
        // NumberFormatException for any value outside -128..127.
        entity.setState(new Byte(String.valueOf(cursor.getInt(offset + Index.STATE))));
        entity.setCreateTime(cursor.getString(offset + Index.CREATE_TIME));
        entity.setUpdateTime(cursor.getString(offset + Index.UPDATE_TIME));
        entity.setSubmitTime(cursor.getString(offset + Index.SUBMIT_TIME));
        entity.setDebtAmount(cursor.getDouble(offset + Index.DEBTAMOUNT));

        PricePlan pricePlan = new PricePlan();
        // Example: a row saved without a plan holds -100 and comes back as a PricePlan whose id is
        // null; a row holding 12 comes back with id 12.
        if (cursor.getLong(offset + Index.PRICEPLANID) == -100 || cursor.getLong(offset + Index.PRICEPLANID) == 0) {
            pricePlan.setId(null);
        } else {
            pricePlan.setId(cursor.getLong(offset + Index.PRICEPLANID));
        }

        entity.setPricePlan(pricePlan);
        entity.setShowRemark(cursor.getString(offset + Index.SHOWREMARK));
        entity.setPrintRemark(cursor.getString(offset + Index.PRINTREMARK));
        entity.setConsumerCode(cursor.getString(offset + Index.CONSUMERCODE));
        entity.setSettleMethod(cursor.getInt(Index.SETTLE_METHOD));
        entity.setLicence(cursor.getString(Index.LICENCE));
        entity.setFoodLicenseNumber(cursor.getString(Index.FoodLicenceNumber));
        entity.setMaxDebtAmount(cursor.getString(Index.MAX_DEBT_AMOUNT));
        entity.setOpenWeChat(cursor.getString(Index.OPENWECHAT));
        entity.setSettleConsumerId(cursor.getLong(Index.SettleConsumerId));
        entity.setSettleConsumerName(cursor.getString(Index.SettleConsumerName));
        entity.setMaxDebtDays(cursor.getInt(Index.MAX_DEBT_DAYS));
        return entity;
    }

    /**
     * Zero-based cursor column positions in createTable order. Position 7 (USEBASEUNIT) has no
     * constant because readEntity does not read that column back; bindValues always writes 1
     * there.
     */
    interface Index {
        int ID = 0;
        int NAME = 1;
        int SHORTNAME = 2;
        int CONTACT_NAME = 3;
        int CONTACT_TEL = 4;
        int AREA_ID = 5;
        int GROUP_ID = 6;
        int ADDRESS = 8;
        int ADDRLAT = 9;
        int ADDRLNG = 10;
        int STATE = 11;
        int CREATE_TIME = 12;
        int UPDATE_TIME = 13;
        int SUBMIT_TIME = 14;
        int DEBTAMOUNT = 15;
        int AREA_NAME = 16;
        int GROUP_NAME = 17;
        int PRICEPLANID = 18;
        int SHOWREMARK = 19;
        int PRINTREMARK = 20;
        int CONSUMERCODE = 21;
        int SETTLE_METHOD = 22;
        int LICENCE = 23;
        int LEVEL_ID = 24;
        int LEVEL_NAME = 25;
        int FoodLicenceNumber = 26;
        int MAX_DEBT_AMOUNT = 27;
        int OPENWECHAT = 28;
        int SettleConsumerId = 29;
        int SettleConsumerName = 30;
        int MAX_DEBT_DAYS = 31;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Consumer entity, int offset) {
        // Same column mapping as the other readEntity, but it fills an entity the caller already
        // holds; greenDAO uses this form to refresh an entity in place.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + Index.NAME));
        entity.setShortName(cursor.getString(offset + Index.SHORTNAME));
        entity.setContactName(cursor.getString(offset + Index.CONTACT_NAME));
        entity.setContactTel(cursor.getString(offset + Index.CONTACT_TEL));

        Area area = new Area();
        area.setId(cursor.getLong(offset + Index.AREA_ID));
        area.setName(cursor.getString(offset + Index.AREA_NAME));
        entity.setArea(area);

        Group group = new Group();
        group.setId(cursor.getLong(offset + Index.GROUP_ID));
        group.setName(cursor.getString(offset + Index.GROUP_NAME));
        entity.setGroup(group);

        Level level = new Level();
        level.setId(cursor.getLong(offset + Index.LEVEL_ID));
        level.setName(cursor.getString(offset + Index.LEVEL_NAME));
        entity.setConsumerGrade(level);

        entity.setAddress(cursor.getString(offset + Index.ADDRESS));
        entity.setAddrLat(cursor.getDouble(offset + Index.ADDRLAT));
        entity.setAddrLng(cursor.getDouble(offset + Index.ADDRLNG));
        entity.setState(new Byte(String.valueOf(cursor.getInt(offset + Index.STATE))));
        entity.setCreateTime(cursor.getString(offset + Index.CREATE_TIME));
        entity.setUpdateTime(cursor.getString(offset + Index.UPDATE_TIME));
        entity.setSubmitTime(cursor.getString(offset + Index.SUBMIT_TIME));
        entity.setDebtAmount(cursor.getDouble(offset + Index.DEBTAMOUNT));

        PricePlan pricePlan = new PricePlan();
        if (cursor.getLong(offset + Index.PRICEPLANID) == -100 || cursor.getLong(offset + Index.PRICEPLANID) == 0) {
            pricePlan.setId(null);
        } else {
            pricePlan.setId(cursor.getLong(offset + Index.PRICEPLANID));
        }

        entity.setPricePlan(pricePlan);
        entity.setShowRemark(cursor.getString(offset + Index.SHOWREMARK));
        entity.setPrintRemark(cursor.getString(offset + Index.PRINTREMARK));
        entity.setConsumerCode(cursor.getString(offset + Index.CONSUMERCODE));
        entity.setSettleMethod(cursor.getInt(Index.SETTLE_METHOD));
        entity.setLicence(cursor.getString(Index.LICENCE));
        entity.setFoodLicenseNumber(cursor.getString(Index.FoodLicenceNumber));
        entity.setMaxDebtAmount(cursor.getString(Index.MAX_DEBT_AMOUNT));
        entity.setOpenWeChat(cursor.getString(Index.OPENWECHAT));
        entity.setSettleConsumerId(cursor.getLong(Index.SettleConsumerId));
        entity.setSettleConsumerName(cursor.getString(Index.SettleConsumerName));
        entity.setMaxDebtDays(cursor.getInt(Index.MAX_DEBT_DAYS));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Consumer entity, long rowId) {
        // Returns SQLite's rowid as the key, which equals ID because ID is the INTEGER PRIMARY
        // KEY.
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Consumer entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * queryRaw prepends greenDAO's own SELECT for this table, so the text here starts at the WHERE
     * clause. The "where 1=1" lets setSubQueryForAreaId always begin its condition with " and".
     * Pages are 1-based: page 1 gives OFFSET 0, page 2 gives OFFSET 50.
     */
    public List<Consumer> loadByPage(int page) {
        StringBuilder selectBuilder = new StringBuilder();
        selectBuilder.append(" where 1=1 ");
        setSubQueryForAreaId(selectBuilder);
        selectBuilder.append(" ORDER BY ID DESC LIMIT ? OFFSET ? ");
        String[] params = {String.valueOf(PAGESIZE), String.valueOf((page - 1) * PAGESIZE)};
        return queryRaw(selectBuilder.toString(), params);
    }

    /**
     * Unlike the base loadAll, this one applies the user's area restriction and returns rows
     * newest id first.
     */
    @Override
    public List<Consumer> loadAll() {
        StringBuilder selectBuilder = new StringBuilder();
        selectBuilder.append(" where 1=1 ");
        setSubQueryForAreaId(selectBuilder);
        selectBuilder.append(" ORDER BY ID DESC");
        return queryRaw(selectBuilder.toString());
    }

    /**
     * Filters by the given state plus the user's areas. There is no ORDER BY, so rows come back in
     * whatever order SQLite returns them.
     */
    public List<Consumer> loadAll(int state) {
        StringBuilder selectBuilder = new StringBuilder();
        selectBuilder.append(" where state=? ");
        setSubQueryForAreaId(selectBuilder);
        return queryRaw(selectBuilder.toString(), String.valueOf(state));
    }

    public List<Consumer> loadByNameOrTel(String query, Long offset, Integer page, Integer limit) {

        return loadByQuery(query, offset, page, limit, true);

    }

    public List<Consumer> loadByNameOrTel(String query, Long offset, Integer page, Integer limit, double lat, double lng) {

        return loadByQuery(query, offset, page, limit, true, lat, lng);

    }

    /**
     * Same search as loadByNameOrTel, except that contactTel is not among the matched columns.
     */
    public List<Consumer> loadByName(String query, Long offset, Integer page, Integer limit) {

        return loadByQuery(query, offset, page, limit, false);

    }

    /**
     * The offset argument is always overwritten. When page and limit are both set it becomes
     * limit*(page-1), for example page 3 with limit 20 gives 40; otherwise it becomes null and the
     * whole match set is returned unpaged.
     */
    private List<Consumer> loadByQuery(String query, Long offset, Integer page, Integer limit, boolean searchByTel) {

        if (page != null && limit != null) {
            offset = (long) (limit * (page - 1));
        } else {
            offset = null;
        }
        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<>();
        // An empty or null query keeps only the state filter, so every state-0 row within the
        // user's areas matches.
        if (StringUtils.isNotEmpty(query)) {
            // The pattern is bound through ? instead of being spliced into the SQL. Any % or _
            // inside the query still act as LIKE wildcards, because no ESCAPE clause is given.
            String likeText = "%" + query + "%";
            sb.append(" where (name like ?");
            args.add(likeText);
            sb.append(" or shortName like ?");
            args.add(likeText);
            sb.append(" or consumerCode like ?");
            args.add(likeText);
            if (searchByTel) {
                sb.append(" or contactTel like ?");
                args.add(likeText);
            }
            // The closing parenthesis groups the ORs, so state = 0 applies to every alternative
            // and not only the last one.
            sb.append(") and state = 0");

        } else {
            sb.append(" where state = 0");
        }


        // The area condition starts with " and", so it can only follow a WHERE clause that is
        // already present.
        setSubQueryForAreaId(sb);

        if (offset == null) {
            return queryRaw(sb.toString() + " ORDER BY ID DESC", args.toArray(new String[args.size()]));
        } else {

            // LIMIT and OFFSET values go into args last because their ? marks come last in the
            // final SQL.
            args.add(String.valueOf(limit));
            args.add(String.valueOf(offset));
            return queryRaw(sb.toString() + " ORDER BY ID DESC LIMIT ? OFFSET ?", args.toArray(new String[args.size()]));
        }
    }

    /**
     * Ranks rows by the squared difference in latitude plus longitude, which measures nearness in
     * raw degrees with no earth-distance correction. If either lat or lng is -1, the method falls
     * back to newest id first.
     */
    private List<Consumer> loadByQuery(String query, Long offset, Integer page, Integer limit, boolean searchByTel,
                                       double lat, double lng) {

        if (page != null && limit != null) {
            offset = (long) (limit * (page - 1));
        } else {
            offset = null;
        }
        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (StringUtils.isNotEmpty(query)) {
            String likeText = "%" + query + "%";
            sb.append(" where (name like ?");
            args.add(likeText);
            sb.append(" or shortName like ?");
            args.add(likeText);
            sb.append(" or consumerCode like ?");
            args.add(likeText);
            if (searchByTel) {
                sb.append(" or contactTel like ?");
                args.add(likeText);
            }
            sb.append(") and state = 0");

        } else {
            sb.append(" where state = 0");
        }

        setSubQueryForAreaId(sb);

        // Rows with NULL ADDRLAT or ADDRLNG make the ORDER BY expression NULL, and SQLite sorts
        // NULL before every number in ascending order.
        if (offset == null) {
            if (lat != -1 && lng != -1) {
                // The arguments must follow the order of the ? marks in the ORDER BY expression:
                // lat, lat, lng, lng, all after the WHERE arguments.
                args.add(String.valueOf(lat));
                args.add(String.valueOf(lat));
                args.add(String.valueOf(lng));
                args.add(String.valueOf(lng));
                return queryRaw(sb.toString()
                                + " ORDER BY ((ADDRLAT-?)*(ADDRLAT-?)+(ADDRLNG-?)*(ADDRLNG-?)) ASC",
                        args.toArray(new String[args.size()]));
            }

            // 经纬度未获取到，给默认时间逆序排列
            return queryRaw(sb.toString() + " ORDER BY ID DESC", args.toArray(new String[args.size()]));

        } else {
            if (lat != -1 && lng != -1) {
                args.add(String.valueOf(lng));
                args.add(String.valueOf(lng));
                args.add(String.valueOf(lat));
                args.add(String.valueOf(lat));
                args.add(String.valueOf(limit));
                args.add(String.valueOf(offset));
                return queryRaw(
                        sb.toString()
                                + " ORDER BY ((ADDRLAT-?)*(ADDRLAT-?)+(ADDRLNG-?)*(ADDRLNG-?)) ASC LIMIT ? OFFSET ?",
                        args.toArray(new String[args.size()]));
            }

            // 经纬度未获取到，给默认时间逆序排列
            args.add(String.valueOf(limit));
            args.add(String.valueOf(offset));
            return queryRaw(sb.toString() + " ORDER BY ID DESC LIMIT ? OFFSET ?", args.toArray(new String[args.size()]));
        }
    }

    /**
     * @param param {
     *              name,type,areaId,routeId
     *              }
     */
    public List<Consumer> queryByCondition(Consumer param, int page, double lat, double lng) {
        // Loads every matching row, computes distances, sorts by distance and only then cuts out a
        // page in memory. The cost therefore grows with the whole match set, not with the page
        // size.
        List<Consumer> consumers = new ArrayList<>();
        int limit = TOP_LIMIT;
        // A page below 1 is treated as page 1: page 0 or 1 gives offset 0, and page 4 gives 150.
        int offset = (page >= 1 ? page - 1 : 0) * limit;

        AppCache appCache = AppCache.getInstance();
        User u = appCache.getUser();
        // Returns null when AppCache has no user, but an empty list when nothing matches, so
        // callers have to handle both results.
        if (u == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        List<String> paramlist = new ArrayList<String>();
        // The left join to T_ROUTE repeats a consumer once for each of its route rows. DISTINCT
        // t1.* collapses those repeats back to one row per consumer.
        buf.append("select DISTINCT t1.* from T_DOC_CONSUMER t1 left join T_ROUTE t2 on t1.ID = t2.CONSUMERID ");
        buf.append("where t1.state=0 ");
        Cursor cursor = null;

        // 按名称、简称、编码、电话模糊查询
        if (StringUtils.isNotEmpty(param.getQueryText())) {
            // sqlEscapeString wraps the pattern in single quotes and doubles any quote inside it.
            // This lets the literal be spliced directly into the SQL text instead of being bound.
            String likeText = DatabaseUtils.sqlEscapeString("%" + param.getQueryText() + "%");
            buf.append(" and (t1.name like " + likeText);
            buf.append(" or t1.shortName like " + likeText);
            buf.append(" or t1.consumerCode like " + likeText);
            buf.append(" or t1.contactTel like " + likeText);
            buf.append(")");
        }

        // 搜索列表也显示未划归区域。
        if (param.getArea() != null && param.getArea().getId() != null) {
            // The chosen area id is first passed through CommonService.getAreaId_Consummer. When
            // the result is 0, the filter also accepts rows whose areaId is -99.
            Long areaId = CommonService.getAreaId_Consummer(param.getArea().getId());
            if (areaId != null && areaId == 0) {
                buf.append(" and (areaId = ? or areaId=-99)");
                paramlist.add(areaId.toString());
            } else {
                buf.append(" and areaId " + " = ? ");
                paramlist.add(areaId.toString());
            }
        } else {
            // Without an explicit area, the user's area list from AppCache applies instead.
            setSubQueryForAreaId(buf);
        }

        // 分组查询
        if (param.getGroup() != null && param.getGroup().getId() != null) {
            buf.append(" and t1.groupid = ?");
            paramlist.add(param.getGroup().getId().toString());
        }

        // 线路查询
        if (param.getRouteId() != null && param.getRouteId().length > 0) {
            // Only the first route id in the array is used; any further ids are ignored.
            buf.append(" and t2.id = ?");
            paramlist.add(param.getRouteId()[0].toString());
        }

        cursor = getDatabase().rawQuery(
                buf.toString(),
                paramlist.toArray(new String[paramlist.size()]));
        // With no rows, the loop is skipped and the empty list created above is returned.
        if (cursor != null && cursor.getCount() != 0) {


            while (cursor.moveToNext()) {
                // Offset 0 works here because t1.* puts the consumer columns first in each row.
                Consumer consumer = readEntity(cursor, 0);
                // A distance is computed only when both the caller's coordinates and the
                // consumer's coordinates are non-null and non-zero. Otherwise Integer.MAX_VALUE
                // pushes the consumer to the end of the sort.
                if (consumer.getAddrLat() != null && consumer.getAddrLng() != null && !Utils.isZero(lat) && !Utils.isZero(lng) && !Utils.isZero(consumer.getAddrLat()) && !Utils.isZero(consumer.getAddrLng())) {
                    int distance = Utils.getDistance(lat, lng, consumer.getAddrLat(), consumer.getAddrLng());
                    consumer.setDistance(distance);

                } else {
                    consumer.setDistance(Integer.MAX_VALUE);
                }

                consumers.add(consumer);
            }
            if (!cursor.isClosed())
                cursor.close();
            // Paging runs on the full result: with 120 matches, page 3 (offset 100) gets items 100
            // through 119, and page 4 (offset 150) gets an empty list.
            if (offset >= consumers.size()) {
                consumers = new ArrayList<Consumer>();
            } else {
                // Subtracting one distance from the other sorts ascending. The result stays within
                // int range as long as distances are non-negative, and the MAX_VALUE sentinel is
                // non-negative.
                Collections.sort(consumers, new Comparator<Consumer>() {
                    @Override
                    public int compare(Consumer lhs, Consumer rhs) {
                        return (lhs.getDistance() - rhs.getDistance());
                    }
                });

                if (offset + limit >= consumers.size()) {
                    // subList returns a view backed by the sorted list, not an independent copy.
                    consumers = consumers.subList(offset, consumers.size());
                } else {
                    consumers = consumers.subList(offset, offset + limit);
                }
            }

        } else {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return consumers;
    }


    // 获取线路关联的消费者信息
    public List<Consumer> getConsumerByRoute(Long routeId, double lat, double lng, int page) {

        // This method has no ORDER BY and no in-memory sort, so rows keep SQLite's order. A
        // distance is set on each consumer but is not used to order the result.
        int limit = TOP_LIMIT;
        int offset = (page >= 1 ? page - 1 : 0) * limit;
        Cursor cursor = null;
        try {
            AppCache appCache = AppCache.getInstance();
            User u = appCache.getUser();
            if (u == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            // Starts from the t_route rows matching the user's cid, the user's id and the route
            // id, joins the consumer row and that consumer's visit data. The subquery keeps the
            // latest SIGNINTIME per consumer and ISSIGNIN value, counting only records from the
            // current local day.
            sb.append("select b.*,c.ISSIGNIN,c.SIGNINTIME,a.seq ")
                    .append("from t_route a ")
                    .append("left join t_doc_consumer b on a.CONSUMERID = b.ID ")
                    .append("left join (select CONSUMERID,ISSIGNIN,max(SIGNINTIME) SIGNINTIME from T_CONSUMER_VISIT_RECORD  where strftime('%Y%m%d',SIGNINTIME) = strftime('%Y%m%d','now', 'localtime') group by CONSUMERID,ISSIGNIN ) as c ")
                    .append("on a.CONSUMERID = c.CONSUMERID ")
                    .append("where a.cid=? and a.uid=? and a.id = ? ");
            setSubQueryForAreaId(sb);

            cursor = getDatabase().rawQuery(
                    sb.toString(),
                    new String[]{String.valueOf(u.getCid()), String.valueOf(u.getId()), String.valueOf(routeId)});

            if (cursor != null && cursor.getCount() != 0) {
                List<Consumer> consumers = new ArrayList<>();
                Consumer consumer;
                while (cursor.moveToNext()) {
                    // readEntity reads the b.* columns by position, so b.* must stay first in the
                    // select list.
                    consumer = readEntity(cursor, 0);

                    // ISSIGNIN and SIGNINTIME come from the visit subquery, so they are NULL
                    // through the left join for a consumer with no record today.
                    Integer isSignin = cursor.getInt(cursor.getColumnIndex("ISSIGNIN"));
                    if (null == isSignin) {
                        consumer.setIsSignin(0);
                    } else {
                        consumer.setIsSignin(isSignin);
                    }
                    consumer.setSigninTime(cursor.getString(cursor.getColumnIndex("SIGNINTIME")));
                    // The route's seq value is stored as a one-element array.
                    consumer.setSeq(new Integer[]{cursor.getInt(cursor.getColumnIndex("SEQ"))});
                    if (consumer.getAddrLat() != null && consumer.getAddrLng() != null && !Utils.isZero(lng) && !Utils.isZero(lat) && !Utils.isZero(consumer.getAddrLat()) && !Utils.isZero(consumer.getAddrLng())) {
                        int distance = Utils.getDistance(lng, lat, consumer.getAddrLat(), consumer.getAddrLng());
                        consumer.setDistance(distance);
                    } else {
                        consumer.setDistance(Integer.MAX_VALUE);
                    }

                    consumers.add(consumer);
                }
                if (cursor != null && !cursor.isClosed())
                    cursor.close();

                // Same in-memory paging as queryByCondition, applied here to the unsorted list.
                if (offset >= consumers.size()) {
                    consumers = new ArrayList<>();
                } else {
                    if (offset + limit >= consumers.size()) {
                        consumers = consumers.subList(offset, consumers.size());
                    } else {
                        consumers = consumers.subList(offset, offset + limit);
                    }
                }
                return consumers;

            } else {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }

        } catch (Exception e) {
            // After an error is logged, the method falls through to return null. That is the same
            // result as a route with no rows, and the same as a missing user.
            Log.e(TAG, "error = " + e.getMessage());
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } finally {
            // The finally block runs on every path, including the return of the built list, so the
            // cursor is closed before the method leaves.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return null;
    }


    /**
     * 按距离排序，筛选本地的数据
     *
     * @param lat     当前维度
     * @param lng     当前经度
     */
    public List<Consumer> loadDataByDistance(int page, double lat, double lng, Consumer consumer, String startTime,
                                             String endTime, String areaIds) {

        // Uses the same in-memory distance sort and paging as queryByCondition. It adds an
        // optional CREATETIME range and a comma-separated areaIds list that can take the place of
        // the user's stored areas.
        int limit = TOP_LIMIT;
        int offset = (page >= 1 ? page - 1 : 0) * limit;
        Cursor cursor = null;
        List<Consumer> consumers = null;
        try {

            StringBuilder sb = new StringBuilder();
            sb.append("select * from T_DOC_CONSUMER where state = ?");
            List<String> args = new ArrayList<>();
            // The state value is bound as the first ? mark. Every later filter adds its arguments
            // in the same order as its ? marks in the SQL.
            args.add("0");

            if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
                // The range applies only when both bounds are given. CREATETIME is TEXT, so the
                // bounds are compared as strings and must use the same format as the stored
                // values.
                sb.append(" and CREATETIME >= ? and CREATETIME <= ?");
                args.add(startTime);
                args.add(endTime);
            }

            if (consumer != null) {
                // 按名称、简称、编码、电话模糊查询
                if (StringUtils.isNotEmpty(consumer.getQueryText())) {
                    String likeText = DatabaseUtils.sqlEscapeString("%" + consumer.getQueryText() + "%");
                    sb.append(" and (name like " + likeText);
                    sb.append(" or shortName like " + likeText);
                    sb.append(" or consumerCode like " + likeText);
                    sb.append(" or contactTel like " + likeText);
                    sb.append(")");
                }

                // 搜索列表也显示未划归区域。
                if (consumer.getArea() != null && consumer.getArea().getId() != null) {
                    Long areaId = CommonService.getAreaId_Consummer(consumer.getArea().getId());
                    if (areaId != null && areaId == 0) {
                        // The area id is concatenated as a number rather than bound, so args stays
                        // aligned with the ? marks already in the text.
                        sb.append(" and (areaId =  " + areaId + " or areaId=-99)");
                    } else {
                        sb.append(" and areaId " + " = " + areaId);
                    }
                } else {

                    // An explicit areaIds list replaces the user's stored list; both forms still
                    // admit areaId 0 and -99.
                    if (!StringUtils.isEmpty(areaIds)) {
                        appendAreaIdIn(sb, areaIds, args);
                    } else {
                        setSubQueryForAreaId(sb);
                    }
                }
            } else {
                setSubQueryForAreaId(sb);
            }

            String sql = sb.toString();
            cursor = getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
            if (cursor != null && cursor.getCount() != 0) {
                consumers = new ArrayList<>();
                Consumer consumer1;
                while (cursor.moveToNext()) {
                    consumer1 = readEntity(cursor, 0);
                    if (consumer1.getAddrLat() != null && consumer1.getAddrLng() != null && !Utils.isZero(lat) && !Utils.isZero(lng) && !Utils.isZero(consumer1.getAddrLat()) && !Utils.isZero(consumer1.getAddrLng())) {
                        int distance = Utils.getDistance(lat, lng, consumer1.getAddrLat(), consumer1.getAddrLng());
                        consumer1.setDistance(distance);

                    } else {
                        consumer1.setDistance(Integer.MAX_VALUE);
                    }

                    consumers.add(consumer1);
                }
            } else {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        // consumers stays null when the query found nothing or threw, and both cases end in an
        // empty list.
        List<Consumer> lists;
        if (consumers != null) {
            Collections.sort(consumers, new Comparator<Consumer>() {
                @Override
                public int compare(Consumer lhs, Consumer rhs) {
                    return lhs.getDistance() - rhs.getDistance();
                }
            });

            // Same paging rule as elsewhere: offset 50 on 30 matches gives an empty list, and
            // offset 0 on 30 matches gives all 30.
            if (offset >= consumers.size()) {
                lists = new ArrayList<>();
            } else if (offset + limit >= consumers.size()) {
                lists = consumers.subList(offset, consumers.size());
            } else {
                lists = consumers.subList(offset, offset + limit);
            }
        } else {
            lists = new ArrayList<>();
        }
        return lists;
    }

    //根据位置排序
    public List<Consumer> loadDataByDistance(double lat, double lng, int page) {
        // Loads every state-0 consumer in the user's areas together with today's sign-in data. The
        // rows are sorted by distance and paged in memory.
        int limit = TOP_LIMIT;
        int offset = (page >= 1 ? page - 1 : 0) * limit;
        Cursor cursor = null;
        List<Consumer> consumers = null;
        try {
            StringBuilder sb = new StringBuilder();
            // The subquery keeps, for each consumer and ISSIGNIN value, the latest SIGNINTIME on
            // the current local day. The left join keeps consumers that have no such record.
            sb.append(
                    "select a.*,b.ISSIGNIN,b.SIGNINTIME from T_DOC_CONSUMER a left join (select CONSUMERID,ISSIGNIN,max(SIGNINTIME) SIGNINTIME from T_CONSUMER_VISIT_RECORD  where strftime('%Y%m%d',SIGNINTIME) = strftime('%Y%m%d','now', 'localtime') group by CONSUMERID,ISSIGNIN) b on a.ID = b.CONSUMERID");
            sb.append(" WHERE a.state = ?");
            setSubQueryForAreaId(sb);
            String sql = sb.toString();
            cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(0)});
            if (cursor != null && cursor.getCount() != 0) {
                consumers = new ArrayList<Consumer>();
                Consumer consumer1 = null;
                while (cursor.moveToNext()) {
                    consumer1 = readEntity(cursor, 0);
                    Integer isSignin = cursor.getInt(cursor.getColumnIndex("ISSIGNIN"));
                    if (null == isSignin) {
                        consumer1.setIsSignin(0);
                    } else {
                        consumer1.setIsSignin(isSignin);
                        // A sign-in of 1 is kept only if SIGNINTIME, parsed as yyyy-MM-dd
                        // HH:mm:ss, falls on today according to DateUtils. Otherwise it is reset
                        // to 0.
                        if (consumer1.getIsSignin() == 1) {
                            String signInTime = cursor.getString(cursor.getColumnIndex("SIGNINTIME"));
                            if (!DateUtils.isToday(DateUtils.parseDateFormat(signInTime, "yyyy-MM-dd HH:mm:ss"))) {
                                consumer1.setIsSignin(0);
                            }
                        }
                    }
                    if (consumer1.getAddrLat() != null && consumer1.getAddrLng() != null && !Utils.isZero(lat) && !Utils.isZero(lng) && !Utils.isZero(consumer1.getAddrLat()) && !Utils.isZero(consumer1.getAddrLng())) {
                        int distance = Utils.getDistance(lat, lng, consumer1.getAddrLat(), consumer1.getAddrLng());
                        consumer1.setDistance(distance);

                    } else {
                        consumer1.setDistance(Integer.MAX_VALUE);
                    }

                    consumers.add(consumer1);
                }
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Here the catch only logs; the finally block closes the cursor, and the method
            // continues with whatever rows were collected.
            Log.e(TAG, "error = " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        List<Consumer> lists;
        if (consumers != null) {
            Collections.sort(consumers, new Comparator<Consumer>() {
                @Override
                public int compare(Consumer lhs, Consumer rhs) {
                    return lhs.getDistance() - rhs.getDistance();
                }
            });
            // The logged size is the full match count before paging.
            Log.i(TAG, "loadDataByDistance local consumer size:" + consumers.size());

            if (offset >= consumers.size()) {
                lists = new ArrayList<>();
            } else {
                if (offset + limit >= consumers.size()) {
                    lists = consumers.subList(offset, consumers.size());
                } else {
                    lists = consumers.subList(offset, offset + limit);
                }
            }
        } else {
            lists = new ArrayList<Consumer>();
        }

        return lists;
    }


    /**
     * Returns the first row with this ID, or null. ID is the primary key, so there is at most one
     * such row.
     */
    public Consumer queryById(Long id) {
        List<Consumer> list = queryRaw(" WHERE ID = ?", String.valueOf(id));
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Distances are computed and the result paged only when param is non-null. With a null param,
     * the full filtered list is returned unsorted and unpaged.
     */
    public List<Consumer> loadByCondition(Consumer param, String startTime, String endTime, String areaIds, int page) {


        int limit = TOP_LIMIT;
        int offset = (page - 1) * limit;
        StringBuilder buf = new StringBuilder();
        // "1=1" keeps the clause valid whatever conditions follow; state = 0 restricts the result
        // to state-0 rows as in the other searches.
        buf.append("where 1=1 and state = 0");
        List<Consumer> consumers = null;
        List<String> args = new ArrayList<>();
        // 请求时间筛选
        if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
            buf.append(" and CREATETIME >= ? and CREATETIME <= ?");
            args.add(startTime);
            args.add(endTime);
        }

        if (param != null) {

            // 按名称、简称、编码、电话模糊查询
            if (StringUtils.isNotEmpty(param.getQueryText())) {
                String likeText = DatabaseUtils.sqlEscapeString("%" + param.getQueryText() + "%");
                buf.append(" and (name like " + likeText);
                buf.append(" or shortName like " + likeText);
                buf.append(" or consumerCode like " + likeText);
                buf.append(" or contactTel like " + likeText);
                buf.append(")");
            }

            // 搜索列表也显示未划归区域。
            if (param.getArea() != null && param.getArea().getId() != null) {
                Long areaId = CommonService.getAreaId_Consummer(param.getArea().getId());
                if (areaId != null && areaId == 0) {
                    buf.append(" and (areaId =  " + areaId + " or areaId=-99)");
                } else {
                    buf.append(" and areaId " + " = " + areaId);
                }
            } else {
                if (!StringUtils.isEmpty(areaIds)) {
                    // appendAreaIdIn adds its arguments after the time-range arguments, matching
                    // the order of the ? marks in buf.
                    appendAreaIdIn(buf, areaIds, args);
                } else {
                    setSubQueryForAreaId(buf);
                }
            }
            consumers = queryRaw(buf.toString(), args.toArray(new String[args.size()]));
        } else {
            setSubQueryForAreaId(buf);
            consumers = queryRaw(buf.toString(), args.toArray(new String[args.size()]));
        }
        if (param != null) {

            // 没有有效坐标的排到最后，并按距离排序
            if (consumers != null) {
                for (Consumer u : consumers) {
                    // Distance is measured from the coordinates stored on param itself, not from
                    // separate lat/lng arguments.
                    if (param.getAddrLat() != null && param.getAddrLng() != null && u.getAddrLat() != null && u.getAddrLng() != null && !Utils.isZero(param.getAddrLat()) && !Utils.isZero(param.getAddrLng()) && !Utils.isZero(u.getAddrLat()) && !Utils.isZero(u.getAddrLng())) {
                        int distance = Utils.getDistance(param.getAddrLat(), param.getAddrLng(), u.getAddrLat(), u.getAddrLng());
                        u.setDistance(distance);

                    } else {
                        u.setDistance(Integer.MAX_VALUE);
                    }
                }
                Collections.sort(consumers, new Comparator<Consumer>() {
                    @Override
                    public int compare(Consumer lhs, Consumer rhs) {
                        return (lhs.getDistance() - rhs.getDistance());
                    }
                });
            } else {
                consumers = new ArrayList<Consumer>();
            }

            // Example: 75 matches and page 2 give offset 50, and since 50+50 >= 75, items 50
            // through 74 are returned.
            if (offset >= consumers.size()) {
                consumers = new ArrayList<Consumer>();
            } else {
                if (offset + limit >= consumers.size()) {
                    consumers = consumers.subList(offset, consumers.size());
                } else {
                    consumers = consumers.subList(offset, offset + limit);
                }
            }
        }

        return consumers;

    }

    /**
     * With a null param, the query is paged in SQL by LIMIT/OFFSET and returned in SQLite order.
     * With a param, every match is loaded and paged only after the distance sort.
     */
    public List<Consumer> loadByCondition(Consumer param, int page) {

        int limit = TOP_LIMIT;
        int offset = (page - 1) * limit;
        StringBuilder buf = new StringBuilder();
        buf.append("where 1=1 and state = 0");

        List<Consumer> consumers = null;

        if (param != null) {

            // 按名称、简称、编码、电话模糊查询
            if (StringUtils.isNotEmpty(param.getQueryText())) {
                String likeText = DatabaseUtils.sqlEscapeString("%" + param.getQueryText() + "%");
                buf.append(" and (name like " + likeText);
                buf.append(" or shortName like " + likeText);
                buf.append(" or consumerCode like " + likeText);
                buf.append(" or contactTel like " + likeText);
                buf.append(")");
            }

            // 搜索列表也显示未划归区域。
            if (param.getArea() != null && param.getArea().getId() != null) {
                Long areaId = CommonService.getAreaId_Consummer(param.getArea().getId());
                if (areaId != null && areaId == 0) {
                    buf.append(" and (areaId =  " + areaId + " or areaId=-99)");
                } else {
                    buf.append(" and areaId " + " = " + areaId);
                }
            } else {
                setSubQueryForAreaId(buf);

            }
            consumers = queryRaw(buf.toString());
        } else {
            setSubQueryForAreaId(buf);
            buf.append(" LIMIT ? OFFSET ?");
            // The two arguments fill the LIMIT and OFFSET marks, in that order.
            consumers = queryRaw(buf.toString(), String.valueOf(TOP_LIMIT), String.valueOf(offset));
        }
        if (param != null) {

            // 没有有效坐标的排到最后，并按距离排序
            if (consumers != null) {
                for (Consumer u : consumers) {
                    if (param.getAddrLat() != null && param.getAddrLng() != null && u.getAddrLat() != null && u.getAddrLng() != null && !Utils.isZero(param.getAddrLat()) && !Utils.isZero(param.getAddrLng()) && !Utils.isZero(u.getAddrLat()) && !Utils.isZero(u.getAddrLng())) {
                        int distance = Utils.getDistance(param.getAddrLat(), param.getAddrLng(), u.getAddrLat(), u.getAddrLng());
                        u.setDistance(distance);

                    } else {
                        u.setDistance(Integer.MAX_VALUE);
                    }
                }
                Collections.sort(consumers, new Comparator<Consumer>() {
                    @Override
                    public int compare(Consumer lhs, Consumer rhs) {
                        return (lhs.getDistance() - rhs.getDistance());
                    }
                });
            } else {
                consumers = new ArrayList<Consumer>();
            }

            if (offset >= consumers.size()) {
                consumers = new ArrayList<Consumer>();
            } else {
                if (offset + limit >= consumers.size()) {
                    consumers = consumers.subList(offset, consumers.size());
                } else {
                    consumers = consumers.subList(offset, offset + limit);
                }
            }
        }

        return consumers;

    }


    /**
     * 根据筛选条件获取对应的总数，供app进行本地筛选的时候使用
     */
    public int getCount(Consumer param, String startTime, String endTime, String areaIds) {
        // Counts by loading every matching Consumer and taking the list size, not by running SQL
        // COUNT. The filters mirror loadByCondition with the same arguments, so the count agrees
        // with the pages it returns.
        StringBuilder buf = new StringBuilder();
        buf.append("where state = 0");
        List<String> args = new ArrayList<>();
        // 时间范围筛选
        if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
            buf.append(" and CREATETIME >= ? and CREATETIME <= ?");
            args.add(startTime);
            args.add(endTime);
        }
        if (param != null) {

            // 按名称、简称、编码、电话模糊查询
            if (StringUtils.isNotEmpty(param.getQueryText())) {
                String likeText = DatabaseUtils.sqlEscapeString("%" + param.getQueryText() + "%");
                buf.append(" and (name like " + likeText);
                buf.append(" or shortName like " + likeText);
                buf.append(" or consumerCode like " + likeText);
                buf.append(" or contactTel like " + likeText);
                buf.append(")");
            }

            // 搜索列表也显示未划归区域。
            if (param.getArea() != null && param.getArea().getId() != null) {
                Long areaId = CommonService.getAreaId_Consummer(param.getArea().getId());
                if (areaId != null && areaId == 0) {
                    buf.append(" and (areaId =  " + areaId + " or areaId=-99)");
                } else {
                    buf.append(" and areaId " + " = " + areaId);
                }
            } else {
                if (!StringUtils.isEmpty(areaIds)) {
                    appendAreaIdIn(buf, areaIds, args);
                } else {
                    setSubQueryForAreaId(buf);
                }
            }
        } else {
            setSubQueryForAreaId(buf);
        }

        // Each argument in args lines up with a ? mark in buf, from the time range first and then
        // the area ids.
        List<Consumer> consumers = queryRaw(buf.toString(), args.toArray(new String[args.size()]));
        if (consumers != null && !consumers.isEmpty()) {
            return consumers.size();
        }
        return 0;
    }

    /**
     * Uses the same filters as loadByCondition(Consumer, int), but counts all matches rather than
     * one page.
     */
    public int getCount(Consumer param) {
        StringBuilder buf = new StringBuilder();
        buf.append("where 1=1 and state = 0");
        if (param != null) {

            // 按名称、简称、编码、电话模糊查询
            if (StringUtils.isNotEmpty(param.getQueryText())) {
                String likeText = DatabaseUtils.sqlEscapeString("%" + param.getQueryText() + "%");
                buf.append(" and (name like " + likeText);
                buf.append(" or shortName like " + likeText);
                buf.append(" or consumerCode like " + likeText);
                buf.append(" or contactTel like " + likeText);
                buf.append(")");
            }

            // 搜索列表也显示未划归区域。
            if (param.getArea() != null && param.getArea().getId() != null) {
                Long areaId = CommonService.getAreaId_Consummer(param.getArea().getId());
                if (areaId != null && areaId == 0) {
                    // With an area id of 0, this condition admits areaId 0 and -99, the same rows
                    // as loadByCondition's filter.
                    buf.append(" and (areaId =  " + areaId + " or areaId=0 or areaId =-99)");
                } else {
                    buf.append(" and areaId " + " = " + areaId);

                }
            } else {
                setSubQueryForAreaId(buf);
            }
        } else {
            setSubQueryForAreaId(buf);
        }

        List<Consumer> consumers = queryRaw(buf.toString());
        if (consumers != null && !consumers.isEmpty()) {
            return consumers.size();
        }
        return 0;
    }

    /**
     * 构造区域的子查询
     */
    private void setSubQueryForAreaId(StringBuilder buf) {
        // Reads the area list from the AppCache user with no null check, so a user must be
        // present. The list is spliced straight into the SQL and must be a comma-separated list of
        // numbers. An empty list adds no area condition, which leaves every area visible.
        String areaids = AppCache.getInstance().getUser().getAreaListIds();
        if (StringUtils.isNotEmpty(areaids)) {
            // Example: an area list of "3,7" appends " and (areaId in( 3,7) or areaId=0 or
            // areaId=-99 )".
            buf.append(" and (areaId in( " + areaids + ") or areaId=0 or areaId=-99 )");
        }

    }

    /**
     * Binds each id as its own ? mark and adds the trimmed values to args in order. Because of
     * that, args must already hold the arguments for every earlier ? mark in buf. Example: " 4, 9"
     * becomes " and (areaId in( ?,?) or areaId=0 or areaId=-99)" with args "4" and "9".
     */
    private void appendAreaIdIn(StringBuilder buf, String areaIds, List<String> args) {
        String[] ids = areaIds.split(",");
        buf.append(" and (areaId in( ");
        for (int i = 0; i < ids.length; i++) {
            buf.append(i == 0 ? "?" : ",?");
            args.add(ids[i].trim());
        }
        buf.append(") or areaId=0 or areaId=-99)");
    }

    @Override
    public Consumer load(Long key) {
        // Delegates unchanged to AbstractDao.load, which selects the row by primary key.
        return super.load(key);
    }

    public Long getSettleConsumerId(Long id) {
        // Returns null when no consumer has this id; otherwise returns the stored settle consumer
        // id.
        Consumer consumer = load(id);
        if (consumer != null) {
            return consumer.getSettleConsumerId();
        } else {
            return null;
        }
    }

    public Integer getMaxDebtDays(Long id) {
        // Returns null when no consumer has this id; otherwise returns the stored maximum debt
        // days.
        Consumer consumer = load(id);
        if (consumer != null) {
            return consumer.getMaxDebtDays();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update Consumer rows that have already been loaded.
        return true;
    }

    /**
     * greenDAO column descriptors for query builders; their ordinals match the Index positions and
     * the createTable order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true,
                "ID");
        public final static Property name = new Property(1, String.class,
                "name", false, "NAME");
        public final static Property shortName = new Property(2, String.class,
                "shortName", false, "SHORTNAME");
        public final static Property contactName = new Property(3, String.class,
                "contactName", false, "CONTACTNAME");
        public final static Property contactTel = new Property(4, String.class,
                "contactTel", false, "CONTACTTEL");
        public final static Property areaId = new Property(5, Long.class,
                "areaId", false, "AREAID");
        public final static Property groupId = new Property(6, Long.class,
                "groupId", false, "GROUPID");
        public final static Property useBaseUnit = new Property(7,
                Integer.class, "useBaseUnit", false, "USEBASEUNIT");
        public final static Property address = new Property(8, String.class,
                "address", false, "ADDRESS");
        public final static Property addrLat = new Property(9, Double.class,
                "addrLat", false, "ADDRLAT");
        public final static Property addrLng = new Property(10, Double.class,
                "addrLng", false, "ADDRLNG");
        public final static Property state = new Property(11, Integer.class,
                "state", false, "STATE");
        public final static Property createTime = new Property(12,
                String.class, "createTime", false, "CREATETIME");
        public final static Property updateTime = new Property(13,
                String.class, "updateTime", false, "UPDATETIME");
        public final static Property submitTime = new Property(14,
                String.class, "submitTime", false, "SUBMITTIME");
        public final static Property debtAmount = new Property(15,
                Double.class, "debtAmount", false, "DEBTAMOUNT");
        public final static Property areaName = new Property(16, String.class,
                "areaName", false, "AREANAME");
        public final static Property groupName = new Property(17,
                String.class, "groupName", false, "GROUPNAME");
        public final static Property pricePlanId = new Property(18,
                Long.class, "pricePlanId", false, "PRICEPLANID");
        public final static Property showRemark = new Property(19,
                String.class, "showRemark", false, "SHOWREMARK");
        public final static Property printRemark = new Property(20,
                String.class, "printRemark", false, "PRINTREMARK");
        public final static Property consumerCode = new Property(21, String.class,
                "consumerCode", false, "CONSUMERCODE");
        public final static Property settleMethod = new Property(22, String.class,
                "settleMethod", false, "SETTLE_METHOD");
        public final static Property licence = new Property(23, String.class,
                "licence", false, "LICENCE");
        public final static Property levelId = new Property(24, Long.class,
                "levelId", false, "LEVELID");
        public final static Property levelName = new Property(25,
                String.class, "levelName", false, "LEVELNAME");
        public final static Property foodLicenseNumber = new Property(26, String.class,
                "foodLicenceNumber", false, "FOODLICENCENUMBER");
        public final static Property maxDebtAmount = new Property(27, String.class,
                "maxDebtAmount", false, "MAXDEBTAMOUNT");
        public final static Property openWeChat = new Property(28, String.class,
                "openWeChat", false, "OPENWECHAT");
        /**
         * This and the last two properties use lower-case column names. SQLite matches column
         * names case-insensitively, so they still refer to SETTLECONSUMERID, SETTLECONSUMERNAME
         * and MAXDEBTDAYS.
         */
        public final static Property settleConsumerId = new Property(29, Long.class,
                "settleConsumerId", false, "settleConsumerId");
        public final static Property settleConsumerName = new Property(30, String.class,
                "settleConsumerName", false, "settleConsumerName");

        public final static Property maxDebtDays = new Property(31, Integer.class,
                "maxDebtDays", false, "maxDebtDays");
    }
}
