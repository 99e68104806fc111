/*
 * Message object carrying a single URL string, set when built.
 */
package com.sdk.tysdk.event;

public class OpenWebView {
    public String url;

    public OpenWebView(String url) { this.url = url; }
}
