package com.calnoren.saas.home;

import com.calnoren.common.app.bean.LoginUser;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.service.DataLayerReset;
import com.calnoren.server.StubServer;
import com.google.gson.Gson;

import java.io.File;

/**
 * Set-up shared by the part-10 tests: the server stand-in answering the given actions and paths,
 * the app pointed at it (see {@link StubSession}), a logged-in user with name, company and token.
 */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /** files: action wire value or path with "/" as "_", then the data it answers with, in pairs. */
    public static StubServer start(File dataDir, String... files) throws Exception {
        StubServer server = StubSession.serve(dataDir, files);
        // services and rights built on an earlier test's database start again
        DataLayerReset.reset(7L);
        User user = new Gson().fromJson("{\"uid\":7,\"cid\":1,\"localLoginName\":\"13800000000\",\"realname\":\"张三\","
                + "\"cname\":\"好运商贸\",\"token\":\"tok\",\"phone\":\"13800000000\",\"deptName\":\"销售部\"}", User.class);
        LoginUser loginUser = new LoginUser();
        loginUser.setUid(7L);
        loginUser.setCid(1L);
        AppCacheManager.getInstance().saveUser(user, loginUser);
        return server;
    }
}
