package com.callevik.lib.luabridgetool;

import java.util.HashMap;

/**
 * Lua functions that Lua registered by name through the bridge, so that Java can answer them.
 */
public class LuaBridgeTool {
	/**
	 * Static, so a name stays registered for the life of the process until released; registering
	 * the same name again replaces the earlier id.
	 */
	private static HashMap<String, Integer> scriptHandlers = new HashMap<String, Integer>();

	// Lua 注册回调函数
	public static void registerScriptHandler(String name, int handler) {
		scriptHandlers.put(name, handler);
	}

	// -1 when no function is registered under the name
	public static int getScriptHandlerByName(String name) {
		Integer handler = scriptHandlers.get(name);
		// Callers treat -1 as "nothing registered", so -1 can never work as a real handler id.
		return handler == null ? -1 : handler;
	}

	public static void releaseScriptHandler(String name) {
		scriptHandlers.remove(name);
	}
}
