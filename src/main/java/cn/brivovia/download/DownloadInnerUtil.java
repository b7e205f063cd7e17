/*
 * Static helpers for the download module. They build destination file paths, format sizes,
 * durations and progress, resolve and encode channel ids, and decide install status by comparing
 * version codes. Install, start, stop, resume and delete requests are forwarded as MsgBrokerFacade
 * messages carrying Bundle payloads. Channel ids are written into a downloaded package through
 * ParamsParser, with each outcome reported as a BizLogBuilder event. They are also merged into a
 * per-game JSON config file under external storage on a background task. The path builders share
 * one reusable StringBuilder per thread, and external-storage lookups go through delegateApi.
 */
package cn.brivovia.download;

import locator.ServiceLocator;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.activity.FrameworkManager;
import app.channel.ChannelReader;
import app.channel.ZipCommentChannelReader;
import app.permission4.PermissionCallback2;
import app.permission4.PermissionHelper;
import app.privacy2.AccountState;
import app.threads2.TaskExecutors;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.installed.InstalledGamesHelper;
import cn.brivovia.installed.pojo.InstalledGameInfo;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.security.AesUtil;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.FileSizeUtil;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.library.util.ToastUtils;

import com.brivovia.library.permission.PermType;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import download.db.DownloadRecordDao;
import download.storage.DownloadPathUtil;

import sign.ParamsParser;
import sign.ParsedResult;

import log.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import security2.M9Codec;

import app.prefs2.SdkEnvironment;

import app.permissioncheck.PermissionChecker2;

/**
 * 下载模块内部使用的工具类
 */
public class DownloadInnerUtil {

    /**
     * 1024^3 = 1073741824 still fits in an int. Comparisons against a long fileSize widen the
     * value, so they do not overflow.
     */
    private static final int ONE_GB = 1024 * 1024 * 1024;
    private static final int ONE_MB = 1024 * 1024;
    private static final int ONE_KB = 1024;
    private static final Pattern SINGLE_QUOTE_PATTERN = Pattern.compile("'");
    /**
     * Created lazily on the first getStringBuilder call. After that, each thread keeps its own
     * builder inside it.
     */
    private static ThreadLocal<StringBuilder> builderCache;
    /**
     * Matches "/sdcard" preceded by zero or more "/mnt" segments, ignoring case. For example, it
     * matches "/sdcard", "/mnt/sdcard" and "/SDCARD".
     */
    private static final Pattern SDCARD_PATTERN = Pattern.compile("(?:/mnt)*/sdcard", Pattern.CASE_INSENSITIVE);

    /**
     * Keeps exactly one decimal place, so formatFileSize yields values such as "1.5M" or "2.0G".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.0");

    /**
     * 根据下载记录拼装下载地址。
     *
     * @param record 下载记录
     */
    static public void fillDestPath(DownloadRecord record, String parent, boolean isApk2) {
        // A null record or an empty parent leaves appDestPath untouched.
        if (record == null || TextUtils.isEmpty(parent)) {
            return;
        }
        // Type 0 is named pkgName.versionCode_id with .apk or .so chosen by isApk2. For example,
        // parent "/d", pkg "a.b", versionCode 5, id 12 and isApk2 true give "/d/a.b.5_12.apk".
        if (record.type == 0) {
            record.appDestPath = getStringBuilder()
                    .append(parent)
                    .append(File.separator)
                    .append(record.pkgName)
                    .append('.')
                    .append(record.versionCode)
                    .append('_')
                    .append(record.id)
                    .append(isApk2 ? ".apk" : ".so")
                    .toString();
        } else {
            // Other types get a zip named with versionCode on both sides of the underscore, and
            // record.id is not used. For example, "/d/a.b.5_5.zip".
            record.appDestPath = getStringBuilder()
                    .append(parent)
                    .append(File.separator)
                    .append(record.pkgName)
                    .append('.')
                    .append(record.versionCode)
                    .append('_')
                    .append(record.versionCode)
                    .append(".zip")
                    .toString();
            // appDestPath is already assigned above this lookup. An early return on an empty
            // external directory therefore still keeps the zip path.
            File sdcardPathFile = (File) delegateApi("android.os.Environment", "getExternalStorageDirectory", new Object[0]);
            String sdcardDir = sdcardPathFile.getAbsolutePath();
            if (TextUtils.isEmpty(sdcardDir)) {
                return;
            }
            Logger2.info("DownLoadItemDataWrapper# sdcardDir = " + sdcardDir);
            // Any /sdcard prefix in versionUpdateDesc is rewritten to the real external storage
            // directory. For example, "/mnt/sdcard/Android/obb" with directory
            // "/storage/emulated/0" becomes "/storage/emulated/0/Android/obb". An empty value
            // defaults to <dir>/Android/obb.
            if (record.versionUpdateDesc != null && record.versionUpdateDesc.length() > 0) {
                record.versionUpdateDesc = SDCARD_PATTERN.matcher(record.versionUpdateDesc)
                        .replaceAll(sdcardDir);
            } else {
                record.versionUpdateDesc = sdcardDir + "/Android/obb";
            }
        }
    }

    /**
     * Returns the calling thread's builder after emptying it. Callers must call toString before
     * the next getStringBuilder call on the same thread, because the same instance is cleared and
     * reused.
     */
    public static StringBuilder getStringBuilder() {
        if (builderCache == null) {
            builderCache = new ThreadLocal<>();
        }
        StringBuilder builder = builderCache.get();
        if (builder == null) {
            builder = new StringBuilder();
            builderCache.set(builder);
        }
        builder.delete(0, builder.length());
        return builder;
    }

    /**
     * Doubles every single quote, which is the escaping used inside SQL string literals. For
     * example, "it's" becomes "it''s". A null input returns null.
     */
    public static String escapeSingleQuote(String s) {
        String ret = null;
        if (s != null) {
            ret = SINGLE_QUOTE_PATTERN.matcher(s).replaceAll("''");
        }
        return ret;
    }

    /**
     * 格式化字节为单位的长度
     *
     * @param fileSize 长度
     * @return 格式化的字符串
     */
    public static String formatFileSize(long fileSize) {
        String size;
        // Picks the largest unit whose threshold is reached, divides as a double and rounds to one
        // decimal. For example, 1572864 bytes reaches ONE_MB and gives "1.5M", 2048 gives "2.0KB",
        // and 512 gives "512B". Zero or negative sizes give "0B".
        if (fileSize <= 0) {
            size = "0B";
        } else if (fileSize >= ONE_GB) {
            size = DECIMAL_FORMAT.format(fileSize / (double) ONE_GB) + "G";
        } else if (fileSize >= ONE_MB) {
            size = DECIMAL_FORMAT.format(fileSize / (double) ONE_MB) + "M";
        } else if (fileSize >= ONE_KB) {
            size = DECIMAL_FORMAT.format(fileSize / (double) ONE_KB) + "KB";
        } else {
            size = fileSize + "B";
        }
        return size;
    }

    public static float getProgressPercent(long current, long total) {
        // For example, 50 of 200 gives 25.0. A zero or negative total or current gives 0, so there
        // is never a division by zero. A current above total yields more than 100.
        return total > 0 && current > 0 ? (current * 100f / total) : 0F;
    }


    /**
     * 获取游戏的渠道号，未编码的渠道号会被安全编码
     *
     * @param game 游戏详细信息
     */
    public static String getChannelId(Game game) {
        String channelId;
        // game and its pkgBase must be non-null, since both are dereferenced without a check.
        PkgBase pkgBase = game.pkgBase;
        // Default-channel packages use overrideChId when it is set. Otherwise they use the channel
        // read from this app's own package by ChannelReader. Non-default packages use the numeric
        // chId.
        if (pkgBase.isDefaultCh) {
            if (TextUtils.isEmpty(pkgBase.overrideChId)) {
                channelId = ChannelReader.getChannelId(SdkEnvironment.getInstance().getApplication());
            } else {
                channelId = game.pkgBase.overrideChId;
            }
        } else {
            channelId = String.valueOf(pkgBase.chId);
        }
        // Only values without the M9Codec prefix are encoded, so an id that is already encoded
        // passes through unchanged instead of being encoded twice. An empty id is returned as is.
        if (!TextUtils.isEmpty(channelId) && !M9Codec.isPrefixed(channelId)) {
            channelId = M9Codec.encodeSecureBase64(channelId);
        }
        return channelId;
    }

    public static String getDefaultStoragePath() {
        return DownloadPathUtil.getDownloadDir();
    }

    /**
     * 获取下载记录对应的下载路径
     *
     * @param context 上下文
     * @param data    易变属性的下载数据
     * @return 下载路径
     */
    public static String getDownloadDir(Context context, DownLoadItemDataWrapper data) {
        // A null context returns null before data is touched. data itself must be non-null.
        if (context == null) {
            return null;
        }
        String downloadPath;
        // Picks a candidate path in order: the explicit downloadPath, then the record's
        // appDestPath, then the default download directory. The candidate only decides which base
        // directory is returned below.
        if (TextUtils.isEmpty(data.downloadPath)) {
            if (data.getDownloadRecord() != null) {
                downloadPath = data.getDownloadRecord().appDestPath;
            } else {
                downloadPath = null;
            }
            if (TextUtils.isEmpty(downloadPath)) {
                downloadPath = getDefaultStoragePath();
            }
        } else {
            downloadPath = data.downloadPath;
        }
        // Returns a base directory, never the candidate itself. If the candidate lies under the
        // app's internal files directory, that directory is returned. Otherwise the app-specific
        // external files directory, getExternalFilesDir(null), is returned. For example,
        // "/data/user/0/pkg/files/x.apk" collapses to "/data/user/0/pkg/files".
        if (downloadPath.startsWith(context.getFilesDir().getAbsolutePath())) {
            downloadPath = context.getFilesDir().getAbsolutePath();
        } else {
            File sdcardPathFile = (File) delegateApi(context, "getExternalFilesDir", new Object[]{null});
            downloadPath = sdcardPathFile.getAbsolutePath();
        }
        return downloadPath;
    }

    /**
     * 拼接gameId和pkgName
     *
     * @param gameId  游戏的id
     * @param pkgName 游戏包名
     * @return gameId+pkgName
     */
    static public String joinIdAndName(int gameId, String pkgName) {
        // Plain concatenation with no separator. For example, 12 and "com.a" give "12com.a".
        return gameId + pkgName;
    }

    /** The key of a download, the same as joinIdAndName. */
    public static String getDownloadKey(int gameId, String pkgName) {
        return joinIdAndName(gameId, pkgName);
    }

    /**
     * Returns "300" when the package is installed and not older, "301" when apkVersionCode is
     * newer than the installed version, and "302" for a forced SDK install. It returns null when
     * the status cannot be determined.
     */
    public static String getInstallStatusCode(String appId, int gameId, int apkVersionCode, int sdkVersion, int isForceInstall) {
        Context context = SdkEnvironment.getInstance().getApplication();
        String installStatusCode = "300";
        // The helper's record is used only when its gameId matches. Otherwise the system package
        // manager is consulted.
        InstalledGameInfo installedInfo = InstalledGamesHelper.getInstance().getInstalledGameByPackageName(appId);
        if (installedInfo == null || installedInfo.gameId != gameId) {
            // When AccountState says package queries should be skipped, null is returned without
            // querying the system.
            if (AccountState.shouldSkipPackageQuery()) {
                return null;
            }
            // 通过系统包信息判断是否需要更新
            try {
                // getPackageInfo throws for a package that is not installed. The catch turns that
                // into null rather than a status code. For example, installed version 10 with apk
                // 12 gives "301", and with apk 10 it falls through to "300".
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appId, PackageManager.GET_META_DATA);
                if (apkVersionCode > packageInfo.versionCode) {
                    return "301";
                }
            } catch (Exception e) {
                return null;
            }
        } else {
            // 强制安装信息
            if (isForceInstall == 3 && sdkVersion > installedInfo.versionCode) {
                installStatusCode = "302";
            }
            if (apkVersionCode > installedInfo.versionCode) {
                return "301";
            }
        }
        return installStatusCode;
    }

    public static void installWithStoragePermission(DownloadRecord msg) {
        if (msg == null) {
            return;
        }
        // Storage permission is requested only when a current activity exists, it lacks storage
        // permission, and the game has a packet record next to its apk record. Every other path
        // sends the install message directly.
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity != null && !PermissionChecker2.hasPermission(activity, PermType.STORAGE)) {
            DownloadRecordDao recordDao = ServiceLocator.get(DownloadRecordDao.class);
            DownloadRecord apkRecord = recordDao.getApkRecord(msg.gameId, msg.pkgName);
            // Without an apk record nothing is sent at all.
            if (apkRecord == null) {
                return;
            }
            DownloadRecord packetRecord = recordDao.getPacketRecord(apkRecord.gameId, apkRecord.pkgName);
            if (packetRecord != null) {
                // The install message is sent only after the user grants permission. A denial
                // shows a toast instead. Both outcomes are logged under the same tech event.
                PermissionHelper.requestStoragePermission(activity, new PermissionCallback2() {
                    @Override
                    public void onPermissionGranted() {
                        sendInstallMessage(msg);
                        BizLogBuilder2.makeTech("install_data_apk").setArgs("column_name", "storage").setArgs("column_element_name", "grant").commit();
                    }

                    @Override
                    public void onPermissionDenied() {
                        ToastUtils.showAppShortMessage("安装此游戏需要存储权限！");
                        BizLogBuilder2.makeTech("install_data_apk").setArgs("column_name", "storage").setArgs("column_element_name", "deny").commit();
                    }
                });
            } else {
                sendInstallMessage(msg);
            }
        } else {
            sendInstallMessage(msg);
        }
    }

    public static void sendInstallMessage(DownloadRecord msg) {
        // The record travels under "install_download_record" to whichever handler subscribes to
        // "msg_install_app".
        Bundle bundle = new Bundle();
        bundle.putParcelable("install_download_record", msg);
        MsgBrokerFacade.INSTANCE.sendMessage("msg_install_app", bundle);
    }

    /**
     * 安装指定游戏已下载的安装包
     *
     * @param gameId  游戏的id
     * @param pkgName 游戏包名
     */
    public static void installByGameId(int gameId, String pkgName) {
        DownloadRecordDao recordDao = ServiceLocator.get(DownloadRecordDao.class);
        // A null record makes installWithStoragePermission return without sending anything.
        DownloadRecord record = recordDao.getApkRecord(gameId, pkgName);
        installWithStoragePermission(record);
    }

    public static String formatDuration(int duration) {

        // Milliseconds are truncated to whole seconds. For example, 3725000 becomes 3725 s, which
        // is 1 hour, 2 minutes and 5 seconds and gives "1小时2分5秒". 65000 gives "1分5秒", and anything
        // under 1000 gives "0秒".
        duration = duration / 1000;

        int second = duration % 60;

        int minute = duration / 60 % 60;

        int hour = duration / 60 / 60;

        if (hour > 0) {
            return String.format("%d小时%d分%d秒", hour, minute, second);
        }
        if (minute > 0) {
            return String.format("%d分%d秒", minute, second);
        }

        return String.format("%d秒", second);
    }

    public static void resumeDownloadApp(int gameId, String pkgName) {
        // Both resume and stop identify the download by gameId plus pkgName in the Bundle. Only
        // the message name differs.
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", gameId);
        bundle.putString("pkgName", pkgName);
        MsgBrokerFacade.INSTANCE.sendMessage("download_resume_download_app", bundle);
    }

    public static void stopDownloadApp(int gameId, String pkgName) {
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", gameId);
        bundle.putString("pkgName", pkgName);
        MsgBrokerFacade.INSTANCE.sendMessage("download_stop_download_app", bundle);
    }

    public static void writeChannelIdToZip(String destPath, String channelIdStr, int gameId, String k5) {

        // Empty inputs return before anything is logged. Past this point the start event is always
        // committed first.
        if (TextUtils.isEmpty(destPath)) return;
        if (TextUtils.isEmpty(channelIdStr)) return;
        BizLogBuilder.make("zc_add_cid").setArgs("game_id", gameId).setArgs("k5", k5).commit();

        // Parses the signing scheme of the package at destPath, which decides below whether
        // writing is attempted.
        ParsedResult parsedResult = ParamsParser.parse(destPath);

        // v3-signed packages are rejected with a failure event, and nothing is written.
        if (parsedResult.getBody().isV3()) {
            Map<String, String> kv = new HashMap<>();
            kv.put("ret", "fail");
            kv.put("status", "fail");
            kv.put("error_msg", "not support v3 sign");
            kv.put("msg", "v3");
            kv.put("game_id", String.valueOf(gameId));
            kv.put("k5", k5);
            BizLogBuilder.make("zc_add_cid_retc").put(kv).commit();
            return;
        }

        boolean isV2 = parsedResult.getBody().isV2();
        boolean isV1 = parsedResult.getBody().isV1();

        // A v1-only package whose existing zip comment is non-empty but does not parse as a
        // channel comment is left as it is, so its current comment is not replaced.
        if (isV1 && !isV2 && ZipCommentChannelReader.parseZipComment(destPath, null) == null
                && !FileSizeUtil.isEmpty(ZipCommentChannelReader.readZipComment(destPath))) {
            BizLogBuilder.make("zc_add_cid_retc")
                    .setArgs("ret", "fail")
                    .setArgs("status", "fail")
                    .setArgs("error_msg", "not support v1 already written zipComment")
                    .setArgs("msg", "v1")
                    .setArgs("game_id", String.valueOf(gameId))
                    .setArgs("k5", k5)
                    .commit();
            return;
        }

        // The channel id is AES-encrypted and Base64-encoded before writing. An empty result is
        // reported as a failure and stops the write.
        String channelIdEncrypt = AesUtil.encryptBase64(channelIdStr.getBytes(), AesUtil.key);

        if (TextUtils.isEmpty(channelIdEncrypt)) {
            BizLogBuilder.make("zc_add_cid_retc")
                    .setArgs("ret", "fail")
                    .setArgs("status", "fail")
                    .setArgs("error_msg", "aes encrypt fail")
                    .setArgs("msg", isV2 ? "v2" : "v1")
                    .setArgs("game_id", String.valueOf(gameId))
                    .setArgs("k5", k5)
                    .commit();
            return;
        }
        // The timer spans only writeParams, and the cost is reported as k6 in the result events.
        long time = System.currentTimeMillis();
        Map<String, String> extra = new HashMap<>(2);

        // A fixed encoded encryptType entry is written next to the payload.
        extra.put("encryptType", "Mg==");

        parsedResult = ParamsParser.writeParams(destPath, channelIdEncrypt.getBytes(), extra);
        long cost = System.currentTimeMillis() - time;

        // Success logs a single event and returns. Failure logs a summary event, then a detailed
        // one below.
        if (parsedResult.isSuccess()) {
            BizLogBuilder.make("zc_add_cid_ret")
                    .setArgs("game_id", gameId)
                    .setArgs("k5", k5)
                    .setArgs("k6", cost)
                    .setArgs("ret", "succ")
                    .setArgs("status", "succ").commit();
            return;
        }

        BizLogBuilder.make("zc_add_cid_ret")
                .setArgs("game_id", gameId)
                .setArgs("k5", k5)
                .setArgs("k6", cost)
                .setArgs("ret", "fail")
                .setArgs("status", "fail")
                .setArgs("msg", parsedResult.getCode())
                .setArgs("error_msg", parsedResult.getMessage())
                .setArgs("error_code", parsedResult.getCode()).commit();

        // The detailed event needs the parsed body to name the signing scheme. Without a body,
        // only the summary above is reported.
        ParsedResult.ParsedBody body = parsedResult.getBody();
        if (body == null) {
            return;
        }

        Map<String, String> kv = new HashMap<>();
        kv.put("result", parsedResult.toString());
        if (parsedResult.getException() != null) {
            kv.put("exception", parsedResult.getException().getMessage());
        }
        kv.put("ret", "fail");
        kv.put("status", "fail");
        kv.put("error_code", "" + parsedResult.getCode());
        kv.put("error_msg", parsedResult.getMessage());
        String signType_zc = "un_know sign";

        // Checked in the order v3, v2, v1, and the first match wins. If none match, the label
        // stays "un_know sign".
        if (body.isV3()) {
            signType_zc = "v3";
        } else if (body.isV2()) {
            signType_zc = "v2";
        } else if (body.isV1()) {
            signType_zc = "v1";
        }

        kv.put("msg", signType_zc);
        kv.put("game_id", String.valueOf(gameId));
        kv.put("k5", k5);
        kv.put("k6", String.valueOf(cost));
        BizLogBuilder.make("zc_add_cid_retc").put(kv).commit();
    }

    public static void deleteAppAndRecord(DownloadRecord msg, Bundle extra, IResultListener listener) {
        // The result reaches listener through sendMessageForResult. extra is forwarded as the stat
        // info bundle.
        Bundle bundle = new Bundle();
        bundle.putParcelable("download_record", msg);
        bundle.putBoolean("bundle_only_db", false);
        bundle.putParcelable("from_stat_info_bundle", extra);
        MsgBrokerFacade.INSTANCE.sendMessageForResult("download_delete_download_app_and_record", bundle, listener);
    }

    /**
     * 检测当前设置的下载路径是否可写
     *
     * @return 如果可以写返回true
     */
    public static synchronized boolean isDownloadPathWritable(DownLoadItemDataWrapper data) {
        // A missing directory is created, and the success of mkdirs becomes the answer. An
        // existing path is checked with canWrite. This method and createDownloadFile both
        // synchronize on the class, so their file-system work does not interleave across threads.
        if (TextUtils.isEmpty(data.downloadPath)) {
            return false;
        }
        File pathFile = new File(data.downloadPath);
        if (!pathFile.exists()) {
            return pathFile.mkdirs();
        }

        return pathFile.canWrite();
    }

    public static void fetchGameAndDownload(int gameId, Bundle extra, IResultListener listener) {
        // Fetches the game by id, wraps it with extra and starts the download. On failure the
        // listener receives an empty Bundle, so the caller still hears back.
        NGRequest.createMtop("mtop.selberix.ng.game.box.game.get")
                .put("gameId", gameId)
                .execute(new DataCallback<GameDTO>() {
                    @Override
                    public void onSuccess(GameDTO gameDTO) {
                        sendStartDownloadMessage(DownLoadItemDataWrapper.wrapper(gameDTO, extra), extra, listener);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Logger2.error("errorCode:" + errorCode + " errorMessage:" + errorMessage);
                        if (listener != null) {
                            listener.onResult(new Bundle());
                        }
                    }
                });
    }

    public static void showDownloadErrorToast(int errorCode) {
        String msg;
        // Only the listed codes show a toast, prefixed with the code. For example, 3001 shows
        // "3001系统读写异常…". Any other code returns silently.
        switch (errorCode) {
            case 3001:
                // IO 异常导致的失败
                msg = "系统读写异常，下载失败，请重试";
                break;
            case 2001:
            case 2002:
            case 2003:
                msg = "网络返回出错，下载失败，请保证网络稳定后重试";
                break;
            case -1:
            case 4003:
                msg = "当前网络环境异常，下载失败，请保证网络稳定后重试";
                break;
            case 3002:
                msg = "当前网络连接异常，下载失败，请保证网络稳定后重试";
                break;
            default:
                return;
        }
        msg = errorCode + msg;
        ToastUtils.showAppShortMessage(msg);
    }


    /**
     * 状态变化转错误码
     *
     * @param oldStatus 之前的状态，404时表示文件未找到
     * @param status    下载状态
     * @return 对应的错误码，未知状态返回900
     */
    public static int mapErrorCode(int oldStatus, int status) {
        // Maps a status to an error code. For example, status 2000 gives 202 when oldStatus is 404
        // and 201 otherwise. 2001–2003, 3001 and 3002 give 301, and any unlisted status gives 900.
        switch (status) {

            case 2000:
                if (oldStatus == 404) {
                    return 202;
                } else {
                    return 201;
                }
            case 2004:
            case 4001:
                return 302;
            case 3004:
                return 303;
            case 3003:
            case 3005:
                return 304;
            case 2001:
            case 2002:
            case 2003:
            case 3001:
            case 3002:
                return 301;
            default:
                return 900;
        }
    }

    public static void sendStartDownloadMessage(DownLoadItemDataWrapper wrapper, Bundle extra, IResultListener listener) {
        // The check-before-download flag is always set, and the outcome comes back through
        // listener.
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_download_item_data_wrapper", wrapper);
        bundle.putParcelable("from_stat_info_bundle", extra);
        bundle.putBoolean("bundle_download_check_before_download", true);
        MsgBrokerFacade.INSTANCE.sendMessageForResult("download_start_download_app", bundle, listener);
    }

    public static JSONObject loadUcConfig(int gameId) {
        return readConfigJson(gameId);
    }

    private static JSONObject readConfigJson(int gameId) {
        // Concatenating a File with a String uses the file's path. The result is the per-game
        // directory <external storage>/ucgamesdk/<gameId>/.
        File configPathDir = new File((File) delegateApi("android.os.Environment", "getExternalStorageDirectory", new Object[0])
                + "/" + "ucgamesdk" + "/" + gameId + "/");

        File configFile = new File(configPathDir.getAbsolutePath() + "/" + "config");
        // A missing file, or any read or JSON parse error below, yields null.
        if (!configFile.exists()) {
            return null;
        }

        BufferedReader bufferedReader = null;

        String line;

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile.getAbsolutePath())));

            StringBuilder builder = new StringBuilder();

            // Lines are joined without newlines, which is harmless for JSON. An empty file makes
            // JSONObject throw, which is caught, so the method returns null.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }

            return new JSONObject(builder.toString());

        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            // The reader is closed on every path, including after a parse failure.
            StorageFileUtil.closeQuietly(bufferedReader);
        }
        return null;
    }

    public static boolean ensureConfigFile(File configPathDir, File configFile) {
        return createDirAndFile(configPathDir, configFile);
    }

    private static boolean createDirAndFile(File dir, File file) {
        // Returns true only when the directory exists or was created, and the file exists or was
        // created. Failures of mkdirs or createNewFile, including an IOException, return false.
        boolean hClickCommonDir = true;
        if (!dir.exists()) {
            hClickCommonDir = dir.mkdirs();
        }

        if (!hClickCommonDir) {
            return false;
        }

        if (file.exists()) {
            return true;
        }

        boolean hasConfigFile;

        try {
            // createNewFile also returns false if the file appeared between the exists check and
            // this call.
            hasConfigFile = file.createNewFile();
        } catch (IOException e) {
            Logger2.error(e);
            hasConfigFile = false;
        }

        return hasConfigFile;
    }

    public static void writeConfigAsync(final int gameId, final String channelIdEncrypt, final long installTime, final boolean keepLocalInstall) {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a TaskExecutors thread and does nothing when the SD card is unavailable.
                if (!StorageFileUtil.isSdcardAvailable()) {
                    return;
                }
                File configPathDir = new File((File) delegateApi("android.os.Environment", "getExternalStorageDirectory", new Object[0])
                        + "/" + "ucgamesdk" + "/" + gameId + "/");

                File configFile = new File(configPathDir.getAbsolutePath() + "/" + "config");
                FileOutputStream fileOutputStream = null;

                // The old config is read before the file is ensured, so existing keys are kept. A
                // missing or empty file gives null, which starts a fresh object.
                JSONObject config = loadUcConfig(gameId);

                if (ensureConfigFile(configPathDir, configFile)) {
                    try {
                        JSONObject o = buildChannelConfig(config, channelIdEncrypt, installTime, keepLocalInstall);

                        // append is false, so the merged JSON replaces the file's whole previous
                        // content.
                        fileOutputStream = new FileOutputStream(configFile, false);
                        fileOutputStream.write(o.toString().getBytes());
                        fileOutputStream.flush();
                    } catch (JSONException e) {
                        Logger2.error(e);
                    } catch (IOException e) {
                        Logger2.error(e);
                    } finally {
                        StorageFileUtil.closeQuietly(fileOutputStream);
                    }
                }
            }
        });

    }

    public static JSONObject buildChannelConfig(JSONObject config, String channelIdEncrypt, long installTime, boolean keepLocalInstall) throws JSONException {
        return fillChannelJson(config, channelIdEncrypt, installTime, keepLocalInstall);
    }

    /**
     * Mutates and returns the given config, or a new object when it is null. With onlyAddMiss,
     * only absent keys are added, but installTime is always overwritten. Otherwise all five keys
     * are replaced. Below GINGERBREAD, the full overwrite is always used.
     */
    private static JSONObject fillChannelJson(JSONObject config, String channelIdEncrypt, long installTime, boolean onlyAddMiss) throws JSONException {
        // The decoded plain channel id is stored as channelId. chVal is its AES-plus-Base64 form,
        // while channelIdEncrypt keeps the input as given.
        String chValOrigin = M9Codec.decodeSecureBase64(channelIdEncrypt);

        JSONObject channelConfig = config != null ? config : new JSONObject();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (onlyAddMiss) {
                if (!channelConfig.has("channelId")) {
                    channelConfig.put("channelId", chValOrigin);
                }
                if (!channelConfig.has("channelIdEncrypt")) {
                    channelConfig.put("channelIdEncrypt", channelIdEncrypt);
                }
                if (!channelConfig.has("chVal")) {
                    channelConfig.put("chVal", AesUtil.encryptBase64(chValOrigin.getBytes(), AesUtil.key));
                }
                if (!channelConfig.has("encryptType")) {
                    channelConfig.put("encryptType", 2);
                }

                channelConfig.put("installTime", installTime);
            } else {
                channelConfig.put("channelId", chValOrigin);
                channelConfig.put("channelIdEncrypt", channelIdEncrypt);
                channelConfig.put("chVal", AesUtil.encryptBase64(chValOrigin.getBytes(), AesUtil.key));
                channelConfig.put("encryptType", 2);
                channelConfig.put("installTime", installTime);
            }
        } else {
            channelConfig.put("channelId", chValOrigin);
            channelConfig.put("channelIdEncrypt", channelIdEncrypt);
            channelConfig.put("chVal", AesUtil.encryptBase64(chValOrigin.getBytes(), AesUtil.key));
            channelConfig.put("encryptType", 2);
            channelConfig.put("installTime", installTime);
        }
        return channelConfig;
    }

    /**
     * 是否可以知道游戏的预估大小
     *
     * @return true 游戏的预估大小可用
     */
    public static boolean isFileSizeKnown(DownLoadItemDataWrapper dataWrapper) {
        // Zero or a negative size counts as unknown.
        return dataWrapper.getFileSize() > 0L;
    }

    /**
     * 创建下载的目标文件。
     *
     * @param data 需要下载的数据
     * @return 创建成功，返回true
     */
    public static synchronized boolean createDownloadFile(DownLoadItemDataWrapper data) {
        try {
            // Uses the same naming as fillDestPath type 0, but with pkgId, and inPrivatePath
            // choosing .apk over .so. Opening in "rw" mode creates an empty file if absent and
            // leaves existing content intact. An IOException, such as a missing parent directory,
            // returns false.
            String filePath = getStringBuilder()
                    .append(data.downloadPath)
                    .append(File.separator)
                    .append(data.getPkgName())
                    .append('.')
                    .append(data.getVersionCode())
                    .append('_')
                    .append(data.getPkgId())
                    .append(data.inPrivatePath ? ".apk" : ".so")
                    .toString();
            RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "rw");
            randomAccessFile.close();
            return true;
        } catch (IOException e) {
            Logger2.warn(e.toString());
            return false;
        }
    }

    /**
     * 更新安装信息
     */
    public static void refreshInstallState(DownLoadItemDataWrapper downLoadItemData) {
        if (downLoadItemData == null) {
            return;
        }
        // Passing -1 for sdkVersion and the force flag means "302" never comes back here. A null
        // or any other code leaves both flags unchanged.
        String installStatusCode = getInstallStatusCode(
                downLoadItemData.getPkgName(),
                downLoadItemData.getGameId(),
                downLoadItemData.getVersionCode(),
                -1,
                -1);
        if ("300".equals(installStatusCode)) {
            downLoadItemData.setInstalled(true);
            downLoadItemData.setNeedUpgrade(false);
        }
        if ("301".equals(installStatusCode)) {
            downLoadItemData.setInstalled(false);
            downLoadItemData.setNeedUpgrade(true);
        }
    }
    /** PrivacyApiDelegate.delegate with its checked failure rethrown unchecked. */
    private static Object delegateApi(Object target, String method, Object[] args) {
        try {
            // A String target selects the class-name form of the delegate call, and any other
            // target uses the instance form.
            return target instanceof String ? PrivacyApiDelegate.delegate((String) target, method, args)
                    : PrivacyApiDelegate.delegate(target, method, args);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
