/*
 * Holds one package's install record: app id, name, CPU ABI strings, installer, timestamps,
 * version code, an optional environment, and a state for each user keyed by user id. Writers go
 * through a lookup that creates and stores a state when none exists. Readers fall back to one
 * shared default state and store nothing, so an unknown user reads as installed, not hidden and
 * launched. The whole record round-trips through JSON, with user ids written as decimal string
 * keys.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calvitia.sdk.model.EnvironmentInfo;
import com.calvitia.sdk.model.JSONModel;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageSettingEx implements JSONModel {
    public static final int VERSION = 1;
    /**
     * Returned by getUserState for any user with no stored entry; it is never put into userState,
     * so every such lookup hands out this same instance.
     */
    public static final PackageUserStateEx DEFAULT_USER_STATE = new PackageUserStateEx();
    public int appId;
    public String name;
    public String primaryCpuAbiString;
    public String secondaryCpuAbiString;
    public String installerPackage;
    public long timeStamp;
    public long firstInstallTime;
    public long lastUpdateTime;
    public int versionCode;
    private SparseArray<PackageUserStateEx> userState = new SparseArray<>();
    private EnvironmentInfo environment;

    /**
     * Returns the stored state, first inserting a fresh default one when absent, so the caller's
     * changes are kept in userState.
     */
    private PackageUserStateEx getOrCreateUserState(int userId) {
        PackageUserStateEx state = userState.get(userId);
        if (state == null) {
            state = new PackageUserStateEx();
            userState.put(userId, state);
        }
        return state;
    }

    public void setInstalled(boolean b, int userId) {
        getOrCreateUserState(userId).installed = b;
    }

    public void setUserFlags(int userId, boolean allowLaunch, boolean allowHidden, boolean installed) {
        PackageUserStateEx userState = getOrCreateUserState(userId);
        // The launch flag is stored inverted: allowLaunch true gives notLaunched false.
        userState.notLaunched = !allowLaunch;
        userState.hidden = allowHidden;
        userState.installed = installed;
    }

    public boolean isInstalled(int virtualUserId) {
        // A user with no entry reads the shared default, so isInstalled(5) on a package that never
        // recorded user 5 returns true.
        return getUserState(virtualUserId).installed;
    }

    /**
     * Read-only lookup: unlike getOrCreateUserState it never inserts, so setters must use that
     * method for their changes to stick.
     */
    public PackageUserStateEx getUserState(int virtualUserId) {
        PackageUserStateEx state = this.userState.get(virtualUserId);
        if (state == null) {
            return DEFAULT_USER_STATE;
        }
        return state;
    }

    // Only an environment with a data app directory counts as set.
    public EnvironmentInfo getEnvironment() {
        if (this.environment == null || TextUtils.isEmpty(this.environment.dataAppDir)) {
            return null;
        }
        return this.environment;
    }

    public void setEnvironment(EnvironmentInfo environmentInfo) {
        this.environment = environmentInfo;
    }

    @Override
    public void readFromJSONObject(JSONObject jSONObject) throws JSONException {
        // A null object leaves every field as it was; missing number fields read as 0.
        if (jSONObject != null) {
            this.appId = jSONObject.optInt("appId");
            this.name = jSONObject.optString("name");
            this.primaryCpuAbiString = JSONModel.getStringOrNull(jSONObject, "primaryCpuAbiString");
            this.secondaryCpuAbiString = JSONModel.getStringOrNull(jSONObject, "secondaryCpuAbiString");
            this.installerPackage = JSONModel.getStringOrNull(jSONObject, "installerPackage");
            this.timeStamp = jSONObject.optLong("timeStamp");
            this.firstInstallTime = jSONObject.optLong("firstInstallTime");
            this.lastUpdateTime = jSONObject.optLong("lastUpdateTime");
            this.versionCode = jSONObject.optInt("versionCode");
            JSONObject nested = jSONObject.optJSONObject("userState");
            // The map is replaced only when this key holds an object, otherwise the current one is
            // kept. Keys must be decimal ints, as toJSONObject writes them, or Integer.parseInt
            // throws NumberFormatException; values that are not objects are skipped.
            if (nested != null) {
                this.userState = new SparseArray<>();
                Iterator<String> keys = nested.keys();
                while (keys.hasNext()) {
                    String userIdKey = keys.next();
                    JSONObject optJSONObject = nested.optJSONObject(userIdKey);
                    if (optJSONObject != null) {
                        PackageUserStateEx userState = new PackageUserStateEx();
                        userState.readFromJSONObject(optJSONObject);
                        this.userState.put(Integer.parseInt(userIdKey), userState);
                    }
                }
            }
            nested = jSONObject.optJSONObject("environment");
            // An absent environment leaves any existing one in place.
            if (nested != null) {
                this.environment = new EnvironmentInfo();
                this.environment.readFromJSONObject(nested);
            }
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        // putOpt skips null values, so a null name, ABI string or installer is left out of the
        // output.
        jSONObject.putOpt("appId", Integer.valueOf(this.appId));
        jSONObject.putOpt("name", this.name);
        jSONObject.putOpt("primaryCpuAbiString", this.primaryCpuAbiString);
        jSONObject.putOpt("secondaryCpuAbiString", this.secondaryCpuAbiString);
        jSONObject.putOpt("installerPackage", this.installerPackage);
        jSONObject.putOpt("timeStamp", Long.valueOf(this.timeStamp));
        jSONObject.putOpt("firstInstallTime", Long.valueOf(this.firstInstallTime));
        jSONObject.putOpt("lastUpdateTime", Long.valueOf(this.lastUpdateTime));
        jSONObject.putOpt("versionCode", Integer.valueOf(this.versionCode));
        if (this.userState != null) {
            JSONObject userStateJson = new JSONObject();
            for (int i = 0; i < this.userState.size(); i++) {
                PackageUserStateEx packageUserStateEx = this.userState.valueAt(i);
                // User 10 is written under the key "10", which readFromJSONObject parses back as
                // an int.
                String userIdKey = String.valueOf(this.userState.keyAt(i));
                JSONObject stateObject;
                if (packageUserStateEx != null) {
                    stateObject = packageUserStateEx.toJSONObject();
                } else {
                    stateObject = null;
                }
                // JSONObject.put with a null value removes the key, so a null map entry produces
                // no key.
                userStateJson.put(userIdKey, stateObject);
            }
            jSONObject.putOpt("userState", userStateJson);
        }
        // The raw field is written even when getEnvironment would report it unset because
        // dataAppDir is empty.
        if (this.environment != null) {
            jSONObject.putOpt("environment", this.environment.toJSONObject());
        }
        return jSONObject;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("PackageSettingEx{appId=");
        stringBuilder.append(this.appId);
        stringBuilder.append(", name=");
        stringBuilder.append(this.name);
        stringBuilder.append(", versionCode=");
        stringBuilder.append(this.versionCode);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
