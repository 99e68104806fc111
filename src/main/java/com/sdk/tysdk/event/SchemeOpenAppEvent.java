/*
 * Message object holding an action string and a uri string.
 */
package com.sdk.tysdk.event;

public class SchemeOpenAppEvent {
    public String action, uri;

    public SchemeOpenAppEvent(String action, String uri) { this.action = action; this.uri = uri; }
}
