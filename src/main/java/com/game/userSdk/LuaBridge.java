package com.game.userSdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * Hands results to the Lua function that the game registered.
 */
public class LuaBridge {
    private static int sCallback;

    public static void setCallback(int func) {
        sCallback = func;
    }

    public static void sendResult(JSONObject json) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sCallback, json.toString());
    }
}
