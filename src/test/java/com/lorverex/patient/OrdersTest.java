/*
 * Exercises the patient app's order screens under Robolectric against the StandIn server. The
 * server is started once for the class, and a fixed phone number is logged in before every test.
 * Most tests build a screen from an Intent and take a StandIn mark before any action that sends a
 * request. They then wait for the reply to the named path before reading views, toasts or the next
 * started activity. The helpers wrap that mark-then-wait pattern, row lookup in pull-to-refresh
 * lists, popup choices, and the Ping++ round trip, in which a PaymentActivity is built from the
 * requested intent and its result is fed back. Server-side effects are checked by reopening a
 * detail screen, which fetches the order again, or by searching the server log text written after
 * a mark.
 */
package com.lorverex.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorverex.patient.activity.appointment.YyAppointDetailActivity;
import com.lorverex.patient.activity.appointment.YyList;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.medicine.ExpressActivity;
import com.lorverex.patient.activity.medicine.PreDetailActivity;
import com.lorverex.patient.activity.medicine.ShowBigImageActivity;
import com.lorverex.patient.activity.order.CancelMedicineActivity;
import com.lorverex.patient.activity.order.CancelOrderActivity;
import com.lorverex.patient.activity.order.Chanqianxiangqing;
import com.lorverex.patient.activity.order.Chanqianyuyue;
import com.lorverex.patient.activity.order.EvaluateActivity;
import com.lorverex.patient.activity.order.Jujiadingdan;
import com.lorverex.patient.activity.order.OrderDetailActivity;
import com.lorverex.patient.activity.order.OrderHistoryActivity;
import com.lorverex.patient.activity.order.OrderStatu;
import com.lorverex.patient.activity.order.PayResultActivity;
import com.lorverex.patient.activity.order.WMHDetailActivity;
import com.lorverex.patient.activity.order.WmHistoryActivity;
import com.lorverex.patient.activity.personCenter.AppListActivity;
import com.lorverex.patient.activity.personCenter.AppointDetailActivity;
import com.lorverex.patient.activity.personCenter.PreListActivity;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.activity.personCenter.SelectOrderActivity;
import com.lorverex.patient.activity.personCenter.Shangcheng;
import com.lorverex.patient.activity.personCenter.Shangpinxiangqing;
import com.lorverex.patient.model.Chanqiandingdan;
import com.lorverex.patient.model.DrugModel;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.model.PreDetailModel;
import com.lorverex.patient.util.ShangchengInfo;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's orders of every kind, reached from the personal centre's order entry (SelectOrderActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Runs once before any test, so all tests in the class talk to the one StandIn instance it
     * starts.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Runs before each test, so each test begins logged in as this number; the expired-session
     * test then writes its own sessionKey value into the shared preferences.
     */
    @Before
    public void logIn() throws Exception {
        StandIn.logIn("13800000000");
    }

    // ---- helpers ----

    /** Builds the screen and lets the reply to the path arrive. */
    private static <T extends Activity> T open(Class<T> cls, Intent intent, String path) throws Exception {
        // Checking the target class first makes a wrong navigation fail here with both class names
        // shown, instead of building an unexpected screen from the intent.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The mark is taken before the activity is created, so a request issued during creation
        // falls after it and answered can wait for its reply; elsewhere in this class the same
        // kind of mark is used as a byte offset into the server log.
        long mark = StandIn.mark();
        // setup() takes the activity through create, start, resume and visible, so its views and
        // listeners exist when the reply is handled.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        StandIn.answered(path, mark);
        return a;
    }

    /** Taps a row of the order centre and opens the list it starts. */
    private static <T extends Activity> T fromCentre(int row, Class<T> cls, String path) throws Exception {
        // A fresh order centre is built on every call, and the row id picks which list screen it
        // starts; taking the queued intent with getNextStartedActivity removes it, so it cannot be
        // returned to a later check.
        SelectOrderActivity centre = Robolectric.buildActivity(SelectOrderActivity.class).setup().get();
        centre.findViewById(row).performClick();
        return open(cls, shadowOf(centre).getNextStartedActivity(), path);
    }

    private static ListView list(Activity a, int id) {
        // Unwraps the pull-to-refresh control, so positions, adapters and item clicks below all
        // work on the same inner ListView.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The list position of the first item that matches. */
    private static int position(ListView lv, Predicate<Object> item) {
        // Positions are those of the list's adapter, which counts header rows, so the value
        // returned can go straight to performItemClick and getItemId; for example, with one
        // header, ten items and one footer the count is 12 and p runs from 1 to 10.
        for (int p = lv.getHeaderViewsCount(); p < lv.getAdapter().getCount() - lv.getFooterViewsCount(); p++) {
            if (item.test(lv.getAdapter().getItem(p))) {
                return p;
            }
        }
        // A missing item fails the test here, instead of returning a value that a caller would go
        // on to click as a row.
        throw new AssertionError("no such row");
    }

    private static String rowText(ListView lv, int p, int id) {
        // Passing null as convertView asks the adapter for a new row view for p instead of a
        // recycled one, so the text read does not depend on which rows are laid out.
        return text(lv.getAdapter().getView(p, null, lv), id);
    }

    /** Taps the row and returns the screen it starts. */
    private static Intent tap(Activity a, ListView lv, int p) {
        // The clicked view passed is null, so the item-click listener gets only the position and
        // the adapter's id; the started intent is then removed from the queue, so a second tap
        // returns the next one.
        lv.performItemClick(null, p, lv.getAdapter().getItemId(p));
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searching from the decor view finds ids anywhere in the window, not only under the
        // content view.
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks and lets the reply to the path arrive; returns the latest toast. */
    private static String click(View v, String path) throws Exception {
        // The mark comes before the click, so a request sent by the click's handler lands after
        // it.
        long mark = StandIn.mark();
        v.performClick();
        StandIn.answered(path, mark);
        // This is the latest toast overall, so a click that shows no toast yields the text of an
        // earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    private static View popup(int id) {
        // Only the most recently shown popup window of the application is examined, and it must
        // still be showing; an id absent from its content view returns null, which fails at the
        // caller's click.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(id);
    }

    /** Taps the payment popup where the given word shows, as a finger does. */
    private static void choose(String word) {
        // Idling the main looper first runs any posted work that shows or lays out the popup
        // before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // btnCancel only serves to reach the popup's root view, which is then searched by visible
        // text.
        View root = popup(R.id.btnCancel).getRootView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, with the word as the failure message, so a label shown
        // twice or not at all stops the test before anything is touched.
        assertEquals(word, 1, found.size());
        StandIn.touch(found.get(0));
    }

    private static Intent detail(Class<?> cls, String key, Object id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        // An Integer id becomes an int extra and anything else is cast to String, so the WMH
        // detail gets its id as the string "3002" while the other screens get ints; any other type
        // throws ClassCastException.
        return id instanceof Integer ? i.putExtra(key, (Integer) id) : i.putExtra(key, (String) id);
    }

    /** The service order's detail, opened as its row in the service order list opens it. */
    private static OrderDetailActivity serviceOrder(int orderId) throws Exception {
        // Calling this again within a test builds a new screen that fetches the order anew, which
        // is how the tests check state kept by the server.
        return open(OrderDetailActivity.class, detail(OrderDetailActivity.class, "orderId", orderId), "getOrderDetail.do");
    }

    private static PreDetailActivity prescriptionOrder(int moId) throws Exception {
        // Works like serviceOrder for prescription orders, keyed by the moId extra and waiting for
        // getMedOrderDetail.do.
        return open(PreDetailActivity.class, detail(PreDetailActivity.class, "moId", moId), "getMedOrderDetail.do");
    }

    /** Pays through the Ping++ stand-in and hands its answer back to the screen; returns the payment's intent. */
    private static Intent pingpp(Activity a, View channel) throws Exception {
        // Tapping the channel asks the server for a charge; once the reply arrives, the screen is
        // expected to have started the payment for a result.
        click(channel, "charge.do");
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        // The for-result intent must also be the next plain started activity; removing it from
        // that queue as well keeps later getNextStartedActivity calls in a test from returning the
        // payment screen.
        assertSame(pay.intent, shadowOf(a).getNextStartedActivity());
        // Building the payment activity from the requested intent lets it set its own result code
        // and data.
        PaymentActivity ping = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
        // receiveResult delivers that code and data to the paying screen's onActivityResult, which
        // completes the round trip the caller then inspects.
        shadowOf(a).receiveResult(pay.intent, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());
        return pay.intent;
    }

    /** The balance change the stand-in logged after the mark for paying this order number: {before, after}. */
    private static double[] balanceChange(long mark, String orderNo) throws Exception {
        // The log is read whole as bytes, and only the part after the mark, used as an offset into
        // this file, is decoded and searched.
        byte[] log = Files.readAllBytes(new File("target/standin/server.log").toPath());
        // The pattern matches the literal 10001, two decimal amounts and the given order number;
        // for example "BALANCE 10001 120.0 -> 70.0 SO2001" yields {120.0, 70.0}.
        Matcher m = Pattern.compile("BALANCE 10001 ([\\d.]+) -> ([\\d.]+) " + orderNo)
                .matcher(new String(log, (int) mark, log.length - (int) mark, "UTF-8"));
        // find() stops at the first match after the mark, so a later payment of the same order
        // further down the log is ignored.
        assertTrue("paid from the balance", m.find());
        return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
    }

    // ---- lists and details ----

    @Test
    public void theOrderCentreOfAnExpiredSession_givesWayToLogin() throws Exception {
        // The stored sessionKey is replaced before the centre is created; the test then expects
        // the reply to the centre's getSelfWork.do request to send the user to login.
        SpUtil.putString(RuntimeEnvironment.getApplication(), "sessionKey", "expired");
        long mark = StandIn.mark();
        SelectOrderActivity centre = Robolectric.buildActivity(SelectOrderActivity.class).setup().get();
        StandIn.answered("getSelfWork.do", mark);
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        // back from login without logging in must not land on the centre, which would only ask again
        assertTrue(centre.isFinishing());
    }

    /**
     * Order 2004 is located by id rather than by position, so the checks hold whatever row order
     * the server returns; the row's texts must match the detail opened by tapping it, which shows
     * "--" in the finish-time field of this accepted order.
     */
    @Test
    public void serviceOrdersAreListed_andARowOpensItsDetail() throws Exception {
        OrderHistoryActivity orders = fromCentre(R.id.normal_order_ll, OrderHistoryActivity.class, "getAllOrder.do");
        ListView lv = list(orders, R.id.order_history_list);
        int p = position(lv, o -> ((OrderReModel) o).getOrderId() == 2004);
        assertEquals("已接单", rowText(lv, p, R.id.order_status_view));
        assertEquals("王医生", rowText(lv, p, R.id.doctorNameView));
        assertEquals("上门服务", rowText(lv, p, R.id.content));

        OrderDetailActivity d = open(OrderDetailActivity.class, tap(orders, lv, p), "getOrderDetail.do");
        assertEquals("已接单", text(d, R.id.ordetail_status));
        assertEquals("2004", text(d, R.id.ordetail_sn));
        assertEquals("上门服务", text(d, R.id.ordetail_type));
        assertEquals("60.0", text(d, R.id.ordetail_money));
        assertEquals("市第一医院", text(d, R.id.ordetail_hospital));
        assertEquals("--", text(d, R.id.ordetail_finish_time));
    }

    /**
     * Medicine order 3001 is unpaid, so its detail offers payment on the bottom button and
     * cancellation on right_text, and the first row of its drug list names the drug.
     */
    @Test
    public void medicineOrdersAreListed_andARowOpensItsDetail() throws Exception {
        WmHistoryActivity orders = fromCentre(R.id.wm_order_ll, WmHistoryActivity.class, "getWestMedicines.do");
        ListView lv = list(orders, R.id.order_history_list);
        int p = position(lv, o -> ((DrugModel) o).getOrderId() == 3001);
        assertEquals("未支付", rowText(lv, p, R.id.order_status_view));
        assertEquals("WM3001", rowText(lv, p, R.id.service_order_sn));

        WMHDetailActivity d = open(WMHDetailActivity.class, tap(orders, lv, p), "getNewWestMedOrderDetail.do");
        assertEquals("订单号：3001", text(d, R.id.wm_hdetail_id));
        assertEquals("未支付", text(d, R.id.wm_hdetail_status));
        assertEquals("康民大药房", text(d, R.id.wm_hdetail_medicine));
        assertEquals("李明", text(d, R.id.wm_hdetail_name));
        assertEquals("去支付", text(d, R.id.wm_hdetail_btn));
        assertEquals("取消订单", text(d, R.id.right_text));
        ListView drugs = d.findViewById(R.id.wm_hdetail_list);
        assertEquals("阿莫西林胶囊", text(drugs.getAdapter().getView(0, null, drugs), R.id.drug_name));
    }

    /**
     * Prescription order 4002's detail is checked field by field; its first image button must then
     * start the big-image screen with the image URL in the "path" extra.
     */
    @Test
    public void prescriptionOrdersAreListed_andTheDetailShowsItsPrescriptionImage() throws Exception {
        PreListActivity orders = fromCentre(R.id.medicine_order_ll, PreListActivity.class, "getMedicineOrders.do");
        ListView lv = list(orders, R.id.prescription_list);
        int p = position(lv, o -> ((PreDetailModel) o).getMoId() == 4002);
        assertEquals("同仁堂药店", rowText(lv, p, R.id.prescription__name));

        PreDetailActivity d = open(PreDetailActivity.class, tap(orders, lv, p), "getMedOrderDetail.do");
        assertEquals("4002", text(d, R.id.pre_id));
        assertEquals("已划价", text(d, R.id.pre_status));
        assertEquals("99999.0", text(d, R.id.pre_money));
        assertEquals("饮片", text(d, R.id.pre_shape));
        assertEquals("立即支付", text(d, R.id.predetail_btn));

        d.findViewById(R.id.predetail_ib1).performClick();
        Intent big = shadowOf(d).getNextStartedActivity();
        assertEquals("http://img.clinic-service.example:8080/img/rx/1.png", big.getStringExtra("path"));
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        // Building the big-image screen checks only that it starts from this intent without
        // throwing.
        Robolectric.buildActivity(ShowBigImageActivity.class, big).setup();
    }

    /**
     * For appointment 6001, the row's appoint_doctor_name view holds the hospital name; the unpaid
     * detail shows the appointment code and keeps the pay view visible.
     */
    @Test
    public void expertAppointmentsAreListed_andARowOpensItsDetail() throws Exception {
        AppListActivity appoints = fromCentre(R.id.appoint_order_ll, AppListActivity.class, "getPatientAppoints.do");
        ListView lv = list(appoints, R.id.appoint_list);
        int p = position(lv, o -> ((OrderReModel) o).getOrderId() == 6001);
        assertEquals("市第一医院", rowText(lv, p, R.id.appoint_doctor_name));

        AppointDetailActivity d = open(AppointDetailActivity.class, tap(appoints, lv, p), "getAppointDetail.do");
        assertEquals("未支付", text(d, R.id.appdetail_status));
        assertEquals("张主任", text(d, R.id.appdetail_name));
        assertEquals("30.0", text(d, R.id.appdetail_fee));
        assertEquals("8866", text(d, R.id.appdetail_code));
        assertEquals(View.VISIBLE, d.findViewById(R.id.pay).getVisibility());
    }

    @Test
    public void anExpertAppointmentIsChargedItsFee() throws Exception {
        AppListActivity appoints = fromCentre(R.id.appoint_order_ll, AppListActivity.class, "getPatientAppoints.do");
        ListView lv = list(appoints, R.id.appoint_list);
        AppointDetailActivity d = open(AppointDetailActivity.class, tap(appoints, lv, position(lv, o -> ((OrderReModel) o).getOrderId() == 6001)), "getAppointDetail.do");
        d.findViewById(R.id.pay).performClick();
        // The mark is taken after the pay popup opens and before the charge, so the text searched
        // holds the charge request; the whole text is the failure message, so a miss shows what
        // was sent, and the amount must equal the 30.0 fee the detail shows.
        long mark = StandIn.mark();
        pingpp(d, popup(R.id.btnAlipay));
        byte[] log = Files.readAllBytes(new File("target/standin/server.log").toPath());
        String sent = new String(log, (int) mark, log.length - (int) mark, "UTF-8");
        assertTrue(sent, sent.contains("/patient/charge.do {") && sent.contains("amount=30.0,"));
    }

    @Test
    public void hospitalAppointmentsAreListed_andARowOpensItsDetail() throws Exception {
        YyList appoints = fromCentre(R.id.appoint_order_yy, YyList.class, "getHospAppoint.do");
        ListView lv = list(appoints, R.id.appoint_list);
        int p = position(lv, o -> ((OrderReModel) o).getOrderId() == 7001);
        assertEquals("未支付", rowText(lv, p, R.id.appoint_status_view));

        YyAppointDetailActivity d = open(YyAppointDetailActivity.class, tap(appoints, lv, p), "hospAppointDetail.do");
        assertEquals("待支付", text(d, R.id.appdetail_status));
        assertEquals("HA7001", text(d, R.id.appdetail_sn));
        assertEquals("市第二医院", text(d, R.id.appdetail_hospital));
        assertEquals("20.0", text(d, R.id.appdetail_fee));
    }

    /**
     * The hospital appointment detail is opened directly by its appointId, without going through
     * the list.
     */
    @Test
    public void payingAHospitalAppointmentByPingpp_asksTheChargeForItsFee() throws Exception {
        YyAppointDetailActivity d = open(YyAppointDetailActivity.class,
                detail(YyAppointDetailActivity.class, "appointId", 7001), "hospAppointDetail.do");
        d.findViewById(R.id.pay).performClick();
        long mark = StandIn.mark();
        pingpp(d, popup(R.id.btnAlipay));
        byte[] log = Files.readAllBytes(new File("target/standin/server.log").toPath());
        // The charge logged after the mark must carry order number HA7001, and group 1 captures
        // the amount up to the next comma, which must equal the 20.0 fee.
        Matcher m = Pattern.compile("/charge\\.do \\{.*order_no=HA7001.*amount=([\\d.]+),")
                .matcher(new String(log, (int) mark, log.length - (int) mark, "UTF-8"));
        assertTrue("charge asked", m.find());
        assertEquals("20.0", m.group(1));
    }

    /**
     * Home care booking 9001 is listed as paid.
     */
    @Test
    public void homeCareBookingsAreListed_andARowOpensItsDetail() throws Exception {
        Jujiadingdan bookings = fromCentre(R.id.jj_order_ll, Jujiadingdan.class, "listHomeCare.do");
        ListView lv = list(bookings, R.id.jujia_list);
        int p = position(lv, o -> ((Chanqiandingdan) o).getPid() == 9001);
        assertEquals("已支付", rowText(lv, p, R.id.appoint_status_view));

        // This detail is built with setup only and waits for no reply; its appdetail_fee view is
        // expected to show the booking's pid.
        Chanqianxiangqing d = Robolectric.buildActivity(Chanqianxiangqing.class, tap(bookings, lv, p)).setup().get();
        assertEquals("9001", text(d, R.id.appdetail_fee));
        assertEquals("术后居家护理", text(d, R.id.appdetail_department));
        assertEquals("北京市朝阳区建国路1号", text(d, R.id.appdetail_address));
    }

    /**
     * Prenatal booking 8001 is listed as unfinished, and its detail shows the logged-in phone
     * number.
     */
    @Test
    public void prenatalBookingsAreListed_andARowOpensItsDetail() throws Exception {
        Chanqianyuyue bookings = fromCentre(R.id.cq_order_ll, Chanqianyuyue.class, "listProduct.do");
        ListView lv = list(bookings, R.id.chanqian_list);
        int p = position(lv, o -> ((Chanqiandingdan) o).getPid() == 8001);
        assertEquals("未完成", rowText(lv, p, R.id.appoint_status_view));

        Chanqianxiangqing d = Robolectric.buildActivity(Chanqianxiangqing.class, tap(bookings, lv, p)).setup().get();
        assertEquals("8001", text(d, R.id.appdetail_fee));
        assertEquals("产前检查", text(d, R.id.appdetail_department));
        assertEquals("13800000000", text(d, R.id.appdetail_phone));
    }

    /**
     * Shop order 5002's row shows the product name in doctorNameView; the unpaid detail shows the
     * prefixed order number, the 68.0 total and the pay label.
     */
    @Test
    public void shopOrdersAreListed_andARowOpensItsDetail() throws Exception {
        Shangcheng orders = fromCentre(R.id.sc_order_ll, Shangcheng.class, "listCommodOrder.do");
        ListView lv = list(orders, R.id.prescription_list);
        int p = position(lv, o -> ((ShangchengInfo) o).getCorderId() == 5002);
        assertEquals("电子血压计", rowText(lv, p, R.id.doctorNameView));

        Shangpinxiangqing d = open(Shangpinxiangqing.class, tap(orders, lv, p), "commodOrderDetail.do");
        assertEquals("订单号：CO5002", text(d, R.id.wm_hdetail_id));
        assertEquals("未支付", text(d, R.id.wm_hdetail_status));
        assertEquals("68.0", text(d, R.id.total));
        assertEquals("去支付", text(d, R.id.wm_hdetail_btn));
    }

    @Test
    public void aShopOrderWhoseDetailDidNotLoad_ignoresItsBottomButton() throws Exception {
        // Order 5999's detail is expected not to load; the loop below drains every activity
        // started so far, so the later null check sees only what the bottom-button click starts.
        Shangpinxiangqing d = open(Shangpinxiangqing.class, detail(Shangpinxiangqing.class, "corid", 5999), "commodOrderDetail.do");
        while (shadowOf(d).getNextStartedActivity() != null) { // the login's screens
        }
        d.findViewById(R.id.wm_hdetail_btn).performClick();
        // Nothing started and the screen not finishing shows that the click had no effect while
        // the order data was absent.
        assertNull(shadowOf(d).getNextStartedActivity());
        assertFalse(d.isFinishing());
    }

    // ---- payment ----

    @Test
    public void payingFromTheBalance_takesTheAmountAndMarksTheOrderPaid() throws Exception {
        // Order 2001 starts unpaid; the balance option is picked by its label in the payment popup
        // and then confirmed in a dialog whose negative button is the one that pays.
        OrderDetailActivity d = serviceOrder(2001);
        assertEquals("未支付", text(d, R.id.ordetail_status));
        d.findViewById(R.id.payorder_btn).performClick();
        choose("余额支付");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定使用余额支付？", shadowOf(ask).getMessage().toString());
        // The mark is taken just before confirming, so balanceChange finds this payment's log line
        // rather than an earlier one.
        long mark = StandIn.mark();
        assertEquals("支付成功", click(ask.getButton(DialogInterface.BUTTON_NEGATIVE), "balancePay.do"));
        // Waits for the status text to reach the paid value instead of reading it once right after
        // the toast.
        StandIn.waitFor(() -> "已支付".equals(text(d, R.id.ordetail_status)));
        assertEquals("等待服务者接单", text(d, R.id.payorder_btn));
        double[] balance = balanceChange(mark, "SO2001");
        // The amount taken comes from the logged balances; for example, 120.0 before and 70.0
        // after gives the expected 50.0, compared within 0.001 to absorb floating-point error.
        assertEquals(50.0, balance[0] - balance[1], 0.001);
    }

    @Test
    public void aBalanceTooLowOpensTheTopUp_andLeavesTheOrderUnpaid() throws Exception {
        OrderDetailActivity d = serviceOrder(2002);
        d.findViewById(R.id.payorder_btn).performClick();
        // btnExtra in the popup leads to the same confirmation dialog, and confirming is expected
        // to fail with the top-up toast and start RechargeActivity.
        popup(R.id.btnExtra).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("余额不足，请先充值", click(ask.getButton(DialogInterface.BUTTON_NEGATIVE), "balancePay.do"));
        assertEquals(RechargeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // A freshly opened detail of 2002 shows that the server kept the order unpaid, not only
        // this screen.
        assertEquals("未支付", text(serviceOrder(2002), R.id.ordetail_status));
    }

    @Test
    public void aPingppPaymentNotMadeLeavesTheOrderUnpaid_aMadeOneShowsItsResult() throws Exception {
        OrderDetailActivity d = serviceOrder(2002);
        d.findViewById(R.id.payorder_btn).performClick();
        // pingpp requires the payment intent to be the next started activity, so this peeked head
        // is empty when the payment starts, and comparing it by identity afterwards means the
        // unpaid result started no other screen.
        Intent top = shadowOf(d).peekNextStartedActivity();
        // No result is set for this first payment; the charge JSON the payment carried must name
        // SO2002, the alipay channel and the 99999.0 amount.
        String charge = pingpp(d, popup(R.id.btnAlipay)).getStringExtra("charge");
        assertTrue(charge, charge.contains("\"order_no\":\"SO2002\"") && charge.contains("\"channel\":\"alipay\"")
                && charge.contains("\"amount\":\"99999.0\""));
        assertSame("no payment result screen", top, shadowOf(d).peekNextStartedActivity());
        assertEquals("未支付", text(serviceOrder(2002), R.id.ordetail_status));

        // setNextResultForTest makes the following payment succeed, so paying 2002 again through
        // btnWx is expected to start PayResultActivity with the id, the amount with its unit and
        // the channel name.
        Pingpp.setNextResultForTest("success");
        d.findViewById(R.id.payorder_btn).performClick();
        pingpp(d, popup(R.id.btnWx));
        PayResultActivity r = Robolectric.buildActivity(PayResultActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        assertEquals("2002", text(r, R.id.pay_result_id));
        assertEquals("99999.0 元", text(r, R.id.pay_result_money));
        assertEquals("微信支付", text(r, R.id.pay_result_channel));
    }

    // ---- changes ----

    @Test
    public void cancellingAServiceOrderNeedsAReason_andCancelsIt() throws Exception {
        // Order 2003 offers cancellation on right_text, which starts the cancel screen with the
        // order id as the int extra "id".
        OrderDetailActivity d = serviceOrder(2003);
        assertEquals("取消订单", text(d, R.id.right_text));
        d.findViewById(R.id.right_text).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(2003, i.getIntExtra("id", 0));
        CancelOrderActivity c = Robolectric.buildActivity(CancelOrderActivity.class, i).setup().get();
        // Submitting before choosing a reason only shows a toast; after reason_2 is picked, the
        // cancel request is sent and the screen finishes.
        c.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择或填写原因", ShadowToast.getTextOfLatestToast());
        c.findViewById(R.id.reason_2).performClick();
        assertEquals("订单已取消", click(c.findViewById(R.id.submit_btn), "cancelOrder.do"));
        assertTrue(c.isFinishing());
        // Reopening reads the server's state: the order shows cancelled and its pay button is
        // gone.
        OrderDetailActivity again = serviceOrder(2003);
        assertEquals("已取消", text(again, R.id.ordetail_status));
        assertEquals(View.GONE, again.findViewById(R.id.payorder_btn).getVisibility());
    }

    @Test
    public void cancellingAPrescriptionOrder_sendsItsNumber() throws Exception {
        // Prescription 4003 is waiting for pricing; here the reason is typed into other_reason
        // instead of choosing a preset, and that is enough for submit to send cancelMedOrder.do.
        PreDetailActivity d = prescriptionOrder(4003);
        assertEquals("等待划价", text(d, R.id.pre_status));
        d.findViewById(R.id.right_text).performClick();
        CancelMedicineActivity c = Robolectric.buildActivity(CancelMedicineActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        ((EditText) c.findViewById(R.id.other_reason)).setText("不需要了");
        assertEquals("订单已取消", click(c.findViewById(R.id.submit_btn), "cancelMedOrder.do"));
        assertEquals("已取消", text(prescriptionOrder(4003), R.id.pre_status));
    }

    @Test
    public void aLongPressDeletesAnOrderFromTheListAndTheServer() throws Exception {
        OrderHistoryActivity orders = fromCentre(R.id.normal_order_ll, OrderHistoryActivity.class, "getAllOrder.do");
        ListView lv = list(orders, R.id.order_history_list);
        // count is taken before the delete and includes any header and footer rows, which leaves a
        // difference of one unchanged.
        int count = lv.getAdapter().getCount(), p = position(lv, o -> ((OrderReModel) o).getOrderId() == 2007);
        // The long-click listener is called directly with the adapter position and id of order
        // 2007 and no view.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, p, lv.getAdapter().getItemId(p));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要删除该订单么？", shadowOf(ask).getMessage().toString());
        // The neutral button is the one that confirms the delete here, and the list drops the row
        // without a reload.
        assertEquals("删除成功", click(ask.getButton(DialogInterface.BUTTON_NEUTRAL), "delPatientOrder.do"));
        assertEquals(count - 1, lv.getAdapter().getCount());

        // A freshly built list reflects the server's data, and every item row is checked, so 2007
        // must appear nowhere.
        OrderHistoryActivity again = fromCentre(R.id.normal_order_ll, OrderHistoryActivity.class, "getAllOrder.do");
        ListView lv2 = list(again, R.id.order_history_list);
        for (int q = lv2.getHeaderViewsCount(); q < lv2.getAdapter().getCount() - lv2.getFooterViewsCount(); q++) {
            assertFalse(((OrderReModel) lv2.getAdapter().getItem(q)).getOrderId() == 2007);
        }
    }

    @Test
    public void confirmingReceiptOfASentMedicineOrder_offersTheEvaluation() throws Exception {
        // The id is given as the String "3002", which takes detail's String branch; this sent
        // order offers a refund on right_text.
        WMHDetailActivity d = open(WMHDetailActivity.class, detail(WMHDetailActivity.class, "orderId", "3002"), "getNewWestMedOrderDetail.do");
        assertEquals("已发货", text(d, R.id.wm_hdetail_status));
        assertEquals("申请退款", text(d, R.id.right_text));
        // Confirming receipt turns the bottom button into the evaluation entry and hides the
        // confirm button, and a reopened detail then shows the order completed.
        click(d.findViewById(R.id.wm_confirm_btn), "confirmGetWestGoods.do");
        assertEquals("去评价", text(d, R.id.wm_hdetail_btn));
        assertEquals(View.GONE, d.findViewById(R.id.wm_confirm_btn).getVisibility());
        WMHDetailActivity again = open(WMHDetailActivity.class, detail(WMHDetailActivity.class, "orderId", "3002"), "getNewWestMedOrderDetail.do");
        assertEquals("已完成", text(again, R.id.wm_hdetail_status));
    }

    @Test
    public void cashOnDeliveryIsChosenFromThePaymentChoices() throws Exception {
        // Prescription 4001 switches to cash on delivery from the payment popup; its status is
        // waited for after the toast, and confirm_btn then shows the awaiting-shipment label.
        PreDetailActivity d = prescriptionOrder(4001);
        d.findViewById(R.id.predetail_btn).performClick();
        click(popup(R.id.ll_cash_on_delivery), "cashOndelivery.do");
        assertEquals("已选择货到付款", ShadowToast.getTextOfLatestToast());
        StandIn.waitFor(() -> "货到付款".equals(text(d, R.id.pre_status)));
        assertEquals("等待发货", text(d, R.id.confirm_btn));
    }

    @Test
    public void aPrescriptionOrderWithTooLowABalanceOpensTheTopUp() throws Exception {
        PreDetailActivity d = prescriptionOrder(4002);
        d.findViewById(R.id.predetail_btn).performClick();
        // Unlike the service order, tapping btnExtra here sends balancePay.do at once with no
        // confirmation dialog, and the top-up screen starts when the balance falls short.
        assertEquals("余额不足，请先充值", click(popup(R.id.btnExtra), "balancePay.do"));
        assertEquals(RechargeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFinishedOrderIsEvaluatedWithStarsAndText() throws Exception {
        // Order 2006 is finished but not yet reviewed; the evaluation screen names the doctor and
        // rejects a submit with no stars.
        OrderDetailActivity d = serviceOrder(2006);
        assertEquals("未评论", text(d, R.id.ordetail_status));
        d.findViewById(R.id.evaluate_btn).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class, i).setup().get();
        assertEquals("王医生", text(e, R.id.evaluate_from));
        e.findViewById(R.id.submit_evaluate).performClick();
        assertEquals("请评星", ShadowToast.getTextOfLatestToast());
        ((RatingBar) e.findViewById(R.id.evaluationStarView)).setRating(4);
        ((EditText) e.findViewById(R.id.evaluate_body)).setText("医生很耐心\uD83D\uDE00");
        // The text holds a supplementary-plane character written as a surrogate pair, which the
        // screen must reject with a toast before the same text without it is accepted.
        e.findViewById(R.id.submit_evaluate).performClick();
        assertEquals("不能输入表情", ShadowToast.getTextOfLatestToast());
        ((EditText) e.findViewById(R.id.evaluate_body)).setText("医生很耐心");
        // With four stars and plain text, submit sends evaluateOrder.do, the screen finishes, and
        // a reopened detail shows the evaluated status.
        assertEquals("评价成功", click(e.findViewById(R.id.submit_evaluate), "evaluateOrder.do"));
        assertTrue(e.isFinishing());
        assertEquals("已评价", text(serviceOrder(2006), R.id.ordetail_status));
    }

    // ---- following an order ----

    @Test
    public void aSentShopOrderIsTrackedByItsParcelNumber() throws Exception {
        // Shop order 5001 has been sent, so the bottom button opens tracking with the parcel
        // number in "expressNo"; the tracking screen fetches orderExpress.do and lists two steps.
        Shangpinxiangqing d = open(Shangpinxiangqing.class, detail(Shangpinxiangqing.class, "corid", 5001), "commodOrderDetail.do");
        assertEquals("查看物流", text(d, R.id.wm_hdetail_btn));
        d.findViewById(R.id.wm_hdetail_btn).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals("SF1001", i.getStringExtra("expressNo"));
        ExpressActivity e = open(ExpressActivity.class, i, "orderExpress.do");
        assertEquals("5001", text(e, R.id.order_id));
        assertEquals("在途", text(e, R.id.order_status));
        ListView steps = e.findViewById(R.id.express_list);
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("快件已到达北京转运中心", text(steps.getAdapter().getView(0, null, steps), R.id.express_body));
    }

    @Test
    public void aHomeVisitOrderShowsItsProgressAndTheDoctorsPhone() throws Exception {
        // Order 2004's chakan view opens OrderStatu, which fetches getOrderDetail.do again; the
        // accepted stage shows as the jiedan view's selected state.
        OrderDetailActivity d = serviceOrder(2004);
        d.findViewById(R.id.chakan).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        OrderStatu s = open(OrderStatu.class, i, "getOrderDetail.do");
        assertEquals("上门服务", text(s, R.id.sver));
        assertEquals("13900000001", text(s, R.id.iphone));
        assertTrue(s.findViewById(R.id.jiedan).isSelected());
    }

    @Test
    public void anAcceptedOnlineConsultationOpensTheChatWithTheDoctor() throws Exception {
        // Opening consultation order 2005 already shows a dialog suggesting the chat, checked
        // before any click; chakan then starts ChatActivity with the doctor's phone as userId and
        // chatType 2.
        OrderDetailActivity d = serviceOrder(2005);
        assertEquals("去聊天", text(d, R.id.chakan));
        assertEquals("你的医生已接单，立刻去咨询吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        d.findViewById(R.id.chakan).performClick();
        Intent chat = shadowOf(d).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13900000001", chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
    }
}
