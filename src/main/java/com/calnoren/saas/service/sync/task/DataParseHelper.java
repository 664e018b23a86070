/*
 * Converts the server's JSON records into entity objects for the sync inserts. Customers, price
 * plans and warehouses are built field by field from an org.json object through JsonUtils getters
 * with explicit defaults. Goods delegate to Goods.toObject, and goods materials are read with Gson
 * from the raw response string. DataInsertDBHelper's insert methods call the org.json parsers once
 * per "updateList" element. The two material methods return null rather than throwing when their
 * array key is absent.
 */
package com.calnoren.saas.service.sync.task;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.pojo.server.Area;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsMaterial;
import com.calnoren.saas.pojo.server.GoodsPricePlan;
import com.calnoren.saas.pojo.server.Group;
import com.calnoren.saas.pojo.server.Level;
import com.calnoren.saas.pojo.server.PricePlan;
import com.calnoren.saas.pojo.server.Warehouse;

import java.util.List;

import org.json.JSONObject;

class DataParseHelper {

    /**
     * Every missing plain field takes the default passed to its getter. The nested area, group and
     * grade objects and the settle fields are set only when present, while a price plan is always
     * attached.
     */
    static Consumer parseCustomer(JSONObject json) throws Exception {

        Consumer consumer = new Consumer();
        consumer.setId(JsonUtils.getLong(json, "id", 0L));
        consumer.setName(JsonUtils.getString(json, "name", ""));
        consumer.setShortName(JsonUtils.getString(json, "shortName", ""));
        consumer.setContactName(JsonUtils.getString(json, "contactName", ""));
        consumer.setContactTel(JsonUtils.getString(json, "contactTel", ""));
        consumer.setConsumerCode(JsonUtils.getString(json, "consumerCode", ""));
        consumer.setLicence(JsonUtils.getString(json, "licence", ""));
        consumer.setFoodLicenseNumber(JsonUtils.getString(json, "foodLicenseNumber", ""));

        // maxDebtAmount is kept as text. An absent value becomes the literal string "null", and a
        // present one becomes its double form; for example 500 becomes "500.0".
        if (JsonUtils.getDouble(json, "maxDebtAmount") == null) {
            consumer.setMaxDebtAmount("null");
        } else {
            consumer.setMaxDebtAmount(String.valueOf(JsonUtils.getDouble(json, "maxDebtAmount")));
        }

        // Each nested object yields a fresh Area, Group or Level with only id (default 0) and name
        // copied; any other keys inside it are ignored.
        if (JsonUtils.hasProperty(json, "area")) {
            JSONObject areaJson = json.getJSONObject("area");
            Area area = new Area();
            area.setId(JsonUtils.getLong(areaJson, "id", 0L));
            area.setName(JsonUtils.getString(areaJson, "name", ""));
            consumer.setArea(area);
        }

        if (JsonUtils.hasProperty(json, "group")) {
            JSONObject groupJson = json.getJSONObject("group");
            Group group = new Group();
            group.setId(JsonUtils.getLong(groupJson, "id", 0L));
            group.setName(JsonUtils.getString(groupJson, "name", ""));
            consumer.setGroup(group);
        }

        if (JsonUtils.hasProperty(json, "consumerGrade")) {
            JSONObject levelJson = json.getJSONObject("consumerGrade");
            Level level = new Level();
            level.setId(JsonUtils.getLong(levelJson, "id", 0L));
            level.setName(JsonUtils.getString(levelJson, "name", ""));
            consumer.setConsumerGrade(level);
        }

        consumer.setAddress(JsonUtils.getString(json, "address", ""));
        consumer.setAddrLat(JsonUtils.getDouble(json, "addrLat", 0.0));
        consumer.setAddrLng(JsonUtils.getDouble(json, "addrLng", 0.0));
        consumer.setState(JsonUtils.getByte(json, "state", (byte) 0));
        consumer.setDebtAmount(JsonUtils.getDouble(json, "debtAmount", 0.0));
        consumer.setCreateTime(JsonUtils.getString(json, "createTime", ""));
        consumer.setUpdateTime(JsonUtils.getString(json, "updateTime", ""));
        consumer.setSubmitTime(JsonUtils.getString(json, "submitTime", ""));
        consumer.setShowRemark(JsonUtils.getString(json, "showRemark", ""));
        consumer.setPrintRemark(JsonUtils.getString(json, "printRemark", ""));
        consumer.setOpenWeChat(JsonUtils.getString(json, "openWeChat", ""));

        // A customer without a price plan, or whose plan has no id, gets plan id -100, so the
        // pricePlan field is never left unset by this method.
        if (JsonUtils.hasProperty(json, "pricePlan")) {
            JSONObject pricePlanJson = json.getJSONObject("pricePlan");
            PricePlan pricePlan = new PricePlan();
            pricePlan.setId(JsonUtils.getLong(pricePlanJson, "id", -100L));
            consumer.setPricePlan(pricePlan);
        } else {
            PricePlan pricePlan = new PricePlan();
            pricePlan.setId(-100L);
            consumer.setPricePlan(pricePlan);
        }

        // These four fields are set only when their key exists; otherwise they keep whatever value
        // a new Consumer starts with.
        if (JsonUtils.hasProperty(json, "settleMethod")) {
            consumer.setSettleMethod(JsonUtils.getInt(json,"settleMethod",1));
        }

        if (JsonUtils.hasProperty(json, "settleConsumerId")) {
            consumer.setSettleConsumerId(JsonUtils.getLong(json,"settleConsumerId"));
        }

        if (JsonUtils.hasProperty(json, "settleConsumerName")) {
            consumer.setSettleConsumerName(JsonUtils.getString(json,"settleConsumerName"));
        }

        if (JsonUtils.hasProperty(json, "maxDebtDays")) {
            consumer.setMaxDebtDays(JsonUtils.getInt(json,"maxDebtDays"));
        }



        return consumer;
    }

    /**
     * Goods reads its own fields from the JSON in toObject.
     */
    static Goods parseGoods(JSONObject json) throws Exception {

        Goods rec = new Goods();
        rec.toObject(json);
        return rec;
    }

    /**
     * Ids default to -100 when absent, the same placeholder parseCustomer uses for a missing price
     * plan. The three prices use the getDouble form with no default, whose result parseCustomer
     * checks for null.
     */
    static GoodsPricePlan parsePricePlan( JSONObject json) throws Exception {
        GoodsPricePlan record = new GoodsPricePlan();
        record.setId(JsonUtils.getLong(json, "id", -100L));
        record.setCid(JsonUtils.getLong(json, "cid", -100L));
        record.setGoodsId(JsonUtils.getLong(json, "goodsId", -100L));
        record.setPricePlanId(JsonUtils.getLong(json, "pricePlanId", -100L));
        record.setBasePlanPrice(JsonUtils.getDouble(json, "basePlanPrice"));
        record.setPkgPlanPrice(JsonUtils.getDouble(json, "pkgPlanPrice"));
        record.setMidPlanPrice(JsonUtils.getDouble(json, "midPlanPrice"));
        record.setUpdateTime(JsonUtils.getString(json, "updateTime", ""));
        return record;
    }

    /**
     * Every numeric warehouse flag defaults to 0 when absent.
     */
    static Warehouse parseWarehouse(JSONObject json) throws Exception {
        Warehouse pw = new Warehouse();
        pw.setId(JsonUtils.getLong(json, "id", 0L));
        pw.setName(JsonUtils.getString(json, "name", ""));
        pw.setType(JsonUtils.getInt(json, "type", 0));
        pw.setState(JsonUtils.getInt(json, "state", 0));
        pw.setNegativeStock(JsonUtils.getInt(json, "negativeStock", 0));
        pw.setOperStockReport(JsonUtils.getInt(json, "operStockReport", 0));
        pw.setBillOperType(JsonUtils.getInt(json, "billOperType", 0));
        pw.setNegativeStockMerge(JsonUtils.getInt(json, "negativeStockMerge", 0));
        return pw;
    }
    /**
     * Parses the raw response text, not a ResultRsp, and reads the top-level "deleteList". With no
     * such key the result is null, which deleteGoodsMaterial treats as nothing to delete. A
     * top-level value that is not an object makes getAsJsonObject throw.
     */
    static List<Long> parseMaterialDeleteInfo(String str) {
        List<Long> delId = new Gson().fromJson(
                new JsonParser().parse(str).getAsJsonObject().getAsJsonArray("deleteList"),
                new TypeToken<List<Long>>(){}.getType());

        return delId;
    }

    /**
     * Same as above for "updateList", with Gson mapping each element onto GoodsMaterial by field.
     * A null result is skipped by insertAndUpdateMaterial.
     */
    static List<GoodsMaterial> parseMaterialAddAndUpdateInfo(String str) {
        List<GoodsMaterial> listMaterial = new Gson().fromJson(
                new JsonParser().parse(str).getAsJsonObject().getAsJsonArray("updateList"),
                new TypeToken<List<GoodsMaterial>>(){}.getType());
        return listMaterial;
    }




}
