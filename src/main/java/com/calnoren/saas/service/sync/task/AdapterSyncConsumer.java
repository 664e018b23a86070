/*
 * Turns a JSON array of customer records into Consumer objects. Gson fills one AdapterSyncConsumer
 * per element by matching JSON keys to field names. transToConsumer then copies the flat fields
 * across, regroups the area, group, grade and price plan values into nested objects, and formats
 * the creation time.
 */
package com.calnoren.saas.service.sync.task;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.pojo.server.Area;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Group;
import com.calnoren.saas.pojo.server.Level;
import com.calnoren.saas.pojo.server.PricePlan;

import java.util.ArrayList;
import java.util.List;

class AdapterSyncConsumer {
    private Long id;

    private String name;

    private Long areaId;

    private String areaName;

    private Double addrLng;

    private String contactName;

    private String contactTel;

    private String consumerCode;

    private String licence;

    private String foodLicenseNumber;

    private Long groupId;

    private String groupName;

    private Long gradeId;

    private String gradeName;

    private Long pricePlanId;

    private String address;

    private Double addrLat;

    private String maxDebtAmount;

    private Double debtAmount;

    private Byte state;

    private String shortName;

    private String printRemark;

    private String openWeChat;

    private int settleMethod;

    private String showRemark;

    /**
     * Epoch milliseconds; a record without this key keeps 0, which millis2String still formats.
     */
    private long createTime;

    private String submitTime;

    private Long settleConsumerId;
    private String settleConsumerName;
    private Integer maxDebtDays;

    /**
     * Area, Group, Level and PricePlan objects are created for every record, so they are present
     * even when their ids are null; the price plan carries only its id.
     */
    private Consumer transToConsumer(String updateTime) {
        Consumer consumer = new Consumer();
        consumer.setId(id);
        consumer.setName(name);
        consumer.setShortName(shortName);
        consumer.setContactName(contactName);
        consumer.setContactTel(contactTel);
        consumer.setConsumerCode(consumerCode);
        consumer.setLicence(licence);
        consumer.setFoodLicenseNumber(foodLicenseNumber);
        // maxDebtAmount stays a String while debtAmount is a Double; each is copied as received.
        consumer.setMaxDebtAmount(maxDebtAmount);
        consumer.setDebtAmount(debtAmount);

        Area area = new Area();
        area.setId(areaId);
        area.setName(areaName);
        consumer.setArea(area);

        Group g = new Group();
        g.setId(groupId);
        g.setName(groupName);
        consumer.setGroup(g);

        Level l = new Level();
        l.setId(gradeId);
        l.setName(gradeName);
        consumer.setConsumerGrade(l);

        PricePlan p = new PricePlan();
        p.setId(pricePlanId);
        consumer.setPricePlan(p);

        consumer.setAddress(address);
        consumer.setAddrLat(addrLat);
        consumer.setAddrLng(addrLng);
        consumer.setState(state);
        consumer.setPrintRemark(printRemark);
        consumer.setOpenWeChat(openWeChat);
        // settleMethod is a primitive int, so a record without it yields 0.
        consumer.setSettleMethod(settleMethod);
        consumer.setShowRemark(showRemark);

        // The creation time is converted from milliseconds to text, while submitTime is already
        // text and passes through unchanged.
        consumer.setCreateTime(TimeUtils.millis2String(createTime));
        consumer.setSubmitTime(submitTime);
        consumer.setUpdateTime(updateTime);
        consumer.setSettleConsumerId(settleConsumerId);
        consumer.setSettleConsumerName(settleConsumerName);
        consumer.setMaxDebtDays(maxDebtDays);
        return consumer;
    }

    /**
     * content must be a JSON array of objects. The timestamp is taken once before the loop, so
     * every Consumer in a batch gets the same updateTime, and the list keeps the array's order.
     */
    static List<Consumer> parseToList(String content) {
        List<Consumer> list = new ArrayList<>();
        List<AdapterSyncConsumer> data = new Gson().fromJson(content, new TypeToken<List<AdapterSyncConsumer>>() {
                }.getType());
        String upTime = TimeUtils.getNowString();
        for (AdapterSyncConsumer consumer : data) {
            list.add(consumer.transToConsumer(upTime));
        }
        return list;
    }

}
