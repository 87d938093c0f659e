/*
 * Connects HMS game login and payment to the Cocos2d-x Lua layer. A login result or a
 * signature-checked payment reaches Lua by posting a Runnable to the GL thread. That Runnable
 * looks up a named script handler, calls it with a string, then releases the handler. The static
 * methods cast Cocos2dxActivity.getContext() to Cocos2dxActivity, so that context must be one.
 */
package com.callevik.lib.huawei;

import android.app.Activity;
import android.os.Handler;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.callevik.lib.jni.NativeCallJni;
import com.callevik.lib.luabridgetool.LuaBridgeTool;

import java.util.Formatter;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class HuaweiInterface {

	private static String buoyPrivateKey;
	private static Handler uiHandler;
	static Activity mActivity;	
	public HuaweiInterface(Activity activity){
		mActivity = activity;
	}
	/**
	 * Starts HMS game login with the trailing argument 1. Only a zero return code with user data
	 * and getIsAuth() == 1 passes the player id and display name on to getLoginMessage; every
	 * other result is only logged.
	 */
	public static void doHuaweiLogin(){
		HMSAgent.Game.login(new LoginHandler() {
			
			@Override
			public void onResult(int retCode, GameUserData gameUserData) {
				if(retCode == 0 && gameUserData != null){
					System.out.println("game login: onResult: retCode=" + retCode + "  user="
		                    + gameUserData.getDisplayName() + "|" + gameUserData.getPlayerId() + "|"
		                    + gameUserData.getIsAuth() + "|" + gameUserData.getPlayerLevel());
					 //判断是否已经实名认证
		            if (gameUserData.getIsAuth() == 1) {
		                String playerId = gameUserData.getPlayerId();
		                String nickName = gameUserData.getDisplayName();
		                getLoginMessage(playerId, nickName);
		            }
				}
				else {
                    System.out.println("game login: onResult: retCode=" + retCode);
                }
			}

			@Override
			public void onChange() {
				System.out.println("game login: login changed!");
	            // When the account changes, login runs again from the start, so the new user goes
	            // through the same result path.
	            doHuaweiLogin();				
			}
		}, 1);
	}
	
	/**
	 * Builds a JSON object with uid, nickName, version and carrierType. It then delivers that
	 * object on the GL thread to the Lua handler looked up as createHuaweiJAVALoginMessage.
	 */
	public static void getLoginMessage(String playerId, String displayName) {
		int version = NativeCallJni.getVersionCode();
		String carrierType = NativeCallJni.getCarrier();
		// Backslashes are doubled, quotes escaped and line breaks and spaces removed so the name
		// can sit inside the JSON string built below.
		displayName = displayName.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "").replace("\r", "").replace(" ", "");
		Formatter resultFormatter = new Formatter();
		// version is formatted with %d inside quotes, so Lua gets it as a JSON string, for example
		// "version":"12".
		final String args= resultFormatter.format("{\"uid\":\"%s\",\"nickName\":\"%s\", \"version\":\"%d\", \"carrierType\":\"%s\"}",playerId, displayName, version, carrierType).toString();
		resultFormatter.close();
		((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				final int  loginHandler = LuaBridgeTool.getScriptHandlerByName("createHuaweiJAVALoginMessage");
				// When the lookup returns -1, nothing is called and the login message is dropped.
				if(loginHandler != -1){
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginHandler, args);
					// The function reference and the name entry are both released straight after
					// the one call.
					Cocos2dxLuaJavaBridge.releaseLuaFunction(loginHandler);
					LuaBridgeTool.releaseScriptHandler("createHuaweiJAVALoginMessage");
				}
			}
		});	
		return;
	}
	/**
	 * Sends an empty string to the Lua handler named changeUser, using the same lookup, call and
	 * release steps on the GL thread.
	 */
	public static void changeUser(){
		((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				final int  changeUserHandler = LuaBridgeTool.getScriptHandlerByName("changeUser");
				if(changeUserHandler != -1){
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(changeUserHandler, "");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(changeUserHandler);
					LuaBridgeTool.releaseScriptHandler("changeUser");
				}
			}
		});	
		return;
	}
	
	/**
	 * payMessage must have the form amount&productName&productDesc&requestId&sign. Each of the
	 * first four fields ends at the next '&', so none of them may contain '&'; the sign takes the
	 * rest of the string. For "1.00&Gem&Pack&r1&abc" the index moves 0, 5, 9, 14, 17 and sign is
	 * "abc". With fewer than four '&', indexOf returns -1 and substring throws.
	 */
	public static void doHuaweiPay(String payMessage) {
		int index = 0;
		    String amount = payMessage.substring(index, payMessage.indexOf("&", index));
		    index += amount.length() + 1;
		    String productName = payMessage.substring(index, payMessage.indexOf("&", index));
		    index += productName.length() + 1;
	        String productDesc = payMessage.substring(index, payMessage.indexOf("&", index));
	        index += productDesc.length() + 1;
		    String requestId = payMessage.substring(index, payMessage.indexOf("&", index));
		    index += requestId.length() + 1;
		    String sign = payMessage.substring(index);
		 // 支付请求赋值
    		PayReq payReq = createPayReq(amount, productName, productDesc, requestId,
        sign);

        // 拉起华为IAP收银台
        HMSAgent.Pay.pay(payReq, new PayHandler() {

            @Override
            public void onResult(int retCode, PayResultInfo payInfo) {
                // A payment counts as done only on return code 0 with result data. paySuccess then
                // runs only when PaySignUtil.checkSign accepts the result against the embedded
                // constant; a failed check is logged and nothing more happens.
                if (retCode == 0 && payInfo != null) {
                    boolean success = PaySignUtil.checkSign(payInfo, 
                    		"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqAticuwDct2VG9elXrj43lnPMTZeemAiECqQbYTmNQDyUPQsh9rYg+2wSEhYkIE1aNTCEXE5lDtVBTP6Lx11a237U5VR9OBQcOiCbzPfEV/mYrGhvGKVPewPb+MXv/ADiFaFRPoiRxdsAtud2k2bY05VcR9amDVHCJBbQNKN2EqsDu+LBGVTtgWeY3DlPM2pxS/6NfmdABZ2mKLQojJGuuFzFWVXDJiHqkYLlxbjIaet4TulcfCE0wnW21qTS/rP66fWYrLO+4U6+Bq52JLnxGkRR6a0EXMtM47Cd6otnT/9PpAe3O3WfIjbgaR4tGNU6PslgkwpPvmlIELfqbQwkwIDAQAB");
                   
                	System.out.println("game pay: onResult: pay success and checksign=" + success);
                	if(success){
                		paySuccess();
                	}
                } else if (retCode == -1005
                       || retCode == 30002
                        || retCode == 30005) {
                    // these result codes are not reported
                } else {
                	System.out.println("game pay: onResult: pay fail=" + retCode);
                }
            }
        });
	}
		
	/**
	 * Copies the four parsed fields and the caller's sign into a new PayReq. All other fields,
	 * including sdkChannel 1 and urlVer "2", are fixed values set here and not taken from the
	 * message.
	 */
	private static PayReq createPayReq(String amount, String productName, String productDesc, String requestId,String sign) {
        PayReq payReq = new PayReq();
        payReq.productName = productName;
        payReq.productDesc = productDesc;
        payReq.merchantId = "YOUR_MERCHANT_ID";               // 支付账号
        payReq.applicationID = "YOUR_APP_ID";             // 应用ID
        payReq.amount = amount;                         // 订单总金额
        payReq.requestId = requestId;                   // 商户订单号
        payReq.sdkChannel = 1;
        payReq.urlVer = "2";
        payReq.merchantName = "示例商户";          // 商户名
        payReq.serviceCatalog = "X6";                   // 商品类型
        payReq.extReserved ="华为渠道道具购买";                  // 商户保留信息
        payReq.sign = sign;                     // 签名
        return payReq;
    }
	/**
	 * Calls the Lua handler named paySuccess with an empty string on the GL thread. doHuaweiPay
	 * reaches it only after the signature check passes.
	 */
	public static void paySuccess(){
		((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				final int  paySuccessHandler = LuaBridgeTool.getScriptHandlerByName("paySuccess");
				if(paySuccessHandler != -1){
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(paySuccessHandler, "");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(paySuccessHandler);
					LuaBridgeTool.releaseScriptHandler("paySuccess");
				}
			}
		});	
		return;
	}
}
