/*
 * Tests of the demand-publishing form with a backend started per test. A VIP user picks a sample
 * image, crops it, fills the name and price, marks the demand urgent and submits. The stored
 * demand, the user's balance and the toast are then checked. The other tests cover refusal without
 * a sample, the attachment chooser reaching an app that offers zip archives, and the upgrade
 * button shown to a non-VIP user. open logs in before building the activity, so the form is
 * created with that user, and pickSample drives the selector, the cropper and the upload in that
 * order.
 */
package com.pelviren.montu.demand;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.google.gson.JsonObject;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.function.ReleaseDemandActivity;
import com.pelviren.montu.more.PromoteVIPActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the cropped sample that the form shows
public class ReleaseDemandTest {
    private BackendServer server;
    /**
     * Set by open; each test calls open before touching it.
     */
    private ReleaseDemandActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Login must precede buildActivity so the form sees this user and VIP level when it is
     * created.
     */
    private void open(String uid, int vip) {
        TestSupport.login(uid, "张明", vip);
        activity = Robolectric.buildActivity(ReleaseDemandActivity.class).setup().get();
    }

    /** Picks a sample image in the selector, crops it and waits for the upload. */
    private void pickSample() throws Exception {
        // Writes a real 8x8 PNG into the cache directory so the path handed back by the selector
        // points to a decodable file.
        File picture = new File(activity.getCacheDir(), "sample.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.iv_icon).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The form starts the image selector for a result; receiveResult answers it with the
        // file's path under "select_result", as if the user had picked it.
        ShadowActivity.IntentForResult selector = shadow.getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        shadow.receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));

        // Choosing the image makes the form start the cropper; its request code shows that this is
        // the crop request and not another one.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ArrayList<View> ok = new ArrayList<>();
        // The cropper's confirm control is found by its text "确定" and clicked, which sets the
        // cropper's result.
        cropper.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // Hands the cropper's result code and intent back to the form, as the system would on
        // return.
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The form's dialog closing is taken as the upload being done.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void publishUploadsTheSampleAndStoresTheUrgentDemand() throws Exception {
        // User 1 gets a balance of 500, from which the final assertion expects the amount due to
        // be taken.
        TestSupport.setPaid(server, "1", 1, 500);
        open("1", 1);
        TagContainerLayout tags = activity.findViewById(R.id.tag_layout);
        // Waits for the tags to load before the form is filled.
        TestSupport.waitFor(() -> tags.getTags().size() > 0);
        pickSample();
        ((EditText) activity.findViewById(R.id.et_name)).setText("铝合金门效果图");
        ((EditText) activity.findViewById(R.id.et_money)).setText("30");
        ((CheckBox) activity.findViewById(R.id.cb)).setChecked(true);
        // A price of 30 with the urgent box checked shows 40 as due.
        assertTrue(((TextView) activity.findViewById(R.id.tv_need_pay)).getText().toString().contains("40"));

        activity.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        List<JsonObject> demands = server.list("demands");
        // The last row in demands is the one this submit stored.
        JsonObject stored = demands.get(demands.size() - 1);
        assertEquals("铝合金门效果图", stored.get("name").getAsString());
        assertEquals(1, stored.get("is_urgent").getAsInt());
        assertEquals(1, stored.get("status").getAsInt());
        // The sample's URL points into the backend's files/ path, so the upload went to this
        // server.
        assertTrue(stored.get("file_url").getAsString().startsWith(server.baseUrl() + "files/"));
        // The thumbnail URL is the file URL with "@600h_1l" appended.
        assertEquals(stored.get("file_url").getAsString() + "@600h_1l", stored.get("thumb_url").getAsString());
        // The balance drops by the 40 shown as due, from 500 to 460; 0.01 absorbs float rounding.
        assertEquals(500 - 40, server.user("1").get("money").getAsFloat(), 0.01);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发布成功"));
    }

    @Test
    public void submitWithoutASampleImageIsRefused() {
        open("1", 1);
        // Counted first so the final assertion shows that the refused submit added no row.
        int before = server.list("demands").size();
        ((EditText) activity.findViewById(R.id.et_name)).setText("木门");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请先上传样图", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.list("demands").size());
    }

    @Test
    public void attachmentPickerReachesAnAppOfferingArchives() throws Exception {
        open("1", 1);
        // Registers one activity that handles openable ACTION_GET_CONTENT for application/zip, so
        // exactly one app can answer the form's pick intent.
        ComponentName files = new ComponentName("com.example.files", "com.example.files.PickActivity");
        IntentFilter archives = new IntentFilter(Intent.ACTION_GET_CONTENT);
        archives.addCategory(Intent.CATEGORY_DEFAULT);
        archives.addCategory(Intent.CATEGORY_OPENABLE);
        archives.addDataType("application/zip");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(files);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(files, archives);
        activity.findViewById(R.id.btn_upload_accessory).performClick();
        // The form starts a chooser, and the intent it wraps under EXTRA_INTENT is the one that
        // must resolve to the registered activity.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, activity.getPackageManager().queryIntentActivities(pick, 0).size());
    }

    @Test
    public void nonVipSeesTheUpgradeButtonWhichOpensTheVipPage() {
        // User 2 with VIP level 0 is the case in which the upgrade button must be visible.
        open("2", 0);
        Button upgrade = activity.findViewById(R.id.btn_upgrade);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        upgrade.performClick();
        assertEquals(PromoteVIPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
