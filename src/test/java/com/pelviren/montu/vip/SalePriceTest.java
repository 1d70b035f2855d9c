/*
 * Robolectric tests for the sale-price list and an album's detail, each test with a fresh local
 * backend. Expected list contents are worked out from the backend's albums JSON, taking the
 * entries that have a bargain_price in stored order, and compared with the adapter's data. Adding
 * to the cart is checked by scanning the backend's carts array for the user and album ids.
 * openDetail builds the list directly rather than through the home tile and follows the intent
 * started by a row tap.
 */
package com.pelviren.montu.vip;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelviren.montu.MainActivity;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.SaleAlbumListData;
import com.pelviren.montu.home.EmptyActivity;
import com.pelviren.montu.home.sale.SalePriceDetailActivity;
import com.pelviren.montu.home.sale.SalePriceListActivity;
import com.pelviren.montu.home.scale.AlbumScaleActivity;
import com.pelviren.montu.util.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sale-price area: the paged list from its home tile and an album's detail. */
@RunWith(RobolectricTestRunner.class)
public class SalePriceTest {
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
     * Ids of albums that carry a bargain_price, in data order, which is the order the list is
     * expected to show.
     */
    private List<String> saleIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("albums")) {
            if (e.getAsJsonObject().has("bargain_price")) ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private static List<String> shownIds(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        // Each adapter item is cast to Album and its id turned into a string, so it compares with
        // the JSON ids.
        for (Object o : ((BaseQuickAdapter) rv.getAdapter()).getData()) ids.add(String.valueOf(((SaleAlbumListData.Album) o).getId()));
        return ids;
    }

    @Test
    public void saleTileListsTheDiscountedAlbumsTwentyAPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tapHomeTile(main, "特价专区");
        Intent intent = shadowOf(main).getNextStartedActivity();
        SalePriceListActivity list = Robolectric.buildActivity(SalePriceListActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_album_covers);
        TestSupport.waitFor(() -> rv.getAdapter() != null);
        List<String> all = saleIds();
        // More than 20 are needed for a second page to exist.
        assertTrue(all.size() > 20);
        // The first page is exactly the first 20 sale albums.
        assertEquals(all.subList(0, 20), shownIds(rv));
        TestSupport.layoutAll(rv);
        // The first row shows its bargain price with two decimals and the currency suffix.
        assertEquals("特价：12.00 门图币", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_sale_price)).getText().toString());

        // showing the end of the list loads the next page, the last one
        TestSupport.waitFor(() -> shownIds(rv).size() > 20);
        // After the second page the list holds every sale album in order, so that page was the
        // last.
        assertEquals(all, shownIds(rv));
    }

    private SalePriceDetailActivity openDetail(int position) {
        SalePriceListActivity list = Robolectric.buildActivity(SalePriceListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_album_covers);
        TestSupport.waitFor(() -> rv.getAdapter() != null);
        // The row tap starts the detail with the album in its intent, which is used to build the
        // detail as in the app.
        TestSupport.tap(rv, position, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(SalePriceDetailActivity.class, intent).setup().get();
    }

    /**
     * True when any cart entry has both this uid and this pid, compared as strings.
     */
    private boolean inCart(String uid, String pid) {
        for (JsonElement e : server.data.getAsJsonArray("carts")) {
            JsonObject c = e.getAsJsonObject();
            if (uid.equals(c.get("uid").getAsString()) && pid.equals(c.get("pid").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void anAlbumsDetailZoomsConsultsAndAddsItToTheCart() {
        SalePriceDetailActivity detail = openDetail(0);
        // The detail receives the album under key_material_share_info, and it must be the first
        // sale album.
        SaleAlbumListData.Album album = (SaleAlbumListData.Album) detail.getIntent().getSerializableExtra("key_material_share_info");
        assertEquals(saleIds().get(0), String.valueOf(album.getId()));
        assertEquals(album.getName(), detail.getSupportActionBar().getTitle().toString());
        RecyclerView infos = detail.findViewById(R.id.rv_infos);
        TestSupport.layoutAll(infos);
        // The third info row shows the inventory with 件 appended.
        assertEquals(album.getInventory() + "件", ((TextView) infos.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_content)).getText().toString());

        detail.findViewById(R.id.btn_buy).performClick();
        assertEquals(AlbumScaleActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        ((MenuItemImpl) toolbar.getMenu().getItem(0)).invoke();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + detail.getString(R.string.consult_qq),
                shadowOf(detail).getNextStartedActivity().getDataString());

        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after a looper turn
        detail.findViewById(R.id.tv_add_to_shop_car).performClick();
        // While logged out, the add shows the to_login toast.
        assertEquals(detail.getString(R.string.to_login), ShadowToast.getTextOfLatestToast());

        TestSupport.login("1", "张明", 1);
        // The looper turn lets ButterKnife accept this second click.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.tv_add_to_shop_car).performClick();
        TestSupport.waitFor(() -> detail.getString(R.string.add_cart_success).equals(ShadowToast.getTextOfLatestToast()));
        // The backend stored a cart entry for user 1 and this album.
        assertTrue(inCart("1", String.valueOf(album.getId())));

        detail.findViewById(R.id.iv_shop_car).performClick();
        assertEquals(EmptyActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSoldOutAlbumIsNotAddedToTheCart() {
        TestSupport.login("1", "张明", 1);
        // Counts the sale albums before the first one with inventory 0; since the list shows sale
        // albums in data order, the count is that album's list position.
        int soldOut = 0; // the list position of the first sale album out of stock
        for (JsonElement e : server.data.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("bargain_price")) continue;
            if (a.get("inventory").getAsInt() == 0) break;
            soldOut++;
        }
        SalePriceDetailActivity detail = openDetail(soldOut);
        detail.findViewById(R.id.tv_add_to_shop_car).performClick();
        // The idle lets the toast be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.the_product_is_sell_out), ShadowToast.getTextOfLatestToast());
        // The carts array stays empty.
        assertEquals(0, server.data.getAsJsonArray("carts").size());
    }
}
