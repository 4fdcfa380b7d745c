/*
 * Robolectric tests cover the older screens under ui/: registration and password screens, patient
 * records, doctor details, orders and payment, feedback, and news. Each screen is built straight
 * from an intent and runs against the server StandIn.start launches once for the class. The shared
 * helpers return the latest toast (click) or check the started screen's class (next, nextFromApp),
 * so most assertions compare toast texts and screen classes. The flow helpers build on each other:
 * addPatient goes list to add screen to list, openDoctor prepares a head-icon file and waits for
 * the detail's two requests, and orderFor goes on from there to createOrder.do, leaving the
 * confirm dialog for the caller to answer with answerDialog. A request is awaited by taking
 * StandIn.mark() before the action and calling StandIn.answered after it.
 */
package com.lorverex.patient;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.personCenter.PersonCenterActivity;
import com.lorverex.patient.model.DoctorInfoModel;
import com.lorverex.patient.model.OrderInfoModel;
import com.lorverex.patient.ui.aboutMore.FeedbackActivity;
import com.lorverex.patient.ui.aboutMore.ServiceDescActivity;
import com.lorverex.patient.ui.currentOrder.CurrentOrder;
import com.lorverex.patient.ui.currentOrder.OrderDetailActivity;
import com.lorverex.patient.ui.findDoctor.CreateOrderActivity;
import com.lorverex.patient.ui.findDoctor.DoctorDetailActivitay;
import com.lorverex.patient.ui.findDoctor.InformationActivity;
import com.lorverex.patient.ui.loginRegister.AlterPasswordActivity;
import com.lorverex.patient.ui.loginRegister.FindPasswordActivity;
import com.lorverex.patient.ui.loginRegister.InPasswordActivity;
import com.lorverex.patient.ui.loginRegister.InputPasswordActivity;
import com.lorverex.patient.ui.loginRegister.RegisterActivity;
import com.lorverex.patient.ui.personalCenter.AddPatientInfoActivity;
import com.lorverex.patient.ui.personalCenter.AlterPatientInfoActivity;
import com.lorverex.patient.ui.personalCenter.PatientInfoActivity;
import com.lorverex.patient.util.GetPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's screens (ui/), each started by the intent the code has, against the older
 * API of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Logs in through the current login screen and forgets the screens it opened. */
    private static void logIn(String phone) throws Exception {
        StandIn.logIn(phone);
        // Clearing the application's started-activity records means later nextFromApp calls and
        // null checks on the application see only screens the test itself opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start and resume but does not wait for any request; callers that need
        // loaded data wrap this in mark and answered, as loaded does.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and, when a path is given, waits for the stand-in's answer; returns the latest toast. */
    private static String click(Activity a, int id, String path) throws Exception {
        long mark = StandIn.mark();
        a.findViewById(id).performClick();
        if (path != null) {
            StandIn.answered(path, mark);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // A null intent throws a NullPointerException here rather than an assertion failure, so a
        // missing screen also fails the test.
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The next screen started through the application context (adapters). */
    private static Intent nextFromApp(Class<?> expected) {
        // Adapters start screens with the application context, so those starts are recorded on the
        // application's shadow, not on the activity's.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String title(AppCompatActivity a) {
        // The title lives in the custom view of the support action bar, so this works only for
        // screens that set one.
        return ((TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Unwrapping a HeaderViewListAdapter makes positions count data rows only, so position 0
        // is the first record and not a pull-to-refresh header.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    private static void answerDialog(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Every order confirmation asks the same question, so any other dialog fails this check
        // before a button is pressed.
        assertEquals("是否下单？", shadowOf(d).getMessage().toString());
        d.getButton(button).performClick();
        // Idling the main looper runs the work the button posted, such as sending payOrder.do, so
        // the caller's wait can see that request answered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T loaded(Class<T> cls, String path) throws Exception {
        // The mark precedes the build because the screen sends its request during setup.
        long mark = StandIn.mark();
        T a = open(cls);
        StandIn.answered(path, mark);
        return a;
    }

    /** Adds a patient through the patient list's add screen; returns the list shown after it. */
    private static PatientInfoActivity addPatient(String name, String address) throws Exception {
        PatientInfoActivity list = loaded(PatientInfoActivity.class, "listPatientInfo.do");
        list.findViewById(R.id.showAddPatientInfo).performClick();
        AddPatientInfoActivity add = open(AddPatientInfoActivity.class, next(list, AddPatientInfoActivity.class));
        type(add, R.id.infoNameView, "家");
        type(add, R.id.patientNameView, name);
        type(add, R.id.contactPhoneView, "13815000000");
        type(add, R.id.addressView, address);
        // The sex chosen here is checked later on the edit screen, where isManRadio must still be
        // checked.
        add.findViewById(R.id.isManRadio).performClick();
        add.findViewById(R.id.birthdayView).performClick();
        // Idling lets the click show the date dialog before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is 0-based, so (1990, 0, 2) is the second of January and shows as 1990-01-02.
        picker.updateDate(1990, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-01-02", text(add, R.id.birthdayView));
        assertEquals("添加成功", click(add, R.id.add_address, "addPatientInfo.do"));
        long mark = StandIn.mark();
        // A successful add starts the patient list again, and the wait for listPatientInfo.do
        // makes sure the returned list already holds the new patient.
        list = open(PatientInfoActivity.class, next(add, PatientInfoActivity.class));
        StandIn.answered("listPatientInfo.do", mark);
        return list;
    }

    private static DoctorInfoModel doctor(int id, String name, String phone, String type) {
        DoctorInfoModel d = new DoctorInfoModel();
        d.setDoctorId(id);
        d.setDoctorName(name);
        d.setDoctorPhone(phone);
        d.setDoctorType(type);
        // The sex value "woman" is shown as the female sex text on the detail screen.
        d.setSex("woman");
        d.setDepartment("护理部");
        return d;
    }

    private static DoctorDetailActivitay openDoctor(DoctorInfoModel d) throws Exception {
        // the head icon as the map screen saved it, read while storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File icon = new File(RuntimeEnvironment.getApplication().getFilesDir(), "doctorHeadIcon/" + d.getDoctorPhone());
        icon.getParentFile().mkdirs();
        Files.write(icon.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivitay.class).putExtra("doctorInfo", d);
        long mark = StandIn.mark();
        DoctorDetailActivitay a = open(DoctorDetailActivitay.class, i);
        // The detail sends getEvaluation.do and listPatientInfo.do during setup, so both are
        // waited for from the same mark.
        StandIn.answered("getEvaluation.do", mark);
        StandIn.answered("listPatientInfo.do", mark);
        return a;
    }

    /** From a doctor's page to the order screen: the patient picked, the time now, the illness typed. */
    private static CreateOrderActivity orderFor(DoctorInfoModel d) throws Exception {
        DoctorDetailActivitay detail = openDoctor(d);
        detail.findViewById(R.id.openCreateOrder).performClick();
        Intent i = next(detail, CreateOrderActivity.class);
        assertEquals(d.getDoctorId(), i.getIntExtra("doctorId", 0));
        CreateOrderActivity order = open(CreateOrderActivity.class, i); // the list the patient screen saved
        // Exactly one patient is expected because each caller adds one patient before ordering.
        assertEquals(1, ((Spinner) order.findViewById(R.id.patientInfoDropList)).getCount());
        // This fills the service time with the current time, so no date dialog is needed.
        order.findViewById(R.id.chooseCurrentDateTime).performClick();
        type(order, R.id.illnessDescView, "发烧三天");
        // After createOrder.do is answered the confirm dialog stays open; the caller answers it.
        click(order, R.id.createOrder, "createOrder.do");
        return order;
    }

    @Test
    public void register_withTheSmsCode_thenSetThePassword() throws Exception {
        RegisterActivity a = open(RegisterActivity.class);
        assertEquals("注册", title(a));
        type(a, R.id.phoneNo, "13815000001");
        assertEquals("验证码已发送", click(a, R.id.getValidateCode, "getValidateCode.do"));
        // smsCode gives the code StandIn issued for this number, so the registration step can pass
        // the code check.
        type(a, R.id.validateCode, StandIn.smsCode("13815000001"));
        click(a, R.id.openInputPassword, "regists.do");
        // Registration stores the phone number and a non-empty token in preferences before the
        // password screen opens.
        assertEquals("13815000001", GetPreference.getPhoneNo(a));
        assertFalse(GetPreference.getToken(a).isEmpty());
        assertTrue(a.isFinishing());

        InputPasswordActivity p = open(InputPasswordActivity.class, next(a, InputPasswordActivity.class));
        type(p, R.id.passwordRegister, "abc1234");
        type(p, R.id.passwordVerify, "abc1235");
        // A null path means no answer is awaited: a mismatch is refused on the screen without a
        // request.
        assertEquals("两次输入的密码不一致", click(p, R.id.updatePasswordByToken, null));
        type(p, R.id.passwordVerify, "abc1234");
        assertEquals("注册成功,请登录", click(p, R.id.updatePasswordByToken, "updatePasswordByToken.do"));
        next(p, LoginActivity.class);
    }

    @Test
    public void findPassword_checksTheCodeAndSetsANewOne() throws Exception {
        logIn("13815000002"); // the number has an account
        FindPasswordActivity a = open(FindPasswordActivity.class);
        assertEquals("找回密码", title(a));
        type(a, R.id.phoneNo, "13815000002");
        assertEquals("验证码已发送", click(a, R.id.getValidateCode, "getValidateCode.do"));
        type(a, R.id.validateCode, StandIn.smsCode("13815000002"));
        click(a, R.id.openInputPassword, "validateValidateCode.do");

        InPasswordActivity p = open(InPasswordActivity.class, next(a, InPasswordActivity.class));
        type(p, R.id.passwordRegister, "new12345");
        type(p, R.id.passwordVerify, "new12345");
        assertEquals("设置成功,请登录", click(p, R.id.updatePasswordByToken, "updatePasswordByToken.do"));
        next(p, LoginActivity.class);
        // the new password is the one the change screen asks for
        AlterPasswordActivity alter = open(AlterPasswordActivity.class);
        type(alter, R.id.oldPasswordView, "new12345");
        type(alter, R.id.newPasswordView, "newer12345");
        type(alter, R.id.verifyPasswordView, "newer12345");
        assertEquals("密码修改成功", click(alter, R.id.updatePasswordByOldPassword, "updatePasswordByOldPassword.do"));
    }

    @Test
    public void changePassword_withTheOldOne() throws Exception {
        // The old password typed must match the one StandIn holds for this account, or the change
        // is refused as in the next test.
        logIn("13800000000");
        AlterPasswordActivity a = open(AlterPasswordActivity.class);
        assertEquals("修改密码", title(a));
        type(a, R.id.oldPasswordView, "abc1234");
        type(a, R.id.newPasswordView, "xyz98765");
        type(a, R.id.verifyPasswordView, "xyz98765");
        assertEquals("密码修改成功", click(a, R.id.updatePasswordByOldPassword, "updatePasswordByOldPassword.do"));
        // A successful change starts PersonCenterActivity and finishes this screen.
        next(a, PersonCenterActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordScreens_refuseBadInputAndWrongCodes() throws Exception {
        RegisterActivity r = open(RegisterActivity.class);
        // A seven-digit number is refused locally, with no request sent.
        type(r, R.id.phoneNo, "1381500");
        assertEquals("请输入正确的手机号", click(r, R.id.getValidateCode, null));
        type(r, R.id.phoneNo, "13815000003");
        click(r, R.id.getValidateCode, "getValidateCode.do");
        type(r, R.id.validateCode, "000000");
        // A wrong code gets through the local checks and is refused by the server's answer to
        // regists.do, and no next screen is started.
        assertEquals("验证码错误", click(r, R.id.openInputPassword, "regists.do"));
        assertNull(shadowOf(r).getNextStartedActivity());

        FindPasswordActivity f = open(FindPasswordActivity.class);
        assertEquals("请输入手机号", click(f, R.id.getValidateCode, null));
        type(f, R.id.phoneNo, "13815000004"); // no account
        click(f, R.id.getValidateCode, "getValidateCode.do");
        type(f, R.id.validateCode, StandIn.smsCode("13815000004"));
        assertEquals("该手机号未注册", click(f, R.id.openInputPassword, "validateValidateCode.do"));
        assertNull(shadowOf(f).getNextStartedActivity());

        InPasswordActivity p = open(InPasswordActivity.class);
        type(p, R.id.passwordRegister, "abc1234");
        type(p, R.id.passwordVerify, "abc12345");
        assertEquals("两次输入的密码不一致", click(p, R.id.updatePasswordByToken, null));
        type(p, R.id.passwordVerify, "abcdefg");
        type(p, R.id.passwordRegister, "abcdefg");
        // Seven letters with no digit are refused as too weak, while seven characters mixing
        // letters and digits pass.
        assertEquals("密码安全性太低", click(p, R.id.updatePasswordByToken, null));

        logIn("13815000005");
        AlterPasswordActivity a = open(AlterPasswordActivity.class);
        type(a, R.id.oldPasswordView, "whatever1");
        type(a, R.id.newPasswordView, "abc12345");
        type(a, R.id.verifyPasswordView, "abc1234");
        assertEquals("两次密码不一致,请重新输入", click(a, R.id.updatePasswordByOldPassword, null));
        type(a, R.id.newPasswordView, "abc123");
        type(a, R.id.verifyPasswordView, "abc123");
        // Six characters are below the minimum of seven, so they are refused before any request.
        assertEquals("密码长度最低为7位", click(a, R.id.updatePasswordByOldPassword, null));
        type(a, R.id.newPasswordView, "abc12345");
        type(a, R.id.verifyPasswordView, "abc12345");
        // The new password passes the local checks, but the wrong old password is refused by the
        // server, and no screen is started.
        assertEquals("密码输入有误,请重新输入", click(a, R.id.updatePasswordByOldPassword, "updatePasswordByOldPassword.do"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void patientInfo_addThenEdit() throws Exception {
        logIn("13815000006");
        PatientInfoActivity list = loaded(PatientInfoActivity.class, "listPatientInfo.do");
        ListView rows = list.findViewById(R.id.PatientInfoListView);
        // A fresh account starts with no patients, so the add below is the only record.
        assertEquals(0, rows(rows).getCount());

        list = addPatient("张三", "北京市朝阳区");
        rows = list.findViewById(R.id.PatientInfoListView);
        assertEquals(1, rows(rows).getCount());
        View row = row(rows, 0);
        assertEquals("张三", ((TextView) row.findViewById(R.id.patientNameView)).getText().toString());
        assertEquals("北京市朝阳区", ((TextView) row.findViewById(R.id.addressView)).getText().toString());

        row.findViewById(R.id.edit).performClick();
        // The row's edit button starts its screen through the application context, so nextFromApp
        // finds it.
        AlterPatientInfoActivity alter = open(AlterPatientInfoActivity.class, nextFromApp(AlterPatientInfoActivity.class));
        assertEquals("修改信息", title(alter));
        assertEquals("张三", text(alter, R.id.patientNameView));
        // The birthday and sex chosen in addPatient are carried into the edit screen.
        assertEquals("1990-01-02", text(alter, R.id.birthdayView));
        assertTrue(((RadioButton) alter.findViewById(R.id.isManRadio)).isChecked());
        type(alter, R.id.addressView, "上海市浦东新区");
        assertEquals("修改成功", click(alter, R.id.alterPatientInfo, "updatePatientInfo.do"));
        next(alter, PersonCenterActivity.class);

        list = loaded(PatientInfoActivity.class, "listPatientInfo.do");
        rows = list.findViewById(R.id.PatientInfoListView);
        assertEquals(1, rows(rows).getCount());
        // The count stays at 1 because saving the edit updates the record instead of adding
        // another.
        assertEquals("上海市浦东新区", ((TextView) row(rows, 0).findViewById(R.id.addressView)).getText().toString());
    }

    @Test
    public void patientInfo_aPatientDeletedElsewhereIsNotReportedDeletedAgain() throws Exception {
        logIn("13815000014");
        PatientInfoActivity list = addPatient("赵六", "北京市西城区");
        View row = row(list.findViewById(R.id.PatientInfoListView), 0);
        row.findViewById(R.id.edit).performClick();
        AlterPatientInfoActivity alter = open(AlterPatientInfoActivity.class, nextFromApp(AlterPatientInfoActivity.class));
        long mark = StandIn.mark();
        // The row view is kept after the delete, so the same button can be pressed again below.
        row.findViewById(R.id.delet).performClick();
        StandIn.answered("delPatientInfo.do", mark);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        nextFromApp(PersonCenterActivity.class);

        // the same row again, and the edit screen still open, ask for a patient that is gone
        mark = StandIn.mark();
        row.findViewById(R.id.delet).performClick();
        StandIn.answered("delPatientInfo.do", mark);
        assertEquals("就诊人不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        mark = StandIn.mark();
        // The edit screen's action-bar button with id findPassword sends delPatientInfo.do too.
        // Here it is refused in the same way and does not finish the screen.
        alter.getSupportActionBar().getCustomView().findViewById(R.id.findPassword).performClick();
        StandIn.answered("delPatientInfo.do", mark);
        assertEquals("就诊人不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(alter.isFinishing());
    }

    @Test
    public void currentOrders_ofASignedOutSession_endTheRefresh() throws Exception {
        // No login happens in this test, yet the request is answered and the list's refresh must
        // end.
        CurrentOrder current = loaded(CurrentOrder.class, "getCurrentOrder.do");
        assertFalse(((PullToRefreshListView) current.findViewById(R.id.currentOrderListView)).isRefreshing());
    }

    @Test
    public void doctorDetail_thenOrderAndPay() throws Exception {
        logIn("13815000007");
        addPatient("李四", "北京市海淀区");
        // The doctor type "expert" makes the screen show the nurse title and the nurse-certificate
        // label.
        DoctorDetailActivitay detail = openDoctor(doctor(7002, "陈静", "13900007002", "expert"));
        assertEquals("护士详情", title(detail));
        assertEquals("陈静", text(detail, R.id.doctorNameView));
        assertEquals("护士资格证:", text(detail, R.id.certification));
        assertEquals("女", text(detail, R.id.doctorSexView));
        ListView reviews = detail.findViewById(R.id.evaluate_List);
        assertEquals(1, rows(reviews).getCount());
        assertEquals("护理细心", ((TextView) row(reviews, 0).findViewById(R.id.evaluate_content)).getText().toString());

        CreateOrderActivity order = orderFor(doctor(7002, "陈静", "13900007002", "expert"));
        long mark = StandIn.mark();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // A positive answer sends payOrder.do; on success MainActivity is started.
        StandIn.answered("payOrder.do", mark);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        next(order, MainActivity.class);

        CurrentOrder current = loaded(CurrentOrder.class, "getCurrentOrder.do");
        ListView list = ((PullToRefreshListView) current.findViewById(R.id.currentOrderListView)).getRefreshableView();
        assertEquals(1, rows(list).getCount());
        View row = row(list, 0);
        assertEquals("陈静", ((TextView) row.findViewById(R.id.doctorNameView)).getText().toString());
        // A paid order is listed with the not-yet-accepted status.
        assertEquals("未接单", ((TextView) row.findViewById(R.id.orderStatusView)).getText().toString());
    }

    @Test
    public void currentOrders_anUnpaidOrderIsListedAndCancelled() throws Exception {
        logIn("13815000008"); // a new account: no balance
        addPatient("王五", "北京市东城区");
        CreateOrderActivity order = orderFor(doctor(7001, "王建国", "13900007001", "doctor"));
        long mark = StandIn.mark();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        StandIn.answered("payOrder.do", mark);
        // With no balance the payment is refused, and the order screen starts nothing.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).getNextStartedActivity());

        CurrentOrder current = loaded(CurrentOrder.class, "getCurrentOrder.do");
        assertEquals("我的订单", title(current));
        ListView list = ((PullToRefreshListView) current.findViewById(R.id.currentOrderListView)).getRefreshableView();
        assertEquals(1, rows(list).getCount());
        View row = row(list, 0);
        assertEquals("未付款", ((TextView) row.findViewById(R.id.orderStatusView)).getText().toString());
        mark = StandIn.mark();
        // For an unpaid order this row button cancels it through cancelOrder.do.
        row.findViewById(R.id.callButtonView).performClick();
        StandIn.answered("cancelOrder.do", mark);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // Cancelling finishes the list and starts CurrentOrder again; the reloaded list is empty.
        assertTrue(current.isFinishing());

        Intent again = next(current, CurrentOrder.class);
        mark = StandIn.mark();
        current = open(CurrentOrder.class, again);
        StandIn.answered("getCurrentOrder.do", mark);
        list = ((PullToRefreshListView) current.findViewById(R.id.currentOrderListView)).getRefreshableView();
        assertEquals(0, rows(list).getCount());
    }

    @Test
    public void currentOrders_aRowOpensItsDetailWhichPaysIt() throws Exception {
        logIn("13815000012");
        addPatient("孙七", "北京市丰台区");
        orderFor(doctor(7002, "陈静", "13900007002", "expert"));
        answerDialog(DialogInterface.BUTTON_NEGATIVE); // left unpaid
        CurrentOrder current = loaded(CurrentOrder.class, "getCurrentOrder.do");
        ListView list = ((PullToRefreshListView) current.findViewById(R.id.currentOrderListView)).getRefreshableView();
        // The model is taken from the adapter so the detail's service time can be compared with
        // the same Date.
        OrderInfoModel order = (OrderInfoModel) rows(list).getItem(0);
        // The mark precedes the row click because getOrderDetail.do is sent once the started
        // detail is built.
        long mark = StandIn.mark();
        row(list, 0).performClick();
        OrderDetailActivity d = open(OrderDetailActivity.class, next(current, OrderDetailActivity.class));
        StandIn.answered("getOrderDetail.do", mark);
        assertEquals("任务详情", title(d));
        assertEquals("陈静", text(d, R.id.doctorNameView));
        // The detail shows the service time as Date.toLocaleString formats it, in the default
        // locale and zone.
        assertEquals(order.getServiceTime().toLocaleString(), text(d, R.id.serviceTimeView));
        assertEquals("未付款", text(d, R.id.orderStatusView));

        // For an unpaid order the status button reads as pay, and it opens the same confirm dialog
        // as ordering.
        assertEquals("付款", text(d, R.id.changeOrderStatus));
        d.findViewById(R.id.changeOrderStatus).performClick();
        mark = StandIn.mark();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        StandIn.answered("payOrder.do", mark);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        next(d, MainActivity.class);
        current = loaded(CurrentOrder.class, "getCurrentOrder.do");
        list = ((PullToRefreshListView) current.findViewById(R.id.currentOrderListView)).getRefreshableView();
        assertEquals("未接单", ((TextView) row(list, 0).findViewById(R.id.orderStatusView)).getText().toString());
    }

    @Test
    public void phoneOrder_withoutAPatientAsksForOneThenOrders() throws Exception {
        logIn("13815000009");
        DoctorDetailActivitay detail = openDoctor(doctor(7002, "陈静", "13900007002", "expert"));
        detail.findViewById(R.id.phone_orders).performClick();
        // without the call permission it is asked for, and nothing is dialled
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivity().getAction());
        shadowOf(detail).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.phone_orders).performClick();
        // Once the permission is granted, the same click dials the doctor's phone from the model
        // and then shows the order dialog.
        assertEquals("tel:13900007002", shadowOf(detail).getNextStartedActivity().getData().toString());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // With no patient saved, confirming the order shows a toast asking for personal details
        // and starts the add screen with the doctor's id.
        assertEquals("请完善个人信息", ShadowToast.getTextOfLatestToast());

        Intent i = next(detail, AddPatientInfoActivity.class);
        assertEquals(7002, i.getIntExtra("DoctorId", 0));
        AddPatientInfoActivity add = open(AddPatientInfoActivity.class, i);
        // In this ordering mode the add screen shows submit_button and hides add_address.
        assertEquals(View.VISIBLE, add.findViewById(R.id.submit_button).getVisibility());
        assertEquals(View.INVISIBLE, add.findViewById(R.id.add_address).getVisibility());
        type(add, R.id.patientNameView, "赵六");
        // Empty fields are checked in order, phone before address, each with a toast and no
        // request.
        assertEquals("电话号码不能为空", click(add, R.id.submit_button, null));
        type(add, R.id.contactPhoneView, "13815000009");
        assertEquals("地址不能为空", click(add, R.id.submit_button, null));
        type(add, R.id.addressView, "北京市西城区");
        // saved, then the list read again and the order created for its newest patient
        click(add, R.id.submit_button, "createOrder.do");
        long mark = StandIn.mark();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        StandIn.answered("payOrder.do", mark);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        next(add, MainActivity.class);

        CurrentOrder current = loaded(CurrentOrder.class, "getCurrentOrder.do");
        ListView list = ((PullToRefreshListView) current.findViewById(R.id.currentOrderListView)).getRefreshableView();
        assertEquals(1, rows(list).getCount());
    }

    @Test
    public void phoneOrder_inTheEveningIsSentForTheNextMorningInBeijing() throws Exception {
        logIn("13815000013");
        // 20:05 UTC: 04:05 of the next day in Beijing
        long now = ShadowSystem.currentTimeMillis();
        // floorMod gives the distance to the next 20:05 UTC. If the clock reads 10:00 UTC the
        // advance is 10 h 05 min; if it reads 21:00 the difference of -55 min becomes 23 h 05 min,
        // which lands on 20:05 of the next day.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.floorMod(Duration.ofHours(20).plusMinutes(5).toMillis() - now, 86400000L)));
        // The pattern has no zero padding, so 04:05 in Beijing (UTC+8) formats as "T4:5".
        String beijing = DateTimeFormatter.ofPattern("y-M-d'T'H:m").withZone(ZoneId.of("Asia/Shanghai"))
                .format(Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()));
        // The extras submitorder = true and DoctorId open the add screen straight in ordering
        // mode.
        AddPatientInfoActivity add = open(AddPatientInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddPatientInfoActivity.class)
                .putExtra("submitorder", true).putExtra("DoctorId", 7001));
        type(add, R.id.patientNameView, "周八");
        type(add, R.id.contactPhoneView, "13815000013");
        type(add, R.id.addressView, "北京市石景山区");
        long mark = StandIn.mark();
        click(add, R.id.submit_button, "createOrder.do");
        // The log path is relative to the working directory. The mark is used as a byte offset, so
        // only requests logged during this submit are searched.
        byte[] all = Files.readAllBytes(new File("target/standin/server.log").toPath());
        String since = new String(all, (int) mark, all.length - (int) mark, "UTF-8");
        // The created order must carry the Beijing time followed by a comma, so the time was not
        // sent in UTC.
        assertTrue(since, since.contains("serviceTime=" + beijing + ","));
        // Checks that the clock really stands at 20:05 UTC; otherwise the previous assertion would
        // prove nothing about the evening.
        assertTrue(beijing, beijing.endsWith("T4:5"));
    }

    @Test
    public void feedback_needsAMobileNumberThenIsSent() throws Exception {
        logIn("13815000010");
        FeedbackActivity a = open(FeedbackActivity.class);
        assertEquals("意见反馈", title(a));
        type(a, R.id.adviceContentView, "希望增加夜间服务");
        type(a, R.id.contactWayView, "12345");
        // A five-digit contact is refused locally as a wrong mobile number.
        assertEquals("手机号不正确,请重新输入", click(a, R.id.submitFeedback, null));
        type(a, R.id.contactWayView, "13815000010");
        assertEquals("感谢您的反馈", click(a, R.id.submitFeedback, "submitFeedback.do"));
        next(a, MainActivity.class);
    }

    @Test
    public void news_theFirstPageLoadsOnEntry() throws Exception {
        logIn("13815000011");
        InformationActivity a = loaded(InformationActivity.class, "getMedia.do");
        assertEquals("今日资讯", title(a));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.information_list)).getRefreshableView();
        // The first page holds 10 items.
        assertEquals(10, rows(list).getCount());
        assertEquals("冬季流感预防要点", ((TextView) row(list, 0).findViewById(R.id.information_title)).getText().toString());
    }

    @Test
    public void news_aPullUpAppendsTheNextPage_aPullDownShowsTheFirstAgain() throws Exception {
        logIn("13815000011");
        InformationActivity a = loaded(InformationActivity.class, "getMedia.do");
        PullToRefreshListView pull = a.findViewById(R.id.information_list);
        ListView list = pull.getRefreshableView();
        long mark = StandIn.mark();
        // pullUp asks for the next page, which adds one item, so the eleventh row sits at position
        // 10.
        StandIn.pullUp(pull);
        StandIn.answered("getMedia.do", mark);
        assertEquals(11, rows(list).getCount());
        assertEquals("科学补钙的误区", ((TextView) row(list, 10).findViewById(R.id.information_title)).getText().toString());

        mark = StandIn.mark();
        // Refreshing from the top loads the first page again and replaces the list, bringing it
        // back to 10 rows.
        pull.autoRefresh(); // as a pull from the top
        StandIn.answered("getMedia.do", mark);
        assertEquals(10, rows(list).getCount());
        assertEquals("冬季流感预防要点", ((TextView) row(list, 0).findViewById(R.id.information_title)).getText().toString());
    }

    @Test
    public void news_aFailedRequestEndsTheRefresh_andSkipsNoPage() throws Exception {
        logIn("13815000011");
        InformationActivity a = loaded(InformationActivity.class, "getMedia.do");
        PullToRefreshListView pull = a.findViewById(R.id.information_list);
        // answeredWhileDown runs the pull-up while the request fails. The list must stay at 10
        // rows, and the next successful pull-up must still give 11, so the failure did not move on
        // to a later page.
        StandIn.answeredWhileDown("getMedia.do", () -> StandIn.pullUp(pull));
        assertEquals(10, rows(pull.getRefreshableView()).getCount());
        long mark = StandIn.mark();
        StandIn.pullUp(pull);
        StandIn.answered("getMedia.do", mark);
        assertEquals(11, rows(pull.getRefreshableView()).getCount());

        StandIn.answeredWhileDown("getMedia.do", pull::autoRefresh); // as a pull from the top
        // A failed refresh from the top must still end the refreshing state.
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void serviceDescription_opens() {
        // Only the title is checked; the screen sends no request that is waited for.
        assertEquals("服务介绍", title(open(ServiceDescActivity.class)));
    }
}
