package com.sdk.tysdk.bean;

/** The logged-in user, as the server issued it. */
public class TYUserInfo {
    public String uid;
    public String token;
    public String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
