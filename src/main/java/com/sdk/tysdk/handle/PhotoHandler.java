/*
 * Lets the user take a photo or pick an image, then either uploads the image bytes and reports the
 * returned URL, or, in select-only mode, reports a local uri without uploading. showChosseItem or
 * seletePhoto launches a system activity under one of two request codes. The host activity must
 * forward its onActivityResult here, where the result is turned into bytes or a uri and passed on.
 * The OnUploadCallBack hears only of success; failures are shown as toasts.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnUploadCallBack;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.PermissionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照/相册选图，选好后上传或直接返回图片uri
 */
public class PhotoHandler {
    /**
     * Request codes for startActivityForResult; onActivityResult treats any other code as not its
     * own, so the host's codes must differ from these two.
     */
    private static final int CAMERA = 1101, PICK = 1102;

    private final TYActivity mActivity;
    /**
     * When true, the callback gets a uri string and nothing is uploaded.
     */
    private final boolean mOnlySelect;
    private final OnUploadCallBack mCallBack;

    public PhotoHandler(TYActivity activity, OnUploadCallBack callBack) {
        this(activity, false, callBack);
    }

    public PhotoHandler(TYActivity activity, boolean onlySelect, OnUploadCallBack callBack) {
        mActivity = activity;
        mOnlySelect = onlySelect;
        mCallBack = callBack;
    }

    public void showChosseItem(final String title) {
        new AlertDialog.Builder(mActivity).setTitle(title).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 1 opens the gallery and item 0 the camera. Without camera permission this
                // click only requests it and launches nothing. The capture intent sets no output
                // uri, so the camera returns a small bitmap in the "data" extra, which
                // onActivityResult reads.
                if (which == 1)
                    seletePhoto(title);
                else if (!PermissionUtil.canCAMERA(mActivity))
                    mActivity.requestPermissions_CAMERA();
                else
                    mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
            }
        }).show();
    }

    public void seletePhoto(String title) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(i, title), PICK);
    }

    /** @return false 表示已处理 */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true for codes this handler did not start, so the caller can handle them; each
        // of its own codes returns false, even when cancelled.
        if (requestCode != CAMERA && requestCode != PICK)
            return true;
        // A cancelled or empty result reports nothing to the callback.
        if (resultCode != Activity.RESULT_OK || data == null)
            return false;
        try {
            Uri uri = data.getData();
            byte[] bytes = null;
            // Camera shots are encoded as PNG, which is lossless, so the 100 quality hint has no
            // effect.
            if (requestCode == CAMERA) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
                bytes = out.toByteArray();
                // In select-only mode the bytes are written to a cache file named from the current
                // time, such as ty_<millis>.png, and that file's uri replaces data.getData().
                if (mOnlySelect) {
                    File f = new File(mActivity.getCacheDir(), "ty_" + System.currentTimeMillis() + ".png");
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(bytes);
                    fo.close();
                    uri = Uri.fromFile(f);
                }
            }
            // Select-only mode returns here without reading or uploading; a gallery pick reports
            // data.getData() as it is.
            if (mOnlySelect) {
                mCallBack.onSucc(uri.toString());
                return false;
            }
            // Only gallery picks reach here without bytes; the whole image is read into memory.
            if (bytes == null)
                bytes = HttpUtils.readAll(mActivity, uri);
            NetHandler.upload(bytes, new NewNetCallBack<String>() {
                @Override
                public void onSuccess(String url) {
                    mCallBack.onSucc(url);
                }

                @Override
                public void onFail(OnetError e) {
                    // A null error falls back to a fixed failure message.
                    toast(e == null ? "上传失败" : e.getMsg());
                }
            });
        } catch (Exception e) {
            // Any exception, such as missing extras or an unreadable uri, is shown as a toast of
            // its message, and the method still returns false.
            toast("" + e.getMessage());
        }
        return false;
    }

    private void toast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
