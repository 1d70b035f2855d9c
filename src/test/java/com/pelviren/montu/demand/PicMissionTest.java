/*
 * Robolectric tests of the picture-mission list against a backend started fresh for each test. The
 * home tile opens the list, and its two tabs show the backend's open and ended demands. A row
 * opens its demand detail, and its snap button first asks for a login and, once logged in, stores
 * one reply. The release menu item shows the login dialog until a login succeeds, then opens the
 * publish form. Expected list sizes are counted from the server's own rows, so the tests follow
 * whatever data the backend holds.
 */
package com.pelviren.montu.demand;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelviren.montu.MainActivity;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.entity.HomeFunction;
import com.pelviren.montu.function.DemandDetailActivity;
import com.pelviren.montu.function.PicMissionListActivity;
import com.pelviren.montu.function.ReleaseDemandActivity;
import com.pelviren.montu.home.StaticDataServer;
import com.pelviren.montu.view.LoginRegisterDlgFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicMissionTest {
    /**
     * Started in setUp and stopped in tearDown, so no rows written by one test reach the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Expected length of a tab's first load: status 3 counts ended demands, and any other argument
     * counts rows with status 1 or 2. The result is capped at 10, so with 14 open rows count(1) is
     * 10, and with 4 it is 4.
     */
    private int count(int status) {
        return Math.min(10, server.rows("demands", d -> {
            int st = d.get("status").getAsInt();
            // Only 3 is tested for, so count(1) and count(2) give the same number.
            return status == 3 ? st == 3 : st == 1 || st == 2;
        }).size());
    }

    @Test
    public void homeTileOpensTheTaskListWithAllAndEndedTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tapHomeTile(main, "来图定制");
        // Robolectric records started activities instead of launching them, so the intent is read
        // from the shadow and started by hand below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PicMissionListActivity.class.getName(), intent.getComponent().getClassName());

        PicMissionListActivity activity = Robolectric.buildActivity(PicMissionListActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.swipe_target);
        // The adapter arrives after the network answer, so this waits for both the adapter and a
        // data size equal to the open-demand count.
        TestSupport.waitFor(() -> rv.getAdapter() != null && ((BaseQuickAdapter) rv.getAdapter()).getData().size() == count(1));
        // The tv_over tab switches the same RecyclerView to ended demands, so the adapter's data
        // is checked again against count(3).
        activity.findViewById(R.id.tv_over).performClick();
        TestSupport.waitFor(() -> ((BaseQuickAdapter) rv.getAdapter()).getData().size() == count(3));
    }

    @Test
    public void aRowOpensItsDemandAndSnapAsksForLoginThenSignsUp() {
        PicMissionListActivity activity = Robolectric.buildActivity(PicMissionListActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.swipe_target);
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count(1));
        List<DemandInfo> shown = ((BaseQuickAdapter) rv.getAdapter()).getData();
        TestSupport.tap(rv, 0, 0);
        // The detail intent must carry the demand of the tapped row, matched by id under the
        // "demand" extra.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemandDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(shown.get(0).getId(), ((DemandInfo) detail.getSerializableExtra("demand")).getId());

        // Finds the first shown row with status 1; if no shown row has that status, get throws
        // IndexOutOfBoundsException.
        int open = 0;
        while (shown.get(open).getStatus() != 1) open++;
        String id = String.valueOf(shown.get(open).getId());
        TestSupport.tap(rv, open, R.id.tv_snap);
        // With no one logged in, the snap tap shows the login dialog under the tag "000" instead
        // of sending a reply.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("000") instanceof LoginRegisterDlgFragment);

        TestSupport.setPaid(server, "1", 0, 50); // the deposit a taker must hold
        // The login happens before the second tap, so the same button now sends the reply.
        TestSupport.login("1", "张明", 0);
        TestSupport.tap(rv, open, R.id.tv_snap);
        // Exactly one reply row for this demand's id must reach the server.
        TestSupport.waitFor(() -> server.rows("demandReplies", p -> id.equals(p.get("demand_id").getAsString())).size() == 1);
        // Copied into an effectively final local so the lambda below can use it.
        int row = open;
        TestSupport.waitFor(() -> {
            // Lays the list out on each poll so the row's view holder exists and shows its updated
            // button text.
            TestSupport.layoutAll(rv);
            return "制作中".equals(((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_snap)).getText().toString());
        });
    }

    @Test
    public void publishAsksForLoginFirstThenOpensTheForm() {
        PicMissionListActivity activity = Robolectric.buildActivity(PicMissionListActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.item_release);
        TestSupport.waitFor(() -> true);
        LoginRegisterDlgFragment dlg = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginRegisterDlgFragment) dlg = (LoginRegisterDlgFragment) f;
        }
        ((EditText) dlg.getView().findViewById(R.id.et_login_name)).setText("13800000002");
        ((EditText) dlg.getView().findViewById(R.id.et_login_pwd)).setText("123456");
        dlg.getView().findViewById(R.id.bt_login).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ReleaseDemandActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.item_release);
        assertEquals(ReleaseDemandActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
