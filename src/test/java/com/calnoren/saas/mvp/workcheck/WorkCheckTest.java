package com.calnoren.saas.mvp.workcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.proxy.AttendanceManageIntentProxy;
import com.calnoren.server.StubServer;
import com.calnoren.zpcamera.util.CameraConstant;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

/**
 * Attendance: the check-in entry fetches the user's attendance group, opens the H5 page with
 * it in the page's cookie, and a photo the page asks for is uploaded and handed back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkCheckTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void checkInPageGetsTheGroupAndThePunchPhoto() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getUserAttendanceGroupInfo", "{\"workTimeBegin\":\"09:00\",\"workTimeEnd\":\"18:00\"}",
                "uploadAttendancePunchImage", "{\"imgId\":\"p1\",\"downloadUrl\":\"https://img.example/p1.jpg\"}");
        SPUtils.getInstance().put("env_input_url_h5", "https://h5.example/");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        new AttendanceManageIntentProxy(AllRights.RightId.ATTENDANCE_CHECK).goStart(host, WorkCheckActivity.class, host);
        StubSession.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WorkCheckActivity.class.getName(), started.getComponent().getClassName());

        WorkCheckActivity page = Robolectric.buildActivity(WorkCheckActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://h5.example/", shadowOf(web).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie("https://h5.example/");
        assertTrue(cookie, cookie.contains("app_header_data=") && cookie.contains("18:00"));

        // the page asks for a punch photo through its "android" interface
        assertEquals(CameraConstant.REQUEST_CODE, takePhoto(page, "openCamera", "punch.jpg").requestCode);

        StubSession.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:"));
        String back = shadowOf(web).getLastLoadedUrl();
        assertTrue(back, back.startsWith("javascript:window.responseImageLocalPath({imageData:"));
        assertTrue(back, back.contains("img.example/p1.jpg"));
        assertEquals(1, StubSession.count(server, "uploadAttendancePunchImage"));
    }

    @Test
    public void leavePhotoIsUploadedWithItsDescription() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getUserAttendanceGroupInfo", "{}",
                "uploadFilesImage", "{\"leave1\":{\"imgId\":\"leave1\",\"downloadThumbnailUrl\":\"https://img.example/t.jpg\","
                        + "\"downloadUrl\":\"https://img.example/leave1.jpg\"}}");
        SPUtils.getInstance().put("env_input_url_h5", "https://h5.example/");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new AttendanceManageIntentProxy(AllRights.RightId.ATTENDANCE_CHECK).goStart(host, WorkCheckActivity.class, host);
        StubSession.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        WorkCheckActivity page = Robolectric.buildActivity(WorkCheckActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // the leave form asks for a photo through its "android" interface
        takePhoto(page, "openCameraForLeave", "leave1.jpg");

        StubServer.Received upload = StubSession.request(server, "uploadFilesImage");
        // the form field imageData describes the photo sent with it
        assertTrue(upload.body, upload.body.contains("\"category\":\"leave\"") && upload.body.contains("\"key\":\"leave1\""));
    }

    /** The page calls this method of its "android" interface, and the camera opened hands back a photo of this name. */
    private ShadowActivity.IntentForResult takePhoto(WorkCheckActivity page, String method, String name) throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Object js = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("android");
        Method openCamera = js.getClass().getMethod(method);
        openCamera.setAccessible(true);
        openCamera.invoke(js);
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        File photo = tmp.newFile(name);
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra(CameraConstant.PICTURE_PATH_KEY, photo.getAbsolutePath()));
        return camera;
    }
}
