package com.calvitia.sdk.server.virtualservice.pm;

/**
 * A package row of ProviderDatabase: the entry, plus the sdk key the parcel was written under and
 * the settings read from the JSON and parcel columns.
 */
public class PackageWrapper extends PackageEntry {
    public final String extraInfo;
    public String sdkIntKey;
    public PackageSettingEx jsonSetting;
    public PackageSettingEx parcelSetting;

    public PackageWrapper(String packageName, int appId, String sharedUserId, String extraInfo) {
        super(packageName, appId, sharedUserId, extraInfo);
        this.extraInfo = extraInfo;
    }

    @Override
    public PackageSettingEx getSetting() {
        PackageSettingEx result = super.getSetting();
        if (result == null) {
            result = jsonSetting != null ? jsonSetting : parcelSetting;
        }
        return result;
    }

    /**
     * The other form of a stored shared user id: the key for a plain id, the plain id for a key.
     */
    public static String alternateSharedUserId(String sharedUserId) {
        return toSharedUserKey(sharedUserId);
    }
}
