package com.calvitia.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How a package is removed from the virtual space: whether the packages it depends on stay, and
 * who asked. Sent to the service as JSON.
 */
public class UnInstallConfig {

    private boolean keepDependencies;
    private String referrer;

    private UnInstallConfig() {
    }

    public boolean isKeepDependencies() {
        return keepDependencies;
    }

    public String getReferrer() {
        return referrer;
    }

    public void readFromJSONObject(JSONObject object) throws JSONException {
        keepDependencies = object.optBoolean("keepDependencies");
        referrer = object.optString("referrer", null);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("keepDependencies", keepDependencies);
        object.putOpt("referrer", referrer);
        return object;
    }

    public static final class Builder {
        private boolean keepDependencies;
        private String referrer;

        public Builder setKeepDependencies(boolean keep) {
            keepDependencies = keep;
            return this;
        }

        public Builder setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public UnInstallConfig build() {
            UnInstallConfig config = new UnInstallConfig();
            config.keepDependencies = keepDependencies;
            config.referrer = referrer;
            return config;
        }
    }
}
