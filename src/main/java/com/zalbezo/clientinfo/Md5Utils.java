/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string if the MD5
 * algorithm is unavailable.
 */
package com.zalbezo.clientinfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String string) {
        byte[] hash;
        String result = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            hash = md.digest();
            StringBuffer hex = new StringBuffer("");

            for (int i = 0; i < hash.length; i++) {
                int b = hash[i];
                // Adding 256 maps a signed byte to 0–255, e.g. -1 becomes 255 ("ff"). Values under
                // 16 get a leading zero, so every byte gives two characters.
                if (b < 0) {
                    b += 256;
                }
                if (b < 16) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b));
            }
            result = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
