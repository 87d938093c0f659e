/*
 * Checks that starting AppActivity sets it as NativeCallJni.mainActivity and as the engine's
 * context, with version code 1 and name "1.0", and that getLastUrl sends Lua the URL of the newest
 * intent, not the launching one, then frees the handler.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.Uri;

import com.callevik.lib.jni.NativeCallJni;
import com.callevik.lib.luabridgetool.LuaBridgeTool;
import com.callevik.lib.luabridgetool.LuaOutput;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Rule
	public LuaOutput lua = new LuaOutput();

	@Test
	public void startJoinsNativeCallJniWithTheManifestVersion() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertSame(activity, NativeCallJni.mainActivity);
		assertSame(activity, Cocos2dxActivity.getContext());
		assertEquals(1, NativeCallJni.getVersionCode());
		assertEquals("1.0", NativeCallJni.getVersionName());
	}

	@Test
	public void getLastUrlHandsTheLatestOpeningUrlToLua() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("game://room/1"))).setup();
		// The second intent arrives through onNewIntent, whose setIntent makes room/2 the URL
		// reported.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://room/2")));
		LuaBridgeTool.registerScriptHandler("getLastUrl", 3);
		NativeCallJni.getLastUrl("");
		assertEquals(1, lua.calls(3, "game://room/2"));
		assertEquals(-1, LuaBridgeTool.getScriptHandlerByName("getLastUrl"));
	}
}
