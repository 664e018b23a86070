package com.calnoren.saas.bill;

import com.calnoren.saas.pojo.User;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.service.DataLayerReset;
import com.calnoren.server.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared set-up of the bill tests: a logged-in user, a fresh data layer and the server stand-in
 * answering the given actions (see {@link StubSession}).
 */
final class BillTestSupport {

    private BillTestSupport() {
    }

    static StubServer startServer(File dataDir, Map<String, String> answers) throws Exception {
        List<String> files = new ArrayList<>();
        for (Map.Entry<String, String> e : answers.entrySet()) {
            files.add(e.getKey());
            files.add(e.getValue());
        }
        StubServer server = StubSession.serve(dataDir, files.toArray(new String[0]));
        User user = DataLayerReset.reset(7L);
        user.setSafeToken("tok");
        return server;
    }
}
