/*
 * Fetches upgrade and version data from the server through NGRequest and keeps a few upgrade flags
 * in the SDK key-value storage. requestUpgradeInfo wraps the caller's callback so that a null
 * result becomes a failure. saveLastUpgradeInfo stores an offer as JSON, and getLastUpgradeInfo
 * hands it back once, clearing it on read. isFirstCheck and the user-action-from pair keep simple
 * persisted state.
 */
package cn.brivovia.gamemanager.business.common.upgrade.model;

import android.text.TextUtils;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import log.Logger2;

public class UpgradeModel {
    private static final String URL_UPGRADE = "mtop.selberix.ng.game.distribution.package.throwing.upgrade"; //获取应用的最新版本
    private static final String URL_VERSION_INFO = "mtop.selberix.ng.game.distribution.package.throwing.get";
    private static final String USER_ACTION_FROM_KEY = "upgrade_user_action_from";
    private static final String FIRST_CHECK_KEY = "upgrade_first_check";

    /**
     * Parses a fixed JSON sample into an UpgradeInfo and passes it to the callback on the main
     * thread after a one-second delay.
     */
    private void loadMockUpgradeInfo(DataCallback<UpgradeInfo> callback) {
        // Case Pop_Up
        final String info = "{\"afuBaseline\":\"7.3.0.0\",\"appName\":\"游戏中心\",\"buildId\":\"201229081327\",\"notice\":\"这是一个本地测试的描述\",\"downloadUrl\":\"http://builds.example/app/build/outputs/apk/debug/app_v7.3.1.0_build_210205071022_debug.apk\",\"md5\":\"31291d9c0dc8925d01ca5085a6d8da89\",\"packageName\":\"cn.ninegame.gamemanager\",\"packageType\":\"NORMAL\",\"publishTime\":1609221645000,\"size\":35621726,\"upgrade\":true,\"upgradeInfo\":{\"type\":\"POP_UP\",\"interval\":\"EVERY\",\"info\":{\"title\":\"这是一个测试\",\"subtitle\":\"这是一个测试描述\",\"url\":\"https://www.portal.example/\"}},\"versionCode\":\"73100\",\"versionName\":\"7.3.1.0\"}";
        TaskExecutors.postToMainDelayed(1000, () -> {
            UpgradeInfo upgradeInfo = JSON.parseObject(info, UpgradeInfo.class);
            Logger2.info("Upgrade mock request result=" + upgradeInfo);
            callback.onSuccess(upgradeInfo);
        });
    }

    public void requestUpgradeInfo(boolean isManually, DataCallback<UpgradeInfo> callback) {
        // Sends the manually flag to version 1.0 of the upgrade API.
        NGRequest.createMtop(URL_UPGRADE, "1.0")
                .put("manually", isManually)
                .execute(new DataCallback<UpgradeInfo>() {
                    @Override
                    public void onSuccess(UpgradeInfo upgradeInfo) {
                        Logger2.info("Upgrade request result=" + upgradeInfo);
                        // A successful response without data is reported as failure code "-1", so
                        // callers only ever get a non-null offer from onSuccess.
                        if (upgradeInfo == null) {
                            callback.onFailure("-1", "Response Data null");
                        } else {
                            callback.onSuccess(upgradeInfo);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Logger2.error("Upgrade request failed:" + errorMessage);
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Returns the stored offer at most once, because the key is removed before parsing; a second
     * call returns null. A stored value that fails to parse is logged and also yields null.
     */
    public UpgradeInfo getLastUpgradeInfo() {
        IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
        String info = storage.get("last_upgrade_info", null);
        if (!TextUtils.isEmpty(info)) {
            try {
                saveLastUpgradeInfo(null);//一次性使用
                return JSON.parseObject(info, UpgradeInfo.class);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }
        return null;
    }

    /**
     * Passes the caller's callback straight through, without the null check that
     * requestUpgradeInfo adds.
     */
    public void requestVersionInfo(DataCallback<VersionInfo> callback) {
        NGRequest.createMtop(URL_VERSION_INFO)
                .execute(callback);
    }

    public String getUserActionFrom() {
        IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
        // Empty string when nothing has been stored yet.
        return storage.get(USER_ACTION_FROM_KEY, "");
    }

    /**
     * True only on the first call for this storage: the flag is set to false as it is read, so
     * every later call returns false.
     */
    public boolean isFirstCheck() {
        IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
        boolean firstCheck = storage.get(FIRST_CHECK_KEY, true);
        if (firstCheck) {
            storage.put(FIRST_CHECK_KEY, false);
        }
        return firstCheck;
    }

    public void setUserActionFrom(String actionFrom) {
        IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
        storage.put(USER_ACTION_FROM_KEY, actionFrom);
    }

    /**
     * Null removes the stored offer; otherwise it is saved as JSON, without the getters marked
     * serialize = false.
     */
    public void saveLastUpgradeInfo(UpgradeInfo upgradeInfo) {
        IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
        if (upgradeInfo == null) {
            storage.remove("last_upgrade_info");
        } else {
            storage.put("last_upgrade_info", JSON.toJSONString(upgradeInfo));
        }
    }
}
