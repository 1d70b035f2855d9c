/*
 * Tests of the materials hub's three pager pages against a backend started per test. Each page's
 * grid follows its type tab and its chosen filter label. A failed page is asked for again and an
 * empty answer ends paging. Reset still works when the labels failed to load. A late answer for a
 * tab the user has left is dropped. setUp opens the hub from its home tile and waits for all three
 * grids, so every test starts with loaded pages. The static helpers are shared with
 * MaterialDetailTest: openFromHomeTile and start launch screens, waitForGrid waits for a grid to
 * settle, awaitAnswersUnrun lets answers arrive without handling them, and failThenEmptyPage
 * scripts a failed and then empty next page.
 */
package com.pelviren.montu.material;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelviren.montu.MainActivity;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.AlbumSubTypeItem;
import com.pelviren.montu.entity.AlbumSubTypeSection;
import com.pelviren.montu.entity.HomeFunction;
import com.pelviren.montu.entity.MaterialListData;
import com.pelviren.montu.entity.MaterialShareListData;
import com.pelviren.montu.home.album.SingleAlbumDetailActivity;
import com.pelviren.montu.home.material.MaterialDetailActivity;
import com.pelviren.montu.home.material.MaterialMainActivity;
import com.pelviren.montu.home.share.MaterialShareDetailActivity;
import com.pelviren.montu.util.RetrofitUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The materials hub, opened from its home tile: share albums (配件), album covers (型材) and
 * suppliers (材料商家).
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialHubTest {
    private BackendServer server;
    /**
     * Replaced in resetWorksWhenTheLabelsFailedToLoad, which opens a new hub after changing
     * routes.
     */
    private MaterialMainActivity hub;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        hub = (MaterialMainActivity) openFromHomeTile("材料市场");
        // Waits for pages 0 to 2 in turn, so every grid has its first answer before a test runs.
        for (int p = 0; p < 3; p++) {
            waitForGrid(page(p));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app, taps the home tile with this title and starts the screen it asks for. */
    static android.app.Activity openFromHomeTile(String title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tapHomeTile(main, title);
        return start(shadowOf(main).getNextStartedActivity());
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends android.app.Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component; the unchecked cast means a caller expecting
        // another type gets a ClassCastException where the result is used.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private View page(int position) {
        ViewPager pager = hub.findViewById(R.id.vp_fragments);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * Waits until the page's grid has its answer and the next page that its footer asks for (short
     * pages ask too), and returns the grid's adapter.
     */
    static BaseQuickAdapter waitForGrid(View root) {
        RecyclerView rv = root.findViewById(R.id.rv_album_covers);
        SwipeRefreshLayout refresh = root.findViewById(R.id.swipe_refresh_layout);
        TestSupport.waitFor(() -> {
            // Not done while the grid has no adapter or the spinner is still running.
            if (rv.getAdapter() == null || refresh.isRefreshing()) {
                return false;
            }
            // Laying out binds the footer, which can ask for the next page; the wait ends only
            // once no page load is in progress.
            TestSupport.layoutAll(rv);
            return !((BaseQuickAdapter) rv.getAdapter()).isLoading();
        });
        return (BaseQuickAdapter) rv.getAdapter();
    }

    /**
     * Waits until every request has its answer posted to the main looper, without running the
     * looper: what the test does next happens before the screen sees those answers.
     */
    static void awaitAnswersUnrun() throws InterruptedException {
        // Reads the OkHttp dispatcher behind Retrofit's call factory; the cast holds only while
        // that factory is an OkHttpClient.
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) RetrofitUtil.getRetrofit().callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 15000;
        // Polls every 10 ms until no call is running, failing after 15 seconds; the main looper is
        // not run, so callbacks stay queued.
        while (dispatcher.runningCallsCount() > 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("answers not in time");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Reloads the grid by reload; once page 1 has come, the list endpoint at path fails (500) for
     * page 2, then answers empty when the grid's footer is tapped. Returns the pages asked for
     * after page 1.
     */
    static List<String> failThenEmptyPage(BackendServer server, View root, String path, Object empty,
                                          Runnable reload) throws Exception {
        // Holds the "page" parameter of each request made after page 1, in arrival order.
        List<String> pages = new ArrayList<>();
        reload.run();
        // Waits for page 1's answer before the failing route is installed, so only the later pages
        // fail.
        awaitAnswersUnrun();
        // Every request now fails with an error and records its page.
        server.route(path, r -> {
            pages.add(r.param("page"));
            throw new Exception();
        });
        // waitForGrid's layout makes the footer ask for page 2, which fails; shown is the row
        // count at that point.
        int shown = waitForGrid(root).getData().size();
        // From here on the endpoint answers with the given empty body.
        server.route(path, r -> {
            pages.add(r.param("page"));
            return empty;
        });
        RecyclerView rv = root.findViewById(R.id.rv_album_covers);
        TestSupport.layoutAll(rv);
        // The last adapter item is the load-more footer; clicking it asks for the failed page
        // again.
        rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView.performClick();
        // The empty answer adds no rows, so a run returns ["2", "2"]: the failed request and the
        // retry.
        assertEquals(shown, waitForGrid(root).getData().size());
        return pages;
    }

    /** 30 more frames (style 0) in the grid library. */
    private static void addFrames(BackendServer server) {
        // Adds ids 900 to 929 with cid 1, type products and style 0, enough to fill a first page
        // of 30.
        for (int i = 0; i < 30; i++) {
            server.data.getAsJsonArray("albums").add(BackendServer.obj("id", String.valueOf(900 + i),
                    "cid", "1", "type", "products", "style", "0", "name", "边框" + i));
        }
    }

    /** Ids of the rows of data[key] whose field equals value. */
    static List<String> ids(BackendServer server, String key, String field, String value) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(o.get(field).getAsString())) {
                out.add(o.get("id").getAsString());
            }
        }
        return out;
    }

    static List<String> shownSupplierIds(BaseQuickAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (Object o : adapter.getData()) {
            out.add(((MaterialListData.MaterialInfo) o).getId());
        }
        return out;
    }

    private List<String> shownAlbumIds(BaseQuickAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (Object o : adapter.getData()) {
            out.add(((MaterialShareListData.Content.Albums) o).getId());
        }
        return out;
    }

    private static void clickTab(View root, String title) {
        // The tab strip is the first child of tl_album_types, and each tab's text is read from its
        // android.R.id.title view; an unknown title throws AssertionError.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.tl_album_types)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText().toString())) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Taps the label with this name in the page's filter drawer, once the labels show it. */
    private static void pickLabel(View root, int listId, String name) {
        RecyclerView labels = root.findViewById(listId);
        // A one-element array lets the lambda write the index; if the name appears more than once,
        // the last match wins.
        int[] at = {-1};
        TestSupport.waitFor(() -> {
            List<?> sections = labels.getAdapter() == null ? new ArrayList<>() : ((BaseQuickAdapter) labels.getAdapter()).getData();
            for (int i = 0; i < sections.size(); i++) {
                AlbumSubTypeSection s = (AlbumSubTypeSection) sections.get(i);
                // Headers are skipped; only items whose name matches count.
                if (!s.isHeader && name.equals(((AlbumSubTypeItem) s.t).name)) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        TestSupport.tap(labels, at[0], 0);
    }

    private static List<String> headers(View root, int listId) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) ((RecyclerView) root.findViewById(listId)).getAdapter()).getData()) {
            if (((AlbumSubTypeSection) o).isHeader) {
                out.add(((AlbumSubTypeSection) o).header);
            }
        }
        return out;
    }

    @Test
    public void shareAlbumsFollowTheTypeTabAndTheChosenLabel() {
        // The first page's tab is 配件, and its grid starts on catalogId 1.
        assertEquals("配件", ((android.support.design.widget.TabLayout) hub.findViewById(R.id.tl_titles)).getTabAt(0).getText());
        View share = page(0);
        assertEquals(ids(server, "materials", "catalogId", "1"), shownAlbumIds(waitForGrid(share)));

        shadowOf(hub).clickMenuItem(R.id.label);
        // Opening the label drawer and searching with 滑轮 leaves only albums 502 and 503.
        pickLabel(share, R.id.rv_labels, "滑轮");
        share.findViewById(R.id.btn_search).performClick();
        assertEquals(Arrays.asList("502", "503"), shownAlbumIds(waitForGrid(share)));

        clickTab(share, "中空门素材");
        assertEquals(ids(server, "materials", "catalogId", "2"), shownAlbumIds(waitForGrid(share)));

        // Tapping row 1 passes the from-material flag, position 1 and the two albums shown.
        TestSupport.tap((RecyclerView) share.findViewById(R.id.rv_album_covers), 1, 0);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(MaterialShareDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IS_FROM_MATERIAL", false));
        assertEquals(1, next.getIntExtra("KEY_MATERIAL_SHARE_POSITION", -1));
        assertEquals(2, ((List<?>) next.getSerializableExtra("key_material_share_info")).size());
    }

    @Test
    public void albumCoverTabsLoadTheLabelsOfTheNewTab() {
        View covers = page(1);
        assertFalse(waitForGrid(covers).getData().isEmpty());
        // The first tab's labels include 玻璃.
        TestSupport.waitFor(() -> headers(covers, R.id.rv_album_sub_types).contains("玻璃"));

        // 印刷选图 takes the library's labels, not the grid library's frame labels
        clickTab(covers, "印刷选图");
        // Switching the tab replaces the labels, so 玻璃 must disappear; going back to K秀图 brings it
        // back.
        TestSupport.waitFor(() -> !headers(covers, R.id.rv_album_sub_types).contains("玻璃"));
        waitForGrid(covers);
        clickTab(covers, "K秀图");
        TestSupport.waitFor(() -> headers(covers, R.id.rv_album_sub_types).contains("玻璃"));
        waitForGrid(covers);
        TestSupport.tap((RecyclerView) covers.findViewById(R.id.rv_album_covers), 0, 0);
        assertEquals(SingleAlbumDetailActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void suppliersFollowTheTypeTabAndTheChosenLabel() {
        View suppliers = page(2);
        // The suppliers page starts on cid 2, and the 铝合金门 tab switches it to cid 1.
        assertEquals(ids(server, "suppliers", "cid", "2"), shownSupplierIds(waitForGrid(suppliers)));

        clickTab(suppliers, "铝合金门");
        assertEquals(ids(server, "suppliers", "cid", "1"), shownSupplierIds(waitForGrid(suppliers)));
        pickLabel(suppliers, R.id.rv_labels, "玻璃");
        suppliers.findViewById(R.id.btn_search).performClick();
        // The 玻璃 label narrows cid 1 down to supplier 603, whose id the detail receives.
        assertEquals(Arrays.asList("603"), shownSupplierIds(waitForGrid(suppliers)));

        TestSupport.tap((RecyclerView) suppliers.findViewById(R.id.rv_album_covers), 0, 0);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(MaterialDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("603", next.getStringExtra("key_material_info_id"));
    }

    @Test
    public void aFailedPageIsAskedAgainAndAnEmptyAnswerEndsPaging() throws Exception {
        View share = page(0);
        // The share and supplier pages each request page 2 twice, once failing and once answered
        // empty.
        assertEquals(Arrays.asList("2", "2"), failThenEmptyPage(server, share, "mobileMaterials",
                BackendServer.ok("content", new JsonObject()), () -> share.findViewById(R.id.btn_search).performClick()));
        View suppliers = page(2);
        assertEquals(Arrays.asList("2", "2"), failThenEmptyPage(server, suppliers, "mobileMagazines",
                BackendServer.ok("没有了"), () -> suppliers.findViewById(R.id.btn_search).performClick()));
        // the covers grid (grid-library frames) with a full first page: the next page fails on
        // the network, and the footer asks for it again once the server is back
        View covers = page(1);
        addFrames(server);
        covers.findViewById(R.id.btn_search).performClick();
        RecyclerView rv = covers.findViewById(R.id.rv_album_covers);
        BaseQuickAdapter grid = (BaseQuickAdapter) rv.getAdapter();
        TestSupport.waitFor(() -> grid.getData().size() == 30);
        // The port is kept so the server can be restarted at the same base URL the app already
        // uses.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        // With the server stopped, the footer's next-page request fails on the network, and the
        // grid keeps its 30 rows.
        server.stop();
        assertEquals(30, waitForGrid(covers).getData().size());
        server = BackendServer.start(port);
        // Frames are added again to the restarted server's data so the retried page has rows to
        // return.
        addFrames(server);
        // Position 30, just after the 30 rows, is the footer; clicking it retries the failed page.
        rv.findViewHolderForAdapterPosition(30).itemView.performClick();
        TestSupport.waitFor(() -> grid.getData().size() > 30);
    }

    @Test
    public void resetWorksWhenTheLabelsFailedToLoad() throws Exception {
        // Both label routes fail before a new hub is opened, because the hub from setUp already
        // loaded its labels.
        server.route("mobileMaterialLabel", r -> {
            throw new Exception();
        });
        server.route("mobileMagazineLabel", r -> {
            throw new Exception();
        });
        hub = (MaterialMainActivity) openFromHomeTile("材料市场");
        View share = page(0);
        waitForGrid(share);
        share.findViewById(R.id.btn_reset).performClick();
        assertEquals(ids(server, "materials", "catalogId", "1"), shownAlbumIds(waitForGrid(share)));

        View suppliers = page(2);
        waitForGrid(suppliers);
        suppliers.findViewById(R.id.btn_reset).performClick();
        assertEquals(ids(server, "suppliers", "cid", "2"), shownSupplierIds(waitForGrid(suppliers)));
    }

    @Test
    public void aLateAnswerForTheTabBeforeIsDropped() throws Exception {
        View share = page(0);
        // The answer for 中空门素材 arrives but is not handled before the user goes back, so the grid
        // must show catalogId 1.
        clickTab(share, "中空门素材");
        awaitAnswersUnrun();
        clickTab(share, "移门素材");
        assertEquals(ids(server, "materials", "catalogId", "1"), shownAlbumIds(waitForGrid(share)));

        View suppliers = page(2);
        clickTab(suppliers, "铝合金门");
        awaitAnswersUnrun();
        clickTab(suppliers, "衣柜移门");
        assertEquals(ids(server, "suppliers", "cid", "2"), shownSupplierIds(waitForGrid(suppliers)));

        // the answer for 印刷选图 is handled after the user went back to K秀图, whose answer is held
        View covers = page(1);
        // The grid's rows are copied before the switch so they can be compared afterwards.
        List<?> shown = new ArrayList<>(waitForGrid(covers).getData());
        clickTab(covers, "印刷选图");
        awaitAnswersUnrun();
        CountDownLatch hold = new CountDownLatch(1);
        // K秀图's request blocks on the latch, so it stays unanswered while the 印刷选图 answer is
        // handled.
        server.route("mobileHollowSearch", r -> {
            hold.await();
            return null;
        });
        clickTab(covers, "K秀图");
        // Runs the late 印刷选图 answer; the grid keeps its earlier rows, and the spinner keeps
        // running for the held K秀图 request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ((BaseQuickAdapter) ((RecyclerView) covers.findViewById(R.id.rv_album_covers)).getAdapter()).getData());
        assertTrue(((SwipeRefreshLayout) covers.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        // Releases the held request so its server thread can finish before tearDown stops the
        // server.
        hold.countDown();
    }
}
