package com.calnoren.saas.mvp.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.home.HomeTestSupport;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.mvp.tinyPoster.PosterActivity;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    public void postersOpenTheListOrOnePoster() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder());
        PosterActivity list = Robolectric.buildActivity(PosterActivity.class).setup().get();
        assertEquals(NetWorkConfig.getH5Url() + "microPoster/list",
                shadowOf((WebView) list.findViewById(R.id.webview)).getLastLoadedUrl());

        PosterActivity one = Robolectric.buildActivity(PosterActivity.class, new Intent().putExtra("posterId", 12L)).setup().get();
        assertEquals(NetWorkConfig.getH5Url() + "microPoster/detail?id=12",
                shadowOf((WebView) one.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
