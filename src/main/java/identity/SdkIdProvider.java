package identity;

import account.config.AccountConfig;

/**
 * The id this install reports to the SDKs (crash reporter): the device's utdid, "" before
 * AccountConfig is applied.
 */
public final class SdkIdProvider {

    private SdkIdProvider() {
    }

    public static String getSdkId() {
        return AccountConfig.utdid == null ? "" : AccountConfig.utdid;
    }
}
