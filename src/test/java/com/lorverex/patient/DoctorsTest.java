/*
 * Robolectric tests that drive the patient app's provider lists, provider details, ordering and
 * payment screens, with the StandIn server replying to each request. Most tests enter through a
 * MainActivity home entry or an explicit Intent. `next` follows each Intent a screen starts, and
 * `open` builds the next Activity from it. Every step that sends a request takes `StandIn.mark()`
 * first and then passes that mark and the expected path to `StandIn.answered`, so each assertion
 * reads the screen after its reply. `log(mark)` treats the mark as a byte offset into the server
 * log, so a test can inspect only what one step sent. `balance` and `post` act as a separate
 * client so that money checks compare server state before and after an order.
 */
package com.lorverex.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.appointment.AppointmentActivity;
import com.lorverex.patient.activity.appointment.DSchedulingActivity;
import com.lorverex.patient.activity.appointment.PatientVisitsActivity;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.filter.FilterActivity;
import com.lorverex.patient.activity.filter.SeacherActivity;
import com.lorverex.patient.activity.fragment.InjectDetailActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.newbanben.Doct;
import com.lorverex.patient.activity.newbanben.Exzerp;
import com.lorverex.patient.activity.newbanben.NurseActivity;
import com.lorverex.patient.activity.newbanben.NurseDetailActivity;
import com.lorverex.patient.activity.newbanben.Tijian;
import com.lorverex.patient.activity.newbanben.Zhongyi;
import com.lorverex.patient.activity.order.HServiceActivity;
import com.lorverex.patient.activity.order.OnlineOrderActivity;
import com.lorverex.patient.activity.order.OrderDetailActivity;
import com.lorverex.patient.activity.order.PayResultActivity;
import com.lorverex.patient.activity.personCenter.PersonAddressActivity;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.util.SpUtil;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under RobolectricTestRunner, so every Activity, view and toast here is built in the JVM and
 * inspected through its shadow. Tests share the StandIn server started once for the class and the
 * location stored before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {

    /**
     * Starts StandIn once, before any test of the class runs. Every helper that marks, waits for a
     * path or reads the server log depends on it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** The place the map picker stores, a few hundred metres from the seeded providers in Beijing. */
    @Before
    public void located() {
        // Runs before each test, so a test that clears the latitude still has the stored
        // longitude. The values are floats because the preference setters take floats.
        GetPreference.setLatitude(RuntimeEnvironment.getApplication(), "latitude", 40.08028f);
        GetPreference.setLongitude(RuntimeEnvironment.getApplication(), "longitude", 116.44288f);
    }

    /** The next screen this one started of the given class. */
    private static Intent next(Activity a, Class<?> cls) {
        // Drains the shadow's queue of started Intents until one names `cls`. Non-matching Intents
        // are consumed on the way and cannot be read by a later call. If no Intent matches, the
        // loop ends on null, which the Pingpp test relies on to show that no result screen opened.
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()))) {
        }
        return i;
    }

    /** Taps the home entry and opens the screen it starts, waiting for its first reply. */
    private static <T extends Activity> T fromHome(String entry, Class<T> cls, String path) throws Exception {
        // Builds a fresh MainActivity for every call, so each test starts from the home grid.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridLayout g = main.findViewById(R.id.menu_entries);
        // Compares each grid child's text with `entry` and clicks every child that matches. Each
        // child must be a TextView, or the cast fails.
        for (int i = 0; i < g.getChildCount(); i++) {
            if (((TextView) g.getChildAt(i)).getText().toString().equals(entry)) {
                g.getChildAt(i).performClick();
            }
        }
        // The Intent the clicked entry started is handed to `open`, which waits for `path` to be
        // answered.
        return open(next(main, cls), cls, path);
    }

    private static <T extends Activity> T open(Intent i, Class<T> cls, String path) throws Exception {
        // The mark is taken before `setup()`, so the request the new screen sends while it is
        // being created is logged after the mark. `answered` can then find it.
        long mark = StandIn.mark();
        T a = Robolectric.buildActivity(cls, i).setup().get();
        StandIn.answered(path, mark);
        return a;
    }

    private static Adapter rows(ListView lv) {
        Adapter a = lv.getAdapter();
        // PullToRefreshListView and ListViews with headers wrap their data adapter. Unwrapping
        // gives counts and positions over data rows only, without header rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String names(ListView lv) {
        StringBuilder s = new StringBuilder();
        Adapter a = rows(lv);
        // A missing adapter yields an empty string, which is how the empty search result compares
        // equal to "".
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Each row is inflated fresh through `getView` with no convertView, so rows that would
            // be off screen are read too. The comma goes in front of every name but the first
            // because the builder is empty only before the first append. For example, two rows
            // give "a,b".
            s.append(s.length() > 0 ? "," : "").append(((TextView) a.getView(i, null, lv).findViewById(R.id.name)).getText());
        }
        return s.toString();
    }

    /** The texts of the views in a group. */
    private static String texts(ViewGroup g) {
        StringBuilder s = new StringBuilder();
        // Every child must be a TextView. The label and skill groups asserted below are read this
        // way, as comma-joined texts in child order.
        for (int i = 0; i < g.getChildCount(); i++) {
            s.append(s.length() > 0 ? "," : "").append(((TextView) g.getChildAt(i)).getText());
        }
        return s.toString();
    }

    /** The names in the rows of an evaluation page's list. */
    private static String names(View evals) {
        // Starts at the `pullrecycler` view and descends until it reaches a RecyclerView. At each
        // level it takes the first child if that is a ViewGroup, and otherwise the second child.
        ViewGroup g = evals.findViewById(R.id.pullrecycler);
        while (!(g instanceof RecyclerView)) {
            g = (ViewGroup) (g.getChildAt(0) instanceof ViewGroup ? g.getChildAt(0) : g.getChildAt(1));
        }
        RecyclerView rv = (RecyclerView) g;
        StringBuilder s = new StringBuilder();
        // Creates and binds a holder for each position straight through the adapter instead of
        // reading the laid-out children. Every item is named whatever the RecyclerView has
        // measured.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            rv.getAdapter().bindViewHolder(h, i);
            s.append(s.length() > 0 ? "," : "").append(((TextView) h.itemView.findViewById(R.id.name)).getText());
        }
        return s.toString();
    }

    private static String click(Activity a, int id, String path) throws Exception {
        // Clicks through the decor view, so any view id in the Activity's window can be tapped.
        return click(a.getWindow().getDecorView(), id, path);
    }

    private static String click(View v, int id, String path) throws Exception {
        // Marks before the tap. With a non-null `path` it waits for that request's reply. With
        // null no request is awaited, which is how taps checked only for a local validation toast
        // are made.
        long mark = StandIn.mark();
        v.findViewById(id).performClick();
        if (path != null) {
            StandIn.answered(path, mark);
        }
        // Returns the latest toast text, which may come from an earlier step if this tap showed
        // none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the doctor of the given row of the doctor-visit list (its first tab). */
    private static InjectDetailActivity doctorOfRow(int row) throws Exception {
        // Tab 0 means no tab is tapped, so the list stays on the tab it opens with.
        return doctorOfRow(0, row);
    }

    /** Opens the doctor of the given row of a tab (a tab's layout id, or 0) of the doctor-visit list. */
    private static InjectDetailActivity doctorOfRow(int tab, int row) throws Exception {
        Doct d = fromHome("医生上门", Doct.class, "findDoctorByType.do");
        if (tab != 0) {
            // A tab tap reloads the list, so its `findDoctorByType.do` reply is awaited before a
            // row is read.
            click(d, tab, "findDoctorByType.do");
        }
        ListView lv = ((PullToRefreshListView) d.findViewById(R.id.doc_list)).getRefreshableView();
        long mark = StandIn.mark();
        // Taps the row's `doctor_item` view rather than calling `performItemClick`, because the
        // rows here start the detail from that inner view.
        rows(lv).getView(row, null, lv).findViewById(R.id.doctor_item).performClick();
        // The detail screen is started only after the `allowViewServer.do` reply. The mark is
        // taken before the tap, so that reply is found before `next` looks for the Intent.
        StandIn.answered("allowViewServer.do", mark);
        return open(next(d, InjectDetailActivity.class), InjectDetailActivity.class, "getDoctorEvaluat.do");
    }

    /**
     * Switches the pager without smooth scrolling. It then waits until the adapter exists and the
     * fragment at `position` has a view.
     */
    private static View page(androidx.fragment.app.FragmentActivity a, int position) throws Exception {
        ViewPager pager = a.findViewById(R.id.viewpage);
        pager.setCurrentItem(position, false);
        StandIn.waitFor(() -> pager.getAdapter() != null && ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView() != null);
        // Calls `instantiateItem` again to get the same fragment whose view the wait saw.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** Posts a form to the stand-in as another client would (the provider's app, or a second login). */
    private static JSONObject post(String path, String form) throws Exception {
        // Opens a plain connection from the test JVM, outside the app's own client and session.
        // The form is written as UTF-8 bytes.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/app/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // Copies the reply one byte at a time and decodes it as UTF-8 only at the end, so
            // multi-byte characters are never split.
            for (int n; (n = in.read()) >= 0; ) {
                b.write(n);
            }
        }
        return new JSONObject(b.toString("UTF-8"));
    }

    /** The user's balance on the server, read from a login of its own. */
    private static double balance(String phone) throws Exception {
        // Logs in by the same three steps the app's form uses. It fetches a random number for the
        // phone, sends the MD5 of that number joined to the salt string, then logs in with the SMS
        // code StandIn reports for the phone.
        String n = post("user/getClientRandNum.do", "phoneNo=" + phone).getString("randNum");
        StringBuilder md5 = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest((n + "YOUR_RAND_SALT").getBytes("UTF-8"))) {
            // `%02x` writes each signed digest byte as two lowercase hex digits. The 16-byte MD5
            // becomes a 32-character string, and a byte of 0x0a becomes "0a", not "a".
            md5.append(String.format("%02x", x));
        }
        post("user/getClientCode.do", "phoneNo=" + phone + "&randCode=" + md5);
        // The balance is read from the `info` object of the login reply. Because this is a
        // separate login, it reflects the server's state and not any value the app has cached.
        return post("user/clientlogin.do", "phoneNo=" + phone + "&password=" + StandIn.smsCode(phone)).getJSONObject("info").getDouble("balance");
    }

    private static View payPopup() {
        // Orders are followed by a payment popup. Its buttons are found in the content view of the
        // application's latest popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the detail's home-service button and orders the service of the given row. */
    private static HServiceActivity orderHomeService(Activity detail, int service) throws Exception {
        // Opens the service screen and waits for its `getService.do` reply before the service list
        // is read.
        detail.findViewById(R.id.btn_service).performClick();
        HServiceActivity h = open(next(detail, HServiceActivity.class), HServiceActivity.class, "getService.do");
        ListView services = h.findViewById(R.id.service_type_list);
        // Passes `service` as position, id and view index alike. The list is unwrapped, so index 0
        // is the first service and not a header.
        services.performItemClick(rows(services).getView(service, null, services), service, service);
        ((CheckBox) h.findViewById(R.id.xieyi)).setChecked(true);
        // The agreement box is ticked before the order tap, and the order reply is awaited so the
        // payment popup exists when the helper returns.
        click(h, R.id.order_btn, "orderService.do");
        return h;
    }

    /** Taps a time field and picks 2030-06-05 14:30 in the popup it opens. */
    private static void pickTime(View field) {
        // The popup's first child holds the confirm button at index 0, the DatePicker at 1 and the
        // TimePicker at 2. Setting the pickers before tapping index 0 writes the chosen time into
        // the field.
        field.performClick();
        ViewGroup box = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        ((DatePicker) box.getChildAt(1)).updateDate(2030, 5, 5);
        ((TimePicker) box.getChildAt(2)).setHour(14);
        ((TimePicker) box.getChildAt(2)).setMinute(30);
        // DatePicker counts months from zero, so the 5 passed above selects the sixth month shown
        // in the field as 06.
        box.getChildAt(0).performClick();
    }

    /** Opens the nurse of the given row of the nurse-visit list. */
    private static NurseDetailActivity nurseOfRow(int row) throws Exception {
        // Unlike the doctor list, the nurse list reacts to `performItemClick` on the ListView
        // itself.
        NurseActivity n = fromHome("护士上门", NurseActivity.class, "findDoctorByType.do");
        ListView lv = n.findViewById(R.id.lv);
        long mark = StandIn.mark();
        // Reads the row view from the unwrapped adapter, so `row` counts data rows only.
        lv.performItemClick(rows(lv).getView(row, null, lv), row, row);
        StandIn.answered("allowViewServer.do", mark);
        return open(next(n, NurseDetailActivity.class), NurseDetailActivity.class, "getDoctorEvaluat.do");
    }

    /** What the stand-in logged after the mark. */
    private static String log(long mark) throws Exception {
        // Reads the whole log file, then decodes only the bytes from `mark` to the end. The mark
        // is therefore a byte offset into this file, and the cast to int assumes the log stays
        // under 2 GB.
        byte[] all = Files.readAllBytes(new File("target/standin/server.log").toPath());
        return new String(all, (int) mark, all.length - (int) mark, "UTF-8");
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void doctorVisits_listNearbyDoctorsByTab_andSearchByName() throws Exception {
        // The configured screen size gives the list real height, so `getHeight() > 0` proves the
        // rows were laid out.
        Doct d = fromHome("医生上门", Doct.class, "findDoctorByType.do");
        ListView lv = ((PullToRefreshListView) d.findViewById(R.id.doc_list)).getRefreshableView();
        assertEquals("王建国", names(lv));
        assertTrue(lv.getHeight() > 0);
        // `gonglishu` shows the search radius in kilometres, here "50".
        assertEquals("50", ((TextView) d.findViewById(R.id.gonglishu)).getText().toString());
        View row = rows(lv).getView(0, null, lv);
        assertEquals("中医科", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("1.4km", ((TextView) row.findViewById(R.id.juli)).getText().toString());

        long mark = StandIn.mark();
        // The tab is touched rather than clicked, so it is the word's touch handling that must
        // switch tabs and send a new `findDoctorByType.do`.
        StandIn.touch(d.findViewById(R.id.tv_xlys));
        StandIn.answered("findDoctorByType.do", mark);
        assertEquals("孙悦", names(lv));

        ((EditText) d.findViewById(R.id.ed_ss)).setText("赵");
        // A non-empty search term sends the search, and the list is replaced by the matching
        // doctor only.
        click(d, R.id.ss, "findDoctorByType.do");
        assertEquals("赵明", names(lv));

        ((EditText) d.findViewById(R.id.ed_ss)).setText("");
        // An empty term is rejected on the device with a toast and no request. The path is
        // therefore null and nothing is awaited.
        assertEquals("医生不可为空", click(d, R.id.ss, null));
    }

    @Test
    public void withoutAStoredPlace_theListsSayLocationIsOff() throws Exception {
        // Overrides only the latitude with 0 after the `@Before` setup. The assertions take that
        // as no stored place, and both screens show the location-off message.
        GetPreference.setLatitude(RuntimeEnvironment.getApplication(), "latitude", 0f);
        Doct d = fromHome("医生上门", Doct.class, "findDoctorByType.do");
        assertEquals("获取不到位置信息，请前去开启定位权限", ((TextView) d.findViewById(R.id.tv_nearpeople)).getText().toString());
        // Without a place, the doctor list still loads, and two doctors are returned instead of
        // the one nearby.
        assertEquals("王建国,李慧", names(((PullToRefreshListView) d.findViewById(R.id.doc_list)).getRefreshableView()));
        // NurseActivity is built directly rather than from home, because only its header text is
        // checked here.
        NurseActivity n = Robolectric.buildActivity(NurseActivity.class).setup().get();
        assertEquals("获取不到位置信息，请前去开启定位权限", ((TextView) n.findViewById(R.id.tv_gongli)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void nurseVisits_listNearbyNurses_searchAndShowNothingFound() throws Exception {
        NurseActivity n = fromHome("护士上门", NurseActivity.class, "findDoctorByType.do");
        ListView lv = n.findViewById(R.id.lv);
        assertEquals("陈静,刘芳", names(lv));
        assertTrue(lv.getHeight() > 0);
        assertEquals("显示当前50公里内服务者,可上门服务，也可在线咨询", ((TextView) n.findViewById(R.id.tv_gongli)).getText().toString());

        ((EditText) n.findViewById(R.id.ed_ss)).setText("月嫂");
        long mark = StandIn.mark();
        n.findViewById(R.id.ss).performClick();
        // Forces a layout between the tap and the reply. Afterwards the list must still show the
        // filtered row.
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() + 1); // a layout pass before the reply
        StandIn.answered("findDoctorByType.do", mark);
        assertEquals("刘芳", names(lv));
        ((EditText) n.findViewById(R.id.ed_ss)).setText("牙科");
        click(n, R.id.ss, "findDoctorByType.do");
        // A search with no match leaves the adapter empty and shows the `nodata` view.
        assertEquals("", names(lv));
        assertEquals(View.VISIBLE, n.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void healthChecksAndWellness_listTheirOwnProviders() throws Exception {
        Tijian t = fromHome("体检上门", Tijian.class, "findDoctorByType.do");
        ListView checks = ((PullToRefreshListView) t.findViewById(R.id.doc_list)).getRefreshableView();
        assertEquals("周体检", names(checks));
        assertTrue(checks.getHeight() > 0);
        long mark = StandIn.mark();
        // Touching the other tab reloads the list, and the assertion expects the same single
        // provider afterwards.
        StandIn.touch(t.findViewById(R.id.tv_hs));
        StandIn.answered("findDoctorByType.do", mark);
        assertEquals("周体检", names(checks));
        Zhongyi z = fromHome("养生理疗", Zhongyi.class, "findDoctorByType.do");
        ListView wellness = ((PullToRefreshListView) z.findViewById(R.id.doc_list)).getRefreshableView();
        assertEquals("吴强", names(wellness));
        assertTrue(wellness.getHeight() > 0);
        mark = StandIn.mark();
        StandIn.touch(z.findViewById(R.id.tv_acupuncture));
        StandIn.answered("findDoctorByType.do", mark);
        assertEquals("吴强", names(wellness));
        // The touched tab is marked as selected by drawing its text in R.color.blue.
        assertEquals(z.getResources().getColor(R.color.blue), ((TextView) z.findViewById(R.id.tv_acupuncture)).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void nurseCare_opensOnItsNurseTab_aTabAnswersATapOnItsWord_andItsRowsAreDrawn() throws Exception {
        // registered; no screen of this version starts it
        Exzerp e = open(new Intent(RuntimeEnvironment.getApplication(), Exzerp.class), Exzerp.class, "findDoctorByType.do");
        // The screen loads its first tab on opening, before any tap.
        assertEquals("陈静", names(((PullToRefreshListView) e.findViewById(R.id.doc_list)).getRefreshableView()));
        long mark = StandIn.mark();
        StandIn.touch(e.findViewById(R.id.tv_ys));
        StandIn.answered("findDoctorByType.do", mark);
        ListView lv = ((PullToRefreshListView) e.findViewById(R.id.doc_list)).getRefreshableView();
        assertEquals("刘芳", names(lv));
        assertTrue(lv.getHeight() > 0);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void nurseCare_aLayoutWhileAnotherTabLoadsKeepsTheScreen() throws Exception {
        Exzerp e = open(new Intent(RuntimeEnvironment.getApplication(), Exzerp.class), Exzerp.class, "findDoctorByType.do");
        ListView lv = ((PullToRefreshListView) e.findViewById(R.id.doc_list)).getRefreshableView();
        long mark = StandIn.mark();
        // Clicks the tab's container rather than touching its word. The layout forced before the
        // reply must not disturb the list that the reply fills.
        e.findViewById(R.id.ll_ys).performClick();
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() + 1); // a layout pass before the reply
        StandIn.answered("findDoctorByType.do", mark);
        assertEquals("刘芳", names(((PullToRefreshListView) e.findViewById(R.id.doc_list)).getRefreshableView()));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theFilter_aSortRowAnswersATapOnItsWord() throws Exception {
        // registered; no screen of this version starts it
        FilterActivity f = open(new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class), FilterActivity.class, "doctorFiltrate.do");
        // Touching the star-sort word must select that sort row. Tapping finish then puts
        // `sortStar` = 1 in the result Intent.
        StandIn.touch(f.findViewById(R.id.by_star_tv));
        f.findViewById(R.id.finish_btn).performClick();
        assertEquals(1, shadowOf(f).getResultIntent().getIntExtra("sortStar", 0));
    }

    @Test
    public void theProviderSearch_findsByKeyword_andOpensTheDetail() throws Exception {
        // Signs in first, because opening a found provider passes through `allowViewServer.do`,
        // which checks the session.
        StandIn.logIn("13800000000");
        // built and registered, though no screen of this version starts it
        SeacherActivity s = open(new Intent(RuntimeEnvironment.getApplication(), SeacherActivity.class), SeacherActivity.class, "searchServer.do");
        ListView lv = ((PullToRefreshListView) s.findViewById(R.id.listview_search)).getRefreshableView();
        ((EditText) s.findViewById(R.id.edittext)).setText("针灸");
        click(s, R.id.button, "searchServer.do");
        assertEquals("王建国", names(lv));
        long mark = StandIn.mark();
        rows(lv).getView(0, null, lv).findViewById(R.id.doctor_item).performClick();
        StandIn.answered("allowViewServer.do", mark);
        // The detail is started with the found provider's id in `doctorID`.
        assertEquals(101, next(s, InjectDetailActivity.class).getIntExtra("doctorID", 0));
    }

    @Test
    public void doctorDetail_showsProfileAndEvaluations_filteredByKindAndLabel() throws Exception {
        StandIn.logIn("13800000000");
        InjectDetailActivity a = doctorOfRow(0);
        // For a home-visit doctor the detail offers the home-service button and hides the booking
        // button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_service).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_visiting).getVisibility());
        a.findViewById(R.id.btn_call).performClick();
        // The call button starts a `tel:` Intent, read straight from the queue because it is the
        // next Intent started.
        assertEquals("tel:13900000101", shadowOf(a).getNextStartedActivity().getDataString());
        View detail = page(a, 0);
        assertEquals("36次", ((TextView) detail.findViewById(R.id.servicetime_headdoctor)).getText().toString());
        assertEquals("从业多年，擅长针灸。", ((TextView) detail.findViewById(R.id.jianjie_doctordetail)).getText().toString());
        // The profile page holds one child view per skill, three for this doctor.
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.vg_doctordetail)).getChildCount());

        // Tapping the evaluation header switches the pager. `page` then waits until that fragment
        // has a view.
        a.findViewById(R.id.top_pj).performClick();
        View evals = page(a, 1);
        TextView all = evals.findViewById(R.id.tv_all);
        // The totals arrive in a later reply, so the test waits until the "all" count reads 4
        // before checking the good and bad counts.
        StandIn.waitFor(() -> all.getText().toString().equals("4"));
        assertEquals("2", ((TextView) evals.findViewById(R.id.tv_good)).getText().toString());
        assertEquals("1", ((TextView) evals.findViewById(R.id.tv_bad)).getText().toString());
        assertEquals("张三,匿名用户,王五,赵六", names(evals));
        ViewGroup labels = evals.findViewById(R.id.vg);
        // Each label shows its name and count in parentheses.
        assertEquals("准时(1),不准时(1),态度好(2)", texts(labels));

        // Filtering to bad reviews reloads both the list and the labels, so only the bad review's
        // label is left.
        click(evals, R.id.line_bad, "listDoctorEvaluat.do");
        assertEquals("赵六", names(evals));
        assertEquals("不准时(1)", texts(labels));
        click(evals, R.id.line_all, "listDoctorEvaluat.do");
        long mark = StandIn.mark();
        // After returning to "all", tapping the third label filters the list to the reviews that
        // carry it.
        labels.getChildAt(2).performClick();
        StandIn.answered("listDoctorEvaluat.do", mark);
        assertEquals("张三,匿名用户", names(evals));
    }

    @Test
    public void anExpiredSessionIsSentToLogIn() throws Exception {
        StandIn.logIn("13800000000");
        // Replaces the stored session key after login. The next call that checks the session is
        // answered as logged out.
        SpUtil.putString(RuntimeEnvironment.getApplication(), "sessionKey", "expired");
        Doct d = fromHome("医生上门", Doct.class, "findDoctorByType.do");
        ListView lv = ((PullToRefreshListView) d.findViewById(R.id.doc_list)).getRefreshableView();
        long mark = StandIn.mark();
        rows(lv).getView(0, null, lv).findViewById(R.id.doctor_item).performClick();
        StandIn.answered("allowViewServer.do", mark);
        // The row tap shows the log-in toast and starts LoginActivity instead of the detail.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(d, LoginActivity.class).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void nurseDetail_showsProfileAndEvaluations_andOffersHomeServiceAndOnlineConsultation() throws Exception {
        StandIn.logIn("13800000000");
        NurseDetailActivity a = nurseOfRow(0);
        ViewPager pager = a.findViewById(R.id.viewpage_nurse);
        // Waits until both pager pages are attached before their fragments' views are read.
        StandIn.waitFor(() -> pager.getChildCount() == 2);
        View detail = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertEquals("36次", ((TextView) detail.findViewById(R.id.servicetime)).getText().toString());
        assertEquals("输液,换药,打针", texts(detail.findViewById(R.id.vg)));
        View evals = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        // The evaluation count arrives later than the page itself, so the test waits for it before
        // reading the list.
        StandIn.waitFor(() -> ((TextView) evals.findViewById(R.id.tv_all)).getText().toString().equals("1"));
        assertEquals("钱七", names((ListView) evals.findViewById(R.id.lv)));
        assertTrue(evals.findViewById(R.id.lv).getHeight() > 0);

        a.findViewById(R.id.btn_service).performClick();
        Intent service = next(a, HServiceActivity.class);
        // The home-service Intent passes the nurse's id and marks the provider type as `nurse`.
        assertEquals(201, service.getIntExtra("doctorid", 0));
        assertEquals("nurse", service.getStringExtra("doctorType"));
        a.findViewById(R.id.btn_online_nursedetail).performClick();
        assertEquals("13900000201", next(a, OnlineOrderActivity.class).getStringExtra("doctorphone"));
    }

    @Test
    public void homeService_forAPickedPatient_isPaidFromTheBalance() throws Exception {
        StandIn.logIn("13800000000");
        // Takes the server balance before ordering so the charge can be checked as a difference.
        double before = balance("13800000000");
        InjectDetailActivity d = doctorOfRow(0);
        d.findViewById(R.id.btn_service).performClick();
        long mark = StandIn.mark();
        // Keeps the ActivityController so the screen can be paused, stopped and resumed around the
        // picker's result.
        ActivityController<HServiceActivity> c = Robolectric.buildActivity(HServiceActivity.class, next(d, HServiceActivity.class)).setup();
        StandIn.answered("getService.do", mark);
        HServiceActivity h = c.get();
        TextView name = h.findViewById(R.id.user_name_hs);
        assertEquals("李明", name.getText().toString());

        // another patient from the address list; the screen reloads on returning
        h.findViewById(R.id.address_ll).performClick();
        Intent pick = next(h, PersonAddressActivity.class);
        // The address list is opened with `tag` = 1, the mode in which it returns a picked
        // patient.
        assertEquals(1, pick.getIntExtra("tag", 0));
        PatientAddressModel son = new PatientAddressModel();
        son.setInfoId(2);
        son.setPatientName("李小明");
        son.setDetailAddress("北京市海淀区学院路2号");
        mark = StandIn.mark();
        // Stops the screen before the result arrives and resumes it afterwards, as when returning
        // from the picker. The resume triggers a fresh `getService.do`, which is awaited.
        c.pause().stop().restart();
        shadowOf(h).receiveResult(pick, 1, new Intent().putExtra("data", son));
        c.resume();
        StandIn.answered("getService.do", mark);
        assertEquals("李小明", name.getText().toString());
        assertEquals("北京市海淀区学院路2号", ((TextView) h.findViewById(R.id.user_address_hs)).getText().toString());

        ListView services = h.findViewById(R.id.service_type_list);
        // Selects the second service row.
        services.performItemClick(rows(services).getView(1, null, services), 1, 1);
        pickTime(h.findViewById(R.id.choose_date));
        assertEquals("2030-06-05 14:30", ((TextView) h.findViewById(R.id.choose_date)).getText().toString());
        CheckBox agree = h.findViewById(R.id.xieyi);
        // The box is cleared and ticked again, so the order goes out with the agreement freshly
        // ticked.
        agree.setChecked(false);
        agree.setChecked(true);
        mark = StandIn.mark();
        click(h, R.id.order_btn, "orderService.do");
        // The order request must carry the picked patient's info id (2), read from the log written
        // after the mark.
        assertTrue(log(mark).contains("patientInfoId=2,"));
        // Balance payment completes the order with `getOrderDetail.do`. It then opens the result
        // screen and finishes the service screen.
        click(payPopup(), R.id.btnExtra, "getOrderDetail.do");
        Intent result = next(h, PayResultActivity.class);
        assertEquals("success", result.getStringExtra("result"));
        assertEquals("中医调理", result.getStringExtra("mOrderType"));
        assertEquals("80.0", result.getStringExtra("mPayMoney"));
        assertTrue(h.isFinishing());
        // The server balance drops by exactly the service price of 80. The 0.001 tolerance absorbs
        // double rounding.
        assertEquals(before - 80, balance("13800000000"), 0.001);
        // The result Intent's `id` is the new order's id, and its detail shows the picked service
        // day.
        OrderDetailActivity o = open(new Intent(h, OrderDetailActivity.class).putExtra("orderId", result.getIntExtra("id", 0)), OrderDetailActivity.class, "getOrderDetail.do");
        assertEquals("2030-06-05", ((TextView) o.findViewById(R.id.ordetail_service_time)).getText().toString());
    }

    @Test
    public void pingppLeftUnpaidShowsNoResult_andATooLowBalanceAsksForATopUp() throws Exception {
        StandIn.logIn("13800000000");
        // Orders the first service of the second nurse. The `gongju` view is visible for that
        // service.
        HServiceActivity h = orderHomeService(nurseOfRow(1), 0);
        assertEquals(View.VISIBLE, h.findViewById(R.id.gongju).getVisibility());
        click(payPopup(), R.id.btnAlipay, "charge.do");
        Intent pay = next(h, PaymentActivity.class);
        JSONObject charge = new JSONObject(pay.getStringExtra("charge"));
        assertEquals("alipay", charge.getString("channel"));
        // The charge JSON handed to Pingpp names the channel and carries the amount as a string.
        assertEquals("12800.0", charge.getString("amount"));
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        // No Pingpp result was set for this payment. Whatever PaymentActivity returns is passed
        // back, and no result screen opens.
        shadowOf(h).receiveResult(pay, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertNull(next(h, PayResultActivity.class));

        // A second order from the same screen is paid from the balance, and the server refuses it
        // as too low.
        click(h, R.id.order_btn, "orderService.do");
        click(payPopup(), R.id.btnExtra, "balancePay.do");
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(RechargeActivity.class.getName(), next(h, RechargeActivity.class).getComponent().getClassName());
        // The recharge screen is started and the service screen stays open.
        assertFalse(h.isFinishing());
    }

    @Test
    public void homeService_paidThroughPingpp_opensItsResult() throws Exception {
        StandIn.logIn("13800000000");
        HServiceActivity h = orderHomeService(nurseOfRow(1), 0);
        // The Pingpp result is set before PaymentActivity is built, because the built activity
        // produces the result code and Intent that are fed back.
        Pingpp.setNextResultForTest("success");
        click(payPopup(), R.id.btnWx, "charge.do");
        Intent pay = next(h, PaymentActivity.class);
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        shadowOf(h).receiveResult(pay, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        Intent result = next(h, PayResultActivity.class);
        assertEquals("success", result.getStringExtra("result"));
        assertEquals("12800.0", result.getStringExtra("mPayMoney"));
        // A successful Pingpp payment opens the result screen with the order's positive id.
        assertTrue(result.getIntExtra("id", 0) > 0);
    }

    @Test
    public void onlineConsultation_paidThroughPingpp_showsTheOrdersAmount() throws Exception {
        // Uses a second account, so this order does not touch the account the balance tests read.
        StandIn.logIn("13800000091");
        InjectDetailActivity d = doctorOfRow(0);
        d.findViewById(R.id.btn_online_doctordetail).performClick();
        OnlineOrderActivity o = open(next(d, OnlineOrderActivity.class), OnlineOrderActivity.class, "checkAllowChat.do");
        click(o, R.id.order_btn, "orderService.do");
        Pingpp.setNextResultForTest("success");
        click(payPopup(), R.id.btnAlipay, "charge.do");
        Intent pay = next(o, PaymentActivity.class);
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        shadowOf(o).receiveResult(pay, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        Intent result = next(o, PayResultActivity.class);
        assertEquals("success", result.getStringExtra("result"));
        // The result shows the consultation price of 30 as its paid amount.
        assertEquals("30.0", result.getStringExtra("mPayMoney"));
        assertTrue(result.getIntExtra("id", 0) > 0);
    }

    @Test
    public void onlineConsultation_isPaid_thenChatOpensOnceTheDoctorAccepts() throws Exception {
        StandIn.logIn("13800000000");
        double before = balance("13800000000");
        InjectDetailActivity d = doctorOfRow(0);
        d.findViewById(R.id.btn_online_doctordetail).performClick();
        Intent online = next(d, OnlineOrderActivity.class);
        OnlineOrderActivity o = open(online, OnlineOrderActivity.class, "checkAllowChat.do");
        ListView services = o.findViewById(R.id.service_type_list);
        // The consultation row shows its price per session.
        assertEquals("在线咨询（30元/次）", ((TextView) rows(services).getView(0, null, services)
                .findViewById(R.id.tv_service_type)).getText().toString());
        click(o, R.id.order_btn, "orderService.do");
        click(payPopup(), R.id.btnExtra, "getOrderDetail.do");
        Intent result = next(o, PayResultActivity.class);
        assertEquals("30.0", result.getStringExtra("mPayMoney"));
        assertEquals(before - 30, balance("13800000000"), 0.001);

        // Reopening with the same Intent queries `checkAllowChat.do` again. A paid order not yet
        // accepted turns the button into a disabled waiting label.
        o = open(online, OnlineOrderActivity.class, "checkAllowChat.do");
        Button wait = o.findViewById(R.id.order_btn);
        assertEquals("等待医生接单", wait.getText().toString());
        assertFalse(wait.isClickable());

        // Accepts the order as the provider's app would, by posting with the new order's id. A
        // `code` of 1 confirms it was accepted.
        assertEquals(1, post("doctor/receiveOrder.do", "orderId=" + result.getIntExtra("id", 0)).getInt("code"));
        o = open(online, OnlineOrderActivity.class, "checkAllowChat.do");
        assertEquals("在线咨询", ((Button) o.findViewById(R.id.order_btn)).getText().toString());
        o.findViewById(R.id.order_btn).performClick();
        // Once the order is accepted, the button opens the chat, with the doctor's phone as
        // `userId`.
        assertEquals("13900000101", next(o, ChatActivity.class).getStringExtra("userId"));
    }

    @Test
    public void aFreeConsultationGoesStraightToTheChat() throws Exception {
        StandIn.logIn("13800000000");
        // Chooses the doctor on the tab whose layout id is `ll_CandW_Doctor`. Ordering that
        // doctor's consultation opens the chat with no payment step.
        InjectDetailActivity d = doctorOfRow(R.id.ll_CandW_Doctor, 0);
        d.findViewById(R.id.btn_online_doctordetail).performClick();
        OnlineOrderActivity o = open(next(d, OnlineOrderActivity.class), OnlineOrderActivity.class, "checkAllowChat.do");
        click(o, R.id.order_btn, "orderService.do");
        Intent chat = next(o, ChatActivity.class);
        assertEquals("13900000103", chat.getStringExtra("userId"));
        assertEquals(62, chat.getIntExtra("end", 0));
        // The order screen finishes as the chat opens.
        assertTrue(o.isFinishing());
    }

    @Test
    public void outpatientAppointment_paidThroughPingpp_confirmsThePayment() throws Exception {
        StandIn.logIn("13800000000");
        // Opens the detail directly with `type` "2", which shows the booking button.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), InjectDetailActivity.class).putExtra("doctorID", 101).putExtra("type", "2");
        InjectDetailActivity d = open(detail, InjectDetailActivity.class, "getDoctorEvaluat.do");
        d.findViewById(R.id.btn_visiting).performClick();
        AppointmentActivity a = open(next(d, AppointmentActivity.class), AppointmentActivity.class, "getDoctorScheduls.do");
        a.findViewById(R.id.appointment_time).performClick();
        // Feeds a picked slot straight back with result code 1001, without opening the slot
        // screen. The slot's id, fee and time are put in the extras.
        shadowOf(a).receiveResult(next(a, DSchedulingActivity.class), 1001,
                new Intent().putExtra("id", 10102).putExtra("money", 50.0).putExtra("time", "2030-06-05 下午"));
        StandIn.waitFor(() -> true); // the slot is shown
        // The booking tap returns a success toast and opens the payment popup.
        assertEquals("预约成功", click(a, R.id.appointment_next, "outPatientAppoint.do"));
        Pingpp.setNextResultForTest("success");
        click(payPopup(), R.id.btnAlipay, "charge.do");
        Intent pay = next(a, PaymentActivity.class);
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        shadowOf(a).receiveResult(pay, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A successful Pingpp payment shows the paid toast and finishes the booking screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void outpatientAppointment_slotAndPatientPicked_isPaidFromTheBalance() throws Exception {
        StandIn.logIn("13800000000");
        double before = balance("13800000000");
        // the famous-doctor list opens the detail with type "2": phone consultation and booking
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), InjectDetailActivity.class).putExtra("doctorID", 101).putExtra("type", "2");
        InjectDetailActivity d = open(detail, InjectDetailActivity.class, "getDoctorEvaluat.do");
        Button book = d.findViewById(R.id.btn_visiting);
        assertEquals("预约挂号", book.getText().toString());
        book.performClick();
        AppointmentActivity a = open(next(d, AppointmentActivity.class), AppointmentActivity.class, "getDoctorScheduls.do");
        // The booking screen fills in the logged-in patient's name before any pick.
        assertEquals("李明", ((TextView) a.findViewById(R.id.appointment_pname)).getText().toString());
        // Booking without a slot is refused on the device, so no request is awaited.
        assertEquals("请选择就诊时间", click(a, R.id.appointment_next, null));

        a.findViewById(R.id.appointment_time).performClick();
        Intent pick = next(a, DSchedulingActivity.class);
        DSchedulingActivity s = open(pick, DSchedulingActivity.class, "getDoctorScheduls.do");
        ListView slots = ((PullToRefreshListView) s.findViewById(R.id.dscheduling_list)).getRefreshableView();
        assertEquals(2, rows(slots).getCount());
        // Clicks by ListView position. That position counts any header rows that `rows` leaves out
        // of the count of two.
        slots.performItemClick(null, 2, 2);
        // Passes the slot screen's own result code and Intent back, so the booking screen reads
        // the slot as the picker returned it.
        shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // The fee is filled in after the result is handled, so the test waits for it before
        // checking the time.
        StandIn.waitFor(() -> "50.0".equals(((TextView) a.findViewById(R.id.appointment_moey)).getText().toString()));
        assertEquals("2030-06-05 下午", ((TextView) a.findViewById(R.id.appointment_times)).getText().toString());

        a.findViewById(R.id.patinetinfo_ll).performClick();
        Intent visits = next(a, PatientVisitsActivity.class);
        PatientAddressModel son = new PatientAddressModel();
        son.setInfoId(2);
        son.setPatientName("李小明");
        son.setSex("man");
        son.setContactPhone("13800000002");
        // Returns a different patient from the visit list with result code 1. The screen shows
        // that patient's name.
        shadowOf(a).receiveResult(visits, 1, new Intent().putExtra("data", son));
        StandIn.waitFor(() -> "李小明".equals(((TextView) a.findViewById(R.id.appointment_pname)).getText().toString()));

        long mark = StandIn.mark();
        assertEquals("预约成功", click(a, R.id.appointment_next, "outPatientAppoint.do"));
        // The booking request carries the slot id from the picker, the picked patient's info id
        // and `verCode` 2.
        assertTrue(log(mark).contains("dsId=10102, verCode=2, patientInfoId=2}"));
        assertEquals("支付成功", click(payPopup(), R.id.btnExtra, "balancePay.do"));
        assertTrue(a.isFinishing());
        // The balance falls by the slot's fee of 50 once the booking screen has finished.
        assertEquals(before - 50, balance("13800000000"), 0.001);
    }
}
