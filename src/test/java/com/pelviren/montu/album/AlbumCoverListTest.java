/*
 * Checks the album cover list screen against the data the backend serves: covers per library and
 * type tab, paging, label filters, the category menu and searches started from the search screen.
 * Each test opens a list, either with openList or with the search helper, and compares the ids in
 * the covers adapter with ids computed from server.data through albumIds or rows. Because of this,
 * the expected values follow whatever data the backend holds. selectTab and search both end in
 * waitForCovers, so the assertions only see a finished load.
 */
package com.pelviren.montu.album;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.AlbumCover;
import com.pelviren.montu.entity.AlbumCoverData;
import com.pelviren.montu.entity.AlbumSubTypeSection;
import com.pelviren.montu.home.EmptyActivity;
import com.pelviren.montu.home.SearchActivity;
import com.pelviren.montu.home.album.AlbumCoverListActivity;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.view.searchbar.SearchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumCoverListTest extends AlbumScreens {
    /**
     * Keeps the adapter's order, so comparing it with albumIds also checks that covers appear in
     * the same order as the backend's rows.
     */
    private static List<String> coverIds(AlbumCoverListActivity list) {
        List<String> ids = new ArrayList<>();
        for (Object o : adapter(list, R.id.rv_album_covers).getData()) {
            ids.add(((AlbumCover) o).albumCoverBean.id);
        }
        return ids;
    }

    /** Ids of the stand-in's albums of library cid whose field equals value. */
    private List<String> albumIds(String cid, String field, String value) {
        List<String> ids = new ArrayList<>();
        for (JsonObject a : rows("albums", "cid", cid)) {
            if (value.equals(str(a, field))) ids.add(str(a, "id"));
        }
        return ids;
    }

    private static List<AlbumSubTypeSection> labels(AlbumCoverListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv_album_sub_types);
        // Returns an empty list until the label adapter is set, so waitFor conditions can poll
        // headers before the labels have loaded.
        return rv.getAdapter() == null ? new ArrayList<AlbumSubTypeSection>() : adapter(list, R.id.rv_album_sub_types).getData();
    }

    private static List<String> headers(AlbumCoverListActivity list) {
        List<String> headers = new ArrayList<>();
        // Label sections mix header rows with label rows; only the header texts are collected.
        for (AlbumSubTypeSection s : labels(list)) {
            if (s.isHeader) headers.add(s.header);
        }
        return headers;
    }

    private static void selectTab(AlbumCoverListActivity list, int position) {
        // The tab layout's first child holds the tab views, so position counts tabs from the left.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.tl_album_types)).getChildAt(0);
        tabs.getChildAt(position).performClick();
        // The new tab starts a fresh load, and the test waits for it before reading any covers.
        waitForCovers(list);
    }

    @Test
    public void listShowsTheLibrarysCoversAndATabSwitchesTheType() {
        AlbumCoverListActivity list = openList("2", "products");
        assertEquals(albumIds("2", "type", "products"), coverIds(list));
        selectTab(list, 1);
        // Tab 1 is expected to show the albums of type "albums".
        assertEquals(albumIds("2", "type", "albums"), coverIds(list));
    }

    /** 31 albums in library 8: a page of 30 and a page of one. */
    private void add31Albums() {
        for (int i = 0; i < 31; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(900 + i));
            a.addProperty("cid", "8");
            a.addProperty("type", "products");
            a.addProperty("name", "推拉窗" + i);
            // The albums are appended to the backend's live data, so the list request returns
            // them.
            server.data.getAsJsonArray("albums").add(a);
        }
    }

    @Test
    public void loadMoreFetchesTheNextPageOf30() throws Exception {
        add31Albums();
        final AlbumCoverListActivity list = openList("8", "products");
        assertEquals(30, coverIds(list).size());
        // the next page fails on the network: the footer asks for that page again once it is back
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        RecyclerView rv = list.findViewById(R.id.rv_album_covers);
        TestSupport.layoutAll(rv); // shows the load-more footer
        // Waits until the failed page request has ended.
        TestSupport.waitFor(() -> !adapter(list, R.id.rv_album_covers).isLoading());
        server = BackendServer.start(port);
        // The albums are added to the new server's data too, because the retried request now goes
        // there.
        add31Albums();
        // Position 30 is the footer that follows the 30 covers; clicking it requests the failed
        // page again.
        rv.findViewHolderForAdapterPosition(30).itemView.performClick();
        TestSupport.waitFor(() -> coverIds(list).size() == 31);
    }

    @Test
    public void aChosenLabelFiltersTheList() {
        final AlbumCoverListActivity list = openList("2", "products");
        // Waits until the labels have loaded, including the header that the searched label falls
        // under.
        TestSupport.waitFor(() -> headers(list).contains("风格"));
        int position = -1;
        for (AlbumSubTypeSection s : labels(list)) {
            // Keeps the index of the last matching label row; the index stays -1 if no label
            // matches.
            if (!s.isHeader && "中式".equals(s.t.name)) position = labels(list).indexOf(s);
        }
        TestSupport.tap((RecyclerView) list.findViewById(R.id.rv_album_sub_types), position, 0);
        // Tapping a label only selects it; the search button is what reloads the list.
        list.findViewById(R.id.btn_search).performClick();
        waitForCovers(list);
        List<String> expected = albumIds("2", "p_style", "中式");
        // The result is the intersection of the two lists, kept in backend order.
        expected.retainAll(albumIds("2", "type", "products"));
        assertEquals(expected, coverIds(list));
    }

    @Test
    public void switchingTabLoadsTheNewTabsLabels() {
        final AlbumCoverListActivity list = openList("1", "products");
        TestSupport.waitFor(() -> !headers(list).isEmpty());
        list.findViewById(R.id.rb_frame).performClick(); // grid frames: catalogHollow style 0
        // The frame option replaces the label headers with those of the frame catalogue.
        TestSupport.waitFor(() -> headers(list).equals(Arrays.asList("玻璃", "格条")));
        selectTab(list, 2); // 印刷选图: catalogLabels/1
        TestSupport.waitFor(() -> headers(list).equals(Arrays.asList("风格")));
    }

    @Test
    public void categoryMenuPicksALibrary() {
        AlbumCoverListActivity list = openList("2", "products");
        shadowOf(list).clickMenuItem(R.id.item_category);
        // The menu item starts EmptyActivity hosting the category list, built here from the
        // recorded intent.
        final EmptyActivity host = Robolectric.buildActivity(EmptyActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> host.findViewById(R.id.rv_category) != null);
        // The row at position 3 is expected to pick library 7.
        TestSupport.tap((RecyclerView) host.findViewById(R.id.rv_category), 3, 0);
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals("7", ((AlbumCoverData) pick.getSerializableExtra("albumCoverData")).cid);
        AlbumCoverListActivity picked = waitForCovers(Robolectric.buildActivity(AlbumCoverListActivity.class, pick).setup().get());
        // The picked library's title is shown in the search field.
        assertEquals("入户大门", ((TextView) picked.findViewById(R.id.internal_et_search)).getText().toString());
        assertEquals(albumIds("7", "type", "products"), coverIds(picked));
    }

    /** Types a word in the search screen, submits it (suggestion -1) or taps a suggestion, and opens the list it asks for. */
    private AlbumCoverListActivity search(String text, final int suggestion) {
        AlbumCoverData home = new AlbumCoverData(); // what the home tab keeps for searches
        home.cid = "all";
        home.libTitle = "";
        // Caches the home tab's cover data before SearchActivity starts, because that is the data
        // it reads when creating its search.
        CacheUtil.saveAlbumCoverData(RuntimeEnvironment.getApplication(), home);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText et = ((SearchBar) search.findViewById(R.id.search_bar)).getEditTextSearch();
        et.setText(text);
        final RecyclerView rv = search.findViewById(R.id.rv_keywords);
        // Waits until the suggestion list holds more rows than the index; for -1, any attached
        // adapter passes, even an empty one.
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > suggestion);
        if (suggestion < 0) {
            et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            TestSupport.tap(rv, suggestion, 0);
        }
        Intent next = shadowOf(search).getNextStartedActivity();
        // The search screen finishes once it has started the list with ACTION_SEARCH.
        assertTrue(search.isFinishing());
        assertEquals(Intent.ACTION_SEARCH, next.getAction());
        return waitForCovers(Robolectric.buildActivity(AlbumCoverListActivity.class, next).setup().get());
    }

    @Test
    public void searchSuggestsKeywordsAndListsTheirAlbums() {
        AlbumCoverListActivity list = search("移门", 1);
        // The query is read from the list itself, since a tapped suggestion can differ from the
        // typed word.
        String query = ((TextView) list.findViewById(R.id.internal_et_search)).getText().toString();
        List<String> expected = new ArrayList<>();
        for (JsonObject a : rows("albums", null, null)) {
            // Joining name and keywords lets one contains check cover both fields, across all
            // libraries.
            if ((str(a, "name") + "," + str(a, "keywords")).contains(query)) expected.add(str(a, "id"));
        }
        // Guards against passing on an empty list.
        assertTrue(query.contains("移门") && !expected.isEmpty());
        assertEquals(expected, coverIds(list));
    }

    @Test
    public void aLibraryOpenedOverASearchListsAllItsCovers() {
        AlbumCoverListActivity list = search("中式", -1);
        AlbumCoverData data = new AlbumCoverData();
        data.cid = "2";
        data.type = "products";
        Intent intent = new Intent(list, AlbumCoverListActivity.class).putExtra("albumCoverData", data);
        // onNewIntent is protected, so it is called by reflection; a library delivered to a list
        // that was showing a search must replace the search results.
        ReflectionHelpers.callInstanceMethod(list, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        assertEquals(albumIds("2", "type", "products"), coverIds(waitForCovers(list)));
    }

    @Test
    public void searchingAluminiumDoorsOpensTheGridLibrary() {
        // Expects library 1's albums of style 1.
        AlbumCoverListActivity list = search("铝合金门", -1);
        assertEquals(albumIds("1", "style", "1"), coverIds(list)); // grid styles, keyword dropped
    }
}
