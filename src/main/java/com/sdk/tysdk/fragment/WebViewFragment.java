/*
 * Shows a web page under a bar with a back label and the title argument; tapping the label posts
 * CloseTopEvent. The order factory copies an order and the current token into the URL's query.
 * tag() gives each call a new fragment name. The WebView is destroyed together with the fragment's
 * view.
 */
package com.sdk.tysdk.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.event.CloseTopEvent;
import com.sdk.tysdk.ui.ProgressWebView;
import com.sdk.tysdk.ui.TYAppService;

public class WebViewFragment extends NewBaseF {
    /**
     * Counter for tag(). It is static so names differ across instances: WebViewFragment0, then
     * WebViewFragment1.
     */
    private static int sCount;

    public ProgressWebView mWebView;

    public static WebViewFragment newInstance(String url, String title) {
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("title", title);
        WebViewFragment f = new WebViewFragment();
        f.setArguments(b);
        return f;
    }

    public static WebViewFragment newInstance(String url, String title, TYPayParam p) {
        Uri.Builder b = Uri.parse(url).buildUpon();
        if (p != null) {
            // k and v are parallel arrays, and buildUpon keeps any query already in the URL. A
            // null value is sent empty: money 6.0 with a null remark adds money=6.0 and remark=.
            String[] k = {"money", "roleid", "productname", "productdesc", "remark", "serverid", "attach", "token"};
            // The token is read when the fragment is created, so a later login doesn't change this
            // URL.
            Object[] v = {p.money, p.roleid, p.productname, p.productdesc, p.remark, p.serverid, p.attach, TYAppService.token};
            for (int i = 0; i < k.length; i++)
                b.appendQueryParameter(k[i], v[i] == null ? "" : String.valueOf(v[i]));
        }
        return newInstance(b.build().toString(), title);
    }

    public static String tag() {
        return WebViewFragment.class.getSimpleName() + sCount++;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);

        LinearLayout bar = new LinearLayout(getActivity());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(getActivity());
        back.setText("〈 返回");
        back.setPadding(30, 0, 30, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CloseTopEvent());
            }
        });
        bar.addView(back);
        TextView title = new TextView(getActivity());
        title.setText(getArguments().getString("title"));
        title.setTextColor(Color.BLACK);
        // Width 0 with weight 1 lets the title fill the bar's space after the back label; the 120
        // px height sets the bar's height.
        bar.addView(title, new LinearLayout.LayoutParams(0, 120, 1));
        title.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(bar);

        mWebView = new ProgressWebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Height 0 with weight 1 gives the web view all the height left below the bar.
        root.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mWebView.loadUrl(getArguments().getString("url"));
        return root;
    }

    @Override
    public void onDestroyView() {
        // mWebView stays null from here until the next onCreateView, so code outside this fragment
        // that reads the public field must check for null.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
