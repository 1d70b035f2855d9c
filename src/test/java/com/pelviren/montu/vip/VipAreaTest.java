/*
 * Robolectric tests for the VIP tile's gate, the new-product area's albums grouped by date, and
 * the album detail, each test with a fresh local backend. Expected grouping is built from the
 * backend's albums JSON by served and compared, as a string, with what shown builds from the
 * adapter's header and item sections. Login state and VIP level come from TestSupport.login, and
 * each gate is checked by whether an activity was started.
 */
package com.pelviren.montu.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelviren.montu.MainActivity;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.HomeFunction;
import com.pelviren.montu.entity.NewAlbumListData;
import com.pelviren.montu.entity.NewAlbumSection;
import com.pelviren.montu.home.EmptyActivity;
import com.pelviren.montu.home.StaticDataServer;
import com.pelviren.montu.home.scale.AlbumScaleActivity;
import com.pelviren.montu.home.vip.NewAlbumDetailActivity;
import com.pelviren.montu.home.vip.VipAreaActivity;
import com.pelviren.montu.more.PromoteVIPActivity;
import com.pelviren.montu.util.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VIP / new-product area: the home tile and its VIP gate, the albums by date, the album detail. */
@RunWith(RobolectricTestRunner.class)
public class VipAreaTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void vipTileLetsOnlyVipUsersIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tapHomeTile(main, "VIP专区");
        // While logged out, the tile shows the to_login toast and starts nothing.
        assertEquals(main.getString(R.string.to_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A user at VIP level 0 gets a dialog with vip_notice_info instead of the area.
        TestSupport.login("2", "李芳", 0);
        TestSupport.tapHomeTile(main, "VIP专区");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.vip_notice_info), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A user at VIP level 1 is let into the area.
        TestSupport.login("1", "张明", 1);
        TestSupport.tapHomeTile(main, "VIP专区");
        assertEquals(VipAreaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The albums of the library with this cid, grouped by date: "date:id,id;date:id;..." newest first. */
    private String served(String cid) {
        // The reversed comparator orders date strings descending, so the newest date comes first.
        TreeMap<String, List<String>> byDate = new TreeMap<>(Collections.reverseOrder());
        for (JsonElement e : server.data.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            // Only albums that have a date and whose cid matches are counted.
            if (a.has("date") && cid.equals(a.get("cid").getAsString())) {
                byDate.computeIfAbsent(a.get("date").getAsString(), d -> new ArrayList<>()).add(a.get("id").getAsString());
            }
        }
        StringBuilder sb = new StringBuilder();
        // TreeSet sorts the ids as strings and drops duplicates, so for one date with ids 5 and 3
        // this appends d:3,5; and matches shown.
        byDate.forEach((d, ids) -> sb.append(d).append(':').append(String.join(",", new TreeSet<>(ids))).append(';'));
        return sb.toString();
    }

    /** The same, as the list shows it (ids sorted within a date). */
    private static String shown(List<NewAlbumSection> sections) {
        // Insertion order keeps the dates in the order the adapter lists its headers.
        LinkedHashMap<String, TreeSet<String>> byDate = new LinkedHashMap<>();
        String date = null;
        for (NewAlbumSection s : sections) {
            // A header starts a new group and the items after it join that group; the sections are
            // expected to begin with a header.
            if (s.isHeader) byDate.put(date = s.header, new TreeSet<>());
            else byDate.get(date).add(String.valueOf(s.t.getId()));
        }
        StringBuilder sb = new StringBuilder();
        byDate.forEach((d, ids) -> sb.append(d).append(':').append(String.join(",", ids)).append(';'));
        return sb.toString();
    }

    @Test
    public void newAreaShowsEachDoorTypesNewAlbumsByDate() {
        VipAreaActivity activity = Robolectric.buildActivity(VipAreaActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_new_albums);
        TestSupport.waitFor(() -> rv.getAdapter() != null);
        List<NewAlbumSection> sections = ((BaseQuickAdapter) rv.getAdapter()).getData();
        // The default tab lists the albums with cid 2.
        assertEquals(served("2"), shown(sections));
        assertEquals("新品专区", activity.getTitle().toString());

        // The TabLayout's first child holds the tab views, and index 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tl_new_types)).getChildAt(0);
        tabs.getChildAt(1).performClick(); // 铝合金门
        // Waits until the adapter's grouping matches the albums with cid 1.
        TestSupport.waitFor(() -> shown(((BaseQuickAdapter) rv.getAdapter()).getData()).equals(served("1")));
    }

    @Test
    public void anAlbumOpensItsDetailWhichZoomsAndAddsItToTheCart() {
        TestSupport.login("1", "张明", 1);
        VipAreaActivity area = Robolectric.buildActivity(VipAreaActivity.class).setup().get();
        RecyclerView rv = area.findViewById(R.id.rv_new_albums);
        TestSupport.waitFor(() -> rv.getAdapter() != null);
        // Position 1 is the first album, since position 0 is its date header.
        TestSupport.tap(rv, 1, 0);
        Intent intent = shadowOf(area).getNextStartedActivity();
        NewAlbumListData.Content.Album album = (NewAlbumListData.Content.Album) intent.getSerializableExtra("key_new_album");
        // The detail receives that album under key_new_album.
        assertEquals(((NewAlbumSection) ((BaseQuickAdapter) rv.getAdapter()).getData().get(1)).t.getId(), album.getId());

        NewAlbumDetailActivity detail = Robolectric.buildActivity(NewAlbumDetailActivity.class, intent).setup().get();
        assertEquals(album.getName(), detail.getSupportActionBar().getTitle().toString());
        RecyclerView infos = detail.findViewById(R.id.rv_infos);
        TestSupport.layoutAll(infos);
        // a vip 1 user sees the vip price
        assertEquals(album.getVip_price() + "门图币", ((TextView) infos.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_content)).getText().toString());

        // Tapping the cover opens the zoom screen.
        detail.findViewById(R.id.iv_cover).performClick();
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(AlbumScaleActivity.class.getName(), zoom.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after a looper turn

        detail.findViewById(R.id.tv_add_to_shop_car).performClick();
        TestSupport.waitFor(() -> detail.getString(R.string.add_cart_success).equals(ShadowToast.getTextOfLatestToast()));
        // Set once any cart entry matches user 1 and this album.
        boolean stored = false;
        for (JsonElement e : server.data.getAsJsonArray("carts")) {
            JsonObject c = e.getAsJsonObject();
            stored |= "1".equals(c.get("uid").getAsString()) && String.valueOf(album.getId()).equals(c.get("pid").getAsString());
        }
        assertTrue(stored);

        // The cart icon opens EmptyActivity.
        detail.findViewById(R.id.iv_shop_car).performClick();
        assertEquals(EmptyActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipPrivilegesOpenOnlyForALoggedInUser() {
        VipAreaActivity activity = Robolectric.buildActivity(VipAreaActivity.class).setup().get();
        // While logged out, the privilege item starts nothing.
        shadowOf(activity).clickMenuItem(R.id.vip_privilege);
        assertNull(shadowOf(activity).getNextStartedActivity());
        TestSupport.login("2", "李芳", 0);
        // Any logged-in user gets in here, including one at VIP level 0.
        shadowOf(activity).clickMenuItem(R.id.vip_privilege);
        assertEquals(PromoteVIPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
