/*
 * Static helpers that expose device, package and window details to a Cocos2d-x Lua game and run
 * small platform actions for it. Most methods go through the Activity stored by init, so init must
 * run before them. Getters answer from system services, the package manager, the
 * shared-preferences file named by NEW_FILE_NAME, or static fields set earlier, such as the
 * battery string. Other calls only cause side effects: opening a browser, a toast, a launcher
 * shortcut broadcast, keep-screen-on flags, clipboard writes and injected Back key presses.
 * doTialLogin is the one path that pushes data back into Lua.
 */
package com.callevik.lib.jni;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.callevik.lib.luabridgetool.LuaBridgeTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Formatter;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class NativeCallJni {
    public static String TAG = "NativeCallJni";
    /**
     * Set by init from the same Activity as mActivity. The cast there throws ClassCastException if
     * the Activity is not an AppActivity.
     */
    public static AppActivity mainActivity = null;
	static Activity mActivity = null;
	/**
	 * Shared by the preference methods. Each of them reassigns it on every call, so its earlier
	 * value is never relied on.
	 */
	static SharedPreferences preferences;
	static SharedPreferences.Editor editor;
	static String NEW_FILE_NAME = "newUserData";
	static String IS_READ = "isRead";
	/**
	 * The value writeIsRead stores under IS_READ. IsRead treats a missing key as false, so true
	 * means the write already happened.
	 */
	static final boolean isRead = true;
	/**
	 * Holds whatever string setBatteryLeve last received. It stays "" until the first call.
	 */
	static String batteryStr = "";
	static boolean isFlag_Keep_Screen = false;
	
	/**
	 * Must run before any method that touches mActivity or mainActivity; until then both are null
	 * and those methods throw NullPointerException.
	 */
	public static void init(Activity act){
		mActivity = act;
		mainActivity = (AppActivity)act;
		System.out.println(mActivity);
		System.out.println("<<<<<<<<<<<");
	}

	// 校验连接网络
	public static boolean isConnected(){
		ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);   	
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, so this returns false rather
		// than throwing.
		return  info!=null && info.isConnected();
	}
    // 获取应用版本名称
	public static String getVersionName() {
        String versionName = "";
        PackageManager pm = mActivity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(mActivity.getPackageName(), 0);
            versionName = info.versionName;
        } catch (NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return versionName;
    }
    // 获取应用版本号
    public static int getVersionCode() {
        int versionCode = 0;
        PackageManager pm = mActivity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(mActivity.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return versionCode;
    }
    // 打印日志
    public static void JavaLog(String message) {
		Log.i(TAG, message);
	}
    // 获取最后一个url
	public static void getLastUrl(String  signal){
		mainActivity.getLastUrl(); 
	}
	// 旋转图片
	private static Bitmap rotateBitmap(Bitmap origin, int alpha) {
	    if (alpha < 0) {
	    	alpha += 360;
		}
	    int width = origin.getWidth();
	    int height = origin.getHeight();
	    Matrix matrix = new Matrix();
	    // Rotating about the centre leaves the image partly off-canvas. The code below works out
	    // the translation that moves its corner back to the origin of the new bitmap.
	    matrix.setRotate(alpha, width / 2.0f, height / 2.0f);
	    float positionX = 0;
	    float positionY = 0;
	    // The target translation is the point where the rotated image's top-left corner must land.
	    // Example: a 100x50 image turned 90 degrees about (50,25) gets translation (75,-25).
	    // Subtracting that from (50,0) gives postTranslate(-25,25), so the final translation is
	    // (50,0). Pixel (0,50) then lands at (0,0), and the whole image fits a 50x100 canvas.
	    if (alpha == 90) {
			positionX = height;
		}else if (alpha == 270) {
			positionY = width;
		}else if (alpha == 180) {
			positionX = width;
			positionY = height;
			// The XOR swap exchanges width and height without a temporary. The
			// createBitmap(height, width) call below then keeps the original size for a half turn.
			width ^= height;
			height ^= width;
			width ^= height;
		}else{
			return origin;
		}
	    // 适配偏移量
	    float values[] = new float[9];
	    matrix.getValues(values);
	    // values[2] and values[5] are the matrix's translation terms. Subtracting them turns the
	    // target corner into the offset that postTranslate still needs.
	    positionX -= values[2];
	    positionY -= values[5];
	    matrix.postTranslate(positionX, positionY);
	    Bitmap newBM = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(newBM);
	    Paint paint = new Paint();
	    canvas.drawBitmap(origin, matrix, paint);
	    return newBM;
	}
	// 保存分享图片
	private static void saveSharePic(String appName,String name) {
        String path = mActivity.getFilesDir().getAbsolutePath() + "/" + name;
        File cur = new File(path);
        if (cur.exists()) {
        	try {
        		Bitmap bitmap = BitmapFactory.decodeFile(path);
        		// 旋转图片
        		bitmap = rotateBitmap(bitmap, 90);
        		try {
        			FileOutputStream fos = new FileOutputStream(cur);
        			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        			fos.flush();
        			fos.close();
        		} catch (FileNotFoundException e) {
        			e.printStackTrace();
        			return;
        		} catch (IOException e) {
        			e.printStackTrace();
        			return;
        		}
        		MediaStore.Images.Media.insertImage(mActivity.getApplication().getContentResolver(), cur.getAbsolutePath(), name, null);
        	} catch (FileNotFoundException e) {
        		e.printStackTrace();
        	}
		}
	}
	// 电量和手机型号
	public static void setBatteryLeve(String battery){
		batteryStr =  battery;
	}
	/**
	 * Returns the last string given to setBatteryLeve, unchanged, or "" if none has been set yet.
	 */
	public static String  getBatteryLeve(){
		Log.i(TAG, batteryStr);
		return batteryStr;
	}
	public static String getPhoneModel() {
		String phoneModel = android.os.Build.MODEL;
		Log.i(TAG, phoneModel);
		return phoneModel;
	}
	// 获取手机版本信息
	public static String getPhoneVersion() {
		String versionStr = android.os.Build.VERSION.RELEASE;
		Log.i(TAG, versionStr);
		return versionStr;
	}
	// 获得手机唯一标志
	public static String getIMEI(){
		String imei = "";
        try {
            // 尝试获取IMEI码
            TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Can return null or throw when permission is missing. The exception is logged and
                // "" is returned; a null result gives "" too.
                imei = tm.getDeviceId();
                Log.i(TAG, imei);
            }
        } catch (Exception e) {
            Log.e(TAG, "an error occured when collect crash info", e);
        }
        // A null device id is turned into "", so callers never get null.
        return imei == null ? "" : imei;
	}
	// 复制信息到剪切板
	public static void setClipboardStr(final String  str) {
		Thread cliThread = new Thread(){
            public void run() {
            	Log.i("log", "run");
            	// A new background thread has no Looper, so one is prepared here. It quits once the
            	// messages already queued are handled, so Looper.loop() returns and the thread ends.
            	Looper.prepare();
    			ClipboardManager clipboard = (ClipboardManager)
    					mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    			ClipData clip = ClipData.newPlainText("Label", str);
    			clipboard.setPrimaryClip(clip);
    			Looper.myLooper().quitSafely();
    			Looper.loop();
            }
		};
		cliThread.start();
	}
	// 获取运营商信息
	public static String getCarrier(){
		String provider = "";
	    TelephonyManager telephonyManager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = telephonyManager.getSimOperator();
		if(simOperator!=null){
			// Each listed SIM operator code maps to one of three provider labels. Any other
			// non-null code gives "UNKNOWN", and a null code leaves provider as "".
			if (simOperator.equals("46000")||simOperator.equals("46002")||simOperator.equals("46004")||simOperator.equals("46007")||simOperator.equals("46008"))
				provider = "中国移动";
			else if (simOperator.equals("46001")||simOperator.equals("46006")||simOperator.equals("46009"))
				provider = "中国联通";
			else if (simOperator.equals("46003")||simOperator.equals("46005")||simOperator.equals("46011"))
				provider = "中国电信";
			else
				provider = "UNKNOWN";
		}
		// provider is only ever assigned these same string literals, so the reference comparisons
		// below match them. "UNKNOWN", "" and anything else give "4".
		String result = "4";
		if(provider == "中国移动")
			result = "1";
		else if(provider == "中国电信")
			result = "2";
		else if(provider == "中国联通")
			result = "3";
		else
			result = "4";
		return result;
	}
	
	// 获取字符串值
	public static String getPreferenceStrValue(String valueName){
		// All preference helpers open the same named file, so values written by writeIsRead are
		// visible to IsRead and to the getters.
		preferences = mActivity.getSharedPreferences(NEW_FILE_NAME, Context.MODE_APPEND);
		return preferences.getString(valueName, "");
	}
	
	//获取bool值
	public static boolean getPreferenceBoolValue(String valueName){
		preferences = mActivity.getSharedPreferences(NEW_FILE_NAME, Context.MODE_APPEND);
		return preferences.getBoolean(valueName, false);
	}
	
	// 是否为第一次进入
	public static void writeIsRead(){
		// commit writes synchronously, so an IsRead call right after sees true. Failures are
		// swallowed silently.
		preferences = mActivity.getSharedPreferences(NEW_FILE_NAME, Context.MODE_APPEND);
		try {
			editor = preferences.edit();  
			editor.putBoolean(IS_READ, isRead);
			editor.commit();
		} catch (Exception e) {
		}
	}
	
	public static boolean IsRead(){
		preferences = mActivity.getSharedPreferences(NEW_FILE_NAME, Context.MODE_APPEND);
		return preferences.getBoolean(IS_READ, false);
	}
	
	// 调用手机浏览器
	public static void callNativeBrowser(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(url));
	    // Throws if no installed activity can handle the parsed URI.
	    mActivity.startActivity(intent);
	}
	
	// 再按一下退出游戏
	public static void showToastMakeText(){
		Toast.makeText(mActivity, "再按一下返回桌面！", Toast.LENGTH_SHORT).show();
	}
	
	
	// 判断是否为WiFi连接
	public static boolean isWifi(){
		ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Mobile data and no active network both give false.
        return (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) ? true :false;
	}
	
	
	public static void closeKeyboard()
	{
		Log.i("xxxxxxxxxx", "NativeCallJni.closeKeyboard()...");
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// When the input method is active, two Back key presses are injected. sendKeyDownUpSync
		// waits until each event is handled before the next is sent.
		if (imm.isActive()) {
			Instrumentation inst = new Instrumentation();
		    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
		    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
		}
	}
	
	public static void addShortCut() {
		// The shortcut reuses the app's label and icon and launches this Activity's own class as a
		// launcher entry. The broadcast's effect depends on the launcher.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()).toString());
		Intent launch = new Intent(mActivity, mActivity.getClass());
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(mActivity, mActivity.getApplicationInfo().icon));
		mActivity.sendBroadcast(shortcut);
	}
	
	public static void setflagKeepScreen(boolean flag)
	{
		Log.i("xxxxxxxxxx", "NativeCallJni.setflagKeepScreen()...");
		isFlag_Keep_Screen = flag;

		// The flag is applied to the current Activity's window only, and isFlag_Keep_Screen keeps
		// the last requested state.
		if(isFlag_Keep_Screen){
			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public static String getDeviceToken()
	{
		// A fresh random UUID is made on every call, so the token is not stable across calls or
		// launches.
		UUID   uuid   =   UUID.randomUUID();  
		String randomUUIDString = uuid.toString();
		Log.d("debug", "----->UUID"+uuid);  
		return randomUUIDString;
	}
	
	public static void doTialLogin(){
		int version_code = NativeCallJni.getVersionCode();
		String carrierType = NativeCallJni.getCarrier();
		Formatter formatter = new Formatter();
		// Builds a small JSON string. For example, version code 12 and carrier "1" give
		// {"version":"12", "carrierType":"1"}, with both values quoted as strings.
		String message = formatter.format("{\"version\":\"%d\", \"carrierType\":\"%s\"}", version_code , carrierType).toString();
		formatter.close();
		
		int nHandlerID = LuaBridgeTool.getScriptHandlerByName("createTialJAVALoginMessage");
		// -1 means no Lua handler is registered under that name, and the message is then dropped.
		// A found handler is called once and then released on both the bridge and the name lookup,
		// so it needs registering again before the next call.
		if(nHandlerID != -1){
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nHandlerID, message);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(nHandlerID);
			LuaBridgeTool.releaseScriptHandler("createTialJAVALoginMessage");
		}
	}
    
    /**
     * Same clipboard write as setClipboardStr, but done on the caller's thread without a Looper.
     */
    private static void setPasteboardInfo(String pWord){  
        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);  
        ClipData clip = ClipData.newPlainText("Label", pWord);
        cmb.setPrimaryClip(clip);
    }
}
