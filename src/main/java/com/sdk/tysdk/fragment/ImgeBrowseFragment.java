/*
 * Shows the "imags" argument list as a full-screen black pager that opens at the "position"
 * argument. Each page is an ImageView made when the pager asks for it. The page's string is handed
 * to HttpUtils.onNetAcition, and the view is removed again when the pager drops the page. Tapping
 * any image posts CloseTopEvent.
 */
package com.sdk.tysdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;
import com.sdk.tysdk.event.CloseTopEvent;
import com.sdk.tysdk.utils.HttpUtils;

import java.util.ArrayList;

public class ImgeBrowseFragment extends NewBaseF {
    public static final String TAG = "ImgeBrowseFragment";

    public static ImgeBrowseFragment newInstance(ArrayList<String> imags, int position) {
        Bundle b = new Bundle();
        b.putStringArrayList("imags", imags);
        b.putInt("position", position);
        ImgeBrowseFragment f = new ImgeBrowseFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<String> imags = getArguments().getStringArrayList("imags");
        ViewPager vp = new ViewPager(getActivity());
        // The view is built in code, so it gets a generated id; the framework only saves and
        // restores the state of views that have one.
        vp.setId(View.generateViewId());
        vp.setBackgroundColor(Color.BLACK);
        // Clickable, so touches on the pager are consumed rather than passed to the views beneath
        // the fragment.
        vp.setClickable(true);
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing list gives an empty pager instead of failing.
                return imags == null ? 0 : imags.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page's key object is the ImageView itself, because instantiateItem returns
                // it.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup c, int position) {
                ImageView iv = new ImageView(c.getContext());
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new CloseTopEvent());
                    }
                });
                HttpUtils.onNetAcition(iv, imags.get(position));
                c.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup c, int position, Object o) {
                c.removeView((View) o);
            }
        });
        // ViewPager clamps the item to the adapter's range: position 5 with three images opens the
        // third.
        vp.setCurrentItem(getArguments().getInt("position"));
        return vp;
    }
}
