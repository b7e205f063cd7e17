/*
 * Declares two string key constants shared through this interface.
 */
package app.emoticon;

public interface EmoticonBundleKeys {
    public static final String BUNDLE_EMOTICON_INFO = "emoticon_info";
    public static final String BUNDLE_EMOTICON_PKG_ID = "pkgId";
}
