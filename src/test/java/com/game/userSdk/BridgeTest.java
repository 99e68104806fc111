/*
 * End-to-end tests of the Lua bridge. Each test sends a JSON request through UserSdk.request and
 * runs the main looper while a local SdkServer answers. It then checks what Lua received, what the
 * game's listener logged under the UserSdk tag, and the SDK's static session state. Requests carry
 * an oper number; these tests use 1 login, 2 logout, 3 pay, 5 role report and 6 exit. Failure
 * paths stop the server with down and restart it on the same port, and private SDK fields are read
 * through reflection.
 */
package com.game.userSdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.game.example.GameActivity;
import com.sdk.tysdk.TestEnv;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.event.SwitchUserEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;
import com.sdk.tysdk.utils.AppUtils;
import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

import server.SdkServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BridgeTest extends TestEnv {
    /**
     * Expected Lua replies for logout and exit, plus request templates. PAY leaves price as a %s
     * slot, so a test can insert a number or a quoted string.
     */
    static final String OUT = "{\"oper\":2,\"status\":0}", EXIT = "{\"oper\":6,\"status\":0}",
            PAY = "{\"oper\":3,\"productId\":\"p1\",\"orderId\":\"o9\",\"name\":\"gem\",\"account\":\"acc\",\"price\":%s,"
                    + "\"playerName\":\"p\",\"serverId\":\"3\",\"playerLevel\":12}",
            ROLE = "{\"oper\":5,\"serverId\":3,\"serverName\":\"s\",\"account\":\"acc\",\"playerName\":\"p\",\"playerLevel\":12}";

    /**
     * Matches by prefix on each UserSdk-tagged message, so a caller gives only the leading part of
     * a listener line, such as onInitChange:code=1.
     */
    static void waitLog(String s) {
        waitFor(() -> ShadowLog.getLogsForTag("UserSdk").stream().anyMatch(l -> l.msg.startsWith(s)));
    }

    /**
     * Stops the server so that r's network calls fail, then waits for the expected log. The
     * finally block always builds a fresh server on 18080, even when the wait times out, so later
     * tests in the class still have one.
     */
    static void down(Runnable r, String log) throws Exception {
        server.stop();
        try {
            r.run();
            waitLog(log);
        } finally {
            server = new SdkServer(18080);
        }
    }

    static View icon() throws Exception {
        // Reads FloatViewImpl's static mFloatLayout; the tests treat null as no icon shown.
        Field f = FloatViewImpl.class.getDeclaredField("mFloatLayout");
        f.setAccessible(true);
        return (View) f.get(null);
    }

    static List<View> views() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Lists every view added through the window service, which is how the tests find the
        // attached icon.
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    @Test // 1 init succeeds, and fails with the server down
    public void init() throws Exception {
        startGame();
        waitLog("onInitChange:code=1");
        // This second GameActivity is built after the stop, so its init request reaches no server
        // and the listener logs code 0.
        down(() -> Robolectric.buildActivity(GameActivity.class).setup(), "onInitChange:code=0");
    }

    @Test // 2 login result with the session's uid and token; a failed login sends nothing
    public void signIn() throws Exception {
        startGame();
        login();
        // Lua's login reply embeds the live session uid and token, so the expected text is built
        // from TYAppService.
        assertEquals(List.of("{\"oper\":1,\"status\":0,\"channelId\":15,\"token\":{\"release_user_id\":\""
                + TYAppService.tyuserinfo.uid + "\",\"release_token\":\"" + TYAppService.token + "\"}}"), lua());
        // Clears the session before the failing login, so the null token asserted below comes from
        // this attempt.
        AppUtils.recycle();
        down(() -> UserSdk.request("{\"oper\":1}"), "onLoginChange:code=3");
        // The failed login adds nothing for Lua, so only the first reply remains.
        assertEquals(1, lua().size());
        assertNull(TYAppService.token);
    }

    @Test // 3 logout ends the session, also the saved one
    public void signOut() {
        GameActivity g = startGame();
        login();
        UserSdk.request("{\"oper\":2}");
        waitFor(() -> lua().size() == 2);
        assertEquals(OUT, lua().get(1));
        // Reloading init data does not bring the token back, which shows that the saved session
        // was cleared as well.
        NetHandler.InitAllData(g);
        assertNull(TYAppService.token);
    }

    @Test // 4 exit question: confirm and cancel each answer once
    public void exit() {
        startGame();
        // Round 0 confirms and round 1 cancels. The size check against k while the dialog is open
        // proves that Lua gets the exit reply only after an answer.
        int[] b = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
        for (int k = 0; k < 2; k++) {
            UserSdk.request("{\"oper\":6}");
            settle(1);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals(k, lua().size());
            d.getButton(b[k]).performClick();
            settle(1);
            assertFalse(d.isShowing());
        }
        // Confirm and cancel both send the same exit reply to Lua.
        assertEquals(List.of(EXIT, EXIT), lua());
    }

    @Test // 5 role report reaches the server
    public void role() {
        startGame();
        login();
        // Counts earlier reports first, because the server's list is shared by every test in the
        // class.
        int n = server.roles.size();
        UserSdk.request(ROLE);
        waitFor(() -> server.roles.size() > n);
        // The server records uid, account, name, level, server id, server name and type, so ROLE's
        // acc and serverId 3 appear in that order.
        assertEquals(TYAppService.tyuserinfo.uid + " acc p 12 3 s JOIN_SERVER", server.roles.get(n));
    }

    @Test // 6 pay opens the pay screen for the order; failure and success reach onPayResult
    public void pay() {
        GameActivity g = startGame();
        login();
        UserSdk.request(String.format(PAY, "6.5"));
        Intent i = shadowOf(g).getNextStartedActivity();
        assertEquals(TYActivity.class.getName(), i.getComponent().getClassName());
        // The pay request starts TYActivity with type 1 and passes the order serialised in the
        // param extra.
        assertEquals(1, i.getIntExtra("type", -1));
        TYPayParam p = (TYPayParam) i.getSerializableExtra("param");
        assertEquals(6.5, p.money, 0);
        // account maps to roleid and orderId to attach, which later comes back as payID=o9.
        assertEquals("acc o9 3", p.roleid + " " + p.attach + " " + p.serverid);
        // Drives the result directly through AppUtils; a failure must reach the listener as code 5
        // carrying the game's order id.
        AppUtils.onPayReqFail(null, "x", 6.5);
        waitLog("onPayResult:code=5,tyrPayBean=TYRPayBean{payID=o9, money=6.5");
        UserSdk.request(String.format(PAY, "6.5"));
        AppUtils.onPayReqSuc(null, "", 6.5);
        waitLog("onPayResult:code=4,tyrPayBean=TYRPayBean{payID=o9, money=6.5");
    }

    @Test // 7 channel info
    public void info() {
        // Compared as exact text, so both key order and spacing in UserSdk.getInfo matter.
        assertEquals("{\"channel\":\"tianyuyou\",\"payChannel\":21,\"payChannel2\":0,\"customExit\":true}", UserSdk.getInfo());
    }

    @Test // 8 the icon shows on resume only with a session and goes on pause
    public void lifecycle() throws Exception {
        startGame();
        // Without a session, resuming must not create the icon.
        UserSdk.onResume();
        assertNull(icon());
        login();
        UserSdk.onResume();
        View v = icon();
        assertTrue(views().contains(v));
        UserSdk.onPause();
        assertNull(icon());
        // Pausing both clears the field and detaches the view from the window manager.
        assertFalse(views().contains(v));
    }

    @Test // 9 switch account from the user centre reaches Lua as a logout and ends the session on the server
    public void switchAccount() throws Exception {
        startGame();
        login();
        String old = TYAppService.token;
        // Type 0 opens the user centre, where the switch event and its confirmation dialog are
        // handled.
        TYActivity a = Robolectric.buildActivity(TYActivity.class, new Intent().putExtra("type", 0)).setup().get();
        EventBus.getDefault().post(new SwitchUserEvent());
        settle(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1);
        // The switch reaches Lua as the same reply that a logout sends, and only once.
        assertEquals(OUT, lua().get(1));
        assertEquals(2, lua().size());
        assertNull(TYAppService.token);
        assertTrue(a.isFinishing());
        assertNull(icon());
        // Puts the old token back to prove the server ended it too: an account query made with it
        // must fail with error code 2.
        TYAppService.token = old;
        OnetError[] e = {null};
        NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>() {
            public void onSuccess(NewZJInfo i) {
                // Turns a success into code 0 so that the assertion below fails visibly.
                e[0] = new OnetError(0, "answered");
            }

            public void onFail(OnetError o) {
                e[0] = o;
            }
        });
        waitFor(() -> e[0] != null);
        assertEquals(2, e[0].code);
    }

    @Test // 10 bad or incomplete requests do nothing
    public void badJson() {
        GameActivity g = startGame();
        login();
        int n = server.roles.size();
        // Malformed JSON, an empty object, a role report with no fields and a pay with a
        // non-numeric price must all be ignored. The trailing valid ROLE gives waitFor something
        // to wait on.
        for (String s : new String[]{"{", "{}", "{\"oper\":5}", String.format(PAY, "\"x\""), ROLE})
            UserSdk.request(s);
        waitFor(() -> server.roles.size() > n);
        // Only the valid report reached the server, Lua still holds just the login reply, and no
        // pay screen was started.
        assertEquals(n + 1, server.roles.size());
        assertEquals(1, lua().size());
        assertNull(shadowOf(g).getNextStartedActivity());
    }
}
