/*
 * Runs the game host under Robolectric against a local SdkServer on port 18080, sending one JSON
 * request per line. Each request goes to UserSdk.request. Then settle lets background replies
 * reach the main thread and prints the new Lua and UserSdk log lines. After that the test prints
 * any SDK screen that was started, with its extras, and presses the positive button of a showing
 * dialog.
 */
package com.game.example;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.game.userSdk.UserSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import server.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the game host under Robolectric against the server stand-in: registers a Lua function,
 * passes each JSON request line (-Drequests=FILE or one JSON request) to UserSdk.request, and
 * prints what Lua received, what the SDK's callbacks logged and which SDK screen opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    /**
     * Index of the first ShadowLog entry not yet printed; settle advances it, so across calls each
     * log line is echoed once.
     */
    private int logged;

    @Test
    public void run() throws Exception {
        // The server starts before the activity, and the finally block stops it even when a
        // request throws.
        SdkServer server = new SdkServer(18080);
        try {
            // setup() drives the activity through create, start and resume, so UserSdk has seen
            // those callbacks before any request is sent.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            UserSdk.registerLuaFunc(1);
            settle();
            String arg = System.getProperty("requests", "example/requests.txt");
            // When the property names no existing file, its whole value is one request: a JSON
            // text given with -Drequests yields a one-element list.
            List<String> lines = new File(arg).exists() ? Files.readAllLines(new File(arg).toPath()) : Arrays.asList(arg);
            for (String line : lines) {
                if (line.trim().isEmpty())
                    continue;
                System.out.println("> " + line);
                UserSdk.request(line);
                settle();
                // getNextStartedActivity removes the intent it returns, so each started screen is
                // reported once.
                Intent screen = shadowOf(game).getNextStartedActivity();
                if (screen != null)
                    System.out.println("  screen: " + screen.getComponent().getClassName() + " " + screen.getExtras());
                // Only the latest dialog is checked. Settling again after the press lets that
                // press's replies print before the next request.
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " (pressing 确定)");
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    settle();
                }
            }
        } finally {
            server.stop();
        }
    }

    private void settle() throws InterruptedException {
        // Forty rounds of idling the main looper with a 25 ms sleep each give the worker threads
        // about a second to post their results back to the main thread.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logged < logs.size(); logged++) {
            ShadowLog.LogItem item = logs.get(logged);
            if (item.tag.equals("Lua") || item.tag.equals("UserSdk"))
                System.out.println("  " + item.tag + ": " + item.msg);
        }
    }
}
