/*
 * Builds an encrypted device report for a JsonFetcher caller through one shared instance. fetch
 * gathers root and simulator flags, a timestamp, a umid token, a request id and an "extra" object
 * of device and environment readings from buildExtraData into one JSON object. It gzips that JSON,
 * encrypts it with the security client's static encrypt component and key, and returns the result
 * followed by "_" and the client's mtop key. Any failure inside fetch is caught and turned into an
 * error string.
 */
package app.security;

import android.os.Build;
import android.util.Log;

import com.alibaba.wireless.security.open.SecException;

import cn.brivovia.aegissdk.util.GzipUtils;
import cn.brivovia.aegissdk.util.RootDetector;

import deviceinfo.DeviceInfoUtils;
import deviceinfo.DpInfoUtils;
import deviceinfo.SystemInfoUtils;
import deviceinfo.VirtualEnvUtils;

import java.io.IOException;
import java.util.UUID;

import net.dorrenex.JsonFetcher;

import org.json.JSONException;
import org.json.JSONObject;

import security.SecurityClientManager;

/**
 * Security Data Component
 */
public class SecurityDataComponent implements JsonFetcher {
    /**
     * Created eagerly at class load; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static SecurityDataComponent instance = new SecurityDataComponent();

    private SecurityDataComponent() {
    }

    @Deprecated
    private String getLegacyWua(long ts) {
        // this method is leagecy, just return an empty string
        return "";
    }

    public static SecurityDataComponent getInstance() {
        return instance;
    }

    /**
     * The device readings are split into separate try blocks, so an exception in one group stops
     * only the rest of that group. Fields already put stay in the output.
     */
    private JSONObject buildExtraData(String userAgent) throws JSONException {
        SecurityClientManager mgr = SecurityClientManager.getInstance();
        JSONObject output = new JSONObject();
        output.put("sdkver", "3");
        output.put("os", "Android");
        output.put("userAgent", userAgent);
        // When the manager is null, only sdkver, os, userAgent and machine are filled in.
        if (mgr != null) {
            output.put("imei", DeviceInfoUtils.getImei(mgr.getContext()));
            output.put("mac", DeviceInfoUtils.getMacAddress(mgr.getContext()));
            output.put("imsi", DeviceInfoUtils.getImsi(mgr.getContext()));
            output.put("version", SystemInfoUtils.getSystemVersion(mgr.getContext()));
        } else {
            Log.e("SecDataComponentImpl", "mgr is null while try getting extra data");
        }

        output.put("machine", Build.MODEL);
        if (mgr != null) {
            try {
                output.put("cpu", DeviceInfoUtils.getCpuInfo(mgr.getContext()));
                output.put("ngCreate", DeviceInfoUtils.getCreateTime(mgr.getContext()));
                output.put("boot", DeviceInfoUtils.getBootInfo(mgr.getContext()));
                output.put("sysIns", DeviceInfoUtils.getSysIns(mgr.getContext()));
                output.put("appIns", DeviceInfoUtils.getAppIns(mgr.getContext()));
                output.put("xp", DeviceInfoUtils.getXposedInfo());
                output.put("mod", DeviceInfoUtils.getModuleInfo());
                output.put("adb", DeviceInfoUtils.getAdbStatus(mgr.getContext()));
                output.put("acc", DeviceInfoUtils.getAccessibilityInfo(mgr.getContext()));
                // Failures in this group are swallowed without a log, and the keys after the
                // failing one are left out.
                output.put("vir", VirtualEnvUtils.getVirtualInfo());
            } catch (Exception e) {
            }
        }

        if (mgr != null) {
            try {
                output.put("bat", DeviceInfoUtils.getBatteryInfo(mgr.getContext()));
                output.put("qe", DeviceInfoUtils.getQeInfo());
                output.put("ss", DeviceInfoUtils.getScreenshotInfo(mgr.getContext()));
                output.put("bss", DeviceInfoUtils.getBssInfo(mgr.getContext()));
                output.put("spd", DeviceInfoUtils.getSpeedInfo(mgr.getContext()));
                output.put("cid", DeviceInfoUtils.getCid());
                output.put("net", DeviceInfoUtils.getNetInfo(mgr.getContext()));
                output.put("cores", DeviceInfoUtils.getCoreCount());
            } catch (Exception e) {
                Log.e("Fail get bat/qe", e.toString());
                // Overwrites or adds "bat" with the text "exception", so a failure anywhere in
                // this group is visible in the output. Keys put before the failure keep their
                // values.
                output.put("bat", "exception");
            }
        }

        if (mgr != null) {
            try {
                output.put("dp", DpInfoUtils.getDpInfo(mgr.getContext()));
            } catch (Exception e) {
            }
        }
        return output;
    }

    /**
     * Returns "umid_Init_Failed" unless umid is ready and initUmid(0) succeeds. A SecException
     * while reading the token gives "umid_fetch_failed:" plus its error code, for example
     * "umid_fetch_failed:7" for code 7.
     */
    private String fetchUmidToken() {
        SecurityClientManager mgr = SecurityClientManager.getInstance();
        String umidToken = "umid_Init_Failed";

        if (mgr.isUmidReady() && mgr.initUmid(0)) {
            try {
                umidToken = mgr.getUmidComponent().getSecurityToken(0);
            } catch (SecException e) {
                umidToken = "umid_fetch_failed:" + e.getErrorCode();
            }
        }

        return umidToken;
    }

    /**
     * A random UUID per call, so no two reports share a request id.
     */
    private String newRequestId() {
        return UUID.randomUUID().toString();
    }

    @Override
    public String fetch(String userAgent) throws JSONException, IOException {
        String result;
        try {
            JSONObject wuaJson = new JSONObject();

            SecurityClientManager mgr = SecurityClientManager.getInstance();

            long ts = System.currentTimeMillis();
            // isRoot and isSimulator are both written only when the simulator component exists;
            // otherwise the JSON lacks both keys.
            if (mgr.getSimulatorDetectComponent() != null) {
                wuaJson.put("isRoot", RootDetector.isRooted());
                wuaJson.put("isSimulator", mgr.getSimulatorDetectComponent().isSimulator());
            }
            wuaJson.put("wua", getLegacyWua(ts));
            wuaJson.put("wuaTS", ts);
            wuaJson.put("umidToken", fetchUmidToken());
            wuaJson.put("extra", buildExtraData(userAgent));
            wuaJson.put("requestId", newRequestId());
            byte[] compressed;

            compressed = GzipUtils.compress(wuaJson.toString());
            byte[] base64WuaResult = mgr.getStaticDataEncryptComponent().staticBinarySafeEncrypt(16, mgr.getEncryptKey(), compressed, "");
            // Output form is "<encrypted bytes decoded as UTF-8>_<mtop key>".
            result = String.format("%s_%s", new String(base64WuaResult, "UTF-8"), mgr.getMtopKey());
        } catch (Exception e) {
            Log.e("SecDataComponentImpl", "Error on getSecurityData, check init process", e);
            // A SecException adds its error code, so code 123 gives "sec_get_err123"; any other
            // exception gives plain "sec_get_err".
            if (e instanceof SecException) {
                SecException ex = (SecException) e;
                result = "sec_get_err" + ex.getErrorCode();
            } else {
                result = "sec_get_err";
            }
        }

        return result;
    }
}
