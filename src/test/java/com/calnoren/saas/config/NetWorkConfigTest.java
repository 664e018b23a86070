package com.calnoren.saas.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.saas.commons.okhttp.CommonHttpOkGoImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server environment switch: which addresses the app and its request layer use.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkConfigTest {

    @Before
    public void clearSettings() {
        // SPUtils keeps its preferences object between tests
        SPUtils.getInstance().clear(true);
    }

    @Test
    public void startsOnThisMachine() {
        assertEquals("local", NetWorkConfig.getEnvType());
        assertEquals("http://127.0.0.1:8080", NetWorkConfig.getBaseUrl());
        assertTrue(NetWorkConfig.getH5Url().endsWith("/"));
        assertTrue(Constant.isDeveloperMode());
    }

    @Test
    public void switchingChangesAddressesAndDeveloperMode() {
        NetWorkConfig.changeNetWorkType("test");
        String test = NetWorkConfig.getBaseUrl();
        assertEquals("test", NetWorkConfig.getEnvType());
        assertFalse(test.contains("127.0.0.1"));
        assertEquals(test, new CommonHttpOkGoImpl().getBaseUrl());

        NetWorkConfig.changeNetWorkType("prd");
        assertNotEquals(test, NetWorkConfig.getBaseUrl());
        assertFalse(Constant.isDeveloperMode());
    }

    @Test
    public void localAndUnknownTypesUseTheSavedAddress() {
        SPUtils.getInstance().put("env_input_url", "http://127.0.0.1:9999/");
        NetWorkConfig.changeNetWorkType("local");
        assertEquals("http://127.0.0.1:9999/", NetWorkConfig.getRawBaseUrl());
        assertEquals("http://127.0.0.1:9999", NetWorkConfig.getBaseUrl());

        NetWorkConfig.changeNetWorkType("someone's-branch");
        assertEquals("http://127.0.0.1:9999", NetWorkConfig.getBaseUrl());
    }
}
