/*
 * Reads bytes from an http(s) URL, a content or file uri, or a bare file path, and can decode them
 * into an ImageView off the main thread.
 */
package com.sdk.tysdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtils {

    /**
     * Each call starts a new thread and posts the bitmap to the view's thread. Load errors are
     * only logged, and a null view or url does nothing.
     */
    public static void onNetAcition(final ImageView iv, final String url) {
        if (iv == null || url == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] b = readAll(iv.getContext(), Uri.parse(url));
                    final Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
                    // Bytes that do not decode leave the view's current image unchanged.
                    if (bm != null)
                        iv.post(new Runnable() {
                            @Override
                            public void run() {
                                iv.setImageBitmap(bm);
                            }
                        });
                } catch (Exception e) {
                    LG.e("HttpUtils", url + " " + e);
                }
            }
        }).start();
    }

    public static byte[] readAll(Context c, Uri uri) throws IOException {
        String s = uri.getScheme();
        InputStream in;
        // The scheme picks the source: http(s) through URLConnection with 15 s timeouts; no scheme
        // is treated as a file path such as "/sdcard/a.png"; any other scheme, such as content: or
        // file:, goes through the ContentResolver.
        if ("http".equals(s) || "https".equals(s)) {
            URLConnection con = new URL(uri.toString()).openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            in = con.getInputStream();
        } else if (s == null) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = c.getContentResolver().openInputStream(uri);
        }
        // openInputStream can return null; that case becomes an IOException.
        if (in == null)
            throw new IOException("can not open " + uri);
        return read(in);
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            // The stream is closed on errors too.
            in.close();
        }
    }
}
