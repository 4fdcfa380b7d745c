/*
 * Robolectric tests for the patient app's chat, each driving real screens against the StandIn
 * server, which is started once for the class. Each test first logs in as ME. The tests cover
 * sending a message, receiving one while the app runs, the conversation list, the server's check
 * on whether a chat may open, a quick leave-and-return race, and the message centre. When a
 * screen's result depends on a server reply, the helpers take a StandIn mark before the action and
 * then wait on the named request, so the assertions only read views once that reply has come.
 * part() finds the chat fragment's views by child position, so these tests depend on the order of
 * that layout.
 */
package com.lorverex.patient;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.chat.ConversationActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.personCenter.XitonginfoActiviry;
import com.lorverex.patient.van.activity.NewInfoActivity;
import com.lorverex.patient.van.util.SpUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /** The patient of the seeded chatAllow records and the doctors there: open, waiting, ended. */
    static final String ME = "13700000008", OPEN = "13900000101", WAITING = "13900000102", ENDED = "13900000103";

    /**
     * One server for the whole class; every test and helper below talks to it through StandIn.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void logIn() throws Exception {
        // Runs before every test, so tests that log the chat client out still start the next test
        // signed in as ME.
        StandIn.logIn(ME);
    }

    private static Intent next(Activity a) {
        // Robolectric hands out each started intent once, so a second call returns the next
        // started intent or null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the chat with the extras the order and detail screens put, once the server has answered. */
    private static ChatActivity chat(Intent intent) throws Exception {
        // The mark is taken before the activity is built, so the wait below concerns the check
        // this screen sends in setup and not an earlier one.
        long mark = StandIn.mark();
        ChatActivity a = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        StandIn.answered("checkAllowChat.do", mark);
        return a;
    }

    private static Intent chatWith(String peer) {
        // Extras as a plain chat: type 0, end 0, did 0; a test later overrides end with 65.
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatType", 0).putExtra("userId", peer).putExtra("end", 0).putExtra("did", 0);
    }

    /** The chat fragment's views: the message list, the input and the send button. */
    private static View part(ChatActivity a, int i) {
        // The container fragment's root has the message list as its first child and a row holding
        // the input and the send button as its second.
        ViewGroup root = (ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Index 0 gives the list, 1 the row's first child (the input) and 2 its second (the send
        // button).
        return i == 0 ? root.getChildAt(0) : ((ViewGroup) root.getChildAt(1)).getChildAt(i - 1);
    }

    private static List<String> rows(ListView list) {
        List<String> r = new ArrayList<>();
        // Each row is compared as String.valueOf of the adapter item, e.g. "13700000008: text" for
        // a sent message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) r.add(String.valueOf(list.getAdapter().getItem(i)));
        return r;
    }

    private static void receive(String from, String text) throws Exception {
        // The message is built as received and handed to the chat manager directly, as if the chat
        // server had delivered it.
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom(from);
        m.addBody(new EMTextMessageBody(text));
        EMClient.getInstance().chatManager().receive(m);
        // With a condition that is already true, this only passes once through StandIn.waitFor and
        // waits on no state.
        StandIn.waitFor(() -> true);
    }

    /** A message from this doctor arrives on the home screen; its unread badge opens the message centre. */
    private static NewInfoActivity messageCentre(String doctor, String text) throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The badge is looked up before the message arrives and checked after it.
        View badge = home.get().findViewById(R.id.unread_msg);
        receive(doctor, text);
        // Pausing and resuming runs the home screen's lifecycle again once the message is in, and
        // the badge is asserted after that.
        home.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        return Robolectric.buildActivity(NewInfoActivity.class, next(home.get())).setup().get();
    }

    private static ListView conversations(ConversationActivity list) {
        // The fragment's root view is the conversation ListView itself.
        return (ListView) list.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    @Test
    public void sendAMessageAndSeeItListed() throws Exception {
        ChatActivity a = chat(chatWith(OPEN));
        ((EditText) part(a, 1)).setText("医生您好，最近总是头痛");
        part(a, 2).performClick();
        List<String> shown = rows((ListView) part(a, 0));
        // The newest row is last, and it is prefixed with the sender, here ME.
        assertEquals(ME + ": 医生您好，最近总是头痛", shown.get(shown.size() - 1));
        // After a send, the peer's number is stored in SpUtil with the value "doctor"; the refused
        // chat in a later test leaves it empty.
        assertEquals("doctor", SpUtil.getString(a, OPEN, ""));

        ConversationActivity list = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        // A conversation row is the peer, a newline, then the last message's text.
        assertTrue(rows(conversations(list)).contains(OPEN + "\n医生您好，最近总是头痛"));
    }

    @Test
    public void aMessageReceivedWhileTheAppRunsIsCountedNotifiedAndOpensTheChat() throws Exception {
        // A doctor with no seeded chat record, so only the received messages make up this
        // conversation.
        String doctor = "13900000104";
        NewInfoActivity centre = messageCentre(doctor, "请问哪里不舒服？");
        TextView unread = centre.findViewById(R.id.text11);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());
        centre.findViewById(R.id.line_liaotiao).performClick();
        ConversationActivity list = Robolectric.buildActivity(ConversationActivity.class, next(centre)).setup().get();
        // An unread count appears in brackets after the peer: one message gives " (1)".
        assertTrue(rows(conversations(list)).contains(doctor + " (1)\n请问哪里不舒服？"));

        receive(doctor, "[微笑]请上传化验单");
        // The second message raises the count to 2, and the open list shows it without being
        // rebuilt.
        assertTrue(rows(conversations(list)).contains(doctor + " (2)\n[微笑]请上传化验单"));
        // The notification is looked up under the id doctor.hashCode().
        Notification n = shadowOf((NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(doctor.hashCode());
        // The list keeps the message text as received, while the notification text shows its
        // leading emoji code as a placeholder, prefixed with the sender.
        assertEquals(doctor + ": [表情]请上传化验单", shadowOf(n).getContentText().toString());
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tapped.getComponent().getClassName());
        ChatActivity a = chat(tapped);
        // Both received messages are shown, and opening the chat sets the unread count to 0.
        assertEquals(2, ((ListView) part(a, 0)).getAdapter().getCount());
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(doctor).getUnreadMsgCount());
    }

    @Test
    public void theConversationListOpensAChat_withoutAChatLoginItSendsToLogIn() throws Exception {
        // The message makes sure a WAITING conversation exists before the list is built.
        receive(WAITING, "已收到您的订单");
        ConversationActivity list = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        ListView l = conversations(list);
        List<String> rows = rows(l);
        int row = 0;
        while (!rows.get(row).startsWith(WAITING)) row++;
        assertTrue(rows.get(row).endsWith("\n已收到您的订单"));
        shadowOf(l).performItemClick(row);
        Intent open = next(list);
        assertEquals(WAITING, open.getStringExtra("userId"));
        ChatActivity a = chat(open);
        // Only the one received message is listed for this peer.
        assertEquals(1, ((ListView) part(a, 0)).getAdapter().getCount());

        // With no chat login, the conversation list starts LoginActivity and finishes itself.
        EMClient.getInstance().logout(false);
        ActivityController<ConversationActivity> out = Robolectric.buildActivity(ConversationActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), next(out.get()).getComponent().getClassName());
        assertTrue(out.get().isFinishing());
        // Takes the finishing screen through the rest of its lifecycle.
        out.pause().stop().destroy();
    }

    @Test
    public void theServerDecidesWhetherTheChatIsOpen() throws Exception {
        // no consultation with this doctor: the server's refusal is shown
        String stranger = "13900000199";
        ChatActivity a = chat(chatWith(stranger));
        // The refusal is the server's text, shown as a toast.
        assertEquals("请先购买咨询服务", ShadowToast.getTextOfLatestToast());
        // Unlike an allowed chat, a refused one stores nothing under the peer's number.
        assertEquals("", SpUtil.getString(a, stranger, ""));
        // waiting for the doctor, or ended: nothing can be sent
        for (String[] c : new String[][]{{WAITING, "等待医生接单"}, {ENDED, "咨询已结束"}}) {
            a = chat(chatWith(c[0]));
            EditText input = (EditText) part(a, 1);
            assertFalse(input.isEnabled());
            assertFalse(part(a, 2).isEnabled());
            assertEquals(c[1], input.getHint().toString());
        }
        // end 65 (a friend, the service line) opens at once without asking
        a = Robolectric.buildActivity(ChatActivity.class, chatWith("4006165120").putExtra("end", 65)).setup().get();
        assertTrue(part(a, 1).isEnabled());
    }

    /** Back on the chat and away again before the server answers the check made on return: no crash, the chat shows next time. */
    @Test
    public void leftAgainBeforeTheServerAnswers_theChatShowsOnReturn() throws Exception {
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, chatWith(OPEN));
        long mark = StandIn.mark();
        ChatActivity a = c.setup().get();
        // The first open is let through in full, so the chat is set up before the race below.
        StandIn.answered("checkAllowChat.do", mark);
        c.pause().stop();
        // the lifecycle steps one after the other, with no reply let in between
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        mark = StandIn.mark();
        in.callActivityOnRestart(a);
        in.callActivityOnStart(a);
        in.callActivityOnResume(a);
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        // The reply to the check sent on this return arrives only once the activity has stopped
        // again.
        StandIn.answered("checkAllowChat.do", mark);
        mark = StandIn.mark();
        in.callActivityOnRestart(a);
        in.callActivityOnStart(a);
        in.callActivityOnResume(a);
        // The check sent on this second return is answered while the chat is resumed, and the
        // input must be enabled.
        StandIn.answered("checkAllowChat.do", mark);
        assertTrue(part(a, 1).isEnabled());
    }

    @Test
    public void theMessageCentreListsSystemNotices_andLogsInToChatAgainWhenDisconnected() throws Exception {
        NewInfoActivity centre = messageCentre("13900000105", "复诊提醒");
        // line_xt leads to the system notices screen.
        centre.findViewById(R.id.line_xt).performClick();
        long mark = StandIn.mark();
        XitonginfoActiviry notices = Robolectric.buildActivity(XitonginfoActiviry.class, next(centre)).setup().get();
        StandIn.answered("getPlatNotice.do", mark);
        ListView l = notices.findViewById(R.id.xitong_list);
        assertEquals(2, l.getAdapter().getCount());
        // Each notice is a Map with "title" and "content"; the title joins the heading and the
        // date with two spaces and is followed by a space.
        Map<?, ?> first = (Map<?, ?>) l.getAdapter().getItem(0);
        assertTrue(String.valueOf(first.get("title")).startsWith("服务升级  2026-01-01 "));
        assertEquals("在线咨询已支持夜间接诊。", first.get("content"));

        EMClient.getInstance().logout(false);
        // With the chat client logged out, tapping the chat entry logs it back in as the current
        // user and opens the conversation list.
        centre.findViewById(R.id.line_liaotiao).performClick();
        StandIn.waitFor(() -> true);
        assertTrue(EMClient.getInstance().isConnected());
        assertEquals(ME, EMClient.getInstance().getCurrentUser());
        assertEquals(ConversationActivity.class.getName(), next(centre).getComponent().getClassName());
    }
}
