/*
 * Game activity: on creation it hands itself to NativeCallJni and a new HuaweiInterface, keeps the
 * newest opening intent, and getLastUrl sends that intent's URL once to the Lua function
 * registered as getLastUrl.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.callevik.lib.huawei.HuaweiInterface;
import com.callevik.lib.jni.NativeCallJni;
import com.callevik.lib.luabridgetool.LuaBridgeTool;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NativeCallJni.init(this);
		new HuaweiInterface(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getLastUrl reads the intent that opened the activity last
		setIntent(intent);
	}

	// 把最后打开游戏的url交给Lua
	public void getLastUrl() {
		Uri data = getIntent().getData();
		// A launch with no data URI sends Lua an empty string.
		final String url = data == null ? "" : data.toString();
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				final int urlHandler = LuaBridgeTool.getScriptHandlerByName("getLastUrl");
				if(urlHandler != -1){
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(urlHandler, url);
					// Freeing both the engine's function and its name means a repeat call sends
					// nothing until Lua registers again.
					Cocos2dxLuaJavaBridge.releaseLuaFunction(urlHandler);
					LuaBridgeTool.releaseScriptHandler("getLastUrl");
				}
			}
		});
	}
}
