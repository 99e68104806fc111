/*
 * Drives NetHandler against the test server and checks where each answer ends up. With a null
 * callback the answer is still stored in TYAppService. Refusals reach onFail with the server's
 * code and message. InitAllData restores the saved session only when memory holds none.
 */
package com.sdk.tysdk.handle;

import com.game.example.GameActivity;
import com.sdk.tysdk.TestEnv;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.UserStatasUtils;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CoreTest extends TestEnv {
    // Records every callback as one string, in arrival order, so a test can compare the whole
    // sequence at once; init callbacks are folded into the same list.
    static class Rec implements NetCallBack, NewNetCallBack {
        final List<String> got = new ArrayList<>();

        public void onSuccess(Object t) { got.add("ok " + t); }
        public void onFail(OnetError e) { got.add(e.code + " " + e.msg); }
        public <T> void onInitSuccess(T t) { onSuccess(t); }
        public <T> void onInitFail(T t) { got.add(((ErrorMsg) t).code + " " + ((ErrorMsg) t).msg); }
    }

    @Test // a null callback still stores the answer
    public void nullCallback() {
        startGame();
        login();
        server.setRate(0.8f);
        server.setFunds(TYAppService.token, "5", "7.5");
        NetHandler.getRate(null);
        NetHandler.getpayaccount(null);
        // The calls finish asynchronously, so this polls. BigDecimal values are compared with
        // compareTo, because equals also compares scale ("7.5" against "7.50").
        waitFor(() -> TYAppService.rate == 0.8f && TYAppService.usermoney.compareTo(new BigDecimal("7.5")) == 0);
        assertEquals(0, TYAppService.usertyb.compareTo(new BigDecimal(5)));
    }

    @Test // refusals reach onFail with the server's message; an accepted order returns its attach
    public void refusals() {
        startGame();
        Rec r = new Rec();
        // Nobody is logged in yet, so the server refuses with code 2.
        NetHandler.getpayaccount(r);
        waitFor(() -> r.got.size() == 1);
        login();
        // The logged-in account starts with 0 宇币, so a payment of 6.0 is refused with code 3.
        NetHandler.TYBPay("acc", 6.0, "gem", "gem", "", "3", "o9", "", r);
        waitFor(() -> r.got.size() == 2);
        // With exactly 6 宇币 the balance left is zero, not negative, so the same order is accepted
        // and its attach "o9" comes back.
        server.setFunds(TYAppService.token, "6", "0");
        NetHandler.TYBPay("acc", 6.0, "gem", "gem", "", "3", "o9", "", r);
        waitFor(() -> r.got.size() == 3);
        assertEquals(List.of("2 未登录", "3 宇币不足", "ok o9"), r.got);
    }

    @Test // the saved session comes back when memory is empty; UserStatasUtils.logout clears the saved one only
    public void session() {
        GameActivity g = startGame();
        login();
        String uid = TYAppService.tyuserinfo.uid, t = TYAppService.token;
        // A token already in memory must win over the saved one.
        TYAppService.token = "x";
        NetHandler.InitAllData(g);
        assertEquals("x", TYAppService.token);
        // recycle empties memory, so the next InitAllData reads the saved session back.
        AppUtils.recycle();
        NetHandler.InitAllData(g);
        assertEquals(t, TYAppService.token);
        assertEquals(uid, TYAppService.tyuserinfo.uid);
        // Clears only the saved copy, so the in-memory token stays until the next recycle.
        UserStatasUtils.logout(g);
        assertEquals(t, TYAppService.token);
        AppUtils.recycle();
        NetHandler.InitAllData(g);
        assertNull(TYAppService.token);
    }
}
