/*
 * Verifies a OneStore purchase on the device. It decodes the app's base64 public key into an RSA
 * key, then checks the base64 signature over the UTF-8 bytes of the signed data. Each call
 * rebuilds the key from the resource. Any exception is logged and reported as false.
 */
package com.zalbezo.onestore;

import android.content.Context;
import android.util.Base64;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks OneStore purchases on the device: the purchase JSON must carry a valid RSA signature
 * under the app's OneStore public key (string resource "onestore_public_key", base64 X.509).
 */
public class PurchaseVerifier {
    private static final String SIGNATURE_ALGORITHM = "SHA512withRSA";

    /**
     * A missing resource makes the looked-up id 0, and getString then throws; when this runs
     * inside verifyPurchase, that ends as false.
     */
    public static String getPublicKey(Context context) {
        return context.getString(MResource.getIdByName(context, "string", "onestore_public_key"));
    }

    /**
     * False on any failure: a key or signature that does not decode, or a signature that does not
     * match the data.
     */
    public static boolean verifyPurchase(Context context, String signedData, String signature) {
        try {
            byte[] keyBytes = Base64.decode(getPublicKey(context), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            // These must be exactly the signed purchase text as received. Any reformatting changes
            // the digest, and the check then fails.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtil.d("verifyPurchase failed: " + e);
            return false;
        }
    }
}
