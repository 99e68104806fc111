/*
 * Adapter for an AbsListView that shows one image per path or URL. Each image loads in the
 * background through HttpUtils.onNetAcition into a center-cropped ImageView 200 pixels tall.
 */
package com.sdk.tysdk.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sdk.tysdk.utils.HttpUtils;

import java.util.List;

public class SeletePhotAdapter extends BaseAdapter {
    private final List<String> mPaths;
    private final Activity mActivity;

    public SeletePhotAdapter(List<String> paths, Activity activity) {
        mPaths = paths;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String path = mPaths.get(position);
        // A recycled view is reused only when its tag holds this same path; otherwise a new view
        // is built and a new background load starts, so a row scrolled back into view loads its
        // image again.
        if (convertView != null && path.equals(convertView.getTag()))
            return convertView;
        ImageView iv = new ImageView(mActivity);
        iv.setTag(path);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
        HttpUtils.onNetAcition(iv, path);
        return iv;
    }
}
