/*
 * Opens TYActivity as the game does and drives it through EventBus events, dialog buttons,
 * activity results and web view callbacks. Each test then checks the fragment stack, loaded URLs,
 * dialogs, toasts and started intents. The helpers call settle after each step, so the effects of
 * one step are complete before the next assertion. Picked pictures go through the test server and
 * are fetched back to confirm the upload.
 */
package com.sdk.tysdk.ui;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.sdk.tysdk.*;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.event.*;
import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.utils.*;
import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

import static android.Manifest.permission.*;
import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends TestEnv {
    /**
     * Web pages are served from the local test server; the path after web/ names the page.
     */
    static final String U = "http://127.0.0.1:18080/web/";
    /**
     * The bytes written as the picked file, later compared with the bytes the upload serves back.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10};
    GameActivity g;
    TYActivity a;

    // Opens TYActivity as the program does: user centre, or web page (type 2)
    private void open(String url) {
        if (g == null) {
            g = startGame();
            login();
        }
        if (url == null) TYActivity.newInstance(g); else TYActivity.newInstance(g, url, "t");
        // Builds the activity from the intent the game actually started, so it receives the same
        // extras. Clearing the started activities afterwards leaves only those started by the
        // test's own steps.
        a = Robolectric.buildActivity(TYActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
        settle(2);
        shadowOf(a).clearNextStartedActivities();
    }

    private void post(Object... events) {
        for (Object e : events) {
            EventBus.getDefault().post(e);
            // Settling after each event, not once at the end, keeps their order: later events act
            // on the screens earlier ones left.
            settle(2);
        }
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        settle(2);
    }

    // The pages shown, bottom first, page numbers dropped
    private String pages() {
        settle(2);
        String s = "";
        // Each tag is reduced to a short page name, e.g. "WebViewFragment3" becomes "Web" and
        // "ImgeBrowseFragment" becomes "ImgeBrowse".
        for (Fragment f : a.getSupportFragmentManager().getFragments()) s += f.getTag().replaceAll("\\d|Fragment|View", "") + " ";
        return s.trim();
    }

    private WebView web() {
        List<Fragment> l = a.getSupportFragmentManager().getFragments();
        // The top page is the last fragment in the list. This cast fails if the top page is not a
        // web page.
        return ((WebViewFragment) l.get(l.size() - 1)).mWebView;
    }

    private String url() {
        return shadowOf(web()).getLastLoadedUrl();
    }

    private static AlertDialog last() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog dialog(String title, String msg) {
        AlertDialog d = last();
        // Title and message are compared as one string, so a failure shows both.
        assertEquals(title + "|" + msg, shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage());
        return d;
    }

    private void result(int req, int res, Intent data) {
        shadowOf(a).callOnActivityResult(req, res, data);
        settle(2);
    }

    // Answers the picture chooser with a small PNG
    private void pick() throws Exception {
        // The request code is taken from the chooser the activity started, so the answer returns
        // to that request. -1 is RESULT_OK.
        int req = shadowOf(a).getNextStartedActivityForResult().requestCode;
        File f = new File(a.getCacheDir(), "p.png");
        java.nio.file.Files.write(f.toPath(), PNG);
        result(req, -1, new Intent().setData(Uri.fromFile(f)));
    }

    private AlertDialog photoDialog(int n, com.sdk.tysdk.interfaces.OnLoad l) throws Exception {
        // All three permissions are granted so the dialog opens past the permission checks that
        // the photos test covers.
        shadowOf(a.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        a.showSeletePhotoDialog(a, n, l);
        AlertDialog d = last();
        // The positive button starts the picture chooser that pick then answers. The dialog is
        // returned so callers can press another button.
        d.getButton(BUTTON_POSITIVE).performClick();
        pick();
        return d;
    }

    private static boolean uploaded(String url) throws Exception {
        // The address must point at the server's image path, and the bytes read from it must equal
        // the picked file.
        return url.contains(":18080/img/") && Arrays.equals(PNG, HttpUtils.readAll(null, Uri.parse(url)));
    }

    @Test
    public void userCentre() {
        g = startGame();
        login();
        // Funds are set before opening, so the user centre loads these amounts.
        server.setFunds(TYAppService.token, "12", "3.5");
        open(null);
        ViewGroup v = (ViewGroup) a.getSupportFragmentManager().getFragments().get(0).getView();
        // The amounts arrive asynchronously, so this waits for the 宇币 line before reading all five
        // children.
        waitFor(() -> "宇币：12".contentEquals(((TextView) v.getChildAt(1)).getText()));
        String s = "";
        for (int i = 0; i < 5; i++) s += ((TextView) v.getChildAt(i)).getText() + " ";
        assertEquals("用户ID：" + TYAppService.tyuserinfo.uid + " 宇币：12 余额：3.5 充值 切换账号 ", s);
        // Child 3 (充值) stacks the pay page over Main; child 4 (切换账号) only asks for confirmation.
        v.getChildAt(3).performClick();
        assertEquals("Main PayTy", pages());
        v.getChildAt(4).performClick();
        settle(2);
        dialog("切换账号", "是否切换账号");
        a.findViewById(Ry.id.tysdkn_ty_top_head).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void avatar() throws Exception {
        open(null);
        a.findViewById(Ry.id.tysdkn_top_head_img).performClick();
        // The second list item leads to the picture chooser that pick answers.
        shadowOf(last()).clickOnItem(1);
        pick();
        // The avatar changes to an http address only after the upload finishes.
        waitFor(() -> TYAppService.tyuserinfo.getAvatar().startsWith("http"));
        assertTrue(uploaded(TYAppService.tyuserinfo.getAvatar()));
    }

    @Test
    public void webPages() {
        open(U + "a");
        assertEquals("Web " + U + "a", pages() + " " + url());
        post(new MainItemEvent("m", U + "b"));
        assertEquals(U + "b", url());
        post(new ForgetPassEvent());
        // After ForgetPassEvent three web pages are stacked, and the top one loads the
        // getpaypassword address from the server's init answer.
        assertEquals("Web Web Web " + U + "getpaypassword", pages() + " " + url());
        post(new NewWebEvent(U + "c", "n"));
        // NewWebEvent leaves a single web page showing the new address.
        assertEquals("Web " + U + "c", pages() + " " + url());
        post(new MainItemEvent("m", U + "b"), new CloseTopEvent());
        // The page left on top still shows c, so the MainItemEvent here opened a page of its own,
        // which CloseTopEvent then removed.
        assertEquals("Web " + U + "c", pages() + " " + url());
        WFTPayEvent e = new WFTPayEvent(5);
        e.webviewFunc = "f";
        post(e);
        // Request 9 with result 1180 calls the page's webviewFunc with 支付成功 followed by msg,
        // because issc is true.
        result(9, 1180, new Intent().putExtra("issc", true).putExtra("msg", "ok"));
        assertEquals("javascript:f('支付成功ok')", url());
        post(new ReturnMainEvent());
        // ReturnMainEvent leaves only the main page, even though the activity was opened on a web
        // page.
        assertEquals("Main", pages());
        post(new FinishSDkEvent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void webResults() {
        open(U + "a");
        Object[] got = new Object[1];
        Uri p = Uri.parse("content://x/1"), q = Uri.parse("content://x/2");
        ClipData c = ClipData.newRawUri("", p);
        c.addItem(new ClipData.Item(q));
        Intent d = new Intent();
        d.setClipData(c);
        // page file chooser: one file, clip data, cancel
        Intent[] in = {new Intent().setData(p), d, new Intent().setData(p)};
        // One data URI gives a one-element array, clip data gives all its items, and a cancel
        // gives null.
        Uri[][] want = {{p}, {p, q}, null};
        for (int i = 0; i < 3; i++) {
            shadowOf(web()).getWebChromeClient().onShowFileChooser(web(), v -> got[0] = v, null);
            // The first two answers are RESULT_OK (-1); the third is RESULT_CANCELED (0).
            result(shadowOf(a).getNextStartedActivityForResult().requestCode, i < 2 ? -1 : 0, in[i]);
            assertArrayEquals(want[i], (Uri[]) got[0]);
        }
        WFTPayEvent e = new WFTPayEvent(5);
        e.webviewFunc = "f";
        post(e);
        // With issc false the prefix is 支付失败.
        result(9, 1180, new Intent().putExtra("issc", false).putExtra("msg", "x"));
        assertEquals("javascript:f('支付失败x')", url());
        // A RESULT_OK answer with resultCode SUCCESS reports 支付成功 without a message.
        result(9, -1, new Intent().putExtra("resultCode", "SUCCESS"));
        assertEquals("javascript:f('支付成功')", url());
        result(9, -1, null);
        // A RESULT_OK answer with no data leaves no pages at all.
        assertEquals("", pages());
    }

    @Test
    public void navigation() {
        open(null);
        post(new MainItemEvent("m", U + "a"), new MainItemEvent("m", U + "b"), new NewWebEvent(U + "c", "n"));
        // Starting from Main, two MainItemEvents and then a NewWebEvent leave Main and a single
        // web page.
        assertEquals("Main Web", pages());
        post(new ReturnMainEvent());
        assertEquals("Main", pages());
        post(new MainItemEvent("m", U + "a"), new ClosAllEvent());
        // A ClosAllEvent while a web page is open leaves the activity running; the second one,
        // with only Main left, finishes it.
        assertFalse(a.isFinishing());
        post(new ClosAllEvent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void outsideApps() {
        open(null);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.x";
        ri.activityInfo.name = "com.x.Main";
        // Registers a launcher activity for package com.x, so OpenNewApp can resolve it.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.x"), ri);
        post(new OpenNewApp("com.x", "k", "v"), new OpenAppEvent("weixin://p"), new SchemeOpenAppEvent("a.ACT", "my://x"),
                new QQGroupEvent("K1"), new QQEvent("123"), new CallPhoneEvent("10086"), new OpenWebView("http://x/"), new VerEvent("http://u/"));
        // VerEvent opens a confirmation first; only the positive button starts the download view.
        press(dialog("发现新版本", "是否更新到最新版本？"), BUTTON_POSITIVE);
        String s = "";
        // All started intents are joined into one string, so each expected fragment below can be
        // found regardless of order.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            s += i.getComponent() + " " + i.getAction() + " " + i.getDataString() + " " + i.getStringExtra("k") + ",";
        // Each entry is a fragment of component, action, data and extra. For example, "%3DK1 " is
        // the QQ group key URL-encoded inside the data and followed by the empty extra.
        for (String w : new String[]{"x.Main} android.intent.action.MAIN null v", "VIEW weixin://p null", "a.ACT my://x",
                "%3DK1 ", "wpa&uin=123 ", "DIAL tel:10086 ", "VIEW http://x/ ", "VIEW http://u/ "})
            assertTrue(s, s.contains(w));
        // nothing can open: no such app, no address, no activity
        post(new OpenNewApp("no.such", "k", "v"), new OpenAppEvent(""));
        // From here, starting an intent that no activity matches fails, so even the web address
        // cannot open.
        shadowOf(a.getApplication()).checkActivities(true);
        post(new OpenWebView("http://x/"));
        assertNull(shadowOf(a).getNextStartedActivity());
        // One toast each for the missing app, the empty address and the unmatched web intent.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("未找到可打开的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messages() {
        open(null);
        post(new ToastEvent("hi"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        post(new DialogEvent(false, "T", "B", "OK"));
        // DialogEvent with false puts [失败] in front of the title; its button text comes from the
        // event.
        assertEquals("OK", dialog("[失败] T", "B").getButton(BUTTON_POSITIVE).getText());
        post(new NewMessageDialogEvent("N", "C", "关"));
        dialog("N", "C");
        post(new GiftEvent("G", "D", "关", "X1"));
        // The gift dialog shows the body, a newline and the code. The positive button copies the
        // code to the clipboard.
        press(dialog("G", "D\nX1"), BUTTON_POSITIVE);
        assertEquals("X1", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void images() {
        open(null);
        // Index 0 with no image list opens nothing.
        post(new OpenImagsEvent(0, null));
        assertEquals("Main", pages());
        post(new OpenImagsEvent(1, new ArrayList<>(Arrays.asList("a", "b", "c"))));
        assertEquals("Main ImgeBrowse", pages());
        // The browser starts at the index from the event: 1 of three images.
        assertEquals(1, ((ViewPager) a.getSupportFragmentManager().findFragmentByTag("ImgeBrowseFragment").getView()).getCurrentItem());
    }

    @Test
    public void photos() throws Exception {
        open(null);
        List<List<String>> got = new ArrayList<>();
        a.showSeletePhotoDialog(a, 3, (imgs, more) -> got.add(imgs));
        // Without the camera permission the dialog only toasts and requests CAMERA.
        assertEquals("请打开相机权限", ShadowToast.getTextOfLatestToast());
        assertEquals(CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        // With the camera allowed, storage is checked next.
        a.showSeletePhotoDialog(a, 3, null);
        assertEquals("请打开SD卡读写权限", ShadowToast.getTextOfLatestToast());
        // After a picture is picked, the neutral button hands the picked list to the listener.
        photoDialog(3, (imgs, more) -> got.add(imgs)).getButton(BUTTON_NEUTRAL).performClick();
        waitFor(() -> got.size() > 0);
        assertEquals(1, got.get(0).size());
        assertTrue(uploaded(got.get(0).get(0)));
    }

    @Test
    public void photoLimit() throws Exception {
        open(null);
        photoDialog(1, null).getButton(BUTTON_POSITIVE).performClick();
        // The limit is 1 and one picture is already picked, so a second pick is refused with a
        // toast and no chooser starts.
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void switchUser() {
        open(null);
        SharedPreferences sp = a.getSharedPreferences("tysdk", 0);
        post(new AutoLoginEvent(true), new SwitchUserEvent());
        // AutoLoginEvent(true) stores quiklogin as true.
        assertTrue(sp.getBoolean("quiklogin", false));
        // The negative button keeps the session and the activity.
        press(last(), BUTTON_NEGATIVE);
        assertFalse(a.isFinishing() || TYAppService.token == null);
        post(new SwitchUserEvent());
        press(last(), BUTTON_POSITIVE);
        // Confirming finishes the activity, clears the token and the saved user, and turns
        // quiklogin off.
        assertTrue(a.isFinishing() && TYAppService.token == null && PreferencesUtils.getUser(a) == null);
        assertEquals(2, lua().size());
        assertFalse(sp.getBoolean("quiklogin", true));
    }
}
