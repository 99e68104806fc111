/*
 * Uploads pictures one at a time, in list order. Each upload starts from the previous one's
 * callback, so only one is in flight at a time. A path that can't be read, or an upload that
 * fails, is skipped. After the last path, onLoaded receives the URLs of the uploads that
 * succeeded, in order, with false. An empty list calls onLoaded at once with an empty list.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.net.Uri;

import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnLoad;
import com.sdk.tysdk.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次上传多张图片，完成后回调所有上传成功的url
 */
public class MultiPhotoUploadHandle {
    private final Activity mActivity;
    private final OnLoad mOnLoad;

    public MultiPhotoUploadHandle(Activity activity, OnLoad onLoad) {
        mActivity = activity;
        mOnLoad = onLoad;
    }

    public void upload_DZ(List<String> paths) {
        // The paths are copied, so changes to the caller's list during the chain don't shift the
        // indices.
        next(new ArrayList<String>(paths), 0, new ArrayList<String>());
    }

    private void next(final List<String> paths, final int i, final List<String> urls) {
        if (i >= paths.size()) {
            if (mOnLoad != null)
                mOnLoad.onLoaded(urls, false);
            return;
        }
        byte[] b;
        try {
            // An unreadable path is skipped without waiting: for paths a, bad and c, only a and c
            // are uploaded.
            b = HttpUtils.readAll(mActivity, Uri.parse(paths.get(i)));
        } catch (Exception e) {
            next(paths, i + 1, urls);
            return;
        }
        NetHandler.upload(b, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String url) {
                urls.add(url);
                next(paths, i + 1, urls);
            }

            @Override
            public void onFail(OnetError onetError) {
                next(paths, i + 1, urls);
            }
        });
    }
}
