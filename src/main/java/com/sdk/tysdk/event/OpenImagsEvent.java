/*
 * Message object with a start position and a list of image strings; getImags never returns null.
 */
package com.sdk.tysdk.event;

import java.util.ArrayList;

public class OpenImagsEvent {
    public int position;
    public ArrayList<String> imags;

    public OpenImagsEvent(int position, ArrayList<String> imags) { this.position = position; this.imags = imags; }

    public ArrayList<String> getImags() { return imags == null ? new ArrayList<String>() : imags; }
}
