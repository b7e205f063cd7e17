package com.calvitia.sdk.internal;

/**
 * Table layouts of data.db. DatabaseHelper builds each table from the public Column fields of its
 * interface; the field names of PackagesTable say in which schema version the column came.
 */
public class DatabaseTables {

    public interface Table {
        String ID = "id";
        String CREATE_AT = "create_at";
        String UPDATE_AT = "update_at";
    }

    /**
     * One column: its name, and the definition "name TYPE" used in CREATE TABLE and ALTER TABLE.
     */
    public static class Column {
        public final String name;
        public final String definition;

        public Column(String name, String type) {
            this.name = name;
            this.definition = name + " " + type;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public interface PackagesTable extends Table {
        Column packageName = new Column("package_name", "TEXT UNIQUE NOT NULL");
        Column packageParcel = new Column("package", "BLOB");
        Column settingParcel = new Column("package_setting", "BLOB");
        Column appId = new Column("uid", "INTEGER");
        Column addedInVersion2 = new Column("shared_user_id", "TEXT");
        Column addedInVersion3 = new Column("referrer", "TEXT");
        Column addedInVersion4 = new Column("struct_versions", "TEXT");
        Column firstAddedInVersion6 = new Column("package_setting_json", "TEXT");
        Column secondAddedInVersion6 = new Column("sdk_int_key", "TEXT");
    }

    public interface PermissionsTable extends Table {
        Column packageName = new Column("package_name", "TEXT NOT NULL");
        Column permission = new Column("permission", "TEXT NOT NULL");
        Column grantState = new Column("permission_result", "INTEGER");
    }

    public interface UserTable extends Table {
        Column userId = new Column("user_id", "INTEGER UNIQUE NOT NULL");
        Column userState = new Column("user_state", "INTEGER");
    }

    public interface KeystoreTable extends Table {
        Column uid = new Column("uid", "INTEGER");
        Column alias = new Column("alias", "TEXT");
        Column packageName = new Column("package_name", "TEXT");
    }
}
