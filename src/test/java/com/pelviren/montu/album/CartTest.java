/*
 * Tests the cart screen: items are put in through CartService directly, then the cart is opened
 * from a detail screen's cart icon, and its delete and pay buttons are driven. openCart logs the
 * user in with the vip level from the backend's users row and waits until the adapter holds one
 * item per added pid. Assertions compare the adapter, the carts and buys rows in server.data, and
 * the cart count that CacheUtil keeps.
 */
package com.pelviren.montu.album;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.api.CartService;
import com.pelviren.montu.home.EmptyActivity;
import com.pelviren.montu.home.album.SingleAlbumDetailActivity;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.RetrofitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends AlbumScreens {
    /** Logs in, puts the albums in the user's cart, and opens the cart from an album's cart button. */
    private RecyclerView openCart(String uid, String... pids) throws Exception {
        // The phone is built from the uid, for example 13800000001 for uid 1; parseInt fails if
        // the user row has no vip value.
        TestSupport.login(uid, "1380000000" + uid, Integer.parseInt(str(rows("users", "uid", uid).get(0), "vip")));
        for (String pid : pids) {
            // execute() runs the call synchronously, so the rows exist before the cart screen
            // loads.
            RetrofitUtil.getRetrofit().create(CartService.class).addSingleAlbumToCart(uid, pid).execute();
        }
        SingleAlbumDetailActivity detail = openDetail(openList("2", "products"), 0, SingleAlbumDetailActivity.class);
        detail.findViewById(R.id.iv_shop_car).performClick();
        final EmptyActivity cart = Robolectric.buildActivity(EmptyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> cart.findViewById(R.id.rv_cart_items) != null);
        final RecyclerView rv = cart.findViewById(R.id.rv_cart_items);
        // adapterCount is -1 until the adapter is set, so the wait ends only once the full list is
        // shown.
        TestSupport.waitFor(() -> adapterCount(rv) == pids.length);
        return rv;
    }

    private int carts(String uid) {
        return rows("carts", "uid", uid).size();
    }

    @Test
    public void cartRemovesAndPaysForTheChosenItems() throws Exception {
        TestSupport.setPaid(server, "1", 1, 500);
        final RecyclerView rv = openCart("1", "101", "102", "203");
        assertEquals(3, CacheUtil.getCartNum().intValue());
        TestSupport.tap(rv, 0, 0);
        // Row 0 is selected, so the delete button removes item 101 and leaves 102 first.
        rv.getRootView().findViewById(R.id.btn_delete).performClick();
        TestSupport.waitFor(() -> adapterCount(rv) == 2);
        assertEquals("102", str(rows("carts", "uid", "1").get(0), "pid"));

        TestSupport.tap(rv, 0, 0);
        TestSupport.tap(rv, 1, 0);
        // Both remaining rows are now selected, and the total line reflects that.
        assertTrue(((TextView) rv.getRootView().findViewById(R.id.tv_total_price)).getText().toString().startsWith("已选2件"));
        rv.getRootView().findViewById(R.id.btn_pay).performClick();
        // Paying empties the cart and stores a single buys row for the two items.
        TestSupport.waitFor(() -> adapterCount(rv) == 0);
        assertEquals(0, carts("1"));
        assertEquals(1, rows("buys", "uid", "1").size());
        // The cached cart count follows the cart back down to 0.
        assertEquals(0, CacheUtil.getCartNum().intValue());
    }

    @Test
    public void payingNeedsAChoiceAndEnoughCoins() throws Exception {
        RecyclerView rv = openCart("2", "203"); // 120 coins, the user has none
        // With nothing selected, the toast appears at once with no request.
        rv.getRootView().findViewById(R.id.btn_pay).performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        TestSupport.tap(rv, 0, 0);
        rv.getRootView().findViewById(R.id.btn_pay).performClick();
        // String.valueOf turns a missing toast into the text "null", so the wait keeps polling.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("余额不足"));
        // The refused payment leaves the cart row in place.
        assertEquals(1, carts("2"));
    }
}
