/*
 * Robolectric tests that walk the patient app through its address and patient lists, the help-call
 * order and payment, and the medicine cart, checking what each screen shows. Each test logs in
 * through StandIn and then repeats one pattern: take StandIn.mark(), act on a view, and block in
 * StandIn.answered until the named request path has been answered after that mark, only then
 * reading rows, toasts or started intents. next turns the intent a screen has just started into a
 * created and resumed activity, back replays a return to a screen so that it reloads, and texts,
 * row, drugTexts and drug inflate adapter rows afresh to read or click them.
 */
package com.lorverex.patient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.appointment.PatientVisitsActivity;
import com.lorverex.patient.activity.call.AddPatientActivity;
import com.lorverex.patient.activity.call.CallActivity;
import com.lorverex.patient.activity.call.ChooseDoctorActivity;
import com.lorverex.patient.activity.call.ChoosePatientActivity;
import com.lorverex.patient.activity.call.ServiceDetailActivity;
import com.lorverex.patient.activity.medicine.MedicineCarActivity;
import com.lorverex.patient.activity.medicine.WMDetailActivity;
import com.lorverex.patient.activity.order.Dizhixuanze;
import com.lorverex.patient.activity.order.OrderDetailActivity;
import com.lorverex.patient.activity.order.OrderStatu;
import com.lorverex.patient.activity.order.PayResultActivity;
import com.lorverex.patient.activity.personCenter.AddAddressActivity;
import com.lorverex.patient.activity.personCenter.AddPatients;
import com.lorverex.patient.activity.personCenter.AlterAddressActivity;
import com.lorverex.patient.activity.personCenter.PersonAddressActivity;
import com.lorverex.patient.activity.personCenter.PersonCenterActivity;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.activity.NewMyAddressActivity;
import com.pingplusplus.android.PaymentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    @BeforeClass
    public static void server() throws Exception {
        // This runs once before any test of the class, so every test uses what StandIn.start() set
        // up here; each test then logs in on its own.
        StandIn.start();
    }

    /** The screen the activity started last, created and resumed. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> c) {
        // Robolectric hands back the latest intent started from the activity and drops it from its
        // queue, so a second call sees the one started before it. The assert fails if that screen
        // is not c. The intent is passed on so its extras reach the new screen, which setup()
        // takes through create, start and resume.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup();
    }

    /** Forgets the screens started so far (the last started comes first). */
    private static void drain(Activity a) {
        // Each call removes one intent, and the empty loop runs until none is left, so a later
        // getNextStartedActivity on this activity returns only screens started after the drain.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the stand-in's answer to path. */
    private static String click(View v, String path) throws Exception {
        // The mark is taken before the click, so answers logged earlier cannot end the wait. The
        // toast is read only after the answer; if the response shows none, the text returned is
        // whichever toast came last.
        long mark = StandIn.mark();
        v.performClick();
        StandIn.answered(path, mark);
        return ShadowToast.getTextOfLatestToast();
    }

    private static FrameLayout parent() {
        // A new parent for each getView call gives the inflated row layout params without
        // attaching it to any screen.
        return new FrameLayout(RuntimeEnvironment.getApplication());
    }

    private static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // A PullToRefreshListView wraps the ListView that holds the adapter. Its header counts in
        // getCount and in positions, which is why some clicks below use position 1 for the first
        // data row.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    private static ListAdapter rows(Activity a, int id) {
        return list(a, id).getAdapter();
    }

    private static List<String> texts(ListAdapter rows, int id) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is inflated anew with no view to reuse. Rows without the id, such as
            // headers and footers, are skipped, so the result holds one text per data row in list
            // order, and an empty adapter gives an empty list.
            View row = rows.getView(i, null, parent());
            if (row.findViewById(id) != null) {
                r.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return r;
    }

    private static View row(ListAdapter rows, String name, int id) {
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, parent());
            // Rows are matched on their patientNameView text, and the first match wins. The view
            // returned belongs to a newly inflated row, so clicking it runs the listener the
            // adapter set on it, not the row on screen.
            TextView n = row.findViewById(R.id.patientNameView);
            if (n != null && n.getText().toString().equals(name)) {
                return row.findViewById(id);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Back on a screen that started another one: it restarts and reloads from path. */
    private static void back(ActivityController<?> c, String path) throws Exception {
        long mark = StandIn.mark();
        // Pause, stop, restart and resume are the steps a screen goes through when the one above
        // it finishes; the wait then expects the screen to request path on the way back.
        c.pause().stop().restart().resume();
        StandIn.answered(path, mark);
    }

    @Test
    public void addEditDefaultAndDeleteAnAddress_fromThePersonalCentre() throws Exception {
        // The account logged in here starts with one entry in its address list, as the first
        // assert on the list shows.
        StandIn.logIn("13700000701");
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        centre.findViewById(R.id.myaddress).performClick();
        NewMyAddressActivity mine = next(centre, NewMyAddressActivity.class).get();
        // The address hub's title reads "My addresses". Its tv_yp entry opens the address list,
        // and tv_yy, in a later test, opens the patient list.
        assertEquals("我的地址", text(mine, R.id.tv_basetitle));
        // The mark comes before the click because the list screen requests listPatientInfo.do as
        // soon as next creates it.
        long mark = StandIn.mark();
        mine.findViewById(R.id.tv_yp).performClick();
        ActivityController<PersonAddressActivity> lc = next(mine, PersonAddressActivity.class);
        PersonAddressActivity list = lc.get();
        StandIn.answered("listPatientInfo.do", mark);
        assertEquals(Arrays.asList("王芳"), texts(rows(list, R.id.person_address_list), R.id.patientNameView));

        list.findViewById(R.id.add_address_btn).performClick();
        AddPatients add = next(list, AddPatients.class).get();
        type(add, R.id.patient_name, "李雷");
        type(add, R.id.patient_phone, "13900000711");
        type(add, R.id.detailed_address, "北京市西城区金融街8号");
        // Saving answers with the toast "Saved successfully" and closes the form, as the next
        // assert checks.
        assertEquals("保存成功", click(add.findViewById(R.id.save_btn), "addPatientInfo.do"));
        assertTrue(add.isFinishing());
        // Returning to the list reloads it. The same controller is used, so list still refers to
        // that screen.
        back(lc, "listPatientInfo.do");
        ListAdapter rows = rows(list, R.id.person_address_list);
        assertEquals(Arrays.asList("王芳", "李雷"), texts(rows, R.id.patientNameView));
        // Phone numbers are shown masked, keeping the first three and the last four digits.
        assertEquals(Arrays.asList("139****0701", "139****0711"), texts(rows, R.id.contactPhoneView));
        // The first entry is labelled as the set default and the new one offers to become default,
        // so adding an entry does not move the default.
        assertEquals(Arrays.asList("已设置默认地址", "设为默认地址"), texts(rows, R.id.item_left_default));

        // The edit button on the new row opens the same AddPatients form filled with that entry,
        // and saving it also goes through addPatientInfo.do.
        row(rows, "李雷", R.id.item_right_alter).performClick();
        AddPatients edit = next(list, AddPatients.class).get();
        assertEquals("北京市西城区金融街8号", text(edit, R.id.detailed_address));
        type(edit, R.id.detailed_address, "北京市西城区金融街9号");
        click(edit.findViewById(R.id.save_btn), "addPatientInfo.do");
        back(lc, "listPatientInfo.do");
        rows = rows(list, R.id.person_address_list);
        // Only the edited entry's address changes; the first entry keeps its address as loaded.
        assertEquals(Arrays.asList("北京市朝阳区建国路1号", "北京市西城区金融街9号"), texts(rows, R.id.addressView));

        // One mark serves both waits: the default request, then the list reload that follows it,
        // both logged after the click.
        mark = StandIn.mark();
        row(rows, "李雷", R.id.item_left_default).performClick();
        StandIn.answered("defaultPatientInfo.do", mark);
        StandIn.answered("listPatientInfo.do", mark);
        // The labels swap, so one entry at a time is the default.
        assertEquals(Arrays.asList("设为默认地址", "已设置默认地址"), texts(rows(list, R.id.person_address_list), R.id.item_left_default));

        mark = StandIn.mark();
        // Rows are read again from the reloaded adapter before the first entry's delete button is
        // clicked.
        row(rows(list, R.id.person_address_list), "王芳", R.id.item_right_dele).performClick();
        StandIn.answered("delPatientInfo.do", mark);
        StandIn.answered("listPatientInfo.do", mark);
        // Deleting the former default leaves only the entry added in this test.
        assertEquals(Arrays.asList("李雷"), texts(rows(list, R.id.person_address_list), R.id.patientNameView));
    }

    @Test
    public void twoRefreshesOfTheAddressList_leaveNoProgressDialogOpen() throws Exception {
        StandIn.logIn("13700000705");
        long mark = StandIn.mark();
        // The list is built directly with the tag extra 0, and its first load is awaited before
        // the reloads start.
        PersonAddressActivity list = Robolectric.buildActivity(PersonAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonAddressActivity.class).putExtra("tag", 0)).setup().get();
        StandIn.answered("listPatientInfo.do", mark);
        // two address changes elsewhere each ask the list to reload: the reloads overlap
        long again = StandIn.mark();
        list.sendBroadcast(new Intent("addressRefresh"));
        list.sendBroadcast(new Intent("addressRefresh"));
        // StandIn.mark() works as a byte offset into StandIn's server.log, as this slice shows.
        // Splitting the text after it on "\nRES " with no limit gives one piece more than there
        // are responses, so a length above 2 means both reloads have been answered. E.g. two
        // responses give three pieces.
        StandIn.waitFor(() -> {
            byte[] log = Files.readAllBytes(new File(StandIn.WORK, "server.log").toPath());
            return new String(log, (int) again, log.length - (int) again, "UTF-8").split("\nRES ", -1).length > 2;
        });
        // This also confirms that it was the list path that was answered after the mark.
        StandIn.answered("listPatientInfo.do", again);
        // Every dialog Robolectric saw shown must be closed by now, so neither overlapping reload
        // may leave its progress dialog up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("a progress dialog is left open", d.isShowing());
        }
    }

    @Test
    public void anAddressBesideVisitingPatientsWithAnAddress_isTheListsOneDefault() throws Exception {
        StandIn.logIn("13810000010"); // his visiting patients 张华 (the default) and 张小华 carry an address
        // The address hub is built directly here, without going through the personal centre.
        NewMyAddressActivity mine = Robolectric.buildActivity(NewMyAddressActivity.class).setup().get();
        long mark = StandIn.mark();
        mine.findViewById(R.id.tv_yp).performClick();
        ActivityController<PersonAddressActivity> lc = next(mine, PersonAddressActivity.class);
        StandIn.answered("listPatientInfo.do", mark);
        // The add form is opened from the list that the earlier wait saw loaded.
        lc.get().findViewById(R.id.add_address_btn).performClick();
        AddPatients add = next(lc.get(), AddPatients.class).get();
        type(add, R.id.patient_name, "张父");
        type(add, R.id.patient_phone, "13900000731");
        type(add, R.id.detailed_address, "北京市海淀区学院路6号");
        assertEquals("保存成功", click(add.findViewById(R.id.save_btn), "addPatientInfo.do"));
        back(lc, "listPatientInfo.do");
        ListAdapter rows = rows(lc.get(), R.id.person_address_list);
        // Only the added entry is listed, and it is the default even though one of the account's
        // visiting patients is marked default.
        assertEquals(Arrays.asList("张父"), texts(rows, R.id.patientNameView));
        assertEquals(Arrays.asList("已设置默认地址"), texts(rows, R.id.item_left_default));
    }

    @Test
    public void addAPatient_thenPickItForAnAppointment() throws Exception {
        // This account's patient list starts empty, as checked below.
        StandIn.logIn("13700000703");
        NewMyAddressActivity mine = Robolectric.buildActivity(NewMyAddressActivity.class).setup().get();
        long mark = StandIn.mark();
        mine.findViewById(R.id.tv_yy).performClick();
        ActivityController<PatientVisitsActivity> vc = next(mine, PatientVisitsActivity.class);
        StandIn.answered("paInfoManager.do", mark);
        assertEquals(0, rows(vc.get(), R.id.pv_list).getCount());

        vc.get().findViewById(R.id.add_pv_btn).performClick();
        AddAddressActivity add = next(vc.get(), AddAddressActivity.class).get();
        type(add, R.id.patientNameView, "孙小明");
        type(add, R.id.contactPhoneView, "13900000713");
        // The sex field opens a choice dialog; item 1 is the one the row below shows as female.
        add.findViewById(R.id.sex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        add.findViewById(R.id.saveaddress).performClick();
        // Without an ID card number the save is refused on the spot with "Please enter a valid ID
        // card number", so no request is awaited.
        assertEquals("请输入有效的身份证号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.idcard, "110101199003071233");
        assertEquals("保存成功", click(add.findViewById(R.id.saveaddress), "addPatientInfo.do"));
        assertTrue(add.isFinishing());
        back(vc, "paInfoManager.do");
        ListAdapter rows = rows(vc.get(), R.id.pv_list);
        assertEquals(Arrays.asList("孙小明"), texts(rows, R.id.appointment_pname));
        assertEquals(Arrays.asList("女"), texts(rows, R.id.appointment_psex));
        // The ID number is masked after its first six characters by twelve asterisks, keeping the
        // shown text eighteen characters long.
        assertEquals(Arrays.asList("110101************"), texts(rows, R.id.appointment_pcard));

        // as an appointment screen picks its patient: no "no" extra, the row comes back as "data"
        mark = StandIn.mark();
        // Built without the no extra, the same screen acts as a picker: clicking a row finishes it
        // with result code 1.
        PatientVisitsActivity pick = Robolectric.buildActivity(PatientVisitsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatientVisitsActivity.class)).setup().get();
        StandIn.answered("paInfoManager.do", mark);
        ListView list = pick.findViewById(R.id.pv_list);
        // Position 0 is the first data row, because pv_list is a plain ListView here, as the
        // direct cast above shows.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(pick.isFinishing());
        assertEquals(1, shadowOf(pick).getResultCode());
        PatientAddressModel p = shadowOf(pick).getResultIntent().getExtras().getParcelable("data");
        // The parcel carries the stored sex value woman, not the character shown in the row, and
        // the full phone and ID numbers, not the masked text.
        assertEquals("孙小明 woman 13900000713 110101199003071233",
                p.getPatientName() + " " + p.getSex() + " " + p.getContactPhone() + " " + p.getIdCard());
    }

    @Test
    public void aPatientIsMadeDefaultEditedAndDeleted() throws Exception {
        StandIn.logIn("13700000707");
        long mark = StandIn.mark();
        // With the no extra set, here to 99, the rows are used through their default, edit and
        // delete buttons, not by clicking the row.
        ActivityController<PatientVisitsActivity> vc = Robolectric.buildActivity(PatientVisitsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatientVisitsActivity.class).putExtra("no", 99)).setup();
        StandIn.answered("paInfoManager.do", mark);
        ListAdapter rows = rows(vc.get(), R.id.pv_list);
        // The only patient starts out not being the default.
        assertEquals(Arrays.asList("设为默认地址"), texts(rows, R.id.item_left_default));
        mark = StandIn.mark();
        rows.getView(0, null, parent()).findViewById(R.id.item_left_default).performClick();
        StandIn.answered("defaultPatientInfo.do", mark);
        StandIn.answered("paInfoManager.do", mark);
        // In this list the default's label becomes "Cancel default", where the address list shows
        // "Default set".
        assertEquals(Arrays.asList("取消默认地址"), texts(rows(vc.get(), R.id.pv_list), R.id.item_left_default));

        rows(vc.get(), R.id.pv_list).getView(0, null, parent()).findViewById(R.id.item_right_alter).performClick();
        AlterAddressActivity alter = next(vc.get(), AlterAddressActivity.class).get();
        // The edit screen fills the phone field with the masked number shown in the list.
        assertEquals("139****0717", text(alter, R.id.contactPhoneView));
        // the masked number and ID card left untouched save as they are stored
        assertEquals("保存成功", click(alter.findViewById(R.id.saveaddress), "addPatientInfo.do"));
        back(vc, "paInfoManager.do");
        // An untouched masked number that is saved back still shows as the same masked number.
        assertEquals(Arrays.asList("139****0717"), texts(rows(vc.get(), R.id.pv_list), R.id.appointment_pphone));
        rows(vc.get(), R.id.pv_list).getView(0, null, parent()).findViewById(R.id.item_right_alter).performClick();
        alter = next(vc.get(), AlterAddressActivity.class).get();
        // A new phone number and ID number replace the masked values, and the list then masks the
        // new number the same way.
        type(alter, R.id.contactPhoneView, "13900000727");
        type(alter, R.id.idcard, "110101199003071233");
        assertEquals("保存成功", click(alter.findViewById(R.id.saveaddress), "addPatientInfo.do"));
        back(vc, "paInfoManager.do");
        assertEquals(Arrays.asList("139****0727"), texts(rows(vc.get(), R.id.pv_list), R.id.appointment_pphone));

        mark = StandIn.mark();
        rows(vc.get(), R.id.pv_list).getView(0, null, parent()).findViewById(R.id.item_right_dele).performClick();
        StandIn.answered("delPatientInfo.do", mark);
        StandIn.answered("paInfoManager.do", mark);
        // After the delete and the reload, the list has no rows.
        assertEquals(0, rows(vc.get(), R.id.pv_list).getCount());
    }

    @Test
    public void pickAPlaceOnTheMap_forANewHelpCallPatient() throws Exception {
        StandIn.logIn("13700000703");
        // The place the map screen finds is set through these standin. system properties, which
        // the finally block clears so that later tests do not see them.
        System.setProperty("standin.latitude", "31.2304");
        System.setProperty("standin.longitude", "121.4737");
        System.setProperty("standin.city", "上海市");
        System.setProperty("standin.district", "黄浦区");
        try {
            ActivityController<CallActivity> cc = Robolectric.buildActivity(CallActivity.class).setup();
            long mark = StandIn.mark();
            cc.get().findViewById(R.id.service_patient_message).performClick();
            ActivityController<ChoosePatientActivity> pc = next(cc.get(), ChoosePatientActivity.class);
            StandIn.answered("listHelpCallAddress.do", mark); // its toast must not come after the save's
            pc.get().findViewById(R.id.add_patient_btn).performClick();
            AddPatientActivity add = next(pc.get(), AddPatientActivity.class).get();
            type(add, R.id.patient_name, "孙大爷");
            type(add, R.id.patient_phone, "13900000723");
            type(add, R.id.detailed_address, "3号楼2单元");
            add.findViewById(R.id.save_btn).performClick();
            // Saving before a place is chosen on the map is refused locally with "Address expired,
            // please choose again", so there is no request to wait for.
            assertEquals("地址已过期请重新选取", ShadowToast.getTextOfLatestToast());

            add.findViewById(R.id.choose_address).performClick();
            // The map screen is started for a result. Its intent is kept both to build that screen
            // and to hand the result back.
            Intent map = shadowOf(add).getNextStartedActivityForResult().intent;
            Dizhixuanze place = Robolectric.buildActivity(Dizhixuanze.class, map).setup().get();
            // The map screen saves the position it finds in preferences; the wait holds until the
            // latitude is no longer the default 0.
            StandIn.waitFor(() -> GetPreference.getLatitude(place, "latitude", 0f) != 0f);
            StandIn.waitFor(() -> true);
            assertEquals(31.2304f, GetPreference.getLatitude(place, "latitude", 0f), 1e-4);
            assertEquals(121.4737f, GetPreference.getLongitude(place, "longitude", 0f), 1e-4);
            // Centring on the current position and then confirming finishes the map screen with
            // its result.
            place.findViewById(R.id.locationToCurrentView).performClick();
            place.findViewById(R.id.queding).performClick();
            assertTrue(place.isFinishing());
            // The result is delivered by hand, because the two activities were built separately;
            // the request intent passed is the one the form started.
            shadowOf(add).receiveResult(map, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
            // The form shows the chosen place's city and district. The detail typed earlier stays
            // separate and is joined to them only in the list row below.
            assertEquals("上海市黄浦区", text(add, R.id.patient_address));
            assertEquals("保存成功", click(add.findViewById(R.id.save_btn), "addHelpCallAddress.do"));
            assertTrue(add.isFinishing());

            back(pc, "listHelpCallAddress.do");
            ListView list = list(pc.get(), R.id.patient_list_view);
            assertEquals(Arrays.asList("孙大爷"), texts(list.getAdapter(), R.id.patientNameView));
            assertEquals(Arrays.asList("上海市黄浦区3号楼2单元"), texts(list.getAdapter(), R.id.addressView));
            // Position 1 is the first data row, because the PullToRefresh header is at position 0.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
            ChoosePatientActivity picker = pc.get();
            assertEquals(1, shadowOf(picker).getResultCode());
            // The pick is passed back to the help-call screen with result code 1, the code the
            // picker set.
            shadowOf(cc.get()).receiveResult(new Intent(cc.get(), ChoosePatientActivity.class), 1, shadowOf(picker).getResultIntent());
            assertEquals("孙大爷", text(cc.get(), R.id.service_patient_name));
            // The patient's coordinates come through from the place chosen on the map.
            assertEquals(31.2304, cc.get().latitude, 1e-4);
            assertEquals(121.4737, cc.get().longitude, 1e-4);
        } finally {
            for (String k : new String[]{"latitude", "longitude", "city", "district"}) {
                // Clearing the properties even when an assert fails keeps the location from
                // reaching the other tests.
                System.clearProperty("standin." + k);
            }
        }
    }

    /** Chooses the first doctor and a service of the help-call screen and orders it; returns the order's screen. */
    private static ServiceDetailActivity order(CallActivity call, int service) throws Exception {
        long mark = StandIn.mark();
        call.findViewById(R.id.service_btn).performClick();
        ChooseDoctorActivity doctors = next(call, ChooseDoctorActivity.class).get();
        StandIn.answered("findDoctorByType.do", mark);
        ListView list = list(doctors, R.id.choose_doctor_pull);
        // The doctor list for this account holds one doctor.
        assertEquals(Arrays.asList("王建国"), texts(list.getAdapter(), R.id.tv_doctor_name));
        mark = StandIn.mark();
        // Position 1 is that doctor, after the list's header row at position 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        ServiceDetailActivity detail = next(doctors, ServiceDetailActivity.class).get();
        StandIn.answered("getServerDetail.do", mark);
        ListView services = detail.findViewById(R.id.service_type);
        // Each service shows its name and its price per visit; service is an index into this list
        // of two.
        assertEquals(Arrays.asList("上门诊疗（120元/次）", "中医调理（80元/次）"), texts(services.getAdapter(), R.id.tv_service_type));
        services.performItemClick(services.getAdapter().getView(service, null, services), service, service);
        // The order request is answered before the method returns, leaving the popup that pay then
        // uses.
        click(detail.findViewById(R.id.choose_service_btn), "orderService.do");
        return detail;
    }

    private static void pay(int button, String path) throws Exception {
        // The latest popup window must be showing. Its content holds the pay buttons, and the
        // click waits for the request path that the chosen button sends.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        click(pop.getContentView().findViewById(button), path);
    }

    @Test
    public void helpCallFromTheHomeTitleBar_orderedAndPaidFromTheBalance() throws Exception {
        StandIn.logIn("13700000702");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title bar's right text is looked up only once it exists, since the home screen
        // builds it after setup returns.
        StandIn.waitFor(() -> main.findViewById(R.id.titlebar_right_text) != null);
        long mark = StandIn.mark();
        main.findViewById(R.id.titlebar_right_text).performClick();
        CallActivity call = next(main, CallActivity.class).get();
        // The help-call screen loads the default help-call address and fills the patient's name
        // and address from it.
        StandIn.answered("getDefHelpCallAddress.do", mark);
        assertEquals("钱老伯", text(call, R.id.service_patient_name));
        assertEquals("北京市朝阳区望京街道望京西园2号", text(call, R.id.service_patient_address));
        call.findViewById(R.id.service_patient_time).performClick();
        // The time popup's content starts with a box whose children are, in order, the confirm
        // button, a DatePicker and a TimePicker, as the casts and the click here require.
        ViewGroup box = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        ((DatePicker) box.getChildAt(1)).updateDate(2030, 5, 5);
        ((TimePicker) box.getChildAt(2)).setHour(14);
        ((TimePicker) box.getChildAt(2)).setMinute(30);
        // Confirming writes the picked date and time into the field. DatePicker months count from
        // 0, so month 5 appears as 06 in the text.
        box.getChildAt(0).performClick();
        assertEquals("2030-06-05 14:30", text(call, R.id.service_patient_time));
        type(call, R.id.service_patient_description, "腰痛三天");

        ServiceDetailActivity detail = order(call, 0);
        // Paying from the balance is followed by getOrderDetail.do and the toast "Payment
        // successful".
        pay(R.id.btnExtra, "getOrderDetail.do");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent status = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderStatu.class.getName(), status.getComponent().getClassName());
        // The order status screen gets the service name, the amount as 120.0 and the status paid,
        // all as string extras.
        assertEquals("上门诊疗 120.0 paid", status.getStringExtra("serviceName") + " " + status.getStringExtra("mPayMoney")
                + " " + status.getStringExtra("status"));
        assertTrue(detail.isFinishing());
        mark = StandIn.mark();
        // orderId arrives as a string extra, while OrderDetailActivity is given an int extra,
        // hence the parse.
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, new Intent(call, OrderDetailActivity.class)
                .putExtra("orderId", Integer.parseInt(status.getStringExtra("orderId")))).setup().get();
        StandIn.answered("getOrderDetail.do", mark);
        // The order detail shows the service date and the illness text typed on the help-call
        // screen.
        assertEquals("2030-06-05 腰痛三天", text(order, R.id.ordetail_service_time) + " " + text(order, R.id.ordetail_illness));

        // 200 less 120 leaves too little for a second 120 order: the balance pay is refused
        detail = order(call, 0);
        // The balance payment is refused with "Insufficient balance, please top up first", and the
        // recharge screen is started.
        pay(R.id.btnExtra, "balancePay.do");
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(RechargeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHelpCallPaymentLeftUnpaidByPingpp_staysOnTheOrderScreen() throws Exception {
        StandIn.logIn("13700000706");
        CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
        // The help-call screen is ready once its default patient name has been filled in.
        StandIn.waitFor(() -> text(call, R.id.service_patient_name).length() > 0);
        ServiceDetailActivity detail = order(call, 0);
        // The btnAlipay button requests charge.do, and the order screen then starts the payment
        // library's PaymentActivity.
        pay(R.id.btnAlipay, "charge.do");
        Intent payment = shadowOf(detail).getNextStartedActivity();
        // The payment intent is taken first, and then the queue is drained, so the later null
        // check sees only screens started after the result.
        drain(detail);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        PaymentActivity pp = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        // The payment activity's result, built from that intent with no payment made, is handed
        // back to the order screen, which starts nothing and stays open.
        shadowOf(detail).receiveResult(payment, shadowOf(pp).getResultCode(), shadowOf(pp).getResultIntent());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    /** The cart, opened from the personal centre's entry. */
    private static MedicineCarActivity cart() throws Exception {
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // The cart requests getMedicineCar.do when it is created, so the mark comes before the
        // click that opens it.
        long mark = StandIn.mark();
        centre.findViewById(R.id.mycar).performClick();
        MedicineCarActivity car = next(centre, MedicineCarActivity.class).get();
        StandIn.answered("getMedicineCar.do", mark);
        return car;
    }

    private static ExpandableListAdapter drugs(Activity a, int list) {
        return ((ExpandableListView) a.findViewById(list)).getExpandableListAdapter();
    }

    /** The texts of a view in every drug row, as "store: text, text". */
    private static List<String> drugTexts(ExpandableListAdapter d, int id) {
        List<String> r = new ArrayList<>();
        for (int g = 0; g < d.getGroupCount(); g++) {
            // Group views are inflated expanded and child views as not last, both with no view to
            // reuse. A store with no drugs gives its name and a colon alone.
            StringBuilder b = new StringBuilder(((TextView) d.getGroupView(g, true, null, parent()).findViewById(R.id.medicine_name_tv)).getText() + ":");
            for (int c = 0; c < d.getChildrenCount(g); c++) {
                b.append(c == 0 ? " " : ", ").append(((TextView) d.getChildView(g, c, false, null, parent()).findViewById(id)).getText());
            }
            r.add(b.toString());
        }
        return r;
    }

    private static View drug(ExpandableListAdapter d, int group, int child, int id) {
        // A negative child index selects the group row itself, as used for a store's check box.
        return (child < 0 ? d.getGroupView(group, true, null, parent()) : d.getChildView(group, child, false, null, parent())).findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks in the cart; the cart reloads after the server's answer to path. */
    private static void edit(View v, String path) throws Exception {
        // Each cart change is followed by a reload of the cart. Both are awaited from one mark, so
        // the reads that follow see the new state.
        long mark = StandIn.mark();
        v.performClick();
        StandIn.answered(path, mark);
        StandIn.answered("getMedicineCar.do", mark);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // the rows are drawn, as on a phone
    public void theCartsCountsSelectionRemovalAndSettle() throws Exception {
        StandIn.logIn("13700000704");
        MedicineCarActivity car = cart();
        assertEquals(Arrays.asList("康安大药房: 板蓝根颗粒, 维生素C片", "仁心药店: 感冒灵颗粒"), drugTexts(drugs(car, R.id.car_list), R.id.tv_child_text));
        // The cart total starts at 48.0.
        assertEquals("48.0", text(car, R.id.total_price_tv));

        // Adding to the first store's second drug and subtracting from its first leaves counts 1,
        // 2 and 1, and lowers the total by 4.5, to 43.5.
        edit(drug(drugs(car, R.id.car_list), 0, 1, R.id.tv_child_add), "editMedicineCar.do");
        edit(drug(drugs(car, R.id.car_list), 0, 0, R.id.tv_child_sub), "editMedicineCar.do");
        assertEquals(Arrays.asList("康安大药房: 1, 2", "仁心药店: 1"), drugTexts(drugs(car, R.id.car_list), R.id.tv_child_num));
        assertEquals("43.5", text(car, R.id.total_price_tv));
        // Unchecking the second store's drug takes 15.0 off the total, from 43.5 to 28.5, so the
        // total counts only checked rows.
        drug(drugs(car, R.id.car_list), 1, 0, R.id.check_child).performClick();
        assertEquals("28.5", text(car, R.id.total_price_tv));

        // edit mode: the button removes what is selected
        long mark = StandIn.mark();
        // The subtitle switches edit mode and the cart reloads; in edit mode the bottom button
        // reads "Delete".
        car.findViewById(R.id.subtitle).performClick();
        StandIn.answered("getMedicineCar.do", mark);
        assertEquals("删除", text(car, R.id.account_btn));
        // After the check-all box and the second store's group box are clicked, the remove request
        // leaves only the first store's two drugs, as asserted next.
        car.findViewById(R.id.car_check_all).performClick();
        drug(drugs(car, R.id.car_list), 1, -1, R.id.check_group).performClick();
        edit(car.findViewById(R.id.account_btn), "removeMedicineCar.do");
        assertEquals(Arrays.asList("康安大药房: 板蓝根颗粒, 维生素C片"), drugTexts(drugs(car, R.id.car_list), R.id.tv_child_text));
        // The gouwucheshu preference holds "2" after the removal; it is read with an empty
        // default, so a missing value fails the assert.
        assertEquals("2", car.getSharedPreferences("mySharedPreferences", 0).getString("gouwucheshu", ""));

        mark = StandIn.mark();
        // A second click on the subtitle leaves edit mode, and the button reads "Checkout" again.
        car.findViewById(R.id.subtitle).performClick();
        StandIn.answered("getMedicineCar.do", mark);
        assertEquals("结算", text(car, R.id.account_btn));
        mark = StandIn.mark();
        car.findViewById(R.id.account_btn).performClick();
        // Checking out here sends createMedCarOrder.do and then getSelfWork.do before the order
        // screen is built.
        StandIn.answered("createMedCarOrder.do", mark);
        StandIn.answered("getSelfWork.do", mark);
        WMDetailActivity order = next(car, WMDetailActivity.class).get();
        StandIn.waitFor(() -> true);
        // The order groups the drugs by store, with the store's service fee of 5.0 in its header.
        assertEquals(Arrays.asList("康安大药房  （服务费5.0元）: 板蓝根颗粒, 维生素C片"), drugTexts(drugs(order, R.id.wm_detail_list), R.id.drug_name));
        // Three items, with counts 1 and 2, cost 28.5, and the 5.0 fee brings the order to 33.5.
        assertEquals("3 33.5", text(order, R.id.total_num_tv) + " " + text(order, R.id.total_price_tv));
        assertEquals(View.VISIBLE, order.findViewById(R.id.wm_detail_select).getVisibility());
        order.findViewById(R.id.wm_detail_btn).performClick();
        // With no address chosen, submitting is refused with "Please choose an address".
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
    }

    /** Settles the cart's selection; returns the order screen it opens. */
    private static WMDetailActivity settle(MedicineCarActivity car) throws Exception {
        long mark = StandIn.mark();
        car.findViewById(R.id.account_btn).performClick();
        // Only getSelfWork.do is awaited before the order screen is built from the started intent.
        StandIn.answered("getSelfWork.do", mark);
        return next(car, WMDetailActivity.class).get();
    }

    @Test
    public void checkoutByBalance_thenTooLittleLeftPaysOnDelivery() throws Exception {
        StandIn.logIn("13700000705");
        MedicineCarActivity car = cart();
        // This cart starts at 40.0; unchecking the second store's drug leaves 30.0 to check out.
        assertEquals("40.0", text(car, R.id.total_price_tv));
        drug(drugs(car, R.id.car_list), 1, 0, R.id.check_child).performClick();
        WMDetailActivity order = settle(car);
        StandIn.waitFor(() -> true);
        // The order starts with the name from the account's default address and a total of 30.0.
        assertEquals("吴静 30.0", text(order, R.id.wm_detail_name) + " " + text(order, R.id.total_price_tv));

        order.findViewById(R.id.address_ll).performClick();
        // Choosing the address opens the address list for a result, built here from that intent.
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        long mark = StandIn.mark();
        PersonAddressActivity addresses = Robolectric.buildActivity(PersonAddressActivity.class, pick).setup().get();
        StandIn.answered("listPatientInfo.do", mark);
        ListView list = list(addresses, R.id.person_address_list);
        // Clicking position 2 picks the entry whose name and address are asserted below.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 1);
        // The pick is handed back to the order screen by hand, because the two activities were
        // built separately.
        shadowOf(order).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        StandIn.waitFor(() -> true);
        assertEquals("吴父 北京市丰台区丰台路15号", text(order, R.id.wm_detail_name) + " " + text(order, R.id.wm_detail_address));

        // Submitting requests payNewMedicineCar.do and opens the payment popup, where the balance
        // button then pays through balancePay.do.
        click(order.findViewById(R.id.wm_detail_btn), "payNewMedicineCar.do");
        pay(R.id.btnExtra, "balancePay.do");
        Intent result = shadowOf(order).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen gets the result success, the amount 30.0 and the channel ye.
        assertEquals("success 30.0 ye", result.getStringExtra("result") + " " + result.getStringExtra("mPayMoney") + " " + result.getStringExtra("mPayChannel"));
        assertTrue(order.isFinishing());
        // A balance payment closes both the order screen and the cart behind it.
        assertTrue("the cart closes", car.isFinishing());

        // 40 less 30 leaves 10: the next order of 18 is not paid from the balance, but on delivery
        car = cart();
        // The drug that was paid for is gone, and only the one left unchecked remains in the cart.
        assertEquals(Arrays.asList("仁心药店: 感冒灵颗粒"), drugTexts(drugs(car, R.id.car_list), R.id.tv_child_text));
        order = settle(car);
        click(order.findViewById(R.id.wm_detail_btn), "payNewMedicineCar.do");
        // The screens started so far are dropped, so the null check after the refused balance
        // payment sees nothing new.
        drain(order);
        pay(R.id.btnExtra, "balancePay.do");
        // With too little balance nothing is started, and the order screen stays open for another
        // submit.
        assertNull(shadowOf(order).getNextStartedActivity());
        assertFalse(order.isFinishing());
        click(order.findViewById(R.id.wm_detail_btn), "payNewMedicineCar.do");
        pay(R.id.btn_cash_on_delivery, "cashWmOndelivery.do");
        // Paying on delivery answers with "Order placed, pay on delivery" and returns to the home
        // screen.
        assertEquals("下单成功，货到付款", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        car = cart();
        // The cart then has no store groups left.
        assertEquals(0, drugs(car, R.id.car_list).getGroupCount());
    }
}
