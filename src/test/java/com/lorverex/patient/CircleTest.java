/*
 * Robolectric tests for the patient circle against the StandIn server: the nearby list and its
 * search, hiding oneself, the blacklist, editing one's profile and illnesses, and the map place
 * picker with its city chooser. Most tests log in a number of their own, and SpUtil's held
 * preferences are dropped before each test so one test's stored values do not leak into the next.
 * circle() reaches the list from the home menu and waits for its first page. open() builds
 * whatever screen an intent names and waits on a given request. menu() taps the title bar's popup.
 * editor() and back() take the illness editor through its start-for-result round trip.
 */
package com.lorverex.patient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.hyphenate.chat.EMClient;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.call.BaiDuMapActivity;
import com.lorverex.patient.activity.call.SelectCityActivity;
import com.lorverex.patient.activity.careill.AddInfoActivity;
import com.lorverex.patient.activity.careill.AdditemInfoAcitity;
import com.lorverex.patient.activity.careill.BlackListActivity;
import com.lorverex.patient.activity.careill.FriendDeatilActiviy;
import com.lorverex.patient.activity.careill.ListActivity;
import com.lorverex.patient.activity.careill.UpdataInfoActivity;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.van.util.SpUtil;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    /** The seeded circle: 李娜 has a profile but no point yet, the others stand around the stand-in point. */
    static final String LINA = "13800001400", WANG = "13800001401", ZHANG = "13800001402", ZHOU = "13800001403", ZHAO = "13800001404";
    /**
     * The expected order of these three in the list, nearest first; tests filter other patients
     * out before comparing.
     */
    static final List<String> SEEDED = Arrays.asList("王芳", "张强", "周丽");

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** SpUtil keeps the preferences of the first test that used it: each test starts from its own. */
    @Before
    public void freshPreferences() throws Exception {
        // Setting the static field sp to null drops whatever preferences instance SpUtil holds
        // from an earlier test.
        Field sp = SpUtil.class.getDeclaredField("sp");
        sp.setAccessible(true);
        sp.set(null, null);
    }

    /** Home -> 附近患者, once the first page has come. */
    private static ListActivity circle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = main.findViewById(R.id.menu_entries);
        // Assumes every child of menu_entries is a TextView; a match does not stop the loop, so
        // any child with that text is clicked.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((TextView) entries.getChildAt(i)).getText().toString().equals("附近患者")) {
                entries.getChildAt(i).performClick();
            }
        }
        long mark = StandIn.mark();
        // Builds the screen the menu click started; the mark above ties the wait to this screen's
        // first request.
        ListActivity a = Robolectric.buildActivity(ListActivity.class, next(main)).setup().get();
        StandIn.answered("findPatientCircle.do", mark);
        return a;
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent i, String path) throws Exception {
        long mark = StandIn.mark();
        // The screen class comes from the intent's component by name, so one helper opens any
        // screen; T is unchecked and set by the caller's variable.
        T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        StandIn.answered(path, mark);
        return a;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window from its decor view.
        return text(a.getWindow().getDecorView(), id);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The rows of the PullRecycler list, bound by its adapter. */
    private static List<View> rows(Activity act) {
        // The list under R.id.pullrecycler, as StandIn.recyclerRows gives its rows.
        return StandIn.recyclerRows(act.findViewById(R.id.pullrecycler));
    }

    private static List<String> names(Activity a) {
        List<String> r = new ArrayList<>();
        for (View v : rows(a)) {
            r.add(text(v, R.id.name));
        }
        return r;
    }

    private static View row(Activity a, String name) {
        for (View v : rows(a)) {
            if (text(v, R.id.name).equals(name)) {
                return v;
            }
        }
        // Fails the test with the missing name, not with a null row.
        throw new AssertionError("no row " + name);
    }

    /** Taps an item of the title bar's 更多 menu and gives the screen it starts. */
    private static Intent menu(ListActivity a, int item) {
        a.findViewById(R.id.tv_baseright).performClick();
        // The popup's items are looked up in the latest popup window's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return next(a);
    }

    private static Intent editorIntent(UpdataInfoActivity u, int line) {
        u.findViewById(line).performClick();
        // Requires a start-for-result; only its intent is returned and no editor is built.
        return shadowOf(u).getNextStartedActivityForResult().intent;
    }

    /** A field of the screen that the test package cannot see. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    private static List<String> items(ListView l, int id) {
        List<String> r = new ArrayList<>();
        // A null adapter gives an empty list; each item is bound into a fresh view rather than
        // read from the children on screen.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            r.add(text(l.getAdapter().getView(i, null, l), id));
        }
        return r;
    }

    private static void tap(ListView l, int i) {
        // The position is passed as the item id as well.
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    /** Opens the illness editor from a row of my profile and gives it with the intent it was started with. */
    private static AdditemInfoAcitity editor(UpdataInfoActivity u, int line) {
        u.findViewById(line).performClick();
        ShadowActivity.IntentForResult i = shadowOf(u).getNextStartedActivityForResult();
        // The profile starts the editor with request code 63.
        assertEquals(63, i.requestCode);
        return Robolectric.buildActivity(AdditemInfoAcitity.class, i.intent).setup().get();
    }

    /** Hands the editor's result back to my profile. */
    private static void back(UpdataInfoActivity u, AdditemInfoAcitity e) throws Exception {
        assertTrue(e.isFinishing());
        // The result is handed back with the editor's own intent as the request, and its result
        // code and data as it set them.
        shadowOf(u).receiveResult(e.getIntent(), shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        StandIn.waitFor(() -> true);
    }

    private static void set(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Picks a date in the editor's date dialog, days from today. */
    private static void date(AdditemInfoAcitity e, int days) {
        e.findViewById(R.id.ed_illtime1).performClick();
        Calendar c = Calendar.getInstance();
        // The date is today plus days, e.g. -30 for a month ago; 0 gives today, which the editor
        // refuses.
        c.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH is zero-based, which is also what onDateSet takes, so the month passes
        // through unchanged.
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                .onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    private static UpdataInfoActivity profile(ListActivity a) throws Exception {
        // The updataill menu item opens my profile, which loads my records first.
        return open(menu(a, R.id.updataill), "getMedicalRecord.do");
    }

    /** Saves my profile with the title bar's 保存. */
    private static void save(UpdataInfoActivity u) throws Exception {
        long mark = StandIn.mark();
        // The title bar's right button saves the profile.
        u.findViewById(R.id.tv_baseright).performClick();
        StandIn.answered("addMedicalRecord.do", mark);
    }

    @Test
    public void nearbyPatients_nearestFirst_aPatientsRecords_chat() throws Exception {
        // A viewer outside the seeded circle, so only others appear.
        StandIn.logIn("13800001410");
        ListActivity a = circle();
        assertEquals("附近患者", text(a, R.id.tv_basetitle));
        List<String> names = names(a);
        // retainAll keeps list order, so the equality checks both presence and nearest-first
        // order.
        names.retainAll(SEEDED);
        assertEquals(SEEDED, names);
        // Sex and job share one text, separated by three spaces.
        assertEquals("女   教师", text(row(a, "王芳"), R.id.sex));
        // A distance under one kilometre shows as "1千米内"; a longer one shows the kilometres, e.g.
        // "2.9千米".
        assertEquals("1千米内", text(row(a, "王芳"), R.id.juli));
        assertEquals("2.9千米", text(row(a, "张强"), R.id.juli));

        row(a, "张强").performClick();
        Intent i = next(a);
        // The detail screen is told which patient to show through the fid extra, the patient's
        // number.
        assertEquals(ZHANG, i.getStringExtra("fid"));
        FriendDeatilActiviy d = open(i, "getCircleRecord.do");
        assertEquals("张强", text(d, R.id.name));
        assertEquals("年龄    63", text(d, R.id.age));
        assertEquals("工作    工程师", text(d, R.id.work));
        assertEquals("性别     男", text(d, R.id.sex));
        assertEquals("疾病名称    高血压", text(d, R.id.illname1));
        assertEquals("发病时间    2018-9-20", text(d, R.id.illtime2));
        // Two illnesses are on record, so the second line shows and the third stays hidden.
        assertTrue(shown(d, R.id.line_ill2));
        assertFalse(shown(d, R.id.line_ill3));
        d.findViewById(R.id.tv_chat).performClick();
        Intent chat = next(d);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ZHANG, chat.getStringExtra("userId"));
        // The chat is opened with end 65, the value that opens a chat without the server check in
        // the chat tests.
        assertEquals(65, chat.getIntExtra("end", 0));
    }

    @Test
    public void searchByIllness_restartsTheList_noMatchShowsNothing() throws Exception {
        StandIn.logIn("13800001411");
        ListActivity a = circle();
        ((EditText) a.findViewById(R.id.ed_ss)).setText("高血");
        long mark = StandIn.mark();
        a.findViewById(R.id.ss).performClick();
        StandIn.answered("findPatientCircle.do", mark);
        // A partial illness name matches: only the one patient with that illness remains.
        assertEquals(Arrays.asList("张强"), names(a));
        ((EditText) a.findViewById(R.id.ed_ss)).setText("癫痫");
        mark = StandIn.mark();
        a.findViewById(R.id.ss).performClick();
        StandIn.answered("findPatientCircle.do", mark);
        // A search with no match empties the list.
        assertEquals(0, names(a).size());
        ((EditText) a.findViewById(R.id.ed_ss)).setText("");
        mark = StandIn.mark();
        a.findViewById(R.id.ss).performClick();
        StandIn.answered("findPatientCircle.do", mark);
        // An empty query brings the whole circle back.
        assertTrue(names(a).containsAll(SEEDED));
    }

    @Test
    public void notLoggedIn_theCircleAsksToLogIn() throws Exception {
        // This test logs no one in before opening the circle.
        ListActivity a = circle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, names(a).size());
    }

    @Test
    public void hideMe_othersNoLongerSeeMe() throws Exception {
        StandIn.logIn("13800001412");
        // Before hiding, the viewer sees this patient.
        assertTrue(names(circle()).contains("赵伟"));
        StandIn.logIn(ZHAO);
        ListActivity a = circle();
        long mark = StandIn.mark();
        // The intent menu() returns is not used here; the tuichu item sends setHide.do.
        menu(a, R.id.tuichu);
        StandIn.answered("setHide.do", mark);
        assertEquals("隐藏成功", ShadowToast.getTextOfLatestToast());
        StandIn.logIn("13800001412");
        // Logged in as the viewer again, the hidden patient is no longer listed.
        assertFalse(names(circle()).contains("赵伟"));
    }

    @Test
    public void block_listedInTheBlacklist_unblockFromThere() throws Exception {
        StandIn.logIn("13800001413");
        ListActivity a = circle();
        row(a, "周丽").performClick();
        FriendDeatilActiviy d = open(next(a), "getCircleRecord.do");
        long mark = StandIn.mark();
        d.findViewById(R.id.tv_addblack).performClick();
        StandIn.answered("addBlackList.do", mark);
        assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());
        // Blocking swaps the buttons: remove-from-blacklist shows and chat hides.
        assertTrue(shown(d, R.id.tv_removeblack));
        assertFalse(shown(d, R.id.tv_chat));

        BlackListActivity b = Robolectric.buildActivity(BlackListActivity.class, menu(a, R.id.lookblack)).setup().get();
        // Waits until the blacklist has loaded its one entry.
        StandIn.waitFor(() -> names(b).size() == 1);
        assertEquals("黑名单列表", text(b, R.id.tv_basetitle));
        // The blacklist shows the number masked, keeping its first three and last four digits:
        // 13800001403 becomes 138****1403.
        assertEquals(Arrays.asList("138****1403"), names(b));
        rows(b).get(0).performClick();
        FriendDeatilActiviy again = open(next(b), "getCircleRecord.do");
        assertEquals("周丽", text(again, R.id.name));
        assertTrue(shown(again, R.id.tv_removeblack));
        mark = StandIn.mark();
        again.findViewById(R.id.tv_removeblack).performClick();
        // Removal goes through the same request as adding.
        StandIn.answered("addBlackList.do", mark);
        assertEquals("已移除黑名单", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(again, R.id.tv_chat));
        // After removal, the chat client's blacklist on the server is empty.
        assertEquals(0, EMClient.getInstance().contactManager().getBlackListFromServer().size());
        // A fresh detail screen for the same patient offers blocking again.
        FriendDeatilActiviy third = open(new Intent(RuntimeEnvironment.getApplication(), FriendDeatilActiviy.class).putExtra("fid", ZHOU), "getCircleRecord.do");
        assertTrue(shown(third, R.id.tv_addblack));
    }

    @Test
    public void myProfile_editAnIllness_addAThird_savedAndShownAgain() throws Exception {
        StandIn.logIn(LINA);
        ListActivity a = circle();
        UpdataInfoActivity u = profile(a);
        assertEquals("添加信息", text(u, R.id.tv_basetitle));
        // Opening the profile fills the form from the patient's stored record.
        assertEquals("41", text(u, R.id.ed_age));
        assertEquals("护士", text(u, R.id.ed_work));
        assertEquals("女", text(u, R.id.tv_sex));
        assertEquals("偏头痛", text(u, R.id.ed_illname1));
        assertEquals("胃炎", text(u, R.id.ed_illname2));
        assertFalse(shown(u, R.id.line_ill3));

        AdditemInfoAcitity e = editor(u, R.id.line_ill1);
        assertEquals("劳累后发作", text(e, R.id.ed_illintro1));
        // An existing illness opens with the right-hand title button shown, which deletes it; a
        // new one opens without it.
        assertTrue(shown(e, R.id.tv_baseright));
        set(e, R.id.ed_illintro1, "熬夜后发作");
        e.findViewById(R.id.btn_save).performClick();
        back(u, e);
        // The edited text comes back into the profile's first illness line through the result.
        assertEquals("熬夜后发作", text(u, R.id.ed_illintro1));

        e = editor(u, R.id.line_ill2);
        // The second illness is saved unchanged and still goes through the result round trip.
        e.findViewById(R.id.btn_save).performClick();
        back(u, e);
        u.findViewById(R.id.tv_addill).performClick();
        // tv_addill shows the third illness line and hides itself.
        assertTrue(shown(u, R.id.line_ill3));
        assertFalse(shown(u, R.id.tv_addill));
        e = editor(u, R.id.line_ill3);
        assertFalse(shown(e, R.id.tv_baseright));
        set(e, R.id.ed_illname1, "腰椎间盘突出");
        // A date more than a year back; only today or later is refused.
        date(e, -400);
        set(e, R.id.ed_illintro1, "久坐后腰痛");
        e.findViewById(R.id.btn_save).performClick();
        back(u, e);
        save(u);
        // A successful save finishes the profile screen.
        assertTrue(u.isFinishing());

        u = profile(a);
        assertEquals("熬夜后发作", text(u, R.id.ed_illintro1));
        assertEquals("胃炎", text(u, R.id.ed_illname2));
        assertEquals("腰椎间盘突出", text(u, R.id.ed_illname3));
        // The stored first illness is passed to the editor with id "1".
        assertEquals("1", editorIntent(u, R.id.line_ill1).getStringExtra("id"));
    }

    @Test
    public void newPatient_firstIllness_formChecks_thenDeleteIt() throws Exception {
        StandIn.logIn("13800001414");
        ListActivity a = circle();
        UpdataInfoActivity u = profile(a);
        // With no illnesses yet, the first illness line still shows.
        assertTrue(shown(u, R.id.line_ill1));
        AdditemInfoAcitity e = editor(u, R.id.line_ill1);
        e.findViewById(R.id.btn_save).performClick();
        // The editor checks name, then date, then description, and toasts the first one that is
        // empty.
        assertEquals("疾病名称不可为空", ShadowToast.getTextOfLatestToast());
        set(e, R.id.ed_illname1, "过敏性鼻炎");
        e.findViewById(R.id.btn_save).performClick();
        assertEquals("发病时间不可为空", ShadowToast.getTextOfLatestToast());
        date(e, 0);
        assertEquals("选择时间年限不可大于或等于本天", ShadowToast.getTextOfLatestToast());
        // The refused date is not written into the field.
        assertEquals("", text(e, R.id.ed_illtime1));
        date(e, -30);
        e.findViewById(R.id.btn_save).performClick();
        assertEquals("病情描述不可为空", ShadowToast.getTextOfLatestToast());
        set(e, R.id.ed_illintro1, "春季打喷嚏");
        e.findViewById(R.id.btn_save).performClick();
        back(u, e);

        set(u, R.id.ed_age, "");
        u.findViewById(R.id.tv_baseright).performClick();
        // The profile checks age before job.
        assertEquals("年龄不可为空", ShadowToast.getTextOfLatestToast());
        set(u, R.id.ed_age, "30");
        u.findViewById(R.id.tv_baseright).performClick();
        assertEquals("工作不可为空", ShadowToast.getTextOfLatestToast());
        set(u, R.id.ed_work, "厨师");
        save(u);
        assertTrue(u.isFinishing());

        u = profile(a);
        assertEquals("过敏性鼻炎", text(u, R.id.ed_illname1));
        e = editor(u, R.id.line_ill1);
        long mark = StandIn.mark();
        // For a stored illness the title's right button deletes it on the server.
        e.findViewById(R.id.tv_baseright).performClick();
        StandIn.answered("delMedicalRecord.do", mark);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        mark = StandIn.mark();
        back(u, e);
        // After the delete, handing the result back makes the profile load the record again.
        StandIn.answered("getMedicalRecord.do", mark);
        assertEquals("", text(u, R.id.ed_illname1));
        // The age saved earlier stays while the deleted illness is cleared.
        assertEquals("30", text(u, R.id.ed_age));
    }

    /** Nothing in the program starts the other profile screen: by its intent; both illnesses filled in are saved. */
    @Test
    public void addInfo_twoNewIllnesses_bothSaved() throws Exception {
        StandIn.logIn("13800001415");
        // The same intent is used again below to reopen the screen after saving.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddInfoActivity.class);
        AddInfoActivity u = open(i, "getMedicalRecord.do");
        set(u, R.id.ed_age, "30");
        set(u, R.id.ed_work, "厨师");
        String[][] ills = {{"过敏性鼻炎", "春季打喷嚏"}, {"胃炎", "饭后胃胀"}};
        int[] lines = {R.id.line_ill1, R.id.line_ill2};
        for (int k = 0; k < 2; k++) {
            String[] ill = ills[k];
            // Each illness line starts the editor for a result, and that intent is what the result
            // is handed back with.
            u.findViewById(lines[k]).performClick();
            ShadowActivity.IntentForResult r = shadowOf(u).getNextStartedActivityForResult();
            AdditemInfoAcitity e = Robolectric.buildActivity(AdditemInfoAcitity.class, r.intent).setup().get();
            set(e, R.id.ed_illname1, ill[0]);
            date(e, -30);
            set(e, R.id.ed_illintro1, ill[1]);
            e.findViewById(R.id.btn_save).performClick();
            shadowOf(u).receiveResult(r.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
            // Reveals the next illness line for the following round.
            u.findViewById(R.id.tv_addill).performClick();
        }
        long mark = StandIn.mark();
        u.findViewById(R.id.tv_baseright).performClick();
        StandIn.answered("addMedicalRecord.do", mark);
        assertTrue(u.isFinishing());

        u = open(i, "getMedicalRecord.do");
        assertEquals("过敏性鼻炎", text(u, R.id.ed_illname1));
        assertEquals("胃炎", text(u, R.id.ed_illname2));
    }

    /** Nothing in the program starts the map picker (AddPatientActivity picks its address with Dizhixuanze): by its intent. */
    @Test
    public void mapPicker_nearbyPlacesAndDoctors_search_city_returnsThePlace() throws Exception {
        long mark = StandIn.mark();
        // On start the map loads the doctors around it.
        BaiDuMapActivity m = Robolectric.buildActivity(BaiDuMapActivity.class).setup().get();
        StandIn.answered("getAroundDoctor.do", mark);
        ListView places = m.findViewById(R.id.map_poi_list);
        // Waits until the list shows the three places around the map's centre.
        StandIn.waitFor(() -> items(places, R.id.poi_text).size() == 3);
        assertEquals("朝阳区附近地点2", items(places, R.id.poi_text).get(1));
        // makerList holds the doctor markers; each marker's title is the doctor's number.
        List<com.baidu.mapapi.map.Marker> doctors = field(m, "makerList");
        StandIn.waitFor(() -> doctors.size() == 2);
        assertEquals(Arrays.asList("13600001401", "13600001402"), Arrays.asList(doctors.get(0).getTitle(), doctors.get(1).getTitle()));

        // the results show until the map, moved onto them, names the places around its new centre
        ((SearchView) m.findViewById(R.id.sv_search)).setQuery("医院", true);
        // Runs main-looper tasks one at a time, at most 20, until the search results reach the
        // list.
        for (int i = 0; i < 20 && !items(places, R.id.poi_text).contains("朝阳区医院2"); i++) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        assertEquals(Arrays.asList("朝阳区医院1", "朝阳区医院2", "朝阳区医院3"), items(places, R.id.poi_text));

        m.findViewById(R.id.right_text).performClick();
        ShadowActivity.IntentForResult city = shadowOf(m).getNextStartedActivityForResult();
        // The city chooser is started for request code 101.
        assertEquals(101, city.requestCode);
        mark = StandIn.mark();
        SelectCityActivity c = Robolectric.buildActivity(SelectCityActivity.class, city.intent).setup().get();
        StandIn.answered("getAreaData.do", mark);
        ListView provinces = c.findViewById(R.id.province_list), cities = c.findViewById(R.id.city_list), areas = c.findViewById(R.id.area_list);
        // Choosing a province fills the cities, and choosing a city fills the areas.
        assertEquals(Arrays.asList("北京市", "河北省"), items(provinces, R.id.body));
        tap(provinces, 1);
        assertEquals(Arrays.asList("石家庄市", "保定市"), items(cities, R.id.body));
        tap(cities, 0);
        assertEquals(Arrays.asList("长安区", "桥西区"), items(areas, R.id.body));
        tap(areas, 1);
        // Tapping an area sets result code 1003, with the area's name under "area".
        assertEquals(1003, shadowOf(c).getResultCode());
        assertEquals("桥西区", shadowOf(c).getResultIntent().getStringExtra("area"));
        mark = StandIn.mark();
        // Handing the city back moves the map, and it asks for the doctors around its new centre.
        shadowOf(m).receiveResult(city.intent, 1003, shadowOf(c).getResultIntent());
        StandIn.answered("getAroundDoctor.do", mark);

        StandIn.waitFor(() -> items(places, R.id.poi_text).size() == 3);
        tap(places, 2);
        // poi_btn returns the selected place to the caller with result code 101.
        m.findViewById(R.id.poi_btn).performClick();
        assertEquals(101, shadowOf(m).getResultCode());
        Intent r = shadowOf(m).getResultIntent();
        assertEquals(items(places, R.id.poi_text).get(2), r.getStringExtra("address")); // the tapped place, around the centre the picked city moved the map to
        assertEquals(40.08028 + 0.004, r.getDoubleExtra("mLatitude", 0), 1e-4); // the third place of the stand-in
    }
}
