/*
 * Message object carrying one flag, isAutoLogin, fixed when it is built.
 */
package com.sdk.tysdk.event;

public class AutoLoginEvent {
    public boolean isAutoLogin;

    public AutoLoginEvent(boolean isAutoLogin) { this.isAutoLogin = isAutoLogin; }
}
