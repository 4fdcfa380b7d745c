/*
 * Drives LoginActivity under Robolectric against StandIn, covering the SMS code request and login,
 * the stored session and home screen, refused codes, local input checks and the dropdown of
 * remembered numbers. Clicks that reach the server take a StandIn mark first and wait on answered
 * for the request path before the toast is read. Checks made without a request read the toast
 * straight after the click. StandIn is started once for the class, while each test builds its own
 * LoginActivity.
 */
package com.lorverex.patient;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.aboutmore.WebViewActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.login.database.DBHelper;
import com.lorverex.patient.util.GetPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String click(LoginActivity a, int id) {
        a.findViewById(id).performClick();
        // The latest toast is returned, which for checks made without a request is the one this
        // click showed.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the phone and requests its SMS code. */
    private static void askCode(LoginActivity a, String phone) throws Exception {
        type(a, R.id.phoneNo, phone);
        // The mark comes before the click so that answered waits for the code request this click
        // makes.
        long mark = StandIn.mark();
        click(a, R.id.validate);
        StandIn.answered("getClientCode.do", mark);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInWithTheSmsCode_storesTheSessionAndGoesHome() throws Exception {
        // The mark is taken before the activity is built because setup itself requests
        // getPrivateUrl.do. That reply is awaited before the agreement link is tapped.
        long mark = StandIn.mark();
        LoginActivity a = open();
        StandIn.answered("getPrivateUrl.do", mark);
        click(a, R.id.useragreement);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("服务协议", ((TextView) page.findViewById(R.id.tv_web)).getText().toString());
        assertEquals("https://clinic.example/page/agreement.html", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());

        askCode(a, "13800000000");
        // smsCode supplies the code that StandIn issued for this phone.
        type(a, R.id.password, StandIn.smsCode("13800000000"));
        mark = StandIn.mark();
        click(a, R.id.login);
        StandIn.answered("clientlogin.do", mark);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(GetPreference.getAlreadyLogin(a));
        // Login stores the logged-in flag and client id in preferences and signs the phone number
        // into the chat client.
        assertEquals("10001", GetPreference.getClientID(a));
        assertEquals("13800000000", EMClient.getInstance().getCurrentUser());
        assertTrue(a.isFinishing());

        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // MainActivity requests getSelfWork.do during setup, so the mark must be taken before
        // building it.
        mark = StandIn.mark();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        StandIn.answered("getSelfWork.do", mark);
        assertTrue("session accepted", main.getSharedPreferences("mySharedPreferences", 0).contains("gouwucheshu"));
        // signed in elsewhere: signed out here and sent to log in again
        EMClient.getInstance().disconnect(206);
        // The sign-out is awaited rather than checked at once, then LoginActivity is expected as
        // the next started screen.
        StandIn.waitFor(() -> !GetPreference.getAlreadyLogin(main));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        LoginActivity a = open();
        askCode(a, "13900000001");
        type(a, R.id.password, "000000");
        long mark = StandIn.mark();
        click(a, R.id.login);
        StandIn.answered("clientlogin.do", mark);
        // A wrong code is refused and nothing is stored, so the activity stays open.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(GetPreference.getAlreadyLogin(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void inputChecksShowTheirMessages() {
        LoginActivity a = open();
        // With no remembered numbers, the dropdown shows a toast instead of a list.
        assertEquals("无记录", click(a, R.id.dropdown_button));
        assertEquals("请输入手机号", click(a, R.id.validate));
        assertEquals("请输入手机号", click(a, R.id.login));
        type(a, R.id.phoneNo, "1380000");
        // A seven-digit number fails both checks, and validate and login word their messages
        // differently.
        assertEquals("请输入正确的手机号", click(a, R.id.validate));
        assertEquals("手机号不正确", click(a, R.id.login));
        type(a, R.id.phoneNo, "13800000000");
        assertEquals("请输入验证码", click(a, R.id.login));
    }

    @Test
    public void usedNumbersAreOfferedInTheDropDown() {
        // Two numbers are stored before the activity is built, and the later one is put in the
        // phone field.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertOrUpdate("13800000001", "", 0);
        db.insertOrUpdate("13800000002", "", 0);
        LoginActivity a = open();
        EditText phone = a.findViewById(R.id.phoneNo);
        assertEquals("13800000002", phone.getText().toString());

        a.findViewById(R.id.dropdown_button).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Clicking row 0's text fills the field with the first stored number.
        row(list, 0, R.id.textview).performClick();
        assertEquals("13800000001", phone.getText().toString());
        // The delete control on row 0 removes that number from the database, leaving only the
        // other.
        row(list, 0, R.id.delete).performClick();
        assertArrayEquals(new String[]{"13800000002"}, db.queryAllUserName());
    }

    private static View row(ListView list, int position, int id) {
        // The view is built fresh from the popup's adapter with no convertView. Its children's
        // listeners still act on the shown field and the database.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }
}
