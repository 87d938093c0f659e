/*
 * Stand-in for Huawei's HMS agent, which no registry here serves; sign-in and payment are not
 * rebuilt. Sign-in answers "not signed in" and payment answers unpaid, unless a test's own call
 * sets what they answer.
 */
package com.huawei.android.hms.agent;

import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {
	public static final int FAILED = -1;

	public static final class Game {
		private static int retCode = FAILED;
		private static GameUserData player;
		private static LoginHandler signedIn;

		public static void login(LoginHandler handler, int forceLogin) {
			signedIn = handler;
			// Answers at once on the caller's thread, unlike the real agent, which answers after
			// its sign-in flow completes.
			handler.onResult(retCode, player);
		}

		/** Tests only: the player that sign-in answers with, or none. */
		public static void setPlayer(GameUserData signedInPlayer) {
			player = signedInPlayer;
			retCode = signedInPlayer == null ? FAILED : 0;
		}

		/** Tests only: another account signs in, and the last login's handler hears of it. */
		public static void changeAccount(GameUserData newPlayer) {
			setPlayer(newPlayer);
			signedIn.onChange();
		}
	}

	public static final class Pay {
		private static int retCode = FAILED;
		private static PayResultInfo result;
		private static PayReq lastRequest;

		public static void pay(PayReq request, PayHandler handler) {
			lastRequest = request;
			handler.onResult(retCode, result);
		}

		/** Tests only: what payment answers. */
		public static void setResult(int payRetCode, PayResultInfo payResult) {
			retCode = payRetCode;
			result = payResult;
		}

		public static PayReq getLastRequest() {
			return lastRequest;
		}
	}
}
