/*
 * Carries one user's installed, hidden and notLaunched flags for a package and moves them through
 * a Parcel or JSON. The JSON reader falls back to the values the no-arg constructor sets, so a
 * missing key equals a fresh default.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitia.sdk.model.JSONModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageUserStateEx implements Parcelable, JSONModel {
    /**
     * createFromParcel and newArray delegate to readState and createArray, which use the Parcel
     * constructor and allocate a typed array.
     */
    public static final Creator<PackageUserStateEx> CREATOR = new Creator<PackageUserStateEx>() {
        public PackageUserStateEx readState(Parcel in) {
            return new PackageUserStateEx(in);
        }

        public PackageUserStateEx[] createArray(int size) {
            return new PackageUserStateEx[size];
        }

        @Override
        public PackageUserStateEx createFromParcel(Parcel in) {
            return readState(in);
        }

        @Override
        public PackageUserStateEx[] newArray(int size) {
            return createArray(size);
        }
    };
    public static final int VERSION = 1;
    public boolean installed;
    public boolean hidden;
    public boolean notLaunched;

    public PackageUserStateEx() {
        this.installed = true;
        this.hidden = false;
        this.notLaunched = false;
    }

    @Override
    public void readFromJSONObject(JSONObject jSONObject) throws JSONException {
        // These defaults match the no-arg constructor, so {} reads as installed, not hidden and
        // launched. There is no null check; PackageSettingEx passes only non-null objects.
        this.installed = jSONObject.optBoolean("installed", true);
        this.hidden = jSONObject.optBoolean("hidden", false);
        this.notLaunched = jSONObject.optBoolean("notLaunched", false);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("installed", this.installed);
        jSONObject.put("hidden", this.hidden);
        jSONObject.put("notLaunched", this.notLaunched);
        return jSONObject;
    }

    /**
     * Reads one byte per flag in the order writeToParcel writes them, and any nonzero byte is
     * true; changing one order without the other shifts every flag.
     */
    public PackageUserStateEx(Parcel in) {
        this.installed = in.readByte() != (byte) 0;
        this.hidden = in.readByte() != (byte) 0;
        this.notLaunched = in.readByte() != (byte) 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.installed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.notLaunched ? (byte) 1 : (byte) 0);
    }

    /**
     * Uses the same byte order as the Parcel constructor but fills an existing instance.
     */
    public void readFromParcel(Parcel in) {
        this.installed = in.readByte() != (byte) 0;
        this.hidden = in.readByte() != (byte) 0;
        this.notLaunched = in.readByte() != (byte) 0;
    }
}
