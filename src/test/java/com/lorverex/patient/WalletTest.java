package com.lorverex.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorverex.patient.activity.Store.Dingdan;
import com.lorverex.patient.activity.Store.Shops;
import com.lorverex.patient.activity.Store.Stores;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.newbanben.BannerLink;
import com.lorverex.patient.activity.personCenter.Bangding;
import com.lorverex.patient.activity.personCenter.BankCardActivity;
import com.lorverex.patient.activity.personCenter.MyHongbao;
import com.lorverex.patient.activity.personCenter.MyWalletActivity;
import com.lorverex.patient.activity.personCenter.PersonAddressActivity;
import com.lorverex.patient.activity.personCenter.PersonCenterActivity;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.activity.personCenter.SelectOrderActivity;
import com.lorverex.patient.activity.personCenter.Shangcheng;
import com.lorverex.patient.activity.personCenter.Shangpinxiangqing;
import com.lorverex.patient.activity.personCenter.TIixian;
import com.lorverex.patient.activity.personCenter.Tixiansweixin;
import com.lorverex.patient.activity.personCenter.Tixianszhifubao;
import com.lorverex.patient.activity.personCenter.WithdrawalsActivity;
import com.lorverex.patient.activity.personCenter.Zhuanchu;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.activity.order.PayResultActivity;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, top-up, withdrawal, red packets and the shop, reached from the personal centre's wallet entry. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    // seeded in data.json "walletUsers": A is only read, B's money moves
    static final String A = "13800000601", B = "13800000602";

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Logs in through the login screen, then forgets the screens it started. */
    static void logIn(String phone) throws Exception {
        StandIn.logIn(phone);
        // The screens started during login are dropped from the application's record, so a later
        // StandIn.next that falls back to the application cannot return one of them.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup takes the activity through create, start, resume and visible, so any request its
        // start-up sends is already on its way when this returns.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent next(Activity a, Class<?> c) {
        // Unlike StandIn.next, this reads only the activity's own record and never the
        // application's. If the activity started nothing, the result is null and the next line
        // throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        // Comparing class names makes the test fail as soon as a click opens a screen other than
        // the one expected.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(Activity a, int id) {
        // The cast fails if the id belongs to a view that is not a TextView, so ids passed here
        // must name text views or edit fields.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        // This is the latest toast in the whole test, so when the click shows none, an earlier
        // toast is returned; assertions rely on each checked click showing its own.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and waits until the stand-in has answered the path. */
    static String send(Activity a, int id, String path) throws Exception {
        // The mark is the log length before the click, so only answers logged after it count. An
        // answer to the same path from an earlier step cannot satisfy the wait.
        long mark = StandIn.mark();
        a.findViewById(id).performClick();
        // After the answer is seen, answered keeps idling the main looper for a while, so the
        // toast read next comes from the reply's callback.
        StandIn.answered(path, mark);
        return ShadowToast.getTextOfLatestToast();
    }

    static ListAdapter rows(Activity a, int id) {
        // The adapter is null until the screen has received its data, and the wait conditions in
        // these tests poll for exactly that.
        ListAdapter ad = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter();
        // Unwrapping the header adapter makes counts and positions cover only the data rows. For
        // example, a list with one header and four records reports 4, and position 0 is the first
        // record.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    /** The texts of a list row, joined by spaces. */
    static String row(Activity a, int list, int i, int... ids) {
        ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        // With a null convertView the adapter builds a fresh row for position i, so the texts come
        // straight from its binding and not from a recycled view.
        View v = rows(a, list).getView(i, null, lv);
        StringBuilder s = new StringBuilder();
        // A space goes before each text except the first. For example, type, symbol and amount
        // join into "充值 + 600.0".
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }

    static String walletRow(Activity a, int i) {
        // Red-packet screens reuse the same list and row ids, so this helper serves them as well.
        return row(a, R.id.listView_wallet, i, R.id.wallet_type, R.id.wallet_symbol, R.id.wallet_moey_right);
    }

    /** The wallet as the personal centre opens it, once its records have arrived. */
    static MyWalletActivity wallet() throws Exception {
        MyWalletActivity w = open(MyWalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        // Rows are read only after the records have arrived, which a non-null adapter marks; this
        // waits at most the 15 seconds that waitFor allows.
        StandIn.waitFor(() -> rows(w, R.id.listView_wallet) != null);
        return w;
    }

    static double balance(Activity w) {
        // The balance text must be a plain number such as "500.0"; anything else throws
        // NumberFormatException.
        return Double.parseDouble(text(w, R.id.balance_tv));
    }

    @Test
    public void walletShowsBalanceRedPacketsAndRecords() throws Exception {
        logIn(A);
        MyWalletActivity w = wallet();
        // User A's seeded balance is only read and never changed, so exact values are safe here
        // while user B's tests move money.
        assertEquals("500.0", text(w, R.id.balance_tv));
        assertEquals("16.5元", text(w, R.id.hbye));
        // The wallet lists four records, each shown as type, sign and amount.
        assertEquals(4, rows(w, R.id.listView_wallet).getCount());
        assertEquals("看医生 - 100.0", walletRow(w, 0));
        assertEquals("买药 + 30.0", walletRow(w, 1)); // a refund
        assertEquals("买药 - 30.0", walletRow(w, 2));
        assertEquals("充值 + 600.0", walletRow(w, 3));
    }

    @Test
    public void anExpiredSessionSendsToLogIn() throws Exception {
        logIn(A);
        SpUtil.putString(RuntimeEnvironment.getApplication(), "sessionKey", "expired");
        MyWalletActivity w = open(MyWalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        // The refusal toast comes from the reply's callback, so it is polled for, not read once.
        StandIn.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        next(w, LoginActivity.class);
    }

    @Test
    public void topUpLeftUnpaidKeepsTheBalance() throws Exception {
        logIn(A);
        MyWalletActivity w = wallet();
        w.findViewById(R.id.recharge_tv).performClick();
        RechargeActivity r = open(RechargeActivity.class, next(w, RechargeActivity.class));
        // With no amount chosen or typed, pay only shows a toast.
        assertEquals("清选择或输入充值金额", click(r, R.id.pay_btn));
        type(r, R.id.recharge_other, "0");
        // A typed 0 counts as an amount but is refused as wrong.
        assertEquals("充值金额有错误", click(r, R.id.pay_btn));
        r.findViewById(R.id.btn_2).performClick();
        // Picking a preset amount clears the typed field, so the preset alone decides what is
        // charged.
        assertEquals("", text(r, R.id.recharge_other));
        // This chooses the WeChat channel, which the charge below must name as "wx".
        r.findViewById(R.id.weixin).performClick();
        send(r, R.id.pay_btn, "recharge.do");
        Intent pay = next(r, PaymentActivity.class);
        String charge = pay.getStringExtra("charge");
        // The failure message is the charge itself, so a mismatch shows the whole JSON that was
        // sent.
        assertTrue(charge, charge.contains("\"amount\":\"3000.0\"") && charge.contains("\"channel\":\"wx\""));
        // No result is queued with Pingpp.setNextResultForTest here, so the payment screen returns
        // whatever it gives when nothing is paid.
        ShadowActivity paid = shadowOf(open(PaymentActivity.class, pay));
        shadowOf(r).receiveResult(pay, paid.getResultCode(), paid.getResultIntent());
        // An unpaid top-up must neither open the result screen nor close the recharge screen.
        assertNull(shadowOf(r).getNextStartedActivity());
        assertFalse(r.isFinishing());
        assertEquals("500.0", text(wallet(), R.id.balance_tv));
    }

    @Test
    public void aTopUpPaidThroughPingppShowsTheResult() throws Exception {
        logIn(A);
        RechargeActivity r = open(RechargeActivity.class, new Intent());
        type(r, R.id.recharge_other, "250");
        // The queued result must be set before the payment screen opens so that this screen
        // returns success.
        Pingpp.setNextResultForTest("success");
        send(r, R.id.pay_btn, "recharge.do");
        Intent pay = next(r, PaymentActivity.class);
        ShadowActivity paid = shadowOf(open(PaymentActivity.class, pay));
        shadowOf(r).receiveResult(pay, paid.getResultCode(), paid.getResultIntent());
        Intent result = next(r, PayResultActivity.class);
        assertEquals("success", result.getStringExtra("result"));
        assertEquals("250.0", result.getStringExtra("mPayMoney"));
        // No channel was picked on this screen, and the result is expected to report alipay.
        assertEquals("alipay", result.getStringExtra("mPayChannel"));
        assertTrue(r.isFinishing());
    }

    @Test
    public void anAmountTypedKeyByKeyOverTheSelectedOneIsTheAmountCharged() throws Exception {
        logIn(A);
        RechargeActivity r = open(RechargeActivity.class, new Intent());
        type(r, R.id.recharge_other, "250");
        Editable amount = ((EditText) r.findViewById(R.id.recharge_other)).getText();
        // The replace stands for selecting the whole field and typing over it, leaving just "2".
        amount.replace(0, amount.length(), "2"); // the amount selected, then typed over
        // Keys arrive one at a time through the same Editable, so any input filter or watcher on
        // the field sees each one. The expected text "25.50" means the second "." and the final
        // "1" are refused: a second decimal point and a third decimal place.
        for (String key : new String[]{"5", ".", ".", "5", "0", "1"}) {
            amount.append(key);
        }
        assertEquals("25.50", text(r, R.id.recharge_other));
        send(r, R.id.pay_btn, "recharge.do");
        String charge = next(r, PaymentActivity.class).getStringExtra("charge");
        // The charge carries the number as "25.5", without the trailing zero that the field shows.
        assertTrue(charge, charge.contains("\"amount\":\"25.5\""));
    }

    @Test
    public void withdrawToWeChatLowersTheBalanceAndIsListed() throws Exception {
        logIn(B);
        MyWalletActivity w = wallet();
        // B's balance is read and not assumed, because other tests also move B's money.
        double before = balance(w);
        w.findViewById(R.id.withdrawals).performClick();
        Intent i = next(w, TIixian.class);
        // Type "1" marks a withdrawal from the wallet; the red-packet screen sends "2" instead.
        assertEquals("1", i.getStringExtra("type"));
        TIixian t = open(TIixian.class, i);
        t.findViewById(R.id.mine_weixin).performClick();
        Tixiansweixin s = open(Tixiansweixin.class, next(t, Tixiansweixin.class));
        // Choosing the WeChat channel closes the channel screen, whereas the bank-card path leaves
        // it open.
        assertTrue(t.isFinishing());
        StandIn.waitFor(() -> text(s, R.id.zhanghu).equals("赵强"));
        // The amount available is the wallet balance passed along, printed as String.valueOf
        // prints a double.
        assertEquals(String.valueOf(before), text(s, R.id.keti));
        type(s, R.id.withdrawals_money, "20");
        assertEquals("提现申请已提交", send(s, R.id.tixian, "withdraw.do"));
        assertTrue(s.isFinishing());

        w = wallet();
        // For example, a balance of 300.0 becomes 280.0; the delta guards against double rounding.
        assertEquals(before - 20, balance(w), 0.001);
        // The new withdrawal comes first in the list.
        assertEquals("提现 - 20.0", walletRow(w, 0));
    }

    @Test
    public void withdrawalChecksTheBalanceAmountAndAccount() throws Exception {
        logIn("13800000603"); // a new user: nothing in the wallet, no account bound
        MyWalletActivity w = wallet();
        assertEquals("钱包金额必须大于5元才能提现", click(w, R.id.withdrawals));
        // The under-5-yuan refusal must keep the user on the wallet screen.
        assertNull(shadowOf(w).getNextStartedActivity());
        // The intent is built by hand with type "1" and money "100.0", the extras the channel
        // screen starts with, so the channel screen opens even for a user with no balance. The
        // same intent is reused for user B below.
        Intent i = new Intent(w, Tixiansweixin.class).putExtra("type", "1").putExtra("money", "100.0");
        long mark = StandIn.mark();
        Tixiansweixin s = open(Tixiansweixin.class, i);
        // The tap below must come after the account reply, or the check could run before the
        // screen knows no account is bound.
        StandIn.answered("getBankCard.do", mark);
        type(s, R.id.withdrawals_money, "20");
        assertEquals("请去绑定微信账号", click(s, R.id.tixian));

        // From here on the amount rules are checked with an account bound, so only the amount can
        // be refused.
        logIn(B);
        Tixiansweixin b = open(Tixiansweixin.class, i);
        StandIn.waitFor(() -> text(b, R.id.zhanghu).equals("赵强"));
        type(b, R.id.withdrawals_money, "");
        assertEquals("请输入您要提现的金额", click(b, R.id.tixian));
        type(b, R.id.withdrawals_money, "0");
        assertEquals("请输入您要提现的金额必须大于0", click(b, R.id.tixian));
        // Both amounts fall just outside the 5 to 200 range: 4.99 is below the minimum and 200.01
        // is above 200. The message names the amount that failed.
        for (String m : new String[]{"4.99", "200.01"}) {
            type(b, R.id.withdrawals_money, m);
            assertEquals(m, "您输入的金额必须大于等于5元且小于200元才能提现", click(b, R.id.tixian));
        }
        // This fills the field with the whole available amount, here the "100.0" passed in.
        b.findViewById(R.id.quanti).performClick();
        assertEquals("100.0", text(b, R.id.withdrawals_money));
        // No amount was sent, so the screen must stay open.
        assertFalse(b.isFinishing());
    }

    @Test
    public void bindingWeChatWhileTheServerIsUnreachable_saysSoAndCanBeTriedAgain() throws Exception {
        logIn("13800000605"); // a new user, no account bound
        // Installing a package under WeChat's name in the shadow package manager lets a lookup for
        // it succeed, so binding goes on to the network call.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        long mark = StandIn.mark();
        Tixiansweixin s = open(Tixiansweixin.class, new Intent().putExtra("type", "1").putExtra("money", "100.0"));
        StandIn.answered("getBankCard.do", mark);
        StandIn.answeredWhileDown("bindBankCard.do", () -> s.findViewById(R.id.bangdings).performClick());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        // The bind button must be usable again after the failure, so the user can retry.
        assertTrue(s.findViewById(R.id.bangdings).isEnabled());
    }

    @Test
    public void bindABankCardThenWithdrawToIt() throws Exception {
        logIn(B);
        TIixian t = open(TIixian.class, new Intent().putExtra("type", "1").putExtra("money", "100.0"));
        t.findViewById(R.id.mine_ka).performClick();
        // The mark is taken before setup because the screen asks for the bound card while it
        // starts.
        long mark = StandIn.mark();
        // The controller is kept so that the screen can later be paused and resumed, which makes
        // it load the bound card again.
        ActivityController<WithdrawalsActivity> c = Robolectric.buildActivity(WithdrawalsActivity.class, next(t, WithdrawalsActivity.class)).setup();
        StandIn.answered("getBankCard.do", mark);
        WithdrawalsActivity wd = c.get();
        assertFalse(t.isFinishing());
        // With no card bound, the account field shows the prompt to bind one.
        assertEquals("去绑定", text(wd, R.id.zhanghu));
        type(wd, R.id.withdrawals_money, "50");
        assertEquals("请先绑定提现账户", click(wd, R.id.tixian));

        wd.findViewById(R.id.zhanghu).performClick();
        BankCardActivity k = open(BankCardActivity.class, next(wd, BankCardActivity.class));
        // The checks run in a fixed order: name, phone, card number, opening bank. Each value
        // below clears one check and uncovers the next toast.
        assertEquals("持卡人姓名不能为空", click(k, R.id.right_text));
        type(k, R.id.bank_name, "赵强");
        // The 7-digit phone is refused before the short card number is looked at.
        type(k, R.id.bank_phone, "1380000");
        type(k, R.id.bank_card, "6222");
        assertEquals("请输入正确的手机号", click(k, R.id.right_text));
        type(k, R.id.bank_phone, "13800000602");
        assertEquals("请输入正确的银行卡号", click(k, R.id.right_text));
        type(k, R.id.bank_card, "6222020200112233445");
        assertEquals("开户行不能为空", click(k, R.id.right_text));
        type(k, R.id.bank_kaihu, "工商银行");
        type(k, R.id.bank_zhihang, "朝阳支行");
        assertEquals("绑定成功", send(k, R.id.right_text, "bindBankCard.do"));
        // Result code 1 and the "card" extra are what this screen hands back to the withdrawal
        // screen.
        assertEquals(1, shadowOf(k).getResultCode());
        assertEquals("6222020200112233445", shadowOf(k).getResultIntent().getStringExtra("card"));

        mark = StandIn.mark();
        // Resuming makes the screen fetch the card again, and the wait makes sure that reply has
        // arrived before the text is read.
        c.pause().resume();
        StandIn.answered("getBankCard.do", mark);
        assertEquals("6222020200112233445", text(wd, R.id.zhanghu));
        assertEquals("提现申请已提交", send(wd, R.id.tixian, "withdraw.do"));
        assertTrue(wd.isFinishing());
    }

    @Test
    public void withdrawToAlipayShowsTheBoundAccount() throws Exception {
        logIn(B);
        TIixian t = open(TIixian.class, new Intent().putExtra("type", "1").putExtra("money", "100.0"));
        t.findViewById(R.id.mine_zhifubao).performClick();
        Tixianszhifubao z = open(Tixianszhifubao.class, next(t, Tixianszhifubao.class));
        StandIn.waitFor(() -> text(z, R.id.zhanghu).equals("zhaoqiang@example.com"));
        type(z, R.id.withdrawals_money, "100.01");
        // 100.01 exceeds the 100.0 passed as money, so the screen refuses the amount before
        // sending anything.
        assertEquals("余额不足", click(z, R.id.tixian));

        z.findViewById(R.id.zhanghu).performClick();
        long mark = StandIn.mark();
        // The binding screen asks for the current account as it starts, so the mark comes before
        // opening it.
        Bangding g = open(Bangding.class, next(z, Bangding.class));
        StandIn.answered("getBankCard.do", mark);
        assertEquals("支付宝账号", text(g, R.id.pingtai));
        assertEquals("zhaoqiang@example.com", text(g, R.id.zhanghao));
        // The bound phone shown is B's login number.
        assertEquals("13800000602", text(g, R.id.phones));
        type(g, R.id.zhanghao, "");
        assertEquals("提现账户不能为空", click(g, R.id.baocun));
        type(g, R.id.zhanghao, "zq@example.com");
        assertEquals("绑定成功", send(g, R.id.baocun, "bindBankCard.do"));
        assertTrue(g.isFinishing());
        Tixianszhifubao again = open(Tixianszhifubao.class, new Intent().putExtra("type", "1").putExtra("money", "100.0"));
        StandIn.waitFor(() -> text(again, R.id.zhanghu).equals("zq@example.com"));
    }

    @Test
    public void redPacketsAreListed() throws Exception {
        logIn(A);
        MyWalletActivity w = wallet();
        // textView3 is the wallet's red-packet balance entry.
        w.findViewById(R.id.textView3).performClick();
        MyHongbao h = open(MyHongbao.class, next(w, MyHongbao.class));
        StandIn.waitFor(() -> rows(h, R.id.listView_wallet) != null);
        assertEquals("16.5", text(h, R.id.balance_tv));
        // The four records add up to the balance shown: 10 + 3.5 + 5 - 2 = 16.5.
        assertEquals(4, rows(h, R.id.listView_wallet).getCount());
        assertEquals("转出 - 2.0", walletRow(h, 0));
        assertEquals("抽奖 + 10.0", walletRow(h, 1));
        assertEquals("收入 + 3.5", walletRow(h, 2));
        assertEquals("分享奖金 + 5.0", walletRow(h, 3));
    }

    @Test
    public void aRefreshRefusedForASignedOutSessionKeepsTheRedPacketRows() throws Exception {
        logIn(A);
        // The controller is kept so that the screen can be taken through stop and restart later.
        ActivityController<MyHongbao> c = Robolectric.buildActivity(MyHongbao.class, new Intent()).setup();
        MyHongbao h = c.get();
        StandIn.waitFor(() -> rows(h, R.id.listView_wallet) != null);
        assertEquals(4, rows(h, R.id.listView_wallet).getCount());
        PersonCenterActivity pc = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        pc.findViewById(R.id.logout).performClick();
        long mark = StandIn.mark();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.answered("logout.do", mark);
        mark = StandIn.mark();
        c.pause().stop().restart().resume();
        StandIn.answered("getIncomeDetail.do", mark);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A refused refresh must leave the rows already loaded in place and not empty the list.
        assertEquals(4, rows(h, R.id.listView_wallet).getCount());
    }

    @Test
    public void aTouchOnTheWordOfTheRedPacketsShopButtonOpensTheShop() throws Exception {
        logIn(A);
        MyHongbao h = open(MyHongbao.class, new Intent());
        // Pending main-looper work runs first, so the screen has settled before the tap is
        // dispatched.
        shadowOf(Looper.getMainLooper()).idle();
        // the word lies over the placeholder button, as a user sees it; the touch must reach the button
        StandIn.touch(((ViewGroup) h.findViewById(R.id.jinrushangcheng).getParent()).getChildAt(1));
        next(h, Stores.class);
    }

    @Test
    public void redPacketMoneyMovesToTheWalletOrIsWithdrawn() throws Exception {
        logIn(B);
        // Balances are read before any change, because B's money moves in other tests too.
        double wallet = balance(wallet());
        MyHongbao h = open(MyHongbao.class, new Intent());
        StandIn.waitFor(() -> rows(h, R.id.listView_wallet) != null);
        double red = Double.parseDouble(text(h, R.id.balance_tv));
        h.findViewById(R.id.zhuanchu).performClick();
        Zhuanchu z = open(Zhuanchu.class, next(h, Zhuanchu.class));
        assertEquals(String.valueOf(red), text(z, R.id.keti));
        // One yuan more than the red-packet balance must be refused.
        type(z, R.id.zhuanchu_money, String.valueOf(red + 1));
        assertEquals("红包余额不足", click(z, R.id.zhuanchu_btn));
        type(z, R.id.zhuanchu_money, "10");
        assertEquals("已转入钱包", send(z, R.id.zhuanchu_btn, "chargeOut.do"));
        assertTrue(z.isFinishing());

        h.findViewById(R.id.withdrawals_tv).performClick();
        Intent i = next(h, TIixian.class);
        // Type "2" marks a withdrawal of red-packet money and is sent to incomeWithdraw.do instead
        // of withdraw.do.
        assertEquals("2", i.getStringExtra("type"));
        TIixian t = open(TIixian.class, i);
        t.findViewById(R.id.mine_weixin).performClick();
        Tixiansweixin s = open(Tixiansweixin.class, next(t, Tixiansweixin.class));
        StandIn.waitFor(() -> text(s, R.id.zhanghu).equals("赵强"));
        type(s, R.id.withdrawals_money, "5");
        assertEquals("提现申请已提交", send(s, R.id.tixian, "incomeWithdraw.do"));

        MyHongbao again = open(MyHongbao.class, new Intent());
        StandIn.waitFor(() -> rows(again, R.id.listView_wallet) != null);
        // The red-packet balance falls by both moves: 10 transferred plus 5 withdrawn, so 16.5
        // would become 1.5.
        assertEquals(red - 15, Double.parseDouble(text(again, R.id.balance_tv)), 0.001);
        // The newest move comes first: the withdrawal, then the transfer.
        assertEquals("提现 - 5.0", walletRow(again, 0));
        assertEquals("转出 - 10.0", walletRow(again, 1));
        MyWalletActivity w = wallet();
        // Only the 10 transferred reaches the wallet; the 5 withdrawn does not.
        assertEquals(wallet + 10, balance(w), 0.001);
        assertEquals("红包转入 + 10.0", walletRow(w, 0));
    }

    @Test
    public void theShopListsGoodsAndOpensTheirDetail() throws Exception {
        logIn(A);
        MyWalletActivity w = wallet();
        w.findViewById(R.id.qushangcheng).performClick();
        Stores st = open(Stores.class, next(w, Stores.class));
        StandIn.waitFor(() -> rows(st, R.id.store_list) != null);
        // The seeded shop lists two goods.
        assertEquals(2, rows(st, R.id.store_list).getCount());
        assertEquals("电子血压计 ¥199.0 ¥259.0", row(st, R.id.store_list, 0, R.id.store_name, R.id.store_price, R.id.store_old_price));

        ListView lv = ((PullToRefreshListView) st.findViewById(R.id.store_list)).getRefreshableView();
        // The list's own adapter still includes headers, so the last header sits at the header
        // count minus one. Clicking it opens the shop's web page.
        lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv).performClick();
        BannerLink b = open(BannerLink.class, next(st, BannerLink.class));
        assertEquals("http://shop.clinic.example/mobile/index.php", shadowOf((WebView) b.findViewById(R.id.webview_item)).getLastLoadedUrl());

        rows(st, R.id.store_list).getView(0, null, lv).performClick();
        Intent i = next(st, Shops.class);
        // The first row's goods id is passed as the "ids" extra.
        assertEquals(1, i.getIntExtra("ids", 0));
        Shops sh = open(Shops.class, i);
        StandIn.waitFor(() -> text(sh, R.id.shangpinming).equals("电子血压计"));
        assertEquals("199.0", text(sh, R.id.jiaqian));
    }

    /** Opens the order screen for goods 2 (19.9 yuan, 8 yuan postage below 50, 3 in stock) from its detail. */
    static Dingdan order() throws Exception {
        // Goods 2 is a single item below 50 yuan, so ordering it adds postage.
        Shops sh = open(Shops.class, new Intent().putExtra("ids", 2));
        StandIn.waitFor(() -> text(sh, R.id.shangpinming).equals("医用口罩（50只）"));
        sh.findViewById(R.id.goumai).performClick();
        Dingdan d = open(Dingdan.class, next(sh, Dingdan.class));
        // Submitting before an address is picked only shows a toast.
        assertEquals("请选择地址", click(d, R.id.wm_detail_btn));
        pickAddress(d, "赵强", "13800000602", "北京市朝阳区安立路1号", 7);
        return d;
    }

    /** Picks the order's address as the address list hands one back (tag 1), and waits until it shows. */
    static void pickAddress(Dingdan d, String name, String phone, String address, int infoId) throws Exception {
        d.findViewById(R.id.address_ll).performClick();
        Intent pick = next(d, PersonAddressActivity.class);
        // Tag 1 asks the address list to hand an address back and not just to manage addresses.
        assertEquals(1, pick.getIntExtra("tag", 0));
        PatientAddressModel a = new PatientAddressModel();
        a.setPatientName(name);
        a.setContactPhone(phone);
        a.setDetailAddress(address);
        a.setInfoId(infoId);
        // This stands in for the address list's reply: result code 1 with the chosen model under
        // "data".
        shadowOf(d).receiveResult(pick, 1, new Intent().putExtra("data", a));
        // The order screen shows the picked name once it has handled the result.
        StandIn.waitFor(() -> text(d, R.id.wm_detail_name).equals(name));
    }

    @Test
    public void aPaymentOnDeliveryOfGoodsWithoutPostageShowsTheChargedAmountAsPaid() throws Exception {
        logIn("13800000621"); // a new user
        // At 199.0 the goods are over the postage limit, so the charge should be just the price.
        Shops sh = open(Shops.class, new Intent().putExtra("ids", 1)); // 199.0 yuan: no postage
        StandIn.waitFor(() -> text(sh, R.id.shangpinming).equals("电子血压计"));
        sh.findViewById(R.id.goumai).performClick();
        Dingdan d = open(Dingdan.class, next(sh, Dingdan.class));
        pickAddress(d, "孙丽", "13800000621", "北京市海淀区中关村大街1号", 8);
        d.findViewById(R.id.xuanze).performClick();
        // Cash means payment on delivery.
        popup(R.id.cash).performClick();
        send(d, R.id.wm_detail_btn, "payCommodOrder.do");
        // The success result is queued before the charge request, so the payment screen it leads
        // to returns success.
        Pingpp.setNextResultForTest("success");
        long mark = StandIn.mark();
        popup(R.id.btnWx).performClick();
        StandIn.answered("charge.do", mark);
        Intent pay = next(d, PaymentActivity.class);
        // 199.0 is charged because no postage is added.
        assertTrue(pay.getStringExtra("charge"), pay.getStringExtra("charge").contains("\"amount\":\"199.0\""));
        ShadowActivity paid = shadowOf(open(PaymentActivity.class, pay));
        shadowOf(d).receiveResult(pay, paid.getResultCode(), paid.getResultIntent());
        // The result screen reports the amount charged as paid.
        assertEquals("199.0", next(d, PayResultActivity.class).getStringExtra("mPayMoney"));
    }

    @Test
    public void aTapOnTheGoodsNoticeBarOpensTheRedPackets() throws Exception {
        logIn(A);
        Shops sh = open(Shops.class, new Intent().putExtra("ids", 1));
        StandIn.waitFor(() -> text(sh, R.id.shangpinming).equals("电子血压计"));
        ViewFlipper notices = (ViewFlipper) sh.findViewById(R.id.homepage_notice_vf);
        // The notice flipper is filled after the goods reply, so the test waits for its first
        // child.
        StandIn.waitFor(() -> notices.getChildCount() > 0);
        notices.getCurrentView().findViewById(R.id.notice_tv).performClick();
        next(sh, MyHongbao.class);
    }

    static View popup(int id) {
        // The popup is the latest one shown in the application, so this finds views only in the
        // most recently opened payment or channel menu.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void buyOneItemAndPayFromTheBalance() throws Exception {
        logIn(B);
        double before = balance(wallet());
        Dingdan d = order();
        // Goods 2 has 3 in stock: two taps raise 1 to 3, and a third tap is refused.
        d.findViewById(R.id.car_add).performClick();
        d.findViewById(R.id.car_add).performClick();
        assertEquals("库存不足", click(d, R.id.car_add));
        d.findViewById(R.id.car_sub).performClick();
        assertEquals("2", text(d, R.id.car_num));
        // Two items at 19.9 make 39.8; being under 50 yuan, they add 8.0 postage.
        assertEquals("39.8", text(d, R.id.total_price_tv));
        assertEquals("8.0", text(d, R.id.fuwumoney));
        send(d, R.id.wm_detail_btn, "payCommodOrder.do");
        long mark = StandIn.mark();
        popup(R.id.btnExtra).performClick();
        StandIn.answered("balancePay.do", mark);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The balance pays goods plus postage: 39.8 + 8.0 = 47.8.
        assertEquals(before - 47.8, balance(wallet()), 0.001);
    }

    @Test
    public void theAddressPickedForAnOrderIsTheRecipientInItsDetail() throws Exception {
        // The order screen fills in the default address by itself, without a pick.
        logIn("13700000705"); // addresses: 吴静 (the default) and 吴父
        Shops sh = open(Shops.class, new Intent().putExtra("ids", 2));
        StandIn.waitFor(() -> text(sh, R.id.shangpinming).equals("医用口罩（50只）"));
        sh.findViewById(R.id.goumai).performClick();
        Dingdan d = open(Dingdan.class, next(sh, Dingdan.class));
        StandIn.waitFor(() -> text(d, R.id.wm_detail_name).equals("吴静"));
        d.findViewById(R.id.address_ll).performClick();
        Intent pick = next(d, PersonAddressActivity.class);
        PersonAddressActivity addresses = open(PersonAddressActivity.class, pick);
        StandIn.waitFor(() -> rows(addresses, R.id.person_address_list).getCount() == 2);
        ListView lv = ((PullToRefreshListView) addresses.findViewById(R.id.person_address_list)).getRefreshableView();
        // The click must pick the second address, which the wait below checks through the order
        // screen.
        lv.performItemClick(null, 2, 1);
        // The list screen's own result is handed back, so its real reply format is exercised here
        // and not a hand-made one.
        shadowOf(d).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        StandIn.waitFor(() -> text(d, R.id.wm_detail_name).equals("吴父"));
        send(d, R.id.wm_detail_btn, "payCommodOrder.do");

        SelectOrderActivity centre = open(SelectOrderActivity.class, new Intent());
        centre.findViewById(R.id.sc_order_ll).performClick();
        Shangcheng orders = open(Shangcheng.class, next(centre, Shangcheng.class));
        StandIn.waitFor(() -> rows(orders, R.id.prescription_list) != null && rows(orders, R.id.prescription_list).getCount() > 0);
        ListView ol = ((PullToRefreshListView) orders.findViewById(R.id.prescription_list)).getRefreshableView();
        // Position header count is the first data row, and it is expected to be the order just
        // submitted.
        ol.performItemClick(null, ol.getHeaderViewsCount(), 0);
        Shangpinxiangqing detail = open(Shangpinxiangqing.class, next(orders, Shangpinxiangqing.class));
        StandIn.waitFor(() -> text(detail, R.id.wm_hdetail_name).length() > 0);
        // The order detail must show the recipient picked for the order, not the user's default
        // address.
        assertEquals("吴父 北京市丰台区丰台路15号", text(detail, R.id.wm_hdetail_name) + " " + text(detail, R.id.wm_hdetail_address));
    }

    @Test
    public void postageOnDeliveryIsLeftOutOfTheChargeAndALowBalanceIsRefused() throws Exception {
        logIn("13800000604"); // a new user with an empty wallet
        Dingdan d = order();
        d.findViewById(R.id.xuanze).performClick();
        popup(R.id.cash).performClick();
        // The payment-method line shows payment on delivery.
        assertEquals("货到支付", text(d, R.id.zhifufangshi));
        send(d, R.id.wm_detail_btn, "payCommodOrder.do");
        long mark = StandIn.mark();
        popup(R.id.btnWx).performClick();
        StandIn.answered("charge.do", mark);
        Intent pay = next(d, PaymentActivity.class);
        String charge = pay.getStringExtra("charge");
        // A single goods 2 item costs 19.9. The 8.0 postage is not in the charge, so the amount
        // stays 19.9 and not 27.9.
        assertTrue(charge, charge.contains("\"amount\":\"19.9\"") && charge.contains("\"channel\":\"wx\""));
        ShadowActivity paid = shadowOf(open(PaymentActivity.class, pay));
        shadowOf(d).receiveResult(pay, paid.getResultCode(), paid.getResultIntent());
        // No result was queued, so the payment is left unpaid and the order screen stays open for
        // another try.
        assertFalse(d.isFinishing());

        send(d, R.id.wm_detail_btn, "payCommodOrder.do");
        mark = StandIn.mark();
        popup(R.id.btnExtra).performClick();
        StandIn.answered("balancePay.do", mark);
        // The new user's wallet is empty, so paying from the balance is refused with a prompt to
        // top up.
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
    }
}
