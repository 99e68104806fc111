/*
 * Connects a Cocos2d-x game's Lua layer to the TYRSDK. Lua sends a JSON string to request(), whose
 * "oper" code picks an SDK call (1 login, 2 logout, 3 pay, 5 role upload, 6 back/exit), and that
 * call is posted to the activity's UI thread. SDK events come back through the static sdkListener
 * and backCallback, which report login, logout and exit to Lua as JSON via LuaBridge.sendResult,
 * using the same oper codes. The host activity forwards its lifecycle events to the static on*
 * methods, each of which passes Cocos2dxHelper's current activity to the SDK. onCreate is the only
 * place TYRInit registers sdkListener, so SDK events are reported only after it has run.
 */
package com.game.userSdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSdk {

    private static final String TAG = "UserSdk";

    /**
     * Receives SDK events by integer code. Only a login success, logout and account switch produce
     * messages for Lua; init and payment results are only logged.
     */
    private static TYRSDKListener sdkListener = new TYRSDKListener() {
        @Override
        public void onInitChange(int code, String s) {
            Log.d(TAG, "onInitChange:code=" + code + ",msg=" + s);
            switch (code) {
                case 0:
                    Log.d(TAG, "初始化失败" + s);
                    break;
                case 1:
                    Log.d(TAG, "初始化成功" + s);
                    break;
            }
        }

        @Override
        public void onLoginChange(int code, TYRLoginBean data) {
            Log.d(TAG, "onLoginChange:code=" + code + ",data=" + data);
            // Only code 2 forwards anything to Lua; a failed login (3) or any other code is only
            // logged.
            switch (code) {
                case 2:
                    Log.d(TAG, "登录成功");
                    // reportLogin dereferences data, so it is called only on this success path.
                    reportLogin(data);
                    break;
                case 3:
                    Log.d(TAG, "登录失败");
                    break;
            }
        }

        @Override
        public void onLogout() {
            Log.d(TAG, "onLogout");
            // Sent to Lua as oper 2, the same code Lua uses to request a logout.
            reportLogout();
        }

        @Override
        public void onPayResult(int code, TYRPayBean tyrPayBean) {
            Log.d(TAG, "onPayResult:code=" + code + ",tyrPayBean=" + tyrPayBean);
            // Stays empty when the SDK delivers no pay bean, so the success log then shows only
            // the label; the failure log then shows no message.
            String msg = "";
            if (tyrPayBean != null) {
                msg = tyrPayBean.getPayID() + " " + tyrPayBean.getMoney();
            }
            // No payment outcome is sent to Lua; codes outside 4 to 7 fall through without even a
            // result log.
            switch (code) {
                case 4:
                    Log.d(TAG, "支付成功" + msg);
                    break;
                case 5:
                    Log.d(TAG, "支付失败" + (tyrPayBean != null ? tyrPayBean.getMsg() : ""));
                    break;
                case 6:
                    Log.d(TAG, "支付取消");
                    break;
                case 7:
                    Log.d(TAG, "未知错误");
                    break;
            }
        }

        @Override
        public void onSwitchAccount(TYRLoginBean data) {
            Log.d(TAG, "onSwitchAccount:data=" + data);
            // Reports the logout first so Lua sees oper 2 and then oper 1 for the new account;
            // with null data the game is left logged out.
            reportLogout();
            if (data != null) {
                reportLogin(data);
            }
        }
    };

    /**
     * Passed to TYRSDK.onKeyDown by oper 6. The channel path exits at once, while the game path
     * asks the player first.
     */
    private static ITYRBackCallBack backCallback = new ITYRBackCallBack() {
        @Override
        public void onChannelExcit() {
            // Exits without a prompt and then tells Lua with oper 6.
            TYRSDK.getInstance().exit(Cocos2dxHelper.getActivity());
            reportExit();
        }

        @Override
        public void onGameExcit() {
            // A confirmation dialog is built here, and its buttons decide whether the SDK exit
            // runs.
            new AlertDialog.Builder(Cocos2dxHelper.getActivity())
                    .setTitle("确定要退出吗")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only the confirm button calls the SDK exit.
                            TYRSDK.getInstance().exit(Cocos2dxHelper.getActivity());
                            reportExit();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    reportExit();
                }
            }).show();
        }
    };

    public static void attachBaseContext(Context base) {
    }

    /**
     * Builds the login message, for example an sID of "u1" and a token of "t1" give
     * {"oper":1,"status":0,"channelId":15,"token":{"release_user_id":"u1","release_token":"t1"}}.
     */
    private static void reportLogin(TYRLoginBean data) {
        String sdk_user_id = data.getsID();
        String sdk_token = data.getToken();
        try {
            JSONObject json = new JSONObject();
            json.put("oper", 1);
            json.put("status", 0);
            json.put("channelId", 15);

            JSONObject jsonOfToken = new JSONObject();
            jsonOfToken.put("release_user_id", sdk_user_id);
            jsonOfToken.put("release_token", sdk_token);

            json.put("token", jsonOfToken);
            LuaBridge.sendResult(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"oper":2,"status":0}; it is also sent before reportLogin during an account switch.
     */
    private static void reportLogout() {
        try {
            JSONObject json = new JSONObject();
            json.put("oper", 2);
            json.put("status", 0);
            LuaBridge.sendResult(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"oper":6,"status":0}, which marks the end of the back/exit flow.
     */
    private static void reportExit() {
        try {
            JSONObject json = new JSONObject();
            json.put("oper", 6);
            json.put("status", 0);
            LuaBridge.sendResult(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the channel settings as a JSON string, with customExit true. If building fails it
     * returns an empty string instead of throwing.
     */
    public static String getInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("channel", "tianyuyou");
            json.put("payChannel", 21);
            json.put("payChannel2", 0);
            json.put("customExit", true);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * This and the following lifecycle forwarders ignore any activity of their own and always pass
     * Cocos2dxHelper.getActivity() to the SDK.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        TYRSDK.getInstance().onActivityResult(requestCode, resultCode, data, Cocos2dxHelper.getActivity());
    }

    public static void onBackPressed() {
        TYRSDK.getInstance().onBackPressed(Cocos2dxHelper.getActivity());
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        TYRSDK.getInstance().onConfigurationChanged(newConfig, Cocos2dxHelper.getActivity());
    }

    /**
     * savedInstanceState is not used; this call registers sdkListener, so login, logout and switch
     * events reach Lua only after it.
     */
    public static void onCreate(Bundle savedInstanceState) {
        TYRSDK.getInstance().TYRInit(Cocos2dxHelper.getActivity(), sdkListener);
    }

    public static void onDestroy() {
        TYRSDK.getInstance().onDestroy(Cocos2dxHelper.getActivity());
    }

    public static void onNewIntent(Intent intent) {
        TYRSDK.getInstance().onNewIntent(intent, Cocos2dxHelper.getActivity());
    }

    public static void onPause() {
        TYRSDK.getInstance().onPause(Cocos2dxHelper.getActivity());
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TYRSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, Cocos2dxHelper.getActivity());
    }

    public static void onRestart() {
        TYRSDK.getInstance().onRestart(Cocos2dxHelper.getActivity());
    }

    public static void onResume() {
        TYRSDK.getInstance().onResume(Cocos2dxHelper.getActivity());
    }

    public static void onStart() {
        TYRSDK.getInstance().onStart(Cocos2dxHelper.getActivity());
    }

    public static void onStop() {
        TYRSDK.getInstance().onStop(Cocos2dxHelper.getActivity());
    }

    /**
     * Hands the Lua function handle to LuaBridge, which sendResult then uses.
     */
    public static void registerLuaFunc(int func) {
        LuaBridge.setCallback(func);
    }

    /**
     * Malformed JSON or a missing "oper" throws JSONException, which is caught and printed, so Lua
     * gets no reply. Each SDK call is posted with runOnUiThread, so it runs on the activity's main
     * thread whatever thread calls request.
     */
    public static void request(String jsonStr) {
        Log.d(TAG, "request:" + jsonStr);
        try {
            JSONObject json = new JSONObject(jsonStr);
            int oper = json.getInt("oper");
            switch (oper) {
                // The login result comes back later through onLoginChange, not as a return value.
                case 1:
                    Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TYRSDK.getInstance().login();
                        }
                    });
                    break;
                case 2:
                    Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TYRSDK.getInstance().setGameLogOut(null);
                        }
                    });
                    break;
                // The SDK chooses between backCallback's channel-exit and game-exit paths.
                case 6:
                    Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TYRSDK.getInstance().onKeyDown(Cocos2dxHelper.getActivity(), backCallback);
                        }
                    });
                    break;
                // Every field is read before posting, so a missing or mistyped field throws here
                // inside the try rather than on the UI thread. For example, playerLevel 30 and
                // serverId 2 become the strings "30" and "2" below.
                case 5:
                    int serverId = json.getInt("serverId");
                    String serverName = json.getString("serverName");
                    String account = json.getString("account");
                    String playerName = json.getString("playerName");
                    int playerLevel = json.getInt("playerLevel");
                    Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TYRUploadInfo tyrInfo = new TYRUploadInfo();
                            tyrInfo.setRoleid(account);
                            tyrInfo.setRolename(playerName);
                            tyrInfo.setRolelevel(String.valueOf(playerLevel));
                            tyrInfo.setZoneid(String.valueOf(serverId));
                            tyrInfo.setZonename(serverName);
                            tyrInfo.setBalance("");
                            tyrInfo.setVip("");
                            // Balance, vip and attach are sent empty, and the party name is a
                            // fixed label.
                            tyrInfo.setPartyname("无帮派");
                            tyrInfo.setAttach("");
                            tyrInfo.setType(UserUploadType.JOIN_SERVER);
                            TYRSDK.getInstance().reportedRoleInfo(tyrInfo);
                        }
                    });
                    break;
                // As with oper 5, all fields are read up front. serverId is read as a string here,
                // which still accepts a number because the JSON library coerces it to text.
                case 3:
                    String productId = json.getString("productId");
                    String orderId = json.getString("orderId");
                    String orderName = json.getString("name");
                    String accountId = json.getString("account");
                    double price = json.getDouble("price");
                    String accountName = json.getString("playerName");
                    String serverIdStr = json.getString("serverId");
                    int accountLevel = json.getInt("playerLevel");
                    Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TYRPayGameParams payParams = new TYRPayGameParams();
                            payParams.setRoleid(accountId);
                            payParams.setCporder_sn(orderId);
                            payParams.setAmount(price);
                            payParams.setProduct_name(orderName);
                            // A single unit is always bought, so price is the order's full amount.
                            payParams.setBuyNum(1);
                            payParams.setCoinNum("");
                            payParams.setProduct_id(productId);
                            payParams.setProduct_des(orderName);
                            payParams.setRoleLevel(String.valueOf(accountLevel));
                            payParams.setRolename(accountName);
                            payParams.setServerId(serverIdStr);
                            payParams.setServerName(serverIdStr);
                            payParams.setVip("");
                            TYRSDK.getInstance().pay(payParams);
                        }
                    });
                    break;
                // Oper 4, and any oper not listed, does nothing and sends no reply.
                case 4:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
