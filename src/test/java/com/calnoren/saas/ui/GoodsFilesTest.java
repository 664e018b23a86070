package com.calnoren.saas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoren.common.ui.ScanQRPage;
import com.calnoren.saas.R;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.mvp.goodfiles.components.PicGroupBar;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.service.ChooseImageDialog;
import com.calnoren.server.StubServer;
import com.calnoren.zpcamera.util.CameraConstant;
import com.king.zxing.CameraScan;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Goods archive: the archive lists the goods in the local database, a search narrows it,
 * a row opens the goods page filled from the database copy when the server has none, and a photo
 * taken from the page's picture bar joins the goods' pictures. On a goods with specifications, each
 * sub goods' unit rows scan their barcodes and 选择 folds them away.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static Goods goods(long id, String name) {
        Goods g = new Goods();
        g.setId(id);
        g.setCid(1L);
        g.setName(name);
        g.setShortName(name);
        g.setDiscount(false);
        g.setState((byte) 0);
        g.setBaseUnitId("11");
        g.setBaseUnitName("瓶");
        g.setParentState(0);
        g.setHasBillRecord(0);
        return g;
    }

    @Test
    public void archiveListsSearchesAndOpensAGoods() throws Exception {
        server = StubSession.start(tmp.newFolder());
        DaoSessionUtil.getDaoSession().getGoodsDao().insertOrReplaceInTx(Arrays.asList(
                goods(1L, "可乐 500ml"), goods(2L, "雪碧 500ml"), goods(3L, "可乐 2L")));

        GoodsFilesActivity archive = Robolectric.buildActivity(GoodsFilesActivity.class).setup().get();
        ListView list = archive.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());

        ClickSupport.type(archive.findViewById(R.id.tv_goods), "可乐");
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());

        // newest first: the first row is goods 3
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(archive).getNextStartedActivity();
        assertEquals(ViewGoodsFilesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3L, open.getLongExtra("id", 0));

        ViewGoodsFilesActivity page = Robolectric.buildActivity(ViewGoodsFilesActivity.class, open).setup().get();
        TextView name = page.findViewById(R.id.et_name);
        StubSession.waitFor(() -> "可乐 2L".equals(name.getText().toString()));
        assertEquals("3", StubSession.params(server, "getGoodsById", 1).get("id").getAsString());
        assertEquals("元/瓶", ((TextView) page.findViewById(R.id.tv_baseprice)).getText().toString());

        // a photo for the goods: the picture bar's add button, the choose dialog, the camera
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PicGroupBar pictures = page.findViewById(R.id.picgroup);
        pictures.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChooseImageDialog choose = (ChooseImageDialog) page.getSupportFragmentManager()
                .findFragmentByTag(ChooseImageDialog.class.getName());
        choose.getView().findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CameraConstant.REQUEST_CODE, camera.requestCode);
        File photo = tmp.newFile("goods.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra(CameraConstant.PICTURE_PATH_KEY, photo.getAbsolutePath()));
        StubSession.waitFor(() -> pictures.getFiles().size() == 1);
        assertEquals(photo, pictures.getFiles().get(0));
    }

    @Test
    public void goodsPageShowsEachStoredPicture() throws Exception {
        server = StubSession.start(tmp.newFolder());
        Goods stored = goods(1L, "可乐 500ml");
        stored.setPicture1("http://img.example/1.jpg");
        stored.setPicture2("http://img.example/2.jpg");
        DaoSessionUtil.getDaoSession().getGoodsDao().insertOrReplace(stored);
        DaoSessionUtil.getDaoSession().clear();

        ViewGoodsFilesActivity page = Robolectric.buildActivity(ViewGoodsFilesActivity.class,
                new Intent().putExtra("id", 1L)).setup().get();
        TextView name = page.findViewById(R.id.et_name);
        StubSession.waitFor(() -> "可乐 500ml".equals(name.getText().toString()));
        PicGroupBar pictures = page.findViewById(R.id.picgroup);
        assertEquals(Arrays.asList("http://img.example/1.jpg", "http://img.example/2.jpg"), pictures.getFiles());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theEmptyMiddlePriceKeepsTheTypedPackagePrice() throws Exception {
        server = StubSession.start(tmp.newFolder());
        Goods stored = goods(1L, "可乐");
        stored.setPkgUnitId("13");
        stored.setPkgUnitName("箱");
        stored.setUnitFactor(24d);
        stored.setMidUnitId("12");
        stored.setMidUnitName("盒");
        stored.setMidUnitFactor(6d);
        stored.setBaseWholesale(2d);
        stored.setPkgWholesale(40d);
        DaoSessionUtil.getDaoSession().getGoodsDao().insertOrReplace(stored);
        ViewGoodsFilesActivity page = Robolectric.buildActivity(ViewGoodsFilesActivity.class,
                new Intent().putExtra("id", 1L)).setup().get();
        TextView pkgPrice = page.findViewById(R.id.et_pkgprice);
        StubSession.waitFor(() -> "40".equals(pkgPrice.getText().toString()));

        TextView midPrice = page.findViewById(R.id.et_midprice);
        midPrice.requestFocus();
        assertEquals("12", midPrice.getText().toString());
        assertEquals("40", pkgPrice.getText().toString());
    }

    @Test
    public void albumPictureIsKeptInTheAlbum() throws Exception {
        server = StubSession.start(tmp.newFolder());
        DaoSessionUtil.getDaoSession().getGoodsDao().insertOrReplace(goods(1L, "可乐"));
        ViewGoodsFilesActivity page = Robolectric.buildActivity(ViewGoodsFilesActivity.class,
                new Intent().putExtra("id", 1L)).setup().get();
        PicGroupBar pictures = page.findViewById(R.id.picgroup);
        pictures.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChooseImageDialog choose = (ChooseImageDialog) page.getSupportFragmentManager()
                .findFragmentByTag(ChooseImageDialog.class.getName());
        choose.getView().findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());

        // a gallery photo large enough to be compressed into a new file
        File photo = tmp.newFile("album.png");
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        ImageIO.write(image, "png", photo);
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        StubSession.waitFor(() -> pictures.getFiles().size() == 1);
        assertNotEquals(photo, pictures.getFiles().get(0));
        assertTrue(photo.exists());
    }

    /** The goods page of goods 1, whose specification is sub goods 2: the sub goods' row once loaded. */
    private View subGoodsRow() throws Exception {
        server = StubSession.start(tmp.newFolder());
        Goods parent = goods(1L, "可乐");
        parent.setParentState(1);
        Goods sub = goods(2L, "可乐 500ml");
        sub.setParentId(1L);
        DaoSessionUtil.getDaoSession().getGoodsDao().insertOrReplaceInTx(Arrays.asList(parent, sub));
        ViewGoodsFilesActivity page = Robolectric.buildActivity(ViewGoodsFilesActivity.class,
                new Intent().putExtra("id", 1L)).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LinearLayout specs = page.findViewById(R.id.ll_specificationsshow);
        StubSession.waitFor(() -> specs.getChildCount() == 1);
        return specs.getChildAt(0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aUnitRowsScanFillsItsBarcode() throws Exception {
        View row = subGoodsRow();
        ViewGoodsFilesActivity page = (ViewGoodsFilesActivity) row.getContext();

        ClickSupport.scrollToAndTap(row.findViewById(R.id.base_layout).findViewById(R.id.iv_basecode));
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ScanQRPage.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(CameraScan.SCAN_RESULT, "6901234567892"));
        assertEquals("6901234567892", ((TextView) row.findViewById(R.id.base_layout).findViewById(R.id.tv_basecode)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void selectFoldsAndUnfoldsTheUnitRows() throws Exception {
        View row = subGoodsRow();
        View scan = row.findViewById(R.id.base_layout).findViewById(R.id.iv_basecode);

        ClickSupport.scrollToAndTap(row.findViewById(R.id.lay_sub_goods_tyoe));
        assertEquals(false, scan.isShown());
        ClickSupport.scrollToAndTap(row.findViewById(R.id.lay_sub_goods_tyoe));
        assertEquals(true, scan.isShown());
    }
}
