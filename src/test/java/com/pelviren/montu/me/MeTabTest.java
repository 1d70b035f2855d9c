/*
 * Robolectric tests of the personal tab of the main screen: what its header and menu show when
 * logged out and logged in, and where its rows and buttons lead. The helpers drive the UI as a
 * finger would. They tap the bottom tab by its visible title and tap menu rows by the index of
 * their title in the adapter data. tapRow and clickTab are static so the other screen tests reach
 * their activities through the same path. A backend is started before each test and stopped after
 * it.
 */
package com.pelviren.montu.me;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelviren.montu.MainActivity;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.MenuItem;
import com.pelviren.montu.more.MeFragment;
import com.pelviren.montu.more.RefillMtwCoinActivity;
import com.pelviren.montu.more.ReleasedDemandActivity;
import com.pelviren.montu.util.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private BackendServer server;
    private MainActivity activity;
    private MeFragment me;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the bottom tab whose title is given, as a finger would. */
    public static void clickTab(View tabLayout, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Every view whose text contains the title is collected; the first match is used, and an
        // empty result throws.
        tabLayout.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent().getParent()).performClick();
        // The condition is always true; the call is made for what waitFor does around its check,
        // not for the condition itself.
        TestSupport.waitFor(() -> true);
    }

    private void openMeTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickTab(activity.findViewById(R.id.tl_main), "我的");
        // The last MeFragment among the added fragments is kept; me stays null if the tab added
        // none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) me = (MeFragment) f;
        }
    }

    private RecyclerView menu() {
        return me.getView().findViewById(R.id.rv_menu);
    }

    private static List<String> rowTitles(RecyclerView menu) {
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter data rather than the views, so rows not laid out count too
        // and each index equals an adapter position.
        for (Object item : ((BaseQuickAdapter) menu.getAdapter()).getData()) {
            titles.add(((MenuItem) item).title);
        }
        return titles;
    }

    private List<String> rowTitles() {
        return rowTitles(menu());
    }

    /** Taps the row of the "me" tab of a new main screen that has the title; answers the intent it starts. */
    public static Intent tapRow(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickTab(main.findViewById(R.id.tl_main), "我的");
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        // indexOf answers the first row with the title, and that index is the position tapped.
        TestSupport.tap(menu, rowTitles(menu).indexOf(title), 0);
        // getNextStartedActivity takes the intent off the shadow's queue and answers null if the
        // tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedOutRowAsksForLoginAndOpensItsScreenAfterIt() {
        openMeTab();
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.btn_login).getVisibility());
        assertFalse(rowTitles().contains("退出登录"));

        // While logged out, tapping row 0 shows a login dialog tagged "login" instead of its
        // screen; after the login, that row's screen, ReleasedDemandActivity, is started.
        TestSupport.tap(menu(), 0, 0);
        Fragment dlg = me.getChildFragmentManager().findFragmentByTag("login");
        ((EditText) dlg.getView().findViewById(R.id.et_login_name)).setText("13800000001");
        ((EditText) dlg.getView().findViewById(R.id.et_login_pwd)).setText("123456");
        dlg.getView().findViewById(R.id.bt_login).performClick();
        // peek leaves the intent queued, so the next line can still take it and check it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(ReleasedDemandActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The header is polled until it updates; after that, the login button and the message row
        // reflect the new user.
        TestSupport.waitFor(() -> "张明".equals(text(R.id.tv_name)));
        assertEquals(View.GONE, me.getView().findViewById(R.id.btn_login).getVisibility());
        assertTrue(rowTitles().contains("消息"));
    }

    @Test
    public void loggedInHeaderShowsNameAndBalanceAndOpensRecharge() {
        // A balance of 800 is stored on the server before logging in; the header prints it as
        // 800.0.
        TestSupport.setPaid(server, "3", 2, 800);
        TestSupport.login("3", "王强", 2);
        openMeTab();
        TestSupport.waitFor(() -> "门图币: 800.0".equals(text(R.id.tv_coins)));
        me.getView().findViewById(R.id.btn_refill).performClick();
        assertEquals(RefillMtwCoinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutRowDropsTheUserAndRebuildsTheMenu() {
        TestSupport.login("1", "张明", 1);
        openMeTab();
        List<String> titles = rowTitles();
        // No wait follows the tap, so the cached user and the menu are already updated when the
        // tap returns.
        TestSupport.tap(menu(), titles.indexOf("退出登录"), 0);

        assertNull(CacheUtil.getUser(activity));
        assertFalse(rowTitles().contains("消息"));
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.btn_login).getVisibility());
    }

    private String text(int id) {
        // Reads from the fragment's view, so openMeTab must have run first.
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }
}
