/*
 * Exercises the community boards, post details, tipping, media articles, rare-disease pages and
 * the loan page by building activities with Robolectric, clicking their views and reading the
 * resulting toasts, list rows and started intents. The static helpers chain together: entry taps a
 * home caption and opens the started screen, open builds any activity from an intent, next checks
 * and returns the intent an activity started, and list, rows, row and tap reach through
 * pull-to-refresh wrappers and header adapters to the real rows. Clicks that go to the server pass
 * through send, search or tip, which take a StandIn mark before the click and wait on answered for
 * the named path before the toast is read. StandIn is started once before any test, and logIn
 * clears pending started activities so that next sees only intents from the test's own taps.
 */
package com.lorverex.patient;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.appointment.Baoguangtai;
import com.lorverex.patient.activity.appointment.Dashangrecord;
import com.lorverex.patient.activity.appointment.Fatie;
import com.lorverex.patient.activity.appointment.Guanli;
import com.lorverex.patient.activity.appointment.Hanjianbingliebiao;
import com.lorverex.patient.activity.appointment.Pingjia;
import com.lorverex.patient.activity.appointment.Xiangqing;
import com.lorverex.patient.activity.appointment.Zimeiti;
import com.lorverex.patient.activity.appointment.Zimeitixiangqing;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.fragment.InjectDetailActivity;
import com.lorverex.patient.activity.fragment.NewMedcineDetailActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.medicine.Hanjianbing;
import com.lorverex.patient.activity.newbanben.Daikuan;
import com.lorverex.patient.activity.order.Hanjianxiangqing;
import com.lorverex.patient.activity.personCenter.MyWalletActivity;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.van.activity.YyDetailActivity;
import com.lorverex.patient.van.util.SpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Community boards, tips, health media, rare diseases and the loan page, from their home entries. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    // seeded in data.json "communityUsers": C (balance 100) owns post 3
    static final String C = "13800001301";

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    static void logIn(String phone) throws Exception {
        StandIn.logIn(phone);
        // Clearing the started-activity queue after logging in means a later next call sees only
        // intents raised by the test's own clicks, not any left over from login.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Taps the home screen's entry with this caption and opens the screen it starts. */
    static <T extends Activity> T entry(String caption, Class<T> c) {
        // A fresh MainActivity is built on every call, and its menu_entries group is scanned for
        // the child whose text equals the caption.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup g = main.findViewById(R.id.menu_entries);
        // Every child is cast to TextView, so the group must hold only text entries. An unmatched
        // caption clicks nothing, which leaves no started intent and makes next fail on a null
        // intent.
        for (int i = 0; i < g.getChildCount(); i++)
            if (((TextView) g.getChildAt(i)).getText().toString().equals(caption)) g.getChildAt(i).performClick();
        Intent i = next(main, c);
        // The queue is cleared after the entry's intent is taken, so nothing else the home screen
        // started can reach a later next call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return open(c, i);
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup drives the activity through create, start, resume and visible before it is
        // returned, so its views and first loads are already in place.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent next(Activity a, Class<?> c) {
        // Each call consumes the head of the activity's started queue. A null head fails on
        // getComponent, and a different class fails the assertEquals.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Looking up through the decor view finds any id in the window, including views outside
        // the content layout.
        return text(a.getWindow().getDecorView(), id);
    }

    static String send(View v, String path) throws Exception {
        // The mark is taken before the click and handed to answered with the path, and only then
        // is the newest toast read, so the toast follows the server's reply to this click.
        long mark = StandIn.mark();
        v.performClick();
        StandIn.answered(path, mark);
        return ShadowToast.getTextOfLatestToast();
    }

    static String send(Activity a, int id, String path) throws Exception {
        return send(a.findViewById(id), path);
    }

    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // Pull-to-refresh lists wrap the real ListView, and getRefreshableView unwraps it. Plain
        // ListViews are used as they are.
        return v instanceof ListView ? (ListView) v : ((PullToRefreshListView) v).getRefreshableView();
    }

    static ListAdapter rows(Activity a, int id) {
        ListAdapter ad = list(a, id).getAdapter();
        // Lists with header or footer views hand out a HeaderViewListAdapter. Returning the
        // wrapped adapter keeps counts and indexes free of those extra views. The result is null
        // while the screen has set no adapter yet.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    /** Waits for the list's adapter, then gives its rows. */
    static ListAdapter loaded(Activity a, int id) throws Exception {
        // Waiting for a non-null adapter keeps callers from calling getCount on null before the
        // first load.
        StandIn.waitFor(() -> rows(a, id) != null);
        return rows(a, id);
    }

    static View row(Activity a, int id, int i) {
        // The row view is built fresh from the adapter with no convertView, so it is not the view
        // on screen. Clicks on its children still reach whatever listeners the adapter set in
        // getView.
        return rows(a, id).getView(i, null, list(a, id));
    }

    /** The texts of a list row, joined by spaces. */
    static String row(Activity a, int id, int i, int... ids) {
        View v = row(a, id, i);
        StringBuilder s = new StringBuilder();
        // A space is added only before the second and later texts. For example, ids tou,
        // pinglunshu and cont holding "A", "0" and "B" give "A 0 B".
        for (int t : ids) s.append(s.length() > 0 ? " " : "").append(text(v, t));
        return s.toString();
    }

    static void tap(Activity a, int id, int i) {
        ListView lv = list(a, id);
        // performItemClick takes the position within the ListView, which counts header views, so
        // the header count is added to the adapter index i. For example, with one header, row 0 is
        // position 1.
        lv.performItemClick(null, lv.getHeaderViewsCount() + i, i);
    }

    static String search(Activity a, String word) throws Exception {
        ((EditText) a.findViewById(R.id.ed_ss)).setText(word);
        long mark = StandIn.mark();
        a.findViewById(R.id.ss).performClick();
        // An empty word is refused with a toast and no reply is awaited (the first test checks
        // this), while any other word waits for an answer under patient/.
        if (!word.isEmpty()) StandIn.answered("patient/", mark);
        return ShadowToast.getTextOfLatestToast();
    }

    static Xiangqing post(int fsId) throws Exception {
        // fsid names the post. Waiting for its list lets callers read rows at once.
        Xiangqing x = open(Xiangqing.class, new Intent().putExtra("fsid", fsId));
        loaded(x, R.id.pullrecyclers);
        return x;
    }

    static double balance() throws Exception {
        MyWalletActivity w = open(MyWalletActivity.class, new Intent());
        // The balance text is filled by the wallet's reply, so the test waits for it to be
        // non-empty before parsing it.
        StandIn.waitFor(() -> !text(w, R.id.balance_tv).isEmpty());
        return Double.parseDouble(text(w, R.id.balance_tv));
    }

    /** Types an amount into the tip dialog and confirms it. */
    static String tip(Dashangrecord d, String money, String path) throws Exception {
        d.findViewById(R.id.dashang).performClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dlg).getView()).setText(money);
        long mark = StandIn.mark();
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the positive click runs the work the click posted, so a
        // toast for a refused amount is already shown when path is null.
        shadowOf(Looper.getMainLooper()).idle();
        // A null path means the amount is refused without a request, as with 0, so there is
        // nothing to await.
        if (path != null) StandIn.answered(path, mark);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bothBoardsListTheirPostsAndSearch() throws Exception {
        Baoguangtai b = entry("曝光台", Baoguangtai.class);
        assertEquals("曝光台", text(b, R.id.txtCaption));
        loaded(b, R.id.pullrecycler_baoguang);
        // The empty keyword is refused before any request, with its own toast.
        assertEquals("关键字不可为空", search(b, ""));
        search(b, "费用");
        // Only one seeded post on this board matches the word.
        assertEquals(1, rows(b, R.id.pullrecycler_baoguang).getCount());
        // The row joins the title, a comment count of 0 and the content.
        assertEquals("某诊所检查费用不透明 0 做了三项检查，收费单上却有五项。", row(b, R.id.pullrecycler_baoguang, 0, R.id.tou, R.id.pinglunshu, R.id.cont));

        // The ranking entry opens the same Baoguangtai class. Its caption and search results
        // differ from the first board's.
        Baoguangtai m = entry("医生医院名优榜", Baoguangtai.class);
        assertEquals("医生医院名优榜", text(m, R.id.txtCaption));
        loaded(m, R.id.pullrecycler_baoguang);
        search(m, "费用");
        // A word that matched on the first board matches nothing here, so each board searches only
        // its own posts.
        assertEquals(0, rows(m, R.id.pullrecycler_baoguang).getCount());
        search(m, "张医生");
        assertEquals("市第一医院心内科张医生耐心细致", row(m, R.id.pullrecycler_baoguang, 0, R.id.tou));
        tap(m, R.id.pullrecycler_baoguang, 0);
        // Tapping row 0 starts Xiangqing with the post's id as fsid.
        assertEquals(1, next(m, Xiangqing.class).getIntExtra("fsid", 0));
    }

    @Test
    public void aPostShowsItsCommentsTakesOnePraisePerUserAndAComment() throws Exception {
        logIn(C);
        Xiangqing x = post(1);
        assertEquals("市第一医院心内科张医生耐心细致", text(x, R.id.tittle));
        int n = rows(x, R.id.pullrecyclers).getCount(); // 1 image, the comments, the footer
        assertEquals("陈静 1楼 同意，张医生很负责", row(x, R.id.pullrecyclers, 1, R.id.name, R.id.lou, R.id.intro));
        // Rows are numbered from 1 in list order after the image row. A comment without a name
        // shows the anonymous label.
        assertEquals("匿名用户 2楼", row(x, R.id.pullrecyclers, 2, R.id.name, R.id.lou));
        // The footer, which holds the praise and tip controls, is the last row.
        View foot = row(x, R.id.pullrecyclers, n - 1);
        int praised = Integer.parseInt(text(foot, R.id.dzs));
        assertEquals("点赞成功", send(foot.findViewById(R.id.dz), "praiseSay.do"));
        assertEquals(String.valueOf(praised + 1), text(foot, R.id.dzs));
        // A second praise by the same user is refused.
        assertEquals("您已经点过赞了", send(foot.findViewById(R.id.dz), "praiseSay.do"));

        x.findViewById(R.id.pinglun).performClick();
        Pingjia p = open(Pingjia.class, next(x, Pingjia.class));
        p.findViewById(R.id.pingjia_submit).performClick();
        // An empty comment is refused before any request is made.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.pingjia_content)).setText("谢谢分享");
        assertEquals("评论成功", send(p, R.id.pingjia_submit, "commentSay.do"));
        // Pingjia finishes itself once the comment is accepted.
        assertTrue(p.isFinishing());
        // Reopening reloads the post from the server. The new comment takes the place just before
        // the footer. For example, with n = 4 (image, two comments, footer) it sits at row 3 and
        // shows floor 3, because row 0 is the image.
        x = post(1);
        assertEquals(n + 1, rows(x, R.id.pullrecyclers).getCount());
        assertEquals("陈静 " + (n - 1) + "楼 谢谢分享", row(x, R.id.pullrecyclers, n - 1, R.id.name, R.id.lou, R.id.intro));
    }

    @Test
    public void aPostWithAPhotoIsPublishedFromMyPosts() throws Exception {
        // A user who starts with no posts of their own.
        logIn("13800001303");
        Baoguangtai b = entry("曝光台", Baoguangtai.class);
        b.findViewById(R.id.fabiao).performClick();
        Guanli g = open(Guanli.class, next(b, Guanli.class));
        assertEquals(0, loaded(g, R.id.pullrecycler_guanli).getCount());
        g.findViewById(R.id.fabiao).performClick();
        Intent i = next(g, Fatie.class);
        // Guanli passes leixing 0 to Fatie and finishes itself.
        assertEquals(0, i.getIntExtra("leixing", -1));
        assertTrue(g.isFinishing());

        Fatie f = open(Fatie.class, i);
        // The permission is granted so the photo chooser can go ahead with the capture.
        shadowOf(f).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The second photo slot stays hidden until the first holds an uploaded picture.
        assertEquals(View.GONE, f.findViewById(R.id.im2).getVisibility());
        f.findViewById(R.id.im1).performClick();
        long mark = StandIn.mark();
        // Taking a photo from the popup starts its upload, which is awaited before the second slot
        // is checked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_photo_new).performClick();
        StandIn.answered("uploadImage.do", mark);
        assertEquals(View.VISIBLE, f.findViewById(R.id.im2).getVisibility());
        f.findViewById(R.id.send).performClick();
        // A post with no title is refused before any request is made.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.titless)).setText("药店买到过期药");
        ((EditText) f.findViewById(R.id.xinqing)).setText("生产日期是三年前。");
        assertEquals("发表成功", send(f, R.id.send, "publishSay.do"));
        assertTrue(f.isFinishing());

        // The manage list is reopened to see the new post, with its title and content.
        g = open(Guanli.class, new Intent().putExtra("leixing", 2));
        assertEquals(1, loaded(g, R.id.pullrecycler_guanli).getCount());
        assertEquals("药店买到过期药 生产日期是三年前。", row(g, R.id.pullrecycler_guanli, 0, R.id.tou, R.id.cont));
        // The board opened at the start of this test is reused to find the new post through
        // search.
        search(b, "过期药");
        assertEquals(1, rows(b, R.id.pullrecycler_baoguang).getCount());
        tap(b, R.id.pullrecycler_baoguang, 0);
        Xiangqing x = open(Xiangqing.class, next(b, Xiangqing.class));
        loaded(x, R.id.pullrecyclers);
        assertEquals(2, rows(x, R.id.pullrecyclers).getCount()); // the photo and the footer
    }

    /** Takes a photo for the slot through the photo chooser and waits for its upload. */
    static void photo(Fatie f, int slot) throws Exception {
        f.findViewById(slot).performClick();
        long mark = StandIn.mark();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_photo_new).performClick();
        StandIn.answered("uploadImage.do", mark);
    }

    @Test
    public void aPhotoTakenAgainForTheFirstSlotKeepsTheSecondInThePost() throws Exception {
        logIn("13800001321");
        Fatie f = open(Fatie.class, new Intent().putExtra("leixing", 0));
        shadowOf(f).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Photographing the first slot a second time replaces its picture. The post must still
        // carry both pictures, so the second slot's upload is kept.
        photo(f, R.id.im1);
        photo(f, R.id.im2);
        photo(f, R.id.im1);
        ((EditText) f.findViewById(R.id.titless)).setText("挂号排队两小时");
        ((EditText) f.findViewById(R.id.xinqing)).setText("窗口只开了一个。");
        assertEquals("发表成功", send(f, R.id.send, "publishSay.do"));

        Baoguangtai b = entry("曝光台", Baoguangtai.class);
        loaded(b, R.id.pullrecycler_baoguang);
        search(b, "排队两小时");
        tap(b, R.id.pullrecycler_baoguang, 0);
        Xiangqing x = open(Xiangqing.class, next(b, Xiangqing.class));
        loaded(x, R.id.pullrecyclers);
        assertEquals(3, rows(x, R.id.pullrecyclers).getCount()); // the two photos and the footer
    }

    @Test
    public void myPostIsDeletedFromTheManageList() throws Exception {
        logIn(C);
        // Guanli with leixing 1 lists the posts of user C, who owns one seeded post.
        Guanli g = open(Guanli.class, new Intent().putExtra("leixing", 1));
        assertEquals(1, loaded(g, R.id.pullrecycler_guanli).getCount());
        assertEquals("社区医院护士打针很轻", row(g, R.id.pullrecycler_guanli, 0, R.id.tou));
        ListView lv = list(g, R.id.pullrecycler_guanli);
        // The long-click listener is called directly with the position counted past the headers.
        // Its dialog's neutral button asks for the deletion.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, lv.getHeaderViewsCount(), 0);
        long mark = StandIn.mark();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        StandIn.answered("delForumSay.do", mark);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The row is gone from the shown list at once, and reopening the list confirms the server
        // no longer returns it.
        assertEquals(0, rows(g, R.id.pullrecycler_guanli).getCount());
        g = open(Guanli.class, new Intent().putExtra("leixing", 1));
        assertEquals(0, loaded(g, R.id.pullrecycler_guanli).getCount());
    }

    @Test
    public void aTipOnAPostIsPaidFromTheBalanceAndListed() throws Exception {
        logIn(C);
        double before = balance();
        Xiangqing x = post(1);
        // The tip control on the post's footer starts Dashangrecord with the post's id.
        row(x, R.id.pullrecyclers, rows(x, R.id.pullrecyclers).getCount() - 1).findViewById(R.id.ds).performClick();
        Intent i = next(x, Dashangrecord.class);
        assertEquals(1, i.getIntExtra("id", 0));
        Dashangrecord d = open(Dashangrecord.class, i);
        int n = loaded(d, R.id.pullrecyclerss).getCount();
        // A zero amount is refused without a request, so no path is passed.
        assertEquals("不能低于0元", tip(d, "0", null));
        assertEquals("打赏成功", tip(d, "5", "rewardSay.do"));
        // The records list reloads after the reply, so the test waits for the count to grow by
        // one. The new record shows first, at row 0.
        StandIn.waitFor(() -> rows(d, R.id.pullrecyclerss).getCount() == n + 1);
        assertEquals("陈静 5.0", row(d, R.id.pullrecyclerss, 0, R.id.wallet_type, R.id.wallet_moey_right));
        // A tip of 5 from a balance of 100 leaves 95. The 0.001 tolerance absorbs floating-point
        // rounding.
        assertEquals(before - 5, balance(), 0.001);
    }

    @Test
    public void aTipBeyondTheBalanceLeadsToTopUp_andTheRecordsNeedLogin() throws Exception {
        logIn("13800001304"); // a new user: balance 0
        // biaojis 1 makes the tip go to rewardMedia.do, the same value an article's tip control
        // passes later in this class.
        Dashangrecord d = open(Dashangrecord.class, new Intent().putExtra("id", 1).putExtra("biaojis", 1));
        loaded(d, R.id.pullrecyclerss);
        // With a balance of 0 the tip is refused with a notice and RechargeActivity is started.
        assertEquals("您的余额不足请先充值", tip(d, "5", "rewardMedia.do"));
        next(d, RechargeActivity.class);

        // Replacing the stored sessionKey with an unknown value makes the records load fail with a
        // login prompt, and LoginActivity is started.
        SpUtil.putString(RuntimeEnvironment.getApplication(), "sessionKey", "expired");
        Dashangrecord e = open(Dashangrecord.class, new Intent().putExtra("id", 1).putExtra("biaojis", 2));
        StandIn.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        next(e, LoginActivity.class);
    }

    @Test
    public void anArticleIsFollowedPraisedAndShared() throws Exception {
        logIn("13800001305");
        Zimeiti z = entry("自媒体", Zimeiti.class);
        // Three seeded articles are listed before any search.
        assertEquals(3, loaded(z, R.id.pullrecyclerss).getCount());
        search(z, "药箱");
        assertEquals("家庭药箱常备哪些药", row(z, R.id.pullrecyclerss, 0, R.id.tou));
        // The search narrows the list so that row 0 is the article to open.
        search(z, "心脑血管");
        tap(z, R.id.pullrecyclerss, 0);
        Zimeitixiangqing a = open(Zimeitixiangqing.class, next(z, Zimeitixiangqing.class));
        loaded(a, R.id.pullrecyclers);
        assertEquals("冬季如何预防心脑血管疾病 市第一医院 心内科 神经内科 关注",
                String.join(" ", text(a, R.id.tittle), text(a, R.id.type_name), text(a, R.id.sc1), text(a, R.id.sc2), text(a, R.id.guanzhu)));
        // The follow button waits for attenService.do, then shows the followed label.
        send(a, R.id.guanzhu, "attenService.do");
        assertEquals("已关注", text(a, R.id.guanzhu));
        // A fresh screen for article 1 shows the followed label once loaded, so the follow is kept
        // on the server, not only on the first screen.
        Zimeitixiangqing again = open(Zimeitixiangqing.class, new Intent().putExtra("fsid", 1));
        StandIn.waitFor(() -> text(again, R.id.guanzhu).equals("已关注"));

        View foot = row(a, R.id.pullrecyclers, 1); // after the one picture
        int praised = Integer.parseInt(text(foot, R.id.dzs));
        assertEquals("点赞成功", send(foot.findViewById(R.id.dz), "praiseMedia.do"));
        assertEquals(String.valueOf(praised + 1), text(foot, R.id.dzs));
        foot.findViewById(R.id.ds).performClick();
        // Tipping an article passes biaojis 1.
        assertEquals(1, next(a, Dashangrecord.class).getIntExtra("biaojis", 0));

        // right_text opens a share dialog titled with the article. Its message ends with the share
        // address for this article's id.
        a.findViewById(R.id.right_text).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("冬季如何预防心脑血管疾病", shadowOf(share).getTitle().toString());
        assertTrue(shadowOf(share).getMessage().toString().endsWith("https://clinic.example/share/media.html?mId=1"));
    }

    @Test
    public void anArticleOpensItsAuthorsHospitalDoctorOrPharmacy() throws Exception {
        logIn("13800001305");
        // Each case pairs an article id with the screen its author opens, as named by the test
        // method: a hospital, a doctor or a pharmacy item.
        Object[][] cases = {{1, YyDetailActivity.class}, {2, InjectDetailActivity.class}, {3, NewMedcineDetailActivity.class}};
        for (Object[] c : cases) {
            Zimeitixiangqing a = open(Zimeitixiangqing.class, new Intent().putExtra("fsid", (Integer) c[0]));
            loaded(a, R.id.pullrecyclers);
            // The author screen starts only after the allowViewServer.do reply, so that request is
            // awaited before next is called.
            send(a, R.id.quxiangqing, "allowViewServer.do");
            Intent i = next(a, (Class<?>) c[1]);
            // Each branch checks only its own screen's extras. The hospital screen takes string
            // extras, while the doctor and pharmacy screens take int ids.
            if (c[1] == YyDetailActivity.class) assertEquals("21 4", i.getStringExtra("id") + " " + i.getStringExtra("type"));
            if (c[1] == InjectDetailActivity.class) assertEquals("31 2", i.getIntExtra("doctorID", 0) + " " + i.getStringExtra("type"));
            if (c[1] == NewMedcineDetailActivity.class) assertEquals(41, i.getIntExtra("msID", 0));
        }
    }

    /** The colour in the middle of the picture of a list's row once it is in, as drawn after its crossfade (timed from its first draw). */
    static int colour(ListView lv, int row) throws Exception {
        // getChildAt takes an on-screen index, so the list position (headers plus row) is offset
        // by the first visible position, and the row must be on screen.
        ImageView v = lv.getChildAt(lv.getHeaderViewsCount() + row - lv.getFirstVisiblePosition()).findViewById(R.id.tus);
        StandIn.waitFor(() -> !(v.getDrawable() instanceof BitmapDrawable)); // the placeholder until then
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Without this first draw the crossfade would not have begun, so after the one-second idle
        // the second draw could still catch it mid-fade. The centre pixel of the second draw is
        // returned.
        v.draw(new Canvas(b));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rareDiseasesLeadToAnItemWithPraiseTipCallAndChat() throws Exception {
        logIn("13800001306");
        Hanjianbing h = entry("罕见病", Hanjianbing.class);
        assertEquals(2, loaded(h, R.id.hanjianbing).getCount());
        // each row is only a picture: the two diseases' pictures tell apart
        ListView lv = list(h, R.id.hanjianbing);
        assertNotEquals(colour(lv, 0), colour(lv, 1));
        tap(h, R.id.hanjianbing, 0);
        Intent i = next(h, Hanjianbingliebiao.class);
        // The disease's id is passed as illid.
        assertEquals(1, i.getIntExtra("illid", 0));
        Hanjianbingliebiao l = open(Hanjianbingliebiao.class, i);
        loaded(l, R.id.pullrecyclerss);
        assertEquals("渐冻症的早期信号", row(l, R.id.pullrecyclerss, 0, R.id.tou));
        tap(l, R.id.pullrecyclerss, 0);
        i = next(l, Hanjianxiangqing.class);
        // The item passes on the phone number, chat user name and disease id.
        assertEquals("4000001300 kefu1300 1", i.getStringExtra("tel") + " " + i.getStringExtra("username") + " " + i.getIntExtra("illid", 0));

        Hanjianxiangqing x = open(Hanjianxiangqing.class, i);
        loaded(x, R.id.hjx_list);
        assertEquals("渐冻症的早期信号", text(x, R.id.hjx_title));
        assertEquals(3, rows(x, R.id.hjx_list).getCount()); // two pictures and the footer
        View foot = row(x, R.id.hjx_list, 2);
        int praised = Integer.parseInt(text(foot, R.id.dzs));
        assertEquals("点赞成功", send(foot.findViewById(R.id.dz), "praiseIllInfo.do"));
        assertEquals(String.valueOf(praised + 1), text(foot, R.id.dzs));
        // A second praise here takes the first back and restores the count, unlike posts, which
        // refuse it.
        assertEquals("已取消点赞", send(foot.findViewById(R.id.dz), "praiseIllInfo.do"));
        assertEquals(String.valueOf(praised), text(foot, R.id.dzs));
        foot.findViewById(R.id.ds).performClick();
        i = next(x, Dashangrecord.class);
        // A rare-disease tip passes biaojis 2 along with the item's id.
        assertEquals("2 1", i.getIntExtra("biaojis", 0) + " " + i.getIntExtra("id", 0));

        x.findViewById(R.id.hjx_call).performClick();
        // The call button starts an intent whose data is a tel: URI built from the passed number.
        assertEquals("tel:4000001300", shadowOf(x).getNextStartedActivity().getData().toString());
        x.findViewById(R.id.hjx_chat).performClick();
        ChatActivity chat = open(ChatActivity.class, next(x, ChatActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(chat.getSupportFragmentManager().findFragmentById(R.id.container)); // no consultation order needed
    }

    @Test
    public void theLoanPageOpensWeChatWhenInstalled() throws Exception {
        Daikuan d = entry("贷款看病", Daikuan.class);
        assertEquals("贷款看病", text(d, R.id.txtCaption));
        // With the messaging app not installed, the button starts nothing.
        d.findViewById(R.id.guanzhu).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());

        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = "com.tencent.mm";
        r.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        r.activityInfo.applicationInfo = new ApplicationInfo();
        r.activityInfo.applicationInfo.packageName = "com.tencent.mm";
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.applicationInfo = r.activityInfo.applicationInfo;
        // The package manager is given both an installed package and a launcher ResolveInfo for
        // it, since finding a launch intent for a package needs a MAIN/LAUNCHER activity inside
        // that package.
        shadowOf(d.getPackageManager()).installPackage(p);
        shadowOf(d.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), r);
        d.findViewById(R.id.guanzhu).performClick();
        // Once the package resolves, the same button starts an activity in that package.
        assertEquals("com.tencent.mm", shadowOf(d).getNextStartedActivity().getComponent().getPackageName());
    }
}
