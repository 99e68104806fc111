/*
 * Builds and shows the SDK's AlertDialogs: result and message boxes, a code box whose button
 * copies the code to the clipboard, an update prompt and a numeric pay-password prompt. Each
 * method shows its dialog at once and returns it, so callers can dismiss it. Every button also
 * closes its dialog.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.tysdk.interfaces.PayPassCallBack;

public class Dialogs {

    private static AlertDialog.Builder builder(Activity a, String title, String msg) {
        return new AlertDialog.Builder(a).setTitle(title).setMessage(msg);
    }

    public static AlertDialog showDialog(Activity a, boolean isSuc, String p1, String p2, String p3) {
        // The title gets a success or failure tag in front of p1; p2 is the message and p3 the
        // button text.
        return builder(a, (isSuc ? "[成功] " : "[失败] ") + p1, p2).setPositiveButton(p3, null).show();
    }

    public static AlertDialog showDialog_code(final Activity a, String p1, String p2, String p3, final String code) {
        // The code goes on its own line below p2, so it is both shown and copied; p3 labels the
        // close button.
        return builder(a, p1, p2 + "\n" + code).setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", code));
                Toast.makeText(a, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
            }
        }).setNegativeButton(p3, null).show();
    }

    public static AlertDialog showUpdata(Activity a, final View.OnClickListener l) {
        return builder(a, "发现新版本", "是否更新到最新版本？").setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (l != null)
                    l.onClick(null);
            }
        }).setNegativeButton("取消", null).show();
    }

    public static AlertDialog showMessageDialog(Activity a, String title, String content, String closeText) {
        return builder(a, title, content).setPositiveButton(closeText, null).show();
    }

    public static AlertDialog showTYPayPassDialog(Activity a, String amount, final PayPassCallBack cb) {
        final EditText et = new EditText(a);
        et.setHint("请输入支付密码");
        // Number-password input accepts digits only and masks them.
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        return builder(a, "余额支付", "支付金额：" + amount + "元").setView(et).setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cb.forget();
            }
        }).setPositiveButton("支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // pay gets the raw text, which may be empty; nothing is checked here.
                cb.pay(et.getText().toString());
            }
        }).show();
    }
}
