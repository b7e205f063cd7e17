package session;

import android.text.TextUtils;

/**
 * Puts the file under the prefix: "prefix/name", or the name alone without a prefix.
 */
public class DefaultKeyResolver implements KeyResolver {

    @Override
    public String resolveKey(String keyPrefix, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        if (TextUtils.isEmpty(keyPrefix)) {
            return fileName;
        }
        return keyPrefix.endsWith("/") ? keyPrefix + fileName : keyPrefix + "/" + fileName;
    }
}
