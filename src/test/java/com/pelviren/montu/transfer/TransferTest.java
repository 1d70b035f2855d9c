/*
 * Robolectric tests that drive the second-hand equipment screens against a local backend, which
 * each test starts fresh and stops afterwards. A test reaches the list through the home tab's
 * tile, reads rows from the list's BaseQuickAdapter, switches type tabs and opens detail, comments
 * and the publish form. It then checks toasts, tab titles and the JSON the backend stored. Some
 * tests reroute a backend endpoint so it throws or blocks, then restore the saved handler. The
 * list field is set only by openList, so rv, rows, clickTab and tab all need openList to have run
 * first.
 */
package com.pelviren.montu.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelviren.montu.MainActivity;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.HomeFunction;
import com.pelviren.montu.entity.TransferListData.TransferItem;
import com.pelviren.montu.home.scale.AlbumScaleActivity;
import com.pelviren.montu.home.transfer.PublishTransferActivity;
import com.pelviren.montu.home.transfer.TransferCommentFragment;
import com.pelviren.montu.home.transfer.TransferDetailActivity;
import com.pelviren.montu.home.transfer.TransferListActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Second-hand equipment, opened from its home tile: list, detail, comments, publish. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * One backend per test; addTransfers adds to its data JSON and the assertions read that data
     * directly.
     */
    private BackendServer server;
    /**
     * Null until openList runs; every list helper reads it.
     */
    private TransferListActivity list;

    @Before
    public void setUp() throws Exception {
        // A new backend for each test keeps rerouted handlers and added transfers from leaking
        // into the next test.
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the 二手设备 tile of the home tab and opens the list it starts. */
    private void openList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tapHomeTile(main, "二手设备");
        Intent next = shadowOf(main).getNextStartedActivity();
        // Built from the intent the home screen asked for, so whatever extras the tile put there
        // reach the list as in the app.
        list = Robolectric.buildActivity(TransferListActivity.class, next).setup().get();
        // Returns once the first page has been applied, so callers can assert on rows() straight
        // away.
        TestSupport.waitFor(() -> !rows().isEmpty());
    }

    private RecyclerView rv() {
        return list.findViewById(R.id.rv_transform_items);
    }

    @SuppressWarnings("unchecked")
    private List<TransferItem> rows() {
        RecyclerView.Adapter adapter = rv().getAdapter();
        // While no adapter is set this gives an empty list rather than failing, so waitFor
        // conditions can poll it before the first answer arrives; otherwise it is the adapter's
        // own data list, which later loads change.
        return adapter == null ? new ArrayList<>() : ((BaseQuickAdapter<TransferItem, ?>) adapter).getData();
    }

    private void clickTab(String title) {
        tab(title).performClick();
        // Once the refresh spinner stops, the chosen tab's first page has been applied.
        TestSupport.waitFor(() -> !list.<android.support.v4.widget.SwipeRefreshLayout>findViewById(R.id.swipe_refresh_layout).isRefreshing());
    }

    private View tab(String title) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewById(R.id.tl_transfer_type).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // The matching text view sits two levels below the clickable tab view, so its grandparent
        // is returned; get(0) throws if no tab carries that title.
        return (View) found.get(0).getParent().getParent();
    }

    /** The stand-in's own list handler, so that a test can wrap it. */
    @SuppressWarnings("unchecked")
    private BackendServer.Handler listHandler() throws ReflectiveOperationException {
        // Reads the private routes map by reflection to get the handler registered for
        // mobileTaskList, so a test can wrap it or put it back after rerouting.
        java.lang.reflect.Field routes = BackendServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        return ((java.util.Map<String, BackendServer.Handler>) routes.get(server)).get("mobileTaskList");
    }

    private void addTransfers() {
        JsonArray transfers = server.data.getAsJsonArray("transfers");
        // Appends 30 copies of the first transfer with ids 900 to 929 and names 求购0 to 求购29; each
        // copy keeps the type of the entry it was copied from.
        for (int i = 0; i < 30; i++) {
            JsonObject t = transfers.get(0).getAsJsonObject().deepCopy();
            t.addProperty("id", String.valueOf(900 + i));
            t.addProperty("name", "求购" + i);
            transfers.add(t);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tileOpensTheListByTypeWithItsCountAndPages() {
        addTransfers();
        openList();
        // With the copies added, the first page holds 30 rows and the newest copy, 求购29, comes
        // first.
        assertEquals(30, rows().size());
        assertEquals("求购29", rows().get(0).getName());
        ArrayList<View> badge = new ArrayList<>();
        // The tab shows the type's total, 33, and exactly one view in the tab strip carries that
        // text.
        list.findViewById(R.id.tl_transfer_type).findViewsWithText(badge, "33", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, badge.size());
        TestSupport.layoutAll(rv()); // the footer asks for page 2
        // 30 rows from page 1 plus 3 from page 2 give 33, and the last row is one of the entries
        // that were there before the copies.
        TestSupport.waitFor(() -> rows().size() == 33);
        assertEquals("求购二手雕刻机", rows().get(32).getName());

        clickTab("转让专区");
        // The 转让 type has only 3 entries, which fit on a single page.
        assertEquals(3, rows().size());
        TestSupport.layoutAll(rv());
        assertEquals("转让玻璃磨边机", text(rv().getChildAt(0), R.id.tv_title));
        // The price is shown with the 门图币 suffix appended.
        assertEquals("2800门图币", text(rv().getChildAt(0), R.id.tv_price));
    }

    @Test
    public void aFailedPageIsToldAndAskedForAgain() throws Exception {
        addTransfers();
        openList();
        BackendServer.Handler served = listHandler();
        // From here every list request throws, so the request for page 2 fails.
        server.route("mobileTaskList", r -> { throw new Exception(); });
        TestSupport.layoutAll(rv()); // the footer asks for page 2
        TestSupport.waitFor(() -> list.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // Putting the saved handler back lets the retry succeed.
        server.route("mobileTaskList", served);
        // Laying out again brings the footer, now in its retry state, into view.
        TestSupport.layoutAll(rv());
        ArrayList<View> footer = new ArrayList<>();
        rv().findViewsWithText(footer, "点击加载更多", View.FIND_VIEWS_WITH_TEXT);
        // Tapping the load-more footer asks for page 2 again, which brings the list to 33.
        footer.get(0).performClick();
        TestSupport.waitFor(() -> rows().size() == 33);
    }

    @Test
    public void anEarlierTabsAnswerDoesNotFillTheTabChosenSince() throws Exception {
        openList();
        // A copy, because rows() returns the adapter's live list.
        List<TransferItem> shown = new ArrayList<>(rows());
        BackendServer.Handler served = listHandler();
        CountDownLatch sent = new CountDownLatch(1), release = new CountDownLatch(1);
        // Requests for type 2 signal sent and go straight through; requests for any other type
        // wait for release, for at most 15 seconds, before being served.
        server.route("mobileTaskList", r -> {
            if ("2".equals(r.param("type"))) sent.countDown(); else release.await(15, TimeUnit.SECONDS);
            return served.handle(r);
        });
        tab("转让专区").performClick();
        // Returns once the 转让 request has reached the backend.
        sent.await(15, TimeUnit.SECONDS);
        Thread.sleep(300); // its answer waits in the main looper
        // This tab's request now blocks at the backend until release is counted down.
        tab("求购专区").performClick(); // answered once released
        // An always-true condition just turns the looper, which delivers the queued 转让 answer;
        // that answer must not fill the list, because another tab has been chosen since.
        TestSupport.waitFor(() -> true);
        // The rows are still those shown before either tab was tapped.
        assertEquals(shown, rows());
        // Lets the blocked 求购 request be answered.
        release.countDown();
        TestSupport.waitFor(() -> !list.<android.support.v4.widget.SwipeRefreshLayout>findViewById(R.id.swipe_refresh_layout).isRefreshing());
        assertEquals(shown.size(), rows().size());
        // After that answer the list again holds the 求购 page, with the same size and first row as
        // before.
        assertEquals(shown.get(0).getName(), rows().get(0).getName());
    }

    @Test
    public void publishNeedsALogin() {
        openList();
        // While logged out, publish shows a toast and the login fragment tagged login, and starts
        // no activity.
        shadowOf(list).clickMenuItem(R.id.publish);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("login"));
        assertNull(shadowOf(list).getNextStartedActivity());

        // After logging in, the same menu item starts the publish form.
        TestSupport.login("1", "张明", 1);
        shadowOf(list).clickMenuItem(R.id.publish);
        assertEquals(PublishTransferActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the detail of the item named name from the 转让 tab, as a tap on its row does. */
    private TransferDetailActivity openDetail(String name) {
        openList();
        clickTab("转让专区");
        int index = 0;
        while (!name.equals(rows().get(index).getName())) index++;
        TestSupport.tap(rv(), index, 0);
        // The intent started by the row tap is used to build the detail, so the selected item
        // travels in it as in the app.
        Intent next = shadowOf(list).getNextStartedActivity();
        TransferDetailActivity detail = Robolectric.buildActivity(TransferDetailActivity.class, next).setup().get();
        // The detail counts as ready once its comment fragment exists and has a view.
        TestSupport.waitFor(() -> comments(detail) != null);
        return detail;
    }

    private static TransferCommentFragment comments(TransferDetailActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // The view is required because callers read views from the fragment.
            if (f instanceof TransferCommentFragment && f.getView() != null) return (TransferCommentFragment) f;
        }
        return null;
    }

    private static String tabTitle(TransferDetailActivity detail, int i) {
        android.support.design.widget.TabLayout tabs = detail.findViewById(R.id.tab_layout);
        // i is the tab index; tab 1's title carries the comment count, such as 留言(2).
        return String.valueOf(tabs.getTabAt(i).getText());
    }

    @Test
    public void detailShowsTheItemItsPhotoAndShare() {
        TransferDetailActivity detail = openDetail("转让移门喷绘机");
        View page = detail.findViewById(R.id.vp_fragments);
        assertEquals("转让移门喷绘机", text(page, R.id.tv_title));
        assertEquals("12000门图币", text(page, R.id.tv_price));
        assertEquals("13800000003", text(page, R.id.tv_phone));
        assertEquals("王强", text(page, R.id.tv_publish_name));
        assertEquals("66", text(page, R.id.tv_view_times));
        // The comment count arrives separately, so the test waits for tab 1's title to show the 2
        // stored comments.
        TestSupport.waitFor(() -> tabTitle(detail, 1).equals("留言(2)"));

        page.findViewById(R.id.iv_photo).performClick();
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(AlbumScaleActivity.class.getName(), zoom.getComponent().getClassName());
        // The zoom screen receives one photo in the albumItems extra.
        assertEquals(1, ((ArrayList<?>) zoom.getSerializableExtra("albumItems")).size());
        TestSupport.waitFor(() -> true); // ButterKnife takes one click a looper turn
        page.findViewById(R.id.tv_share).performClick();
        // Share opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Writes note into the comment dialog that is showing and confirms it. */
    private static void answerCommentDialog(String note) {
        // Expects the latest dialog to be the comment AlertDialog, whose custom view has the text
        // field as its first child.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(note);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void commentAndReplyAppearUnderTheItem() {
        TransferDetailActivity detail = openDetail("转让移门喷绘机");
        View page = comments(detail).getView();
        RecyclerView rv = page.findViewById(R.id.rv_comments);
        // Waits until the two stored comments are in the comment adapter.
        TestSupport.waitFor(() -> rv.getAdapter() != null && ((BaseQuickAdapter) rv.getAdapter()).getData().size() == 2);

        TestSupport.tap(rv, 0, R.id.tv_reply); // logged out: the login dialog, no comment dialog
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("login"));
        // No comment dialog was opened.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // Publishing a comment while logged out shows the same login toast.
        page.findViewById(R.id.tv_publish).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        TestSupport.login("1", "张明", 1);
        page.findViewById(R.id.tv_publish).performClick();
        // A new comment raises the count from 2 to 3 and shows the success toast.
        answerCommentDialog("还能再便宜点吗");
        TestSupport.waitFor(() -> tabTitle(detail, 1).equals("留言(3)"));
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap
        TestSupport.tap(rv, 0, R.id.tv_reply); // reply to 李芳's comment
        answerCommentDialog("我也想要");
        TestSupport.waitFor(() -> tabTitle(detail, 1).equals("留言(4)"));
        TestSupport.layoutAll(rv);
        // The new comment is the third row and the reply is the fourth, titled in the form
        // replier回复author.
        assertEquals("还能再便宜点吗", text(rv.getChildAt(2), R.id.tv_comment));
        assertEquals("张明回复李芳", text(rv.getChildAt(3), R.id.tv_comment_name));
        assertEquals("我也想要", text(rv.getChildAt(3), R.id.tv_comment));
    }

    /** Picks a photo in the publish form and crops it; waits until its upload has ended. */
    private static void cropPhoto(PublishTransferActivity publish) throws Exception {
        // The Base64 text is decoded to bytes and written to the cache dir as the photo the picker
        // will return.
        File photo = new File(publish.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
        }

        publish.findViewById(R.id.iv_image).performClick();
        // The image tap starts a picker for result, which is answered with the file path under
        // select_result.
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The picker's result starts the crop screen, which is run here and confirmed with 确定; its
        // result is then fed back to the form.
        Intent cropIntent = shadowOf(publish).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        ArrayList<View> ok = new ArrayList<>();
        crop.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        shadowOf(publish).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The crop result opens an upload dialog, and the helper returns once it closes, whether
        // the upload succeeded or failed.
        Dialog upload = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !upload.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes the file for real
    public void aFailedPhotoUploadIsToldAndItsPreviewCleared() throws Exception {
        TestSupport.login("2", "李芳", 0);
        PublishTransferActivity publish = Robolectric.buildActivity(PublishTransferActivity.class).setup().get();
        // Every upload request throws, so the upload fails.
        server.route("upload/", r -> { throw new Exception(); });
        cropPhoto(publish);
        assertEquals(publish.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // tv_label shows again, meaning the preview was cleared.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.tv_label).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishedItemWithAnUploadedPhotoAppearsInItsTab() throws Exception {
        TestSupport.login("2", "李芳", 0);
        PublishTransferActivity publish = Robolectric.buildActivity(PublishTransferActivity.class).setup().get();
        cropPhoto(publish);

        ((EditText) publish.findViewById(R.id.tv_title)).setText("转让旧开料机");
        ((EditText) publish.findViewById(R.id.tv_price)).setText("4500");
        ((EditText) publish.findViewById(R.id.tv_phone)).setText("13800000002");
        ((EditText) publish.findViewById(R.id.tv_note)).setText("能正常使用");
        ((Spinner) publish.findViewById(R.id.sp_type)).setSelection(1);
        // Publishing closes the form once the backend accepts the item.
        publish.findViewById(R.id.btn_publish).performClick();
        TestSupport.waitFor(publish::isFinishing);

        JsonArray transfers = server.data.getAsJsonArray("transfers");
        // The new item is appended at the end of the stored transfers.
        JsonObject stored = transfers.get(transfers.size() - 1).getAsJsonObject();
        // Spinner position 1 is stored as type 2, and uid is the logged-in user's id.
        assertEquals("2", stored.get("type").getAsString());
        assertEquals("2", stored.get("uid").getAsString());
        // file_url points under the backend's files/ path, where the upload was stored.
        assertTrue(stored.get("file_url").getAsString().startsWith(server.baseUrl() + "files/"));
        openList();
        clickTab("转让专区");
        // The new item leads the 转让 tab, and its thumbnail is the uploaded file's URL.
        assertEquals("转让旧开料机", rows().get(0).getName());
        assertEquals(stored.get("file_url").getAsString(), rows().get(0).getThumb_url());
    }
}
