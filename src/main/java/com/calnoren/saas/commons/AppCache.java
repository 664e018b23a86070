/*
 * Holds process-wide app state behind a lazily created singleton. The company config is read once
 * from the ACache disk store, replaced by a blank one if missing or unreadable, and has the
 * current role's permissions copied onto it on every read. Role and print settings are parsed
 * lazily from locally stored JSON. Auto-print and quick-move flags live in SharedPreferences. The
 * report filter maps are static, created on demand and cleared by setting them to null.
 */
package com.calnoren.saas.commons;

import com.google.gson.reflect.TypeToken;
import com.almevio.library.utils.ACache;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.pojo.CompanyConfig;
import com.calnoren.saas.pojo.PrintInfo;
import com.calnoren.saas.pojo.StockRow;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.right.Role;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCache {
    private static final String KEY_COMPANY_CONFIG = "company_config";
    private static final String KEY_DISABLE_AUTO_PRINT = "disableAutoPrint";
    private static final String KEY_FAST_MOVE_BILL_TYPE = "fastMoveBillType";
    private static final String TAG = "AppCache";
    /**
     * Static, so setRole can write role permissions into it without an instance.
     */
    private static volatile CompanyConfig companyConfig = null;
    private static volatile AppCache instance = null;
    /**
     * Not volatile and loaded without locking, unlike companyConfig.
     */
    private static Role role = null;
    public static List<StockRow> stockGridListForPrint;
    public static List<Object> tmpList;
    private static Map<Integer, String> reportFilterValueMap;
    private static Map reportFilterMap;
    private AppInfo appInfo;
    //与热敏打印相关的配置
    private PrintInfo printInfo;
    private String curSignedCustomerName;
    private Long curSignedCustomerId;
    /**
     * Never null: the reset method swaps in a new empty buffer instead of nulling it.
     */
    private StringBuffer currentSearchSql = new StringBuffer();//保存最后一次查询的sql,用于本地搜索和查询
    private boolean isNeedBrandIds = true;//保存最后一次查询的条件是否需要品牌Id

    private AppCache() {
    }

    public boolean isNeedBrandIds() {
        return isNeedBrandIds;
    }

    public void setNeedBrandIds(boolean needBrandIds) {
        isNeedBrandIds = needBrandIds;
    }

    /**
     * Returns the live buffer, so callers can append to the stored query in place.
     */
    public StringBuffer getCurrentSearchSql() {
        return currentSearchSql;
    }

    public void setCurrentSearchSqlNull() {
        this.currentSearchSql = new StringBuffer();
    }

    public Long getCurSignedCustomerId() {
        return this.curSignedCustomerId;
    }

    public void setCurSignedCustomerId(Long curSignedCustomerId) {
        this.curSignedCustomerId = curSignedCustomerId;
    }

    public String getCurSignedCustomerName() {
        return this.curSignedCustomerName;
    }

    public void setCurSignedCustomerName(String curSignedCustomerName) {
        this.curSignedCustomerName = curSignedCustomerName;
    }

    /**
     * Double-checked locking on the singleton loads the config from disk only while the static
     * field is null; any exception is logged, and the finally block always leaves a non-null
     * config.
     */
    public CompanyConfig getCompanyConfig() {
        try {
            if (companyConfig == null) {
                synchronized (this) {
                    if (companyConfig == null) {
                        companyConfig = (CompanyConfig) ACache.get(com.blankj.utilcode.util.Utils.getApp())
                                .getAsObject(KEY_COMPANY_CONFIG);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "company config error", e);
        } finally {
            if (companyConfig == null) {
                Log.e(TAG, "company config is null, use new config");
                // The blank fallback is kept only in memory, so a later process start tries the
                // disk store again.
                companyConfig = new CompanyConfig();
            }
        }

        // Runs on every call, so the role's allow-premium and purchase-right values override
        // whatever the stored config held.
        setCompanyUserConfig(getRole());

        return companyConfig;
    }

    /**
     * config must be non-null, because toString is called on it before it is persisted; role
     * permissions are applied on the next getCompanyConfig.
     */
    public void setCompanyConfig(CompanyConfig config) {
        companyConfig = config;
        Log.e(TAG, "company config update=>" + config.toString());
        ACache.get(com.blankj.utilcode.util.Utils.getApp()).put(KEY_COMPANY_CONFIG, config);
    }

    /**
     * Double-checked creation on the class lock; instance is volatile, so other threads see a
     * fully built object.
     */
    public static AppCache getInstance() {
        if (instance == null) {
            synchronized (AppCache.class) {
                if (instance == null) {
                    instance = new AppCache();
                }
            }
        }
        return instance;
    }

    /**
     * Never null: before any login a blank user (no id) is cached, because the request layer and
     * the JS session calls (cacheSafeToken) read and write the current user before the login
     * result is saved.
     */
    public User getUser() {
        User user = AppCacheManager.getInstance().getUser();
        if (user == null) {
            user = new User();
            AppCacheManager.getInstance().saveUser(user, null);
        }
        return user;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * Parsed once from the "print_info" local JSON, or a new PrintInfo when nothing is stored;
     * setPrintInfo replaces only the in-memory copy.
     */
    public PrintInfo getPrintInfo() {
        if (printInfo == null) {
            String printInfoJson = Utils.getLocal("print_info");
            if (StringUtils.isNotEmpty(printInfoJson)) {
                Type jsonType = new TypeToken<PrintInfo>() {
                }.getType();
                printInfo = (PrintInfo) Utils.jsonToObj(printInfoJson, jsonType);
            } else {
                printInfo = new PrintInfo();
            }
        }
        return printInfo;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }

    public static boolean isDisableAutoPrint() {
        // Defaults to true when the key is absent or no context exists, so auto-print stays off
        // until it is enabled.
        return null != MainApplication.getContext() ? SharedPreferenceUtil.getBoolean(MainApplication.getContext(), KEY_DISABLE_AUTO_PRINT, true) : true;
    }

    /**
     * 提交单据后是否自动打印：打印设置开着（isprint）且没有关闭自动打印；各类单据相同
     */
    public static boolean isAutoPrint(int billType) {
        PrintInfo printInfo = getInstance().getPrintInfo();
        // Example: disable flag false and getIsprint() TRUE gives true; a null isprint gives false
        // through Boolean.TRUE.equals.
        return !isDisableAutoPrint() && printInfo != null && Boolean.TRUE.equals(printInfo.getIsprint());
    }

    public static void setDisableAutoPrint(boolean disableAutoPrint) {
        // Without a context the value is silently dropped.
        if (null != MainApplication.getContext())
            SharedPreferenceUtil.putBoolean(MainApplication.getContext(), KEY_DISABLE_AUTO_PRINT, disableAutoPrint);
    }

    public static String getFastMoveBillType() {
        // Falls back to "1" both when the key is absent and when no context exists.
        return null != MainApplication.getContext() ? SharedPreferenceUtil.getString(MainApplication.getContext(), KEY_FAST_MOVE_BILL_TYPE, "1") : "1";
    }

    public static void setFastMoveBillType(String fastMoveBillType) {
        if (null != MainApplication.getContext())
            SharedPreferenceUtil.putString(MainApplication.getContext(), KEY_FAST_MOVE_BILL_TYPE, fastMoveBillType);
    }

    /**
     * Loaded once from "USER_ROLE"; if nothing is stored, an empty Role is used and kept.
     */
    public static Role getRole() {
        if (role == null) {
            String roleJson = Utils.getLocal("USER_ROLE");
            if (StringUtils.isNotEmpty(roleJson)) {
                Type jsonType = new TypeToken<Role>() {
                }.getType();
                role = (Role) Utils.jsonToObj(roleJson, jsonType);
            } else {
                role = new Role();
            }
        }
        return role;
    }

    /**
     * A null role clears only memory and leaves the stored JSON, so the next getRole reloads the
     * old role from disk.
     */
    public static void setRole(Role role) {
        AppCache.role = role;
        if (role != null) {
            Utils.putLocal("USER_ROLE", Utils.objToJson(role));
            // Applies immediately only if the company config is already loaded; otherwise
            // getCompanyConfig applies it later.
            setCompanyUserConfig(AppCache.role);
        }
    }

    //用于记录登录角色后一些应用级配置
    private static void setCompanyUserConfig(Role role) {
        // Both must exist; the overlay writes into the shared static config.
        if (role == null || companyConfig == null) return;
        AppCache.companyConfig.setOpenPromotion(role.getAllowpremium());
        AppCache.companyConfig.setBasepurchaseright(role.getBasepurchaseright());
    }

    /**
     * Created on first access, so callers never receive null.
     */
    public static Map<Integer, String> getReportFilterValueMap() {
        if(reportFilterValueMap == null){
            reportFilterValueMap = new HashMap<>();
        }
        return reportFilterValueMap;
    }

    public static void addReportFilterValueMap(Integer key,String value) {
        if(reportFilterValueMap == null){
            reportFilterValueMap = new HashMap<>();
        }
        reportFilterValueMap.put(key,value);
    }

    /**
     * Nulling drops every entry; the next get or add starts a new empty map.
     */
    public static void removeReportFilterValueMap() {
        reportFilterValueMap = null;
    }

    public static void removeReportFilterValueMap(Integer key) {
        if(reportFilterValueMap == null)return;
        // Removing from a map that was never created is a no-op.
        reportFilterValueMap.remove(key);
    }

    /**
     * 报表缓存
     * */
    public static void  addReportFilterMap(String key,Object value){
        // Raw HashMap with string keys and arbitrary values; created lazily like the value map.
        if (reportFilterMap == null){
            reportFilterMap = new HashMap();
        }
        reportFilterMap.put(key, value);
    }

    public static Map getReportFilterMap(){
        if (reportFilterMap == null){
            reportFilterMap = new HashMap();
        }
        return reportFilterMap;
    }
    public static void removeReportFilterMap() {
        reportFilterMap = null;
    }
    public static void removeReportFilterMap(String key) {
        if (reportFilterMap == null)return;
        reportFilterMap.remove(key);
    }
}
