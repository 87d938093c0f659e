/*
 * Stand-in for the HMS agent's payment-result check: verifies the result's Base64 SHA256WithRSA
 * sign over its other fields, joined as GameBoxUtil.getSignData joins them, with a Base64 X.509
 * public key.
 */
package com.huawei.android.hms.agent.pay;

import com.callevik.lib.huawei.Base64Util;
import com.callevik.lib.huawei.GameBoxUtil;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

public class PaySignUtil {
	public static boolean checkSign(PayResultInfo result, String publicKey) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("returnCode", String.valueOf(result.returnCode));
		params.put("orderID", result.orderID);
		params.put("amount", result.amount);
		params.put("requestId", result.requestId);
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Util.decode(publicKey)));
			Signature signature = Signature.getInstance("SHA256WithRSA");
			signature.initVerify(key);
			signature.update(GameBoxUtil.getSignData(params).getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64Util.decode(result.sign));
		} catch (Exception e) {
			return false;
		}
	}
}
