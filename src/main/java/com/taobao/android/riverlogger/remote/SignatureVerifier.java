/*
 * Checks a signature over given bytes against a built-in RSA public key. The key is decoded on
 * first use and cached in a static field. verify turns any failure, including a key loading error,
 * into false.
 */
package com.taobao.android.riverlogger.remote;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
    /**
     * Cached after the first successful load; a failed load leaves it null, so the next call tries
     * again.
     */
    private static PublicKey publicKey;

    private static PublicKey loadPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (publicKey == null) {
            // Decode the Base64 encoded key
            byte[] keyBytes =
                Base64.decode("",
                              Base64.DEFAULT);

            // convert the byte[] to a PublicKey object
            X509EncodedKeySpec publicKeySpecification = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(publicKeySpecification);
        }

        return publicKey;
    }

    /**
     * Algorithm lookup, key parsing and malformed signature errors all return false, so callers
     * see a plain mismatch. A new Signature is made on each call because an instance keeps state
     * between calls.
     */
    public static boolean verify(byte[] data, byte[] sig) {
        try {
            final Signature sg =
                Signature.getInstance("");
            PublicKey pk = loadPublicKey();
            sg.initVerify(pk);
            sg.update(data);

            return sg.verify(sig);
        } catch (Exception ex) {
            return false;
        }
    }
}
