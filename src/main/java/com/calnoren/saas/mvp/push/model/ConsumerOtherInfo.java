/*
 * Carries one consumer's identity, contact, location, area and route data together with visit,
 * order and sales statistics. It can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order, with
 * a presence byte before each nullable number. toConsumerForPush copies part of this data into a
 * new ConsumerForPush.
 */
package com.calnoren.saas.mvp.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 客户信息
 *
 */
public class ConsumerOtherInfo implements Parcelable {

    private Long id;

    private String name;

    private String shortName;

    private String contactName;

    private String contactTel;

    private Long areaId;

    private String address;

    private Double addrLat;

    private Double addrLng;

    /**
     * Selection flag, which is parcelled and copied into ConsumerForPush by toConsumerForPush.
     */
    private boolean isSelect;

    /**
     * Parcelled as its own byte, but isBigConsumer() reads bigConsumerFlag, not this field.
     */
    private boolean isBigConsumer;

    private Integer bigConsumerFlag;

    // 关联路由Ids
    private String routeIds;

    //未拜访天数
    private String noVisitDays;

    //未下单天数
    private String noPlaceOrderDays;

    //上次销售金额
    private Double lastSaleAmount;

    //未推单天数
    private String noPushOrderDays;

    public static final int BIG_CONSUMER = 1;   // 1,是大客户
    /**
     * isBigConsumer() checks only for BIG_CONSUMER, so this value and any other flag except 1
     * count as not big.
     */
    public static final int NORMAL_CONSUMER = 0;

    public Integer getBigConsumerFlag() {
        return bigConsumerFlag;
    }

    public String getRouteIds() {
        return routeIds;
    }

    public void setRouteIds(String routeIds) {
        this.routeIds = routeIds;
    }

    /**
     * writeToParcel does not write this list, so an unparcelled copy has it null even when the
     * source had it set.
     */
    private List<Long> routeIdList;

    public List<Long> getRouteIdList() {
        return routeIdList;
    }

    public void setRouteIdList(List<Long> routeIdList) {
        this.routeIdList = routeIdList;
    }

    /**
     * The null check comes first because comparing a null Integer with BIG_CONSUMER would throw on
     * unboxing. A flag of 1 gives true, and a flag of 0 or null gives false.
     */
    public boolean isBigConsumer() {
        return bigConsumerFlag != null && bigConsumerFlag == BIG_CONSUMER;
    }

    public void setBigConsumerFlag(Integer bigConsumerFlag) {
        this.bigConsumerFlag = bigConsumerFlag;
    }

    public void setBigConsumer(boolean bigConsumer) {
        isBigConsumer = bigConsumer;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getAddrLat() {
        return addrLat;
    }

    public void setAddrLat(Double addrLat) {
        this.addrLat = addrLat;
    }

    public Double getAddrLng() {
        return addrLng;
    }

    public void setAddrLng(Double addrLng) {
        this.addrLng = addrLng;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getNoVisitDays() {
        return noVisitDays;
    }

    public void setNoVisitDays(String noVisitDays) {
        this.noVisitDays = noVisitDays;
    }

    public String getNoPlaceOrderDays() {
        return noPlaceOrderDays;
    }

    public void setNoPlaceOrderDays(String noPlaceOrderDays) {
        this.noPlaceOrderDays = noPlaceOrderDays;
    }

    public Double getLastSaleAmount() {
        return lastSaleAmount;
    }

    public void setLastSaleAmount(Double lastSaleAmount) {
        this.lastSaleAmount = lastSaleAmount;
    }

    public String getNoPushOrderDays() {
        return noPushOrderDays;
    }

    public void setNoPushOrderDays(String noPushOrderDays) {
        this.noPushOrderDays = noPushOrderDays;
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. For each nullable Long, Double or
     * Integer, a byte of 0 means null and any other byte means the value follows. Booleans come
     * back from single bytes. Changing the order or a type on only one side shifts every later
     * read.
     */
    protected ConsumerOtherInfo(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        name = in.readString();
        shortName = in.readString();
        contactName = in.readString();
        contactTel = in.readString();
        if (in.readByte() == 0) {
            areaId = null;
        } else {
            areaId = in.readLong();
        }
        address = in.readString();
        if (in.readByte() == 0) {
            addrLat = null;
        } else {
            addrLat = in.readDouble();
        }
        if (in.readByte() == 0) {
            addrLng = null;
        } else {
            addrLng = in.readDouble();
        }
        isSelect = in.readByte() != 0;
        isBigConsumer = in.readByte() != 0;
        if (in.readByte() == 0) {
            bigConsumerFlag = null;
        } else {
            bigConsumerFlag = in.readInt();
        }
        routeIds = in.readString();
        noVisitDays = in.readString();
        noPlaceOrderDays = in.readString();
        if (in.readByte() == 0) {
            lastSaleAmount = null;
        } else {
            lastSaleAmount = in.readDouble();
        }
        noPushOrderDays = in.readString();
    }

    /**
     * Lets Android rebuild instances from a parcel through the protected constructor and allocate
     * typed arrays.
     */
    public static final Creator<ConsumerOtherInfo> CREATOR = new Creator<ConsumerOtherInfo>() {
        @Override
        public ConsumerOtherInfo createFromParcel(Parcel in) {
            return new ConsumerOtherInfo(in);
        }

        @Override
        public ConsumerOtherInfo[] newArray(int size) {
            return new ConsumerOtherInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each nullable number as byte 1 followed by its value, or as byte 0 alone. An id of 42
     * becomes byte 1 and then the long 42, while a null id is just byte 0. Strings go through
     * writeString, which accepts null, and booleans are written as bytes of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(contactName);
        dest.writeString(contactTel);
        if (areaId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(areaId);
        }
        dest.writeString(address);
        if (addrLat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(addrLat);
        }
        if (addrLng == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(addrLng);
        }
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeByte((byte) (isBigConsumer ? 1 : 0));
        if (bigConsumerFlag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(bigConsumerFlag);
        }
        dest.writeString(routeIds);
        dest.writeString(noVisitDays);
        dest.writeString(noPlaceOrderDays);
        if (lastSaleAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(lastSaleAmount);
        }
        dest.writeString(noPushOrderDays);
    }

    /**
     * Builds a new ConsumerForPush from the id, big-consumer flag, selection, route ids,
     * coordinates, area, name, address, short name and phone. contactName, routeIdList,
     * isBigConsumer and the day and sale-amount fields are not copied.
     */
    public ConsumerForPush toConsumerForPush(){
        ConsumerForPush consumerForPush = new ConsumerForPush();
        consumerForPush.setId(id);
        consumerForPush.setBigConsumerFlag(bigConsumerFlag);
        consumerForPush.setSelect(isSelect);
        consumerForPush.setRouteIds(routeIds);
        consumerForPush.setAddrLng(addrLng);
        consumerForPush.setAddrLat(addrLat);
        consumerForPush.setAreaId(areaId);
        consumerForPush.setName(name);
        consumerForPush.setAddress(address);
        consumerForPush.setShortName(shortName);
        consumerForPush.setContactTel(contactTel);

        return consumerForPush;
    }
}
