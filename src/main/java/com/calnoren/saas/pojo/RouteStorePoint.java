/*
 * Describes one store stop on a visit route. It holds the customer's contact details and
 * coordinates, visit status flags, sale and rejection totals, the latest visit record, and a list
 * of child items that each carry a visit record and a side marker. The outer class and all three
 * nested types implement Serializable, so a whole point can be written with Java serialization
 * when its list is itself a serializable List. Several boolean flags have both a get- and an is-
 * getter over the same field, so either naming convention reads the same value.
 */
package com.calnoren.saas.pojo;

import java.io.Serializable;
import java.util.List;

public class RouteStorePoint implements Serializable {
    /**
     * Null until set; the nested ConsumerInfo holds the store's identity, contact details and
     * position.
     */
    private ConsumerInfo consumerInfo;
    /**
     * Read by both getVisited and isVisited.
     */
    private boolean visited;
    /**
     * This flag and the sign-out flag below are each readable through both an isHas and a getHas
     * getter.
     */
    private boolean hasSignInException;
    private boolean hasSignOutException;
    /**
     * The four amount totals are boxed Doubles with no default, so each stays null until its
     * setter runs, and a caller that unboxes one has to allow for that.
     */
    private Double rejectedOrderTotalAmount;
    private Double saleOrderTotalAmount;
    private Double saleTotalAmount;
    private Double rejectedTotalAmount;
    /**
     * Each ChildItem pairs a visit record with a showId side marker; the setter stores the list it
     * is given without copying it.
     */
    private List<ChildItem> childList;
    /**
     * The latest visit record for the whole point, kept separately from the records inside
     * childList.
     */
    private VisitRecord visitRecord;
    /**
     * This flag has only an is- getter, unlike the sign-in and sign-out flags.
     */
    private boolean hasPointException;

    /**
     * Set through setLongTimeNoVisited and readable through either getLongTimeNoVisited or
     * isLongTimeNoVisited.
     */
    private boolean longTimeNoVisited;
    /**
     * Its accessors drop the "is" prefix from the field name: they are isNeverVisitData and
     * setNeverVisitData.
     */
    private boolean isNeverVisitData;
    /**
     * The arrow flags follow the same naming: isHideLeftArrow and setHideLeftArrow, plus the
     * matching right-arrow pair.
     */
    private boolean isHideLeftArrow;
    private boolean isHideRightArrow;
    /**
     * Boxed, so null means no count was set, which is distinct from 0 days.
     */
    private Integer noVisitedDays;

    public List<ChildItem> getChildList() {
        return childList;
    }

    public void setChildList(List<ChildItem> childList) {
        this.childList = childList;
    }


    public boolean getLongTimeNoVisited() {
        return longTimeNoVisited;
    }

    public void setLongTimeNoVisited(boolean longTimeNoVisited) {
        this.longTimeNoVisited = longTimeNoVisited;
    }

    public boolean isHasSignInException() {
        return hasSignInException;
    }

    public boolean isHasSignOutException() {
        return hasSignOutException;
    }

    public boolean isLongTimeNoVisited() {
        return longTimeNoVisited;
    }

    public boolean isVisited() {
        return visited;
    }

    public boolean isNeverVisitData() {
        return isNeverVisitData;
    }

    public void setNeverVisitData(boolean neverVisitData) {
        isNeverVisitData = neverVisitData;
    }

    public boolean isHideLeftArrow() {
        return isHideLeftArrow;
    }

    public void setHideLeftArrow(boolean hideLeftArrow) {
        isHideLeftArrow = hideLeftArrow;
    }


    public boolean isHideRightArrow() {
        return isHideRightArrow;
    }

    public void setHideRightArrow(boolean hideRightArrow) {
        isHideRightArrow = hideRightArrow;
    }

    public Integer getNoVisitedDays() {
        return noVisitedDays;
    }

    public void setNoVisitedDays(Integer noVisitedDays) {
        this.noVisitedDays = noVisitedDays;
    }

    public RouteStorePoint.VisitRecord getVisitRecord() {
        return visitRecord;
    }

    public void setVisitRecord(RouteStorePoint.VisitRecord visitRecord) {
        this.visitRecord = visitRecord;
    }

    /**
     * Sign-in and sign-out details for one visit. The two times and the last visit date are kept
     * as strings exactly as supplied, with no parsing. The two distances are boxed Doubles that
     * stay null until set.
     */
    public static class VisitRecord implements Serializable {
        private String signOutTime;
        private String signInTime;
        private String lastVisitDate;
        private Double signInDistance;
        private Double signOutDistance;

        public Double getSignOutDistance() {
            return signOutDistance;
        }

        public void setSignOutDistance(Double signOutDistance) {
            this.signOutDistance = signOutDistance;
        }

        public Double getSignInDistance() {
            return signInDistance;
        }

        public void setSignInDistance(Double signInDistance) {
            this.signInDistance = signInDistance;
        }

        public String getSignInTime() {
            return signInTime;
        }

        public void setSignInTime(String signInTime) {
            this.signInTime = signInTime;
        }

        public String getSignOutTime() {
            return signOutTime;
        }

        public void setSignOutTime(String signOutTime) {
            this.signOutTime = signOutTime;
        }

        public String getLastVisitDate() {
            return lastVisitDate;
        }

        public void setLastVisitDate(String lastVisitDate) {
            this.lastVisitDate = lastVisitDate;
        }
    }

    /**
     * One side entry inside childList. Per its field notes, its record only needs the sign-in or
     * the sign-out time, and showId marks S for the left side or E for the right.
     */
    public static class ChildItem implements Serializable {
        private VisitRecord visitRecord; //访问记录，只是需要签到还是签退的时间
        private String showId; //S左边还是E右边

        public String getShowId() {
            return showId;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public VisitRecord getVisitRecord() {
            return visitRecord;
        }

        public void setVisitRecord(VisitRecord visitRecord) {
            this.visitRecord = visitRecord;
        }
    }


    /**
     * Customer data for the store: id is a boxed Long and the two coordinates are boxed Doubles,
     * so each may be null until set.
     */
    public static class ConsumerInfo implements Serializable {
        private Long id;
        private String contactTel;
        private String address;
        private String name;
        private String contactName;
        /**
         * 经度
         */
        private Double addrLng;
        /**
         * 纬度
         */
        private Double addrLat;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getContactTel() {
            return contactTel;
        }

        public void setContactTel(String contactTel) {
            this.contactTel = contactTel;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public Double getAddrLng() {
            return addrLng;
        }

        public void setAddrLng(Double addrLng) {
            this.addrLng = addrLng;
        }

        public Double getAddrLat() {
            return addrLat;
        }

        public void setAddrLat(Double addrLat) {
            this.addrLat = addrLat;
        }
    }

    public Double getRejectedOrderTotalAmount() {
        return rejectedOrderTotalAmount;
    }

    public void setRejectedOrderTotalAmount(Double rejectedOrderTotalAmount) {
        this.rejectedOrderTotalAmount = rejectedOrderTotalAmount;
    }

    public Double getSaleOrderTotalAmount() {
        return saleOrderTotalAmount;
    }

    public void setSaleOrderTotalAmount(Double saleOrderTotalAmount) {
        this.saleOrderTotalAmount = saleOrderTotalAmount;
    }

    public Double getRejectedTotalAmount() {
        return rejectedTotalAmount;
    }

    public void setRejectedTotalAmount(Double rejectedTotalAmount) {
        this.rejectedTotalAmount = rejectedTotalAmount;
    }

    public Double getSaleTotalAmount() {
        return saleTotalAmount;
    }

    public void setSaleTotalAmount(Double saleTotalAmount) {
        this.saleTotalAmount = saleTotalAmount;
    }

    /**
     * Reads the same field as isHasSignInException.
     */
    public boolean getHasSignInException() {
        return hasSignInException;
    }

    public void setHasSignInException(boolean hasSignInException) {
        this.hasSignInException = hasSignInException;
    }

    /**
     * Reads the same field as isHasSignOutException.
     */
    public boolean getHasSignOutException() {
        return hasSignOutException;
    }

    public void setHasSignOutException(boolean hasSignOutException) {
        this.hasSignOutException = hasSignOutException;
    }

    public boolean isHasPointException() {
        return hasPointException;
    }

    public void setHasPointException(boolean hasPointException) {
        this.hasPointException = hasPointException;
    }


    /**
     * Reads the same field as isVisited.
     */
    public boolean getVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public ConsumerInfo getConsumerInfo() {
        return consumerInfo;
    }

    public void setConsumerInfo(ConsumerInfo consumerInfo) {
        this.consumerInfo = consumerInfo;
    }

}
