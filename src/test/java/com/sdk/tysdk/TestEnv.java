/*
 * Base class for the Robolectric tests. One SdkServer on port 18080 serves every test in a class.
 * Before each test, AppUtils, the floating-icon singleton, the pay and switch callbacks, the
 * default EventBus and the plugin results are reset through reflection and direct writes. Helpers
 * start the game, log in through the Lua bridge and drive the main looper until a condition holds.
 * lua() reads back what the bridge logged under the Lua tag.
 */
package com.sdk.tysdk;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.game.example.GameActivity;
import com.game.userSdk.UserSdk;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;
import com.sdk.tysdk.utils.AppUtils;
import com.switfpass.pay.activity.PayPlugin;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: the server stand-in, a clean SDK state, and the game host. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestEnv {
    protected static SdkServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new SdkServer(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void cleanState() throws Exception {
        AppUtils.recycle();
        TYAppService.iscanshake = false;
        // Clears FloatViewImpl's singleton and window fields, so no icon state from an earlier
        // test remains.
        for (String name : new String[]{"instance", "mWindowManager", "wmParams", "mFloatLayout"})
            set(FloatViewImpl.class, name, null);
        set(TYSDKManager.class, "sPayCallBack", null);
        set(EventBus.class, "defaultInstance", null);
        // With the pay callback, the default EventBus and this hook all cleared, callbacks
        // registered by an earlier test's activities cannot fire into this one.
        TYSDKManager.sSwitchUserCallBack = null;
        // Default plugin results under which both payment paths fail in these tests; tests that
        // need a success set another status before clicking.
        PayTask.sResultStatus = "6001";
        PayPlugin.sResultCode = "fail";
        // A rate of 1 with all four methods on gives an undiscounted order with every method
        // offered; PayTest changes these settings per test.
        server.setRate(1);
        server.setMethods(true, true, true, true);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the game host, which initialises the SDK, and waits for the init data. */
    protected static GameActivity startGame() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        UserSdk.registerLuaFunc(7);
        // Init answers asynchronously; once sNewInitSdkBean is set, the init answer has been
        // handled.
        waitFor(() -> TYAppService.sNewInitSdkBean != null);
        return game;
    }

    /** Logs in through Lua's request and waits for the session. */
    protected static void login() {
        UserSdk.request("{\"oper\":1}");
        // Waits for both the token and usertyb, so tests that read the balance right after login
        // see a value.
        waitFor(() -> TYAppService.token != null && TYAppService.usertyb != null);
    }

    /** Runs the main looper until the condition holds, failing after 5 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline: each round idles the looper and then sleeps 10 ms, so at most about
        // 500 rounds fit before the assertion fails.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle(1);
        }
    }

    /** Runs the main looper for a while, so pending server answers arrive. */
    protected static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            // Runs everything posted so far, then sleeps so that answers from the server threads
            // can be posted before the next round.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What Lua has received so far. */
    protected static List<String> lua() {
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua"))
            got.add(item.msg.substring(item.msg.indexOf("<- ") + 3));
        return got;
    }
}
