/*
 * Message object carrying a single qq string, set when built.
 */
package com.sdk.tysdk.event;

public class QQEvent {
    public String qq;

    public QQEvent(String qq) { this.qq = qq; }
}
