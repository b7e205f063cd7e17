/*
 * Helpers for links that point at net-disk downloads: they strip or read a gameId query parameter,
 * test a URL against remotely configured domain prefixes and regex lists, and start such a
 * download. The three URL tests share one pattern. Each reads a JSON array string from
 * RemoteConfig, with a built-in default, parses it and returns true on the first string element
 * that matches; an empty config, an empty array or non-string elements give false.
 * startExternalDownload shows a blocking loading dialog and fetches the game's simple info. Then,
 * on the main thread, it wraps the data and hands it to ExternalDownloadFacade, and it dismisses
 * the dialog on both the success and failure paths.
 */
package cn.brivovia.download.externaldownload;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.keys2.BundleUtils2;
import app.configs.RemoteConfig;
import app.download.stats.DownloadStats;
import app.activity.FrameworkManager;
import app.gameapi.GameApi;
import app.threads2.TaskExecutors;

import cn.brivovia.download.ExternalDownloadFacade;
import cn.brivovia.download.externaldownload.data.ExternalDownloadData;
import cn.brivovia.download.externaldownload.data.ExternalDownloadInfo;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.download.pojo.SimpleGameInfo;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import dialog2.MessageDialog;

import log.Logger2;

import java.util.List;

public class ExternalUrlParseUtil {
    /**
     * Removes gameId parameters in two passes. The first pass handles one that is followed by
     * another parameter and keeps its leading separator: "h?gameId=5&b=1" becomes "h?b=1". The
     * second pass drops one left at the end together with its separator: "h?b=1&gameId=5" becomes
     * "h?b=1". Any exception, a null url included, is logged and the input is returned as it was.
     */
    public static String removeGameIdParam(String url) {
        try {
            return url.replaceAll("([?&])gameId=[^&]*&", "$1").replaceAll("[?&]gameId=[^&]*", "");
        } catch (Exception e) {
            Logger2.b(e);
        }
        return url;
    }

    /**
     * Prefix test: each configured domain is lower-cased before startsWith, but url is compared
     * exactly as given. The url must therefore already use the lower-case form of a configured
     * domain to match.
     */
    public static boolean isNetDiskDomain(String url) {
        final String domainConfig = RemoteConfig.getInstance().getValueOrDefault("net_disk_domains", "[\"https://www.123pan.com\"]");
        if (!TextUtils.isEmpty(domainConfig)) {
            JSONArray array = JSON.parseArray(domainConfig);
            if (array != null && array.size() > 0) {
                for (Object item : array) {
                    if (item instanceof String && url.startsWith(((String) item).toLowerCase())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * String.matches needs the whole url to match a configured pattern, so a share link with extra
     * trailing text fails. The default holds a single pattern for share-page links that end in
     * .html; the backslashes are doubled once for Java and once for JSON escaping.
     */
    public static boolean matchesNetDiskUrlRegex(String url) {
        final String regexConfig = RemoteConfig.getInstance().getValueOrDefault("net_disk_url_regex", "[\"https:\\\\/\\\\/www\\\\.123pan\\\\.com\\\\/s\\\\/[a-zA-Z0-9-]+\\\\.html\"]");
        if (!TextUtils.isEmpty(regexConfig)) {
            JSONArray array = JSON.parseArray(regexConfig);
            if (array != null && array.size() > 0) {
                for (Object item : array) {
                    if (item instanceof String && url.matches((String) item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public static boolean isNetDiskApkUrl(String downloadUrl) {
        final String regexConfig = RemoteConfig.getInstance().getValueOrDefault("net_disk_apk_url_regex", "[\"^http.*\\\\.apk\\\\?.*$\"]");
        if (!TextUtils.isEmpty(regexConfig)) {
            JSONArray array = JSON.parseArray(regexConfig);
            if (array != null && array.size() > 0) {
                for (Object item : array) {
                    if (item instanceof String && downloadUrl.matches((String) item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first gameId value, so "?gameId=1&gameId=2" gives 1, and gives 0 when the
     * parameter is absent. A non-numeric value makes Integer.parseInt throw NumberFormatException
     * to the caller.
     */
    public static int parseGameId(String url) {
        Uri uri = Uri.parse(url);
        List<String> result = uri.getQueryParameters("gameId");

        return (result == null || result.isEmpty()) ? 0 : Integer.parseInt(result.get(0));
    }

    /**
     * Returns silently, with no dialog and no report, when the info is null or there is no live
     * current activity.
     */
    public static void startExternalDownload(final ExternalDownloadInfo externalDownloadInfo) {
        if (externalDownloadInfo == null) {
            return;
        }
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The user cannot dismiss this dialog; only the two callbacks below close it, so every
        // path through getSimpleGameInfo has to dismiss it.
        final Dialog loadingDialog = new MessageDialog(activity, "安装包验证安全，\n即将开始下载");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        final long startTime = System.currentTimeMillis();
        GameApi.getSimpleGameInfo(externalDownloadInfo.gameId, new DataCallback<SimpleGameInfo>() {
            @Override
            public void onSuccess(final SimpleGameInfo simpleGameInfo) {
                // Changes the fetched info in place so the game name shown for the task carries
                // the source url after a dash.
                simpleGameInfo.gameName = simpleGameInfo.gameName + "—" + externalDownloadInfo.downloadUrl;
                final ExternalDownloadData downloadData = new ExternalDownloadData();
                downloadData.referUrl = externalDownloadInfo.downloadUrl;
                downloadData.downloadUrl = externalDownloadInfo.downloadUrl;
                downloadData.game = simpleGameInfo;
                downloadData.type = externalDownloadInfo.type;
                downloadData.taskId = externalDownloadInfo.taskId;
                // keep the loading dialog visible for at least one second
                long diff = 1000 - (System.currentTimeMillis() - startTime);

                // Example: if the info arrives 300 ms after the dialog appeared, diff is 700 and
                // the task waits 700 ms. At 1500 ms diff is -500 and is clamped to 0.
                long delay = diff <= 0 ? 0 : diff;
                TaskExecutors.postToMainDelayed(delay, new Runnable() {

                    @Override
                    public void run() {
                        final DownLoadItemDataWrapper wrapper = DownLoadItemDataWrapper.wrapper(downloadData);
                        // Carries the external task id onto the wrapper before it goes to the
                        // facade.
                        wrapper.setExtSetTaskId(downloadData.taskId);
                        ExternalDownloadFacade.startNetDiskDownload(
                                wrapper,
                                null, new IResultListener() {
                                    @Override
                                    public void onResult(Bundle result) {
                                        // Reports a click only when the result says no download
                                        // existed yet. DownloadController.downloadExternalApp
                                        // sends this flag when the wrapper has no download record.
                                        if (BundleUtils2.getBoolean(result, "bundle_no_downloaded", false)) {
                                            DownloadStats.reportDownloadClick(wrapper, null, "nd_apk", externalDownloadInfo.itemType);
                                        }
                                    }
                                });
                        // The dialog closes as soon as the facade call returns, not when its
                        // asynchronous result arrives.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // On failure the server message is shown and a status is reported with reason
                // getGameSimpleInfoError and the original error code. The dialog is closed and no
                // download starts.
                ToastUtils.showAppShortMessage(errorMessage);
                DownloadStats.reportDownloadStatus(externalDownloadInfo.taskId,
                        externalDownloadInfo.downloadUrl,
                        "getGameSimpleInfoError",
                        "nd_apk",
                        errorMessage,
                        errorCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

}
