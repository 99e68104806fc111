/*
 * WebView that draws a thin horizontal progress bar across its top while a page loads, and that
 * hands web file-input requests to a hosting TYActivity.
 */
package com.sdk.tysdk.ui;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {

    public ProgressWebView(Context context) {
        super(context);
        final ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A 6-pixel-high bar placed at (0,0) through WebView's absolute LayoutParams.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int p) {
                bar.setProgress(p);
                // Hidden at 100 and shown again when a new load reports less.
                bar.setVisibility(p >= 100 ? GONE : VISIBLE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> cb, FileChooserParams params) {
                // Only a TYActivity host can serve the chooser. Returning true commits to
                // delivering a result to cb later; returning false lets the WebView handle the
                // request itself.
                if (!(getContext() instanceof TYActivity))
                    return false;
                ((TYActivity) getContext()).webGetFile(null, cb, 0, "");
                return true;
            }
        });
    }
}
