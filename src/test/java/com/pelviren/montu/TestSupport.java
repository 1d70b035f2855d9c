package com.pelviren.montu;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.pelviren.montu.entity.User;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.RetrofitUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the backend stand-in (startBackend also empties the app's cache), waiting
 * for answers, a logged-in or paid user, taps on list rows.
 */
public class TestSupport {

    /** Starts the backend stand-in on a free port and points the app's settings at it. */
    public static BackendServer startBackend() throws IOException {
        BackendServer server = BackendServer.start(0);
        // the cache (user, cart count, messages) lives on between tests: start logged out
        CacheUtil.clear(RuntimeEnvironment.getApplication());
        // ButterKnife turns clicks back on at the next looper turn; a test that ended before it
        // would leave them off for the tests after it
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        RetrofitUtil.getSettings().edit()
                .putString(RetrofitUtil.KEY_BASE_URL, server.baseUrl())
                .putString(RetrofitUtil.KEY_UPLOAD_URL, server.baseUrl() + "upload/")
                .commit();
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads); fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Taps a row of a list as a finger would (the adapters' click listeners read touches): lays the
     * list out tall enough to hold every row, then sends a down and an up at the centre of the
     * row's child view childId, or of the row itself when childId is 0. adapterPosition counts
     * header views.
     */
    public static void tap(RecyclerView rv, int adapterPosition, int childId) {
        layoutAll(rv);
        View target = rv.findViewHolderForAdapterPosition(adapterPosition).itemView;
        if (childId != 0) {
            target = target.findViewById(childId);
        }
        Rect r = new Rect();
        target.getDrawingRect(r);
        rv.offsetDescendantRectToMyCoords(target, r);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        // past the double-tap timeout, so that a next tap counts as a tap of its own
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Taps the home tile with this title on the running app's home tab (after the feed has loaded). */
    public static void tapHomeTile(MainActivity main, String title) {
        RecyclerView rvList = main.findViewById(R.id.rv_list);
        waitFor(() -> rvList.getAdapter() != null);
        layoutAll(rvList);
        java.util.List<com.pelviren.montu.entity.HomeFunction> functions = com.pelviren.montu.home.StaticDataServer.getHomeFunctions();
        int index = 0;
        while (!functions.get(index).title.equals(title)) {
            index++;
        }
        tap((RecyclerView) rvList.findViewById(R.id.rv_home_functions), index, 0);
    }

    /** Lays a list out tall enough that every row (and header) has a view. */
    public static void layoutAll(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
    }

    /**
     * Paid state, which test code alone sets: the stand-in's user gets this VIP tier and these
     * coins (the seed starts every user unpaid).
     */
    public static void setPaid(BackendServer server, String uid, int vip, float money) {
        server.user(uid).addProperty("vip", vip);
        server.user(uid).addProperty("money", money);
    }

    /** Caches a user as the login dialog does after a good answer. */
    public static User login(String uid, String loginName, int vip) {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.uid = uid;
        user.loginName = loginName;
        user.phone = loginName;
        user.vip = vip;
        user.status = 1;
        CacheUtil.saveUser(context, user);
        return user;
    }
}
