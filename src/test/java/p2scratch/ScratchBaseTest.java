package p2scratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.calnoren.common.base.BaseAppListActivity;
import com.calnoren.common.base.BaseAppModel;
import com.calnoren.common.base.BaseAppPresenter;
import com.calnoren.common.base.BaseAppView;
import com.calnoren.common.base.RefreshType;
import com.calnoren.saas.R;
import com.almevio.library.view.widget.PubEmptyView;
import com.almevio.library.view.widget.PubTitleView;
import com.almevio.library.view.sheet.DialogChooseView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScratchBaseTest {

    public static class P extends BaseAppPresenter<BaseAppView, BaseAppModel> {
        public void load() { showLoading("loading"); }
        public void done() { hideLoading(); }
    }

    public static class A extends BaseAppListActivity<P> {
        List<Integer> pages = new ArrayList<>();
        @Override protected Class<P> getPresenterClass() { return P.class; }
        @Override protected int getLayoutId() { return 0; }
        @Override protected void initParams() {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            android.widget.LinearLayout root = new android.widget.LinearLayout(this);
            root.setOrientation(android.widget.LinearLayout.VERTICAL);
            PubTitleView title = new PubTitleView(this);
            title.setId(R.id.pub_title_view);
            root.addView(title);
            SmartRefreshLayout refresh = new SmartRefreshLayout(this);
            refresh.setId(R.id.smart_refresh_view);
            RecyclerView rv = new RecyclerView(this);
            rv.setId(R.id.recycler_view);
            refresh.addView(rv);
            root.addView(refresh);
            PubEmptyView empty = new PubEmptyView(this);
            empty.setId(R.id.pub_empty_view);
            root.addView(empty);
            setContentView(root);
            initTitle("T");
            initRefreshRecyclerView();
            initSwipeRefreshLayout(RefreshType.BOTH);
            initEmptyView(0, "empty");
            setPageSize(2);
            assertNotNull(mPresenter);
            loadData();
        }
        @Override public void loadData() { pages.add(getPageIndex()); }
    }

    static String toastText() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        return find(t.getView());
    }

    static String find(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { String s = find(g.getChildAt(i)); if (s != null) return s; }
        }
        return null;
    }

    @Test
    public void all() throws Exception {
        A a = Robolectric.buildActivity(A.class).setup().get();
        assertEquals(Collections.singletonList(1), a.pages);
        a.checkPageData(Collections.emptyList());
        assertEquals(android.view.View.VISIBLE, ((PubEmptyView) a.findViewById(R.id.pub_empty_view)).getVisibility());
        a.checkPageData(java.util.Arrays.asList(1, 2));
        assertEquals(android.view.View.GONE, ((PubEmptyView) a.findViewById(R.id.pub_empty_view)).getVisibility());
        SmartRefreshLayout refresh = a.findViewById(R.id.smart_refresh_view);
        Field f = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        f.setAccessible(true);
        ((OnLoadMoreListener) f.get(refresh)).onLoadMore(refresh);
        assertEquals(java.util.Arrays.asList(1, 2), a.pages);
        a.checkPageData(Collections.singletonList(3));
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast t = ShadowToast.getLatestToast();
        System.out.println("TOAST " + t + " count=" + ShadowToast.shownToastCount() + " text=" + ShadowToast.getTextOfLatestToast() + " view=" + (t == null ? null : t.getView()));
        assertEquals("没有更多数据了", toastText());
        ((OnLoadMoreListener) f.get(refresh)).onLoadMore(refresh);
        assertEquals(java.util.Arrays.asList(1, 2), a.pages);

        a.getPresenter().load();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.getPresenter().done();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        final boolean[] pos = new boolean[1];
        new DialogChooseView().setMessage("m").setPosListener(d -> pos[0] = true).showFast(a);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.pub_dialog_pos).performClick();
        assertTrue(pos[0]);
        a.finish();
    }
}
