/*
 * Plain holder of one consumer's fields: id, name, address with BigDecimal latitude and longitude,
 * contact phone and name, route ids, big-consumer flag and area id.
 */
package com.calnoren.saas.mvp.push.model;

import java.math.BigDecimal;

public class ConsumerFormServer {
    private Long consumerId;
    private String consumerName;
    // 地址
    private String address;
    private BigDecimal addrLat;
    private BigDecimal addrLng;
    // 手机
    private String contactTel;
    // 联系人
    private String contactName;
    //关联路由Ids
    private String routeIds;
    // 是否大客户
    private Integer bigConsumerFlag;
    // 大区id
    private Long areaId;
}
