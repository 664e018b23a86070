/*
 * Carries one salesman visit to a store: sign-in and sign-out times and positions, photo ids and
 * photo groups, linked bill ids, and sale, order and return amounts. It also holds store and route
 * details for display. Besides plain accessors it derives a few values: isSignIn from signinTime,
 * isSignout from the isSignout byte, isOffline from the offline int, and getNotEmptyBrandCount
 * from groupList. The picList property is backed by the exhibitPictures field. clone gives a
 * shallow copy and toString gives a short identity summary.
 */
package com.calnoren.saas.pojo.server;

import com.calnoren.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class ConsumerVisitRecord implements Serializable, Cloneable {

    private Long id;

    private String serverId;

    private Long cid;

    private Long consumerId;

    /**
     * This flag has no derived reader of its own; isSignIn looks at signinTime instead.
     */
    private Byte isSignin;

    private String signinTime;

    /**
     * Read through isSignout(), which treats only the value 1 as signed out. Null and any other
     * byte count as not signed out.
     */
    private Byte isSignout;

    private String signoutTime;
    
    // 未拜访天数
    private Integer unvisitdays;
    
    /** 拜访时长 */
    private Integer visitDuration;

    private String headerPicture;

    private String headerImageId;

    /**
     * The bill references are held as String, unlike id, cid and consumerId, which are Long.
     */
    private String saleBillId;

    private String undoSaleBillId;

    /** 推荐订货信息 */
    private String orderSaleBillId;

    /** 盘点信息 */
    private String checkBillId;

    /** 拜访备注 */
    private String remark;

    private Integer nextOrderDays;

    /** 离线标记，1为离线 */
    private int offline = 0;
    
    /** 关联路线id */
    private Long routeId;

    /** 拜访时上传的图片 */
    private List<String> exhibitPictures;
    
    private Long userId;
    
    /** 拜访任务id */
    private String visitTaskId;
    
    /** 拜访详情id */
    private String visitTaskDetailId;
    
    /** 缩略图标记，0：无缩略图，1：有缩略图，默认1 */
    private byte hasThumbnail = 1;
    
    /**
     * The amount fields start null and nothing in this class sums them, so amount is set
     * independently of the sale, order and return amounts.
     */
    private Double saleBillAmount;
    private Double orderBillAmount;
    private Double saleReturnAmount;
    private Double amount;
    
    private Double signInLat;
    private Double signInLon;
    private Double signOutLat;
    private Double signOutLon;
    private String routeName;
    
    private String address;
    private Double addrLat;
    private Double addrLng;
    
    private String consumerName;
    private String consumerCode;
    
    private String salesmanName ; //业务员姓名

    /** 到店时间 **/
    private String arriveTime;
    
    private Double orderReturnAmount;
    
    private Double orderSaleAmount;
    
    // 折后金额
    private Double afterDiscountAmount;
    
    private Double saleAmount;

    private String deviceNo;
    
    /**
     * Distances are stored as given. Nothing here computes them from the sign coordinates and
     * addrLat/addrLng.
     */
    private Double signInDistance;
    private Double signOutDistance;
    
    /**
     * These are two separate group lists, groupPics of SimpleVisitGroup and groupList of
     * VisitGroup. Only groupList feeds getNotEmptyBrandCount.
     */
    private List<SimpleVisitGroup> groupPics;
    private List<VisitGroup> groupList;
    
    /** 报告品项 */
    private List<ReportGoods> reportGoods;
    
    /** 图片 */
    private List<String> picList;

    // 统计带水印图片的分组数
    public int getNotEmptyBrandCount() {
        // A null or empty groupList yields 0 rather than failing on iteration.
        if (groupList == null || groupList.isEmpty()) {
            return 0;
        }
        int i = 0;
        for(VisitGroup group : groupList) {
            // Null groups are skipped, and so are groups whose watermark list is null or empty.
            // For groups [A with 2 watermarks, null, B with an empty list, C with 1], the count is
            // 2: one per qualifying group, however many watermarks it holds.
            if (group != null && group.getWaterMarkList() != null && !group.getWaterMarkList().isEmpty()) {
                i++;
            }
        }
        return i;
    }

    public String getHeaderImageId() {
        return headerImageId;
    }
    public void setHeaderImageId(String headerImageId) {
        this.headerImageId = headerImageId;
    }

    public List<SimpleVisitGroup> getGroupPics() {
        return groupPics;
    }

    public void setGroupPics(List<SimpleVisitGroup> groupPics) {
        this.groupPics = groupPics;
    }

    public List<VisitGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<VisitGroup> groupList) {
        this.groupList = groupList;
    }

    /**
     * Only the value 1 gives true. 0, the default, and any other value passed to setOffline, such
     * as 2, give false.
     */
    public boolean isOffline() {
        return offline == 1;
    }

    /**
     * The setter takes an int while the reader returns a boolean, so the property is written as a
     * number but read as a flag.
     */
    public void setOffline(int offline) {
        this.offline = offline;
    }

    public List<ReportGoods> getReportGoods() {
        return reportGoods;
    }

    public void setReportGoods(List<ReportGoods> reportGoods) {
        this.reportGoods = reportGoods;
    }
    
    public String getDeviceNo() {
        return deviceNo;
    }
    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }
    public Double getSignInLat() {
        return signInLat;
    }
    public void setSignInLat(Double signInLat) {
        this.signInLat = signInLat;
    }
    public Double getSignInLon() {
        return signInLon;
    }
    public void setSignInLon(Double signInLon) {
        this.signInLon = signInLon;
    }
    public Double getSignOutLat() {
        return signOutLat;
    }
    public void setSignOutLat(Double signOutLat) {
        this.signOutLat = signOutLat;
    }
    public Double getSignOutLon() {
        return signOutLon;
    }
    public void setSignOutLon(Double signOutLon) {
        this.signOutLon = signOutLon;
    }
    public Double getSignInDistance() {
        return signInDistance;
    }
    public void setSignInDistance(Double signInDistance) {
        this.signInDistance = signInDistance;
    }
    public Double getSignOutDistance() {
        return signOutDistance;
    }
    public void setSignOutDistance(Double signOutDistance) {
        this.signOutDistance = signOutDistance;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getConsumerName() {
        return consumerName;
    }
    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }
    public String getSalesmanName() {
        return salesmanName;
    }
    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }
    public Double getOrderReturnAmount() {
        return orderReturnAmount;
    }
    public void setOrderReturnAmount(Double orderReturnAmount) {
        this.orderReturnAmount = orderReturnAmount;
    }
    public Double getOrderBillAmount() {
        return orderBillAmount;
    }
    public void setOrderBillAmount(Double orderBillAmount) {
        this.orderBillAmount = orderBillAmount;
    }
    public Double getAmount() {
        return amount;
    }
    public void setAmount(Double amount) {
        this.amount = amount;
    }
    public Double getSaleReturnAmount() {
        return saleReturnAmount;
    }
    public void setSaleReturnAmount(Double saleReturnAmount) {
        this.saleReturnAmount = saleReturnAmount;
    }
    public Double getOrderSaleAmount() {
        return orderSaleAmount;
    }
    public void setOrderSaleAmount(Double orderSaleAmount) {
        this.orderSaleAmount = orderSaleAmount;
    }
    public Double getSaleAmount() {
        return saleAmount;
    }
    public void setSaleAmount(Double saleAmount) {
        this.saleAmount = saleAmount;
    }
    public Double getSaleBillAmount() {
        return saleBillAmount;
    }
    public void setSaleBillAmount(Double saleBillAmount) {
        this.saleBillAmount = saleBillAmount;
    }
    public Double getAfterDiscountAmount() {
        return afterDiscountAmount;
    }
    public void setAfterDiscountAmount(Double afterDiscountAmount) {
        this.afterDiscountAmount = afterDiscountAmount;
    }
    public String getConsumerCode() {
        return consumerCode;
    }
    public void setConsumerCode(String consumerCode) {
        this.consumerCode = consumerCode;
    }
    public Long getUserId() {
        return userId;
    }
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    public String getArriveTime() {
        return arriveTime;
    }
    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }
    

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public Integer getUnvisitdays() {
        return unvisitdays;
    }

    public void setUnvisitdays(Integer unvisitdays) {
        this.unvisitdays = unvisitdays;
    }
    public Integer getVisitDuration() {
        return visitDuration;
    }
    public void setVisitDuration(Integer visitDuration) {
        this.visitDuration = visitDuration;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Long getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(Long consumerId) {
        this.consumerId = consumerId;
    }

    public Byte getIsSignin() {
        return isSignin;
    }

    public void setIsSignin(Byte isSignin) {
        this.isSignin = isSignin;
    }

    public String getSigninTime() {
        return signinTime;
    }

    public void setSigninTime(String signinTime) {
        this.signinTime = signinTime;
    }

    public Byte getIsSignout() {
        return isSignout;
    }
    
    /**
     * Byte.equals compares by value, so any Byte holding 1 matches. A null field gives false
     * instead of a NullPointerException.
     */
    public boolean isSignout() {
        return Byte.valueOf("1").equals(isSignout);
    }
    /**
     * Signed-in is judged from signinTime through StringUtils.isNotEmpty, not from the isSignin
     * flag. The two can disagree when only one of them has been set.
     */
    public boolean isSignIn() {
        return StringUtils.isNotEmpty(signinTime);
    }

    public void setIsSignout(Byte isSignout) {
        this.isSignout = isSignout;
    }

    public String getSignoutTime() {
        return signoutTime;
    }

    public void setSignoutTime(String signoutTime) {
        this.signoutTime = signoutTime;
    }

    public String getHeaderPicture() {
        return headerPicture;
    }

    public void setHeaderPicture(String headerPicture) {
        this.headerPicture = headerPicture;
    }


    public String getSaleBillId() {
        return saleBillId;
    }

    public void setSaleBillId(String saleBillId) {
        this.saleBillId = saleBillId;
    }

    public String getUndoSaleBillId() {
        return undoSaleBillId;
    }

    public void setUndoSaleBillId(String undoSaleBillId) {
        this.undoSaleBillId = undoSaleBillId;
    }

    public String getOrderSaleBillId() {
        return orderSaleBillId;
    }

    public void setOrderSaleBillId(String orderSaleBillId) {
        this.orderSaleBillId = orderSaleBillId;
    }

    public String getCheckBillId() {
        return checkBillId;
    }

    public void setCheckBillId(String checkBillId) {
        this.checkBillId = checkBillId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getNextOrderDays() {
        return nextOrderDays;
    }

    public void setNextOrderDays(Integer nextOrderDays) {
        this.nextOrderDays = nextOrderDays;
    }

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    /**
     * Returns exhibitPictures; the picList field itself is never read in this class.
     */
    public List<String> getPicList() {
        return exhibitPictures;
    }

    /**
     * The chained assignment stores one list reference in both picList and exhibitPictures without
     * copying it. Changes the caller makes to that list later show through getPicList.
     */
    public void setPicList(List<String> exhibitPictures) {
        this.picList = this.exhibitPictures = exhibitPictures;
    }

    public String getVisitTaskId() {
        return visitTaskId;
    }

    public void setVisitTaskId(String visitTaskId) {
        this.visitTaskId = visitTaskId;
    }
    
    public String getVisitTaskDetailId() {
        return visitTaskDetailId;
    }
    public void setVisitTaskDetailId(String visitTaskDetailId) {
        this.visitTaskDetailId = visitTaskDetailId;
    }
    
    /**
     * Prints only the ids, sign times, task ids and the offline int, leaving out amounts,
     * coordinates and lists. consumerId is quoted even though it is a Long, and null values print
     * as null.
     */
    @Override
    public String toString() {
        return "ConsumerVisitRecord{" +
                "id=" + id +
                ", serverId='" + serverId + '\'' +
                ", consumerId='" + consumerId + '\'' +
                ", signinTime='" + signinTime + '\'' +
                ", signoutTime='" + signoutTime + '\'' +
                ", visitTaskId='" + visitTaskId + '\'' +
                ", visitTaskDetailId='" + visitTaskDetailId + '\'' +
                ", offline=" + offline +
                '}';
    }
	
	/**
	 * This is a shallow copy. exhibitPictures, picList, groupPics, groupList and reportGoods are
	 * shared with the original, so editing one of those lists through either object shows in both.
	 * Assigning a new list to one object does not affect the other.
	 */
	@Override
    public ConsumerVisitRecord clone() throws CloneNotSupportedException {
        return (ConsumerVisitRecord) super.clone();
    }
	
}
