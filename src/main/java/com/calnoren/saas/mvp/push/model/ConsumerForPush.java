/*
 * Represents one consumer (store) that a push can target, and can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, and each nullable boxed field is preceded by a presence byte so null survives
 * the round trip. Identity in equals and hashCode is by id alone, so lists of consumers from
 * different sources can be matched and de-duplicated.
 */
package com.calnoren.saas.mvp.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

/**
 * 客户
 */
public class ConsumerForPush implements Parcelable {

    /**
     * Values for bigConsumerFlag; isBigConsumer() is true only for BIG_CONSUMER.
     */
    public static final int NORMAL_CONSUMER = 0;// 普通门店
    public static final int BIG_CONSUMER = 1;// 大客户

    private Long id;    //主键
    private String name;    //名称
    /**
     * Starts as an empty string, but setShortName or a parcel that carried null can still make it
     * null.
     */
    private String shortName = "";    //简称
    private String contactTel;//联系电话
    private Long areaId;//地区ID
    private String contactName;//联系人
    private String address;    //分店地址
    private Double addrLat;//纬度
    private Double addrLng;//经度
    private String routeIds;//routeId
    private List<Long> routeIdList; //路线id列表
    private boolean isSelect;//选择状态
    /**
     * Written by setBigConsumer and carried through the parcel, but isBigConsumer() reads
     * bigConsumerFlag instead.
     */
    private boolean isBigConsumer;
    private Integer bigConsumerFlag;

    public ConsumerForPush() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a presence byte of 0 means the
     * value was null and no payload follows, e.g. a null id is one 0 byte followed directly by the
     * name string.
     */
    protected ConsumerForPush(Parcel in) {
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
        // Elements are restored with Long's class loader; a list written as null by writeList
        // comes back null.
        routeIdList = in.readArrayList(Long.class.getClassLoader());
    }

    public static final Creator<ConsumerForPush> CREATOR = new Creator<ConsumerForPush>() {
        @Override
        public ConsumerForPush createFromParcel(Parcel in) {
            return new ConsumerForPush(in);
        }

        @Override
        public ConsumerForPush[] newArray(int size) {
            return new ConsumerForPush[size];
        }
    };

    public Integer getBigConsumerFlag() {
        return bigConsumerFlag;
    }

    public String getRouteIds() {
        return routeIds;
    }

    public void setRouteIds(String routeIds) {
        this.routeIds = routeIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format: id, name, shortName, contactName, contactTel, areaId,
     * address, lat, lng, isSelect, isBigConsumer, bigConsumerFlag, routeIds, routeIdList; a new
     * field has to go in at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (id != null) {
            parcel.writeByte((byte) 1);
            parcel.writeLong(id);
        } else {
            parcel.writeByte((byte) 0);
        }
        parcel.writeString(name);
        parcel.writeString(shortName);
        parcel.writeString(contactName);
        parcel.writeString(contactTel);
        if (areaId != null) {
            parcel.writeByte((byte) 1);
            parcel.writeLong(areaId);
        } else {
            parcel.writeByte((byte) 0);
        }

        parcel.writeString(address);
        if (addrLat == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(addrLat);
        }

        if (addrLng == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(addrLng);
        }
        parcel.writeByte((byte) (isSelect ? 1 : 0));
        parcel.writeByte((byte) (isBigConsumer ? 1 : 0));
        if (bigConsumerFlag == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(bigConsumerFlag);
        }
        parcel.writeString(routeIds);
        parcel.writeList(routeIdList);
    }

    public List<Long> getRouteIdList() {
        return routeIdList;
    }

    public void setRouteIdList(List<Long> routeIdList) {
        this.routeIdList = routeIdList;
    }

    public boolean isBigConsumer() {
        // A null flag or NORMAL_CONSUMER both yield false; the null check keeps unboxing from
        // throwing.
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConsumerForPush that = (ConsumerForPush) o;
        return id != null && id.equals(that.getId());
    }

    @Override
    public int hashCode() {
        // Hashes only id, with null hashing to 0, which keeps it consistent with equals.
        return Objects.hashCode(id);
    }
}
