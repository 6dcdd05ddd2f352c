/*
 * Hashes a string with MD5 and returns the digest as lowercase hex.
 */
package com.android.senba.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * Returns null for null input or when MD5 is unavailable; otherwise the result is 32 hex
     * characters.
     */
    public static String md5(String string) {
        if (string == null) {
            return null;
        }
        return md5WithCharset(string, "utf-8");
    }

    private static String md5WithCharset(String string, String charset) {
        String md5 = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            md.update(string.getBytes(charset));
        } catch (UnsupportedEncodingException e1) {
            // Falls back to the platform default charset if UTF-8 is reported as unsupported.
            md.update(string.getBytes());
        }
        byte b[] = md.digest();
        int i;
        StringBuffer buf = new StringBuffer("");
        for (int offset = 0; offset < b.length; offset++) {
            // Java bytes are signed, so negative values get 256 added and values below 16 get a
            // leading zero: -1 becomes ff and 10 becomes 0a.
            i = b[offset];
            if (i < 0) {
                i += 256;
            }
            if (i < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(i));
        }
        md5 = buf.toString();
        return md5;
    }
}
