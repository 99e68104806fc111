/*
 * Hosts every SDK screen as a fragment stacked in one container, choosing the first screen from
 * the intent's "type" extra: 0 for the main center, 1 for payment and 2 for a web page. The
 * parallel lists mFragments and mFragmentTags mirror what addF added, and the back key and
 * EventBus events pop or replace entries through them. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, so events from its fragments only reach it while it is
 * alive. onActivityResult routes web file-chooser picks, photo picks and payment results, then
 * reports the payment outcome and calls back into the top web fragment. onStart and finish hide
 * and restore the floating view.
 */
package com.sdk.tysdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.event.AutoLoginEvent;
import com.sdk.tysdk.event.CallPhoneEvent;
import com.sdk.tysdk.event.ClosAllEvent;
import com.sdk.tysdk.event.CloseTopEvent;
import com.sdk.tysdk.event.DialogEvent;
import com.sdk.tysdk.event.ExitEvent;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.event.GiftEvent;
import com.sdk.tysdk.event.MainItemEvent;
import com.sdk.tysdk.event.MoneyRefreshEvent;
import com.sdk.tysdk.event.NewMessageDialogEvent;
import com.sdk.tysdk.event.NewWebEvent;
import com.sdk.tysdk.event.OpenAppEvent;
import com.sdk.tysdk.event.OpenImagsEvent;
import com.sdk.tysdk.event.OpenNewApp;
import com.sdk.tysdk.event.OpenWebView;
import com.sdk.tysdk.event.QQEvent;
import com.sdk.tysdk.event.QQGroupEvent;
import com.sdk.tysdk.event.ReturnMainEvent;
import com.sdk.tysdk.event.SchemeOpenAppEvent;
import com.sdk.tysdk.event.SwitchUserEvent;
import com.sdk.tysdk.event.ToTybEvent;
import com.sdk.tysdk.event.ToastEvent;
import com.sdk.tysdk.event.VerEvent;
import com.sdk.tysdk.event.WFTPayEvent;
import com.sdk.tysdk.fragment.GamePayFragment;
import com.sdk.tysdk.fragment.ImgeBrowseFragment;
import com.sdk.tysdk.fragment.MainFragment;
import com.sdk.tysdk.fragment.PayTyFragment;
import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.handle.MultiPhotoUploadHandle;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.handle.PhotoHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnLoad;
import com.sdk.tysdk.interfaces.OnUploadCallBack;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;
import com.sdk.tysdk.ui.view.ImageViewPlus;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.PermissionUtil;
import com.sdk.tysdk.utils.Ry;
import com.sdk.tysdk.utils.SdkInfoUtil;
import com.sdk.tysdk.utils.UserStatasUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合所有的fg
 * 所有视图均为TYActivity的fg
 */
public class TYActivity extends FragmentActivity {

    /**
     * Payment parameters read from the "param" extra; only type 1 requires them.
     */
    private TYPayParam mPayParam;
    private String mTitle;
    private String mUrl;
    private int mType;
    private ImageViewPlus mHead;
    /**
     * Index-aligned with mFragmentTags: every add appends to both lists and every removal removes
     * the same index from both, so position n in one always describes position n in the other.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<String> mFragmentTags = new ArrayList<>();
    private FragmentManager mSupportFragmentManager;
    private PhotoHandler mPhotoHandler;
    Handler mHandler = new Handler();

    /**
     * Set only when the activity opens in payment mode (type 1); cancelPay reads it to decide
     * whether a back press counts as a cancelled payment.
     */
    boolean game_tag;
    /**
     * Amount from the last WFTPayEvent, reported with the pay success or failure in
     * onActivityResult.
     */
    private double money;
    /**
     * Script function name from the last WFTPayEvent; topIsWebViewFragment calls it with the
     * payment message only when it is non-empty.
     */
    private String webviewFunc;
    private View tysdkn_ty_top_head;

    /**
     * REQUESTWRITE follows as 4546, so the two permission request codes stay distinct.
     */
    private static int REQUESTCAMERA = 4545;
    private static int REQUESTWRITE = REQUESTCAMERA + 1;

    /**
     * Asks for confirmation first; switchUser runs only on the positive button, and cancelling
     * just closes the dialog.
     */
    private void checkUser() {
        new AlertDialog.Builder(this).setTitle("切换账号").setMessage("是否切换账号").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                switchUser();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering first lets fragments added below post events that this activity receives.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // Must run before setContentView and findViewById, because the layout and view ids come
        // from Ry.
        Ry.init(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // handleIntent must run before the type branch below, since it fills mType, mUrl, mTitle
        // and mPayParam.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏幕
        setContentView(Ry.layout.tysdkn_ty_act);
        handleIntent();
        mHead = findViewById(Ry.id.tysdkn_top_head_img);
        tysdkn_ty_top_head = findViewById(Ry.id.tysdkn_ty_top_head);

        // Header height is a raw pixel value: 100 in landscape and 300 in portrait.
        if (AppUtils.isLand(this)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
            tysdkn_ty_top_head.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
            tysdkn_ty_top_head.setLayoutParams(params);
        }

        mSupportFragmentManager = getSupportFragmentManager();
        if (mType == 0) {
            addF(MainFragment.newInstance(), MainFragment.TAG);
        } else if (mType == 1) {
            game_tag = true;
            if (mPayParam == null) {
                Toast.makeText(this, "支付参数为null", Toast.LENGTH_LONG).show();
                finish();
            }
            Fragment fg;
            String tag;
            if (mHead != null)
                mHead.setVisibility(View.GONE);
            // The payment page is a web page only when init data supplies a non-empty paygame URL
            // and payCanWeb() agrees; otherwise the native GamePayFragment is shown.
            if (TYAppService.sNewInitSdkBean != null && !TextUtils.isEmpty(TYAppService.sNewInitSdkBean.paygame) && TYAppService.sNewInitSdkBean.payCanWeb()) {
                fg = WebViewFragment.newInstance(TYAppService.sNewInitSdkBean.paygame, "支付", mPayParam);
                tag = WebViewFragment.tag();
            } else {
                fg = GamePayFragment.newInstance(mPayParam);
                tag = GamePayFragment.TAG;
            }
            addF(fg, tag);
        } else if (mType == 2) {
            if (!TextUtils.isEmpty(mUrl)) {
                Fragment fg = WebViewFragment.newInstance(mUrl, mTitle);
                addF(fg, WebViewFragment.tag());
            } else {
                finish();
            }
        } else {
            // Any other type, including the default -1, closes the activity.
            finish();
        }

        // Started on every creation; the result callbacks below do nothing with the response.
        getAllMoneyInfo();
        NetHandler.getRate(null);
        // Tapping the header area closes the whole activity, whatever fragments are stacked.
        tysdkn_ty_top_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TYUserInfo userInfo = TYAppService.tyuserinfo;
        if (userInfo != null) {
            // With no avatar URL the default user-center image is shown; with no user info the
            // head keeps its layout image.
            String ava = userInfo.getAvatar();
            if (!TextUtils.isEmpty(ava))
                HttpUtils.onNetAcition(mHead, ava);
            else
                mHead.setImageResource(Ry.drawable.tysdkn_center_usercenter_fg);
        }
        mHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付中心点击头像无效
                if (mType == 1)
                    return;
                // A fresh PhotoHandler is built on each tap, so onActivityResult forwards results
                // to the handler from the latest tap.
                initPhotoSelect();
                mPhotoHandler.showChosseItem("选择头像");
            }
        });

        SdkInfoUtil.requestPermissions_configAndSavaeData(this, REQUESTWRITE);
    }


    /**
     * On a successful upload the head image loads the new URL and the cached user info keeps it,
     * so later screens see the new avatar.
     */
    private void initPhotoSelect() {
        mPhotoHandler = new PhotoHandler(TYActivity.this, new OnUploadCallBack() {
            @Override
            public void onSucc(String url) {
                HttpUtils.onNetAcition(mHead, url);
                TYAppService.tyuserinfo.setAvatar(url);
            }
        });
    }

    /**
     * Does nothing unless the game registered a switch-user callback. When it did, quick login is
     * turned off before the game is told, then the user is logged out and the activity closes.
     */
    void switchUser() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TYSDKManager.sSwitchUserCallBack != null) {
                    PreferencesUtils.saveisShowQuikLogin(TYActivity.this, false);
                    TYSDKManager.sSwitchUserCallBack.onSwitch();
                    UserStatasUtils.logout(TYActivity.this);
                    TYActivity.this.finish();
                }
            }
        });
    }

    /**
     * Opens a web page (type 2). Nothing happens without an activity, a URL or a session token.
     * FLAG_ACTIVITY_NEW_TASK together with overridePendingTransition(0, 0) starts the activity
     * with no transition animation.
     */
    public static void newInstance(Activity activity, String url, String title) {
        if (activity == null || TextUtils.isEmpty(url))
            return;
        if (TYAppService.token == null) {
            return;
        }
        Intent intent = new Intent(activity, TYActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Opens the payment flow (type 1); the param goes in as a Serializable extra and onCreate
     * checks it for null.
     */
    public static void newInstance(Activity activity, TYPayParam param) {
        if (activity == null)
            return;
        if (TYAppService.token == null) {
            return;
        }
        Intent intent = new Intent(activity, TYActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("param", param);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Opens the main user center (type 0); like the other overloads it needs a non-null token.
     */
    public static void newInstance(Activity activity) {
        if (activity == null)
            return;
        if (TYAppService.token == null) {
            return;
        }
        Intent intent = new Intent(activity, TYActivity.class);
        intent.putExtra("type", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void handleIntent() {
        Intent intent = getIntent();

        mTitle = intent.getStringExtra("title");
        mUrl = intent.getStringExtra("url");
        // -1 is the fallback when the extra is missing, which makes the activity finish.
        mType = intent.getIntExtra("type", -1);
        if (mType == -1)
            finish();
        //支付参数
        mPayParam = (TYPayParam) intent.getSerializableExtra("param");
    }


    /**
     * Removes the top fragment and its list entries, and finishes the activity once the stack is
     * empty. For example, with tags [Main, Web] a call leaves [Main]; a second call empties the
     * lists and finishes.
     */
    private void popFragment() {
        if (!(mFragmentTags.size() > 0))
            return;

        int pos = mFragmentTags.size() - 1;
        String tag = mFragmentTags.get(pos);
        Fragment fg = mSupportFragmentManager.findFragmentByTag(tag);
        FragmentTransaction beginTransaction = mSupportFragmentManager.beginTransaction();
        beginTransaction.remove(fg).commit();
        mFragmentTags.remove(pos);
        mFragments.remove(pos);

        if (mFragmentTags.size() == 0) {
            finish();
        }
    }

    /**
     * Same removal as popFragment, but an emptied stack brings MainFragment back instead of
     * finishing. For example, a type 2 activity holding only [Web] ends with [Main].
     */
    private void returnMain() {
        if (!(mFragmentTags.size() > 0))
            return;

        int pos = mFragmentTags.size() - 1;
        String tag = mFragmentTags.get(pos);
        Fragment fg = mSupportFragmentManager.findFragmentByTag(tag);
        FragmentTransaction beginTransaction = mSupportFragmentManager.beginTransaction();
        beginTransaction.remove(fg).commit();
        mFragmentTags.remove(pos);
        mFragments.remove(pos);

        if (mFragmentTags.size() == 0) {
            addF(MainFragment.newInstance(), MainFragment.TAG);
        }
    }

    /**
     * Removes only the top entry. Unlike popFragment and returnMain, an emptied stack leaves the
     * activity open with an empty container.
     */
    private void closeTopF() {
        if (!(mFragmentTags.size() > 0))
            return;

        int pos = mFragmentTags.size() - 1;
        String tag = mFragmentTags.get(pos);
        Fragment fg = mSupportFragmentManager.findFragmentByTag(tag);
        FragmentTransaction beginTransaction = mSupportFragmentManager.beginTransaction();
        beginTransaction.remove(fg).commit();
        mFragmentTags.remove(pos);
        mFragments.remove(pos);
    }

    private void closeAllWebViewF() {
        if (!(mFragmentTags.size() > 0))
            return;

        // Loops over a copy because entries are removed from mFragmentTags during the loop;
        // iterating the live list would throw ConcurrentModificationException.
        ArrayList<String> temp = new ArrayList<>();
        temp.addAll(mFragmentTags);
        int pos;
        for (String tag : temp) {
            // 以当前列表中的位置为准，前面已移除的项会使位置前移
            pos = mFragmentTags.indexOf(tag);
            // A fragment counts as a web page when its tag contains the WebViewFragment class's
            // simple name. For example, with [A, W, B, W] the first W is found at index 1 and
            // removed, giving [A, B, W]; the second is then found at index 2, leaving [A, B].
            if (tag.contains(WebViewFragment.class.getSimpleName())) {
                Fragment fg = mSupportFragmentManager.findFragmentByTag(tag);
                FragmentTransaction beginTransaction = mSupportFragmentManager.beginTransaction();
                beginTransaction.remove(fg).commit();
                mFragmentTags.remove(pos);
                mFragments.remove(pos);
            }
        }
    }

    private void getAllMoneyInfo() {
        NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>() {
            @Override
            public void onSuccess(NewZJInfo newZJInfo) {
            }

            @Override
            public void onFail(OnetError onetError) {

            }
        });
    }

    /**
     * Silently ignores a missing manager, a null fragment or an empty tag, so callers need not
     * check. Otherwise it puts the fragment into the Ry.id.fl container and appends to both lists.
     */
    private void addF(Fragment fg, String tag) {
        if (mSupportFragmentManager == null)
            return;
        if (fg == null)
            return;
        if (TextUtils.isEmpty(tag))
            return;

        FragmentTransaction beginTransaction = mSupportFragmentManager.beginTransaction();
        mFragmentTags.add(tag);
        beginTransaction.addToBackStack(tag);
        beginTransaction.add(Ry.id.fl, fg, tag).commit();
        mFragments.add(fg);
    }

    /**
     * Reports "cancel payment" with amount 0.00 only in payment mode, and only when the single
     * remaining fragment's tag contains GamePayFragment.TAG. A stack holding anything else, such
     * as the web payment page, reports nothing here.
     */
    private void cancelPay() {
        if (game_tag) {
            //如果fg队列中 仅包含支付 则直接认定支付失败 为取消支付
            boolean onlyPay = false;
            if (mFragmentTags != null) {
                if (mFragmentTags.size() == 1 && (mFragmentTags.get(0).contains(GamePayFragment.TAG))) {
                    onlyPay = true;
                }
            }
            if (onlyPay) {
                //取消支付
                AppUtils.onPayReqFail(this, "取消支付", 0.00);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled (repeat count 0), and only while fragments remain;
        // otherwise the default back behaviour applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {

            if (mFragmentTags.size() > 0) {
                // Must run before popFragment, because it inspects the stack while the payment
                // fragment is still in it.
                cancelPay();
                popFragment();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenNewApp openNewApp) {
        AppUtils.openApp(this, openNewApp.packageName, openNewApp.key, openNewApp.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QQGroupEvent qqGroupEvent) {
        AppUtils.joinQQGroup(TYActivity.this, qqGroupEvent.qqGroup);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToastEvent toastEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Prepending "" turns a null message into the text "null" instead of throwing.
                Toast.makeText(TYActivity.this, "" + toastEvent.msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DialogEvent dialogEvent) {
        Dialogs.showDialog(this, dialogEvent.isSuc, dialogEvent.p1, dialogEvent.p2, dialogEvent.p3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewMessageDialogEvent newMessageDialogEvent) {
        Dialogs.showMessageDialog(this, newMessageDialogEvent.title, newMessageDialogEvent.content, newMessageDialogEvent.closeText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftEvent giftEvent) {
        Dialogs.showDialog_code(this, giftEvent.param1, giftEvent.param2, giftEvent.param3, giftEvent.code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VerEvent verEvent) {
        final String url = verEvent.url;
        Dialogs.showUpdata(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openWebView(TYActivity.this, url);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenAppEvent openAppEvent) {
        AppUtils.openApp(this, openAppEvent.data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallPhoneEvent callPhoneEvent) {
        AppUtils.toTel(this, callPhoneEvent.number);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishSDkEvent finishSDkEvent) {
        finish();
    }

    /**
     * A full exit: the user is logged out locally and on the server, AppUtils resources are
     * released, the launcher is brought forward, and then System.exit(0) ends the process, so
     * nothing after it runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent exitEvent) {
        UserStatasUtils.logout(TYActivity.this);
        NetHandler.Logout(null);
        AppUtils.recycle();

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        System.exit(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoLoginEvent autoLoginEvent) {
        PreferencesUtils.saveisShowQuikLogin(this, autoLoginEvent.isAutoLogin);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SchemeOpenAppEvent schemeOpenAppEvent) {
        AppUtils.openAppWithScheme(this, schemeOpenAppEvent.action, schemeOpenAppEvent.uri);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QQEvent qqEvent) {
        AppUtils.startQQCustomService(qqEvent.qq, this);
    }

    /**
     * Opens the pay-password page from init data as an untitled web fragment; with no init data or
     * an empty URL the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForgetPassEvent forgetPassEvent) {
        NewInitSdkBean newInitSdkBean = TYAppService.sNewInitSdkBean;
        if (newInitSdkBean != null) {
            String url = newInitSdkBean.getpaypassword;
            if (!TextUtils.isEmpty(url)) {
                Fragment fg = WebViewFragment.newInstance(url, "");
                addF(fg, WebViewFragment.tag());
            }
        }
    }

    /**
     * Removes every stacked web fragment before adding the new one, so only one web page stays on
     * the stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewWebEvent webEvent) {
        String url = webEvent.url;
        String title = webEvent.title;
        closeAllWebViewF();
        Fragment fg = WebViewFragment.newInstance(url, title);
        addF(fg, WebViewFragment.tag());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenWebView openwebView) {
        String url = openwebView.url;
        AppUtils.openWebView(this, url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenImagsEvent openImageViewEvent) {
        int position = openImageViewEvent.position;
        ArrayList<String> imags = openImageViewEvent.getImags();
        // The image browser opens only for a non-empty list, starting at the given position.
        if (imags.size() > 0) {
            Fragment fg = ImgeBrowseFragment.newInstance(imags, position);
            addF(fg, ImgeBrowseFragment.TAG);
        }
    }

    /**
     * Has no threadMode, so EventBus delivers it on the posting thread; it only stores values for
     * the payment result handled later in onActivityResult.
     */
    @Subscribe
    public void onEvent(WFTPayEvent wftPayEvent) {
        money = wftPayEvent.money;
        webviewFunc = wftPayEvent.webviewFunc;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainItemEvent mainItemEvent) {
        String desc = mainItemEvent.title;
        String url = mainItemEvent.url;
        if (!TextUtils.isEmpty(url)) {
            Fragment fg = WebViewFragment.newInstance(url, desc);
            addF(fg, WebViewFragment.tag());
        }
    }

    /**
     * Pops back toward the main screen, then posts MoneyRefreshEvent after 200 ms on mHandler,
     * which gives the just-committed fragment transaction time to run before the refresh goes out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReturnMainEvent returnMainEvent) {
        returnMain();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MoneyRefreshEvent());
            }
        }, 200);
    }

    /**
     * Despite the event's name, this pops just the top fragment; the activity finishes only when
     * that empties the stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClosAllEvent closAllEvent) {
        popFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseTopEvent closeTopEvent) {
        closeTopF();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToTybEvent toTybEvent) {
        Fragment fg = PayTyFragment.newInstance();
        addF(fg, PayTyFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchUserEvent switchUserEvent) {
        checkUser();
    }

    private int WEBGETFILE_142 = 142;

    /**
     * Stores the web view's single-URI and multi-URI callbacks and opens an image chooser; the
     * result comes back in onActivityResult under WEBGETFILE_142.
     */
    public void webGetFile(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback, int requestId, String content) {
        this.uploadMsg = uploadMsg;
        this.filePathCallback = filePathCallback;
        goToPhotos();
    }

    private void goToPhotos() {
        // CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream, and the
        // type limits it to images.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), WEBGETFILE_142);
    }

    ValueCallback<Uri[]> filePathCallback;
    ValueCallback<Uri> uploadMsg;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LG.e("tyactivity", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");

        // For the file chooser, the single-URI callback gets the picked URI, or null when
        // cancelled or without data.
        if (requestCode == WEBGETFILE_142) {
            if (uploadMsg != null) {
                Uri result = null;
                if (resultCode != Activity.RESULT_OK) {
                    result = null;
                } else {
                    result = data == null ? null : data.getData();
                }
                uploadMsg.onReceiveValue(result);
            }
            if (filePathCallback != null) {
                Uri result[] = null;
                // Items from ClipData fill the array, but a non-null data string replaces it with
                // that single URI. A cancel passes null.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        result = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            result[i] = clipData.getItemAt(i).getUri();
                        }
                    }
                    if (dataString != null)
                        result = new Uri[]{Uri.parse(dataString)};
                }
                filePathCallback.onReceiveValue(result);
            }
            // Both callbacks are cleared after delivery, so a later result cannot reach a callback
            // that was already answered.
            filePathCallback = null;
            uploadMsg = null;
            return;
        }

        // When a PhotoHandler exists and its onActivityResult returns false, handling stops here;
        // true lets the result continue to the payment checks below.
        if (mPhotoHandler != null) {
            //相册
            if (mPhotoHandler.onActivityResult(requestCode, resultCode, data)) {

            } else {
                return;
            }
        }

        // A result with no data intent counts as an abandoned flow and pops the top fragment
        // through ClosAllEvent.
        if (data == null) {
            EventBus.getDefault().post(new ClosAllEvent());
            return;
        }

        // Result code 1180 carries an "issc" flag and a "msg" extra; the message is appended to
        // the reported success or failure text.
        if (resultCode == 1180) {
            boolean issc = data.getBooleanExtra("issc", false);
            String msg = data.getStringExtra("msg");
            if (issc) {
                AppUtils.onPayReqSuc(TYActivity.this, "支付成功" + msg, money);
                topIsWebViewFragment("支付成功" + msg);
            } else {
                AppUtils.onPayReqFail(TYActivity.this, "支付失败" + msg, money);
                topIsWebViewFragment("支付失败" + msg);
            }
            return;
        }

        // Otherwise the "resultCode" extra decides the outcome: "success" in any letter case
        // reports success, and any other value, or none, reports failure. With no extras at all
        // nothing is reported.
        Bundle extras = data.getExtras();
        if (extras != null) {
            String status = extras.getString("resultCode");
            if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("success")) {
                // 该笔消耗已经成功
                AppUtils.onPayReqSuc(TYActivity.this, "支付成功", money);
                topIsWebViewFragment("支付成功");
            } else {
                AppUtils.onPayReqFail(TYActivity.this, "支付失败", money);
                topIsWebViewFragment("支付失败");
            }
        }
    }

    /**
     * Passes the payment message to the stored script function, but only when the most recently
     * added fragment is a WebViewFragment and a function name was set by WFTPayEvent.
     */
    private void topIsWebViewFragment(String msg) {
        if (mFragments != null && mFragments.size() > 0) {
            Fragment fg = mFragments.get(mFragments.size() - 1);
            if (fg != null && fg instanceof WebViewFragment) {
                WebViewFragment webViewFragment = (WebViewFragment) fg;
                ProgressWebView webView = webViewFragment.mWebView;
                if (webView != null && !TextUtils.isEmpty(webviewFunc)) {
                    AppUtils.loadFunc(webView, webviewFunc, msg);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Re-enables shaking and shows the floating view again before closing, undoing what
        // onStart did.
        TYAppService.iscanshake = true;
        FloatViewImpl.getInstance(getApplicationContext()).showFloat(this);
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStart makes the same call, so a normal start runs it twice.
        NetHandler.InitAllData(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        NetHandler.InitAllData(getApplicationContext());
        // Hides the floating view and disables shaking while this activity is visible.
        TYAppService.iscanshake = false;
        FloatViewImpl.getInstance(getApplicationContext()).removeFloat();
    }

    public void requestPermissions_CAMERA() {
        PermissionUtil.requestPermissions_CAMERA(this, REQUESTCAMERA);
    }

    public void requestPermissions_WRITE() {
        PermissionUtil.requestPermissions_EXTERNAL_STORAGE(this, REQUESTWRITE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both known request codes return without acting, so a grant is only noticed when the user
        // repeats the action.
        if (REQUESTCAMERA == requestCode) {
            return;
        }
        if (REQUESTWRITE == requestCode) {
            return;
        }
    }

    //选择多个相册照片
    public void showSeletePhotoDialog(Activity activity, int count, OnLoad onLoad) {
        // The permission checks go in order, camera then storage. A missing permission shows a
        // toast, requests it and returns, so the caller must open the dialog again once it is
        // granted.
        if (!PermissionUtil.canCAMERA(activity)) {
            Toast.makeText(activity, "请打开相机权限", Toast.LENGTH_SHORT).show();
            requestPermissions_CAMERA();
            return;
        }
        if (!PermissionUtil.canREAD_WRITE(activity)) {
            Toast.makeText(activity, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
            requestPermissions_WRITE();
            return;
        }
        // Holds the uploaded URLs of chosen photos; the grid adapter shows the same list, so
        // notifyDataSetChanged is enough to refresh it.
        final List<String> paths = new ArrayList<>();
        final SeletePhotAdapter adapter = new SeletePhotAdapter(paths, activity);

        GridView gd = new GridView(activity);
        gd.setNumColumns(3);
        gd.setAdapter(adapter);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("总共能选择" + count + "张图片").setView(gd).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("选择照片", null).setNeutralButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // Confirming with no photos just closes the dialog. Otherwise a non-cancelable
                // progress dialog stays up until the multi-upload callback dismisses it and passes
                // the result on.
                if (paths.size() == 0) {
                    dialog.dismiss();
                    return;
                }
                final AlertDialog show = new AlertDialog.Builder(activity).setTitle("图片上传中...").setCancelable(false).show();

                MultiPhotoUploadHandle imageService = new MultiPhotoUploadHandle(activity, new OnLoad() {
                    @Override
                    public void onLoaded(List<String> images, boolean canLoadMore) {
                        show.dismiss();
                        if (onLoad != null)
                            onLoad.onLoaded(images, canLoadMore);
                    }
                });
                imageService.upload_DZ(paths);
            }
        }).show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);//选择图片
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops further picks once count photos are chosen. For example, with count 3 and
                // three paths, a fourth tap only shows the limit toast.
                if (paths.size() >= count) {
                    Toast.makeText(activity, "最多只能选择" + count + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Replaces mPhotoHandler with a multi-select handler, so onActivityResult sends
                // the next picker result to this handler instead of the avatar one.
                mPhotoHandler = new PhotoHandler(TYActivity.this, true, new OnUploadCallBack() {
                    @Override
                    public void onSucc(String url) {
                        paths.add(url);
                        adapter.notifyDataSetChanged();
                    }
                });

                mPhotoHandler.seletePhoto("选择照片");
            }
        });
    }

}
