package com.calnoren.saas.mvp.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.home.HomeTestSupport;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.mvp.tinyPoster.PosterActivity;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The salesman's shop promotion code and the micro-posters.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoCodeAndPosterTest {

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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void promoCodeIsFetchedForTheSalesman() throws Exception {
        // the QR code picture on the server: a red square
        File data = tmp.newFolder();
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(new File(data, "7.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server = HomeTestSupport.start(data);
        Files.write(new File(data, "GETQRCODEFORSALESMAN.json").toPath(), ("\"" + server.getBaseUrl() + "/7.png\"").getBytes());
        ShopPromoCodeActivity activity = Robolectric.buildActivity(ShopPromoCodeActivity.class).setup().get();

        JsonObject sent = StubSession.request(server, Api.ACTION.GETQRCODEFORSALESMAN.getValue()).json();
        JsonObject params = sent.has("params") ? sent.getAsJsonObject("params") : sent;
        assertEquals("7", params.get("uid").getAsString());
        StubSession.waitFor(() -> activity.findViewById(R.id.start_download).isEnabled());
        // the code shows, and the card saved with it holds it
        ImageView qr = activity.findViewById(R.id.qr_code_img);
        StubSession.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap().getPixel(20, 20) == Color.RED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.start_download).performClick();
        Bitmap card = BitmapFactory.decodeFile(new File(activity.getExternalCacheDir(), "qrcod.jpg").getPath());
        int pixel = card.getPixel(qr.getLeft() + qr.getWidth() / 2, qr.getTop() + qr.getHeight() / 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postersOpenTheListOrOnePoster() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder());
        PosterActivity list = Robolectric.buildActivity(PosterActivity.class).setup().get();
        assertEquals(NetWorkConfig.getH5Url() + "microPoster/list",
                shadowOf((WebView) list.findViewById(R.id.webview)).getLastLoadedUrl());

        PosterActivity one = Robolectric.buildActivity(PosterActivity.class, new Intent().putExtra("posterId", 12L)).setup().get();
        assertEquals(NetWorkConfig.getH5Url() + "microPoster/detail?id=12",
                shadowOf((WebView) one.findViewById(R.id.webview)).getLastLoadedUrl());

        // the poster page saves its poster (picture and QR code from the image host) to the album
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        images.start();
        ShadowContentResolver album = shadowOf(one.getContentResolver());
        album.setNextDatabaseIdForInserts(1);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        album.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), saved);
        try {
            Object page = shadowOf((WebView) one.findViewById(R.id.webview)).getJavascriptInterface("android");
            Method save = page.getClass().getMethod("savePicture", String.class);
            save.setAccessible(true);
            String host = "http://127.0.0.1:" + images.getAddress().getPort();
            save.invoke(page, "{\"posterWholeUrl\":\"" + host + "/p.png\",\"qrCode\":\"" + host + "/qr.png\",\"left\":0,\"bottom\":0,\"width\":0,\"height\":0}");
            StubSession.waitFor(() -> saved.size() > 0);
        } finally {
            images.stop(0);
        }
        ContentValues values = album.getInsertStatements().get(0).getContentValues();
        assertEquals(Environment.DIRECTORY_DCIM, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertFalse(values.containsKey(MediaStore.MediaColumns.DATA));
        assertEquals(750, BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()).getWidth());
    }
}
