package com.calnoren.saas.mvp.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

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
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

/**
 * The salesman's shop promotion code and the micro-posters (J71).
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
    public void promoCodeIsFetchedForTheSalesman() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder(), "GETQRCODEFORSALESMAN", "\"http://qr.example/7.png\"");
        ShopPromoCodeActivity activity = Robolectric.buildActivity(ShopPromoCodeActivity.class).setup().get();

        JsonObject sent = StubSession.request(server, Api.ACTION.GETQRCODEFORSALESMAN.getValue()).json();
        JsonObject params = sent.has("params") ? sent.getAsJsonObject("params") : sent;
        assertEquals("7", params.get("uid").getAsString());
        StubSession.waitFor(() -> activity.findViewById(R.id.start_download).isEnabled());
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
