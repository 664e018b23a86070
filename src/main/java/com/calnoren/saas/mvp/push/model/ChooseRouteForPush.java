/*
 * Holds one delivery route for the push-selection screen together with the consumers attached to
 * it, and keeps their selection in step with the route's. Consumers are added one at a time or as
 * a whole list, and both the consumer count and the cascade of selection are derived from that
 * list.
 */
package com.calnoren.saas.mvp.push.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择路线
 */
public class ChooseRouteForPush {
    private Long routeId;    //路线id

    private String routeName;    //路线名称
    private Integer consumerNum;    //门店数
    private Integer state;
    private Integer isSelected; //是否被选择

    private boolean isSelect;//是否选择了
    /**
     * Stays null until a consumer is added or a list is set; every reader here treats null as
     * empty, and setConsumerForPushList stores the given list as is.
     */
    private List<ConsumerForPush> mConsumerForPushList = null;

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    /**
     * getId/setId and getName/setName are aliases for routeId and routeName, so either pair reads
     * and writes the same fields.
     */
    public Long getId() {
        return routeId;
    }

    public void setId(Long id) {
        this.routeId = id;
    }

    /**
     * Counts the attached consumers rather than returning the value passed to setConsumerNum; with
     * no list it yields 0.
     */
    public Integer getConsumerNum() {
        if (mConsumerForPushList == null) {
            return 0;
        }
        return mConsumerForPushList.size();
    }

    public void setConsumerNum(Integer consumerNum) {
        this.consumerNum = consumerNum;
    }

    public String getName() {
        return routeName;
    }

    public void setName(String name) {
        this.routeName = name;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Integer isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Pushes the new flag to every attached consumer, so ticking a route ticks all its consumers;
     * consumers added later keep their own flag.
     */
    public void setSelect(boolean select) {
        isSelect = select;

        if (mConsumerForPushList != null && !mConsumerForPushList.isEmpty()) {
            for (ConsumerForPush consumerForPush : mConsumerForPushList) {
                consumerForPush.setSelect(isSelect);
            }
        }
    }

    public List<ConsumerForPush> getConsumerForPushList() {
        return mConsumerForPushList;
    }

    public void setConsumerForPushList(List<ConsumerForPush> consumerForPushList) {
        this.mConsumerForPushList = consumerForPushList;
    }

    public void addConsumerForPush(ConsumerForPush consumerForPush) {
        if (consumerForPush == null) {
            return;
        }

        if (mConsumerForPushList == null) {
            mConsumerForPushList = new ArrayList<>();
        }

        mConsumerForPushList.add(consumerForPush);
    }
}
