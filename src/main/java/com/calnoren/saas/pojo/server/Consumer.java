package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 客户档案（T_DOC_CONSUMER）
 */
public class Consumer implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String shortName;
    private String contactName;
    private String contactTel;
    private Area area;
    private Group group;
    private Level consumerGrade;
    private String address;
    private Double addrLat;
    private Double addrLng;
    private Byte state;
    private String createTime;
    private String updateTime;
    private String submitTime;
    private Double debtAmount;
    private PricePlan pricePlan;
    private String showRemark;
    private String printRemark;
    private String consumerCode;
    private Integer settleMethod;
    private String licence;
    private String foodLicenseNumber;
    /** 最大欠款限额 */
    private String maxDebtAmount;
    /** 是否开启微信 */
    private String openWeChat;
    /** 结算客户编号 */
    private Long settleConsumerId;
    private String settleConsumerName;
    /** 最大欠款天数 */
    private Integer maxDebtDays;
    /** 查询条件 */
    private String queryText;
    /** 所属线路 */
    private Long[] routeId;
    /** 在线路中的顺序 */
    private Integer[] seq;
    /** 今天是否已签到拜访 */
    private Integer isSignin;
    private String signinTime;
    /** 与当前位置的距离（米） */
    private int distance;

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

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Level getConsumerGrade() {
        return consumerGrade;
    }

    public void setConsumerGrade(Level consumerGrade) {
        this.consumerGrade = consumerGrade;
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

    public Byte getState() {
        return state;
    }

    public void setState(Byte state) {
        this.state = state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public Double getDebtAmount() {
        return debtAmount;
    }

    public void setDebtAmount(Double debtAmount) {
        this.debtAmount = debtAmount;
    }

    public PricePlan getPricePlan() {
        return pricePlan;
    }

    public void setPricePlan(PricePlan pricePlan) {
        this.pricePlan = pricePlan;
    }

    public String getShowRemark() {
        return showRemark;
    }

    public void setShowRemark(String showRemark) {
        this.showRemark = showRemark;
    }

    public String getPrintRemark() {
        return printRemark;
    }

    public void setPrintRemark(String printRemark) {
        this.printRemark = printRemark;
    }

    public String getConsumerCode() {
        return consumerCode;
    }

    public void setConsumerCode(String consumerCode) {
        this.consumerCode = consumerCode;
    }

    public Integer getSettleMethod() {
        return settleMethod;
    }

    public void setSettleMethod(Integer settleMethod) {
        this.settleMethod = settleMethod;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getFoodLicenseNumber() {
        return foodLicenseNumber;
    }

    public void setFoodLicenseNumber(String foodLicenseNumber) {
        this.foodLicenseNumber = foodLicenseNumber;
    }

    public String getMaxDebtAmount() {
        return maxDebtAmount;
    }

    public void setMaxDebtAmount(String maxDebtAmount) {
        this.maxDebtAmount = maxDebtAmount;
    }

    public String getOpenWeChat() {
        return openWeChat;
    }

    public void setOpenWeChat(String openWeChat) {
        this.openWeChat = openWeChat;
    }

    public Long getSettleConsumerId() {
        return settleConsumerId;
    }

    public void setSettleConsumerId(Long settleConsumerId) {
        this.settleConsumerId = settleConsumerId;
    }

    public String getSettleConsumerName() {
        return settleConsumerName;
    }

    public void setSettleConsumerName(String settleConsumerName) {
        this.settleConsumerName = settleConsumerName;
    }

    public Integer getMaxDebtDays() {
        return maxDebtDays;
    }

    public void setMaxDebtDays(Integer maxDebtDays) {
        this.maxDebtDays = maxDebtDays;
    }

    public String getQueryText() {
        return queryText;
    }

    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }

    public Long[] getRouteId() {
        return routeId;
    }

    public void setRouteId(Long[] routeId) {
        this.routeId = routeId;
    }

    public Integer[] getSeq() {
        return seq;
    }

    public void setSeq(Integer[] seq) {
        this.seq = seq;
    }

    public Integer getIsSignin() {
        return isSignin;
    }

    public void setIsSignin(Integer isSignin) {
        this.isSignin = isSignin;
    }

    public String getSigninTime() {
        return signinTime;
    }

    public void setSigninTime(String signinTime) {
        this.signinTime = signinTime;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /** 选客户列表的状态 */
    public boolean isSingleChoose;
    public boolean isSelected;
    public boolean isChooseEnable;

    /** 结算方式 2 表示月结 */
    public boolean isMonthlySettle() {
        return Integer.valueOf(2).equals(settleMethod);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Consumer)) {
            return false;
        }
        return id != null && id.equals(((Consumer) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
