package cn.brivovia.box.cards;

import androidx.annotation.Keep;

/**
 * These static final constants are inlined into calling code, so users must be rebuilt after a
 * change. DEFAULT_SPLIT_INFO_VERSION is VERSION_NAME twice, joined by an underscore.
 */
@Keep
public final class AabConfig {

    /** Whether the application is running in AAB mode. */
    public static final boolean AAB_MODE = true;

    /** The version name of current application. */
    public static final String VERSION_NAME = "8.1.4.0";

    /** The ID of AAB build. */
    public static final String AAB_ID = "8.1.4.0@80104000";

    /** All dynamic features in the app. */
    public static final String[] DYNAMIC_FEATURES = {
        "taobaoplayer"
        , 
    };

    /** The default global splitInfoVersion string. */
    public static final String DEFAULT_SPLIT_INFO_VERSION = "8.1.4.0_8.1.4.0" ;

}
