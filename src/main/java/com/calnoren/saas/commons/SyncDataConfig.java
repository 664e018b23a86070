/*
 * Maps each kind of synchronised data to the fully qualified name of its service implementation,
 * kept as a plain string that nothing here loads or checks.
 */
package com.calnoren.saas.commons;

public enum SyncDataConfig {

    /**
     * 客户/门店
     */
    CONSUMER_SYNC_SERVICE("com.calnoren.saas.service.impl.ConsumerSyncDataServiceImpl"),
    /**
     * 商品
     */
    GOODS_SYNC_SERVICE("com.calnoren.saas.service.impl.GoodsSyncDataServiceImpl"),
    /**
     * 仓库
     */
    WAREHOUSE_SYNC_SERVICE("com.calnoren.saas.service.impl.WarehouseSyncDataServiceImpl");

    // 成员变量
    private String className;

    public String getClassName() {
        return className;
    }

    /**
     * Enum constants are single shared instances, so a name set here is seen by every user of that
     * constant for the rest of the process.
     */
    public void setClassName(String className) {
        this.className = className;
    }

    // 构造方法
    private SyncDataConfig(String className) {
        this.className = className;
    }

}
