/*
 * Checks that GameBoxUtil.getSignData joins key=value pairs in key order with &, leaving out sign
 * and null values, and that Base64Util pads, encodes a byte prefix, and decodes past line breaks.
 */
package com.callevik.lib.huawei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SignUtilTest {
	@Test
	public void signDataJoinsSortedPairsWithoutSignOrNulls() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sign", "x");
		params.put("ts", "1");
		// A null value is left out, not written as amount=null.
		params.put("amount", null);
		params.put("requestId", "r1");
		assertEquals("requestId=r1&ts=1", GameBoxUtil.getSignData(params));
		params.put("amount", "6.00");
		assertEquals("amount=6.00&requestId=r1&ts=1", GameBoxUtil.getSignData(params));
	}

	@Test
	public void base64EncodesWithPadding() {
		assertEquals("TWFu", Base64Util.encode("Man".getBytes()));
		assertEquals("TWE=", Base64Util.encode("Ma".getBytes()));
		assertEquals("TQ==", Base64Util.encode("M".getBytes()));
		assertEquals("//4=", Base64Util.encode(new byte[] {(byte) 0xff, (byte) 0xfe}));
		// The length argument encodes only the first 3 bytes, so "!" is dropped.
		assertEquals("TWFu", Base64Util.encode("Man!".getBytes(), 3));
	}

	@Test
	public void base64DecodesSkippingOtherCharacters() {
		assertEquals("Man", new String(Base64Util.decode("TWFu")));
		assertEquals("Ma", new String(Base64Util.decode("TWE=")));
		assertEquals("M", new String(Base64Util.decode("TQ==")));
		assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xfe}, Base64Util.decode("//4="));
		// CR and LF between groups are skipped, giving "ManMa".
		assertEquals("ManMa", new String(Base64Util.decode("TWFu\r\nTWE=")));
	}
}
