package com.calvitia.sdk.client;

/**
 * Holds a permission's short name, a grant flag and a display string that joins the name and
 * second argument with a space; toString gives the short name.
 */
public class PermissionEntry {
    public String name;
    public String fullName;
    public boolean granted;

    public PermissionEntry(String str, String str2) {
        this(str, str2, false);
    }

    @Override
    public String toString() {
        return this.name;
    }

    public PermissionEntry(String str, String str2, boolean z) {
        this.name = str;
        this.fullName = str + " " + str2;
        this.granted = z;
    }
}
