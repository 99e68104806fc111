/*
 * Runs every SDK server call on one background thread, in the order the calls are made, and
 * delivers each outcome on the main thread. Several calls update the shared session in
 * TYAppService before their callback runs: init stores the init data, login the user and token,
 * rate the discount, and payaccount the 宇币 and balance. Calls made for the older NetCallBack
 * interface are wrapped by adapt. The Alipay calls add a second step: the server's order string is
 * paid through PayTask, and the result goes to the caller's Handler. Each request carries the
 * token held when the call is made.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.bean.WFTData;
import com.sdk.tysdk.bean.WXGFBean;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.LG;

import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's server calls. Each is a form POST to the server named by the manifest setting, made
 * on a worker thread; the answer {"code":0,"msg":…,"data":…} is parsed into the bean and handed
 * to the callback on the main thread. A non-zero code is a refusal and reaches onFail with the
 * server's message.
 */
public class NetHandler {
    private static final String TAG = "NetHandler";
    /**
     * The Message.what given to the Alipay handler, so it can tell the pay result apart from its
     * other messages.
     */
    public static final int SDK_PAY_FLAG = 1000;
    /** The server's address, read from the manifest by TYSDKManager.init. */
    public static String sServer;
    /**
     * A single thread serves every request, so calls reach the server in the order they were
     * queued: a logout queued before a login arrives first. PayTask also runs here and holds up
     * later requests until it returns. The thread is a daemon, so it doesn't keep the process from
     * exiting.
     */
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "tysdk-net");
            t.setDaemon(true);
            return t;
        }
    });

    /** Restores the saved session into TYAppService when it is empty, at once. */
    public static void InitAllData(Context context) {
        // A token already held wins; the saved session only fills an empty one.
        if (!TextUtils.isEmpty(TYAppService.token))
            return;
        // getUser returns null when no token is saved, and the fields are then left untouched.
        TYUserInfo user = PreferencesUtils.getUser(context);
        if (user != null) {
            TYAppService.tyuserinfo = user;
            TYAppService.token = user.token;
        }
    }

    public static void init(final NewNetCallBack<NewInitSdkBean> cb) {
        post("init", NewInitSdkBean.class, new NewNetCallBack<NewInitSdkBean>() {
            @Override
            public void onSuccess(NewInitSdkBean bean) {
                // Stored before the caller is told, so code run in cb can read
                // TYAppService.sNewInitSdkBean.
                TYAppService.sNewInitSdkBean = bean;
                cb.onSuccess(bean);
            }

            @Override
            public void onFail(OnetError onetError) {
                cb.onFail(onetError);
            }
        });
    }

    /** Logs in; the server issues the user id and token, which are kept and saved. */
    public static void login(final Context context, final NewNetCallBack<TYUserInfo> cb) {
        post("login", TYUserInfo.class, new NewNetCallBack<TYUserInfo>() {
            @Override
            public void onSuccess(TYUserInfo user) {
                // TYAppService is updated before the save and before the caller, so the next post
                // already carries the new token.
                TYAppService.tyuserinfo = user;
                TYAppService.token = user.token;
                PreferencesUtils.saveUser(context, user);
                cb.onSuccess(user);
            }

            @Override
            public void onFail(OnetError onetError) {
                cb.onFail(onetError);
            }
        });
    }

    public static void Logout(NewNetCallBack<String> cb) {
        // cb may be null; post still sends the request and drops the answer.
        post("logout", String.class, cb);
    }

    public static void reportRole(String roleid, String rolename, String rolelevel, String serverid, String servername, String type, NewNetCallBack<String> cb) {
        // Parameters go as name, value pairs in one varargs array, and post reads them two at a
        // time.
        post("role", String.class, cb, "roleid", roleid, "rolename", rolename, "rolelevel", rolelevel, "serverid", serverid, "servername", servername, "type", type);
    }

    /** Uploads a picture; the callback receives its address. */
    public static void upload(byte[] data, NewNetCallBack<String> cb) {
        // NO_WRAP keeps the Base64 text on one line; post then URL-encodes it into the body.
        post("upload", String.class, cb, "img", Base64.encodeToString(data, Base64.NO_WRAP));
    }

    public static void getRate(final NewNetCallBack<TYGameRateData> cb) {
        post("rate", TYGameRateData.class, new NewNetCallBack<TYGameRateData>() {
            @Override
            public void onSuccess(TYGameRateData data) {
                // Only the rate number is kept in TYAppService; the pay-method flags reach cb
                // alone.
                TYAppService.rate = data.getRate();
                if (cb != null)
                    cb.onSuccess(data);
            }

            @Override
            public void onFail(OnetError onetError) {
                if (cb != null)
                    cb.onFail(onetError);
            }
        });
    }

    public static void getpayaccount(final NewNetCallBack<NewZJInfo> cb) {
        post("payaccount", NewZJInfo.class, new NewNetCallBack<NewZJInfo>() {
            @Override
            public void onSuccess(NewZJInfo info) {
                // Amounts arrive as strings and are kept as BigDecimal, so "12.50" stays exact.
                // They are stored before cb runs, so MainFragment's refresh reads the new values.
                TYAppService.usertyb = new BigDecimal(info.tyb_num);
                TYAppService.usermoney = new BigDecimal(info.balance);
                if (cb != null)
                    cb.onSuccess(info);
            }

            @Override
            public void onFail(OnetError onetError) {
                if (cb != null)
                    cb.onFail(onetError);
            }
        });
    }

    /** Pays a game order from the 宇币 balance. */
    public static void TYBPay(String roleid, Double money, String productname, String productdesc, String remark, String serverid, String attach, String pass, NetCallBack cb) {
        // pass is added after the seven order fields through order's varargs.
        post("tybpay", String.class, adapt(cb), order(roleid, money, productname, productdesc, remark, serverid, attach, "pass", pass));
    }

    public static void WXPay(String roleid, Double money, String productname, String productdesc, String remark, String serverid, String attach, NewNetCallBack<WXGFBean> cb) {
        post("wx", WXGFBean.class, cb, order(roleid, money, productname, productdesc, remark, serverid, attach));
    }

    public static void WFTpay(Activity activity, String roleid, Double money, String productname, String productdesc, String remark, String serverid, String attach, NetCallBack cb) {
        post("wft", WFTData.class, adapt(cb), order(roleid, money, productname, productdesc, remark, serverid, attach));
    }

    /** Takes the Alipay order from the server, then pays it and sends the result to the handler as what SDK_PAY_FLAG. */
    public static void Alipay(Activity activity, String roleid, Double money, String productname, String productdesc, String remark, String serverid, String attach, Handler handler, NetCallBack cb) {
        // cb hears of success as soon as the server's order string arrives, before the payment is
        // made; the payment's own result reaches only the handler.
        post("alipay", String.class, alipay(activity, handler, cb), order(roleid, money, productname, productdesc, remark, serverid, attach));
    }

    /** Recharges 宇币 by Alipay. */
    public static void aliPayTYB(Activity activity, float money, Handler handler, NetCallBack cb) {
        // money is sent as String.valueOf(float): 6.0f becomes 6.0.
        post("alipaytyb", String.class, alipay(activity, handler, cb), "money", String.valueOf(money));
    }

    /** Recharges 宇币 from the balance, with the pay password. */
    public static void pay(float money, String pass, NewNetCallBack<String> cb) {
        post("paytyb", String.class, cb, "money", String.valueOf(money), "pass", pass);
    }

    /**
     * Puts the seven order fields first, as name, value pairs, then the extra pairs: with extra
     * pass p, the array ends with attach, its value, pass, p.
     */
    private static String[] order(String roleid, Double money, String productname, String productdesc, String remark, String serverid, String attach, String... more) {
        String[] base = {"roleid", roleid, "money", String.valueOf(money), "productname", productname, "productdesc", productdesc,
                "remark", remark, "serverid", serverid, "attach", attach};
        String[] all = new String[base.length + more.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return all;
    }

    /**
     * The order string is first reported to cb as success. PayTask.pay blocks until the payment
     * ends, so it runs on the worker thread, and its result string is sent to the handler as
     * SDK_PAY_FLAG.
     */
    private static NewNetCallBack<String> alipay(final Activity activity, final Handler handler, final NetCallBack cb) {
        final NewNetCallBack<String> adapted = adapt(cb);
        return new NewNetCallBack<String>() {
            @Override
            public void onSuccess(final String orderInfo) {
                adapted.onSuccess(orderInfo);
                sWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        String result = new PayTask(activity).pay(orderInfo, true);
                        handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
                    }
                });
            }

            @Override
            public void onFail(OnetError onetError) {
                adapted.onFail(onetError);
            }
        };
    }

    /**
     * Bridges to the older NetCallBack: success passes the bean to onInitSuccess, and failure
     * copies the code and message into an ErrorMsg for onInitFail.
     */
    private static <T> NewNetCallBack<T> adapt(final NetCallBack cb) {
        return new NewNetCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                cb.onInitSuccess(t);
            }

            @Override
            public void onFail(OnetError e) {
                cb.onInitFail(new ErrorMsg(e.code, e.msg));
            }
        };
    }

    private static <T> void post(final String path, final Class<T> type, final NewNetCallBack<T> cb, final String... params) {
        // The token and the main-thread handler are taken on the calling thread, so the request
        // uses the session held at call time, not when the worker reaches it.
        final String token = TYAppService.token;
        final Handler main = new Handler(Looper.getMainLooper());
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                T bean = null;
                OnetError error;
                try {
                    // The body starts with token= (empty when logged out). Each pair is then
                    // appended as &name=value with the value URL-encoded and a null value sent
                    // empty: a roleid of "r 1" becomes &roleid=r+1.
                    StringBuilder body = new StringBuilder("token=").append(token == null ? "" : URLEncoder.encode(token, "UTF-8"));
                    for (int i = 0; i < params.length; i += 2) {
                        body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
                    }
                    // Only code 0 counts as success, and only then is data parsed:
                    // {"code":3,"msg":"x"} reaches onFail with code 3 and message x.
                    JSONObject json = new JSONObject(request(path, body.toString()));
                    int code = json.getInt("code");
                    error = code == 0 ? null : new OnetError(code, json.optString("msg"));
                    if (error == null)
                        bean = parse(type, json.opt("data"));
                } catch (Exception e) {
                    // Any exception is reported as code -1, with 网络错误 followed by the exception's
                    // message. This covers a failed connection, a reply that isn't JSON, a missing
                    // code and a parse error.
                    LG.e(TAG, path + ": " + e);
                    error = new OnetError(-1, "网络错误: " + e.getMessage());
                }
                final T result = bean;
                final OnetError fail = error;
                // The result is always delivered through the main looper; a null cb is checked
                // there, so the request runs either way.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb == null)
                            return;
                        if (fail == null)
                            cb.onSuccess(result);
                        else
                            cb.onFail(fail);
                    }
                });
            }
        });
    }

    private static String request(String path, String body) throws Exception {
        // The URL is sServer, a slash and the call name: server S with path login gives S/login.
        // Exceeding the 5 s connect or 10 s read timeout throws into post's catch.
        HttpURLConnection conn = (HttpURLConnection) new URL(sServer + "/" + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        // An HTTP error status of 400 or above makes getInputStream throw, and post then reports
        // code -1.
        return new String(HttpUtils.read(conn.getInputStream()), "UTF-8");
    }

    /** Fills the bean's public fields from the JSON object of the same names. */
    @SuppressWarnings("unchecked")
    private static <T> T parse(Class<T> type, Object data) throws Exception {
        // String results take data's text form; an object becomes its JSON text.
        if (type == String.class)
            return (T) String.valueOf(data);
        JSONObject json = (JSONObject) data;
        // newInstance needs a public no-argument constructor, and each bean class passed here has
        // one.
        T bean = type.newInstance();
        // Only public fields of type String, boolean, int, float or double are filled; fields of
        // other types and keys that are absent keep their defaults. For example, {"payweb":1} sets
        // payweb to 1 and leaves payurl null.
        for (Field f : type.getFields()) {
            if (!json.has(f.getName()))
                continue;
            Class<?> t = f.getType();
            if (t == String.class)
                f.set(bean, json.getString(f.getName()));
            else if (t == boolean.class)
                f.setBoolean(bean, json.getBoolean(f.getName()));
            else if (t == int.class)
                f.setInt(bean, json.getInt(f.getName()));
            else if (t == float.class)
                f.setFloat(bean, (float) json.getDouble(f.getName()));
            else if (t == double.class)
                f.setDouble(bean, json.getDouble(f.getName()));
        }
        return bean;
    }
}
