/*
 * Serializable visit task whose equality and hash depend only on its id. buildCustomerId removes
 * duplicate entries from detailList by consumer id, replaces the list with the result, and joins
 * the remaining ids into the comma-separated consumerIds string. It should run after detailList is
 * final, or consumerIds will not match the list.
 */
package com.calnoren.saas.mvp.visitplan.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * 任务
 */
public class TaskBean implements Serializable {
    private int id;//任务ID
    private int type;//任务类型 1 (Boss任务)
    /**
     * These state codes drive isSupportCancel here and the copied visitTaskState in
     * TaskDetailsBean.
     */
    private int state;//待执行 1， 进行中2/已完成 3/已取消 4
    private String name;//任务名称
    private String remark;//备注
    private String startTime;//任务开始时间
    private String endTime;//任务结束时间(有效期)
    private String consumerIds;//所有客户Id
    private String expirationTime;//有效截止时间
    public boolean isOpen = false;//明细选择状态
    private ArrayList<TaskDetailsBean> detailList;//客户列表


    public boolean isBossTask() {
        return type == 1;
    }

    public boolean isSupportCancel() {
        // Only completed (3) and cancelled (4) tasks refuse cancellation. Any other value,
        // including 0, allows it.
        return state != 3 && state != 4;
    }

    public void buildCustomerId() {
        // Besides dropping duplicates, the TreeSet returns the list sorted by consumer id, so the
        // original order is lost.
        ArrayList<TaskDetailsBean> customers = removeDuplicateConsumerById(this.detailList);
        this.detailList = customers;
        // A null or empty list leaves consumerIds at whatever value it held before.
        if (customers != null && customers.size() > 0) {
            //拼接ID
            String ids = "";
            for (TaskDetailsBean customer : customers) {
                ids = ids + customer.getConsumerId() + ",";
            }
            // The trailing comma is trimmed: ids 5 and 9 build "5,9," and become "5,9".
            consumerIds = ids.substring(0, ids.length() - 1);
        }
    }

    /**
     * 通过客户ID去除重复对象
     */
    private static ArrayList<TaskDetailsBean> removeDuplicateConsumerById(ArrayList<TaskDetailsBean> tasks) {
        if (tasks == null) {
            return null;
        }
        Set<TaskDetailsBean> persons = new TreeSet<TaskDetailsBean>(new Comparator<TaskDetailsBean>() {
            @Override
            public int compare(TaskDetailsBean o1, TaskDetailsBean o2) {
                // Entries with equal consumer ids compare as 0, so the TreeSet keeps the first one
                // added and drops the rest. Long.compare avoids the overflow a subtraction could
                // cause.
                return Long.compare(o1.getConsumerId(), o2.getConsumerId());
            }
        });
        persons.addAll(tasks);
        return new ArrayList<>(persons);
    }

    //----------------------------------------getter/setter-----------------------------------------


    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        if (TextUtils.isEmpty(remark)) {
            // Only the returned value is replaced by the placeholder. The stored remark stays
            // empty.
            return "<无>";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ArrayList<TaskDetailsBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(ArrayList<TaskDetailsBean> detailList) {
        this.detailList = detailList;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaskBean taskBean = (TaskBean) o;
        // Equality uses only the id, so any two tasks with id 0 are equal.
        return id == taskBean.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
