/*
 * Message object: a success flag and three strings, p1 to p3.
 */
package com.sdk.tysdk.event;

public class DialogEvent {
    public boolean isSuc;
    public String p1, p2, p3;

    public DialogEvent(boolean isSuc, String p1, String p2, String p3) { this.isSuc = isSuc; this.p1 = p1; this.p2 = p2; this.p3 = p3; }
}
