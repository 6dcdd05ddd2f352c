/*
 * Static helpers that hash their input with MessageDigest and render the digest as lowercase
 * hexadecimal, two characters per byte, returning null on failure.
 */
package com.android.senba.pay;

import java.security.MessageDigest;

/**
 * 提供Hash方法
 */
public class HashUtils {

	private HashUtils() {
		
	}
	
	/**
	 * 获取MD5值
	 * 
	 * @param data
	 * @return 十六进制字符串，出错时返回null
	 */
	public static final String md5(byte[] data) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
	            'a', 'b', 'c', 'd', 'e', 'f' };
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data);
			byte tmp[] = md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			// An MD5 digest is 16 bytes, giving a 32-character string. >>> 4 takes the high nibble
			// and & 0xf drops the sign-extension bits, so byte 0xAB becomes "ab".
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			result = new String(str);
		} catch (Exception e) {
		}
		
		return result;
	}
	
	public static String sha1(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
		            'a', 'b', 'c', 'd', 'e', 'f' };
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			// getBytes uses the default charset, so the digest of non-ASCII text depends on that
			// charset.
			md.update(str.getBytes());
			byte[] datas = md.digest();
			// SHA-1 yields 20 bytes, so the result is 40 hex characters.
			char[] huch = new char[datas.length * 2];
			int k = 0;
			for (int i = 0; i < datas.length; i++) {
				byte byte0 = datas[i];
				huch[k++] = hexDigits[byte0 >>> 4 & 0xf];
				huch[k++] = hexDigits[byte0 & 0xf];
			}
			result = new String(huch);
		} catch (Exception e) {
			                
		}
		return result;
	}
}
