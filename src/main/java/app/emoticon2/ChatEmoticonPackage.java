/*
 * Supplies the remote emoticon packages for chat and reacts when one is unpacked.
 * getRemotePackageList names two packages. isPackageReady treats a package as present once its
 * config.json sits under downloadDir/pkgId. onPackageUnzipped loads that package's emoticons into
 * EmoticonManager through TaskExecutors and then posts a load notification. A single shared
 * instance is built lazily from the SDK application context.
 */
package app.emoticon2;

import android.content.Context;
import android.text.TextUtils;

import cn.brivovia.library.emoticon.EmoticonManager;
import cn.brivovia.library.emoticon.EmoticonType;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.library.zip.remote.RemotePackageInfo;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import remotedownload.RemotePackageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatEmoticonPackage extends RemotePackageDownloader {

    private static final String imDefaultUrl = "https://assets.example/s/uae/g/0h/webres/im_chat_emotion_default.zip";
    private static final String imEmojiUrl = "https://assets.example/s/uae/g/0h/webres/im_chat_emotion_emoji.zip";

    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static ChatEmoticonPackage instance;

    private ChatEmoticonPackage(Context context) {
        super(context, "chat_emoticon");
    }

    public static ChatEmoticonPackage getInstance() {
        if (instance == null) {
            instance = new ChatEmoticonPackage(SdkEnvironment.getInstance().getApplication());
        }
        return instance;
    }

    /**
     * Reads downloadDir/pkgId/config.json as UTF-8 and returns null if the file is absent. When
     * the text is empty or is not valid JSON, a null object is handed to
     * RemotePackageInfo.parseJson.
     */
    private RemotePackageInfo loadPackageInfo(String pkgId) {
        File configFile = new File(downloadDir + File.separator + pkgId, "config.json");
        if (configFile.exists()) {
            String configJson = StorageFileUtil.readFileAsString(configFile.getPath(), "UTF-8");
            JSONObject jo = null;
            try {
                if (!TextUtils.isEmpty(configJson)) {
                    jo = new JSONObject(configJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return RemotePackageInfo.parseJson(jo);
        }
        return null;
    }

    @Override
    public boolean isPackageReady(String pkgId) {
        return (new File(downloadDir + File.separator + pkgId, "config.json")).exists();
    }

    @Override
    public void onPackageUnzipped(final String pkgId) {
        // Null or empty ids are ignored, so neither the load nor the notification happens.
        if (!TextUtils.isEmpty(pkgId)) {
            TaskExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    EmoticonManager.getInstance().loadEmotionsFromFile(context, EmoticonType.PackageEmoticon, pkgId);
                    // Sent after the load inside the same task, so listeners are told only once
                    // the package's emoticons have been read.
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("base_biz_emoticon_package_load"));
                }
            });
        }
    }

    @Override
    public List<RemotePackageInfo> getRemotePackageList() {
        // Builds a new list on each call with two entries, both at version "1.0". Each pkgId is
        // also the folder name that isPackageReady and loadPackageInfo join to downloadDir.
        List<RemotePackageInfo> packageInfos = new ArrayList<>();
        RemotePackageInfo defaultInfo = new RemotePackageInfo();
        defaultInfo.downloadUrl = imDefaultUrl;
        defaultInfo.version = "1.0";
        defaultInfo.pkgId = "im_chat_emotion_default";
        packageInfos.add(defaultInfo);

        RemotePackageInfo emojiInfo = new RemotePackageInfo();
        emojiInfo.downloadUrl = imEmojiUrl;
        emojiInfo.version = "1.0";
        emojiInfo.pkgId = "im_chat_emotion_emoji";
        packageInfos.add(emojiInfo);
        return packageInfos;
    }

}
