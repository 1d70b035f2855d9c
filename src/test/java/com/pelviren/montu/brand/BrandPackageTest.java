/*
 * Robolectric tests that run the brand-packaging screens against a local backend and compare what
 * the screens show or send with the JSON rows it holds in server.data. The home test taps a tile
 * on MainActivity, builds the started activity from the recorded intent, and then checks its list,
 * its service grid and its contact menu item. The design-service test checks the cases and
 * packages lists and the intents their taps start; the buy result depends on whether a user is
 * logged in. The consult and buy tests use getCode, refused and submit in that order: request a
 * code for a phone, see a wrong code and a wrong phone refused, then submit the matching pair so
 * it is stored.
 */
package com.pelviren.montu.brand;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelviren.montu.MainActivity;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.BrandCaseData;
import com.pelviren.montu.entity.BrandMultipleItem;
import com.pelviren.montu.entity.BrandPackageData;
import com.pelviren.montu.entity.HomeFunction;
import com.pelviren.montu.home.StaticDataServer;
import com.pelviren.montu.home.brand.BrandPackageActivity;
import com.pelviren.montu.home.brand.BuyPackageActivity;
import com.pelviren.montu.home.brand.ConsultPackageActivity;
import com.pelviren.montu.home.brand.ContactUsActivity;
import com.pelviren.montu.home.brand.DesignHomeActivity;
import com.pelviren.montu.home.brand.Html5Activity;
import com.pelviren.montu.util.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Brand packaging: the home from its tile, a design service's cases and packages, consult, buy, contact. */
@RunWith(RobolectricTestRunner.class)
public class BrandPackageTest {
    /**
     * Assigned by setUp before every test and stopped by tearDown after it; its data field holds
     * the JSON the assertions compare against.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects the string value of field from each row, in array order, keeping a row only when
     * where is null or the row's where value equals is. For example, rows {id:1,type:A} and
     * {id:2,type:B} with field id, where type and is A give [1]. When where is given, is must not
     * be null, and every row needs both keys or getAsString fails on the missing element.
     */
    private static List<String> values(JsonArray rows, String field, String where, String is) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            if (where == null || is.equals(o.get(where).getAsString())) list.add(o.get(field).getAsString());
        }
        return list;
    }

    /**
     * Linear search by exact title over the same static list the service grid shows; returns -1
     * when no title matches.
     */
    private static int indexOf(List<HomeFunction> functions, String title) {
        for (int i = 0; i < functions.size(); i++) if (functions.get(i).title.equals(title)) return i;
        return -1;
    }

    @Test
    public void brandTileShowsTheBrandHomeAndItsServices() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tapHomeTile(main, "品牌包装");
        // Robolectric does not launch the started activity; the shadow records the intent, and
        // that intent builds BrandPackageActivity so its extras come from the real tile tap.
        Intent intent = shadowOf(main).getNextStartedActivity();
        BrandPackageActivity brand = Robolectric.buildActivity(BrandPackageActivity.class, intent).setup().get();
        RecyclerView rv = brand.findViewById(R.id.rv_list);
        // The list reads below need the adapter, so the test waits until the activity has
        // installed one.
        TestSupport.waitFor(() -> rv.getAdapter() != null);

        // Expected content is a header, every case cover URL in backend order, a second header,
        // then the brand's about text. A reordered list or one extra case fails the equality.
        List<String> expected = new ArrayList<>();
        expected.add("服务案例");
        expected.addAll(values(server.data.getAsJsonArray("cases"), "cover_url", null, null));
        expected.add("关于我们");
        expected.add(server.data.getAsJsonObject("brand").get("about").getAsString());
        List<String> shown = new ArrayList<>();
        // Each adapter item is a BrandMultipleItem, and getContent yields the header text, cover
        // URL or about text being compared.
        for (Object o : ((BaseQuickAdapter) rv.getAdapter()).getData()) shown.add(((BrandMultipleItem) o).getContent());
        assertEquals(expected, shown);

        // The outer list is laid out so that the nested service grid inside one of its rows exists
        // before findViewById looks for it.
        TestSupport.layoutAll(rv);
        RecyclerView services = rv.findViewById(R.id.rv_home_functions);
        // The first named service is expected to start nothing. The second opens
        // DesignHomeActivity and passes its own title as the title extra.
        TestSupport.tap(services, indexOf(StaticDataServer.getBrandHomeFunctions(), "画册名片设计"), 0);
        assertNull(shadowOf(brand).getNextStartedActivity());
        TestSupport.tap(services, indexOf(StaticDataServer.getBrandHomeFunctions(), "展厅设计"), 0);
        Intent design = shadowOf(brand).getNextStartedActivity();
        assertEquals(DesignHomeActivity.class.getName(), design.getComponent().getClassName());
        assertEquals("展厅设计", design.getStringExtra("title"));

        // The contact_us menu item opens ContactUsActivity.
        shadowOf(brand).clickMenuItem(R.id.contact_us);
        assertEquals(ContactUsActivity.class.getName(), shadowOf(brand).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void designServiceShowsItsCasesAndPackages() {
        // Opened directly with the title extra the brand home passes; the activity shows it as its
        // title and uses it to pick cases and packages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignHomeActivity.class).putExtra("title", "VIS设计");
        DesignHomeActivity design = Robolectric.buildActivity(DesignHomeActivity.class, intent).setup().get();
        assertEquals("VIS设计", design.getTitle().toString());
        RecyclerView cases = design.findViewById(R.id.rv_cases);
        RecyclerView packages = design.findViewById(R.id.rv_charging_standard);
        // Both lists fill independently, so the wait covers both adapters before either is read.
        TestSupport.waitFor(() -> cases.getAdapter() != null && packages.getAdapter() != null);

        List<String> caseIds = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) cases.getAdapter()).getData()) caseIds.add(((BrandCaseData.Case) o).getId());
        // Expected cases are the ids of rows whose cata equals the title, reversed, because the
        // screen lists them in the opposite order to the backend array; for example, backend ids 5
        // then 9 show as 9 then 5.
        List<String> served = values(server.data.getAsJsonArray("cases"), "id", "cata", "VIS设计");
        java.util.Collections.reverse(served);
        assertEquals(served, caseIds);
        TestSupport.tap(cases, 0, 0);
        Intent page = shadowOf(design).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
        // Tapping a case row opens Html5Activity with a case-detail URL that ends in that case's
        // id.
        assertEquals("http://www.catalog-portal.example/mobileCaseDetail/" + caseIds.get(0), page.getStringExtra("url"));

        List<String> packageIds = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) packages.getAdapter()).getData()) packageIds.add(((BrandPackageData.ContentBean.ChargingStandard) o).getId());
        // Packages are filtered by type and stay in backend order, unlike the cases.
        assertEquals(values(server.data.getAsJsonArray("packages"), "id", "type", "VIS设计"), packageIds);
        // Child-view taps on the first package: tv_more opens its detail page, and btn_to_ask
        // opens ConsultPackageActivity with the package id.
        TestSupport.tap(packages, 0, R.id.tv_more);
        assertEquals("http://www.catalog-portal.example/mobilePackageDetail/" + packageIds.get(0), shadowOf(design).getNextStartedActivity().getStringExtra("url"));
        TestSupport.tap(packages, 0, R.id.btn_to_ask);
        Intent ask = shadowOf(design).getNextStartedActivity();
        assertEquals(ConsultPackageActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(packageIds.get(0), ask.getStringExtra("package_id"));

        // buying needs a logged-in user
        TestSupport.tap(packages, 0, R.id.btn_to_buy);
        // While logged out, the tap only shows the to_login string as a toast and starts nothing.
        assertEquals(design.getString(R.string.to_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(design).getNextStartedActivity());
        // After logging in as uid 2, the same tap opens BuyPackageActivity carrying the package id
        // and that uid.
        TestSupport.login("2", "李芳", 0);
        TestSupport.tap(packages, 0, R.id.btn_to_buy);
        Intent buy = shadowOf(design).getNextStartedActivity();
        assertEquals(BuyPackageActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(packageIds.get(0), buy.getStringExtra("package_id"));
        assertEquals("2", buy.getStringExtra("uid"));
    }

    /** Types the phone, asks for the SMS code and waits until the stand-in has sent it. */
    private String getCode(android.app.Activity activity, String phone) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.tv_get_code).performClick();
        TestSupport.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read back from the backend's codes object, keyed by phone, so the test uses
        // exactly what was sent.
        return server.data.getAsJsonObject("codes").get(phone).getAsString();
    }

    /**
     * Fills the code field and presses submit without waiting; callers wait on a toast or on the
     * activity finishing.
     */
    private void submit(android.app.Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    /** Submits this code and waits for the stand-in's refusal. */
    private void refused(android.app.Activity activity, String code) {
        // Resetting first keeps a refusal toast left by an earlier submit from satisfying the wait
        // at once.
        ShadowToast.reset();
        submit(activity, code);
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void consultAboutAPackageNeedsTheRightSmsCode() {
        // Opened with package id 801, which the stored consult row must later hold.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultPackageActivity.class).putExtra("package_id", "801");
        ConsultPackageActivity consult = Robolectric.buildActivity(ConsultPackageActivity.class, intent).setup().get();
        String code = getCode(consult, "13900000001");

        // The wrong code always differs from the real one: 1111 when the sent code is 0000,
        // otherwise 0000.
        refused(consult, code.equals("0000") ? "1111" : "0000");
        ((EditText) consult.findViewById(R.id.et_phone)).setText("13900000009"); // the code went to another phone
        // The right code with a different phone must also be refused, and after both refusals no
        // consult row exists.
        refused(consult, code);
        assertEquals(0, server.data.getAsJsonArray("consults").size());

        ((EditText) consult.findViewById(R.id.et_phone)).setText("13900000001");
        // Runs queued main-thread tasks so work from the refusals has settled before the accepted
        // submit.
        ShadowLooper.idleMainLooper();
        submit(consult, code);
        // Acceptance shows as the activity finishing. Exactly one consult row then exists for that
        // phone, and it holds package 801.
        TestSupport.waitFor(consult::isFinishing);
        assertEquals(values(server.data.getAsJsonArray("consults"), "package_id", "phone", "13900000001"), java.util.Collections.singletonList("801"));
    }

    @Test
    public void buyingAPackageStoresTheOrderAndTheUnpaidPaymentSaysSo() {
        // Opened with package 802 and uid 2, which the stored order must echo along with the note
        // typed below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyPackageActivity.class)
                .putExtra("package_id", "802").putExtra("uid", "2");
        BuyPackageActivity buy = Robolectric.buildActivity(BuyPackageActivity.class, intent).setup().get();
        String code = getCode(buy, "13900000002");
        ((EditText) buy.findViewById(R.id.et_note)).setText("门店形象为主");

        // Same refusal sequence as in the consult test, after which no order row exists.
        refused(buy, code.equals("0000") ? "1111" : "0000");
        ((EditText) buy.findViewById(R.id.et_phone)).setText("13900000009"); // the code went to another phone
        refused(buy, code);
        assertEquals(0, server.data.getAsJsonArray("orders").size());

        ((EditText) buy.findViewById(R.id.et_phone)).setText("13900000002");
        ShadowLooper.idleMainLooper();
        submit(buy, code);
        // With a matching phone and code, the order is stored and then the payment-failure toast
        // appears; the stored row keeps paid false.
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = server.data.getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("802", order.get("package_id").getAsString());
        assertEquals("2", order.get("uid").getAsString());
        assertEquals("门店形象为主", order.get("note").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
    }

    @Test
    public void contactFormIsStoredOrRefused() {
        // The first submit has a name and phone but no note; it must end in the failure toast with
        // the activity still open.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        ((EditText) contact.findViewById(R.id.et_name)).setText("美居门业");
        ((EditText) contact.findViewById(R.id.et_phone)).setText("13900000003");
        contact.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(contact.isFinishing());

        ((EditText) contact.findViewById(R.id.et_note)).setText("想了解展厅设计");
        contact.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(contact::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.data.getAsJsonArray("contacts").get(0).getAsJsonObject();
        assertEquals("美居门业", stored.get("company").getAsString());
        assertEquals("想了解展厅设计", stored.get("content").getAsString());
        assertTrue(stored.get("telephone").getAsString().equals("13900000003"));
    }
}
