package com.calnoren.saas.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnoren.common.helper.AppFileHelper;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.home.HomeTestSupport;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Uploading the disk log (SystemAction.uploadLog and the upload command): the zipped log
 * folder goes to the server and to the patch platform, whose answer decides the result.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private String upload() throws Exception {
        String[] result = new String[1];
        Log.uploadFileToServer(false, r -> result[0] = r);
        // the upload starts a second after the call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StubSession.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void zippedLogsGoToTheServerAndThePatchPlatform() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder(), "api_patch_log", "{\"code\":0,\"msg\":\"ok\"}");
        File dir = AppFileHelper.getLoggerFile();
        dir.mkdirs();
        Files.write(new File(dir, "2024-03-01.log").toPath(), "拜访签到".getBytes(StandardCharsets.UTF_8));

        assertEquals("success", upload());
        StubServer.Received patch = server.lastRequest("api/patch/log");
        assertTrue(patch.body.contains("filename=\"") && patch.body.contains(".zip\""));
        assertTrue(server.lastRequest(Api.ACTION.UPLOADSEARCHGOODSFILE.getValue()) != null);

        // an answer naming an error is passed on as it is
        server.stop();
        server = StubSession.serve(tmp.newFolder(), "api_patch_log", "{\"code\":1,\"msg\":\"Error: disk full\"}");
        assertTrue(upload().contains("Error: disk full"));
    }
}
