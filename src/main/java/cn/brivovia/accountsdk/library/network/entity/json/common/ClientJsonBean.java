/*
 * Gathers device, app and SDK facts into one process-wide bean that serializes through
 * AbstractJsonBean under the @SerializedName keys. Field initializers read fixed values such as
 * Build constants and SdkConfig identifiers when the single instance is built. The private
 * constructor then fills network type, app version, tag, channel, install time, uuid, build id and
 * umid token. Holder delays that build until instance() is first called. refresh() re-reads the
 * values that can change at runtime on that same object and returns it for chaining.
 */
package cn.brivovia.accountsdk.library.network.entity.json.common;

import android.os.Build;
import android.text.TextUtils;

import app.sdk.AppContext;
import app.sdk.SdkConfig;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;
import cn.brivovia.accountsdk.library.network.entity.json.AbstractJsonBean;
import cn.brivovia.accountsdk.library.network.helper.UmidTokenHelper;

import app.util.NetworkInfoUtil;
import app.util.DeviceInfo;
import app.util.NetworkUtil;

public class ClientJsonBean extends AbstractJsonBean {

    /**
     * SDK版本号
     */
    @Expose
    @SerializedName("ve")
    private String ve = SdkConfig.getAppKey();

    /**
     * Android API level
     */
    @Expose
    @SerializedName("api")
    private int apiLevel = Build.VERSION.SDK_INT;
    /**
     * 手机厂商
     */
    @Expose
    @SerializedName("mf")
    private String mf = Build.MANUFACTURER;
    /**
     * 手机型号
     */
    @Expose
    @SerializedName("model")
    private String model = Build.MODEL;
    /**
     * 系统版本
     */
    @Expose
    @SerializedName("sve")
    private String sysVer = Build.VERSION.RELEASE;

    /**
     * 手机品牌
     */
    @Expose
    @SerializedName("brand")
    private String brand = Build.BRAND;

    /**
     * 应用ID
     */
    @Expose
    @SerializedName("appid")
    private String clientId = SdkConfig.getAppId();

    /**
     * IMEI
     */
    @Expose
    @SerializedName("imei")
    private String imei = DeviceInfo.getImei();

    /**
     * IMSI
     */
    @Expose
    @SerializedName("imsi")
    private String imsi = DeviceInfo.getImsi();

    /**
     * MAC
     */
    @Expose
    @SerializedName("mac")
    private String mac = DeviceInfo.getMac();

    /**
     * UTDID
     */
    @Expose
    @SerializedName("utdid")
    private String utdid = SdkConfig.getUtdid();

    /**
     * 包名
     */
    @Expose
    @SerializedName("pkg")
    private String pkgName = AppContext.getPackageName();

    /**
     * Read once from SdkConfig at creation; refresh() does not update it.
     */
    @Expose
    @SerializedName("csid")
    private String csid = SdkConfig.getDeviceId();

    /**
     * Set by both the constructor and refresh(); a fixed placeholder string is used when no
     * network info is available.
     */
    @Expose
    @SerializedName("net")
    private String net;

    @Expose
    @SerializedName("pvn")
    private String versionName;

    @Expose
    @SerializedName("pve")
    private String versionCode;

    @Expose
    @SerializedName("gid")
    private String gameId;

    @Expose
    @SerializedName("osid")
    private String androidId;

    @Expose
    @SerializedName("ch")
    private String channelId;

    /**
     * Filled from DeviceInfo in the constructor and kept for the life of the instance.
     */
    @Expose
    @SerializedName("inst")
    private long firstInstallTime;

    /**
     * 设备的唯一标识
     */
    @Expose
    @SerializedName("uuid")
    private String uuid;

    /**
     * SDK build号
     */
    @Expose
    @SerializedName("build")
    private String build;

    /**
     * Can hold "" when the helper's lookup fails, which is what lets refresh() try again.
     */
    @Expose
    @SerializedName("umidToken")
    private String umidToken;

    /**
     * 无线路由器MAC
     */
    @Expose
    @SerializedName("bssid")
    private String bssid;

    /**
     * 无线AP标志
     */
    @Expose
    @SerializedName("ssid")
    private String ssid;

    /**
     * Holder is initialized by the JVM on first access to INSTANCE, so the bean is built once,
     * lazily, and class-initialization locking covers concurrent first calls.
     */
    public static class Holder {
        private static final ClientJsonBean INSTANCE = new ClientJsonBean();

        private Holder() {
        }
    }

    /**
     * Field initializers have already run when this body starts; only Holder calls this
     * constructor.
     */
    private ClientJsonBean() {
        NetworkUtil.NetworkInfo2 networkInfo2 = NetworkUtil.getNetworkInfo();
        if (networkInfo2 == null) {
            net = "UNKNOW";
        } else {
            net = networkInfo2.getNetType();
        }
        versionName = AppContext.getVersionName();
        versionCode = AppContext.getVersionCode();
        gameId = SdkConfig.getTag();
        androidId = DeviceInfo.getAndroidId();
        channelId = SdkConfig.getChannelId();
        firstInstallTime = DeviceInfo.getFirstInstallTime();
        uuid = SdkConfig.getUUID();
        build = SdkConfig.getBuildId();
        umidToken = UmidTokenHelper.getUmidToken();
    }

    /**
     * Returns the shared bean as last filled; call refresh() first when the volatile fields must
     * be current.
     */
    public static ClientJsonBean instance() {
        return Holder.INSTANCE;
    }

    public String getAndroidId() {
        return androidId;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public String getBrand() {
        return brand;
    }

    public String getBssid() {
        return bssid;
    }

    public String getBuild() {
        return build;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCsid() {
        return csid;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public String getGameId() {
        return gameId;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMac() {
        return mac;
    }

    public String getMf() {
        return mf;
    }

    public String getModel() {
        return model;
    }

    public String getNet() {
        return net;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getSsid() {
        return ssid;
    }

    public String getSysVer() {
        return sysVer;
    }

    public String getUmidToken() {
        return umidToken;
    }

    public String getUtdid() {
        return utdid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVe() {
        return ve;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Updates fields one by one on the shared instance; version, tag, channel, uuid, build and
     * install time keep their creation values.
     */
    public ClientJsonBean refresh() {
        NetworkUtil.NetworkInfo2 networkInfo2 = NetworkUtil.getNetworkInfo();
        if (networkInfo2 == null) {
            net = "UNKNOW";
        } else {
            net = networkInfo2.getNetType();
        }
        imei = DeviceInfo.getImei();
        imsi = DeviceInfo.getImsi();
        mac = DeviceInfo.getMac();
        // These two fields are first filled here and are overwritten on each call.
        bssid = NetworkInfoUtil.getBssid();
        ssid = NetworkInfoUtil.getSsid();
        utdid = SdkConfig.getUtdid();
        // The token is fetched only while it is empty. For example, "" from a failed lookup at
        // creation triggers a new lookup here, while a non-empty token is never replaced.
        if (TextUtils.isEmpty(umidToken)) {
            umidToken = UmidTokenHelper.getUmidToken();
        }
        return this;
    }
}
