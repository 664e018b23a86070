package com.calnoren.saas.mvp.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.R;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.VisitGroup;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.calnoren.zpcamera.util.CameraConstant;
import com.calnoren.zpcamera.util.CameraParam;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Visit a customer: signed in where Android's location puts the salesman, with a shop-front
 * photo from the camera page, the visit is saved locally and, at sign-out, the photo and the
 * visit are posted; a task visit left open takes the first photo of a brand group. Then the rules
 * the sign-in rests on: the distance check (within 1500 m is a normal position, further is flagged).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerVisitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private ActivityController<CustomerVisitActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubSession.serve(tmp.newFolder("data"),
                "getServerTime", "{\"time\":\"2024-05-06 10:30:00\"}",
                "uploadFilesImage", "{\"head.jpg\":{\"imgId\":\"img-1\",\"downloadUrl\":\"http://files.test/head.jpg\"}}",
                "addConsumerVisitRecord", "\"9001\"",
                "getSalesmanVisitBoard", "{\"lastVisit\":{\"betweenDays\":3,\"visitDate\":\"2024-05-03\",\"billCount\":1},"
                        + "\"consumerDebt\":{\"debtAmount\":560.0,\"earliestDays\":12}}");
        User user = new User();
        user.setId(7L);
        user.setCid(3L);
        AppCacheManager.getInstance().saveUser(user, null);
        // the rights holder keeps the DAO of the database of an earlier test's application
        java.lang.reflect.Field f = com.calnoren.saas.right.RightManger.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private static void at(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10f);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    private CustomerVisitActivity open(double shopLat, double shopLng) throws InterruptedException {
        Consumer consumer = new Consumer();
        consumer.setId(101L);
        consumer.setName("好又多超市");
        consumer.setAddrLat(shopLat);
        consumer.setAddrLng(shopLng);
        // the visit screen takes the customer from the local customer table
        DaoSessionUtil.getDaoSession().getConsumerDao().insertOrReplace(consumer);
        Intent intent = CustomerVisitActivity.getCustomerVisitActivityIntent(RuntimeEnvironment.getApplication(), consumer, -1L);
        controller = Robolectric.buildActivity(CustomerVisitActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private CustomerLocationMap signInDialog(CustomerVisitActivity activity) throws InterruptedException {
        // the click guard drops a click within a moment of the last one
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        activity.findViewById(R.id.visit_layout).performClick();

        CustomerLocationMap[] dialog = new CustomerLocationMap[1];
        StubSession.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof CustomerLocationMap && f.getView() != null) dialog[0] = (CustomerLocationMap) f;
            }
            return dialog[0] != null;
        });
        assertNotNull(dialog[0]);
        return dialog[0];
    }

    /** The camera page opened for a picture file, which it hands back; returns the file's path. */
    private static String takePicture(CustomerVisitActivity activity) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraConstant.REQUEST_CODE, camera.requestCode);
        String path = ((CameraParam) camera.intent.getSerializableExtra(CameraConstant.CAMERA_PARAM_KEY)).getPicturePath();
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra(CameraConstant.PICTURE_PATH_KEY, path));
        shadowOf(Looper.getMainLooper()).idle();
        return path;
    }

    private static int dp(Activity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    @Test
    public void visitSignedInWithPhotoIsSavedAndPosted() throws Exception {
        at(31.2310, 121.4740);
        CustomerVisitActivity activity = open(31.2304, 121.4737);
        // the board shows the customer's last visit the server reports
        StubSession.request(server, "getSalesmanVisitBoard");
        TextView lastVisit = activity.findViewById(R.id.first_arrow).findViewById(R.id.first_item).findViewById(R.id.item_content);
        assertEquals("3天前(2024-05-03)", lastVisit.getText().toString());
        TextView debt = activity.findViewById(R.id.first_arrow).findViewById(R.id.third_item).findViewById(R.id.item_content);
        assertEquals("￥560.00", debt.getText().toString());

        CustomerLocationMap dialog = signInDialog(activity);
        dialog.getView().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ConsumerVisitRecord> saved = DaoSessionUtil.getDaoSession().getVisitRecordDao().loadAll();
        assertEquals(1, saved.size());
        assertEquals(Long.valueOf(101), saved.get(0).getConsumerId());
        assertEquals(31.2310, saved.get(0).getSignInLat(), 1e-6);
        assertEquals(121.4740, saved.get(0).getSignInLon(), 1e-6);

        // the shop-front photo: the camera page is opened for a picture file, which it hands back
        activity.findViewById(R.id.head_pic_layout).performClick();
        String path = takePicture(activity);
        assertEquals(path, DaoSessionUtil.getDaoSession().getVisitRecordDao().loadAll().get(0).getHeaderPicture());
        shadowOf(Looper.getMainLooper()).idle();
        // the photo shows at its size, not 1 px high
        assertEquals(dp(activity, 120), activity.findViewById(R.id.head_img_pic).getHeight());

        // a remark: the remark line (添加备注) opens a field, 确定 keeps what is typed
        View remarkLine = activity.findViewById(R.id.tv_remark);
        ClickSupport.scrollToAndTap(remarkLine);
        View remarkDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ClickSupport.type(remarkDialog.findViewById(R.id.vist_remark_txt), "门店缺货");
        ArrayList<View> sure = new ArrayList<>();
        remarkDialog.findViewsWithText(sure, activity.getString(R.string.text_sure), View.FIND_VIEWS_WITH_TEXT);
        ClickSupport.tap(sure.get(0));

        activity.findViewById(R.id.sign_out_layout).performClick();
        StubSession.waitFor(() -> server.lastRequest("addConsumerVisitRecord") != null);

        assertNotNull(server.lastRequest("uploadFilesImage"));
        StubServer.Received visit = server.lastRequest("addConsumerVisitRecord");
        assertNotNull(visit);
        JsonObject record = visit.json().getAsJsonObject("reqEntry");
        assertEquals(101, record.get("consumerId").getAsLong());
        assertEquals(31.2310, record.get("signInLat").getAsDouble(), 1e-6);
        assertTrue(record.get("signInDistance").getAsDouble() < 100);
        assertEquals("img-1", record.get("headerImageId").getAsString());
        assertEquals("http://files.test/head.jpg", record.get("headerPicture").getAsString());
        assertEquals("2024-05-06 10:30:00", record.get("signoutTime").getAsString());
        assertEquals("门店缺货", record.get("remark").getAsString());
        StubSession.waitFor(() -> "9001".equals(DaoSessionUtil.getDaoSession().getVisitRecordDao().loadAll().get(0).getServerId()));
        assertEquals("9001", DaoSessionUtil.getDaoSession().getVisitRecordDao().loadAll().get(0).getServerId());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keptTaskVisitTakesTheFirstPhotoOfABrand() throws Exception {
        // a task visit signed in earlier and left open, with two brand groups and no photos yet
        Consumer consumer = new Consumer();
        consumer.setId(101L);
        consumer.setName("好又多超市");
        DaoSessionUtil.getDaoSession().getConsumerDao().insertOrReplace(consumer);
        ConsumerVisitRecord kept = new ConsumerVisitRecord();
        kept.setConsumerId(101L);
        kept.setUserId(7L);
        kept.setIsSignin((byte) 1);
        kept.setIsSignout((byte) 0);
        kept.setSigninTime("2024-05-06 09:00:00");
        VisitGroup cola = new VisitGroup();
        cola.setGroupId("g1");
        cola.setGroupName("可口可乐经典");
        VisitGroup sprite = new VisitGroup();
        sprite.setGroupId("g2");
        sprite.setGroupName("雪碧");
        kept.setGroupList(Arrays.asList(cola, sprite));
        kept.setId(DaoSessionUtil.getDaoSession().getVisitRecordDao().insertOrReplace(kept));

        // as CustomerVisitActivity.openByTask opens it (type 3: a visit task)
        Intent task = new Intent(RuntimeEnvironment.getApplication(), CustomerVisitActivity.class)
                .putExtra("visitTaskId", 5).putExtra("taskId", 6).putExtra("customerId", 101L).putExtra("type", 3);
        controller = Robolectric.buildActivity(CustomerVisitActivity.class, task).setup();
        CustomerVisitActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // the first brand's tile opens the camera, and its photo joins the brand
        RecyclerView brands = activity.findViewById(R.id.group_pic_recycler_view);
        View tile = brands.getChildAt(0).findViewById(R.id.pic_img);
        // a six-character brand name shows whole under its tile
        TextView brandName = brands.getChildAt(0).findViewById(R.id.brand_name_txt);
        assertEquals("可口可乐经典", brandName.getText().toString());
        assertTrue(brandName.getLayout().getHeight() <= brandName.getHeight() - brandName.getTotalPaddingTop() - brandName.getTotalPaddingBottom());
        assertEquals(dp(activity, 80), tile.getHeight());
        // scrolled to, as a finger does
        ClickSupport.scrollToAndTap(tile);
        takePicture(activity);
        assertEquals(activity.getString(R.string.not_empty_brand_count, 1, 2),
                ((TextView) activity.findViewById(R.id.group_pic_count_txt)).getText().toString());
    }

    @Test
    public void signInDistanceIsCheckedAgainstTheShop() throws Exception {
        at(31.2310, 121.4740);
        CustomerVisitActivity activity = open(31.2304, 121.4737);
        TextView near = signInDialog(activity).getView().findViewById(R.id.position_distance);
        assertTrue(near.getText().toString(), near.getText().toString().startsWith("位置正常"));
        controller.pause().stop().destroy();

        // about 11 km away: flagged, with the distance in km
        at(31.3300, 121.4740);
        activity = open(31.2304, 121.4737);
        CustomerLocationMap dialog = signInDialog(activity);
        TextView far = dialog.getView().findViewById(R.id.position_distance);
        assertTrue(far.getText().toString(), far.getText().toString().startsWith("位置异常"));
        assertTrue(far.getText().toString(), far.getText().toString().endsWith("km"));

        // refreshed, then cancelled before the new fix comes: the late fix finds the dialog gone
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        dialog.getView().findViewById(R.id.refresh_layout).performClick();
        dialog.getView().findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        at(31.2310, 121.4740);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
