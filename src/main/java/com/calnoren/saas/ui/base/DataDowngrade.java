/*
 * Stores each user's custom menu as a JSON list of menu label strings and turns those strings back
 * into RightBean items. Saving writes the same JSON to both CacheManager and ACache under one key.
 * Loading reads CacheManager first, falls back to ACache, and copies any value found there back
 * into CacheManager. The key is built from the current user's username, so AppCache must hold a
 * user before any call.
 */
package com.calnoren.saas.ui.base;

import android.text.TextUtils;

import cn.caltelio.cache.CacheManager;
import cn.caltelio.cache.CacheOption;

import com.google.gson.reflect.TypeToken;
import com.almevio.library.utils.ACache;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.right.RightBean;

import java.util.ArrayList;
import java.util.List;

public class DataDowngrade {

    /**
     * 将自定义菜单字符串转换成菜单集合
     */
    public static List<RightBean> getRightByStringMenu(List<String> list_more21, List<RightBean> list_allRights) {
        // The result follows the order of the stored strings; a string with no matching right is
        // skipped, the break takes only the first match per string, and a repeated string adds the
        // same right twice.
        List<RightBean> rightBeanList = new ArrayList<>();
        if (list_allRights == null || list_allRights.isEmpty()) {
            return rightBeanList;
        }
        if (list_more21 == null || list_more21.isEmpty()) {
            return rightBeanList;
        }
        for (String item : list_more21) {
            for (RightBean rightBean : list_allRights) {
                // Matching compares against the label resolved for the current locale, so a menu
                // saved under another language may match nothing.
                if (item.equals(MainApplication.getContext().getString(rightBean.getNameId()))) {
                    rightBeanList.add(rightBean);
                    break;
                }
            }
        }

        return rightBeanList;
    }

    /**
     * 获取用户自定义菜单
     */
    public static List<String> getCustomMenu() {
        String menuInfo = (String) CacheManager.getInstance().load(getMenuId(), true);
        if (TextUtils.isEmpty(menuInfo)) {
            // Fallback read from ACache; a value found there is written back into CacheManager so
            // the next load finds it first.
            menuInfo = ACache.get(MainApplication.getContext()).getAsString(getMenuId());
            if (!TextUtils.isEmpty(menuInfo)) {
                saveMenuInfo(menuInfo);
            }
        }

        if (TextUtils.isEmpty(menuInfo)) {

            // Null means no menu was ever saved, while a saved empty menu is the text "[]", which
            // is not empty and so comes back as an empty list.
            return null;
        }
        return (List<String>) Utils.jsonToObj(menuInfo, new TypeToken<List<String>>() {
        }.getType());
    }

    private static String getMenuId() {
        // One key per username keeps each user's menu separate on a shared device.
        return "local_cache_menu_" + AppCache.getInstance().getUser().getUsername();
    }

    /**
     * 保存自定义菜单
     */
    public static void saveCustomMenu(List<RightBean> list_more21_rightBean) {
        // An empty or null selection is still saved, as an empty JSON array, rather than removing
        // the entry.
        if (list_more21_rightBean == null || list_more21_rightBean.isEmpty()) {
            saveCustomMenuByString(null);
            return;
        }
        List<String> menuIdList = new ArrayList<>();
        for (RightBean rightBean : list_more21_rightBean) {
            menuIdList.add(MainApplication.getContext().getString(rightBean.getNameId()));
        }
        saveCustomMenuByString(menuIdList);
    }

    /**
     * 保存自定义字符串
     */
    public static void saveCustomMenuByString(List<String> list_more21) {
        // Swapping null for an empty list makes the JSON "[]" and keeps the size() call in the log
        // line below from failing.
        if (list_more21 == null || list_more21.isEmpty()) {
            list_more21 = new ArrayList<>();
        }

        String menuInfo = Utils.objToJson(list_more21);
        Log.i("save menu info:" + menuInfo + ",size:" + list_more21.size() + "," + getMenuId());
        saveMenuInfo(menuInfo);
        // The same value goes to both stores so that either read path in getCustomMenu finds it.
        ACache.get(MainApplication.getContext()).put(getMenuId(), menuInfo);
    }

    private static void saveMenuInfo(String menuInfo) {
        CacheOption.Builder cb = new CacheOption.Builder();
        cb.isSyncRun(false);
        cb.cacheMemory(true);
        cb.cacheDisk(true);
        CacheManager.getInstance().save(getMenuId(), menuInfo, new CacheOption(cb));

    }
}
