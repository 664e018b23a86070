package com.calnoren.saas.mvp.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.R;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.mvp.visitplan.AddCustomerActivity;
import com.calnoren.saas.mvp.visitplan.VisitPlanActivity;
import com.calnoren.saas.mvp.visitplan.VisitPlanAddActivity;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/**
 * Task visit plans: the plan list shows the planned customers from the server, the new-task
 * screen shows tomorrow's task, and a customer picked on the add-customer screen is saved into that task.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitPlanTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static void customer(long id, String name, double lat, double lng) {
        Consumer c = new Consumer();
        c.setId(id);
        c.setName(name);
        c.setAddrLat(lat);
        c.setAddrLng(lng);
        c.setState((byte) 0);
        DaoSessionUtil.getDaoSession().getConsumerDao().insertOrReplace(c);
    }

    /** The row of the picker's list that shows the name, bound as the list binds it. */
    private static View rowOf(RecyclerView list, String name) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (find((ViewGroup) holder.itemView, name)) {
                return holder.itemView.findViewById(R.id.ll_content);
            }
        }
        throw new AssertionError(name);
    }

    private static boolean find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
            if (v instanceof ViewGroup && find((ViewGroup) v, text)) return true;
        }
        return false;
    }

    @Test
    public void customerIsAddedToTomorrowsTask() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime());
        server = StubSession.start(tmp.newFolder(),
                "getVisitTaskConsumer", "{\"total\":1,\"dataList\":[{\"id\":31,\"type\":2,\"state\":1,\"name\":\"任务\","
                        + "\"detailList\":[{\"id\":1,\"consumerId\":101,\"consumerName\":\"好又多超市\",\"state\":0,"
                        + "\"addrLat\":31.2304,\"addrLng\":121.4737}]}]}",
                "getActivatedConsumerList", "{\"total\":1,\"dataList\":[{\"id\":1,\"consumerId\":101,\"consumerName\":\"好又多超市\","
                        + "\"addrLat\":31.2304,\"addrLng\":121.4737}]}");
        customer(101L, "好又多超市", 31.2304, 121.4737);
        customer(102L, "联华便利", 31.2400, 121.4800);
        // the picker reads the customers 50 a page: a second page of one more
        for (int i = 1; i <= 49; i++) {
            customer(200L + i, "便利店" + i, 31.3, 121.5);
        }

        // the plan list pulls itself down on open, asks for the planned customers and shows them
        VisitPlanActivity plans = Robolectric.buildActivity(VisitPlanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StubSession.request(server, "getActivatedConsumerList");
        StubSession.waitFor(() -> "按客户(1)".equals(((TextView) plans.findViewById(R.id.rb_1)).getText().toString()));

        ActivityController<VisitPlanAddActivity> plan = Robolectric.buildActivity(VisitPlanAddActivity.class).setup();
        JsonObject asked = StubSession.params(server, "getVisitTaskConsumer", 1);
        assertEquals(day, asked.get("taskDate").getAsString());
        assertEquals("2", asked.get("taskType").getAsString());
        StubSession.waitFor(() -> "任务客户(1)".equals(((TextView) plan.get().findViewById(R.id.tv_num)).getText().toString()));

        // the title's add-customer button opens the picker with tomorrow's task
        ViewGroup right = plan.get().findViewById(R.id.pub_title_right);
        right.getChildAt(right.getChildCount() - 1).performClick();
        Intent pick = shadowOf(plan.get()).getNextStartedActivity();
        assertEquals(AddCustomerActivity.class.getName(), pick.getComponent().getClassName());

        ActivityController<AddCustomerActivity> add = Robolectric.buildActivity(AddCustomerActivity.class, pick).setup();
        RecyclerView picker = add.get().findViewById(R.id.recycler_view);
        StubSession.waitFor(() -> picker.getAdapter().getItemCount() == 50);
        // scrolled to its end by finger, the picker reads page 2, whose one customer is the last row
        ClickSupport.swipeToEnd(picker);
        assertEquals(51, picker.getAdapter().getItemCount());
        ClickSupport.swipeToEnd(picker);
        View last = picker.getChildAt(picker.getChildCount() - 1);
        assertEquals(50, picker.getChildAdapterPosition(last));
        assertTrue(last.getBottom() <= picker.getHeight());
        assertEquals(add.get().getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_nothing), ClickSupport.footerWords(picker));
        // the confirm button reads 确定 before a customer is ticked
        TextView confirm = add.get().findViewById(R.id.tv_confirm);
        assertEquals(add.get().getString(R.string.text_sure), confirm.getText().toString());
        rowOf(picker, "联华便利").performClick();
        ClickSupport.tap(confirm);

        StubSession.waitFor(() -> server.lastRequest("createAndUpdateVisitTask") != null);
        JsonObject task = server.lastRequest("createAndUpdateVisitTask").json().getAsJsonObject("reqEntry");
        assertEquals(31, task.get("id").getAsInt());
        assertEquals("102", task.get("consumerIds").getAsString());
        assertEquals(day + " 00:00", task.get("startTime").getAsString());
        StubSession.waitFor(() -> add.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add.get()).getResultCode());
        assertTrue(add.get().isFinishing());

        // both tabs are reached by touch
        ClickSupport.tap(plans.findViewById(R.id.rb_2));
        assertTrue(((RadioButton) plans.findViewById(R.id.rb_2)).isChecked());
        ClickSupport.tap(plans.findViewById(R.id.rb_1));
        assertTrue(((RadioButton) plans.findViewById(R.id.rb_1)).isChecked());
    }
}
