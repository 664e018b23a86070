package com.calnoren.saas.base;

import cn.caltelio.cache.CacheManager;

import com.calnoren.common.app.bean.LoginUser;
import com.calnoren.saas.pojo.User;

/**
 * 登录用户的缓存：内存一份，CacheManager（内存 + 磁盘）一份。
 * 磁盘上完整用户丢失时，用登录信息（账号、公司、用户 id）恢复出基本用户
 */
public class AppCacheManager {

    private static final String KEY_USER = "cache_user";
    private static final String KEY_LOGIN_USER = "cache_login_user";

    private static final AppCacheManager INSTANCE = new AppCacheManager();

    private volatile User mUser;

    private AppCacheManager() {
    }

    public static AppCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * 保存登录用户；传 null 即清除（退出登录）
     */
    public synchronized void saveUser(User user, LoginUser loginUser) {
        mUser = user;
        if (user == null) {
            CacheManager.getInstance().delete(KEY_USER);
        } else {
            CacheManager.getInstance().save(KEY_USER, user);
        }
        if (loginUser == null) {
            CacheManager.getInstance().delete(KEY_LOGIN_USER);
        } else {
            CacheManager.getInstance().save(KEY_LOGIN_USER, loginUser);
        }
    }

    /**
     * 当前登录用户，未登录时为 null
     */
    public synchronized User getUser() {
        if (mUser == null) {
            mUser = (User) CacheManager.getInstance().load(KEY_USER);
        }
        if (mUser == null) {
            LoginUser loginUser = (LoginUser) CacheManager.getInstance().load(KEY_LOGIN_USER);
            if (loginUser != null) {
                User user = new User();
                user.readFromLoginUser(loginUser);
                mUser = user;
            }
        }
        return mUser;
    }

    /**
     * 丢弃内存中的用户，下次 getUser 重新从缓存读取
     */
    public static void clearMemoryCache() {
        synchronized (INSTANCE) {
            INSTANCE.mUser = null;
        }
    }
}
