package com.calnoren.saas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.helper.ImageUploadHelper;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.home.HomeTestSupport;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.service.ChooseImageDialog;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens: trial account, SMS device check, change and reset password,
 * web login confirmation, personal info.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static JsonObject params(StubServer server, Api.ACTION action) throws Exception {
        JsonObject json = StubSession.request(server, action.getValue()).json();
        return json.has("params") ? json.getAsJsonObject("params") : json;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent waitForStart(Activity activity) throws Exception {
        StubSession.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next start of the given screen; the login also asks for permissions through a screen of its own. */
    private static Intent waitForStart(Activity activity, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        StubSession.waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void trialAccountIsCreatedAndLoggedIn() throws Exception {
        // the login starts the data sync: it is answered as in the example run
        java.io.File data = tmp.newFolder();
        for (java.io.File f : new java.io.File("examples/server-data").listFiles()) {
            java.nio.file.Files.copy(f.toPath(), new java.io.File(data, f.getName()).toPath());
        }
        server = HomeTestSupport.start(data,
                "SAVEEXPERIENCEACCOUT", "{\"account\":\"13900000000,abc123\"}",
                "LOGIN", "{\"uid\":9,\"cid\":3,\"realname\":\"体验\"}");
        UseNowActivity activity = Robolectric.buildActivity(UseNowActivity.class).setup().get();

        // the phone number must have 11 digits
        type(activity, R.id.et_username, "1390000");
        type(activity, R.id.et_vercode, "1234");
        activity.submit();
        assertEquals(activity.getString(R.string.text_real_username), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_username, "13900000000");
        activity.submit();
        assertEquals("1234", params(server, Api.ACTION.SAVEEXPERIENCEACCOUT).get("vercode").getAsString());
        waitForStart(activity, ReactMainActivity.class);
        JsonObject login = params(server, Api.ACTION.LOGIN);
        assertEquals("13900000000", login.get("username").getAsString());
        assertEquals(Utils.getMD5Pass("abc123"), login.get("password").getAsString());
        assertEquals(Long.valueOf(9), AppCacheManager.getInstance().getUser().getId());
    }

    @Test
    public void smsCodeVerifiesTheDeviceAndOpensTheHome() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder(), "VALIDATEPHONECODE", "{\"safetoken\":\"s1\"}");
        SMSValificationCodeActivity activity = Robolectric.buildActivity(SMSValificationCodeActivity.class).setup().get();
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());

        activity.findViewById(R.id.b_submit).performClick();
        assertEquals(activity.getString(R.string.msg_sms_input_validate), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.b_getvercode).performClick();
        StubSession.request(server, Api.ACTION.SENDPHONECODE.getValue());
        type(activity, R.id.et_vercode, "8888");
        activity.findViewById(R.id.b_submit).performClick();

        assertEquals("8888", params(server, Api.ACTION.VALIDATEPHONECODE).get("phonecode").getAsString());
        assertEquals(MainActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changingThePasswordLogsOut() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder());
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(activity, R.id.et_org_password, "old123");
        type(activity, R.id.et_new_password, "new1234");
        type(activity, R.id.et_conf_password, "new12345");
        activity.submit();
        assertEquals(activity.getString(R.string.msg_org_confpassword_not), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_new_password, "new!");
        type(activity, R.id.et_conf_password, "new!");
        activity.submit();
        assertEquals(activity.getString(R.string.mag_pwd_match), ShadowToast.getTextOfLatestToast());
        StubSession.settle();
        assertNull(server.lastRequest(Api.ACTION.CHANGEPASS.getValue()));

        type(activity, R.id.et_new_password, "new1234");
        type(activity, R.id.et_conf_password, "new1234");
        activity.submit();

        JsonObject sent = params(server, Api.ACTION.CHANGEPASS);
        assertEquals(Utils.getMD5Pass("old123"), sent.get("oldpass").getAsString());
        assertEquals(Utils.getMD5Pass("new1234"), sent.get("newpass").getAsString());
        Intent login = waitForStart(activity);
        assertEquals(ReactMainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(AppCacheManager.getInstance().getUser());
    }

    @Test
    public void resettingThePasswordSendsTheCode() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder());
        RestPasswordActivity activity = Robolectric.buildActivity(RestPasswordActivity.class).setup().get();
        type(activity, R.id.et_username, "13800000000");
        type(activity, R.id.et_vercode, "5678");
        type(activity, R.id.et_new_password, "abc1234");
        type(activity, R.id.et_conf_password, "abc1234");
        activity.submit();

        JsonObject sent = params(server, Api.ACTION.RESTPASS);
        assertEquals("5678", sent.get("vercode").getAsString());
        assertEquals(Utils.getMD5Pass("abc1234"), sent.get("newpass").getAsString());
        StubSession.waitFor(activity::isFinishing);
    }

    @Test
    public void webLoginIsCheckedThenConfirmed() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder());
        Intent open = new Intent().putExtra("msg", server.getBaseUrl() + "/qrlogin");
        QcloginSureActivity activity = Robolectric.buildActivity(QcloginSureActivity.class, open).setup().get();

        StubServer.Received check = StubSession.request(server, "qrlogin");
        assertTrue(check.body, check.body.contains("name=\"step\"") && check.body.contains("\r\n\r\n1\r\n"));
        assertTrue(check.body.contains("name=\"sign\""));

        activity.findViewById(R.id.login_loginbutton).performClick();
        StubSession.waitFor(() -> server.getRequests().size() == 2);
        assertTrue(server.lastRequest("qrlogin").body.contains("\r\n\r\n2\r\n"));
        StubSession.waitFor(activity::isFinishing);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personalInfoShowsTheUserAndUploadsTheAvatar() throws Exception {
        // the uploaded picture on the server: a red square
        java.io.File data = tmp.newFolder();
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File(data, "h.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server = HomeTestSupport.start(data);
        String avatar = server.getBaseUrl() + "/h.png";
        java.nio.file.Files.write(new java.io.File(data, "UPLOADHEAD.json").toPath(), ("\"" + avatar + "\"").getBytes());
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("销售部", ((TextView) activity.findViewById(R.id.tv_depat_name)).getText().toString());

        // the picture the image dialog hands back is uploaded and becomes the avatar
        java.io.File picked = tmp.newFile("head.jpg");
        java.nio.file.Files.write(picked.toPath(), new byte[]{1, 2, 3});
        ImageUploadHelper.uploadAvatarImage(picked.getAbsolutePath());
        StubSession.request(server, Api.ACTION.UPLOADHEAD.getValue());
        StubSession.waitFor(() -> avatar.equals(ImageUploadHelper.getLocalAvatarImage()));
        assertTrue(!picked.exists());
        // the avatar shows it, cropped to a circle
        ImageView head = activity.findViewById(R.id.headImageView);
        StubSession.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(20, 20) == Color.RED);
        assertEquals(0, Color.alpha(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pictureFromTheAlbumOpensTheCropScreen() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder());
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        ClickSupport.tap(activity.findViewById(R.id.rl_head_infos));
        ChooseImageDialog choose = (ChooseImageDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(ChooseImageDialog.class.getName());
        ClickSupport.tap(choose.getView().findViewById(R.id.tv_album));

        // the album hands back a picture
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        java.io.File picture = tmp.newFile("album.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the crop screen is one the system finds, and it opens
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(),
                activity.getPackageManager().resolveActivity(crop, 0).activityInfo.name);
        UCropActivity cropping = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertEquals("修剪图片", ((TextView) cropping.findViewById(com.yalantis.ucrop.R.id.toolbar_title)).getText().toString());
    }
}
