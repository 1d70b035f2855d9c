/*
 * Robolectric tests of the two lists of a user's own demands. The posts list lets a long press
 * followed by a confirmed dialog delete an entry. In both lists a tab switches between states, and
 * tapping a row opens the demand's detail. Lists are compared by DemandInfo ids in adapter order
 * and polled until the data loaded from the backend matches.
 */
package com.pelviren.montu.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.function.DemandDetailActivity;
import com.pelviren.montu.more.ReleasedDemandActivity;
import com.pelviren.montu.more.ReplyDemandActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyDemandsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<Integer> ids(RecyclerView rv) {
        List<Integer> ids = new ArrayList<>();
        // Reads the adapter data, so rows not laid out still count; the cast throws if an item is
        // not a DemandInfo.
        for (Object d : ((BaseQuickAdapter) rv.getAdapter()).getData()) ids.add(((DemandInfo) d).getId());
        return ids;
    }

    /** Holds a finger on the row; near its top left corner, which stays under it when the window lays the list out. */
    private static void longPress(RecyclerView rv, int position) {
        // Layout gives the row a view holder and its final position, so the touch coordinates land
        // on it.
        TestSupport.layoutAll(rv);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // 10 px in from the row's left and top edges keeps the point inside the row.
        float x = row.getX() + 10, y = row.getY() + 10;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper for one second lets the long-press timeout fire between down and
        // up; without it the gesture is only a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up event keeps the same down time, with an event time 1000 ms later to match the
        // idle.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void myPostsListByStateDeleteByLongPressAndOpenDetail() {
        TestSupport.login("2", "李芳", 0);
        ReleasedDemandActivity activity = Robolectric.buildActivity(ReleasedDemandActivity.class, MeTabTest.tapRow("我的发布")).setup().get();
        RecyclerView rv = activity.findViewById(R.id.swipe_target);
        TestSupport.waitFor(() -> rv.getAdapter() != null && ids(rv).equals(java.util.Arrays.asList(8)));

        longPress(rv, 0);
        AlertDialog confirm = null;
        // The last AlertDialog among the shown dialogs is taken as the confirmation; if none was
        // shown, confirm stays null and the click throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) confirm = (AlertDialog) d;
        }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ids(rv).isEmpty());
        // The server row for demand 8 is not removed; only its status changes, to 4.
        assertEquals(4, server.find("demands", "id", "8").get("status").getAsInt());

        // The other state tab reloads the list, which is expected in the order 5, then 2.
        activity.findViewById(R.id.tv_list).performClick();
        TestSupport.waitFor(() -> ids(rv).equals(java.util.Arrays.asList(5, 2)));
        TestSupport.tap(rv, 1, 0);
        // Position 1 holds demand 2, so the detail intent carries the DemandInfo of the tapped
        // row.
        assertEquals(2, ((DemandInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("demand")).getId());
    }

    @Test
    public void mySubmissionsListByStateAndOpenDetail() {
        TestSupport.login("1", "张明", 1);
        ReplyDemandActivity activity = Robolectric.buildActivity(ReplyDemandActivity.class, MeTabTest.tapRow("我的投稿")).setup().get();
        RecyclerView rv = activity.findViewById(R.id.swipe_target);
        TestSupport.waitFor(() -> rv.getAdapter() != null && ids(rv).equals(java.util.Arrays.asList(9)));
        TestSupport.layoutAll(rv);
        // The first row of the submissions list shows its reason view.
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_reason).getVisibility());

        // Switching the state tab replaces the list with submission 6.
        activity.findViewById(R.id.tv_pass).performClick();
        TestSupport.waitFor(() -> ids(rv).equals(java.util.Arrays.asList(6)));
        TestSupport.tap(rv, 0, 0);
        assertEquals(DemandDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
