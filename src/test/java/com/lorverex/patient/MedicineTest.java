/*
 * Drives the pharmacy and medicine screens end to end under Robolectric, with every request
 * answered by the local server that StandIn starts before the first test. Each test builds its
 * activities itself and follows the intents they start with next. After each action that sends a
 * request, it waits on StandIn.answered for that path, using a log mark taken just before the
 * action so the wait sees only the new reply. The helpers chain in the order the screens open:
 * pharmacies gives the store list, storeScreen and store give a store's detail, drugs its medicine
 * grid, medicine one medicine's detail and buy its quantity popup. Tests that reach a store log in
 * with StandIn.logIn first, because without a login the store row opens the login screen instead.
 */
package com.lorverex.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.fragment.NewMedcineDetailActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.medicine.DrugActivity;
import com.lorverex.patient.activity.medicine.DrugClassActivity;
import com.lorverex.patient.activity.medicine.DrugDetailActivity;
import com.lorverex.patient.activity.medicine.MedicineCarActivity;
import com.lorverex.patient.activity.medicine.PrescriptionActivity;
import com.lorverex.patient.activity.medicine.WMDetailActivity;
import com.lorverex.patient.activity.order.PayResultActivity;
import com.lorverex.patient.activity.personCenter.MyWalletActivity;
import com.lorverex.patient.activity.personCenter.PersonAddressActivity;
import com.lorverex.patient.activity.personCenter.PreListActivity;
import com.lorverex.patient.activity.personCenter.SelectOrderActivity;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.activity.newbanben.Medicine;
import com.lorverex.patient.van.view.pull.PullRecycler;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorverex.patient.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activities, popups, toasts and the main looper run simulated in the JVM, while StandIn points
 * the JVM's HTTP and HTTPS proxy at the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineTest {

    /**
     * StandIn.start returns at once when the server already runs in this JVM, so each test class
     * may call it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Builds the screen the last one started, once the server has answered the path it asks on start. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls, String path) throws Exception {
        // The intent comes from the activity's own started list or, when empty, from the
        // application's, as a start with NEW_TASK lands there.
        return open(next(from), cls, path);
    }

    private static <T extends Activity> T open(Intent i, Class<T> cls, String path) throws Exception {
        // A start that went to another screen fails here with both class names; when nothing was
        // started, next returns null and this line throws a NullPointerException.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // The mark is taken before setup because the screen sends its first request while being
        // created; a mark taken afterwards could lie past the reply, and the wait would time out
        // after 15 seconds.
        long mark = StandIn.mark();
        T a = Robolectric.buildActivity(cls, i).setup().get();
        // A null path is for screens whose start is not waited on here.
        if (path != null) StandIn.answered(path, mark);
        return a;
    }

    /** The pharmacy list, opened from its home entry. */
    private static Medicine pharmacies() throws Exception {
        // setup runs create, start and resume, so the home menu exists before its entries are
        // read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = main.findViewById(R.id.menu_entries);
        // Every child of the menu container is cast to TextView and matched by caption; only the
        // matching entry is clicked.
        for (int i = 0; i < entries.getChildCount(); i++)
            if (((TextView) entries.getChildAt(i)).getText().toString().equals("送药上门")) entries.getChildAt(i).performClick();
        // The click starts the Medicine screen, which loads the store list with
        // findMedicineStore.do on start.
        return follow(main, Medicine.class, "findMedicineStore.do");
    }

    /** The rows a list shows (past the pull-to-refresh header), made by its adapter. */
    private static List<View> rows(ListView l) {
        // PullToRefreshListView adds header views, which wraps the adapter in a
        // HeaderViewListAdapter; unwrapping it counts only the app's rows, so index 0 is the first
        // store.
        ListAdapter a = l.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter();
        List<View> r = new ArrayList<>();
        // Each row is made fresh by getView with no view to reuse, so rows never laid out on
        // screen are included; a null adapter yields an empty list.
        for (int i = 0; a != null && i < a.getCount(); i++) r.add(a.getView(i, null, l));
        return r;
    }

    private static String text(View v, int id) {
        // The id must name a TextView inside v; a missing id gives a NullPointerException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> texts(List<View> rows, int id) {
        List<String> r = new ArrayList<>();
        for (View v : rows) r.add(text(v, id));
        return r;
    }

    private static ListView storeList(Medicine m) {
        // getRefreshableView returns the ListView inside the pull-to-refresh wrapper.
        return ((PullToRefreshListView) m.findViewById(R.id.med_list_medicine)).getRefreshableView();
    }

    private static void search(Medicine m, String name) throws Exception {
        ((EditText) m.findViewById(R.id.ed_ss)).setText(name);
        long mark = StandIn.mark();
        // The mark goes before the click, since the click sends listStoreByMedicine.do.
        m.findViewById(R.id.ss).performClick();
        // An empty name only raises a toast, so waiting for a reply would time out.
        if (!name.isEmpty()) StandIn.answered("listStoreByMedicine.do", mark);
    }

    @Test
    public void theHomeEntryListsThePharmacies_andASearchShowsThoseSellingTheMedicine() throws Exception {
        Medicine m = pharmacies();
        assertEquals("送药上门", text(m.getWindow().getDecorView(), R.id.txtCaption));
        // Both stores appear in the order the server lists them.
        assertEquals(Arrays.asList("康宁大药房", "仁和药店"), texts(rows(storeList(m)), R.id.hospital_name));
        assertEquals("地址： 朝阳区望京街1号", texts(rows(storeList(m)), R.id.hospital_address).get(0));

        // Each search replaces the list with the stores selling that medicine: one match, then
        // two, then none, which leaves zero rows.
        search(m, "板蓝根");
        assertEquals(Arrays.asList("康宁大药房"), texts(rows(storeList(m)), R.id.hospital_name));
        search(m, "止咳");
        assertEquals(Arrays.asList("康宁大药房", "仁和药店"), texts(rows(storeList(m)), R.id.hospital_name));
        search(m, "阿司匹林");
        assertEquals(0, rows(storeList(m)).size());
        search(m, "");
        // The empty search is checked by its toast alone.
        assertEquals("药名不可为空", ShadowToast.getTextOfLatestToast());
    }

    /** The store's detail, opened from its row in the list by a logged-in user, with both tabs loaded. */
    private static NewMedcineDetailActivity store(int row) throws Exception {
        // Needs a prior StandIn.logIn; without it the row click opens the login screen and the
        // class check in storeScreen fails.
        return storeScreen(row).get();
    }

    private static ActivityController<NewMedcineDetailActivity> storeScreen(int row) throws Exception {
        Medicine m = pharmacies();
        long mark = StandIn.mark();
        // The click on medicine_rl first asks the server with allowViewServer.do, so the started
        // intent is read only after that reply.
        rows(storeList(m)).get(row).findViewById(R.id.medicine_rl).performClick();
        StandIn.answered("allowViewServer.do", mark);
        // A fresh mark before setup, because the detail screen's two tabs each send a request
        // while being created.
        mark = StandIn.mark();
        Intent i = next(m);
        assertEquals(NewMedcineDetailActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<NewMedcineDetailActivity> c = Robolectric.buildActivity(NewMedcineDetailActivity.class, i).setup();
        // Both paths are waited for with the same mark; the replies may come in either order, and
        // each wait scans only the log after the mark.
        StandIn.answered("listMedStoreEvaluat.do", mark);
        StandIn.answered("api/patient/getMedStoreEvaluat.do", mark);
        // The controller is returned rather than the activity, so a test can drive the screen's
        // lifecycle afterwards.
        return c;
    }

    private static View tab(NewMedcineDetailActivity d, int i) {
        ViewPager pager = d.findViewById(R.id.viewpage);
        // instantiateItem hands back the fragment at that page index; the tests use page 0 for the
        // store's detail list and page 1 for the evaluation tab with its counts and filters.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    /** The rows a pull recycler shows, bound by its adapter. */
    private static List<View> rows(PullRecycler p) {
        // Relies on the PullRecycler's layout: its first child is a ViewGroup whose last child is
        // the RecyclerView.
        ViewGroup swipe = (ViewGroup) p.getChildAt(0);
        RecyclerView rv = (RecyclerView) swipe.getChildAt(swipe.getChildCount() - 1);
        List<View> r = new ArrayList<>();
        // Holders are created and bound by the adapter directly, one per item with that position's
        // own view type, so rows not laid out on screen are included.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            rv.getAdapter().bindViewHolder(h, i);
            r.add(h.itemView);
        }
        return r;
    }

    @Test
    public void aPharmacyShowsItsDetailAndEvaluations_onlyToALoggedInUser() throws Exception {
        // Without a login, the store row opens the login screen.
        Medicine m = pharmacies();
        rows(storeList(m)).get(0).findViewById(R.id.medicine_rl).performClick();
        assertEquals(LoginActivity.class.getName(), next(m).getComponent().getClassName());

        StandIn.logIn("13700001101");
        NewMedcineDetailActivity d = store(0);
        // Tab 0's list puts the store's own detail in row 0 and the evaluations after it, so
        // subList(1, 4) takes the three evaluations.
        ListView detail = ((PullToRefreshListView) tab(d, 0).findViewById(R.id.listView_medicine_evaluate)).getRefreshableView();
        List<View> shown = rows(detail);
        assertEquals("康宁大药房", text(shown.get(0), R.id.medicine_name));
        assertEquals("13600000301", text(shown.get(0), R.id.medicine_phone));
        assertEquals(Arrays.asList("张三", "李四", "王五"), texts(shown.subList(1, 4), R.id.medicine_evaluate_name));
        assertEquals("送药很快;送货快;态度好", text(shown.get(1), R.id.medicine_evaluate_body));

        View evaluations = tab(d, 1);
        PullRecycler list = evaluations.findViewById(R.id.pullrecycler);
        // The counts read all, good, middle and bad: a total of 3, with one evaluation in each
        // grade.
        assertEquals(Arrays.asList("3", "1", "1", "1"), Arrays.asList(text(evaluations, R.id.tv_all), text(evaluations, R.id.tv_good),
                text(evaluations, R.id.tv_mid), text(evaluations, R.id.tv_bad)));
        ViewGroup labels = evaluations.findViewById(R.id.vg);
        View fast = null;
        // The label is matched by its caption with its count in parentheses; clicking it below
        // filters the list to the two evaluations that carry it.
        for (int i = 0; i < labels.getChildCount(); i++) if (((TextView) labels.getChildAt(i)).getText().toString().equals("送货快(2)")) fast = labels.getChildAt(i);
        assertEquals(2, labels.getChildCount());
        // The second evaluation is shown as anonymous instead of by name.
        assertEquals(Arrays.asList("张三", "匿名评价", "王五"), texts(rows(list), R.id.name));
        assertEquals(Arrays.asList("送药很快", "还可以", "药品缺货"), texts(rows(list), R.id.intro));
        // A mark goes before each filter click, because each click sends listMedStoreEvaluat.do
        // again, and the list is replaced only once that reply is handled.
        long mark = StandIn.mark();
        fast.performClick();
        StandIn.answered("listMedStoreEvaluat.do", mark);
        assertEquals(Arrays.asList("张三", "匿名评价"), texts(rows(list), R.id.name));
        mark = StandIn.mark();
        // line_bad filters to the bad evaluations: one row, matching the count of 1 above.
        evaluations.findViewById(R.id.line_bad).performClick();
        StandIn.answered("listMedStoreEvaluat.do", mark);
        assertEquals(Arrays.asList("王五"), texts(rows(list), R.id.name));

        // btn_hx opens the chat with the store, whose phone number is passed as userId.
        d.findViewById(R.id.btn_hx).performClick();
        Intent chat = next(d);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13600000301", chat.getStringExtra("userId"));
    }

    @Test
    public void evaluationsLeftBeforeTheServerAnswers_closeWithoutACrash() throws Exception {
        StandIn.logIn("13700001101");
        // storeScreen is used for its controller, so the screen can be destroyed while a request
        // is still open.
        ActivityController<NewMedcineDetailActivity> c = storeScreen(0);
        long mark = StandIn.mark();
        // The good filter sends a request, and the screen is destroyed before the main looper is
        // let run on its reply.
        tab(c.get(), 1).findViewById(R.id.line_good).performClick();
        c.pause().stop().destroy();
        // Waiting for the reply runs its callbacks on the destroyed screen; the test passes only
        // if none of them throws.
        StandIn.answered("listMedStoreEvaluat.do", mark);
        assertTrue(c.get().isDestroyed());
    }

    /** The store's medicines, opened with its 购买西药 button. */
    private static DrugActivity drugs(NewMedcineDetailActivity d) throws Exception {
        // online_btn starts DrugActivity, which loads the store's medicines with
        // getMedicineByCate.do on start.
        d.findViewById(R.id.online_btn).performClick();
        return follow(d, DrugActivity.class, "getMedicineByCate.do");
    }

    private static GridView grid(DrugActivity a) {
        return ((PullToRefreshGridView) a.findViewById(R.id.big_image_gv)).getRefreshableView();
    }

    private static List<String> names(DrugActivity a) {
        List<String> r = new ArrayList<>();
        // Each cell is built fresh from the grid's adapter, so names come in adapter order.
        for (int i = 0; i < grid(a).getAdapter().getCount(); i++)
            r.add(text(grid(a).getAdapter().getView(i, null, grid(a)), R.id.class_name));
        return r;
    }

    private static void sortBy(DrugActivity a, int option) throws Exception {
        // The sort caption opens a popup, taken as the application's latest popup window.
        a.findViewById(R.id.drug_sort_tv).performClick();
        // The mark comes after the popup opens and before the option is clicked, since only
        // choosing an option sends a request.
        long mark = StandIn.mark();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
        StandIn.answered("getMedicineByCate.do", mark);
    }

    @Test
    public void aPharmacysMedicinesAreSortedSearchedAndPickedByCategory() throws Exception {
        StandIn.logIn("13700001102");
        DrugActivity a = drugs(store(0));
        // Unsorted, the medicines come in the server's order.
        assertEquals(Arrays.asList("感冒灵颗粒", "止咳糖浆", "板蓝根颗粒", "蒙脱石散"), names(a));
        // each choice of a sort turns the direction, starting downwards
        sortBy(a, R.id.pop_price);
        assertEquals("按价格", text(a.getWindow().getDecorView(), R.id.drug_sort_tv));
        assertEquals(Arrays.asList("止咳糖浆", "感冒灵颗粒", "蒙脱石散", "板蓝根颗粒"), names(a));
        sortBy(a, R.id.pop_price);
        // The second price sort gives exactly the reverse of the first.
        assertEquals(Arrays.asList("板蓝根颗粒", "蒙脱石散", "感冒灵颗粒", "止咳糖浆"), names(a));
        sortBy(a, R.id.pop_sales);
        assertEquals(Arrays.asList("止咳糖浆", "蒙脱石散", "感冒灵颗粒", "板蓝根颗粒"), names(a));

        // setQuery with submit set to true runs the search and sends getMedicineByCate.do; only
        // the two medicines whose names contain the query remain.
        long mark = StandIn.mark();
        ((SearchView) a.findViewById(R.id.sv_search)).setQuery("颗粒", true);
        StandIn.answered("getMedicineByCate.do", mark);
        assertEquals(Arrays.asList("感冒灵颗粒", "板蓝根颗粒"), names(a));

        a.findViewById(R.id.drug_class_tv).performClick();
        Intent pick = next(a);
        // open waits for getMedicineCategory.do, which the category screen sends on start.
        DrugClassActivity c = open(pick, DrugClassActivity.class, "getMedicineCategory.do");
        ListView first = ((PullToRefreshListView) c.findViewById(R.id.first_list)).getRefreshableView();
        assertEquals(Arrays.asList("感冒咳嗽", "肠胃用药"), texts(rows(first), R.id.body));
        // Item positions count the header views of the pull-to-refresh list, so
        // getHeaderViewsCount() is the position of the first category.
        shadowOf(first).performItemClick(first.getHeaderViewsCount());
        GridView second = c.findViewById(R.id.second_list);
        // Picking a first-level category shows the second-level grid; position 1 is its second
        // subcategory.
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("咳嗽", text(second.getAdapter().getView(1, null, second), R.id.class_name));
        shadowOf(second).performItemClick(1);
        // Picking a subcategory finishes the screen with a result instead of starting another
        // screen.
        assertTrue(c.isFinishing());
        mark = StandIn.mark();
        // The category screen's result code and intent are handed to the medicine list through
        // receiveResult; the list reloads with getMedicineByCate.do and shows the single medicine
        // in that subcategory.
        shadowOf(a).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        StandIn.answered("getMedicineByCate.do", mark);
        assertEquals(Arrays.asList("止咳糖浆"), names(a));
    }

    /** A medicine's detail, opened from its cell in the store's list. */
    private static DrugDetailActivity medicine(String phone, String name) throws Exception {
        StandIn.logIn(phone);
        // This overload always goes through store 0 after logging in.
        return medicine(drugs(store(0)), name);
    }

    private static DrugDetailActivity medicine(DrugActivity a, String name) throws Exception {
        // The name must be in the grid; a missing name gives -1, and getView then fails.
        int i = names(a).indexOf(name);
        grid(a).getAdapter().getView(i, null, grid(a)).findViewById(R.id.schelves_ll).performClick();
        // The click only starts the detail screen; the mark goes before setup because the screen
        // asks for getMedicineDetail.do while being created.
        long mark = StandIn.mark();
        DrugDetailActivity d = Robolectric.buildActivity(DrugDetailActivity.class, next(a)).setup().get();
        StandIn.answered("getMedicineDetail.do", mark);
        return d;
    }

    /** Opens the quantity popup with one of the two buttons, sets the quantity with - and + and confirms it. */
    private static void buy(DrugDetailActivity d, int button, int quantity, String path) throws Exception {
        d.findViewById(button).performClick();
        // The latest popup window is the quantity popup that the button opened.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Steps one click at a time from the shown quantity toward the target, clicking + while
        // below it and - while above it; starting at 1 with a target of 3, it clicks + twice, and
        // with a target of 0 it clicks - once.
        for (int n = Integer.parseInt(text(pop, R.id.car_num)); n != quantity; n += n < quantity ? 1 : -1)
            pop.findViewById(n < quantity ? R.id.car_add : R.id.car_sub).performClick();
        assertEquals("" + quantity, text(pop, R.id.car_num));
        long mark = StandIn.mark();
        pop.findViewById(R.id.asign_btn).performClick();
        // With a null path nothing is waited for; the refusals below are checked by their toast
        // alone.
        if (path != null) StandIn.answered(path, mark);
    }

    @Test
    public void aMedicineShowsItsDetailWithThePharmacysEvaluations_andChatsWithThePharmacy() throws Exception {
        DrugDetailActivity d = medicine("13700001103", "感冒灵颗粒");
        List<View> shown = rows(((PullToRefreshListView) d.findViewById(R.id.listview_drug)).getRefreshableView());
        assertEquals("感冒灵颗粒", text(shown.get(0), R.id.drug_name));
        // drug_price shows the sale price without a sign, while drug_yuanjia shows the original
        // price with ￥.
        assertEquals("15.5", text(shown.get(0), R.id.drug_price));
        assertEquals("￥18.0", text(shown.get(0), R.id.drug_yuanjia));
        // The evaluations under a medicine are the store's, the same three as on the store's
        // detail.
        assertEquals(Arrays.asList("张三", "李四", "王五"), texts(shown.subList(1, 4), R.id.medicine_evaluate_name));

        // newkefu opens the chat with the store that sells the medicine.
        d.findViewById(R.id.newkefu).performClick();
        Intent chat = next(d);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13600000301", chat.getStringExtra("userId"));
    }

    @Test
    public void addToCartPutsTheMedicineInTheUsersCart() throws Exception {
        DrugDetailActivity d = medicine("13700001104", "感冒灵颗粒");
        buy(d, R.id.buy_car_btn, 2, "addMedicineCar.do");
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // shliang shows the quantity just added.
        assertEquals("2", text(d.getWindow().getDecorView(), R.id.shliang));
        // 更多 -> 购物车
        d.findViewById(R.id.right_text).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.car_ll).performClick();
        MedicineCarActivity car = follow(d, MedicineCarActivity.class, "getMedicineCar.do");
        ExpandableListAdapter lines = ((ExpandableListView) car.findViewById(R.id.car_list)).getExpandableListAdapter();
        // A detached FrameLayout is passed as the parent that getGroupView and getChildView take.
        ViewGroup parent = new FrameLayout(car);
        // Cart lines are grouped by store: group 0 is the store, and its child 0 is the medicine
        // with its count.
        assertEquals("康宁大药房", text(lines.getGroupView(0, true, null, parent), R.id.medicine_name_tv));
        View line = lines.getChildView(0, 0, true, null, parent);
        assertEquals("感冒灵颗粒 2", text(line, R.id.tv_child_text) + " " + text(line, R.id.tv_child_num));
    }

    @Test
    public void buyNowOpensTheOrderOfTheMedicine_paidFromTheBalance() throws Exception {
        DrugDetailActivity d = medicine("13700001110", "蒙脱石散");
        // The buy-now popup sends createSingleMedOrder.do and then starts the order screen with
        // the order as JSON.
        buy(d, R.id.pay_btn, 3, "createSingleMedOrder.do");
        Intent order = next(d);
        assertEquals(WMDetailActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getBooleanExtra("isSingle", false));
        JSONObject json = new JSONObject(order.getStringExtra("json"));
        assertEquals(3, json.getInt("buyNums"));
        // The shown total is units times price plus serveFee: 3 units show 41.0 and 2 units (next
        // test) show 29.0, so one unit is 12.0, and 3 × 12.0 + 5.0 = 41.0.
        assertEquals(5.0, json.getDouble("serveFee"), 0.001);
        assertEquals("蒙脱石散 康宁大药房", json.getJSONObject("orderInfo").getString("medicineName") + " " + json.getJSONObject("orderInfo").getString("medicineStore"));

        WMDetailActivity w = open(order, WMDetailActivity.class, null);
        // The condition is already true, so this idles the main looper once and lets work posted
        // during setup run before the fields are read.
        StandIn.waitFor(() -> true);
        View shown = w.getWindow().getDecorView();
        assertEquals("孙八 东城区安定门大街3号 41.0", text(shown, R.id.wm_detail_name) + " " + text(shown, R.id.wm_detail_address) + " " + text(shown, R.id.total_price_tv));
        long mark = StandIn.mark();
        w.findViewById(R.id.wm_detail_btn).performClick();
        // wm_detail_btn sends paySingleMedicine.do and then opens the payment popup, whose
        // btnExtra pays from the balance with balancePay.do.
        StandIn.answered("paySingleMedicine.do", mark);
        mark = StandIn.mark();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnExtra).performClick();
        StandIn.answered("balancePay.do", mark);
        Intent result = next(w);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The channel extra reads "ye" for a balance payment.
        assertEquals("41.0 ye", result.getStringExtra("mPayMoney") + " " + result.getStringExtra("mPayChannel"));
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // The wallet fills its balance after setup, so the main looper is polled until it reads
        // 59.0, for up to 15 seconds.
        StandIn.waitFor(() -> text(wallet.getWindow().getDecorView(), R.id.balance_tv).equals("59.0"));
    }

    @Test
    public void buyNowPaidByPingpp_theResultShowsTheOrderTotal() throws Exception {
        DrugDetailActivity d = medicine("13700001100", "蒙脱石散");
        buy(d, R.id.pay_btn, 2, "createSingleMedOrder.do");
        WMDetailActivity w = open(next(d), WMDetailActivity.class, null);
        StandIn.waitFor(() -> true);
        // Two units: 2 × 12.0 + 5.0 = 29.0.
        assertEquals("29.0", text(w.getWindow().getDecorView(), R.id.total_price_tv));
        long mark = StandIn.mark();
        w.findViewById(R.id.wm_detail_btn).performClick();
        StandIn.answered("paySingleMedicine.do", mark);
        // The payment result is set before PaymentActivity is built from the intent that the order
        // screen starts after charge.do.
        Pingpp.setNextResultForTest("success");
        mark = StandIn.mark();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnAlipay).performClick();
        StandIn.answered("charge.do", mark);
        Intent pay = next(w);
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        // The payment screen's result goes back to the order screen, which then starts the result
        // screen with the total and channel.
        shadowOf(w).receiveResult(pay, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        Intent result = next(w);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("29.0 alipay", result.getStringExtra("mPayMoney") + " " + result.getStringExtra("mPayChannel"));
    }

    @Test
    public void noneAndMoreThanTheStockAreRefused_alsoWhenTheCartHoldsTheRest() throws Exception {
        DrugDetailActivity d = medicine("13700001106", "止咳糖浆");
        // Zero is refused with its own toast.
        buy(d, R.id.pay_btn, 0, null);
        assertEquals("购买数量不能为0", ShadowToast.getTextOfLatestToast());
        buy(d, R.id.pay_btn, 4, null);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

        // Three go into the cart, so adding one more would make 4, and the addMedicineCar.do reply
        // refuses it just as 4 was refused above.
        buy(d, R.id.buy_car_btn, 3, "addMedicineCar.do");
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        buy(d, R.id.buy_car_btn, 1, "addMedicineCar.do");
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPrescriptionIsUploadedWithItsPhoto_andOrderedToTheDefaultAddress() throws Exception {
        // This user has a default patient, shown on the prescription screen.
        StandIn.logIn("13700001100");
        NewMedcineDetailActivity d = store(0);
        d.findViewById(R.id.medicine_btn).performClick();
        // medicine_btn starts PrescriptionActivity, which loads the default patient with
        // getDefaultPatientInfo.do.
        PrescriptionActivity p = follow(d, PrescriptionActivity.class, "getDefaultPatientInfo.do");
        assertEquals("赵六", text(p.getWindow().getDecorView(), R.id.user_name));
        assertEquals("朝阳区望京街2号", text(p.getWindow().getDecorView(), R.id.user_address));
        // Submitting before any photo is uploaded is refused.
        p.findViewById(R.id.submit_prescription).performClick();
        assertEquals("请上传处方", ShadowToast.getTextOfLatestToast());

        // the photo is picked from the album
        p.findViewById(R.id.prescription_ib1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog button's work is run on the main looper before the pick intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = next(p);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40 by 40 PNG is written to the cache, so the uri handed back points at an existing
        // image file.
        File photo = new File(p.getCacheDir(), "prescription.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        long mark = StandIn.mark();
        // RESULT_OK with the file's uri as data answers the album pick, and the screen uploads the
        // photo with uploadImage.do.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        StandIn.answered("uploadImage.do", mark);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After one upload, the second photo slot becomes visible.
        assertEquals(View.VISIBLE, p.findViewById(R.id.prescription_ib2).getVisibility());

        ((RadioButton) p.findViewById(R.id.radiogroup_rb2)).setChecked(true);
        ((EditText) p.findViewById(R.id.prescription_num)).setText("2");
        ((EditText) p.findViewById(R.id.prescription_remarks)).setText("饭后服用");
        mark = StandIn.mark();
        // With a photo and an address set, the submit goes through createMedOrder.do, shows a
        // toast and finishes the screen.
        p.findViewById(R.id.submit_prescription).performClick();
        StandIn.answered("createMedOrder.do", mark);
        assertEquals("下单成功，等待药店划价", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());

        // the order is counted and listed under the prescription orders
        mark = StandIn.mark();
        // SelectOrderActivity sends getSelfWork.do while being created, hence the mark just before
        // it.
        SelectOrderActivity orders = Robolectric.buildActivity(SelectOrderActivity.class).setup().get();
        StandIn.answered("getSelfWork.do", mark);
        assertEquals("1", text(orders.getWindow().getDecorView(), R.id.zyredpoint));
        orders.findViewById(R.id.medicine_order_ll).performClick();
        // medicine_order_ll opens the prescription order list, which loads with
        // getMedicineOrders.do.
        PreListActivity list = follow(orders, PreListActivity.class, "getMedicineOrders.do");
        View row = rows(((PullToRefreshListView) list.findViewById(R.id.prescription_list)).getRefreshableView()).get(0);
        assertEquals("康宁大药房", text(row, R.id.prescription__name));
    }

    @Test
    public void aPharmacyWithoutChineseMedicineTakesNoPrescription_andOneOnAnOldAppNoChat() throws Exception {
        StandIn.logIn("13700001107");
        NewMedcineDetailActivity store = store(1);
        // Store 1's prescription button is not clickable, while its online button still is.
        assertFalse(store.findViewById(R.id.medicine_btn).isClickable());
        assertTrue(store.findViewById(R.id.online_btn).isClickable());
        DrugActivity a = drugs(store);
        assertEquals(Arrays.asList("止咳糖浆"), names(a));
        DrugDetailActivity d = medicine(a, "止咳糖浆");
        // Store 1's chat is refused with a toast about its app version instead of opening
        // ChatActivity.
        d.findViewById(R.id.newkefu).performClick();
        assertEquals("该医院app版本过低，不支持在线咨询服务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPrescriptionNeedsAnAddress_theChosenOneIsShown_andARemarkWithoutEmoji() throws Exception {
        StandIn.logIn("13700001108");
        NewMedcineDetailActivity d = store(0);
        d.findViewById(R.id.medicine_btn).performClick();
        PrescriptionActivity p = follow(d, PrescriptionActivity.class, "getDefaultPatientInfo.do");
        // This user has no default address, so select_address is shown.
        assertEquals(View.VISIBLE, p.findViewById(R.id.select_address).getVisibility());
        p.findViewById(R.id.submit_prescription).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        p.findViewById(R.id.prescription_address).performClick();
        Intent choose = next(p);
        assertEquals(PersonAddressActivity.class.getName(), choose.getComponent().getClassName());
        // The address screen is opened with tag 1, and the chosen address comes back with result
        // code 1 and the model under "data".
        assertEquals(1, choose.getIntExtra("tag", 0));
        PatientAddressModel a = new PatientAddressModel();
        a.setPatientName("钱七");
        a.setContactPhone("13700001108");
        a.setDetailAddress("海淀区学院路5号");
        shadowOf(p).receiveResult(choose, 1, new Intent().putExtra("data", a));
        // Idling lets the screen show the chosen patient, after which select_address is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("钱七", text(p.getWindow().getDecorView(), R.id.user_name));
        assertEquals(View.GONE, p.findViewById(R.id.select_address).getVisibility());

        ((EditText) p.findViewById(R.id.prescription_remarks)).setText("谢谢\uD83D\uDE00");
        // The remark ends in an emoji written as a surrogate pair, so the submit is refused even
        // though an address is now set.
        p.findViewById(R.id.submit_prescription).performClick();
        assertEquals("不能输入表情，请重新输入", ShadowToast.getTextOfLatestToast());
    }
}
