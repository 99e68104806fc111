/*
 * Message object holding three string parameters and a code string.
 */
package com.sdk.tysdk.event;

public class GiftEvent {
    public String param1, param2, param3, code;

    public GiftEvent(String param1, String param2, String param3, String code) { this.param1 = param1; this.param2 = param2; this.param3 = param3; this.code = code; }
}
