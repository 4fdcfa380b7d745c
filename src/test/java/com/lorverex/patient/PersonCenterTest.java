/*
 * Robolectric tests that drive the patient app's personal centre and the screens reachable from
 * it: login gating, profile edits, head image upload, settings pages, help articles, log-out,
 * account cancellation and the electronic records with their evaluation. Each test logs in under
 * its own phone number through StandIn, builds activities with setup(), clicks views and then
 * checks toasts, the next started intent, labels, stored preferences and what WebViews load.
 * Network effects are bracketed by StandIn.mark() before the triggering step and
 * StandIn.answered(endpoint, mark) after it, and assertions on the outcome come only after that
 * pair. Started screens are never launched by Robolectric itself, so next reads the started intent
 * and follow turns it into the screen the test goes on with.
 */
package com.lorverex.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.aboutmore.AboutMoreActivity;
import com.lorverex.patient.activity.aboutmore.WebViewActivity;
import com.lorverex.patient.activity.call.CallActivity;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.medicine.MedicineCarActivity;
import com.lorverex.patient.activity.newbanben.WebshelpActivity;
import com.lorverex.patient.activity.order.EvaluateActivity;
import com.lorverex.patient.activity.personCenter.AlterUserNameActivity;
import com.lorverex.patient.activity.personCenter.Changjianwenti;
import com.lorverex.patient.activity.personCenter.EmDetailActivity;
import com.lorverex.patient.activity.personCenter.EmRecordActivity;
import com.lorverex.patient.activity.personCenter.Huodongguize;
import com.lorverex.patient.activity.personCenter.MyHongbao;
import com.lorverex.patient.activity.personCenter.MyWalletActivity;
import com.lorverex.patient.activity.personCenter.OSeaWebActivity;
import com.lorverex.patient.activity.personCenter.PersonCenterActivity;
import com.lorverex.patient.activity.personCenter.Quweiceshi;
import com.lorverex.patient.activity.personCenter.SelectOrderActivity;
import com.lorverex.patient.activity.personCenter.Xieyilianjie;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.activity.NewMyAddressActivity;
import com.lorverex.patient.van.util.SpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorverex.patient.StandIn.next;
import static com.lorverex.patient.StandIn.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the activities on the JVM; the main looper is idled by hand in press, so
 * anything posted by a dialog click only runs when a test asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

    /**
     * Runs once, before any test in the class; every test relies on what StandIn.start() brings
     * up, and nothing here stops it afterwards.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Clearing the queue of started activities after logging in means next and follow in the
     * calling test see only intents started by its own clicks, not leftovers from earlier screens;
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private static PersonCenterActivity center(String phone) throws Exception {
        StandIn.logIn(phone);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
    }

    /**
     * A missing id gives null and a NullPointerException, and a view that is not a TextView gives
     * a ClassCastException, so a wrong id fails here rather than in the assertion.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page a WebView of the app loads, fetched as the WebView would (Robolectric's loads nothing). */
    private static String served(Activity a, int webView) throws Exception {
        // If the WebView never loaded a URL, getLastLoadedUrl is null and new URL throws, so a
        // screen that loads nothing fails here rather than on the contains check;
        // try-with-resources closes the stream even when reading throws.
        try (InputStream in = new URL(shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl()).openStream()) {
            // The whole body is read before decoding, so a multibyte character split across
            // network reads still decodes correctly.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Acts on the most recently shown AlertDialog; with no dialog shown getLatestAlertDialog
     * returns null and the call throws.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the tasks already queued on the main looper, such as work the click listener
        // posted, so its effects exist before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeTitleBarOpensThePersonalCentre_orLoginWhenLoggedOut() throws Exception {
        // Built while logged out, so both title-bar entries below lead to the login screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.head_left).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        follow(main, LoginActivity.class);

        // The right-hand title entry is gated the same way as the left one.
        main.findViewById(R.id.titlebar_right_text).performClick();
        follow(main, LoginActivity.class);

        // Clearing the queue here drops whatever logging in started, so next and follow below see
        // only this test's clicks.
        StandIn.logIn("13700000401");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A received text message from another user is handed to the chat manager before
        // MainActivity is built, so that its setup sees an unread message and shows the marker.
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom("13900000401");
        EMClient.getInstance().chatManager().receive(m);
        // A fresh MainActivity is built because the first one was set up while logged out.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg).getVisibility());
        // Marking the conversation read before the click, so the right-hand title entry starts
        // CallActivity rather than the login screen.
        EMClient.getInstance().chatManager().getConversation("13900000401").markAllMessagesAsRead();
        main.findViewById(R.id.titlebar_right_text).performClick();
        assertEquals(CallActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.head_left).performClick();
        PersonCenterActivity pc = follow(main, PersonCenterActivity.class);
        // The default name is the prefix plus the phone's last four digits, and the shown phone
        // keeps the first three and last four digits with four stars between, so a number ending
        // 0401 gives the prefix plus 0401 and a masked form ending 0401.
        assertEquals("用户0401", text(pc, R.id.userName));
        assertEquals("137****0401", text(pc, R.id.userPhone));
    }

    @Test
    public void theCentresEntriesOpenTheirScreens() throws Exception {
        PersonCenterActivity pc = center("13700000410");
        // Each pair is a view id (boxed as Integer) and the activity class its click must start;
        // the casts below unbox them.
        Object[][] entries = {{R.id.myworder, SelectOrderActivity.class}, {R.id.mywallet, MyWalletActivity.class},
                {R.id.myaddress, NewMyAddressActivity.class}, {R.id.mycar, MedicineCarActivity.class}};
        // Each click is checked against the next started intent, so entries are checked in table
        // order, one started screen per click.
        for (Object[] e : entries) {
            pc.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), next(pc).getComponent().getClassName());
        }
        // Customer service first asks for confirmation; only the positive button starts the
        // ACTION_CALL intent with a tel: URI.
        pc.findViewById(R.id.customerservice).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent call = next(pc);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // The overseas entry opens the shared web screen with its own caption, a visible bottom
        // button and the page the server returns.
        pc.findViewById(R.id.overseasm).performClick();
        OSeaWebActivity overseas = follow(pc, OSeaWebActivity.class);
        assertEquals("海外就医", text(overseas, R.id.txtCaption));
        assertEquals(View.VISIBLE, overseas.findViewById(R.id.bottom_btn).getVisibility());
        assertTrue(served(overseas, R.id.webview_item).contains("<h1>海外就医</h1>"));
        // The bottom button starts a chat, and the userId extra names the account the chat is
        // opened with.
        overseas.findViewById(R.id.btn_online_service_agreement).performClick();
        Intent chat = next(overseas);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("4006165120", chat.getStringExtra("userId"));
    }

    @Test
    public void theRedPacketRulesPageOpensFromTheWallet() throws Exception {
        // Wallet, then its red-packet entry, then the rules link: three hops, each followed by the
        // screen it started.
        PersonCenterActivity pc = center("13700000411");
        pc.findViewById(R.id.mywallet).performClick();
        MyWalletActivity wallet = follow(pc, MyWalletActivity.class);
        wallet.findViewById(R.id.textView3).performClick();
        MyHongbao packets = follow(wallet, MyHongbao.class);
        packets.findViewById(R.id.gz).performClick();
        Huodongguize rules = follow(packets, Huodongguize.class);
        assertEquals("红包规则", text(rules, R.id.txtCaption));
        // Both the loaded URL and the served body are checked, so a correct address with a wrong
        // page fails as well as a wrong address.
        assertEquals("http://rules.example:8080/ylss/admin/extenAgreementp.jsp", shadowOf((WebView) rules.findViewById(R.id.webview_item)).getLastLoadedUrl());
        assertTrue(served(rules, R.id.webview_item).contains("<h1>红包规则</h1>"));
    }

    @Test
    public void renameReturnsTheNewNameToTheLabel_emojiIsRefused() throws Exception {
        // The centre only starts the rename screen; the test builds it from the same intent, since
        // Robolectric launches nothing itself.
        PersonCenterActivity pc = center("13700000402");
        pc.findViewById(R.id.alterUserName).performClick();
        Intent ask = next(pc);
        AlterUserNameActivity alter = Robolectric.buildActivity(AlterUserNameActivity.class, ask).setup().get();
        EditText name = alter.findViewById(R.id.user_name_edit);
        // The escape is a surrogate pair, one code point outside the Basic Multilingual Plane; the
        // screen refuses it with a toast and stays open.
        name.setText("张三\uD83D\uDE00");
        alter.findViewById(R.id.ok).performClick();
        assertEquals("不能输入表情", ShadowToast.getTextOfLatestToast());
        assertFalse(alter.isFinishing());

        name.setText("张三");
        // The mark comes before the click, because the click is what sends updateUserInfo.do.
        long mark = StandIn.mark();
        alter.findViewById(R.id.ok).performClick();
        StandIn.answered("updateUserInfo.do", mark);
        assertTrue(alter.isFinishing());
        // receiveResult hands the rename screen's result code and intent to the centre's
        // onActivityResult for the original request intent; without it the label would keep the
        // old name.
        shadowOf(pc).receiveResult(ask, shadowOf(alter).getResultCode(), shadowOf(alter).getResultIntent());
        assertEquals("张三", text(pc, R.id.userName));
        // The name is also kept in preferences, not only on the label.
        assertEquals("张三", GetPreference.getUserName(pc));
    }

    @Test
    public void changeSexUpdatesTheLabelAndIsKept() throws Exception {
        PersonCenterActivity pc = center("13700000403");
        // The sex picker is a dialog; its negative button selects the value checked below, and
        // that choice is sent as updateUserInfo.do.
        pc.findViewById(R.id.alterUserSex).performClick();
        long mark = StandIn.mark();
        press(DialogInterface.BUTTON_NEGATIVE);
        StandIn.answered("updateUserInfo.do", mark);
        assertEquals("女士", text(pc, R.id.tv_usersex));
        // A newly built centre reads the value back, proving it was stored, and the name shows the
        // change left it untouched.
        pc = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        assertEquals("女士", text(pc, R.id.tv_usersex));
        assertEquals("用户0403", text(pc, R.id.userName));
    }

    @Test
    public void aPickedAndCroppedImageIsUploadedAsTheHeadImage() throws Exception {
        PersonCenterActivity pc = center("13700000404");
        // The head icon dialog's negative button chooses picking from the gallery, which starts
        // ACTION_PICK.
        pc.findViewById(R.id.headIcon).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent pick = next(pc);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a content URI from the picker makes the centre start the crop intent next.
        shadowOf(pc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = next(pc);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        long mark = StandIn.mark();
        // The crop result carries a 30 by 30 bitmap in the data extra, and receiving it triggers
        // the updateHeadIcon.do upload.
        shadowOf(pc).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        StandIn.answered("updateHeadIcon.do", mark);
        String url = GetPreference.getPreference(pc, "headIconPath");
        assertTrue(url, url.startsWith("http://img.clinic-service.example:8080/img/files/"));
        // The file name is the URL after its last slash, so a URL ending in /files/abc.jpg must
        // exist as files/abc.jpg under StandIn.WORK.
        assertTrue(new File(StandIn.WORK, "files/" + url.substring(url.lastIndexOf('/') + 1)).isFile());
    }

    /**
     * Opens the personal centre for the phone and follows its "more" entry to the settings screen.
     */
    private static AboutMoreActivity settings(String phone) throws Exception {
        PersonCenterActivity pc = center(phone);
        pc.findViewById(R.id.more).performClick();
        return follow(pc, AboutMoreActivity.class);
    }

    @Test
    public void settingsShowTheVersionAndOpenThePrivacyServiceAndAboutPages() throws Exception {
        AboutMoreActivity more = settings("13700000405");
        // Only the prefix is checked; the rest of the label is the app's version.
        assertTrue(text(more, R.id.versionname).startsWith("版本号："));
        more.findViewById(R.id.yinsi_ll).performClick();
        // follow is only called once the shadow has a started activity queued, so the privacy
        // entry's screen is waited for before it is followed.
        StandIn.waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
        WebViewActivity page = follow(more, WebViewActivity.class);
        assertEquals("隐私政策", text(page, R.id.tv_web));
        assertEquals("https://clinic.example/page/policy.html", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        // The service agreement and about pages reuse OSeaWebActivity and differ only in caption
        // and the page loaded.
        more.findViewById(R.id.service_ll).performClick();
        OSeaWebActivity service = follow(more, OSeaWebActivity.class);
        assertEquals("服务协议", text(service, R.id.txtCaption));
        assertEquals("http://pages.health-portal.example/fltk/index.html", shadowOf((WebView) service.findViewById(R.id.webview_item)).getLastLoadedUrl());
        assertTrue(served(service, R.id.webview_item).contains("<h1>服务协议</h1>"));
        more.findViewById(R.id.about_us_ll).performClick();
        OSeaWebActivity about = follow(more, OSeaWebActivity.class);
        assertEquals("关于我们", text(about, R.id.txtCaption));
        assertTrue(served(about, R.id.webview_item).contains("<h1>关于我们</h1>"));
    }

    @Test
    public void theExpertAndTheGeneralServiceAgreementsAreServed() throws Exception {
        // leixing 1 as HServiceActivity starts it for expert doctors, 2 for all others
        Xieyilianjie expert = Robolectric.buildActivity(Xieyilianjie.class, new Intent().putExtra("leixing", 1)).setup().get();
        // Both agreements use the same activity and differ only in the leixing extra, so the
        // served body is what tells them apart.
        assertTrue(served(expert, R.id.webview_item).contains("<h1>专家服务协议</h1>"));
        Xieyilianjie general = Robolectric.buildActivity(Xieyilianjie.class, new Intent().putExtra("leixing", 2)).setup().get();
        assertTrue(served(general, R.id.webview_item).contains("<h1>通用服务协议</h1>"));
    }

    @Test
    public void helpArticlesAreListed_aKeywordNarrowsThem_anArticleOpens() throws Exception {
        // The mark is taken before the build because setup itself sends getClientHelps.do.
        long mark = StandIn.mark();
        Changjianwenti c = Robolectric.buildActivity(Changjianwenti.class).setup().get();
        StandIn.answered("getClientHelps.do", mark);
        // getRefreshableView returns the wrapped ListView, whose adapter includes the loading
        // header and footer that titles skips.
        ListView list = ((PullToRefreshListView) c.findViewById(R.id.pullrecyclerss)).getRefreshableView();
        assertEquals(Arrays.asList("如何预约挂号", "如何添加就诊人", "订单如何退款"), titles(list));
        ((EditText) c.findViewById(R.id.ed_ss)).setText("退款");
        // The search click sends getClientHelps.do again, now with the keyword, and the same list
        // shows only the matching article.
        mark = StandIn.mark();
        c.findViewById(R.id.ss).performClick();
        StandIn.answered("getClientHelps.do", mark);
        assertEquals(Arrays.asList("订单如何退款"), titles(list));

        // Position 0 is the loading header, so position 1 is the first article row, here the only
        // one left after the search.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent i = next(c);
        assertEquals(WebshelpActivity.class.getName(), i.getComponent().getClassName());
        mark = StandIn.mark();
        // Building the article screen sends getHelpById.do, and the article arrives as HTML given
        // to loadDataWithBaseURL rather than a URL, so its data is checked.
        WebshelpActivity w = Robolectric.buildActivity(WebshelpActivity.class, i).setup().get();
        StandIn.answered("getHelpById.do", mark);
        assertTrue(shadowOf((WebView) w.findViewById(R.id.webview_item)).getLastLoadDataWithBaseURL().data.contains("<h3>订单如何退款</h3>"));
    }

    /** The titles of the help list's rows (between its loading header and footer). */
    private static List<String> titles(ListView list) {
        // Positions 1 to count minus 2 are the article rows; with a count of 5 the loop reads rows
        // 1, 2 and 3, and a count of 2 or less gives an empty list.
        List<String> r = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            // getView with a null convertView inflates a fresh row for each position, so reading
            // titles does not reuse or change the list's own views.
            r.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.help_title_tv)).getText().toString());
        }
        return r;
    }

    @Test
    public void shareShowsTheServersLinkInTheSharePanel() throws Exception {
        AboutMoreActivity more = settings("13700000406");
        long mark = StandIn.mark();
        ArrayList<View> share = new ArrayList<>();
        // The share entry is found by its text; FIND_VIEWS_WITH_TEXT matches views whose text
        // contains the given words, and an empty result makes get(0) throw.
        more.getWindow().getDecorView().findViewsWithText(share, "分享", View.FIND_VIEWS_WITH_TEXT);
        share.get(0).performClick();
        StandIn.answered("shareUrl.do", mark);
        // The share panel is shown only after shareUrl.do is answered, and its message ends with
        // the link the server sent.
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
        assertTrue(shadowOf(panel).getMessage().toString().endsWith("https://clinic.example/page/share.html"));
    }

    @Test
    public void logOutFromSettingsSignsOutAndClearsTheSession() throws Exception {
        AboutMoreActivity more = settings("13700000407");
        // Log-out asks for confirmation; the positive button sends logout.do.
        more.findViewById(R.id.outlogin).performClick();
        long mark = StandIn.mark();
        press(DialogInterface.BUTTON_POSITIVE);
        StandIn.answered("logout.do", mark);
        // After the answer the login flag is off, the session key is empty, the chat user is gone,
        // the settings screen finishes and the login screen starts.
        assertFalse(GetPreference.getAlreadyLogin(more));
        assertEquals("", SpUtil.getString(more, "sessionKey", ""));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(more.isFinishing());
        follow(more, LoginActivity.class);
    }

    @Test
    public void logOutFromThePersonalCentreSignsOut() throws Exception {
        PersonCenterActivity pc = center("13700000408");
        // The session key is kept before logging out so it can be put back later.
        String key = SpUtil.getString(pc, "sessionKey", "");
        pc.findViewById(R.id.logout).performClick();
        long mark = StandIn.mark();
        press(DialogInterface.BUTTON_POSITIVE);
        // These two checks come before answered, so from the centre the login flag is cleared and
        // the screen finishes when the button is pressed, without waiting for the server.
        assertFalse(GetPreference.getAlreadyLogin(pc));
        assertTrue(pc.isFinishing());
        StandIn.answered("logout.do", mark);
        assertNull(EMClient.getInstance().getCurrentUser());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // none on the closing screen
        // the old session is no longer accepted
        SpUtil.putString(pc, "sessionKey", key);
        // Each records screen below sends the restored old key; the server refuses it, and each
        // screen shows the login toast and starts the login screen.
        mark = StandIn.mark();
        EmRecordActivity records = Robolectric.buildActivity(EmRecordActivity.class).setup().get();
        StandIn.answered("getElectronicOrder.do", mark);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        follow(records, LoginActivity.class);
        mark = StandIn.mark();
        EmDetailActivity detail = Robolectric.buildActivity(EmDetailActivity.class, new Intent().putExtra("orderId", "9401")).setup().get();
        StandIn.answered("getOrderDetail.do", mark);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        follow(detail, LoginActivity.class);
    }

    @Test
    public void logOutWhileTheServerIsUnreachable_stillSignsOutOfTheChat() throws Exception {
        // answeredWhileDown runs the confirming press while the server cannot be reached, and
        // signing out of the app and the chat must still happen.
        PersonCenterActivity pc = center("13700000413");
        pc.findViewById(R.id.logout).performClick();
        StandIn.answeredWhileDown("logout.do", () -> press(DialogInterface.BUTTON_POSITIVE));
        assertFalse(GetPreference.getAlreadyLogin(pc));
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void cancelTheAccountRemovesItAndGoesToLogin() throws Exception {
        AboutMoreActivity more = settings("13700000409");
        // Cancelling the account asks for confirmation; the positive button sends
        // cancelRegister.do and leads to the login screen.
        more.findViewById(R.id.cancle_register).performClick();
        long mark = StandIn.mark();
        press(DialogInterface.BUTTON_POSITIVE);
        StandIn.answered("cancelRegister.do", mark);
        assertFalse(GetPreference.getAlreadyLogin(more));
        assertTrue(more.isFinishing());
        follow(more, LoginActivity.class);
        // logging in again makes a new account with the default name
        PersonCenterActivity pc = center("13700000409");
        assertEquals("用户0409", text(pc, R.id.userName));
    }

    @Test
    public void recordsListOpensTheDetailAndItsEvaluation() throws Exception {
        // This phone's account has records on the server: two rows, the first one for order 9401.
        PersonCenterActivity pc = center("13800000000");
        pc.findViewById(R.id.my_electronicorder).performClick();
        long mark = StandIn.mark();
        EmRecordActivity records = follow(pc, EmRecordActivity.class);
        StandIn.answered("getElectronicOrder.do", mark);
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.listView_record)).getRefreshableView();
        // Data rows are the adapter's count minus header and footer views, so a count of 4 with
        // one header and one footer gives 2.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(View.GONE, records.findViewById(R.id.kong).getVisibility());
        // The first data row sits at the header count, not at 0.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("9401", ((TextView) row.findViewById(R.id.order_id)).getText().toString());
        assertEquals("王医生", ((TextView) row.findViewById(R.id.service_name)).getText().toString());

        // The row's order area, not the row itself, starts the detail screen, which sends
        // getOrderDetail.do when built.
        row.findViewById(R.id.order_ll).performClick();
        mark = StandIn.mark();
        EmDetailActivity detail = follow(records, EmDetailActivity.class);
        StandIn.answered("getOrderDetail.do", mark);
        assertEquals("上呼吸道感染", text(detail, R.id.checkResultView));
        assertEquals("多饮水，按时服药", text(detail, R.id.prescriptionView));
        assertEquals("第一医院", text(detail, R.id.em_detail_hospital));
        detail.findViewById(R.id.btn_pingjia).performClick();
        // The evaluation intent carries the order id as an int (the string 9401 becomes 9401), tag
        // 1, and the doctor's name as from.
        Intent evaluate = next(detail);
        assertEquals(EvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals(9401, evaluate.getIntExtra("id", 0));
        assertEquals(1, evaluate.getIntExtra("tag", 0));
        assertEquals("王医生", evaluate.getStringExtra("from"));

        // the evaluation reaches the record, which then reads as evaluated
        EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class, evaluate).setup().get();
        ((RatingBar) e.findViewById(R.id.evaluationStarView)).setRating(5);
        ((EditText) e.findViewById(R.id.evaluate_body)).setText("医生很细心");
        // Submitting the five-star rating and text sends evaluateOrder.do; success is shown as a
        // toast.
        mark = StandIn.mark();
        e.findViewById(R.id.submit_evaluate).performClick();
        StandIn.answered("evaluateOrder.do", mark);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        mark = StandIn.mark();
        // A new detail screen reads the order again, so the shown evaluation and the hidden button
        // come from the server.
        detail = Robolectric.buildActivity(EmDetailActivity.class, new Intent().putExtra("orderId", "9401")).setup().get();
        StandIn.answered("getOrderDetail.do", mark);
        assertEquals("医生很细心", text(detail, R.id.user_evaluate));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pingjia).getVisibility());
    }

    @Test
    public void anAccountWithoutRecordsShowsTheEmptyImage() throws Exception {
        PersonCenterActivity pc = center("13700000412");
        pc.findViewById(R.id.my_electronicorder).performClick();
        long mark = StandIn.mark();
        EmRecordActivity records = follow(pc, EmRecordActivity.class);
        StandIn.answered("getElectronicOrder.do", mark);
        // With no records the empty image is shown instead of rows.
        assertEquals(View.VISIBLE, records.findViewById(R.id.kong).getVisibility());
    }

    @Test
    public void anEvaluatedRecordOffersNoEvaluationAndHidesAnEmptyPrescription() throws Exception {
        // Only the detail screen is needed, so the test logs in without building the centre; order
        // 9402 is already evaluated and has no prescription.
        StandIn.logIn("13800000000");
        long mark = StandIn.mark();
        EmDetailActivity detail = Robolectric.buildActivity(EmDetailActivity.class,
                new Intent().putExtra("orderId", "9402")).setup().get();
        StandIn.answered("getOrderDetail.do", mark);
        assertEquals("医生很耐心", text(detail, R.id.user_evaluate));
        // An empty prescription leaves its label as an empty string.
        assertEquals("", text(detail, R.id.prescriptionView));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pingjia).getVisibility());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theColourTest_answersTapsOnTheNumbers_andSaysTheResult() throws Exception {
        // registered; no screen of this version starts it
        Quweiceshi q = Robolectric.buildActivity(Quweiceshi.class).setup().get();
        // The three views show the choices of the current round, and the round's answer is found
        // by text among them.
        int[] numbers = {R.id.zi1, R.id.zi2, R.id.zi3};
        // One round per string, in order; break stops after the first matching view so each round
        // taps once, and a round with no match taps nothing.
        for (String right : new String[]{"12", "8", "29", "5", "3", "15"}) {
            for (int id : numbers) {
                TextView n = q.findViewById(id);
                if (n.getText().toString().equals(right)) {
                    StandIn.touch(n); // a finger's tap on the number, where it is drawn
                    break;
                }
            }
        }
        // After all six rounds the result appears as the message of the latest alert dialog.
        assertEquals("您色觉很正常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
