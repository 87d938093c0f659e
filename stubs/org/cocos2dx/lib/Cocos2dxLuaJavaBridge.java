/*
 * Stand-in for the cocos2d-x engine's Lua-Java bridge, which no registry serves. There is no Lua VM,
 * so each call is printed on standard output: a run shows what Lua would have received.
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		System.out.println("Lua function " + luaFunctionId + " called with: " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		System.out.println("Lua function " + luaFunctionId + " released");
		return 0;
	}
}
