/*
 * Message object pairing a title with a URL, both strings.
 */
package com.sdk.tysdk.event;

public class MainItemEvent {
    public String title, url;

    public MainItemEvent(String title, String url) { this.title = title; this.url = url; }
}
