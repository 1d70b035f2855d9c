/*
 * Robolectric tests for the demand hall tab of MainActivity, run against a backend started in
 * setUp and stopped in tearDown. openHall builds MainActivity, switches to the hall tab and calls
 * findHall. findHall locates the DDDemandFragment and its list and waits until the adapter holds
 * rows; rows and openRowNotOwnedBy then read that adapter's data. Tests tap rows or their grab
 * view, rebuild the fragment's view or cycle the activity's lifecycle. They check intents,
 * dialogs, tab labels and backend rows.
 */
package com.pelviren.montu.demand;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelviren.montu.MainActivity;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.function.DDDemandFragment;
import com.pelviren.montu.function.DemandDetailActivity;
import com.pelviren.montu.me.MeTabTest;
import com.pelviren.montu.msg.ShowCommentMsg;
import com.pelviren.montu.view.LoginRegisterDlgFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemandHallTest {
    private BackendServer server;
    private MainActivity activity;
    private DDDemandFragment hall;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the controller so that a test can drive the activity's lifecycle afterwards.
     */
    private ActivityController<MainActivity> openHall() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MeTabTest.clickTab(activity.findViewById(R.id.tl_main), "需求大厅");
        findHall();
        return controller;
    }

    /**
     * Keeps the last DDDemandFragment in the manager, then waits for an adapter and at least one
     * row. It must run again whenever the fragment's view is rebuilt, because rv points into the
     * old view.
     */
    private void findHall() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DDDemandFragment) hall = (DDDemandFragment) f;
        }
        rv = hall.getView().findViewById(R.id.swipe_target);
        TestSupport.waitFor(() -> rv.getAdapter() != null && rows().size() > 0);
    }

    private List<DemandInfo> rows() {
        return ((BaseQuickAdapter) rv.getAdapter()).getData();
    }

    /** Position of the first open demand in the list that uid did not publish. */
    private int openRowNotOwnedBy(int uid) {
        // Status 1 marks an open demand. When logged out, the test passes -1, which excludes only
        // rows whose uid is -1.
        for (int i = 0; i < rows().size(); i++) {
            if (rows().get(i).getStatus() == 1 && rows().get(i).getUid() != uid) return i;
        }
        throw new AssertionError("no open demand");
    }

    @Test
    public void hallTabListsOpenDemandsWithTheTabCounts() {
        openHall();
        // Counts stored demands with status 1 or 2. The list shows at most 10 of them while the
        // all tab's label carries the full count; for example, 14 such demands give 10 rows and a
        // label of 14.
        int open = 0;
        for (JsonObject d : server.list("demands")) {
            int st = d.get("status").getAsInt();
            if (st == 1 || st == 2) open++;
        }
        assertEquals(Math.min(10, open), rows().size());
        assertTrue(hasText(hall.getView().findViewById(R.id.tl_album_types), "全部(" + open + ")"));
    }

    private static boolean hasText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void hallWithANewViewOrBackFromTheBackgroundKeepsItsTabsListAndEvents() {
        ActivityController<MainActivity> controller = openHall();
        // its view made again, as a pager does
        activity.getSupportFragmentManager().beginTransaction().detach(hall).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(hall).commitNow();
        // After the detach and attach, the tab with that label must appear exactly once, not
        // duplicated by the rebuilt view.
        findHall();
        java.util.ArrayList<View> tabs = new java.util.ArrayList<>();
        hall.getView().findViewById(R.id.tl_album_types).findViewsWithText(tabs, "我的发布", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tabs.size());

        // Runs a full trip to the background and back; the hall must still receive EventBus events
        // afterwards. A ShowCommentMsg then brings up the login dialog under tag 000, since no one
        // is logged in.
        controller.pause().stop().restart().start().resume();
        EventBus.getDefault().post(new ShowCommentMsg(rows().get(0)));
        TestSupport.waitFor(() -> true);
        assertTrue(hall.getChildFragmentManager().findFragmentByTag("000") instanceof LoginRegisterDlgFragment);
    }

    @Test
    public void goButtonUnderTheMarqueeSwitchesToTheHall() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the go button to exist; clicking it must leave the hall fragment shown, not
        // hidden.
        TestSupport.waitFor(() -> activity.findViewById(R.id.btn_go) != null);
        activity.findViewById(R.id.btn_go).performClick();
        TestSupport.waitFor(() -> true);
        findHall();
        assertFalse(hall.isHidden());
    }

    @Test
    public void rowOpensTheDemandDetail() {
        openHall();
        // Tapping row 0 starts DemandDetailActivity with that row's DemandInfo as the demand
        // extra.
        TestSupport.tap(rv, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemandDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rows().get(0).getId(), ((DemandInfo) next.getSerializableExtra("demand")).getId());
    }

    @Test
    public void grabWhenLoggedOutAsksForLogin() {
        openHall();
        // While logged out, the grab view of an open row shows the login dialog in the hall's
        // child fragment manager.
        TestSupport.tap(rv, openRowNotOwnedBy(-1), R.id.tv_snap);
        assertTrue(hall.getChildFragmentManager().findFragmentByTag("000") instanceof LoginRegisterDlgFragment);
    }

    @Test
    public void grabConfirmedSignsUpAndListsItUnderMySubmissions() {
        TestSupport.setPaid(server, "2", 0, 50); // the deposit a taker must hold
        TestSupport.login("2", "李芳", 0);
        openHall();
        int position = openRowNotOwnedBy(2);
        // The id is saved before the tap so that the backend reply can be matched to this demand.
        final int id = rows().get(position).getId();
        TestSupport.tap(rv, position, R.id.tv_snap);
        // The confirmation is the latest dialog. Its positive button signs up, which must leave
        // exactly one reply by uid 2 for that demand.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("接单成功"));
        assertEquals(1, server.rows("demandReplies", r -> r.get("uid").getAsString().equals("2") && r.get("demand_id").getAsInt() == id).size());
        // The submissions tab label must come to show the count of all replies by uid 2, so the
        // test waits for the label to update after the response.
        final int mine = server.rows("demandReplies", r -> r.get("uid").getAsString().equals("2")).size();
        TestSupport.waitFor(() -> hasText(hall.getView(), "我的投稿(" + mine + ")"));
    }
}
