/*
 * Opens album detail screens from a cover list and checks what they show and what their buttons
 * store in the backend. It covers titles while swiping covers, cart rows, the grid cart sheet,
 * package purchases and the zoom viewer. Results are read back from server.data through rows,
 * usually by counting a user's carts rows before and after an action. Users are logged in with
 * TestSupport.login, and where coins are spent, TestSupport.setPaid first gives the user a
 * balance.
 */
package com.pelviren.montu.album;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.AlbumInfoMultiItem;
import com.pelviren.montu.entity.AlbumItem;
import com.pelviren.montu.home.album.AlbumCoverListActivity;
import com.pelviren.montu.home.album.PackageAlbumDetailActivity;
import com.pelviren.montu.home.album.SingleAlbumDetailActivity;
import com.pelviren.montu.home.scale.AlbumScaleActivity;
import com.pelviren.montu.home.scale.AlbumThumbBottomSheetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailTest extends AlbumScreens {
    /**
     * Counts the backend's cart rows for the user.
     */
    private int carts(String uid) {
        return rows("carts", "uid", uid).size();
    }

    @Test
    public void singleDetailSwipesCoversAndAddsToTheCart() {
        AlbumCoverListActivity list = openList("2", "products");
        SingleAlbumDetailActivity detail = openDetail(list, 1, SingleAlbumDetailActivity.class);
        List<JsonObject> served = rows("albums", "cid", "2");
        // The cover tapped at position 1 must carry the title of library 2's second album, so the
        // list order follows the data order.
        assertEquals(str(served.get(1), "name"), detail.getSupportActionBar().getTitle());
        ((ViewPager) detail.findViewById(R.id.vp_album_covers)).setCurrentItem(2);
        JsonObject third = served.get(2);
        // Swiping to page 2 retitles the screen with the third album.
        assertEquals(str(third, "name"), detail.getSupportActionBar().getTitle());

        // The count is taken first, so the logged-out click can be shown to store nothing.
        int before = carts("2");
        detail.findViewById(R.id.tv_add_to_shop_car).performClick(); // logged out
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, carts("2"));

        TestSupport.login("2", "13800000002", 0);
        detail.findViewById(R.id.tv_add_to_shop_car).performClick();
        // Once logged in, the same button adds exactly one row, and that row's pid is the album
        // currently shown.
        TestSupport.waitFor(() -> carts("2") == before + 1);
        List<JsonObject> rows = rows("carts", "uid", "2");
        assertEquals(str(third, "id"), str(rows.get(rows.size() - 1), "pid"));

        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        ((MenuItemImpl) toolbar.getMenu().getItem(0)).invoke(); // 分享 offers the album's name
        assertEquals(str(third, "name"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void gridDetailAddsTheChosenBarsAndColoursToTheCart() {
        // Library 1's covers open a cart sheet for choosing bars and colours instead of adding
        // directly.
        AlbumCoverListActivity list = openList("1", "products");
        SingleAlbumDetailActivity detail = openDetail(list, 0, SingleAlbumDetailActivity.class);
        TestSupport.login("1", "13800000001", 1);
        detail.findViewById(R.id.tv_add_to_shop_car).performClick();
        TestSupport.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("CartBottomSheetFragment") != null);
        Fragment sheet = detail.getSupportFragmentManager().findFragmentByTag("CartBottomSheetFragment");
        TestSupport.waitFor(() -> sheet.getView() != null);
        RecyclerView rv = sheet.getView().findViewById(R.id.rv_bars_colors);
        TestSupport.tap(rv, 1, 0); // first bar style, after its header
        // Row 0 is the bar header, rows 1 to n are the n bars, row n + 1 is the colour header, and
        // the first colour is at n + 2.
        int colours = rows("grids", null, null).size() + 2; // after the colour header
        TestSupport.tap(rv, colours, 0);
        TestSupport.tap(rv, colours + 1, 0);
        // With the backend's data, one bar and two colours cost 20.0.
        assertEquals("20.0门图币", ((TextView) sheet.getView().findViewById(R.id.tv_price)).getText().toString());
        sheet.getView().findViewById(R.id.btn_add_grid_to_cart).performClick();
        TestSupport.waitFor(() -> carts("1") == 1);
        JsonObject row = rows("carts", "uid", "1").get(0);
        assertEquals("1", str(row, "gridId"));
        // The two chosen colour ids are stored comma-joined in one row.
        assertEquals(2, str(row, "colorIds").split(",").length);
        assertEquals("20.0", str(row, "price"));
    }

    /** Opens the grid cart sheet of the detail's cover and picks its first bar style and colour. */
    private DialogFragment openCartSheet(SingleAlbumDetailActivity detail) {
        detail.findViewById(R.id.tv_add_to_shop_car).performClick();
        // The sheet is added by the fragment manager and its view is created later, so the test
        // waits for both.
        TestSupport.waitFor(() -> {
            Fragment f = detail.getSupportFragmentManager().findFragmentByTag("CartBottomSheetFragment");
            return f != null && f.getView() != null;
        });
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("CartBottomSheetFragment");
        RecyclerView rv = sheet.getView().findViewById(R.id.rv_bars_colors);
        TestSupport.tap(rv, 1, 0);
        // Same positions as in the grid test: the first bar style and the first colour.
        TestSupport.tap(rv, rows("grids", null, null).size() + 2, 0);
        return sheet;
    }

    @Test
    public void gridCartSheetOutlivesItsAnswerAndShowsAFailedOne() throws Exception {
        SingleAlbumDetailActivity detail = openDetail(openList("1", "products"), 0, SingleAlbumDetailActivity.class);
        TestSupport.login("1", "13800000001", 1);
        // closed before the answer comes: the answer has no screen to show on
        DialogFragment sheet = openCartSheet(detail);
        sheet.getView().findViewById(R.id.btn_add_grid_to_cart).performClick();
        // Polls for up to 500 × 20 ms, 10 seconds, until the row is stored.
        for (int i = 0; i < 500 && carts("1") == 0; i++) {
            Thread.sleep(20); // stored; the answer is on its way, the main looper not yet run
        }
        // The sheet is dismissed before the main looper has handled the answer.
        sheet.dismiss();
        detail.getSupportFragmentManager().executePendingTransactions();
        Thread.sleep(300);
        // The sleep lets the answer arrive, and idle runs it against the dismissed sheet; exactly
        // one row must remain.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, carts("1"));

        // a server error keeps the sheet open with the failure text
        server.route("mobileAddToCart", r -> { throw new Exception(); });
        DialogFragment second = openCartSheet(detail);
        second.getView().findViewById(R.id.btn_add_grid_to_cart).performClick();
        TestSupport.waitFor(() -> detail.getString(R.string.buy_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The failure toast shows while the sheet stays added.
        assertTrue(second.isAdded());
    }

    /** Opens the first album of library 2's tab 1 (打包出售) or 3 (现书出售) from its cover list. */
    private PackageAlbumDetailActivity openPackage(int tab) {
        // Tab 1 lists the type "albums"; any other tab number lists "albums1".
        AlbumCoverListActivity list = openList("2", tab == 1 ? "albums" : "albums1");
        return openDetail(list, 0, PackageAlbumDetailActivity.class);
    }

    /** Taps the 画册详情 row and returns the zoom viewer it opens. */
    private Intent showAllAlbums(PackageAlbumDetailActivity detail) {
        RecyclerView rv = detail.findViewById(R.id.rv_infos);
        // Lays out every row so each one has a view holder that can be clicked.
        TestSupport.layoutAll(rv);
        List<AlbumInfoMultiItem> rows = ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).itemType == AlbumInfoMultiItem.TEXT_WITH_PIC) rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // The click starts the viewer, which may happen on a later looper pass.
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void packageDetailShowsItsAlbumsAndIsBought() {
        PackageAlbumDetailActivity detail = openPackage(1);
        // The first package of type "albums" is the cover opened at position 0.
        JsonObject pkg = rows("albums", "type", "albums").get(0);
        assertEquals(str(pkg, "name"), detail.getSupportActionBar().getTitle());
        Intent scale = showAllAlbums(detail);
        List<String> names = new ArrayList<>();
        for (AlbumItem item : (ArrayList<AlbumItem>) scale.getSerializableExtra("albumItems")) names.add(item.title);
        List<String> expected = new ArrayList<>();
        // The expected albums are those whose aid is the package's id, excluding the package
        // itself, in data order.
        for (JsonObject a : rows("albums", "aid", str(pkg, "id"))) {
            if (!a.equals(pkg)) expected.add(str(a, "name"));
        }
        assertEquals(expected, names);

        // This is the live row in server.data, so its money field shows the purchase once the
        // request has run.
        JsonObject user = rows("users", "uid", "1").get(0);
        TestSupport.setPaid(server, "1", 1, 500);
        TestSupport.login("1", "13800000001", 1);
        detail.findViewById(R.id.btn_buy_package).performClick();
        TestSupport.waitFor(() -> !rows("buys", "uid", "1").isEmpty());
        // For example, with a vip_price of 100 the balance must fall from 500 to 400, within 0.01
        // for float rounding.
        assertEquals(500 - Float.parseFloat(str(pkg, "vip_price")), user.get("money").getAsFloat(), 0.01);
        TestSupport.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRealBookGoesToTheCart() {
        PackageAlbumDetailActivity detail = openPackage(3);
        // The tab-3 album's detail shows a cart icon.
        assertNotNull(detail.findViewById(R.id.iv_shop_car));
        TestSupport.login("2", "13800000002", 0);
        detail.findViewById(R.id.tv_add_to_shop_car).performClick();
        TextView cartCount = detail.findViewById(R.id.tv_buy_num);
        TestSupport.waitFor(() -> "1".equals(cartCount.getText().toString())); // the cached count
        assertEquals(1, carts("2"));
    }

    @Test
    public void zoomViewerPagesThroughThePackageWithItsThumbnails() {
        Intent intent = showAllAlbums(openPackage(1));
        ActivityController<AlbumScaleActivity> controller = Robolectric.buildActivity(AlbumScaleActivity.class, intent).setup();
        AlbumScaleActivity scale = controller.get();
        // The title reads as position over total, so a package of two albums starts at 1/2.
        assertEquals("1/2", scale.getTitle().toString());
        Fragment sheet = scale.getSupportFragmentManager().findFragmentByTag("AlbumThumbBottomSheetFragment");
        TestSupport.waitFor(() -> sheet.getView() != null);
        TestSupport.tap((RecyclerView) sheet.getView().findViewById(R.id.rv_thumbs), 1, 0);
        // Tapping thumbnail 1 moves the pager to item 1 and retitles the screen 2/2.
        assertEquals(1, ((ViewPager) scale.findViewById(R.id.vp_album_items)).getCurrentItem());
        assertEquals("2/2", scale.getTitle().toString());

        controller.recreate(); // a rotation: the sheet is restored, not shown twice
        // Runs the queued restore work before the fragments are counted.
        shadowOf(Looper.getMainLooper()).idle();
        int sheets = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AlbumThumbBottomSheetFragment) sheets++;
        }
        assertEquals(1, sheets);
    }
}
