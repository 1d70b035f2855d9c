/*
 * Runs MainActivity under Robolectric against a local backend server and prints what the home
 * screen shows. It points the app at the server, starts the activity and waits until the home list
 * has an adapter. It then lays the window out at a fixed size and prints the visible texts, a row
 * count per list, and the number of covers after each feed section header. Last, it tries to draw
 * the window to a PNG, which needs native graphics, and stops the server.
 */
package com.pelviren.montu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelviren.montu.entity.AlbumCoverSection;
import com.pelviren.montu.home.AlbumCoverSectionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start (README): runs MainActivity in Robolectric against the backend stand-in, waits for the
 * home feed and prints what the screen shows; saves target/montu-home.png where native graphics work.
 * Not part of the test run (pom.xml excludes it); `mvn test -Dtest=AppLauncher` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        BackendServer server = TestSupport.startBackend();
        System.out.println("Backend stand-in at " + server.baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rvList = activity.findViewById(R.id.rv_list);
        // Feed data arrives from another thread, so waitFor idles the main looper until the
        // adapter is set.
        TestSupport.waitFor(() -> rvList.getAdapter() != null);
        View decor = activity.getWindow().getDecorView();
        // 1233 by 2673 pixels is 411 by 891 dp at the xxhdpi density factor of 3 set in @Config,
        // so the window lays out like the configured screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2673, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1233, 2673);

        System.out.println("\n=== " + activity.getString(R.string.app_name) + " / MainActivity ===");
        print(decor, "");
        System.out.println("\n--- Home feed sections (covers per section) ---");
        String header = null;
        int covers = 0;
        // Sections form one flat list in which a header item is followed by its cover items; each
        // count is printed when the next header starts.
        for (AlbumCoverSection s : ((AlbumCoverSectionAdapter) rvList.getAdapter()).getData()) {
            if (s.isHeader) {
                if (header != null) System.out.println(header + ": " + covers);
                header = s.header + " (" + s.getSubTitle() + ")";
                covers = 0;
            } else {
                covers++;
            }
        }
        // Prints the last section, since no later header triggers it; with no sections at all,
        // this prints null: 0.
        System.out.println(header + ": " + covers);

        try {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/montu-home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("\nScreenshot: " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("\nNo screenshot here: " + e);
        }
        server.stop();
    }

    // Visible texts, and the number of rows of each list, in screen order.
    private static void print(View v, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText().toString().replace("\n", " / "));
        } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            System.out.println(indent + "[list: " + ((RecyclerView) v).getAdapter().getItemCount() + " rows]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children of a list are indented one more level, so rows appear beneath their
                // list's row-count line.
                print(((ViewGroup) v).getChildAt(i), v instanceof RecyclerView ? indent + "  " : indent);
            }
        }
    }
}
