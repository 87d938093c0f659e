package com.callevik.lib.luabridgetool;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;

/** Catches what the engine stand-in prints for each call that reaches Lua. */
public class LuaOutput extends ExternalResource {
	private final PrintStream original = System.out;
	/**
	 * A new rule exists for each test, so counts start empty in every test.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Override
	protected void before() {
		// Autoflush, so every printed line is in the buffer as soon as it is printed.
		System.setOut(new PrintStream(out, true));
	}

	@Override
	protected void after() {
		System.setOut(original);
	}

	/** How many times Lua function handler got exactly value. */
	public int calls(int handler, String value) {
		// Must match the line Cocos2dxLuaJavaBridge prints. The line separator makes the value
		// exact, and "released" lines never match.
		String call = "Lua function " + handler + " called with: " + value + System.lineSeparator();
		String text = out.toString();
		int count = 0;
		for (int i = text.indexOf(call); i >= 0; i = text.indexOf(call, i + 1)) {
			count++;
		}
		return count;
	}

	public boolean anyCall() {
		return out.toString().contains(" called with: ");
	}
}
