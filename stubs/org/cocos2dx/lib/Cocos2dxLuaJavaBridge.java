// Stand-in for the cocos2d-x Lua bridge: in place of the Lua scripts, each call is printed as a line on
// stdout and kept in calls (function handle or global name, then the value).
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return record("#" + luaFunctionId, value);
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return record(luaFunctionName, value);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return record("release #" + luaFunctionId, "");
    }

    private static int record(String function, String value) {
        calls.add(function + " " + value);
        System.out.println("lua " + function + "(" + value + ")");
        return 0;
    }
}
