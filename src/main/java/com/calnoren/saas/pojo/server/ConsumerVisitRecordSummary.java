/*
 * Holds a visit summary over a set of stores: the total, visited and not-visited store counts,
 * plus chart entries. The counts are independent ints that default to 0. Nothing here checks that
 * visited plus not visited equals the total, so whoever fills the summary keeps that relation.
 */
package com.calnoren.saas.pojo.server;

import com.calnoren.saas.pojo.ChartVo;

import java.util.List;

/**
 * 客户拜访记录汇总信息
 */
public class ConsumerVisitRecordSummary {
    // 客户总数
    private int totalConsumerCount;
    // 客户拜访数
    private int visitConsumerCount;
    // 未拜访数
    private int notVisitConsumerCount;
    // 图表数据
    private List<ChartVo> list;

    public int getTotalConsumerCount() {
        return totalConsumerCount;
    }

    public void setTotalConsumerCount(int totalConsumerCount) {
        this.totalConsumerCount = totalConsumerCount;
    }

    public int getVisitConsumerCount() {
        return visitConsumerCount;
    }

    public void setVisitConsumerCount(int visitConsumerCount) {
        this.visitConsumerCount = visitConsumerCount;
    }

    public int getNotVisitConsumerCount() {
        return notVisitConsumerCount;
    }

    public void setNotVisitConsumerCount(int notVisitConsumerCount) {
        this.notVisitConsumerCount = notVisitConsumerCount;
    }

    public List<ChartVo> getList() {
        return list;
    }

    public void setList(List<ChartVo> list) {
        this.list = list;
    }
}
