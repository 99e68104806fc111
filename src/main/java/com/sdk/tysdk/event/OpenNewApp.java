/*
 * Message object holding a package name plus one key and one value string.
 */
package com.sdk.tysdk.event;

public class OpenNewApp {
    public String packageName, key, value;

    public OpenNewApp(String packageName, String key, String value) { this.packageName = packageName; this.key = key; this.value = value; }
}
