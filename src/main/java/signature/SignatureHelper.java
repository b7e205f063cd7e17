package signature;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A short fingerprint of the app's signing certificate text, to compare against the official one.
 */
public final class SignatureHelper {

    private SignatureHelper() {
    }

    /**
     * Base64 (no wrap) of the SHA-384 digest of the signature text; empty for an empty signature.
     */
    public static String signatureOf(String signature) {
        if (TextUtils.isEmpty(signature)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-384").digest(signature.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
