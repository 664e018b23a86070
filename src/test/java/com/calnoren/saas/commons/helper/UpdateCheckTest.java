package com.calnoren.saas.commons.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;

import com.calnoren.saas.R;
import com.calnoren.saas.home.HomeTestSupport;
import com.calnoren.saas.report.StubSession;
import com.torvenex.rn.RecordingPromise;
import com.calnoren.server.StubServer;
import com.almevio.library.utils.LiveDataEventBus;
import com.dx168.patchsdk.FullUpdateActivity;
import com.dx168.patchsdk.PatchResultService;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jdk.security.jarsigner.JarSigner;

/**
 * Update check: the JS side asks CheckUpdateHelper, the patch SDK asks the server for the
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

    /** The patch the SDK handed to Tinker's patch service. */
    private static Intent patchService() throws Exception {
        StubSession.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent patch;
        do {
            patch = nextService();
        } while (!TinkerPatchService.class.getName().equals(patch.getComponent().getClassName()));
        return patch;
    }

    /** Tinker's patch service tries the patch; its result goes to the app's result service. */
    private static PatchResult patchResult(Intent patch) throws Exception {
        Robolectric.buildIntentService(TinkerPatchService.class, patch).create().handleIntent();
        Intent result = nextService();
        assertEquals(PatchResultService.class.getName(), result.getComponent().getClassName());
        Robolectric.buildIntentService(PatchResultService.class, result).create().handleIntent();
        StubSession.settle();
        return (PatchResult) result.getSerializableExtra("result_extra");
    }

    /** The app's signing key, made once: Tinker keeps the first key it reads. */
    private static KeyStore.PrivateKeyEntry appKey;

    /**
     * The server: no full update, then patch version n (at /p<n>.patch) carrying the given TINKER_ID,
     * signed with the app's key (which the app is given).
     */
    private void servePatch(String n, String tinkerId) throws Exception {
        File data = tmp.newFolder();
        if (appKey == null) {
            File store = new File(tmp.newFolder(), "app.p12");
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "app",
                    "-dname", "CN=app", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret").start().waitFor();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(new FileInputStream(store), "secret".toCharArray());
            appKey = (KeyStore.PrivateKeyEntry) keys.getEntry("app", new KeyStore.PasswordProtection("secret".toCharArray()));
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.calnoren.saas").signatures =
                new Signature[]{new Signature(appKey.getCertificate().getEncoded())};
        File unsigned = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(unsigned))) {
            zip.putNextEntry(new ZipEntry("assets/package_meta.txt"));
            zip.write(("TINKER_ID=" + tinkerId + "\nNEW_TINKER_ID=" + tinkerId + "_1\n").getBytes(StandardCharsets.UTF_8));
        }
        try (ZipFile zip = new ZipFile(unsigned); OutputStream out = new FileOutputStream(new File(data, "p" + n + ".patch"))) {
            new JarSigner.Builder(appKey).build().sign(zip, out);
        }
        server = HomeTestSupport.start(data, "api_patch_app", "{\"needUpdate\":false}");
        Files.write(new File(data, "api_patch_patch.json").toPath(), ("{\"patchVersion\":\"" + n + "\",\"downloadUrl\":\""
                + server.getBaseUrl() + "/p" + n + ".patch\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static String patchVersion() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("patchsdk", 0).getString("patch_version", "");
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
        servePatch("3", "tinker_id_649");
        RecordingPromise none = check();
        assertEquals("100:apk do not need update.", none.rejected);
        // without a full update the patch is asked for next, downloaded and handed to Tinker
        StubSession.request(server, "p3.patch");
        Intent patch = patchService();
        assertTrue(TinkerPatchService.getPatchPathExtra(patch).endsWith("/6.5.174_3.patch"));
        // Tinker's patch service checks it (built for another app version: not the app's TINKER_ID) and hands its result on
        LiveDataEventBus.removeKey("patch_update");
        PatchResult result = patchResult(patch);
        assertEquals(TinkerPatchService.getPatchPathExtra(patch), result.rawPatchFilePath);
        assertFalse(result.isSuccess);
        // a refused patch is neither reported nor kept as applied, so it is asked for again
        assertNull(LiveDataEventBus.with("patch_update", Boolean.class).getValue());
        assertEquals("", patchVersion());

        server.stop();
        server = HomeTestSupport.start(tmp.newFolder(), "api_patch_app", "{\"needUpdate\":false,\"greatCurrentVersion\":true}");
        RecordingPromise ahead = check();
        // the test environment is not production, so developer mode only rejects
        assertEquals("100:ignore app version.", ahead.rejected);
        assertNull(nextStarted());
    }

    @Test
    public void aPatchForTheAppIsAppliedByTinkerAndReported() throws Exception {
        servePatch("4", "tinker_id_650");
        check();
        StubSession.request(server, "p4.patch");

        // Tinker takes it; only then is it reported to the app and kept as applied
        assertTrue(patchResult(patchService()).isSuccess);
        StubSession.waitFor(() -> Boolean.TRUE.equals(LiveDataEventBus.with("patch_update", Boolean.class).getValue()));
        assertEquals("4", patchVersion());
    }
}
