/*
 * Encrypts and decrypts strings with AES in CBC mode. The constructor hashes a fixed passphrase
 * with SHA-256 to get a 256-bit key and builds one IV, and encrypt and decrypt share that key, IV
 * and a single Cipher, putting the Cipher into the needed mode on every call. Ciphertext is
 * carried as Base64 text, so decrypt accepts only what encrypt produced.
 */
package com.zalbezo.clientinfo;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes加密工具类
 *
 */
public class AesCipher {
    private SecretKeySpec key = null;
    private Cipher cipher = null;
    private AlgorithmParameterSpec iv = null;

    public AesCipher() throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        //密钥
        sha.update("YOUR_AES_PASSPHRASE".getBytes("UTF-8"));
        byte[] raw = new  byte[32] ;
        // SHA-256 always yields exactly 32 bytes, so this copies the whole digest as the AES-256
        // key.
        System.arraycopy(sha.digest(), 0 , raw, 0 , 32 );

        // PKCS7 padding always adds 1 to 16 bytes, so a 5-byte UTF-8 string encrypts to 16 bytes
        // and a 16-byte string to 32.
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        key = new SecretKeySpec(raw, "AES");
        iv = createIv();
    }

    public AlgorithmParameterSpec createIv() {
        /*IV大小和具体算法有关，但一般都是和加密块的大小是一样的，AES加密块大小是16字节（128位），所以IV大小为16个字节（128位），但是由IV的格式是byte[]数组，所以数组长度就是16*/
        return new IvParameterSpec(new byte[16]);
    }

    public String encrypt(String vStr) throws Exception {
        String outStr = "";
        // Null or empty input skips the cipher and returns an empty string; decrypt does the same.
        if (vStr != null && !"".equals(vStr)) {
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encrypted = cipher.doFinal(vStr.getBytes("UTF-8"));
            // Base64.DEFAULT wraps long output with line breaks, and decrypt's decode with DEFAULT
            // accepts them.
            outStr = new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8");
        }
        return outStr;
    }

    public String decrypt(String vStr) throws Exception {
        String outStr = "";
        if (vStr != null && !"".equals(vStr)) {
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] decodedBytes = Base64.decode(vStr, Base64.DEFAULT);
            byte[] original = cipher.doFinal(decodedBytes);
            outStr = new String(original, "UTF-8");
        }
        return outStr;
    }
}
