/*
 * Holds three DNS server strings, one each under mobile, telecom and unicom, plus a reporting
 * flag, all updated from a JSON string passed to onFlexParams. A field keeps its previous value
 * unless the JSON supplies a non-empty replacement. When the flag is on, each replacement is
 * reported through UcDnsReporter.reportDymChange with the old and new values. UcDnsReporter reads
 * isWaEnabled to decide whether it logs at all.
 */
package app.core.support;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import log.Logger2;

public class UcDnsHelper {

    /**
     * Created lazily by getInstance; the private constructor leaves getInstance as the only way to
     * obtain one.
     */
    private static UcDnsHelper sInstance;

    public String getMobileDns() {
        return mobileDns;
    }

    public String getTelecomDns() {
        return telecomDns;
    }

    public String getUnicomDns() {
        return unicomDns;
    }

    private String mobileDns;
    private String telecomDns;
    private String unicomDns;

    private boolean waEnabled;

    private UcDnsHelper() {
    }

    public static UcDnsHelper getInstance() {
        if (sInstance == null) {
            synchronized (UcDnsHelper.class) {
                if (sInstance == null) {
                    sInstance = new UcDnsHelper();
                }
            }
        }
        return sInstance;
    }

    private void parseFlexParams(String value) {
        if (!TextUtils.isEmpty(value)) {
            Logger2.log("UCDNS", "UCDNSHelper#Flex - " + value);
            try {
                JSONObject jsonObject = new JSONObject(value);
                // Read before the DNS keys, so the flag from this same JSON decides whether these
                // changes are reported; a missing isWA key resets the flag to false.
                waEnabled = jsonObject.optBoolean("isWA");

                // optString returns the empty string for a missing key, so absent keys leave the
                // current value. Example: {"isWA":true,"mobile":"a"} reports the old mobile value
                // with "a" and then updates only mobileDns.
                String newTelecomDns = jsonObject.optString("telecom");
                if (!TextUtils.isEmpty(newTelecomDns)) {
                    if (waEnabled) {
                        // The old value is still null the first time a field is set, and it is
                        // reported as null.
                        UcDnsReporter.reportDymChange(telecomDns, newTelecomDns);
                    }
                    telecomDns = newTelecomDns;
                }

                String newMobileDns = jsonObject.optString("mobile");
                if (!TextUtils.isEmpty(newMobileDns)) {
                    if (waEnabled) {
                        UcDnsReporter.reportDymChange(mobileDns, newMobileDns);
                    }
                    mobileDns = newMobileDns;
                }

                String newUnicomDns = jsonObject.optString("unicom");
                if (!TextUtils.isEmpty(newUnicomDns)) {
                    if (waEnabled) {
                        UcDnsReporter.reportDymChange(unicomDns, newUnicomDns);
                    }
                    unicomDns = newUnicomDns;
                }
            } catch (Exception jsonEx) {
                // Malformed JSON throws from the JSONObject constructor, before any field is
                // touched, so all state stays as it was.
                Log.e("UCDNS", "UCDNSHelper#Flex -  onReceiveMessage FLEX_PARAMS_KEY_UC_DNS JSONException:" + jsonEx);
            }
        }
    }

    public void onFlexParams(String value) {
        parseFlexParams(value);
    }

    public boolean isWaEnabled() {
        return waEnabled;
    }

}
