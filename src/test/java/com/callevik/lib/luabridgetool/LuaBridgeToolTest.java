/*
 * Checks that an unknown or released name gives -1 and a registered name gives its id until
 * released.
 */
package com.callevik.lib.luabridgetool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LuaBridgeToolTest {
	@Test
	public void registeredNameGivesItsIdUntilReleased() {
		assertEquals(-1, LuaBridgeTool.getScriptHandlerByName("unknown"));
		LuaBridgeTool.registerScriptHandler("onEvent", 12);
		assertEquals(12, LuaBridgeTool.getScriptHandlerByName("onEvent"));
		LuaBridgeTool.releaseScriptHandler("onEvent");
		assertEquals(-1, LuaBridgeTool.getScriptHandlerByName("onEvent"));
	}
}
