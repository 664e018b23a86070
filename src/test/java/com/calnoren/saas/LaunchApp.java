package com.calnoren.saas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import com.calnoren.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start under Robolectric (README): launches the manifest's launcher activity as
 * Android does, follows each activity that is started, prints them, plays the JS calls file named
 * by -Drn.calls, and saves a screenshot of the top window (under a translucent one, such as a
 * permission request's) as target/screenshot.png. With
 * -Dserver.data=FOLDER the server stand-in answers on 127.0.0.1:8080 from that folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private Activity top;

    @Test
    public void launch() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        String data = System.getProperty("server.data");
        StubServer server = data == null ? null : StubServer.start(8080, new File(data));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        start(main);
        follow();
        if (System.getProperty("rn.calls") != null) {
            long end = System.currentTimeMillis() + 120_000;
            while (!app.getReactNativeHost().getReactInstanceManager().isPlayDone() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                follow();
            }
        }
        screenshot(new File("target/screenshot.png"));
        if (server != null) {
            server.stop();
        }
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("started " + cls.getName() + " " + intent.getExtras());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        TypedValue translucent = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowIsTranslucent, translucent, true);
        if (!activity.isFinishing() && translucent.data == 0) top = activity;
    }

    private void follow() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) {
                System.out.println("intent " + next);
            } else {
                start(next);
            }
        }
    }

    private void screenshot(File file) throws Exception {
        View root = top.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("top " + top.getClass().getName() + ", screenshot " + file);
    }
}
