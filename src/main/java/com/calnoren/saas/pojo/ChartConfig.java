/*
 * Pairs a raw Class, an int layout id and a string number through plain accessors; nothing here
 * checks that the class or the layout exists.
 */
package com.calnoren.saas.pojo;

public class ChartConfig {
    private Class activityClass;
    private int layoutId;
    private String no;

    public Class getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class activityClass) {
        this.activityClass = activityClass;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
