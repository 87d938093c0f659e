package com.callevik.lib.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.callevik.lib.luabridgetool.LuaBridgeTool;
import com.callevik.lib.luabridgetool.LuaOutput;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeCallJniTest {
	@Rule
	public LuaOutput lua = new LuaOutput();

	private AppActivity activity;

	@Before
	public void startApp() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/**
	 * Finds a private static NativeCallJni method whose parameters are all String, one per
	 * argument, so a wrong count fails with NoSuchMethodException; the receiver is null because
	 * the method is static.
	 */
	private static Object callPrivate(String name, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method method = NativeCallJni.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(null, (Object[]) args);
	}

	@Test
	public void deviceInfo() {
		ShadowBuild.setModel("P30");
		assertEquals("P30", NativeCallJni.getPhoneModel());
		assertEquals(android.os.Build.VERSION.RELEASE, NativeCallJni.getPhoneVersion());
		assertEquals("", NativeCallJni.getIMEI());
		telephony().setDeviceId("860000000000001");
		assertEquals("860000000000001", NativeCallJni.getIMEI());
		// With the permission refused the shadow's getDeviceId throws SecurityException, so
		// getIMEI must catch it and give "".
		telephony().setReadPhoneStatePermission(false);
		assertEquals("", NativeCallJni.getIMEI());
	}

	@Test
	public void carrierCodes() {
		// 46000, 46002 and 46007 give 1, 46003 gives 2, 46001 gives 3, and other codes such as
		// 31026 or no operator at all give 4.
		String[][] codes = {{"46000", "1"}, {"46002", "1"}, {"46007", "1"}, {"46003", "2"}, {"46001", "3"}, {"31026", "4"}, {null, "4"}};
		for (String[] code : codes) {
			telephony().setSimOperator(code[0]);
			// The operator code is the failure message, so a failing row names itself.
			assertEquals(code[0], code[1], NativeCallJni.getCarrier());
		}
	}

	@Test
	public void network() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as neither connected nor Wi-Fi, so getActiveNetworkInfo's null
		// must be handled.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(NativeCallJni.isConnected());
		assertFalse(NativeCallJni.isWifi());
		// A connected mobile network is connected but not Wi-Fi.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NativeCallJni.isConnected());
		assertFalse(NativeCallJni.isWifi());
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NativeCallJni.isWifi());
	}

	@Test
	public void preferencesAndFirstVisitFlag() {
		// Values come from the newUserData preferences file; a missing key gives "" or false.
		assertEquals("", NativeCallJni.getPreferenceStrValue("account"));
		assertFalse(NativeCallJni.getPreferenceBoolValue("music"));
		activity.getSharedPreferences("newUserData", Context.MODE_PRIVATE).edit()
				.putString("account", "guest").putBoolean("music", true).commit();
		assertEquals("guest", NativeCallJni.getPreferenceStrValue("account"));
		assertTrue(NativeCallJni.getPreferenceBoolValue("music"));

		// Preferences start empty in each test, so the first-visit flag reads false until
		// writeIsRead stores it.
		assertFalse(NativeCallJni.IsRead());
		NativeCallJni.writeIsRead();
		assertTrue(NativeCallJni.IsRead());
	}

	@Test
	public void clipboard() throws Exception {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// setPasteboardInfo has written by the time it returns; setClipboardStr may not have, so
		// the loop waits up to 100 × 50 ms = 5 s before the check.
		callPrivate("setPasteboardInfo", "room 42");
		assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText());
		NativeCallJni.setClipboardStr("room 43");
		for (int i = 0; i < 100 && !"room 43".equals(clipboard.getPrimaryClip().getItemAt(0).getText()); i++) {
			Thread.sleep(50);
		}
		assertEquals("room 43", clipboard.getPrimaryClip().getItemAt(0).getText());
	}

	@Test
	public void browserAndToast() {
		// The URL is opened as an ACTION_VIEW intent started from the activity.
		NativeCallJni.callNativeBrowser("https://example.com/news");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.com/news", started.getDataString());
		NativeCallJni.showToastMakeText();
		assertEquals("再按一下返回桌面！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keepScreen() {
		// true sets FLAG_KEEP_SCREEN_ON on the activity's window and false clears it.
		NativeCallJni.setflagKeepScreen(true);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		NativeCallJni.setflagKeepScreen(false);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void shortcut() {
		NativeCallJni.addShortCut();
		// The shortcut goes out as the first broadcast, the launcher's INSTALL_SHORTCUT action,
		// named Lua Game, launching AppActivity in the launcher category with the app's icon
		// resource.
		Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
		assertEquals("Lua Game", broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
		Intent.ShortcutIconResource icon = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(activity.getResources().getResourceName(activity.getApplicationInfo().icon), icon.resourceName);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharePictureTurnsAQuarterAndReachesTheGallery() throws Exception {
		// A missing file writes nothing and inserts nothing into the media store.
		callPrivate("saveSharePic", "game", "missing.png");
		assertFalse(new File(activity.getFilesDir(), "missing.png").exists());
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

		// 100 wide by 50 tall: the left 50×50 square red, the right one blue; PNG is lossless, so
		// the colours survive exactly.
		Bitmap picture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		for (int x = 0; x < 50; x++) {
			for (int y = 0; y < 50; y++) {
				picture.setPixel(x, y, Color.RED);
			}
		}
		File file = new File(activity.getFilesDir(), "share.png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// The file is rewritten turned a quarter clockwise, so 100×50 becomes 50×100 and the red
		// left half becomes the top half: pixel (25,25) red, (25,75) blue; one gallery insert
		// follows.
		callPrivate("saveSharePic", "game", "share.png");
		Bitmap turned = BitmapFactory.decodeFile(file.getAbsolutePath());
		assertEquals(50, turned.getWidth());
		assertEquals(100, turned.getHeight());
		assertEquals(Color.RED, turned.getPixel(25, 25));
		assertEquals(Color.BLUE, turned.getPixel(25, 75));
		assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
	}

	@Test
	public void deviceTokenIsNewEachCall() {
		// Parsing and reprinting gives the same string, so the token is a UUID in canonical form,
		// and a second call gives a different one.
		String token = NativeCallJni.getDeviceToken();
		assertEquals(token, UUID.fromString(token).toString());
		assertNotEquals(token, NativeCallJni.getDeviceToken());
	}

	@Test
	public void trialLoginReachesLuaOnce() {
		// SIM 46003 gives carrierType 2; the second doTialLogin sends nothing because the first
		// released the handler.
		telephony().setSimOperator("46003");
		LuaBridgeTool.registerScriptHandler("createTialJAVALoginMessage", 4);
		NativeCallJni.doTialLogin();
		NativeCallJni.doTialLogin();
		assertEquals(1, lua.calls(4, "{\"version\":\"1\", \"carrierType\":\"2\"}"));
		assertEquals(-1, LuaBridgeTool.getScriptHandlerByName("createTialJAVALoginMessage"));
	}
}
