/*
 * Message object carrying one url string, fixed at construction.
 */
package com.sdk.tysdk.event;

public class VerEvent {
    public String url;

    public VerEvent(String url) { this.url = url; }
}
