/*
 * Robolectric tests of the two payment screens: buying coins at a chosen amount and upgrading the
 * VIP tier. Each test runs until the pay flow shows its toast. It then checks the last order the
 * backend recorded in its recharges list. For the upgrade, it also checks that the cached user's
 * tier is unchanged.
 */
package com.pelviren.montu.me;

import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.more.PromoteVIPActivity;
import com.pelviren.montu.more.RefillMtwCoinActivity;
import com.pelviren.montu.util.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject lastOrder() {
        List<JsonObject> orders = server.list("recharges");
        // The newest order is the last entry; an empty list throws.
        return orders.get(orders.size() - 1);
    }

    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the given text; no match throws.
        found.get(0).performClick();
    }

    @Test
    public void rechargePicksAnAmountAndOrdersItThroughAlipay() {
        TestSupport.login("2", "李芳", 0);
        RefillMtwCoinActivity activity = Robolectric.buildActivity(RefillMtwCoinActivity.class).setup().get();
        GridView amounts = activity.findViewById(R.id.gv_menu);
        // Item 4 of the amount grid is 200 as a Float, so the boxed values are compared.
        assertEquals(200f, amounts.getAdapter().getItem(4));
        // No item view is passed; position and id are both 4, the 200 entry.
        amounts.performItemClick(null, 4, 4);
        TestSupport.waitFor(() -> true);
        // The action sheet is the activity's first fragment, and its choices live in the sheet's
        // dialog window rather than the activity's.
        com.baoyz.actionsheet.ActionSheet sheet = (com.baoyz.actionsheet.ActionSheet) activity.getSupportFragmentManager().getFragments().get(0);
        clickText(sheet.getDialog().getWindow().getDecorView(), "支付宝");

        // The toast is polled; once it shows, the order is on the server and still unpaid.
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = lastOrder();
        assertEquals("2", order.get("uid").getAsString());
        assertEquals("recharge", order.get("type").getAsString());
        // A delta of 0 requires the stored money to be exactly 200.
        assertEquals(200f, order.get("money").getAsFloat(), 0);
        assertFalse(order.get("paid").getAsBoolean());
    }

    @Test
    public void vipPageShowsTheHigherTiersAndOrdersAnUpgrade() {
        TestSupport.login("3", "王强", 2);
        PromoteVIPActivity activity = Robolectric.buildActivity(PromoteVIPActivity.class).setup().get();
        // For a user at tier 2, ll_sliver is hidden and ll_vip is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_sliver).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_vip).getVisibility());
        clickText(activity.findViewById(R.id.ll_vip), "升级");

        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("vip", lastOrder().get("type").getAsString());
        // The upgrade order stores 1 in its vip field, while the cached user keeps tier 2 after
        // the pay flow ends.
        assertEquals(1, lastOrder().get("vip").getAsInt());
        assertEquals(2, CacheUtil.getUser(activity).vip);
    }
}
