package com.calvitia.sdk.database;

import com.calvitia.sdk.internal.DatabaseTables;

/**
 * The columns of data.db by what ProviderDatabase keeps in them; each one is the column that
 * DatabaseTables defines for the table.
 */
public final class ProviderTables extends DatabaseTables {

    private ProviderTables() {
    }

    public interface Packages {
        Column PACKAGE_NAME = PackagesTable.packageName;
        Column PACKAGE_PARCEL = PackagesTable.packageParcel;
        Column SETTING_PARCEL = PackagesTable.settingParcel;
        Column APP_ID = PackagesTable.appId;
        Column SHARED_USER_ID = PackagesTable.addedInVersion2;
        Column EXTRA_INFO = PackagesTable.addedInVersion3;
        Column HOST_INFO = PackagesTable.addedInVersion4;
        Column SETTING_JSON = PackagesTable.firstAddedInVersion6;
        Column SDK_INT_KEY = PackagesTable.secondAddedInVersion6;
    }

    public interface Permissions {
        Column PACKAGE_NAME = PermissionsTable.packageName;
        Column PERMISSION = PermissionsTable.permission;
        Column GRANT_STATE = PermissionsTable.grantState;
    }
}
