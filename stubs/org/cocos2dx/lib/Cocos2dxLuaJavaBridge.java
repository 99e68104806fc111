package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x Lua bridge (the engine is a host, not rebuilt): the Lua side. It
 * logs each value Lua receives under the tag "Lua".
 */
public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Lua", "function " + luaFunctionId + " <- " + value);
        return 0;
    }
}
