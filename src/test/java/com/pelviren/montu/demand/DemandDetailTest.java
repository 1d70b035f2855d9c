/*
 * Robolectric tests for the demand detail screens, run against a backend started in setUp and
 * stopped in tearDown. open picks a stored demand row by predicate, converts it to a DemandInfo
 * with Gson and passes it as the demand extra, keeping the controller, activity and demand in
 * fields for later steps. page finds a tab's view among the activity's fragments. Tests log in
 * through TestSupport before calling open when the screen depends on the user. They then drive
 * buttons, dialogs and the view pager, and check toasts, views and backend rows.
 */
package com.pelviren.montu.demand;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.function.DemanDetailActivity;
import com.pelviren.montu.function.DemandCommentFragment;
import com.pelviren.montu.function.DemandContributionFragment;
import com.pelviren.montu.function.DemandDetailActivity;
import com.pelviren.montu.function.DemandDetailFragment;
import com.pelviren.montu.function.ReleaseDemandActivity;
import com.pelviren.montu.function.SignUpDlgFargment;
import com.pelviren.montu.msg.LoginMsg;
import com.pelviren.montu.util.DensityUtil;
import com.pelviren.montu.util.RetrofitUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Predicate;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemandDetailTest {
    private BackendServer server;
    /**
     * Kept so that a test can recreate the activity, as the dialog test does.
     */
    private ActivityController<DemandDetailActivity> controller;
    private DemandDetailActivity activity;
    /**
     * The demand passed by the last open call; tests use its id to find the backend row that must
     * change.
     */
    private DemandInfo demand;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the detail of the first stored demand that matches, as the hall's row does. */
    private void open(Predicate<JsonObject> which) {
        // Takes the first matching row, so a predicate that matches nothing makes get(0) throw and
        // fails the test here.
        demand = new Gson().fromJson(server.rows("demands", which).get(0), DemandInfo.class);
        Intent intent = new Intent().putExtra("demand", demand);
        controller = Robolectric.buildActivity(DemandDetailActivity.class, intent).setup();
        activity = controller.get();
        TestSupport.waitFor(() -> true);
    }

    /**
     * Returns the view of the first fragment of that type that has one, skipping fragments without
     * a view; if there is no match, it throws an AssertionError naming the type.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no view of " + type.getSimpleName());
    }

    private String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheDemandAndGrabbingSignsUp() {
        TestSupport.setPaid(server, "2", 0, 50); // the deposit a taker must hold
        TestSupport.login("2", "李芳", 0);
        // Status 1 together with another user's uid picks a demand this user can grab.
        open(d -> d.get("status").getAsInt() == 1 && !d.get("uid").getAsString().equals("2"));
        View detail = page(DemandDetailFragment.class);
        assertEquals(demand.getName(), text(detail, R.id.tv_title));
        // The price is shown with a fixed currency suffix appended.
        assertEquals(demand.getPrice() + "门图币", text(detail, R.id.tv_detail_price));
        Button operate = detail.findViewById(R.id.btn_operate);
        assertEquals("马上抢单", operate.getText().toString());

        // Grabbing asks for confirmation in an AlertDialog. Its positive button signs up: the
        // button is then hidden, the row's status becomes 2, and the toast starts with the success
        // text.
        operate.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> operate.getVisibility() == View.GONE);
        assertEquals(2, server.find("demands", "id", String.valueOf(demand.getId())).get("status").getAsInt());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("接单成功"));
    }

    @Test
    public void ratingTabPostsAPresetComment() {
        // open then picks an open demand that has no stored comment yet, so exactly one comment is
        // expected after rating.
        TestSupport.login("1", "张明", 1);
        open(d -> d.get("status").getAsInt() == 1 && server.rows("demandComments", c -> c.get("demand_id").getAsString().equals(d.get("id").getAsString())).isEmpty());
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(2);
        TestSupport.waitFor(() -> true);
        // Tab index 2 is the comment page, and its btn_operate opens an ActionSheet fragment.
        View ratings = page(DemandCommentFragment.class);
        ratings.findViewById(R.id.btn_operate).performClick();
        TestSupport.waitFor(() -> true);
        // The last ActionSheet in the fragment manager is used; its buttons sit in the dialog's
        // content view, and the one showing the first R.array.comments entry is clicked.
        ActionSheet sheet = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActionSheet) sheet = (ActionSheet) f;
        }
        ViewGroup buttons = (ViewGroup) sheet.getDialog().findViewById(android.R.id.content);
        String first = activity.getResources().getStringArray(R.array.comments)[0];
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        buttons.findViewsWithText(found, first, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();

        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The stored comment carries that preset text as its note, plus the logged-in user's name.
        JsonObject stored = server.rows("demandComments", c -> c.get("demand_id").getAsString().equals(String.valueOf(demand.getId()))).get(0);
        assertEquals(first, stored.get("note").getAsString());
        assertEquals("张明", stored.get("username").getAsString());
        TestSupport.waitFor(() -> ((android.support.v7.widget.RecyclerView) page(DemandCommentFragment.class).findViewById(R.id.recycler)).getAdapter().getItemCount() == 1);
        // the pager makes the tab's view again when the user comes back to it
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(0);
        TestSupport.waitFor(() -> true);
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(2);
        TestSupport.waitFor(() -> true);
        // The list is looked up again instead of reusing an earlier reference, so the check covers
        // whatever view the tab has now.
        android.support.v7.widget.RecyclerView again = page(DemandCommentFragment.class).findViewById(R.id.recycler);
        assertEquals(1, again.getAdapter().getItemCount());
    }

    @Test
    public void oldDetailKeepsItsCommentsWhenAReloadIsRefused() {
        // Starts from the first stored comment and opens its demand, so the old
        // DemanDetailActivity shows a demand that has comments.
        JsonObject rated = server.list("demandComments").get(0);
        demand = new Gson().fromJson(server.find("demands", "id", rated.get("demand_id").getAsString()), DemandInfo.class);
        DemanDetailActivity old = Robolectric.buildActivity(DemanDetailActivity.class, new Intent().putExtra("demand", demand)).setup().get();
        android.support.v7.widget.RecyclerView list = old.findViewById(R.id.recycler);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // The count before the reload, which must be unchanged after the refused reload.
        int shown = list.getAdapter().getItemCount();

        boolean[] refused = {false};
        // Replaces the comment-list route so later requests to it fail, and records that it was
        // hit.
        server.route("mobileCommentList", r -> {
            refused[0] = true;
            return BackendServer.fail("稍后再试");
        });
        TestSupport.login("2", "李芳", 0);
        EventBus.getDefault().post(new LoginMsg()); // signs up, then reloads the comments
        // Seeing the refusal is not enough on its own: the Retrofit client's OkHttp dispatcher
        // must also have no running calls, so no call is still in flight when the count is
        // compared.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RetrofitUtil.getRetrofit().callFactory()).dispatcher();
        TestSupport.waitFor(() -> refused[0] && calls.runningCallsCount() == 0);
        TestSupport.waitFor(() -> true);
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void signUpDialogFitsTheScreenOutlivesARotationAndTellsOfAFailure() {
        TestSupport.setPaid(server, "2", 0, 50); // the deposit a taker must hold
        TestSupport.login("2", "李芳", 0);
        open(d -> d.get("status").getAsInt() == 1 && !d.get("uid").getAsString().equals("2"));
        // The dialog is shown under the tag sign, and the activity is then recreated as on
        // rotation; the fragment manager restores it under the same tag.
        SignUpDlgFargment.newInstance(demand).show(activity.getSupportFragmentManager(), "sign");
        TestSupport.waitFor(() -> true);
        activity = controller.recreate().get();
        TestSupport.waitFor(() -> true);
        DialogFragment dlg = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sign");
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_horizontal_margin);
        // The dialog's window width must be the screen width minus the horizontal margin on each
        // side. For example, a 1080 px screen with a 48 px margin would give 984.
        assertEquals(DensityUtil.getScreenWidth(activity) - 2 * margin, dlg.getDialog().getWindow().getAttributes().width);
        // Signing up from the restored dialog dismisses it, shows the success toast and sets the
        // row's status to 2.
        dlg.getDialog().findViewById(R.id.btn_sign).performClick();
        TestSupport.waitFor(() -> !dlg.isAdded());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("接单成功"));
        assertEquals(2, server.find("demands", "id", String.valueOf(demand.getId())).get("status").getAsInt());

        server.stop(); // the network fails
        // A fresh dialog under the same tag replaces the dismissed one; with the backend stopped,
        // its sign button must show the network_error toast.
        SignUpDlgFargment.newInstance(demand).show(activity.getSupportFragmentManager(), "sign");
        TestSupport.waitFor(() -> true);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sign")).getDialog().findViewById(R.id.btn_sign).performClick();
        TestSupport.waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void contributionTabShowsTheSubmittedWork() {
        // Uses the first stored reply and opens its demand, so the contribution tab has work to
        // show.
        JsonObject reply = server.list("demandReplies").get(0);
        open(d -> d.get("id").getAsString().equals(reply.get("demand_id").getAsString()));
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(1);
        // Tab 1 is the contribution page. Its text arrives after a load, so the wait is on
        // tv_format matching the reply's contain field.
        TestSupport.waitFor(() -> text(page(DemandContributionFragment.class), R.id.tv_format).equals(reply.get("contain").getAsString()));
        View work = page(DemandContributionFragment.class);
        assertEquals(reply.get("note").getAsString(), text(work, R.id.tv_detail));
        // With a reply present, the placeholder stays hidden.
        assertEquals(View.GONE, work.findViewById(R.id.tv_placeholder).getVisibility());
    }

    @Test
    public void attachmentDownloadsToTheDownloadFolder() {
        // Picks a demand whose rar_url is present and non-empty.
        open(d -> d.has("rar_url") && !d.get("rar_url").getAsString().isEmpty());
        View detail = page(DemandDetailFragment.class);
        detail.findViewById(R.id.btn_download_accessory).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("已下载到"));
        // The toast text after the fixed prefix and its space is the saved file's path; the file
        // must have content, and File.length returns 0 for a missing file.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("已下载到 ".length())).length() > 0);
    }

    @Test
    public void ownersDeletedDemandOffersRepublishing() {
        // Uses the first row with status 4. Logging in as its uid makes the button offer
        // republishing, which starts ReleaseDemandActivity with the same demand under demandInfo.
        JsonObject deleted = server.rows("demands", d -> d.get("status").getAsInt() == 4).get(0);
        TestSupport.login(deleted.get("uid").getAsString(), "owner", 1);
        open(d -> d.get("id").getAsString().equals(deleted.get("id").getAsString()));
        Button operate = page(DemandDetailFragment.class).findViewById(R.id.btn_operate);
        assertEquals("重新发布", operate.getText().toString());
        operate.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseDemandActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(demand.getId(), ((DemandInfo) next.getSerializableExtra("demandInfo")).getId());
    }
}
