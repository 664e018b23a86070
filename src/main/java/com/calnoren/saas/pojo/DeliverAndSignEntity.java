package com.calnoren.saas.pojo;

import com.calnoren.saas.pojo.server.SaleBill;
import java.io.Serializable;
import java.util.List;

/**
 * 待送货签收的客户及其单据
 */
public class DeliverAndSignEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String contactTel;
    private String address;
    private Double addrLat;
    private Double addrLng;
    /** 距离（米） */
    private double distance;
    private List<SaleBill> billList;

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

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public List<SaleBill> getBillList() {
        return billList;
    }

    public void setBillList(List<SaleBill> billList) {
        this.billList = billList;
    }
}
