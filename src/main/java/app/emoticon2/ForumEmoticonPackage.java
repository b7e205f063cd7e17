/*
 * Supplies the single "meme" remote package for the forum under the "forum_emoticon" downloader
 * name. It treats that package as ready once config.ini exists in downloadDir/pkgId. One instance
 * is created lazily from the SDK application context and reused on later calls.
 */
package app.emoticon2;

import android.content.Context;

import cn.brivovia.library.zip.remote.RemotePackageInfo;

import app.prefs2.SdkEnvironment;
import remotedownload.RemotePackageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ForumEmoticonPackage extends RemotePackageDownloader {

    private static final String memeUrl = "https://assets.example/s/uae/g/0n/game/meme.zip";

    private static ForumEmoticonPackage instance;

    private ForumEmoticonPackage(Context context) {
        super(context, "forum_emoticon");
    }

    public static ForumEmoticonPackage getInstance() {
        if (instance == null) {
            instance = new ForumEmoticonPackage(SdkEnvironment.getInstance().getApplication());
        }
        return instance;
    }

    @Override
    public boolean isPackageReady(String pkgId) {
        // Checks for config.ini rather than the config.json the chat packages use, so the two
        // downloaders mark readiness with different files.
        return (new File(downloadDir + File.separator + pkgId, "config.ini")).exists();
    }

    @Override
    public List<RemotePackageInfo> getRemotePackageList() {
        List<RemotePackageInfo> packageInfos = new ArrayList<>();

        RemotePackageInfo defaultInfo = new RemotePackageInfo();
        defaultInfo.downloadUrl = memeUrl;
        defaultInfo.version = "1.0";
        defaultInfo.pkgId = "meme";
        packageInfos.add(defaultInfo);

        return packageInfos;
    }

}
