package com.calnoren.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.almevio.library.view.widget.PubEmptyView;
import com.calnoren.common.app.bean.LoginUser;
import com.calnoren.saas.R;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.mvp.visit.details.FeeContractDetailActivity;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Paging of a list page (BaseAppListActivity + UiListViewProxy) as the fee-contract list of a
 * customer uses it: 10 rows a page, pull-up asks for the next page, a short later page ends the
 * list, pull-down starts again from page 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ListPagingTest {

    private static final String ACTION = "getUnfinishedContracts";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private FeeContractDetailActivity open(String rows) throws Exception {
        server = StubSession.serve(tmp.newFolder("data"), ACTION, "{\"totalCount\":3,\"rows\":" + rows + "}");

        User user = new User();
        user.setId(7L);
        user.setCid(3L);
        LoginUser loginUser = new LoginUser();
        loginUser.setUid(7L);
        loginUser.setCid(3L);
        AppCacheManager.getInstance().saveUser(user, loginUser);

        Intent intent = new Intent().putExtra("consumerId", 42L);
        FeeContractDetailActivity activity =
                Robolectric.buildActivity(FeeContractDetailActivity.class, intent).setup().get();
        StubSession.waitFor(() -> server.getRequests().size() >= 1);
        return activity;
    }

    private static int rowCount(FeeContractDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.getAdapter().getItemCount();
    }

    private static Object listener(SmartRefreshLayout layout, String field) throws Exception {
        Field f = SmartRefreshLayout.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(layout);
    }

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : textIn(toast.getView());
    }

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static JsonObject params(StubServer.Received request) {
        return request.json().getAsJsonObject("params");
    }

    @Test
    public void pullUpLoadsNextPageUntilAShortPageEndsTheList() throws Exception {
        String rows = "[{\"id\":1,\"billNo\":\"F1\"},{\"id\":2,\"billNo\":\"F2\"},{\"id\":3,\"billNo\":\"F3\"}]";
        FeeContractDetailActivity activity = open(rows);
        StubSession.waitFor(() -> rowCount(activity) == 3);

        JsonObject first = params(server.lastRequest(ACTION));
        assertEquals("1", first.get("page").getAsString());
        assertEquals("10", first.get("rows").getAsString());
        assertEquals("42", first.get("consumerId").getAsString());
        assertEquals(View.GONE, ((PubEmptyView) activity.findViewById(R.id.pub_empty_view)).getVisibility());
        assertEquals("共3单", ((TextView) activity.findViewById(R.id.sum_order_count_tv)).getText().toString());
        assertNull("a short first page just shows its rows", toastText());

        SmartRefreshLayout refresh = activity.findViewById(R.id.smart_refresh_view);
        OnLoadMoreListener loadMore = (OnLoadMoreListener) listener(refresh, "mLoadMoreListener");

        // pull up: page 2 is asked for and appended; being short, it ends the list
        loadMore.onLoadMore(refresh);
        StubSession.waitFor(() -> server.getRequests().size() == 2 && rowCount(activity) == 6);
        assertEquals("2", params(server.lastRequest(ACTION)).get("page").getAsString());
        assertEquals("没有更多数据了", toastText());

        // pull up again: nothing more is asked for
        ShadowToast.reset();
        loadMore.onLoadMore(refresh);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(2, server.getRequests().size());
        assertEquals("没有更多数据了", toastText());

        // pull down: back to page 1, which replaces the rows
        ((OnRefreshListener) listener(refresh, "mRefreshListener")).onRefresh(refresh);
        StubSession.waitFor(() -> server.getRequests().size() == 3 && rowCount(activity) == 3);
        assertEquals("1", params(server.lastRequest(ACTION)).get("page").getAsString());
    }

    @Test
    public void aFailedLaterPageIsAskedForAgainOnTheNextPullUp() throws Exception {
        FeeContractDetailActivity activity = open("[{\"id\":1},{\"id\":2},{\"id\":3}]");
        StubSession.waitFor(() -> rowCount(activity) == 3);
        SmartRefreshLayout refresh = activity.findViewById(R.id.smart_refresh_view);
        OnLoadMoreListener loadMore = (OnLoadMoreListener) listener(refresh, "mLoadMoreListener");

        // page 2 fails once, then answers
        File answer = new File(tmp.getRoot(), "data/" + ACTION + ".json");
        byte[] page = Files.readAllBytes(answer.toPath());
        Files.write(answer.toPath(), "{\"result\":false,\"info\":\"系统繁忙\"}".getBytes(StandardCharsets.UTF_8));
        loadMore.onLoadMore(refresh);
        StubSession.waitFor(() -> "系统繁忙".equals(toastText()));
        Files.write(answer.toPath(), page);

        loadMore.onLoadMore(refresh);
        StubSession.waitFor(() -> server.getRequests().size() == 3 && rowCount(activity) == 6);
        assertEquals("2", params(server.lastRequest(ACTION)).get("page").getAsString());
    }

    @Test
    public void emptyFirstPageShowsTheEmptyView() throws Exception {
        FeeContractDetailActivity activity = open("[]");
        PubEmptyView empty = activity.findViewById(R.id.pub_empty_view);
        StubSession.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rowCount(activity));
        assertEquals(1, server.getRequests().size());
    }
}
