package com.pelviren.montu.album;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.AlbumCoverData;
import com.pelviren.montu.home.album.AlbumCoverListActivity;
import com.pelviren.montu.util.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The album tests' stand-in, started with nobody logged in and an empty cart count, and opening the album screens the way the app does: a home section's "more"
 * list, then a tapped cover.
 */
public abstract class AlbumScreens {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    static AlbumCoverListActivity openList(String cid, String type) {
        AlbumCoverData data = new AlbumCoverData();
        data.cid = cid;
        data.type = type;
        data.title = "列表";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumCoverListActivity.class);
        intent.putExtra("albumCoverData", data);
        return waitForCovers(Robolectric.buildActivity(AlbumCoverListActivity.class, intent).setup().get());
    }

    static AlbumCoverListActivity waitForCovers(AlbumCoverListActivity list) {
        final RecyclerView rv = list.findViewById(R.id.rv_album_covers);
        final SwipeRefreshLayout refresh = list.findViewById(R.id.swipe_refresh_layout);
        TestSupport.waitFor(() -> rv.getAdapter() != null && !refresh.isRefreshing());
        return list;
    }

    static BaseQuickAdapter adapter(Activity activity, int rvId) {
        return (BaseQuickAdapter) ((RecyclerView) activity.findViewById(rvId)).getAdapter();
    }

    static int adapterCount(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : ((BaseQuickAdapter) rv.getAdapter()).getData().size();
    }

    /** Taps a cover of the list and starts the detail screen it asks for. */
    static <T extends Activity> T openDetail(AlbumCoverListActivity list, int position, Class<T> cls) {
        TestSupport.tap((RecyclerView) list.findViewById(R.id.rv_album_covers), position, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The stand-in's rows of data[key] whose field equals value (any rows when field is null). */
    List<JsonObject> rows(String key, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray(key)) {
            if (field == null || value.equals(str(e.getAsJsonObject(), field))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
