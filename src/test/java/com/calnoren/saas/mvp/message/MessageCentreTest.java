package com.calnoren.saas.mvp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.MessageDetailAdapter;
import com.calnoren.saas.adaptor.MessageListAdapter;
import com.calnoren.saas.adaptor.MessageSettingAdapter;
import com.calnoren.saas.home.HomeTestSupport;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.mvp.home.MessageActivity;
import com.calnoren.saas.pojo.server.MessageDetailItem;
import com.calnoren.saas.pojo.server.MessageSettingItem;
import com.calnoren.saas.ui.WarningAlertDetailActivity;
import com.calnoren.server.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The message centre: channels with their unread counts, a channel's messages, the
 * subscription settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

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
    public void channelsShowTheirUnreadCountsNewestFirst() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder(),
                "api_message_unreadcount", "[{\"id\":11,\"msgCount\":2,\"lastMessage\":\"FY001待审核\",\"lastMessageSendTime\":\"2024-03-02 09:00:00\"}]",
                "api_consumer_listsubscribecategory", "[{\"id\":2,\"categoryList\":[{\"id\":4,\"categoryName\":\"应收单通知\"},"
                        + "{\"id\":11,\"categoryName\":\"费用单提醒\"}]},{\"id\":1,\"categoryList\":[{\"id\":7,\"categoryName\":\"退货单待确认\"}]}]");
        // resumed fragments report to the analytics SDK, which can't load here: the page is shown but not resumed
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).create().start().visible().get();
        StubSession.settle();
        activity.getMessageTotalCount();

        MessageListAdapter[] adapters = new MessageListAdapter[2];
        StubSession.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof MsgNotificationFragment && f.getView() != null) {
                    adapters[0] = (MessageListAdapter) ((RecyclerView) f.getView().findViewById(R.id.rv_notifications)).getAdapter();
                } else if (f instanceof MsgTodoFragment && f.getView() != null) {
                    adapters[1] = (MessageListAdapter) ((RecyclerView) f.getView().findViewById(R.id.rv_msg_todo)).getAdapter();
                }
            }
            return adapters[0] != null && adapters[0].getItemCount() == 2 && adapters[1] != null && adapters[1].getItemCount() == 1;
        });
        List<MessageSettingItem> notifications = adapters[0].getData();
        assertEquals(11, notifications.get(0).getId());
        assertEquals(2, notifications.get(0).getUnreadCount());
        assertEquals("FY001待审核", notifications.get(0).getLastMessage());
        assertEquals(0, notifications.get(1).getUnreadCount());
        assertEquals(7, adapters[1].getData().get(0).getId());
        assertEquals("消息(2)", ((TextView) activity.findViewById(R.id.navbar_title_text)).getText().toString());

        // the settings entry of the host opens the subscriptions
        activity.findViewById(R.id.navbar_right_btn).performClick();
        assertEquals(MsgSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChannelListsReadThenUnreadMessagesAndOpensOne() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder(), "api_message_listbycategory", "["
                + "{\"id\":2,\"categoryId\":8,\"title\":\"库存预警\",\"subTitle\":\"雪碧低于下限\",\"createTime\":\"2024-03-02 08:00:00\",\"readFlag\":false,\"extendData\":\"{\\\"msgid\\\":\\\"m2\\\"}\"},"
                + "{\"id\":1,\"categoryId\":8,\"title\":\"库存预警\",\"subTitle\":\"可乐低于下限\",\"createTime\":\"2024-03-01 08:00:00\",\"readFlag\":true,\"extendData\":\"{\\\"msgid\\\":\\\"m1\\\"}\"}]");
        Intent open = new Intent().putExtra(MsgDetailActivity.CHANNEL_ID, 8).putExtra(MsgDetailActivity.CHANNEL_NAME, "预警消息");
        MsgDetailActivity activity = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();

        MessageDetailAdapter adapter = (MessageDetailAdapter) ((RecyclerView) activity.findViewById(R.id.rv_msg_detail)).getAdapter();
        StubSession.waitFor(() -> adapter.getItemCount() == 3);
        List<MessageDetailItem> rows = adapter.getData();
        assertEquals("可乐低于下限", rows.get(0).getSubTitle());
        assertEquals(2, rows.get(1).getViewType());
        assertEquals("雪碧低于下限", rows.get(2).getSubTitle());
        assertEquals(8, StubSession.request(server, "api/message/markcategoryread").json().get("categoryId").getAsInt());

        activity.onMessageClicked(rows.get(2));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WarningAlertDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m2", detail.getStringExtra("id"));
    }

    @Test
    public void switchingAChannelOnSubscribesToIt() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder(), "api_consumer_listcategory",
                "[{\"id\":1,\"categoryList\":[{\"id\":11,\"categoryName\":\"费用单提醒\",\"subscribed\":true}]},"
                        + "{\"id\":2,\"categoryList\":[{\"id\":8,\"categoryName\":\"预警消息\",\"subscribed\":false},{\"id\":10,\"categoryName\":\"客户联系提醒\"}]}]");
        MsgSettingActivity activity = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
        MessageSettingAdapter notifications = (MessageSettingAdapter) ((RecyclerView) activity.findViewById(R.id.rv_msg_setting_notification)).getAdapter();
        MessageSettingAdapter todos = (MessageSettingAdapter) ((RecyclerView) activity.findViewById(R.id.rv_msg_setting_todo)).getAdapter();
        StubSession.waitFor(() -> notifications.getItemCount() == 1 && todos.getItemCount() == 2);
        assertTrue(notifications.getData().get(0).isSubscribed());
        assertFalse(todos.getData().get(0).isSubscribed());

        activity.onStateChanged(todos.getData().get(0), true);
        assertEquals(8, StubSession.request(server, "api/consumer/subscribecategory").json().get("categoryIds").getAsInt());
        activity.onStateChanged(notifications.getData().get(0), false);
        assertEquals(11, StubSession.request(server, "api/consumer/unsubscribecategory").json().get("categoryIds").getAsInt());
    }
}
