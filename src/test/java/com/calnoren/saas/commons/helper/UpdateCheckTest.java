package com.calnoren.saas.commons.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calnoren.saas.R;
import com.calnoren.saas.home.HomeTestSupport;
import com.calnoren.saas.report.StubSession;
import com.torvenex.rn.RecordingPromise;
import com.calnoren.server.StubServer;
import com.dx168.patchsdk.FullUpdateActivity;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.service.TinkerPatchService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Update check (J11): the JS side asks CheckUpdateHelper, the patch SDK asks the server for the
 * app version, a newer one opens the full update screen; then the version rules.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static final String NEW_VERSION = "{\"needUpdate\":true,\"forceUpdate\":%s,\"latestVersion\":\"6.6.0\","
            + "\"downloadUrl\":\"http://127.0.0.1:9/app.apk\",\"title\":\"新版本\",\"description\":\"修复问题\",\"updatedAt\":\"2024-03-01\"}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private RecordingPromise check() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingPromise promise = new RecordingPromise();
        new CheckUpdateHelper(activity).checkAppUpdateNew("650", "12", promise);
        StubSession.waitFor(promise::settled);
        return promise;
    }

    private static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void newerVersionOpensTheUpdateScreen() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder(), "api_patch_app", String.format(NEW_VERSION, "false"));

        RecordingPromise promise = check();

        assertTrue(String.valueOf(promise.resolved).contains("6.6.0"));
        String query = server.lastRequest("api/patch/app").query;
        assertTrue(query, query.contains("tag=650") && query.contains("alias=650_12")
                && query.contains("versionName=6.5.174") && query.contains("versionCode=650"));
        Intent update = nextStarted();
        assertEquals(FullUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("6.6.0", update.getStringExtra("latestVersion"));
        assertEquals("http://127.0.0.1:9/app.apk", update.getStringExtra("downloadUrl"));

        // the screen shows the version and offers to update
        FullUpdateActivity screen = Robolectric.buildActivity(FullUpdateActivity.class, update).setup().get();
        assertEquals("新版本", ((android.widget.TextView) screen.findViewById(R.id.tv_update_title)).getText().toString());
    }

    @Test
    public void anIgnoredVersionIsNotOfferedAgainUnlessForced() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder(), "api_patch_app", String.format(NEW_VERSION, "false"));
        check();
        FullUpdateActivity screen = Robolectric.buildActivity(FullUpdateActivity.class, nextStarted()).setup().get();
        screen.findViewById(R.id.btn_update_ignore).performClick();
        assertTrue(screen.isFinishing());

        // the JS side still hears of the update, but no screen opens
        RecordingPromise again = check();
        assertTrue(String.valueOf(again.resolved).contains("6.6.0"));
        assertNull(nextStarted());

        // a forced update of the same version is offered, without the ignore button
        server.stop();
        server = HomeTestSupport.start(tmp.newFolder(), "api_patch_app", String.format(NEW_VERSION, "true"));
        check();
        Intent forced = nextStarted();
        assertTrue(forced.getBooleanExtra("forceUpdate", false));
        FullUpdateActivity forcedScreen = Robolectric.buildActivity(FullUpdateActivity.class, forced).setup().get();
        assertEquals(android.view.View.GONE, forcedScreen.findViewById(R.id.btn_update_ignore).getVisibility());
        forcedScreen.onBackPressed();
        assertFalse(forcedScreen.isFinishing());
    }

    @Test
    public void noUpdateRejectsAndAServerAheadIsAVersionError() throws Exception {
        File data = tmp.newFolder();
        server = HomeTestSupport.start(data, "api_patch_app", "{\"needUpdate\":false}");
        Files.write(new File(data, "api_patch_patch.json").toPath(), ("{\"patchVersion\":\"3\",\"downloadUrl\":\""
                + server.getBaseUrl() + "/patch3\"}").getBytes(StandardCharsets.UTF_8));
        RecordingPromise none = check();
        assertEquals("100:apk do not need update.", none.rejected);
        // without a full update the patch is asked for next, downloaded and handed to Tinker
        StubSession.request(server, "patch3");
        StubSession.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent patch;
        do {
            patch = nextService();
        } while (!TinkerPatchService.class.getName().equals(patch.getComponent().getClassName()));
        assertTrue(TinkerPatchService.getPatchPathExtra(patch).endsWith("/6.5.174_3.patch"));
        // Tinker's patch service checks it (this one is no signed patch) and hands its result on
        Robolectric.buildIntentService(TinkerPatchService.class, patch).create().handleIntent();
        PatchResult result = (PatchResult) nextService().getSerializableExtra("result_extra");
        assertEquals(TinkerPatchService.getPatchPathExtra(patch), result.rawPatchFilePath);
        assertFalse(result.isSuccess);

        server.stop();
        server = HomeTestSupport.start(tmp.newFolder(), "api_patch_app", "{\"needUpdate\":false,\"greatCurrentVersion\":true}");
        RecordingPromise ahead = check();
        // the test environment is not production, so developer mode only rejects
        assertEquals("100:ignore app version.", ahead.rejected);
        assertNull(nextStarted());
    }
}
