/*
 * Robolectric tests drive the app's hospital screens: the home menu, the nearby, famous-doctor,
 * famous-hospital and specialty lists, the hospital detail with its evaluation tab, rating a
 * hospital, booking a department and paying. All tests run against the server that StandIn.start
 * launches once for the class. Each step that sends a request takes StandIn.mark() before the
 * action and calls StandIn.answered(path, mark) after it, so assertions only read the screen once
 * that path's answer has arrived. The helpers build on each other: entry and open lead to detail,
 * and booking, department, date, patient and submit walk the appointment screen in that order.
 * freshPreferences resets SpUtil before each test, and the location and login are set per test
 * through located and StandIn.logIn.
 */
package com.lorverex.patient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;


import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.appointment.PatientVisitsActivity;
import com.lorverex.patient.activity.appointment.YyAppointment;
import com.lorverex.patient.activity.appointment.YyKeshi;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.fragment.InjectDetailActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.newbanben.Yiyuan;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.activity.personCenter.SelectOrderActivity;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.activity.PingjiayyActivity;
import com.lorverex.patient.van.activity.YyDetailActivity;
import com.lorverex.patient.van.fragment.fragment_yypingjia;
import com.lorverex.patient.van.util.SpUtil;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HospitalsTest {

    /**
     * Runs once for the whole class, so every test uses the one server it starts, and data a test
     * adds may be seen by tests that run after it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** SpUtil keeps the preferences of the first test that used it: each test starts from its own. */
    @Before
    public void freshPreferences() throws Exception {
        // getDeclaredField throws NoSuchFieldException if SpUtil has no field named sp, so a
        // renamed field fails every test here instead of letting cached preferences carry over
        // between tests.
        Field sp = SpUtil.class.getDeclaredField("sp");
        sp.setAccessible(true);
        // The receiver is null because sp is static; after this, SpUtil no longer holds the object
        // from an earlier test.
        sp.set(null, null);
    }

    /** Taps the home screen's entry with this title and opens the screen it starts, once it has loaded. */
    private static Activity entry(String title, String path) throws Exception {
        // setup() runs create, start and resume, so the menu views exist before they are searched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = main.findViewById(R.id.menu_entries);
        // Every child is cast to TextView, so a menu entry of another view type throws
        // ClassCastException. Each matching child is clicked. If none matches,
        // getNextStartedActivity gives null and building the screen below fails with a
        // NullPointerException.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((TextView) entries.getChildAt(i)).getText().toString().equals(title)) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The mark is taken after the tap but before the started screen is built, so the answer
        // awaited is the one to the request that screen sends during setup, such as
        // getHospitalList.do for the nearby list.
        long mark = StandIn.mark();
        @SuppressWarnings("unchecked")
        Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        StandIn.answered(path, mark);
        return a;
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The rows of a pull-to-refresh list (between its loading header and footer). */
    private static List<View> rows(ListView list) {
        List<View> r = new ArrayList<>();
        // Index 0 is the loading header and the last index is the footer, so a count of 7 reads
        // indices 1 to 5 (five rows), and a count of 2 reads none.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            // A null convertView makes the adapter inflate a new view for each row, so the rows
            // are read from the adapter's data rather than from what is laid out on screen.
            r.add(list.getAdapter().getView(i, null, list));
        }
        return r;
    }

    private static List<String> texts(List<View> rows, int id) {
        List<String> r = new ArrayList<>();
        for (View v : rows) {
            r.add(text(v, id));
        }
        return r;
    }

    private static ListView nearbyList(Yiyuan y) {
        // The adapter that rows reads belongs to the inner ListView, not to the
        // PullToRefreshListView wrapper.
        return ((PullToRefreshListView) y.findViewById(R.id.med_list_yiyuan)).getRefreshableView();
    }

    /** Taps a row of a list that asks allowViewServer.do first, and gives the screen it starts. */
    private static Intent open(Activity a, View row) throws Exception {
        // The click sends allowViewServer.do before anything is started, so the started intent is
        // read only after that answer is in.
        long mark = StandIn.mark();
        row.performClick();
        StandIn.answered("allowViewServer.do", mark);
        return next(a);
    }

    /** Home -> nearby hospitals (seen from the stand-in's point) -> a row -> the hospital detail with its two tabs loaded. */
    private static YyDetailActivity detail(int row) throws Exception {
        // At these coordinates the nearby list has a fixed order, so a row index always means the
        // same hospital; for example, row 1 carries id 3001.
        located(40.08028f, 116.44288f);
        Yiyuan y = (Yiyuan) entry("周边医院", "getHospitalList.do");
        Intent i = open(y, rows(nearbyList(y)).get(row));
        long mark = StandIn.mark();
        // Built from the intent the row started, and then the helper waits for
        // listHospitalEvaluat.do, the request sent during setup, so the detail is loaded when it
        // is returned.
        YyDetailActivity d = Robolectric.buildActivity(YyDetailActivity.class, i).setup().get();
        StandIn.answered("listHospitalEvaluat.do", mark);
        return d;
    }

    private static fragment_yypingjia evaluations(YyDetailActivity d) {
        // The evaluation tab is found by its type among the attached fragments. If no fragment of
        // that type is attached, an AssertionError names the missing tab.
        for (androidx.fragment.app.Fragment f : d.getSupportFragmentManager().getFragments()) {
            if (f instanceof fragment_yypingjia) {
                return (fragment_yypingjia) f;
            }
        }
        throw new AssertionError("no evaluation tab");
    }

    /** Stores the user's location where the map picker (Dizhixuanze) stores it. */
    private static void located(float latitude, float longitude) {
        // The preference keys "latitude" and "longitude" are the ones the nearby list reads to
        // measure distances.
        GetPreference.setLatitude(RuntimeEnvironment.getApplication(), "latitude", latitude);
        GetPreference.setLongitude(RuntimeEnvironment.getApplication(), "longitude", longitude);
    }

    @Test
    public void nearbyHospitals_nearestFirst_aRowNeedsLogin_searchNarrowsTheList() throws Exception {
        located(40.08028f, 116.44288f);
        Yiyuan y = (Yiyuan) entry("周边医院", "getHospitalList.do");
        assertEquals("周边医院", text(y, R.id.txtCaption));
        List<View> rows = rows(nearbyList(y));
        assertEquals(Arrays.asList("明目眼科医院", "仁和医院", "安康妇产医院", "颐年居家养老中心", "美颜整形医院"), texts(rows, R.id.name));
        // A hospital under one kilometre away shows the "within 1 km" text, and farther ones show
        // the distance with one decimal, such as 2.5.
        assertEquals(" 距离当前位置1千米内", text(rows.get(0), R.id.juli));
        assertEquals(" 距离当前位置2.5千米", text(rows.get(1), R.id.juli));
        // No login happens in this test and the preferences were cleared, so tapping a row leads
        // to LoginActivity with a please-log-in toast instead of the detail.
        Intent login = open(y, rows.get(0));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // With the search field empty the click is refused by a toast only, so no answer is
        // awaited.
        y.findViewById(R.id.ss).performClick();
        assertEquals("信息不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) y.findViewById(R.id.ed_ss)).setText("眼科");
        long mark = StandIn.mark();
        y.findViewById(R.id.ss).performClick();
        StandIn.answered("getHospitalList.do", mark);
        assertEquals(Arrays.asList("明目眼科医院"), texts(rows(nearbyList(y)), R.id.name));
        ((EditText) y.findViewById(R.id.ed_ss)).setText("牙科");
        mark = StandIn.mark();
        y.findViewById(R.id.ss).performClick();
        StandIn.answered("getHospitalList.do", mark);
        // A keyword with no match leaves zero rows between header and footer, and the view with id
        // jiang becomes visible.
        assertEquals(0, rows(nearbyList(y)).size());
        assertEquals(View.VISIBLE, y.findViewById(R.id.jiang).getVisibility());
    }

    @Test
    public void nearbyHospitals_theDistancesFollowTheLocation() throws Exception {
        located(40.0803f, 116.5534f); // at 美颜整形医院
        Yiyuan y = (Yiyuan) entry("周边医院", "getHospitalList.do");
        List<View> rows = rows(nearbyList(y));
        // With the location moved onto another hospital, the order changes: that hospital comes
        // first, and the farthest, at 16.7 km, comes last.
        assertEquals(Arrays.asList("美颜整形医院", "仁和医院", "明目眼科医院", "安康妇产医院", "颐年居家养老中心"), texts(rows, R.id.name));
        assertEquals(" 距离当前位置1千米内", text(rows.get(0), R.id.juli));
        assertEquals(" 距离当前位置16.7千米", text(rows.get(4), R.id.juli));
        assertEquals("50", text(y, R.id.gonglishu));
    }

    @Test
    public void hospitalDetail_infoTagsEvaluationsAndButtons() throws Exception {
        StandIn.logIn("13810000010");
        YyDetailActivity d = detail(1);
        // The hospital id travels as a String extra, while the booking screen later receives it as
        // an int under doctorid.
        assertEquals("3001", d.getIntent().getStringExtra("id"));
        ListView list = d.findViewById(R.id.listview);
        // Position 0 of the detail list is the hospital header. Positions 1 and 2 are evaluations,
        // and the second is shown under the anonymous-user name.
        View head = list.getAdapter().getView(0, null, list);
        assertEquals("仁和医院", text(head, R.id.name));
        assertEquals("北京市朝阳区健康路1号", text(head, R.id.address));
        assertEquals("010-88880001", text(head, R.id.phone));
        ViewGroup tags = head.findViewById(R.id.vg);
        // The vg group holds one TextView per tag, three for this hospital.
        assertEquals(3, tags.getChildCount());
        assertEquals("糖尿病", ((TextView) tags.getChildAt(2)).getText().toString());
        assertEquals("李明", text(list.getAdapter().getView(1, null, list), R.id.name));
        assertEquals("匿名用户", text(list.getAdapter().getView(2, null, list), R.id.name));

        // the evaluation tab: counts, then only the bad ones
        d.findViewById(R.id.top_pj).performClick();
        View tab = evaluations(d).getView();
        // The four counts are all, good, middle and bad; the total of 2 equals 1 + 0 + 1.
        assertEquals(Arrays.asList("2", "1", "0", "1"), Arrays.asList(text(tab, R.id.tv_all), text(tab, R.id.tv_good), text(tab, R.id.tv_mid), text(tab, R.id.tv_bad)));
        assertEquals(2, StandIn.recyclerRows(tab).size());
        long mark = StandIn.mark();
        // Tapping line_bad requests the list again, and the two rows shrink to the single bad
        // evaluation.
        tab.findViewById(R.id.line_bad).performClick();
        StandIn.answered("listHospitalEvaluat.do", mark);
        assertEquals(Arrays.asList("排队太久"), texts(StandIn.recyclerRows(tab), R.id.intro));

        d.findViewById(R.id.btn_visiting).performClick();
        Intent dial = next(d);
        // ACTION_DIAL opens the dialer with the hospital's number filled in rather than placing a
        // call, so no call permission is involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-88880001", dial.getDataString());
        d.findViewById(R.id.btn_online_doctordetail).performClick();
        Intent chat = next(d);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat user id is the prefix hosp followed by the hospital id.
        assertEquals("hosp3001", chat.getStringExtra("userId"));
        d.findViewById(R.id.btn_service).performClick();
        Intent book = next(d);
        assertEquals(YyAppointment.class.getName(), book.getComponent().getClassName());
        assertEquals(3001, book.getIntExtra("doctorid", 0));
        d.findViewById(R.id.tv_pj).performClick();
        assertEquals("3001", next(d).getStringExtra("id"));
    }

    @Test
    public void rateAHospital_theRatingIsListed() throws Exception {
        StandIn.logIn("13810000010");
        YyDetailActivity d = detail(0);
        d.findViewById(R.id.tv_pj).performClick();
        Intent i = next(d);
        assertEquals(PingjiayyActivity.class.getName(), i.getComponent().getClassName());
        long mark = StandIn.mark();
        PingjiayyActivity p = Robolectric.buildActivity(PingjiayyActivity.class, i).setup().get();
        StandIn.answered("getHospitalTemplate.do", mark);
        ViewGroup tags = p.findViewById(R.id.vg);
        RatingBar stars = p.findViewById(R.id.xinxin);
        // The star count decides both the satisfaction text and the tag set: 2 stars give the
        // unsatisfied text and a bad tag, and 5 stars give the very satisfied text and two other
        // tags.
        stars.setRating(2);
        assertEquals("不满意", text(p, R.id.tv_my));
        assertEquals("态度差", ((TextView) tags.getChildAt(0)).getText().toString());
        stars.setRating(5);
        assertEquals("非常满意", text(p, R.id.tv_my));
        assertEquals(2, tags.getChildCount());
        // Both tag texts are read before the clicks because the posted evaluation is later
        // compared against them joined.
        String first = ((TextView) tags.getChildAt(0)).getText().toString(), second = ((TextView) tags.getChildAt(1)).getText().toString();
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        ((EditText) p.findViewById(R.id.ed_info)).setText("看得很仔细");
        ((CheckBox) p.findViewById(R.id.check)).setChecked(true);
        mark = StandIn.mark();
        p.findViewById(R.id.post).performClick();
        StandIn.answered("evaluatHospital.do", mark);
        assertEquals("谢谢您的评价，我们会及时反馈", ShadowToast.getTextOfLatestToast());
        // A successful post starts MainActivity and finishes the rating screen.
        assertEquals(MainActivity.class.getName(), next(p).getComponent().getClassName());
        assertTrue(p.isFinishing());

        // listed first in the hospital's evaluations, with both tags, as a good one
        View tab = evaluations(detail(0)).getView();
        assertEquals("1", text(tab, R.id.tv_good));
        View row = StandIn.recyclerRows(tab).get(0);
        assertEquals("匿名用户", text(row, R.id.name));
        assertEquals("看得很仔细", text(row, R.id.intro));
        // Each tag is followed by a semicolon, so tags A and B give "A;B;".
        assertEquals(first + ";" + second + ";", text(row, R.id.biaoqian));
    }

    @Test
    public void rateAHospital_aTagPickedBeforeTheStarsChangedIsNotSent() throws Exception {
        StandIn.logIn("13810000010");
        YyDetailActivity d = detail(2);
        d.findViewById(R.id.tv_pj).performClick();
        long mark = StandIn.mark();
        PingjiayyActivity p = Robolectric.buildActivity(PingjiayyActivity.class, next(d)).setup().get();
        StandIn.answered("getHospitalTemplate.do", mark);
        ViewGroup tags = p.findViewById(R.id.vg);
        RatingBar stars = p.findViewById(R.id.xinxin);
        stars.setRating(2);
        tags.getChildAt(0).performClick(); // a bad tag, then the user changes their mind
        // Raising the stars replaces the tag set. Only the good tag clicked afterwards may be
        // sent, so the listed tags must be that one text plus a semicolon.
        stars.setRating(5);
        String good = ((TextView) tags.getChildAt(0)).getText().toString();
        tags.getChildAt(0).performClick();
        ((EditText) p.findViewById(R.id.ed_info)).setText("很好");
        mark = StandIn.mark();
        p.findViewById(R.id.post).performClick();
        StandIn.answered("evaluatHospital.do", mark);
        assertEquals("谢谢您的评价，我们会及时反馈", ShadowToast.getTextOfLatestToast());

        View row = StandIn.recyclerRows(evaluations(detail(2)).getView()).get(0);
        assertEquals("很好", text(row, R.id.intro));
        assertEquals(good + ";", text(row, R.id.biaoqian));
    }

    /** The count of hospital appointments shown in My orders. */
    private static int hospitalAppointments() throws Exception {
        long mark = StandIn.mark();
        SelectOrderActivity o = Robolectric.buildActivity(SelectOrderActivity.class).setup().get();
        StandIn.answered("getSelfWork.do", mark);
        TextView n = o.findViewById(R.id.yyredpointyy);
        // A hidden badge counts as zero, for example before the account has any hospital
        // appointment.
        return n.getVisibility() == View.VISIBLE ? Integer.parseInt(n.getText().toString()) : 0;
    }

    /** Opens the booking of the hospital detail, as its registration button does. */
    private static YyAppointment booking(YyDetailActivity d) throws Exception {
        d.findViewById(R.id.btn_service).performClick();
        long mark = StandIn.mark();
        // The booking waits for getAppointAddress.do, whose answer fills in the default patient's
        // name and phone.
        YyAppointment a = Robolectric.buildActivity(YyAppointment.class, next(d)).setup().get();
        StandIn.answered("getAppointAddress.do", mark);
        return a;
    }

    /** Picks the department in YyKeshi's list and hands the choice back. */
    private static void department(YyAppointment a, int row) throws Exception {
        a.findViewById(R.id.appointment_ddepartment).performClick();
        Intent i = next(a);
        long mark = StandIn.mark();
        YyKeshi k = Robolectric.buildActivity(YyKeshi.class, i).setup().get();
        StandIn.answered("listHospDepart.do", mark);
        ListView list = ((PullToRefreshListView) k.findViewById(R.id.dscheduling_list)).getRefreshableView();
        // The position and id are row + 1 because position 0 is the pull-to-refresh header; row 0
        // is the first department.
        list.performItemClick(null, row + 1, row + 1);
        assertTrue(k.isFinishing());
        // The picker finishes itself, and its result code and intent are handed to the booking
        // screen as the system would after the finish.
        shadowOf(a).receiveResult(i, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
        // The condition passed always holds, so only the waiting that waitFor does matters here.
        StandIn.waitFor(() -> true);
    }

    /** A hospital's department list, opened straight and loaded. */
    private static YyKeshi departments(int hoId) throws Exception {
        // These are the extras the booking passes: an empty list and the hospital id under
        // doctorId.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), YyKeshi.class)
                .putExtra("list", new ArrayList<>()).putExtra("doctorId", hoId);
        long mark = StandIn.mark();
        YyKeshi k = Robolectric.buildActivity(YyKeshi.class, i).setup().get();
        StandIn.answered("listHospDepart.do", mark);
        return k;
    }

    /** Picks a date in the date dialog, days from today. */
    private static void date(YyAppointment a, int days) {
        a.findViewById(R.id.appointment_time).performClick();
        Calendar c = Calendar.getInstance();
        // Adding days rolls the month and year over as needed, so from the last day of a month,
        // adding 1 gives the first of the next month.
        c.add(Calendar.DAY_OF_MONTH, days);
        // The dialog's listener is called directly with the chosen year, 0-based month and day.
        // The DatePicker argument is null, so nothing in the dialog's own view is changed.
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                .onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Chooses a visiting patient as PatientVisitsActivity hands it back. */
    private static void patient(YyAppointment a, int infoId, String name, String phone, String idCard) throws Exception {
        a.findViewById(R.id.patinetinfo_ll).performClick();
        Intent i = next(a);
        assertEquals(PatientVisitsActivity.class.getName(), i.getComponent().getClassName());
        PatientAddressModel m = new PatientAddressModel();
        m.setInfoId(infoId);
        m.setPatientName(name);
        m.setSex("woman");
        m.setContactPhone(phone);
        m.setIdCard(idCard);
        // The request code comes from the intent the booking started. Result code 1 with the model
        // under "data" is what this call hands back as the chosen patient.
        shadowOf(a).receiveResult(i, 1, new Intent().putExtra("data", m));
        StandIn.waitFor(() -> true);
    }

    /** Submits the booking; gives the payment popup. */
    private static PopupWindow submit(YyAppointment a) throws Exception {
        long mark = StandIn.mark();
        a.findViewById(R.id.appointment_next).performClick();
        StandIn.answered("outHospAppoint.do", mark);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The payment popup is read as the latest PopupWindow of the whole application, not of the
        // booking screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String balancePay(PopupWindow pay) throws Exception {
        long mark = StandIn.mark();
        // btnExtra is the balance-payment button in the popup. The toast is read only after
        // balancePay.do has been answered.
        pay.getContentView().findViewById(R.id.btnExtra).performClick();
        StandIn.answered("balancePay.do", mark);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerAndPayFromTheBalance_theBookingIsInMyOrders_andTheBalanceIsLower() throws Exception {
        StandIn.logIn("13810000010");
        // Taken before booking, so the later check is relative to whatever appointments the
        // account already had.
        int before = hospitalAppointments();
        YyDetailActivity d = detail(1);
        YyAppointment a = booking(d);
        assertEquals("仁和医院", text(a, R.id.appointment_dname));
        assertEquals("张华", text(a, R.id.appointment_pname));
        // The middle four digits of the phone number are masked with asterisks.
        assertEquals("138****0010", text(a, R.id.appointment_pphone));
        department(a, 0);
        assertEquals("内科", text(a, R.id.appointment_ddepartment));
        // The first department costs 20.0; the second costs 30.
        assertEquals("20.0", text(a, R.id.appointment_moey));
        date(a, 1);
        // another patient than the default one is picked, and booked
        patient(a, 5102, "张小华", "13810000012", "110101201501011221");
        assertEquals("张小华", text(a, R.id.appointment_pname));
        long mark = StandIn.mark();
        PopupWindow pay = submit(a);
        // The mark is also a byte offset into server.log. Only the bytes logged after it are
        // decoded, so parameters from earlier requests cannot satisfy the check.
        byte[] log = Files.readAllBytes(new File(StandIn.WORK, "server.log").toPath());
        // The logged request must carry the id of the patient picked here, not the default
        // patient's.
        assertTrue(new String(log, (int) mark, log.length - (int) mark, "UTF-8").contains("patientInfoId=5102"));
        assertEquals("支付成功", balancePay(pay));
        assertTrue(a.isFinishing());
        assertEquals(before + 1, hospitalAppointments());

        // 30 less 20 leaves too little for the 30 of the next booking
        a = booking(d);
        department(a, 1);
        date(a, 1);
        assertEquals("余额不足，请先充值", balancePay(submit(a)));
        // A refused balance payment starts RechargeActivity and leaves the booking open for
        // another try.
        assertEquals(RechargeActivity.class.getName(), next(a).getComponent().getClassName());
        assertFalse(a.isFinishing());
    }

    @Test
    public void registrationChecks_thenPingppLeavesTheBookingUnpaid() throws Exception {
        StandIn.logIn("13810000011");
        YyAppointment a = booking(detail(1));
        // The checks come in a fixed order, department then time then patient, and each is refused
        // by a toast before any request is sent.
        a.findViewById(R.id.appointment_next).performClick();
        assertEquals("请选择科室", ShadowToast.getTextOfLatestToast());
        department(a, 0);
        a.findViewById(R.id.appointment_next).performClick();
        assertEquals("请选择就诊时间", ShadowToast.getTextOfLatestToast());
        // Today's date is refused, and the time field stays empty.
        date(a, 0);
        assertEquals("不可以挂当天的号", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.appointment_times));
        date(a, 1);
        a.findViewById(R.id.appointment_next).performClick();
        assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
        patient(a, 5103, "赵敏", "13810000011", "110101198502021228");

        PopupWindow pay = submit(a);
        long mark = StandIn.mark();
        // btnAlipay sends charge.do. After the answer, the popup is dismissed and Ping++'s
        // PaymentActivity is started for a result with REQUEST_CODE_PAYMENT.
        pay.getContentView().findViewById(R.id.btnAlipay).performClick();
        StandIn.answered("charge.do", mark);
        assertFalse(pay.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, started.requestCode);
        Intent ping = started.intent;
        assertEquals(PaymentActivity.class.getName(), ping.getComponent().getClassName());
        // The charge JSON carries the department's price as the string "20.0".
        assertTrue(ping.getStringExtra("charge").contains("\"amount\":\"20.0\""));
        Activity answer = Robolectric.buildActivity(PaymentActivity.class, ping).setup().get();
        // The result PaymentActivity sets here is passed back to the booking. A cancelled payment
        // leaves the booking unpaid and its screen open.
        shadowOf(a).receiveResult(ping, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        assertEquals("cancel", shadowOf(answer).getResultIntent().getStringExtra("pay_result"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void famousDoctors_searchAndOpenADoctorOrAHospital() throws Exception {
        StandIn.logIn("13810000010");
        Activity m = entry("中国名医", "getFamousDoctor.do");
        assertEquals("中国名医", text(m, R.id.txtCaption));
        List<View> rows = StandIn.recyclerRows(m.getWindow().getDecorView());
        assertEquals(Arrays.asList("王建国", "仁和医院"), texts(rows, R.id.name));
        // The type_name text tells a doctor row from a hospital row, and that type decides which
        // screen a tap opens.
        assertEquals(Arrays.asList("医生", "医院"), texts(rows, R.id.type_name));
        assertEquals("全国知名医生，系统默认推荐2个，如需查看更多，请搜索医生名称或疾病名称", text(m, R.id.tishi));

        Intent doctor = open(m, rows.get(0));
        assertEquals(InjectDetailActivity.class.getName(), doctor.getComponent().getClassName());
        // A doctor row passes an int doctorID, while a hospital row passes a String id.
        assertEquals(101, doctor.getIntExtra("doctorID", 0));
        // the listed doctor is one the detail finds, with its registration
        long mark = StandIn.mark();
        InjectDetailActivity d = Robolectric.buildActivity(InjectDetailActivity.class, doctor).setup().get();
        StandIn.answered("getDoctorEvaluat.do", mark);
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_visiting).getVisibility());
        assertEquals("预约挂号", text(d, R.id.btn_visiting));
        Intent hospital = open(m, rows.get(1));
        assertEquals(YyDetailActivity.class.getName(), hospital.getComponent().getClassName());
        assertEquals("3001", hospital.getStringExtra("id"));

        ((EditText) m.findViewById(R.id.ed_ss)).setText("针灸");
        mark = StandIn.mark();
        m.findViewById(R.id.ss).performClick();
        StandIn.answered("getFamousDoctor.do", mark);
        assertEquals(Arrays.asList("王建国"), texts(StandIn.recyclerRows(m.getWindow().getDecorView()), R.id.name));
        assertEquals("全国知名医生，如需查看更多，请搜索医生名称、科室名称或疾病名称", text(m, R.id.tishi));
    }

    @Test
    public void famousHospitals_openTheDetailWithRegistration() throws Exception {
        StandIn.logIn("13810000010");
        Activity z = entry("中国名院", "getFamousSpecial.do");
        assertEquals("中国名院", text(z, R.id.txtCaption));
        List<View> rows = StandIn.recyclerRows(z.getWindow().getDecorView());
        assertEquals(Arrays.asList("仁和医院", "安康妇产医院"), texts(rows, R.id.name));
        // Here the distance reads as "2.5km", a different format from the nearby list's.
        assertEquals("2.5km", text(rows.get(0), R.id.juli));
        Intent i = open(z, rows.get(1));
        assertEquals(YyDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3003", i.getStringExtra("id"));
        // The type extra is "4" for a hospital opened from this list.
        assertEquals("4", i.getStringExtra("type"));
        // registering there: its departments are listed and a booking goes through
        long mark = StandIn.mark();
        YyDetailActivity d = Robolectric.buildActivity(YyDetailActivity.class, i).setup().get();
        StandIn.answered("listHospitalEvaluat.do", mark);
        YyAppointment a = booking(d);
        department(a, 1);
        assertEquals("妇科", text(a, R.id.appointment_ddepartment));
        date(a, 1);
        submit(a);
    }

    @Test
    public void aHospitalWithoutDepartments_pulledToRefresh_endsTheRefresh() throws Exception {
        StandIn.logIn("13810000010");
        YyKeshi k = departments(3004); // as the booking of the home-care centre opens it
        PullToRefreshListView list = k.findViewById(R.id.dscheduling_list);
        // kongview is the empty-state view, shown because this hospital has no departments.
        assertEquals(View.VISIBLE, k.findViewById(R.id.kongview).getVisibility());
        long mark = StandIn.mark();
        list.autoRefresh(); // as a pull from the top
        StandIn.answered("listHospDepart.do", mark);
        // The refresh ends even though the answer holds no rows.
        assertFalse(list.isRefreshing());
    }

    @Test
    public void aHospitalWithManyDepartments_aPullUpLoadsTheNextPage() throws Exception {
        StandIn.logIn("13810000010");
        PullToRefreshListView list = departments(3005).findViewById(R.id.dscheduling_list);
        // The first page holds 10 departments, and the pull-up brings the next page, 11 rows in
        // all.
        assertEquals(10, rows(list.getRefreshableView()).size());
        long mark = StandIn.mark();
        StandIn.pullUp(list);
        StandIn.answered("listHospDepart.do", mark);
        assertEquals(11, rows(list.getRefreshableView()).size());
    }

    @Test
    public void aSpecialtyList_showsItsHospitals() throws Exception {
        StandIn.logIn("13810000010");
        // A specialty menu entry loads through getFamousSpecial.do, the same path the
        // famous-hospital list uses.
        Activity e = entry("眼科", "getFamousSpecial.do");
        List<View> rows = StandIn.recyclerRows(e.getWindow().getDecorView());
        assertEquals(Arrays.asList("明目眼科医院"), texts(rows, R.id.name));
        // sc1 and sc2 show the hospital's first two specialties.
        assertEquals(Arrays.asList("白内障", "近视"), Arrays.asList(text(rows.get(0), R.id.sc1), text(rows.get(0), R.id.sc2)));
        Intent i = open(e, rows.get(0));
        assertEquals(YyDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3002", i.getStringExtra("id"));
    }
}
