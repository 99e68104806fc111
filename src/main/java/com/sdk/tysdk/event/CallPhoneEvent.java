/*
 * Message object carrying one phone number string, set by its constructor.
 */
package com.sdk.tysdk.event;

public class CallPhoneEvent {
    public String number;

    public CallPhoneEvent(String number) { this.number = number; }
}
