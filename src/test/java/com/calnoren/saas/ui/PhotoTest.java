package com.calnoren.saas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.zpcamera.CameraActivity;
import com.calnoren.zpcamera.util.CameraConstant;
import com.calnoren.zpcamera.util.CameraParam;
import com.torvenex.rn.AppNativePageModule;
import com.torvenex.rn.JsSideContext;
import com.torvenex.rn.RecordingPromise;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Photos: JS asks for a photo, the camera page has the system camera take it into the file
 * it chose and hands the path back, which settles the JS promise; the preview pages page through
 * and delete pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Test
    public void photoTakenForJsIsHandedBackAsFileUrl() throws Exception {
        ReactMainActivity main = Robolectric.buildActivity(ReactMainActivity.class).setup().get();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecordingPromise promise = new RecordingPromise();

        new AppNativePageModule(new JsSideContext(main)).startCamera(promise);
        ShadowActivity.IntentForResult toCamera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), toCamera.intent.getComponent().getClassName());
        assertEquals(CameraConstant.REQUEST_CODE, toCamera.requestCode);
        String path = ((CameraParam) toCamera.intent.getSerializableExtra(CameraConstant.CAMERA_PARAM_KEY)).getPicturePath();

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // the system camera writes the picture where it was asked to
        Files.write(new File(path).toPath(), new byte[]{1, 2, 3});
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        shadowOf(main).receiveResult(toCamera.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals("file://" + path, promise.resolved);
    }

    /** A tap on delete, under the shown picture, which fills the page. */
    private static void delete(Activity preview) {
        ViewPager pager = preview.findViewById(R.id.pic_list);
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                assertEquals(pager.getHeight(), page.findViewById(R.id.iv_preview).getHeight());
                shown++;
            }
        }
        assertEquals(1, shown);
        ClickSupport.tap(preview.findViewById(R.id.delete));
    }

    @Test
    public void previewPagesThroughAndReturnsTheDeletedPictures() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        Intent intent = PicturePreviewActivity.getPreviewPicActivityIntent(host, paths, 1, false, true);
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().get();
        TextView page = preview.findViewById(R.id.page_text);
        assertEquals(preview.getString(R.string.page, "2", "3"), page.getText().toString());

        delete(preview);
        assertEquals(preview.getString(R.string.page, "2", "2"), page.getText().toString());
        delete(preview);
        delete(preview);
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        ArrayList<String> deleted = shadowOf(preview).getResultIntent()
                .getStringArrayListExtra(PicturePreviewActivity.CHANGE_PIC_PATH);
        assertEquals(3, deleted.size());
        assertTrue(deleted.containsAll(paths));

        Intent vp = new Intent(host, PicturePreviewVPActivity.class);
        vp.putExtra("picturePaths", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")));
        PicturePreviewVPActivity pager = Robolectric.buildActivity(PicturePreviewVPActivity.class, vp).setup().get();
        assertEquals("1/2", ((TextView) pager.findViewById(R.id.navbar_title_text)).getText().toString());
    }
}
