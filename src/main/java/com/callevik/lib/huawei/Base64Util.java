/*
 * Converts bytes to and from standard Base64 text. It uses a 65-entry alphabet whose last entry is
 * the '=' pad, and a 256-entry reverse table that the static block fills once. encode packs each
 * group of up to three bytes into a 24-bit value and writes four characters, padding short groups.
 * decode skips any character missing from the table and feeds 6-bit values into an accumulator,
 * writing a byte each time 8 bits have built up.
 */
package com.callevik.lib.huawei;

public class Base64Util {
	private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
	private static byte codes[] = new byte[256];	
	static {
		for(int i=0; i<256; i++){
			codes[i] = -1;
		}
		for(int i='A'; i<='Z'; i++) codes[i] = (byte)(i-'A');
		for(int i='a'; i<='z'; i++) codes[i] = (byte)(26+i-'a');
		for(int i='0'; i<='9'; i++) codes[i] = (byte)(52+i-'0');
		codes['+'] = 62;
		codes['/'] = 63;		
	}
	
	public static String encode(byte[] in){
		return encode(in, in.length);
	}
	public static String encode(byte[] in, int iLen) {
		// Rounds up to whole four-character groups, so 4 input bytes give (4+2)/3*4 = 8
		// characters.
		int oDataLen = (iLen+2)/3*4;	// 输出长度  
		char[] out = new char[oDataLen];
		int ip = 0;
		int op = 0;
		while(ip < iLen){
			boolean quad = false;
			boolean trip = false;
			int val = in[ip] & 0xff;
			val <<= 8;
			if(ip+1 < iLen){
				val |= in[ip+1] & 0xff;
				trip = true;
			}
			val <<= 8;
			if(ip+2 < iLen){
				val |= in[ip+2] & 0xff;
				quad = true;
			}
			// index 64 is the '=' padding character
			out[op+3] = alphabet[quad ? (val & 0x3f) : 64];
			val >>= 6;
			out[op+2] = alphabet[trip ? (val & 0x3f) : 64];
			val >>= 6;
			out[op+1] = alphabet[val & 0x3f];
			val >>= 6;
			out[op] = alphabet[val & 0x3f];
			ip += 3;
			op += 4;
		}
		return new String(out);		
	}
	
	public static byte[] decode(String s){
		// characters outside the alphabet are skipped
		int len = s.length();
		for(int i=0; i<s.length(); i++){
			if(s.charAt(i) > 255 || codes[s.charAt(i)] < 0){
				len--;
			}
		}
		// The size comes only from valid characters, and '=' is not in the table. For example, 6
		// valid characters give 6/4*3 = 3 bytes, plus 1 for a remainder of 2, so 4 bytes; a
		// remainder of 1 adds nothing.
		int outLen = len/4*3;
		int rest = len%4;
		if(rest == 3) outLen += 2;
		byte[] buffer = new byte[rest == 2 ? outLen + 1 : outLen];
		int pos = 0;
		int accum = 0;
		int shift = 0;
		for(int i=0; i<s.length(); i++){
			int value = s.charAt(i) > 255 ? -1 : codes[s.charAt(i)];
			if(value >= 0){
				shift += 6;
				accum = (accum << 6) | value;
				if(shift >= 8){
					shift -= 8;
					buffer[pos++] = (byte)((accum >> shift) & 0xff);
				}
			}
		}
		// A byte count that differs from the computed size returns an empty array instead of a
		// partial one.
		if(pos != buffer.length){
			return new byte[0];
		}
		
		return buffer;		
	}
}
