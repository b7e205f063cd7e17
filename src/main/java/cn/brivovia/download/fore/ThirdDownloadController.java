/*
 * Handles three broker messages around per-package bindings kept in key-value storage. Each key is
 * "binding_third_download_ids_" plus the package name and holds a JSON array of "pkgName_gameId"
 * strings. The two asynchronous actions append or remove one binding. The synchronous action walks
 * the array and returns the first apk record that DownloadRecordDao has for a binding.
 */
package cn.brivovia.download.fore;

import locator.ServiceLocator;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.SubscribedMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import download.db.DownloadRecordDao;

import app.keys2.BundleUtils2;

import app.prefs2.SdkEnvironment;

import log.Logger2;

@SubscribedMessages(value = {
    "msg_clear_sp_third_party_download",
    "msg_save_sp_third_party_download",
    "msg_get_download_record_by_pkg"
})
public class ThirdDownloadController extends BaseController {
    @Override
    public void handleMessage(String action, Bundle bundle, IResultListener listener) {
        // The listener is never invoked, and "msg_get_download_record_by_pkg" is answered only by
        // handleMessageSync.
        if ("msg_clear_sp_third_party_download".equals(action)) {
            String packageName = BundleUtils2.getString(bundle, "pkgName");
            int gameId = BundleUtils2.getInt(bundle, "gameId");
            removeThirdPartyDownloadIdS(packageName, gameId);
        } else if ("msg_save_sp_third_party_download".equals(action)) {
            String packageName = BundleUtils2.getString(bundle, "pkgName");
            int gameId = BundleUtils2.getInt(bundle, "gameId");
            saveTheDownloadMessages(packageName, gameId);
        }
    }

    private void removeThirdPartyDownloadIdS(String pkgName, int gameId) {

        IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
        String key = "binding_third_download_ids_" + pkgName;
        String oldBindingIdsStr = storage.get(key, "");
        JSONArray array = JSON.parseArray(oldBindingIdsStr);
        // A missing key reads as the empty default, and when parsing yields no array nothing is
        // changed.
        if (array == null) {
            return;
        }
        boolean findit = false;
        // Only the first equal entry is removed, and storage is written back only when something
        // was removed.
        for (int i = 0; i < array.size(); i++) {
            String tmp = array.getString(i);
            if (tmp != null && tmp.equals(pkgName + "_" + gameId)) {
                findit = true;
                array.remove(i);
                break;
            }
        }
        if (findit) {
            storage.put(key, array.toString());
        }
    }

    private void saveTheDownloadMessages(String pkgName, int gameId) {

        IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
        String key = "binding_third_download_ids_" + pkgName;
        String oldBindingIdsStr = storage.get(key, "");
        JSONArray array = JSON.parseArray(oldBindingIdsStr);

        if (array == null) {
            array = new JSONArray();
        }
        // 将package和id存到缓存里
        array.add(pkgName + "_" + gameId);
        storage.put(key, array.toString());
    }

    @Override
    public Bundle handleMessageSync(String action, Bundle bundle) {
        // Any other action gets an empty bundle back, and a lookup that fails puts a null "data"
        // value.
        Bundle res = new Bundle();
        if ("msg_get_download_record_by_pkg".equals(action)) {
            String packageName = BundleUtils2.getString(bundle, "pkgName");
            DownloadRecord downloadRecordByThirdPartyByPkg = getDownloadRecordByThirdPartyByPkg(packageName);
            res.putParcelable("data", downloadRecordByThirdPartyByPkg);
        }
        return res;
    }

    private DownloadRecord getDownloadRecordByThirdPartyByPkg(String pkgName) {
        DownloadRecordDao dao = ServiceLocator.get(DownloadRecordDao.class);
        DownloadRecord downloadRecord = null;
        try {
            String bindString = SdkEnvironment.getInstance().getKeyValueStorage().get("binding_third_download_ids_" + pkgName, "");
            //如果缓存里面有
            JSONArray jsonArray = JSON.parseArray(bindString);
            if (jsonArray == null) {
                return null;
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                String binding = jsonArray.getString(i);
                if (binding != null) {
                    // Splits on the last underscore only, so "com.example_game_42" gives the
                    // package "com.example_game" and the id "42".
                    String[] split = binding.split("_(?=[^_]*$)");
                    if (split.length != 2) {
                        continue;
                    }
                    String pkg = split[0];
                    int id = 0;
                    try {
                        // A non-numeric id is logged and stays 0, and the DAO is still queried
                        // with id 0.
                        id = Integer.valueOf(split[1]);
                    } catch (NumberFormatException e) {
                        Logger2.warn(e);
                    }
                    downloadRecord = dao.getApkRecord(id, pkg);
                    if (downloadRecord != null) {
                        return downloadRecord;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure while parsing or querying is logged and the method returns null.
            Logger2.warn(throwable);
        }

        // Reaching this line means no binding produced a record, so the value here is null.
        return downloadRecord;
    }
}
