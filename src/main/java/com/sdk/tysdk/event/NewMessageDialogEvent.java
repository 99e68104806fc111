/*
 * Message object with a title, content text and close-button text.
 */
package com.sdk.tysdk.event;

public class NewMessageDialogEvent {
    public String title, content, closeText;

    public NewMessageDialogEvent(String title, String content, String closeText) { this.title = title; this.content = content; this.closeText = closeText; }
}
