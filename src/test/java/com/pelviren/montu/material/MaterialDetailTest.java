/*
 * Tests of the supplier list's drop-down filters and paging, a supplier's detail screen, and a
 * material-share album's detail, all against a backend started per test. Local helpers find the
 * first view of a type depth-first, click AdapterView items, tap the ClickableSpans inside info
 * rows, and read a row as "title:content". The tests reuse MaterialHubTest's static helpers to
 * open screens from home tiles, wait for grids to settle, and let answers arrive without running
 * the main looper. Because of that, the order of route changes, waits and looper idles decides
 * which answers a screen gets to see.
 */
package com.pelviren.montu.material;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.AlbumItem;
import com.pelviren.montu.home.EmptyActivity;
import com.pelviren.montu.home.brand.Html5Activity;
import com.pelviren.montu.home.material.MaterialDetailActivity;
import com.pelviren.montu.home.material.MaterialListActivity2;
import com.pelviren.montu.home.material.MaterialMainActivity;
import com.pelviren.montu.home.scale.AlbumScaleActivity;
import com.pelviren.montu.home.share.MaterialShareDetailActivity;
import com.pelviren.montu.home.share.MaterialShareListActivity;
import com.yyydjk.library.DropDownMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;
import backend.MaterialEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The supplier list with drop-down filters, a supplier's detail, the material-share list and a
 * material-share album's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialDetailTest {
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
     * Depth-first, in child order: returns root itself if it matches, otherwise the first match
     * among its children, or null if none. A view that is not a ViewGroup is checked by itself,
     * because the loop condition stops at once.
     */
    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void pick(AdapterView<?> list, int position) {
        // performItemClick needs a row view, so one is built from the adapter; the position is
        // also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps the n-th link of an info row (rows built with ClickableSpans). */
    private static void clickLink(RecyclerView infos, int row, int n) {
        // Lays the list out so the row's view holder exists; n counts spans in text order, and an
        // n beyond the number of links throws.
        TestSupport.layoutAll(infos);
        TextView tv = infos.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_content);
        ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class)[n].onClick(tv);
    }

    private static String row(RecyclerView infos, int row) {
        TestSupport.layoutAll(infos);
        View item = infos.findViewHolderForAdapterPosition(row).itemView;
        // For example "主营:断桥铝型材、中空门型材" for the title 主营 and its content.
        return ((TextView) item.findViewById(R.id.tv_title)).getText() + ":" + ((TextView) item.findViewById(R.id.tv_content)).getText();
    }

    @Test
    public void dropDownFiltersNarrowTheSuppliers() throws Exception {
        // Opened through the home tile; the first grid must list every supplier the backend holds.
        MaterialListActivity2 list = (MaterialListActivity2) MaterialHubTest.openFromHomeTile("原材料商");
        View root = list.getWindow().getDecorView();
        assertEquals(server.data.getAsJsonArray("suppliers").size(), MaterialHubTest.waitForGrid(root).getData().size());

        // The first GridView in the tree is the label grid, and it starts loading its labels on
        // open.
        GridView labels = find(root, GridView.class);
        TestSupport.waitFor(() -> labels.getAdapter().getCount() > 1);
        // The first child of the DropDownMenu holds the tabs, and its first tab is the industry
        // filter.
        TextView industryTab = (TextView) ((ViewGroup) find(root, DropDownMenu.class).getChildAt(0)).getChildAt(0);
        industryTab.performClick();
        // Item 1 of the first ListView is 衣柜移门; the tab takes that text, and the grid narrows to
        // suppliers with cid 2.
        pick(find(root, ListView.class), 1);
        assertEquals("衣柜移门", industryTab.getText().toString());
        assertEquals(MaterialHubTest.ids(server, "suppliers", "cid", "2"),
                MaterialHubTest.shownSupplierIds(MaterialHubTest.waitForGrid(root)));

        // The labels reload for the chosen industry: three entries, with "铝型材" at index 2.
        TestSupport.waitFor(() -> labels.getAdapter().getCount() == 3);
        assertEquals("铝型材", labels.getAdapter().getItem(2));
        ((ViewGroup) industryTab.getParent()).getChildAt(1).performClick();
        pick(labels, 2);
        assertEquals(Arrays.asList("604"), MaterialHubTest.shownSupplierIds(MaterialHubTest.waitForGrid(root)));

        TestSupport.tap((RecyclerView) root.findViewById(R.id.rv_album_covers), 0, 0);
        // Tapping the first cover passes that supplier's id to the next screen.
        assertEquals("604", shadowOf(list).getNextStartedActivity().getStringExtra("key_material_info_id"));
    }

    @Test
    public void supplierListAsksAFailedPageAgainAndDropsALateAnswer() throws Exception {
        MaterialListActivity2 list = (MaterialListActivity2) MaterialHubTest.openFromHomeTile("原材料商");
        View root = list.getWindow().getDecorView();
        MaterialHubTest.waitForGrid(root);
        ListView industries = find(root, ListView.class);
        // Picking item 0 reloads page 1; page 2 then fails, and the footer asks for it again, so
        // the page is requested as ["2", "2"].
        assertEquals(Arrays.asList("2", "2"), MaterialHubTest.failThenEmptyPage(server, root, "mobileMagazines",
                BackendServer.ok("没有了"), () -> pick(industries, 0)));

        // Registers the backend's material endpoints again on the server, so later requests no
        // longer hit the empty-page route that failThenEmptyPage installed.
        MaterialEndpoints.register(server);
        pick(industries, 2);
        // The answer for industry 2 arrives but is not handled before item 1 is picked, so the
        // grid must end up with the cid 2 suppliers and not the late answer.
        MaterialHubTest.awaitAnswersUnrun();
        pick(industries, 1);
        assertEquals(MaterialHubTest.ids(server, "suppliers", "cid", "2"),
                MaterialHubTest.shownSupplierIds(MaterialHubTest.waitForGrid(root)));
    }

    @Test
    public void supplierDetailOutlivesAnErrorAnswerAndAnEarlyExit() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialDetailActivity.class);
        intent.putExtra("key_material_info_id", "601");
        // Every detail request fails; after the answer arrives and the looper runs, the info list
        // must still have no adapter.
        server.route("mobileMagazine", r -> {
            throw new Exception();
        });
        MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, intent).setup().get();
        MaterialHubTest.awaitAnswersUnrun();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) detail.findViewById(R.id.rv_infos)).getAdapter());

        // the answer comes after the user has left the screen
        CountDownLatch hold = new CountDownLatch(1);
        // This route blocks on the latch, so the answer is held until the screen has been
        // destroyed.
        server.route("mobileMagazine", r -> {
            hold.await();
            return BackendServer.ok("content", BackendServer.obj("magazine", server.find("suppliers", "id", "601")));
        });
        // Runs the activity through its whole lifecycle to destroy while the request is still in
        // flight.
        Robolectric.buildActivity(MaterialDetailActivity.class, intent).setup().pause().stop().destroy();
        hold.countDown();
        MaterialHubTest.awaitAnswersUnrun();
        // Runs the held answer on the main looper after destroy; the test has no assertion and
        // passes if handling it does not throw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void supplierDetailShowsItsInfoShopAndAlbum() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialDetailActivity.class);
        intent.putExtra("key_material_info_id", "601");
        MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, intent).setup().get();
        RecyclerView infos = detail.findViewById(R.id.rv_infos);
        TestSupport.waitFor(() -> infos.getAdapter() != null);

        // The title and rows come from supplier 601.
        assertEquals("佛山金鑫铝业", detail.getSupportActionBar().getTitle());
        assertEquals("主营:断桥铝型材、中空门型材", row(infos, 1));
        assertEquals("浏览次数:321次", row(infos, 5));
        // The shown count of 321 matches the first supplier's viewCount in the backend data.
        assertEquals("321", server.data.getAsJsonArray("suppliers").get(0).getAsJsonObject().get("viewCount").getAsString());

        // The first link of row 0 opens the supplier's shop page at the server's
        // page/suppliers/601.
        clickLink(infos, 0, 0);
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), shop.getComponent().getClassName());
        assertEquals(server.baseUrl() + "page/suppliers/601", shop.getStringExtra("url"));

        detail.findViewById(R.id.iv_cover).performClick();
        Intent album = shadowOf(detail).getNextStartedActivity();
        assertEquals(AlbumScaleActivity.class.getName(), album.getComponent().getClassName());
        // The cover opens the album viewer with three items.
        assertEquals(3, ((List<?>) album.getSerializableExtra("albumItems")).size());

        shadowOf(detail).clickMenuItem(R.id.share);
        // The share menu item shows a dialog titled "演示平台".
        assertEquals("演示平台", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * Opens the hub, waits for the first page's grid, taps its first cover and starts the share
     * detail from the recorded intent.
     */
    private MaterialShareDetailActivity openShareDetail() throws Exception {
        // the hub's 配件 page hands its loaded albums to the detail, as the app does
        MaterialMainActivity hub = (MaterialMainActivity) MaterialHubTest.openFromHomeTile("材料市场");
        ViewPager pager = hub.findViewById(R.id.vp_fragments);
        View share = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        MaterialHubTest.waitForGrid(share);
        TestSupport.tap((RecyclerView) share.findViewById(R.id.rv_album_covers), 0, 0);
        return MaterialHubTest.start(shadowOf(hub).getNextStartedActivity());
    }

    /**
     * Returns the backend's cart rows whose uid matches, in stored order.
     */
    private List<JsonObject> cart(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("carts")) {
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    @Test
    public void shareAlbumDetailLinksStylesSuppliersCartAndConsult() throws Exception {
        MaterialShareDetailActivity detail = openShareDetail();
        RecyclerView infos = detail.findViewById(R.id.rv_infos);
        assertEquals("移门铝框素材·香槟金", detail.getSupportActionBar().getTitle());
        // Row 1 lists the album's suppliers, one per line.
        assertEquals("材料商:佛山金鑫铝业\n永康恒达五金", row(infos, 1));

        clickLink(infos, 0, 0);
        // The styles link loads its data before starting the viewer, so the test waits for a
        // started activity.
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent styles = shadowOf(detail).getNextStartedActivity();
        assertEquals(AlbumScaleActivity.class.getName(), styles.getComponent().getClassName());
        assertFalse(((ArrayList<AlbumItem>) styles.getSerializableExtra("albumItems")).isEmpty());

        // The second link in row 1 opens the second supplier, 602.
        clickLink(infos, 1, 1);
        assertEquals("602", shadowOf(detail).getNextStartedActivity().getStringExtra("key_material_info_id"));

        ((ViewPager) detail.findViewById(R.id.vp_covers)).setCurrentItem(1);
        assertEquals("移门雕花玻璃素材", detail.getSupportActionBar().getTitle());

        detail.findViewById(R.id.iv_shop_car).performClick();
        Intent cart = shadowOf(detail).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), cart.getComponent().getClassName());
        // The cart opens as EmptyActivity hosting the fragment named in key_fragment_class_name.
        assertEquals("com.pelviren.montu.cart.CartFragment", cart.getStringExtra("key_fragment_class_name"));

        ((MenuItemImpl) ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().getItem(0)).invoke();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + detail.getString(R.string.consult_qq),
                shadowOf(detail).getNextStartedActivity().getDataString());

        // Runs pending main-looper work before tv_menu is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.tv_menu).performClick();
        assertEquals("素材共享", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void shareListStopsItsSpinnerAndResetsWhenTheServerFails() {
        // Both the list and the label routes fail; the spinner must stop and must not stay stuck.
        server.route("mobileMaterials", r -> { throw new Exception(); });
        server.route("mobileMaterialLabel", r -> { throw new Exception(); });
        MaterialShareListActivity list = Robolectric.buildActivity(MaterialShareListActivity.class).setup().get();
        SwipeRefreshLayout refresh = list.findViewById(R.id.swipe_refresh_layout);
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        list.findViewById(R.id.btn_reset).performClick(); // no labels came: reset reloads all the same
        // Reset starts a reload at once, and it too ends with the spinner stopped.
        assertTrue(refresh.isRefreshing());
        TestSupport.waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void addingAShareAlbumToTheCartNeedsALogin() throws Exception {
        MaterialShareDetailActivity detail = openShareDetail();
        TextView add = detail.findViewById(R.id.tv_add_to_shop_car);
        add.performClick();
        // With no one logged in, the tap shows the to_login toast and stores no cart row.
        assertEquals(detail.getString(R.string.to_login), ShadowToast.getTextOfLatestToast());
        assertTrue(cart("2").isEmpty());

        TestSupport.login("2", "13800000002", 0);
        // Runs pending main-looper work after the login before the second tap.
        shadowOf(Looper.getMainLooper()).idle();
        add.performClick();
        TestSupport.waitFor(() -> detail.getString(R.string.add_cart_success).equals(ShadowToast.getTextOfLatestToast()));
        // The stored row is album 501, and the counter on the screen shows 1.
        assertEquals("501", cart("2").get(0).get("pid").getAsString());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_buy_num)).getText().toString());
    }
}
