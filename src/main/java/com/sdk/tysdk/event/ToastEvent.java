/*
 * Message object carrying one msg string, set by its constructor.
 */
package com.sdk.tysdk.event;

public class ToastEvent {
    public String msg;

    public ToastEvent(String msg) { this.msg = msg; }
}
