/*
 * Tests of the sectioned feed on MainActivity's home tab. setUp starts the backend and the
 * activity, then waits until rv_list has an adapter, and the tests read its sections. They check
 * that the expected headers appear and that the 衣柜移门 section shows the covers served for cid 2 of
 * type products, up to nine. They also check that a cover opens its detail with its group and
 * index, and that the news "more" link carries the logged-in uid. Detaching and reattaching the
 * home fragment must rebuild the same feed with a single header.
 */
package com.pelviren.montu.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.pelviren.montu.MainActivity;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.AlbumCoverData;
import com.pelviren.montu.entity.AlbumCoverSection;
import com.pelviren.montu.home.album.SingleAlbumDetailActivity;
import com.pelviren.montu.home.brand.Html5Activity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private BackendServer server;
    private MainActivity activity;
    private RecyclerView rvList;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rvList = activity.findViewById(R.id.rv_list);
        TestSupport.waitFor(() -> rvList.getAdapter() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<AlbumCoverSection> sections() {
        return ((AlbumCoverSectionAdapter) rvList.getAdapter()).getData();
    }

    @Test
    public void homeTabShowsTheSectionsAndCoversTheBackendServes() {
        List<String> headers = new ArrayList<>();
        int wardrobeCovers = 0;
        String current = null;
        // Walks the sections in order; current keeps the last header seen, so each cover is
        // counted under the section it falls in.
        for (AlbumCoverSection s : sections()) {
            if (s.isHeader) {
                headers.add(current = s.header);
            } else if ("衣柜移门".equals(current)) {
                wardrobeCovers++;
            }
        }
        assertTrue(headers.containsAll(java.util.Arrays.asList("衣柜移门", "铝合金门", "全屋定制", "现书出售", "原材料商")));
        int served = 0;
        // Counts the albums the backend holds for cid 2 of type products; these are the ones the
        // 衣柜移门 section is expected to show.
        for (JsonElement e : server.data.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            if ("2".equals(a.get("cid").getAsString()) && "products".equals(a.get("type").getAsString())) served++;
        }
        assertTrue(served > 0);
        // The section shows at most nine covers: with 12 served the test expects 9, and with 4 it
        // expects 4.
        assertEquals(Math.min(9, served), wardrobeCovers);
    }

    @Test
    public void tappingACoverOpensItsDetailWithItsGroup() {
        AlbumCoverSection cover = null;
        for (AlbumCoverSection s : sections()) {
            if (!s.isHeader) {
                cover = s;
                break;
            }
        }
        final AlbumCoverSection first = cover;
        int position = sections().indexOf(first) + 1; // after the header view
        TestSupport.tap(rvList, position, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleAlbumDetailActivity.class.getName(), next.getComponent().getClassName());
        AlbumCoverData data = (AlbumCoverData) next.getSerializableExtra("albumCoverData");
        // The detail receives the whole group plus an index, and the entry at that index must be
        // the tapped cover; a missing extra gives -1, which makes get throw.
        int index = next.getIntExtra("albumCoverDataPosition", -1);
        assertEquals(first.t.albumCoverBean.id, data.albumCoverList.get(index).albumCoverBean.id);
    }

    @Test
    public void newsMoreLinkCarriesTheLoggedInUser() {
        TestSupport.login("7", "13800000000", 0);
        // Lays the list out so the news row, and with it tv_news_more, exists as a view.
        TestSupport.layoutAll(rvList);
        rvList.findViewById(R.id.tv_news_more).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), next.getComponent().getClassName());
        // The uid in the URL comes from the login above.
        assertEquals("http://www.portal.example/mobileNews/1?from=app&uid=7", next.getStringExtra("url"));
    }

    @Test
    public void aRecreatedHomeViewShowsTheFeedAgain() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment home = fm.findFragmentById(R.id.fl_content);
        // commitNow runs each transaction at once, so the view is destroyed and recreated before
        // the next line reads it.
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();
        RecyclerView rv = home.getView().findViewById(R.id.rv_list);
        TestSupport.waitFor(() -> rv.getAdapter() != null);
        // sections() still reads the first RecyclerView's adapter, so the recreated feed must hold
        // as many sections as the first one did.
        assertEquals(sections().size(), ((AlbumCoverSectionAdapter) rv.getAdapter()).getData().size());
        // Exactly one header view, so recreating the view did not add a second one.
        assertEquals(1, ((AlbumCoverSectionAdapter) rv.getAdapter()).getHeaderLayoutCount());
    }
}
