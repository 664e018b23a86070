package com.calnoren.saas.pojo.server;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.mvp.visitorder.OriginalAndThumbnailDTO;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 业务员的一条拜访记录及其照片
 */
public class SalesManVisitOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long cid;
    private String consumerName;
    private Date signinTime;
    /** 停留时长 */
    private String visitDuration;
    private Double orderBillAmount;
    private Double saleBillAmount;
    private String remark;
    /** 1 上级安排 2 自己安排 */
    private int taskType;
    private ArrayList<OriginalAndThumbnailDTO> urlList;
    /** 照片是否分了品类组 */
    private boolean hasGroup;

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

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public Date getSigninTime() {
        return signinTime;
    }

    public void setSigninTime(Date signinTime) {
        this.signinTime = signinTime;
    }

    public String getVisitDuration() {
        return visitDuration;
    }

    public void setVisitDuration(String visitDuration) {
        this.visitDuration = visitDuration;
    }

    public Double getOrderBillAmount() {
        return orderBillAmount;
    }

    public void setOrderBillAmount(Double orderBillAmount) {
        this.orderBillAmount = orderBillAmount;
    }

    public Double getSaleBillAmount() {
        return saleBillAmount;
    }

    public void setSaleBillAmount(Double saleBillAmount) {
        this.saleBillAmount = saleBillAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public ArrayList<OriginalAndThumbnailDTO> getUrlList() {
        return urlList;
    }

    public void setUrlList(ArrayList<OriginalAndThumbnailDTO> urlList) {
        this.urlList = urlList;
    }

    public boolean isHasGroup() {
        return hasGroup;
    }

    public void setHasGroup(boolean hasGroup) {
        this.hasGroup = hasGroup;
    }

    /**
     * 预览某张未分组的照片：整组照片都给预览页，从这张开始看
     */
    public ArrayList<OriginalAndThumbnailDTO> getUrlListByPosition(int position) {
        return urlList;
    }

    /**
     * 某张照片所在的品类组是第几组（按照片出现的顺序数组）
     */
    public int getGroupPosition(int position) {
        List<String> groupIds = new ArrayList<>();
        if (urlList == null || position < 0 || position >= urlList.size()) {
            return 0;
        }
        for (int i = 0; i <= position; i++) {
            OriginalAndThumbnailDTO dto = urlList.get(i);
            if (dto != null && StringUtils.isNotEmpty(dto.getGroupId()) && !groupIds.contains(dto.getGroupId())) {
                groupIds.add(dto.getGroupId());
            }
        }
        OriginalAndThumbnailDTO target = urlList.get(position);
        int index = target == null ? -1 : groupIds.indexOf(target.getGroupId());
        return index < 0 ? 0 : index;
    }
}
