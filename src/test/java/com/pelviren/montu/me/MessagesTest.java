/*
 * Robolectric test of the push-message path. A notification broadcast is stored as an unread
 * message and counted on the personal tab's message row. It is then listed in the message screen,
 * marked read when tapped, and opened as the demand its extra JSON names. The test runs logged in,
 * with a backend started for each test.
 */
package com.pelviren.montu.me;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelviren.montu.MainActivity;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.function.DemandDetailActivity;
import com.pelviren.montu.more.MessageActivity;
import com.pelviren.montu.util.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.login("1", "张明", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pushedNotificationIsCountedListedMarkedReadAndOpensItsDemand() {
        // The broadcast carries a message id, a title, an alert text and an extra JSON object
        // whose demand_id is the string "3".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m1")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "接单通知")
                .putExtra(JPushInterface.EXTRA_ALERT, "您的需求已被接单")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"demand_id\":\"3\",\"type\":\"demand\"}"));
        // The message is stored asynchronously, so the unread count is polled until it reaches 1.
        TestSupport.waitFor(() -> CacheUtil.getUnreadMessageCount(RuntimeEnvironment.getApplication()) == 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MeTabTest.clickTab(main.findViewById(R.id.tl_main), "我的");
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        // Laying out first makes a view holder exist for each position; for this logged-in user,
        // the badge checked is on position 5.
        TestSupport.layoutAll(menu);
        TextView count = menu.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_msg_count);
        assertEquals("1", count.getText().toString());

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, MeTabTest.tapRow("消息")).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recycler);
        TestSupport.tap(rv, 0, 0);
        // The count is checked straight after the tap, with no wait, so it drops to 0 before the
        // detail screen is awaited.
        assertEquals(0, CacheUtil.getUnreadMessageCount(activity));
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemandDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The demand_id string "3" from the extra arrives as id 3 of the DemandInfo passed under
        // "demand".
        assertEquals(3, ((DemandInfo) detail.getSerializableExtra("demand")).getId());
        // The row keeps showing the notification title after it has been read.
        assertTrue(((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString().equals("接单通知"));
    }
}
