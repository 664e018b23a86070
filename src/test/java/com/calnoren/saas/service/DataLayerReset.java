package com.calnoren.saas.service;

import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.pojo.User;

import java.lang.reflect.Field;

/**
 * Each Robolectric test gets a new application and so a new database (MainApplication.onCreate
 * opens it through DaoSessionUtil). The services keep the DAOs of the database they were first
 * built on, so their single instances are dropped before each test.
 */
public final class DataLayerReset {

    private DataLayerReset() {
    }

    public static User reset(long userId) throws Exception {
        clear("com.calnoren.saas.service.BillService", "instance");
        clear("com.calnoren.saas.service.SaleBillService", "mInstance");
        clear("com.calnoren.saas.service.MoveBillService", "mInstance");
        clear("com.calnoren.saas.service.CommonService", "mInstance");
        clear("com.calnoren.saas.service.RouteService", "instance");
        clear("com.calnoren.saas.service.PriceSolutionHelper", "instance");
        clear("com.calnoren.saas.service.GeneralSeq", "generalSeq");
        clear("com.calnoren.saas.right.AllRights", "instance");
        clear("com.calnoren.saas.right.RightManger", "instance");
        clear("com.calnoren.saas.commons.AppCache", "role");
        User user = AppCache.getInstance().getUser();
        user.setId(userId);
        user.setCid(1L);
        return user;
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
