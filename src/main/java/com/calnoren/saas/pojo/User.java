/*
 * Holds the signed-in user's profile, company, department, credentials and server settings as a
 * Serializable bean whose field names Gson can fill from JSON; the warehouse list is read from the
 * key "warehouse". Most accessors return fields as stored, but a few derive values. Display names
 * fall back to a placeholder, remembered goods remarks are filtered into a fresh list, and the
 * area and brand id strings are built once from their lists and cached in their own fields. The
 * safe token lives in memory and in an on-device cache. readFromLoginUser copies the local login
 * name, password and both ids from a LoginUser.
 */
package com.calnoren.saas.pojo;

import android.text.TextUtils;

import cn.caltelio.cache.CacheManager;

import com.blankj.utilcode.util.Utils;
import com.google.gson.annotations.SerializedName;
import com.almevio.library.utils.ACache;
import com.calnoren.common.app.bean.LoginUser;
import com.calnoren.saas.pojo.server.GoodsRemark;
import com.calnoren.saas.pojo.server.TreeNode;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.CommonService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Desc:用户登陆之后的用户对象 </p>
 */
public class User implements Serializable {
    /**
     * 登录用户ID
     */
    private Long uid;
    /**
     * 公司ID
     */
    private Long cid;
    /**
     * 公司名称
     */
    private String cname;
    /**
     * 真实姓名
     */
    private String realname;
    /**
     * 图片地址
     */
    private String headUrl;
    /**
     * token
     */
    private String token;
    /**
     * 部门名称
     */
    private String deptName;
    /**
     * 部门ID
     */
    private Long deptId;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 角色
     */
    private String duty;
    /**
     * 帐号类型
     */
    private int accounttype;
    /**
     * 登录客户端ID
     */
    private Long deviceId;
    /**
     * 订单作业人-开关
     */
    private boolean showWorkoperSwitch = true;
    /**
     * 备注记忆
     */
    private List<GoodsRemark> goodsRemark;
    /**
     * 仓库
     */
    @SerializedName("warehouse")
    private List<Warehouse> warehouseList;

    /**
     * 部门关联品牌
     */
    private List<Long> deptRelatedBrand;
    /**
     * 部门关联品牌field; "id1,id2..."
     */
    private String deptRelatedBrandIds;
    /**
     * 访问鸽子云服务器的域名
     */
    private String pigeonHost;
    /**
     * 访问鸽子云服务器的token
     */
    private String pigeonToken;

    /**
     * 当前登录的用户名（本地需要记录）
     */
    private String localLoginName;

    /**
     * 当前登录的密码（本地需要记录）
     */
    private String localLoginPwd;

    /**
     * Cached copy of the safe token; getSafeToken refills it from the on-device caches when it is
     * null or holds the text "null", and setSafeToken writes it through to ACache.
     */
    private String localSafeToken;

    /**
     * 角色辖区
     */
    private List<TreeNode> areaTreeList;

    /**
     * 角色辖区
     */
    private String areaTreeListIds;

    /**
     * 是否开启语音开单
     */
    private int isOpenVoiceBill = 0;

    /**
     * getter.
     */
    public boolean isOpenVoiceBill() {
        // Only the value 1 counts as on; 0 (the default) and any other number read as off.
        return isOpenVoiceBill == 1;
    }

    /**
     * getter.
     */
    public String getCname() {
        // Null and empty names both fall back to the placeholder, so callers always get a
        // non-empty display string; getRealname follows the same rule.
        if (TextUtils.isEmpty(cname)) {
            return "请设置";
        }
        return cname;
    }

    /**
     * getter.
     */
    public String getRealname() {
        if (TextUtils.isEmpty(realname)) {
            return "请设置";
        }
        return realname;
    }

    /**
     * getter.
     */
    public Long getId() {
        return uid;
    }

    /**
     * setter.
     */
    public void setId(final Long id) {
        this.uid = id;
    }

    /**
     * getter.
     */
    public Long getCid() {
        return cid;
    }

    /**
     * setter.
     */
    public void setCid(final Long cid) {
        this.cid = cid;
    }

    /**
     * getter.
     */
    public String getHeadUrl() {
        return headUrl;
    }

    /**
     * getter.
     */
    public String getToken() {
        return token;
    }

    /**
     * getter.
     */
    public String getDeptName() {
        return deptName;
    }

    /**
     * getter.
     */
    public Long getDeptId() {
        return deptId;
    }

    /**
     * getter.
     */
    public String getPhone() {
        return phone;
    }

    /**
     * getter.
     */
    public String getDuty() {
        return duty;
    }

    /**
     * getter.
     */
    public int getAccounttype() {
        return accounttype;
    }

    /**
     * getter.
     */
    public Long getDeviceId() {
        return deviceId;
    }

    /**
     * setter.
     */
    public void setDeviceId(final Long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * getter.
     */
    public boolean isShowWorkoperSwitch() {
        return showWorkoperSwitch;
    }

    /**
     * getter.
     */
    public List<Warehouse> getWarehouseList() {
        return warehouseList;
    }

    /**
     * getter.
     */
    public List<GoodsRemark> getGoodsRemark() {
        return goodsRemark;
    }

    /**
     * getter.
     */
    public List<GoodsRemark> getGoodsRemarkInRemember() {
        // A new list is built on each call, so callers can change it without touching goodsRemark;
        // a null goodsRemark gives an empty list rather than null.
        List<GoodsRemark> list = new ArrayList<GoodsRemark>();

        if (goodsRemark != null) {
            for (GoodsRemark remark : goodsRemark) {
                // Remarks whose isRemember flag is 0 are skipped and any other value keeps them,
                // so with flags 1, 0, 2 the first and third remarks are returned.
                if (remark.getIsRemember() == 0) {
                    continue;
                }
                list.add(remark);
            }
        }
        return list;
    }

    /**
     * getter.
     */
    public String getPigeonHost() {
        return pigeonHost;
    }

    /**
     * getter.
     */
    public String getPigeonToken() {
        return pigeonToken;
    }

    /**
     * getter.
     */
    public List<TreeNode> getAreaTreeList() {
        return areaTreeList;
    }

    /**
     * setter.
     */
    public void setAreaTreeList(List<TreeNode> areaTreeList) {
        this.areaTreeList = areaTreeList;
        // Clears the cached id string so the next getAreaListIds call rebuilds it from the new
        // tree.
        this.areaTreeListIds = null;
    }

    /**
     * 角色辖区
     */
    public String getAreaListIds() {
        // Once built, the cached result is returned as is; only setAreaTreeList clears it, so
        // changes made inside the existing list are not picked up.
        if (areaTreeListIds != null) {
            return areaTreeListIds;
        }

        if (areaTreeList != null && !areaTreeList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // 从顶层（第一层）向下找
            CommonService.getEachTreeNodeId(sb, areaTreeList.get(0).getChildren());
            if (sb.length() != 0) {
                // Drops the first character of the built text; an empty builder leaves the cache
                // null, so the walk is repeated on the next call.
                this.areaTreeListIds = sb.substring(1);
            }
        }
        // Callers get an empty string, never null, when there is no tree or no ids.
        return areaTreeListIds == null ? "" : areaTreeListIds;
    }

    /**
     * getter.
     */
    public String getDeptRelatedBrandIds() {
        // The id string is built once from deptRelatedBrand and cached; with ids [5, 9] the
        // builder holds ",5,9" and cutting the leading comma gives "5,9".
        if (deptRelatedBrandIds == null && deptRelatedBrand != null) {
            StringBuilder sb = new StringBuilder();
            for (Long id : this.deptRelatedBrand) {
                sb.append(',');
                sb.append(id);
            }
            // An empty list leaves the builder empty, so the field stays null, null is returned
            // and the loop runs again next time; unlike getAreaListIds, this getter can return
            // null.
            if (sb.length() != 0) {
                this.deptRelatedBrandIds = sb.toString().substring(1);
            }
        }
        return deptRelatedBrandIds;
    }

    /**
     * getter.
     */
    public String getUsername() {
        return localLoginName;
    }

    /**
     * setter.
     */
    public void setUsername(String username) {
        this.localLoginName = username;
    }

    /**
     * getter.
     */
    public String getPassword() {
        return localLoginPwd;
    }

    /**
     * setter.
     */
    public void setPassword(String password) {
        this.localLoginPwd = password;
    }

    /**
     * getter.
     */
    public String getSafeToken() {
        // A null field or the literal text "null" both count as missing and trigger a reload; a
        // value that is found is kept in the field, so later calls skip the caches.
        if (localSafeToken == null || "null".equals(localSafeToken)) {
            localSafeToken = ACache.get(Utils.getApp()).getAsString("cache_safe_token");
            if (localSafeToken == null) {
                // Falls back to CacheManager under the same key only when ACache has nothing; null
                // is the default if neither cache holds a value.
                localSafeToken = CacheManager.getInstance().load("cache_safe_token", null);
            }
        }
        return localSafeToken;
    }

    /**
     * setter.
     */
    public void setSafeToken(String localSafeToken) {
        this.localSafeToken = localSafeToken;
        // Stores the new value, including null, in ACache under the key that getSafeToken reads
        // first.
        ACache.get(Utils.getApp()).put("cache_safe_token", localSafeToken);
    }

    /**
     * read from login User.
     */
    public void readFromLoginUser(LoginUser loginUser) {
        // Copies only the login name, password, company id and user id; all other fields keep
        // their current values.
        setUsername(loginUser.getLocalLoginName());
        setPassword(loginUser.getLocalLoginPwd());
        setCid(loginUser.getCid());
        setId(loginUser.getUid());
    }

    /**
     * to string.
     */
    @Override
    public String toString() {
        // Prints the cached id strings as currently stored, so deptRelatedBrandIds shows null
        // until getDeptRelatedBrandIds has built it; the password, warehouse list, area tree and
        // voice-bill flag are not included.
        return "User{" +
                "uid=" + uid +
                ", cid=" + cid +
                ", cname='" + cname + '\'' +
                ", realname='" + realname + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", token='" + token + '\'' +
                ", deptName='" + deptName + '\'' +
                ", deptId=" + deptId +
                ", phone='" + phone + '\'' +
                ", duty='" + duty + '\'' +
                ", accounttype=" + accounttype +
                ", deviceId=" + deviceId +
                ", showWorkoperSwitch=" + showWorkoperSwitch +
                ", goodsRemark=" + goodsRemark +
                ", deptRelatedBrand=" + deptRelatedBrand +
                ", deptRelatedBrandIds='" + deptRelatedBrandIds + '\'' +
                ", pigeonHost='" + pigeonHost + '\'' +
                ", pigeonToken='" + pigeonToken + '\'' +
                ", localLoginName='" + localLoginName + '\'' +
                ", localSafeToken='" + localSafeToken + '\'' +
                '}';
    }
}
