/*
 * Robolectric tests of the two pay screens in TYActivity: the game pay fragment opened by a pay
 * request, and the 宇币 recharge reached from the user centre. Each test sets the server's rate,
 * offered methods or funds and opens a screen. It then clicks views found through Ry ids and
 * checks texts, visibility, toasts, dialogs and the onPayResult lines the game's listener logs.
 * The game is started and logged in once per test, and later openings reuse that session.
 */
package com.sdk.tysdk.fragment;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.game.example.GameActivity;
import com.game.userSdk.UserSdk;
import com.sdk.tysdk.TestEnv;
import com.sdk.tysdk.event.ToTybEvent;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.Ry;
import com.switfpass.pay.activity.PayPlugin;
import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends TestEnv {
    /**
     * A price of 6 and orderId o1 drive the expected numbers: rate 0.8 leaves 4.80 to pay, and o1
     * comes back as payID.
     */
    private static final String ORDER = "{\"oper\":3,\"productId\":\"p\",\"orderId\":\"o1\",\"name\":\"n\",\"account\":\"a\","
            + "\"price\":6,\"playerName\":\"pn\",\"serverId\":\"3\",\"playerLevel\":1}";
    /**
     * JUnit makes a new instance for each test, so game starts as null every time and start logs
     * in only on first use.
     */
    private GameActivity game;
    private TYActivity act;

    private void start(int type) {
        if (game == null) {
            game = startGame();
            login();
        }
        // Type 1 sends the order through Lua; any other type opens the user centre directly.
        // Either way, TYActivity is built from the intent the game has just started.
        if (type == 1)
            UserSdk.request(ORDER);
        else
            TYActivity.newInstance(game);
        act = Robolectric.buildActivity(TYActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** Opens the game pay screen for ORDER and waits for the offered methods. */
    private GamePayFragment openPay() {
        start(1);
        // The pay button's text changes once the methods arrive. An activity that finishes, as it
        // does when no method is offered, also ends the wait.
        waitFor(() -> act.isFinishing() || !"确认支付".equals(text(Ry.id.tysdkn_game_pay_no_land_topay)));
        return (GamePayFragment) act.getSupportFragmentManager().findFragmentByTag(GamePayFragment.TAG);
    }

    /** Opens the user centre (once) and the 宇币 recharge from it. */
    private PayTyFragment openRecharge() {
        if (act == null)
            start(0);
        EventBus.getDefault().post(new ToTybEvent());
        // Gives the posted event and the fragment change two looper rounds.
        settle(2);
        return (PayTyFragment) act.getSupportFragmentManager().findFragmentByTag(PayTyFragment.TAG);
    }

    private View v(int id) {
        return act.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void click(int... ids) {
        for (int id : ids)
            v(id).performClick();
    }

    private void shown(int vis, int... ids) {
        for (int id : ids)
            assertEquals(vis, v(id).getVisibility());
    }

    /**
     * Written by results as a side effect, so read it only after a results call.
     */
    private String last;

    /** How many onPayResult calls with this code the game's listener logged; last holds the latest. */
    private int results(int code) {
        int n = 0;
        // Counts over the whole log, so totals grow across calls within a test: a second failure
        // makes results(5) return 2.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("UserSdk"))
            if (i.msg.startsWith("onPayResult:code=" + code)) {
                n++;
                last = i.msg;
            }
        return n;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private WebViewFragment web() {
        for (Fragment f : act.getSupportFragmentManager().getFragments())
            if (f instanceof WebViewFragment)
                return (WebViewFragment) f;
        return null;
    }

    @Test
    public void gamePayByAlipay() {
        server.setRate(0.8f);
        openPay();
        shown(View.VISIBLE, Ry.id.tysdkn_game_pay_no_land_zfb, Ry.id.tysdkn_game_pay_no_land_wx,
                Ry.id.tysdkn_game_pay_no_land_wxg, Ry.id.tysdkn_game_pay_no_land_yb, Ry.id.tysdkn_pay_game_zk,
                Ry.id.tysdkn_game_pay_no_land_zfb_s);
        // Price 6.00 at rate 8.0 gives 6 x 0.8 = 4.80 due; 1 and 6 are the point and VIP figures
        // the screen shows for this order.
        assertEquals("6.00 8.0 4.80 1 6", text(Ry.id.tysdkn_game_pay_price) + " " + text(Ry.id.tysdkn_game_pay_zk) + " "
                + text(Ry.id.tysdkn_game_pay_pay) + " " + text(Ry.id.tysdkn_game_pay_jf) + " " + text(Ry.id.tysdkn_game_pay_vip));
        assertEquals("支付宝支付4.80", text(Ry.id.tysdkn_game_pay_no_land_topay));
        // With this status the attempt ends with code 4, and the reported money is the order price
        // 6.0, not the discounted 4.80.
        PayTask.sResultStatus = "9000";
        click(Ry.id.tysdkn_game_pay_no_land_topay);
        waitFor(() -> results(4) == 1);
        assertTrue(last, last.contains("payID=o1, money=6.0"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void wftAndOfficialWeChat() {
        server.setRate(0.8f);
        openPay();
        // The wx choice goes through PayPlugin with the discounted 4.8; its default fail result
        // gives code 5.
        click(Ry.id.tysdkn_game_pay_no_land_wx, Ry.id.tysdkn_game_pay_no_land_topay);
        waitFor(() -> results(5) == 1);
        assertTrue(last, last.contains("payID=o1"));
        assertEquals(4.8, PayPlugin.sLastRequest.money, 0);
        openPay();
        // Official WeChat opens a web page instead, and no listener result is logged, so the
        // counts stay at one failure and no success.
        click(Ry.id.tysdkn_game_pay_no_land_wxg, Ry.id.tysdkn_game_pay_no_land_topay);
        waitFor(() -> web() != null);
        String url = web().getArguments().getString("url");
        // The URL carries the discounted amount 4.8 and, URL-encoded inside config, attach o1; the
        // order number is TY followed by digits.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:18080/web/wxpay\\?order_no=TY\\d+&amount=4\\.8&config=appid%3Dwx0%26attach%3Do1"));
        assertEquals(1, results(5));
        assertEquals(0, results(4));
    }

    @Test
    public void backButtonAndKeyCancel() {
        openPay();
        click(Ry.id.tysdkn_game_pay_back);
        assertEquals(1, results(5));
        assertTrue(act.isFinishing());
        openPay();
        // The pay screen consumes the back key and counts it as a cancel.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, results(5));
        assertTrue(last, last.contains("payID=o1"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void infoDialogsAndOrientation() {
        GamePayFragment f = openPay();
        click(Ry.id.tysdkn_game_pay_jf_dialog);
        assertEquals("每消费10元得1积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(Ry.id.tysdkn_game_pay_vip_dialog);
        assertEquals("每消费1元得1点VIP经验", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // true shows the right-hand column and hides the bottom one; false does the reverse.
        f.onScreenOrientationChange(true);
        shown(View.VISIBLE, Ry.id.tysdkn_game_pay_right);
        shown(View.GONE, Ry.id.tysdkn_game_pay_bottom);
        f.onScreenOrientationChange(false);
        shown(View.VISIBLE, Ry.id.tysdkn_game_pay_bottom);
        shown(View.GONE, Ry.id.tysdkn_game_pay_right);
    }

    @Test
    public void onlyMethodPreselectedNoneCloses() {
        // The four flags choose which methods the server offers. The second flag gives official
        // WeChat and the fourth 宇币, and a single offered method comes preselected.
        server.setMethods(false, false, false, true);
        openPay();
        assertTrue(text(Ry.id.tysdkn_game_pay_no_land_topay).startsWith("宇币支付"));
        shown(View.VISIBLE, Ry.id.tysdkn_game_pay_no_land_yb, Ry.id.tysdkn_game_pay_no_land_yb_s,
                Ry.id.tysdkn_game_pay_yb_count_noland_root);
        shown(View.GONE, Ry.id.tysdkn_game_pay_no_land_zfb);
        server.setMethods(false, true, false, false);
        openPay();
        assertTrue(text(Ry.id.tysdkn_game_pay_no_land_topay).startsWith("微信官方支付"));
        shown(View.VISIBLE, Ry.id.tysdkn_game_pay_no_land_wxg, Ry.id.tysdkn_game_pay_no_land_wxg_s);
        server.setMethods(false, false, false, false);
        // With no method offered, the screen closes by itself.
        openPay();
        assertTrue(act.isFinishing());
    }

    @Test
    public void ybPayNeedsFunds() {
        openPay();
        click(Ry.id.tysdkn_game_pay_no_land_yb, Ry.id.tysdkn_game_pay_no_land_topay);
        waitFor(() -> results(5) == 1);
        assertTrue(last, last.contains("宇币不足"));
        // The first amount sets 宇币 to 100, so paying the 6 order leaves 94 once the balance
        // refreshes; the second amount is the balance used in balanceRechargeWithPassword.
        server.setFunds(TYAppService.token, "100", "0");
        openPay();
        click(Ry.id.tysdkn_game_pay_no_land_yb, Ry.id.tysdkn_game_pay_no_land_topay);
        waitFor(() -> results(4) == 1);
        waitFor(() -> TYAppService.usertyb.compareTo(new BigDecimal(94)) == 0);
    }

    @Test
    public void alipayNotPaid() {
        openPay();
        click(Ry.id.tysdkn_game_pay_no_land_topay);
        waitFor(() -> results(5) == 1);
        assertEquals("支付失败", toast());
        // This status leaves the result pending: the toast says it is being confirmed, yet the
        // listener still gets code 5 and never 4.
        PayTask.sResultStatus = "8000";
        openPay();
        click(Ry.id.tysdkn_game_pay_no_land_topay);
        waitFor(() -> results(5) == 2);
        assertEquals("支付结果确认中", toast());
        assertEquals(0, results(4));
    }

    @Test
    public void rechargeByAlipay() {
        server.setRate(0.8f);
        PayTyFragment f = openRecharge();
        // Rate 0.8 shows as 8.0折. The preselected first item costs 40.0, so it stands for 50 宇币 at
        // 50 x 0.8, and item 2 gives 100 x 0.8 = 80.0.
        assertEquals("  8.0折 ", text(Ry.id.tysdkn_pay_tyb_zk));
        assertEquals("支付宝支付40.0元", text(Ry.id.tysdkn_pay_tyb_bottom_pay));
        click(Ry.id.tysdkn_pay_tyb_item_2);
        assertEquals("支付宝支付80.0元", text(Ry.id.tysdkn_pay_tyb_bottom_pay));
        ((EditText) v(Ry.id.tysdkn_pay_tyb_item_6_et)).setText("30");
        // A typed amount overrides the items: 30 x 0.8 = 24.0.
        assertEquals("支付宝支付24.0元", text(Ry.id.tysdkn_pay_tyb_bottom_pay));
        PayTask.sResultStatus = "9000";
        click(Ry.id.tysdkn_pay_tyb_bottom_pay);
        waitFor(() -> "支付成功".equals(toast()));
        settle(2);
        // A successful recharge removes the fragment.
        assertFalse(f.isAdded());
    }

    @Test
    public void typedFractionPaysNothing() {
        openRecharge();
        ((EditText) v(Ry.id.tysdkn_pay_tyb_item_6_et)).setText("12.5");
        // A fraction such as 12.5 stops both paths: the balance path opens no password dialog, and
        // the Alipay path shows no toast and leaves the fragment open.
        click(Ry.id.tysdkn_pay_tyb_bottom_yue, Ry.id.tysdkn_pay_tyb_bottom_pay);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(Ry.id.tysdkn_pay_tyb_bottom_zfb, Ry.id.tysdkn_pay_tyb_bottom_pay);
        settle(30);
        assertNull(toast());
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag(PayTyFragment.TAG));
    }

    /** Chooses 余额, pays and returns the password dialog. */
    private AlertDialog passDialog() {
        openRecharge();
        click(Ry.id.tysdkn_pay_tyb_right_yue, Ry.id.tysdkn_pay_tyb_bottom_pay);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The right-hand balance path asks for a password and shows the amount due. At the test's
        // rate of 0.9 and the default 50 item, that is 50 x 0.9 = 45.0.
        assertEquals("支付金额：45.0元", shadowOf(d).getMessage().toString());
        return d;
    }

    private void pass(AlertDialog d) {
        ((EditText) shadowOf(d).getView()).setText("123456");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void balanceRechargeWithPassword() {
        server.setRate(0.9f);
        pass(passDialog());
        // With no balance the server refuses; the 80 set next covers the 45 charge.
        waitFor(() -> "支付失败 : 余额不足".equals(toast()));
        server.setFunds(TYAppService.token, "0", "80");
        settle(2);
        pass(passDialog());
        waitFor(() -> "支付成功".equals(toast()));
        // Advances the looper clock 300 ms to let a delayed step after the success run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 宇币 was set to 0, so after the recharge it equals the 50 bought.
        waitFor(() -> TYAppService.usertyb.compareTo(new BigDecimal(50)) == 0);
        settle(2);
        // Cancelling the password dialog opens the web page for getting a pay password.
        passDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> web() != null);
        assertEquals("http://127.0.0.1:18080/web/getpaypassword", web().getArguments().getString("url"));
    }
}
