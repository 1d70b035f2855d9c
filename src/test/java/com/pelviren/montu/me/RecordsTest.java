/*
 * Robolectric tests of a logged-in user's history screens: downloads grouped by date with an
 * import action, and a two-page records screen of purchases and recharges. Each test puts records
 * straight into the backend's arrays, opens a screen, then polls the lists until the loaded data
 * shows. The records screen is opened both from the personal tab's menu row and from the coin
 * screen's menu item, and each of these starts it on a different page.
 */
package com.pelviren.montu.me;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.DownloadRecordSection;
import com.pelviren.montu.more.DownloadActivity;
import com.pelviren.montu.more.RefillMtwCoinActivity;
import com.pelviren.montu.more.RefillRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static backend.BackendServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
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
    public void downloadHistoryByDateImportsIntoKshow() {
        // bought items: paid state that test code alone sets
        server.arr("downloads").add(obj("uid", "1", "date", "2024-06-18", "aid", "201"));
        // The first date has two records, one with aid and one with pid; the second date has one
        // with pid.
        server.arr("downloads").add(obj("uid", "1", "date", "2024-06-18", "pid", "101"));
        server.arr("downloads").add(obj("uid", "1", "date", "2024-06-12", "pid", "109"));
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, MeTabTest.tapRow("下载记录")).setup().get();
        RecyclerView rv = activity.findViewById(R.id.swipe_target);
        // Five rows: one header per date plus one row per record, 2 + 3.
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5);
        List<DownloadRecordSection> rows = ((BaseQuickAdapter) rv.getAdapter()).getData();
        assertEquals("2024-06-18", rows.get(0).header);
        // Row 1 is the aid record under the first header, and row 3 is the second date's header,
        // after rows 1 and 2.
        assertTrue(rows.get(1).isAlbum);
        assertEquals("2024-06-12", rows.get(3).header);

        TestSupport.layoutAll(rv);
        // The import button on row 1 acts on the aid record.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_import_into_kshow).performClick();
        TestSupport.waitFor(() -> "导入K秀成功".equals(ShadowToast.getTextOfLatestToast()));
        // The newest import on the server holds that record's aid, 201.
        assertEquals("201", server.list("imports").get(server.list("imports").size() - 1).get("aid").getAsString());
    }

    @Test
    public void recordsOpenOnTheGivenPageAndListPurchasesAndRecharges() {
        // One purchase record for page 0, and two paid recharge records, of types recharge and
        // vip, for page 1.
        server.arr("buys").add(obj("id", "900", "uid", "1", "pay_type", "门图币", "date", "2024-06-20 10:00:00",
                "note", "购买衣柜移门欧式打包系列", "type", 2, "money", 30));
        for (String type : new String[]{"recharge", "vip"}) {
            server.arr("recharges").add(obj("out_trade_no", type, "uid", "1", "type", type, "money", 100, "subject", type,
                    "paid", true, "created_time", "2024-06-01 10:30:00"));
        }
        RefillRecordActivity records = Robolectric.buildActivity(RefillRecordActivity.class, MeTabTest.tapRow("收支记录")).setup().get();
        ViewPager pages = records.findViewById(R.id.vp_fragments);
        // Opened from the menu row, the pager starts on page 0.
        assertEquals(0, pages.getCurrentItem());
        TestSupport.waitFor(() -> list(pages, 0) != null && list(pages, 0).getCount() == 1);
        // the page's view made again, as when the pager comes back to it
        android.support.v4.app.Fragment buys = ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        // commitNow applies each transaction at once, so the view is destroyed and made again
        // before the next wait.
        records.getSupportFragmentManager().beginTransaction().detach(buys).commitNow();
        records.getSupportFragmentManager().beginTransaction().attach(buys).commitNow();
        // The remade view must load its list again, still with the single purchase.
        TestSupport.waitFor(() -> list(pages, 0).getCount() == 1);

        RefillMtwCoinActivity refill = Robolectric.buildActivity(RefillMtwCoinActivity.class).setup().get();
        // The coin screen's record menu item starts the records screen with an intent that opens
        // page 1.
        shadowOf(refill).clickMenuItem(R.id.item_record);
        Intent intent = shadowOf(refill).getNextStartedActivity();
        RefillRecordActivity recharges = Robolectric.buildActivity(RefillRecordActivity.class, intent).setup().get();
        ViewPager rechargePages = recharges.findViewById(R.id.vp_fragments);
        assertEquals(1, rechargePages.getCurrentItem());
        // The radio group follows the page, with rb_refill checked.
        assertEquals(R.id.rb_refill, ((RadioGroup) recharges.findViewById(R.id.rg)).getCheckedRadioButtonId());
        // Both recharge records, of type recharge and type vip, are listed on page 1.
        TestSupport.waitFor(() -> list(rechargePages, 1) != null && list(rechargePages, 1).getCount() == 2);
    }

    /** The list of the records page at the position, once its view exists. */
    private static ListView list(ViewPager pages, int position) {
        // Relies on getItem answering the fragment the pager holds; null comes back until that
        // fragment has a view, so callers keep polling.
        android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(position);
        return page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.swipe_target);
    }
}
