/*
 * Drives the broker screens end to end under Robolectric, with StandIn started once for the class:
 * the home menu, the broker list and its search, the broker detail with its two tabs, the rating
 * form, and the phone and chat buttons. Helpers open screens the way a user does (brokers, then
 * detail) and read rows by asking each adapter for a fresh view per position. Where a tap should
 * cause a request, StandIn.mark() is read before the tap and passed with the request's path to
 * StandIn.answered before anything is asserted. Tests that rate or order log in with their own
 * number first, and the rating tests reopen the detail afterwards to check the result.
 */
package com.lorverex.patient;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.chat.ConversationActivity;
import com.lorverex.patient.activity.newbanben.Jingjiren;
import com.lorverex.patient.activity.newbanben.JingjirenPingjia;
import com.lorverex.patient.activity.newbanben.Jingjirenlist;
import com.lorverex.patient.van.util.SpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorverex.patient.StandIn.next;
import static com.lorverex.patient.StandIn.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrokersTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private static String text(View v, int id) {
        // Throws ClassCastException if the id is found on a view that is not a TextView, and
        // NullPointerException if the id is not under v.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The home entry 医疗经纪人, once its list has arrived. */
    private static Jingjirenlist brokers() throws Exception {
        // setup() takes the activity through create, start and resume, so the menu entries exist
        // by the next line.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridLayout entries = main.findViewById(R.id.menu_entries);
        // Every child of the grid is cast to TextView, so a non-text entry would fail here; the
        // click on the matching entry is what gives follow a started activity to pick up.
        for (int i = 0; i < entries.getChildCount(); i++)
            if (((TextView) entries.getChildAt(i)).getText().toString().equals("医疗经纪人")) entries.getChildAt(i).performClick();
        Jingjirenlist list = follow(main, Jingjirenlist.class);
        // Waiting on a non-empty row list instead of a fixed time works because rows returns an
        // empty list while the adapter is still null.
        StandIn.waitFor(() -> !rows(list).isEmpty());
        return list;
    }

    private static List<View> rows(Jingjirenlist a) {
        // PullToRefreshListView wraps the real ListView, whose adapter holds the broker rows.
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.med_list_jingjiren)).getRefreshableView();
        ListAdapter ad = lv.getAdapter();
        // Unwrapping the header adapter keeps index 0 on the first broker rather than on the
        // pull-to-refresh header, so indexOf on names lines up with rows.
        if (ad instanceof HeaderViewListAdapter) ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
        List<View> r = new ArrayList<>();
        // A null convertView makes the adapter build and bind a new view for each position, so
        // every row is read, not only those laid out.
        for (int i = 0; ad != null && i < ad.getCount(); i++) r.add(ad.getView(i, null, lv));
        return r;
    }

    private static List<String> names(Jingjirenlist a) {
        List<String> r = new ArrayList<>();
        for (View v : rows(a)) r.add(text(v, R.id.hospital_name));
        return r;
    }

    private static void search(Jingjirenlist a, String name) throws Exception {
        ((EditText) a.findViewById(R.id.ed_ss)).setText(name);
        long mark = StandIn.mark();
        a.findViewById(R.id.ss).performClick();
        // An empty name only shows a toast, so no request is waited for; the test then checks the
        // list still has all three rows.
        if (!name.isEmpty()) StandIn.answered("listBrokerUser.do", mark);
    }

    /** Home, the broker list, a tap on the broker's row: the detail with its two tabs loaded. */
    private static Jingjiren detail(String name) throws Exception {
        Jingjirenlist list = brokers();
        // indexOf gives -1 for a name not listed, and get(-1) then throws, so the name must be one
        // the list shows.
        rows(list).get(names(list).indexOf(name)).findViewById(R.id.medicine_rl).performClick();
        Jingjiren d = follow(list, Jingjiren.class);
        // Both tabs must be attached, and the rating tab's total must be filled, before the detail
        // tab or the counts are read.
        StandIn.waitFor(() -> d.getSupportFragmentManager().getFragments().size() == 2
                && !text(tab(d, 1), R.id.tv_all).isEmpty());
        return d;
    }

    private static View tab(Jingjiren d, int i) {
        // Index 0 is the detail tab and index 1 the rating tab, in the order the fragment manager
        // holds them.
        return d.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /** The detail tab: its header (name, introduction) and the latest ratings below it. */
    private static ListView detailList(Jingjiren d) {
        return tab(d, 0).findViewById(R.id.listview);
    }

    private static List<String> latest(Jingjiren d) {
        ListView lv = detailList(d);
        List<String> r = new ArrayList<>();
        // Starting at 1 skips the header at position 0, which holds the name and introduction.
        for (int i = 1; i < lv.getAdapter().getCount(); i++) r.add(row(lv.getAdapter().getView(i, null, lv)));
        return r;
    }

    /** The rating tab's list (counts and labels above it). */
    private static List<String> ratings(Jingjiren d) {
        // The pull-to-refresh view's first child is the swipe layout, and the RecyclerView is that
        // layout's last child.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) tab(d, 1).findViewById(R.id.pullrecycler)).getChildAt(0);
        RecyclerView rv = (RecyclerView) swipe.getChildAt(swipe.getChildCount() - 1);
        RecyclerView.Adapter ad = rv.getAdapter();
        List<String> r = new ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // Creating and binding a holder per position reads every item with no need for the
            // RecyclerView to be laid out.
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            r.add(row(h.itemView));
        }
        return r;
    }

    private static String row(View v) {
        // The three texts are joined with "|"; the detail tab shows labels with a leading ";" and
        // the rating tab without it, as the expected strings show.
        return text(v, R.id.name) + "|" + text(v, R.id.intro) + "|" + text(v, R.id.biaoqian);
    }

    private static List<String> labels(ViewGroup vg) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < vg.getChildCount(); i++) r.add(((TextView) vg.getChildAt(i)).getText().toString());
        return r;
    }

    private static void tap(ViewGroup vg, String label) {
        // A label not offered gives index -1 and getChildAt(-1) returns null, so the click throws.
        vg.getChildAt(labels(vg).indexOf(label)).performClick();
    }

    private static String counts(Jingjiren d) {
        View t = tab(d, 1);
        // The four counts are concatenated with no separator: "2110" reads as 2 in all, 1 good, 1
        // middle and 0 bad, so each count is expected to be a single digit.
        return text(t, R.id.tv_all) + text(t, R.id.tv_good) + text(t, R.id.tv_mid) + text(t, R.id.tv_bad);
    }

    private static void reload(Runnable tap) throws Exception {
        // The mark is read before the tap, and the same mark is passed to answered with the path
        // of the rating-list call the tap is expected to make.
        long mark = StandIn.mark();
        tap.run();
        StandIn.answered("listBrokerEvaluat.do", mark);
    }

    @Test
    public void theHomeEntryListsTheBrokers_searchFindsThemByName() throws Exception {
        Jingjirenlist list = brokers();
        // The caption is read from the decor view, since the title bar sits outside the list.
        assertEquals("医疗经纪人", text(list.getWindow().getDecorView(), R.id.txtCaption));
        assertEquals(Arrays.asList("王海", "王丽", "赵强"), names(list));
        search(list, "");
        assertEquals("经纪人名不可为空", ShadowToast.getTextOfLatestToast());
        assertEquals(3, names(list).size());
        search(list, "王");
        assertEquals(Arrays.asList("王海", "王丽"), names(list));
        search(list, "李");
        // A search with no match leaves an empty list rather than keeping the last result.
        assertEquals(Arrays.asList(), names(list));
    }

    @Test
    public void aBrokerShowsItsDetailAndLatestRatings_andCallsItsPhone() throws Exception {
        Jingjiren d = detail("王海");
        // The header comes from the wrapped header adapter at position 0, the view that latest
        // skips.
        View head = ((HeaderViewListAdapter) detailList(d).getAdapter()).getView(0, null, detailList(d));
        assertEquals("王海", text(head, R.id.servicetime));
        assertEquals("十年就医陪诊经验，熟悉各大三甲医院的挂号与住院", text(head, R.id.jianjie));
        assertEquals(Arrays.asList("李明|挂号很顺利|;耐心细致;服务周到;", "匿名用户|还可以|;响应较慢;"), latest(d));
        // One rating is good and one middling: 2 in all, 1 good, 1 middle and 0 bad.
        assertEquals("2110", counts(d));
        assertEquals(Arrays.asList("李明|挂号很顺利|耐心细致;服务周到;", "匿名用户|还可以|响应较慢;"), ratings(d));

        d.findViewById(R.id.btn_visiting_jingjiren).performClick();
        Intent call = next(d);
        // The phone button hands the number to the dialer with ACTION_DIAL instead of placing the
        // call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000301", call.getDataString());
    }

    @Test
    public void aBrokerDetailOpenedFirstInAFreshProcessLoads() throws Exception {
        Jingjirenlist list = brokers();
        rows(list).get(names(list).indexOf("王海")).findViewById(R.id.medicine_rl).performClick();
        Intent open = next(list);
        // a fresh process, as when the system brings this screen back first: no preferences read yet
        Field sp = SpUtil.class.getDeclaredField("sp");
        sp.setAccessible(true);
        sp.set(null, null);
        // The detail is built straight from the intent the list started, without going back
        // through the list.
        Jingjiren d = Robolectric.buildActivity(Jingjiren.class, open).setup().get();
        // Only the tabs are waited for here, because the point is that the detail loads at all
        // with no preferences read.
        StandIn.waitFor(() -> d.getSupportFragmentManager().getFragments().size() == 2);
        View head = ((HeaderViewListAdapter) detailList(d).getAdapter()).getView(0, null, detailList(d));
        assertEquals("王海", text(head, R.id.servicetime));
    }

    @Test
    public void theRatingTabFiltersByClassAndByLabel() throws Exception {
        Jingjiren d = detail("王海");
        ViewGroup vg = tab(d, 1).findViewById(R.id.vg);
        // labels nobody chose are not offered
        assertEquals(Arrays.asList("服务周到(1)", "响应较慢(1)", "耐心细致(1)"), labels(vg));
        // Each class filter tap reloads the list, so each one is run through reload before its
        // rows are checked.
        reload(() -> tab(d, 1).findViewById(R.id.line_good).performClick());
        assertEquals(Arrays.asList("李明|挂号很顺利|耐心细致;服务周到;"), ratings(d));
        reload(() -> tab(d, 1).findViewById(R.id.line_mid).performClick());
        assertEquals(Arrays.asList("匿名用户|还可以|响应较慢;"), ratings(d));
        reload(() -> tab(d, 1).findViewById(R.id.line_bad).performClick());
        assertEquals(Arrays.asList(), ratings(d));
        reload(() -> tab(d, 1).findViewById(R.id.line_all).performClick());
        assertEquals(2, ratings(d).size());
        reload(() -> tap(vg, "耐心细致(1)"));
        assertEquals(Arrays.asList("李明|挂号很顺利|耐心细致;服务周到;"), ratings(d));
        // Filtering changes only the list; the counts still cover all ratings.
        assertEquals("2110", counts(d));
    }

    @Test
    public void rateABrokerAndSeeTheRatingListed() throws Exception {
        StandIn.logIn("13700001201");
        Jingjiren d = detail("王丽");
        assertEquals("0000", counts(d));
        d.findViewById(R.id.tv_pj).performClick();
        // The mark comes before follow because follow returns the rating screen, and the template
        // call that screen makes has to fall after the mark.
        long mark = StandIn.mark();
        JingjirenPingjia p = follow(d, JingjirenPingjia.class);
        StandIn.answered("getBrokerTemplate.do", mark);
        ViewGroup vg = p.findViewById(R.id.vg);
        assertEquals(Arrays.asList("服务周到", "耐心细致"), labels(vg));
        ((RatingBar) p.findViewById(R.id.xinxin)).setRating(5);
        // Five stars set the caption shown for the highest rating.
        assertEquals("非常满意", text(p.getWindow().getDecorView(), R.id.tv_my));
        tap(vg, "耐心细致");
        ((EditText) p.findViewById(R.id.ed_info)).setText("陪诊很专业");
        mark = StandIn.mark();
        p.findViewById(R.id.post).performClick();
        StandIn.answered("addBrokerEvaluat.do", mark);
        assertEquals("谢谢您的评价，我们会及时反馈", ShadowToast.getTextOfLatestToast());
        // After posting, the form opens MainActivity.
        assertEquals(MainActivity.class.getName(), next(p).getComponent().getClassName());

        d = detail("王丽");
        assertEquals(Arrays.asList("用户1201|陪诊很专业|;耐心细致;"), latest(d));
        // The new five-star rating counts as good: 1 in all, 1 good, 0 middle and 0 bad.
        assertEquals("1100", counts(d));
        assertEquals(Arrays.asList("用户1201|陪诊很专业|耐心细致;"), ratings(d));
        // Only the label that was chosen is offered, with its count of 1.
        assertEquals(Arrays.asList("耐心细致(1)"), labels(tab(d, 1).findViewById(R.id.vg)));
    }

    @Test
    public void theStarsPickTheLabels_andAnAnonymousLowRatingCountsAsBad() throws Exception {
        StandIn.logIn("13700001202");
        Jingjiren d = detail("赵强");
        assertEquals("0000", counts(d));
        d.findViewById(R.id.tv_pj).performClick();
        long mark = StandIn.mark();
        JingjirenPingjia p = follow(d, JingjirenPingjia.class);
        StandIn.answered("getBrokerTemplate.do", mark);
        ViewGroup vg = p.findViewById(R.id.vg);
        RatingBar stars = p.findViewById(R.id.xinxin);
        stars.setRating(4);
        assertEquals("满意", text(p.getWindow().getDecorView(), R.id.tv_my));
        // Each star value offers its own set of labels, as the two checks at 4 and at 2 stars
        // show.
        assertEquals(Arrays.asList("响应较慢", "态度一般"), labels(vg));
        stars.setRating(2);
        assertEquals("不满意", text(p.getWindow().getDecorView(), R.id.tv_my));
        assertEquals(Arrays.asList("不够专业"), labels(vg));
        tap(vg, "不够专业");
        // With this box ticked, the rating is listed under the anonymous name.
        p.findViewById(R.id.check).performClick();
        mark = StandIn.mark();
        p.findViewById(R.id.post).performClick();
        StandIn.answered("addBrokerEvaluat.do", mark);

        d = detail("赵强");
        // A two-star rating counts as bad: 1 in all, 0 good, 0 middle and 1 bad.
        assertEquals("1001", counts(d));
        // With no text typed, the row's intro holds the chosen label and its label column is
        // empty.
        assertEquals(Arrays.asList("匿名用户|不够专业|"), ratings(d));
    }

    @Test
    public void aChatOrderOpensTheChatWithTheBroker_whichTheServerThenAllows() throws Exception {
        StandIn.logIn("13700001203");
        Jingjiren d = detail("赵强");
        long mark = StandIn.mark();
        d.findViewById(R.id.btn_online_jingjiren).performClick();
        StandIn.answered("addBrokerOrder.do", mark);
        Intent open = next(d);
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("13900000303", open.getStringExtra("userId"));
        // The detail finishes itself once it has started the chat.
        assertTrue(d.isFinishing());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // Building the chat screen from that intent attaches a fragment to the container.
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.container) != null);

        // opened again later (as from the conversation list) the server finds the order's chat open
        mark = StandIn.mark();
        chat = Robolectric.buildActivity(ChatActivity.class, new Intent(chat, ChatActivity.class)
                .putExtra("userId", "13900000303").putExtra("chatType", 1)).setup().get();
        StandIn.answered("checkAllowChat.do", mark);
        // After the check call, the broker's id is stored in preferences under the value "broker".
        assertEquals("broker", SpUtil.getString(chat, "13900000303", ""));
    }

    @Test
    public void aChatOrderWhileTheChatIsDisconnectedLogsInToChatAgain() throws Exception {
        StandIn.logIn("13700001204");
        Jingjiren d = detail("王海");
        // Logging out of the chat client before the tap sets up the case where the client is not
        // connected when the order goes through.
        EMClient.getInstance().logout(false);
        long mark = StandIn.mark();
        d.findViewById(R.id.btn_online_jingjiren).performClick();
        StandIn.answered("addBrokerOrder.do", mark);
        assertEquals("连接聊天服务器中，请稍后", ShadowToast.getTextOfLatestToast());
        assertTrue(EMClient.getInstance().isConnected());
        // In this case the app opens the conversation list instead of the chat itself.
        assertEquals(ConversationActivity.class.getName(), next(d).getComponent().getClassName());
    }
}
