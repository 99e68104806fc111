package com.tygrm.sdk.cb;

public interface ITYRBackCallBack {
    /** The SDK has exited by itself. */
    void onChannelExcit();

    /** The game asks the player itself. */
    void onGameExcit();
}
