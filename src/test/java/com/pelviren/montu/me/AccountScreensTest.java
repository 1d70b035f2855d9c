/*
 * Robolectric test of the about screen, opened through the same menu row a user would tap, with a
 * backend started before and stopped after each test.
 */
package com.pelviren.montu.me;

import android.widget.TextView;

import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.more.AboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.login("2", "13800000002", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        // The activity is built from the intent that tapping the row titled 关于 starts, so a wrong
        // row-to-screen mapping fails here.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, MeTabTest.tapRow("关于")).setup().get();
        assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        java.util.ArrayList<android.view.View> name = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view in the window whose text contains the app name,
        // so the check passes wherever the screen shows it.
        activity.getWindow().getDecorView().findViewsWithText(name, activity.getString(R.string.app_name), android.view.View.FIND_VIEWS_WITH_TEXT);
        assertFalse(name.isEmpty());
    }
}
