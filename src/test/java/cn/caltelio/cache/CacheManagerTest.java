package cn.caltelio.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calnoren.common.app.bean.LoginUser;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.service.TopGoodsCacheManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The two-level cache as the app uses it: hot goods per bill type, entries that expire, and the
 * logged-in user kept on disk across a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A new CacheManager on the same disk folder, as after the app process restarts. */
    private void restart(File dir) {
        CacheManager.init(new CacheConfiguration.Builder().diskDir(dir).build());
    }

    @Test
    public void hotGoodsAreKeptPerQueryAndDroppedForAnotherQuery() throws Exception {
        restart(tmp.newFolder("cache"));
        Goods goods = new Goods();
        goods.setName("可乐");
        TopGoodsCacheManager.getInstance().save("sale", "warehouse=1", Collections.singletonList(goods));

        List<Goods> loaded = TopGoodsCacheManager.getInstance().load("sale", "warehouse=1");
        assertEquals("可乐", loaded.get(0).getName());
        // another query for the same bill type misses and removes the stale entry
        assertNull(TopGoodsCacheManager.getInstance().load("sale", "warehouse=2"));
        assertNull(TopGoodsCacheManager.getInstance().load("sale", "warehouse=1"));
    }

    @Test
    public void entryPastItsAgeIsGoneFromMemoryAndDisk() throws Exception {
        restart(tmp.newFolder("cache"));
        CacheOption shortLived = new CacheOption.Builder().cacheMemoryTime(50).cacheDiskTime(50).build();
        CacheManager.getInstance().save("k", "v", shortLived);
        assertEquals("v", CacheManager.getInstance().load("k"));

        Thread.sleep(120);
        assertNull(CacheManager.getInstance().load("k"));

        CacheManager.getInstance().save("forever", "v");
        Thread.sleep(120);
        assertEquals("v", CacheManager.getInstance().load("forever"));
    }

    @Test
    public void loggedInUserSurvivesRestartAndFallsBackToLoginInfo() throws Exception {
        File dir = tmp.newFolder("cache");
        restart(dir);
        User user = new User();
        user.setId(7L);
        user.setCid(3L);
        user.setUsername("13800000000");
        LoginUser loginUser = new LoginUser();
        loginUser.setUid(7L);
        loginUser.setCid(3L);
        loginUser.setLocalLoginName("13900000000");
        AppCacheManager.getInstance().saveUser(user, loginUser);

        restart(dir);
        AppCacheManager.clearMemoryCache();
        assertEquals(Long.valueOf(3), AppCacheManager.getInstance().getUser().getCid());

        // without the full user on disk, the login info gives back who is logged in
        CacheManager.getInstance().delete("cache_user");
        restart(dir);
        AppCacheManager.clearMemoryCache();
        User restored = AppCacheManager.getInstance().getUser();
        assertNotNull(restored);
        assertEquals(Long.valueOf(7), restored.getId());
        assertEquals("13900000000", restored.getUsername());

        // logout clears both
        AppCacheManager.getInstance().saveUser(null, null);
        restart(dir);
        AppCacheManager.clearMemoryCache();
        assertNull(AppCacheManager.getInstance().getUser());
    }
}
