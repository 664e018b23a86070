package com.calnoren.saas.mvp.visit.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 拜访拍照的水印图片（表 T_WATER_MARK，见 WaterMarkDao）：本地文件、上传后的服务器地址和水印内容
 */
public class WaterMark implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long recordId;
    /** 图片标识，上传时文件名为 key + ".jpg"，门头照为 "head" */
    private String key;
    private String localPath;
    private String date;
    private String content;
    private String customerName;
    private String address;
    private String serverPath;
    private String groupId;
    private String groupName;
    private String imgId;

    /** 以下不入库 */
    private transient boolean selected;
    private String serverPathThumb;

    public WaterMark() {
    }

    public WaterMark(String key) {
        this.key = key;
    }

    public WaterMark(Long recordId) {
        this.recordId = recordId;
    }

    /**
     * 上传图片时的图片说明 imageData：每张图片一项，按 key 和上传的文件对应
     */
    public static String getWaterMarkListPack(String category, List<WaterMark> waterMarkList) {
        JSONArray array = new JSONArray();
        if (waterMarkList != null) {
            for (WaterMark waterMark : waterMarkList) {
                if (waterMark == null) {
                    continue;
                }
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("key", waterMark.getKey());
                    obj.put("category", category);
                    obj.put("recordId", waterMark.getRecordId());
                    obj.put("groupId", waterMark.getGroupId());
                    obj.put("groupName", waterMark.getGroupName());
                    obj.put("date", waterMark.getDate());
                    obj.put("address", waterMark.getAddress());
                    obj.put("customerName", waterMark.getCustomerName());
                    obj.put("content", waterMark.getContent());
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    /**
     * 是否门头照（key 为 "head"）
     */
    public boolean isHeadEntry() {
        return "head".equals(key);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getServerPathThumb() {
        return serverPathThumb;
    }

    public void setServerPathThumb(String serverPathThumb) {
        this.serverPathThumb = serverPathThumb;
    }

    @Override
    public String toString() {
        return "WaterMark{id=" + id + ", recordId=" + recordId + ", key='" + key + "', localPath='" + localPath
                + "', date='" + date + "', groupId='" + groupId + "', groupName='" + groupName
                + "', serverPath='" + serverPath + "', imgId='" + imgId + "'}";
    }
}
