/*
 * Drives the entering page and its application pages against StubServer, then checks what the
 * server stores. Robolectric does not launch started activities, so apply takes the intent a row
 * click starts and builds that page by hand. The applyIntent field keeps that intent so the
 * entering page can later receive the page's result as if it came back. Forms are filled with
 * fill, photos are picked through PayAndPhotoSupport.pick, and fees are paid with payFromBalance.
 * The first test takes the builder and person forms to a paid state. The second submits the brand
 * and company forms unpaid and reopens the brand form in its unpaid mode.
 */
package com.zenvirix.yijianzhuang.ui.entering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.PayAndPhotoSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Entering as a builder (sex, job type, city, ID card images) and as a person (licence, shop and ID card
 * pictures), each fee paid from the balance, the state shown on return; brand and company applications submitted
 * and left unpaid; the contact's phone checked.
 */
@RunWith(RobolectricTestRunner.class)
public class EnteringMainActivityTest {
    /**
     * The entering page built in openEntering; every application page is opened from it, and
     * results are handed back to it.
     */
    private Activity main;
    /**
     * Intent of the page most recently opened by apply, kept so that a later receiveResult on main
     * matches the request that started that page.
     */
    private Intent applyIntent;

    /** The seeded user (balance 500.00) logged in with a pay password, on the entering page. */
    @Before
    public void openEntering() throws Exception {
        // The server must be running before the login and before the entering page loads its
        // state.
        StubServer.start();
        PayAndPhotoSupport.loginSeededUser();
        // Camera and storage are granted before any page is built, for the photo picks the tests
        // make.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE");
        main = Robolectric.buildActivity(EnteringMainActivity.class).setup().get();
        // The wait ends once the first row exists; the tests tap the rows by their ids.
        TestSupport.waitFor(() -> main.findViewById(R.id.ll_entering_main1) != null);
    }

    @After
    public void stopServer() {
        // Stopped after each test; the setup starts it again for the next one.
        StubServer.stop();
    }

    /** Taps the row of the entering page and opens the application page it starts. */
    private <T extends Activity> T apply(int row, Class<T> page) throws Exception {
        // The click only records the started intent, and getNextStartedActivityForResult takes it
        // off the queue so the page can be built from it.
        main.findViewById(row).performClick();
        applyIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        T apply = Robolectric.buildActivity(page, applyIntent).setup().get();
        // Any of three submit buttons ends the wait, because apply serves the builder, person,
        // brand and company pages, and the company page reuses the brand ids.
        TestSupport.waitFor(() -> apply.findViewById(R.id.tv_brand_apply_sure) != null
                || apply.findViewById(R.id.tv_personal_apply_sure) != null || apply.findViewById(R.id.tv_construct_apply_sure) != null);
        return apply;
    }

    /**
     * Puts the same contact, an 11-digit phone and a ticked agreement box on any form; callers
     * pass that form's own view ids.
     */
    private static void fill(Activity page, int contact, int phone, int agree) {
        ((EditText) page.findViewById(contact)).setText("赵六");
        ((EditText) page.findViewById(phone)).setText("13900000361");
        ((CheckBox) page.findViewById(agree)).setChecked(true);
    }

    @Test
    public void entersAsBuilderAndPersonPaysAndShowsTheState() throws Exception {
        ApplyConstructionActivity builder = apply(R.id.ll_entering_main1, ApplyConstructionActivity.class);
        fill(builder, R.id.et_construct_apply_contact, R.id.et_construct_apply_phone, R.id.cb_construct_apply_agree);
        builder.findViewById(R.id.tv_construct_apply_sex).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rb_sex_dialog_woman).performClick();
        // A submit made while the job type is still empty must stop at the toast that asks for
        // one.
        builder.findViewById(R.id.tv_construct_apply_sure).performClick();
        assertEquals("请选择工种", ShadowToast.getTextOfLatestToast());
        builder.findViewById(R.id.tv_construct_apply_job_type).performClick();
        // The job-type list is its own activity; it is built from the captured intent, its first
        // row is clicked, and its result is passed back to the builder by hand.
        Intent typesIntent = shadowOf(builder).getNextStartedActivityForResult().intent;
        Activity types = Robolectric.buildActivity(JobTypeListActivity.class, typesIntent).setup().get();
        // A non-null adapter means the job types have arrived from the server.
        TestSupport.waitFor(() -> types.findViewById(R.id.lv_job_type_list) != null
                && ((ListView) types.findViewById(R.id.lv_job_type_list)).getAdapter() != null);
        ((ListView) types.findViewById(R.id.lv_job_type_list)).performItemClick(null, 0, 0);
        // Using typesIntent as the request ties the result to the request the builder made.
        shadowOf(builder).receiveResult(typesIntent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        builder.findViewById(R.id.tv_construct_apply_city).performClick();
        // The city picker is never built; a result carrying province, city and district ids is
        // delivered directly, and district 110101 is checked on the stored worker below.
        shadowOf(builder).receiveResult(shadowOf(builder).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("provinceId", "110000").putExtra("provinceName", "北京市").putExtra("cityId", "110100")
                        .putExtra("cityName", "北京市").putExtra("districtId", "110101").putExtra("districtName", "东城区"));
        PayAndPhotoSupport.pick(builder, builder.findViewById(R.id.img_construct_apply_card_face)::performClick);
        PayAndPhotoSupport.pick(builder, builder.findViewById(R.id.img_construct_apply_card_back)::performClick);
        // With every field set, the submit leads on to the payment, which payFromBalance
        // completes, and the builder must then be finishing.
        builder.findViewById(R.id.tv_construct_apply_sure).performClick();
        PayAndPhotoSupport.payFromBalance(builder);
        assertTrue(builder.isFinishing());
        // The worker stored for user 1 holds sex 1 for the woman picked in the dialog, job type 1
        // from the list's first row, and the district from the city result.
        JSONObject worker = StubServer.find("workers", "user_id", "1");
        assertEquals("1", worker.getString("sex"));
        assertEquals("1", worker.getString("work_type_id"));
        assertEquals("110101", worker.getString("district_id"));

        ApplyPersonalActivity person = apply(R.id.ll_entering_main4, ApplyPersonalActivity.class);
        fill(person, R.id.et_personal_apply_contact, R.id.et_personal_apply_phone, R.id.cb_personal_apply_agree);
        PayAndPhotoSupport.pick(person, person.findViewById(R.id.img_personal_apply_document)::performClick);
        // The shop picture is picked from the first cell of the grid rather than from an image
        // view.
        PayAndPhotoSupport.pick(person, () -> ((GridView) person.findViewById(R.id.gv_personal_apply)).performItemClick(null, 0, 0));
        PayAndPhotoSupport.pick(person, person.findViewById(R.id.img_personal_apply_card_face)::performClick);
        PayAndPhotoSupport.pick(person, person.findViewById(R.id.img_personal_apply_card_back)::performClick);
        person.findViewById(R.id.tv_personal_apply_sure).performClick();
        PayAndPhotoSupport.payFromBalance(person);
        // One gallery row for the single shop picture, and the user's user_fees must read 100.00
        // after the two payments.
        assertEquals(1, StubServer.table("individual_galleries").length());
        assertEquals("100.00", StubServer.find("users", "user_id", "1").getString("user_fees"));

        // RESULT_OK for the last application makes the entering page reload; the wait taps row 1
        // again until the reloaded state answers with the review toast.
        shadowOf(main).receiveResult(applyIntent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> tapShows(R.id.ll_entering_main1, "正在审核中"));
        // Once the state has loaded, a tap on row 2 must show the review-in-progress toast as
        // well.
        main.findViewById(R.id.ll_entering_main2).performClick();
        assertEquals("您的入驻申请正在审核中", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the row; true once the entering page, reloaded on a worker thread, answers with the toast. */
    private boolean tapShows(int row, String toast) {
        main.findViewById(row).performClick();
        // A tap made before the state loads may start the application page; that intent is taken
        // off the queue so later calls to getNextStartedActivityForResult do not see it.
        shadowOf(main).getNextStartedActivityForResult();
        return toast.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitsBrandAndCompanyLeftUnpaidAndChecksThePhone() throws Exception {
        ApplyBrandActivity brand = apply(R.id.ll_entering_main2, ApplyBrandActivity.class);
        fill(brand, R.id.et_brand_apply_contact, R.id.et_brand_apply_phone, R.id.cb_brand_apply_agree);
        ((EditText) brand.findViewById(R.id.et_brand_apply_phone)).setText("1390000");
        // A 7-digit phone fails the format check, and the page shows a toast.
        brand.findViewById(R.id.tv_brand_apply_sure).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) brand.findViewById(R.id.et_brand_apply_phone)).setText("13900000361");
        // The brand form picks four certificate pages and the company form picks two.
        permits(brand, 4);
        brand.findViewById(R.id.tv_brand_apply_sure).performClick();
        // Once the server holds the entry, the submit starts another activity; that activity is
        // taken off the queue and never built, so the application stays unpaid.
        TestSupport.waitFor(() -> shadowOf(brand).peekNextStartedActivityForResult() != null);
        shadowOf(brand).getNextStartedActivityForResult();
        // RESULT_CANCELED brings the entering page back without a paid result, before the company
        // row is tried.
        shadowOf(main).receiveResult(applyIntent, Activity.RESULT_CANCELED, null);
        ApplyCompanyActivity company = apply(R.id.ll_entering_main3, ApplyCompanyActivity.class);
        // The company page reuses the brand form's ids for the contact, phone, agreement and
        // submit views.
        fill(company, R.id.et_brand_apply_contact, R.id.et_brand_apply_phone, R.id.cb_brand_apply_agree);
        permits(company, 2);
        company.findViewById(R.id.tv_brand_apply_sure).performClick();
        TestSupport.waitFor(() -> shadowOf(company).peekNextStartedActivityForResult() != null);
        shadowOf(company).getNextStartedActivityForResult();
        // Two entries, one each for brand and company, and the order at index 1 keeps order_state
        // 1.
        assertEquals(2, StubServer.table("entries").length());
        assertEquals("1", StubServer.table("entering_orders").getJSONObject(1).getString("order_state"));

        // A new entering page reads the stored state; the brand row must open the form with the
        // nopay extra set and the saved contact filled back in.
        Activity again = Robolectric.buildActivity(EnteringMainActivity.class).setup().get();
        TestSupport.waitFor(() -> again.findViewById(R.id.ll_entering_main2) != null);
        again.findViewById(R.id.ll_entering_main2).performClick();
        Intent edit = shadowOf(again).getNextStartedActivityForResult().intent;
        assertTrue(edit.getBooleanExtra("nopay", false));
        Activity unpaid = Robolectric.buildActivity(ApplyBrandActivity.class, edit).setup().get();
        TestSupport.waitFor(() -> unpaid.findViewById(R.id.et_brand_apply_contact) != null);
        assertEquals("赵六", ((TextView) unpaid.findViewById(R.id.et_brand_apply_contact)).getText().toString());
    }

    /** Picks the certificates of the pager's pages, then the ID card's two sides. */
    private static void permits(Activity page, int count) throws Exception {
        ViewPager pager = page.findViewById(R.id.vp_apply_brand);
        for (int i = 0; i < count; i++) {
            // instantiateItem builds each page's view through the adapter, so pages the pager has
            // not laid out yet can still be reached.
            View item = (View) pager.getAdapter().instantiateItem(pager, i);
            PayAndPhotoSupport.pick(page, item.findViewById(R.id.img_item_apply_brand)::performClick);
        }
        // After the certificates, both sides of the ID card are picked.
        PayAndPhotoSupport.pick(page, page.findViewById(R.id.img_brand_apply_card_face)::performClick);
        PayAndPhotoSupport.pick(page, page.findViewById(R.id.img_brand_apply_card_back)::performClick);
    }
}
