package com.callevik.lib.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.callevik.lib.luabridgetool.LuaBridgeTool;
import com.callevik.lib.luabridgetool.LuaOutput;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuaweiInterfaceTest {
	@Rule
	public LuaOutput lua = new LuaOutput();

	@Before
	public void startApp() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertSame(activity, HuaweiInterface.mActivity);
		// SIM operator 46001 maps to carrierType 3, as the expected login JSON shows.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		HMSAgent.Game.setPlayer(null);
		HMSAgent.Pay.setResult(HMSAgent.FAILED, null);
	}

	private static GameUserData player(String id, String name, int isAuth) {
		GameUserData player = new GameUserData();
		player.setPlayerId(id);
		player.setDisplayName(name);
		player.setIsAuth(isAuth);
		return player;
	}

	@Test
	public void verifiedPlayerReachesLua() {
		// The name holds a space, a quote, a backslash and a trailing newline: the expected JSON
		// drops the space and newline and escapes the quote and backslash.
		HMSAgent.Game.setPlayer(player("p1", "Li \"Lei\\x\n", 1));
		LuaBridgeTool.registerScriptHandler("createHuaweiJAVALoginMessage", 6);
		HuaweiInterface.doHuaweiLogin();
		assertEquals(1, lua.calls(6, "{\"uid\":\"p1\",\"nickName\":\"Li\\\"Lei\\\\x\", \"version\":\"1\", \"carrierType\":\"3\"}"));
		// The handler is released after its one delivery.
		assertEquals(-1, LuaBridgeTool.getScriptHandlerByName("createHuaweiJAVALoginMessage"));
	}

	@Test
	public void unverifiedOrFailedSignInSendsNothing() {
		LuaBridgeTool.registerScriptHandler("createHuaweiJAVALoginMessage", 6);
		// The first sign-in fails (no player) and the second returns a player with isAuth 0;
		// neither may send, so the handler stays registered and is released by hand.
		HuaweiInterface.doHuaweiLogin();
		HMSAgent.Game.setPlayer(player("p2", "Han", 0));
		HuaweiInterface.doHuaweiLogin();
		assertFalse(lua.anyCall());
		LuaBridgeTool.releaseScriptHandler("createHuaweiJAVALoginMessage");
	}

	@Test
	public void accountChangeSignsInAgain() {
		HMSAgent.Game.setPlayer(player("p1", "Li", 1));
		// No handler is registered yet, so only the sign-in that follows the account change
		// reaches handler 7, carrying p3's data.
		HuaweiInterface.doHuaweiLogin();
		LuaBridgeTool.registerScriptHandler("createHuaweiJAVALoginMessage", 7);
		HMSAgent.Game.changeAccount(player("p3", "Mei", 1));
		assertEquals(1, lua.calls(7, "{\"uid\":\"p3\",\"nickName\":\"Mei\", \"version\":\"1\", \"carrierType\":\"3\"}"));
	}

	@Test
	public void payMessageBecomesThePayRequestAndUnpaidReachesNothing() {
		LuaBridgeTool.registerScriptHandler("paySuccess", 8);
		// Only the first four ampersands split, so the fifth field, the sign, keeps "ab&c=".
		HuaweiInterface.doHuaweiPay("6.00&Gold&100 gold&order-1&ab&c=");
		PayReq request = HMSAgent.Pay.getLastRequest();
		assertEquals("6.00", request.amount);
		assertEquals("Gold", request.productName);
		assertEquals("100 gold", request.productDesc);
		assertEquals("order-1", request.requestId);
		assertEquals("ab&c=", request.sign);
		// These fixed values come from HuaweiInterface, not from the message.
		assertEquals("YOUR_MERCHANT_ID", request.merchantId);
		assertEquals("YOUR_APP_ID", request.applicationID);
		assertEquals(1, request.sdkChannel);
		assertEquals("2", request.urlVer);
		assertEquals("X6", request.serviceCatalog);

		// Return code 0 with a sign that is not a valid RSA signature: PaySignUtil rejects it, so
		// nothing reaches Lua and paySuccess stays registered.
		PayResultInfo forged = new PayResultInfo();
		forged.orderID = "o1";
		forged.amount = "6.00";
		forged.requestId = "order-1";
		forged.sign = Base64Util.encode("not a signature".getBytes());
		HMSAgent.Pay.setResult(0, forged);
		HuaweiInterface.doHuaweiPay("6.00&Gold&100 gold&order-1&ab");
		assertFalse(lua.anyCall());
		assertEquals(8, LuaBridgeTool.getScriptHandlerByName("paySuccess"));
		LuaBridgeTool.releaseScriptHandler("paySuccess");
	}

	@Test
	public void paySuccessAndChangeUserReachLuaOnce() {
		LuaBridgeTool.registerScriptHandler("paySuccess", 9);
		LuaBridgeTool.registerScriptHandler("changeUser", 10);
		// Each is called twice but delivers once with an empty string, because the first delivery
		// releases the handler.
		HuaweiInterface.paySuccess();
		HuaweiInterface.paySuccess();
		HuaweiInterface.changeUser();
		HuaweiInterface.changeUser();
		assertEquals(1, lua.calls(9, ""));
		assertEquals(1, lua.calls(10, ""));
	}
}
