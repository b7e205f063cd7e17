/*
 * Uploads batches of log strings for one log alias to a remote log API through the app's network
 * layer and reports the outcome to an UploadCallback. upload() ignores empty batches. It fails the
 * callback when privacy is not granted and the privacy check switch is on. Otherwise canGzip picks
 * one of two paths: a gzip path, where entries are joined by newlines, compressed, Base64-encoded
 * and size-checked, or a plain path, where entries are sent as a JSON array. Both paths stamp each
 * JSON-object-shaped entry with an ac_report_time field and then meet in uploadImpl, which takes
 * the API name and version from the alias and the gzip flag and sends one asynchronous request.
 * Each upload reads the optional UploadConfig set through setBizLogReportBridge to decide
 * compression.
 */
package cn.brivovia.library.stat;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import ralvitix.LogUploader;
import ralvitix.UploadCallback;

import app.bizlog.UploadConfig;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.GzipUtils;

import com.alibaba.fastjson.JSONArray;

import account.FeatureSwitch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import log.Logger2;

import app.lifecycle.PrivacyPermissions;

public class BizLogReport implements LogUploader {
    public static final String API_BIZ_OFFLINE = "mtop.brivovia.log.addOffTimeLog";
    public static final String API_CHECK_LOG_OFFLINE = "mtop.brivovia.log.addBICheckLog";
    public static final String API_NEW_BIZ_OFFLINE = "mtop.brivovia.log.addBizLog";
    public static final String API_NEW_TECH_OFFLINE = "mtop.brivovia.log.addTechLog";
    public static final String API_TECH_OFFLINE = "mtop.brivovia.log.addTechOffTimeLog";
    /**
     * Same 1048576-byte (1 MiB) bound that uploadGzipData and onCompressError compare the encoded
     * payload against.
     */
    private static final int GZIP_LIMIT = 1048576;
    /**
     * Fixed at construction; drives both canGzip and buildApiName, where "stat", "tech" and
     * "tech_stat" are told apart and any other value goes to the default business API.
     */
    private final String mAlias;
    /**
     * Used only by buildLogTag for log messages.
     */
    private final String mApiType;
    /**
     * Optional; while it is null, canGzip returns true for every alias, so every batch is
     * compressed.
     */
    private UploadConfig mBizLogReportBridge;
    private int statIndex = 0;

    /**
     * Defaults the API type to "offline", so buildLogTag gives e.g. "stat_offline".
     */
    public BizLogReport(String alias) {
        this(alias, "offline");
    }

    public BizLogReport(String alias, String apiType) {
        this.mAlias = alias;
        this.mApiType = apiType;
    }

    /**
     * Returns true unless a config is set with gzip off and the alias is "tech" or "stat"; for
     * example "tech_stat" is still compressed with gzip off.
     */
    private boolean canGzip(String alias) {
        UploadConfig uploadConfig = this.mBizLogReportBridge;
        // When gzip is switched off, only "tech" and "stat" logs are sent uncompressed
        if (uploadConfig != null && !uploadConfig.isGzip()) {
            return !"tech".equals(alias) && !"stat".equals(alias);
        }
        return true;
    }

    /**
     * Compresses with GzipUtils and Base64-encodes with flag 0 (Base64.DEFAULT, which wraps output
     * lines); any exception is logged and becomes null, which uploadGzipData treats as a
     * compression failure.
     */
    private String gzipData(String value) {
        if (value != null) {
            try {
                return Base64.encodeToString(GzipUtils.compressString(value), 0);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        return null;
    }

    /**
     * Fails the listener without any network call, then labels the stat "gzip_long" only when the
     * length is over 1 MiB; the -1 passed on a compression failure always lands in "gzip_err".
     */
    private void onCompressError(int gzipLength, int statCount, UploadCallback listener) {
        if (listener != null) {
            listener.onUploadFailed(new Exception("日志内容压缩异常"));
        }
        if (gzipLength > 1048576) {
            stat("log_state", true, "gzip_long", statCount, gzipLength, null);
        } else {
            stat("log_state", true, "gzip_err", statCount, gzipLength, null);
        }
    }

    // Upload statistics are not reported.
    private void stat(String type, boolean gzip, String state, int sendCount, int sendSize, String stateContent) {
    }

    /**
     * Plain path: each entry becomes one string element of the JSON array, without being parsed as
     * JSON, and the array is sent with gzip off.
     */
    private void uploadCommonData(Collection<String> collection, UploadCallback iUploadListener) {
        JSONArray dataJsonArray = new JSONArray();
        Iterator<String> it = collection.iterator();
        while (it.hasNext()) {
            String next = it.next();
            try {
                // Only entries shaped like a non-empty JSON object get the timestamp; requiring a
                // ':' keeps "{}" as it is, since removing its '}' and appending would give
                // "{,...". Example: {"a":1} at time 123 becomes {"a":1,"ac_report_time":"123"},
                // with the time quoted as a string.
                if (!TextUtils.isEmpty(next) && next.startsWith("{") && next.contains(":") && next.endsWith("}")) {
                    long currentTimeMillis = System.currentTimeMillis();
                    next = new StringBuilder(next).deleteCharAt(next.length() - 1).append(String.format(",\"%s\":\"%s\"}", "ac_report_time", Long.valueOf(currentTimeMillis))).toString();
                }
            } catch (Throwable throwable) {
                // A failure while stamping is only logged; the entry is still added in whatever
                // form it had reached.
                Logger2.error(throwable);
            }
            dataJsonArray.add(next);
        }
        uploadImpl(false, null, dataJsonArray, iUploadListener);
    }

    /**
     * Gzip path: entries are stamped as in uploadCommonData, joined one per line with every line
     * ending in '\n', and the whole text is compressed once.
     */
    private void uploadGzipData(Collection<String> collection, UploadCallback iUploadListener) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = collection.iterator();
        while (it.hasNext()) {
            String next = it.next();
            try {
                if (!TextUtils.isEmpty(next) && next.startsWith("{") && next.contains(":") && next.endsWith("}")) {
                    long currentTimeMillis = System.currentTimeMillis();
                    next = new StringBuilder(next).deleteCharAt(next.length() - 1).append(String.format(",\"%s\":\"%s\"}", "ac_report_time", Long.valueOf(currentTimeMillis))).toString();
                }
            } catch (Throwable throwable) {
                Logger2.error(throwable);
            }
            sb.append(next);
            sb.append('\n');
        }
        String gzipData = gzipData(sb.toString());
        // Null means compression or encoding threw; -1 is passed as the length because none is
        // known.
        if (gzipData == null) {
            onCompressError(-1, collection.size(), iUploadListener);
        } else if (gzipData.getBytes().length > 1048576) {
            onCompressError(gzipData.getBytes().length, collection.size(), iUploadListener);
        } else {
            uploadImpl(true, gzipData, null, iUploadListener);
        }
    }

    /**
     * Inverse of gzipData: Base64-decodes, then gunzips; returns null on null input or on any
     * decode or gunzip error.
     */
    private String unGzipData(String value) {
        if (value == null) {
            return null;
        }
        try {
            return GzipUtils.gunzipToString(Base64.decode(value, 0));
        } catch (Exception e) {
            Logger2.error(e);
            return null;
        }
    }

    /**
     * The batch comes either as logData (gzip) or as dataJsonArray (plain), with the other null.
     * One request is built from the (name, version) pair of buildApiName and sent asynchronously,
     * and the result reaches the listener only from the network callback.
     */
    private void uploadImpl(final boolean gzip, final String logData, final JSONArray dataJsonArray, final UploadCallback iRalviTixReportListener) {
        Pair<String, String> buildApiName = buildApiName(this.mAlias, gzip);
        NGRequest createMtop = NGRequest.createMtop(buildApiName.first);
        if (gzip) {
            createMtop.setApiName(buildApiName.first, buildApiName.second);
            // On the gzip path the Base64 string itself is the "logs" value, flagged by gzipFlag
            // true.
            createMtop.put("logs", logData);
            createMtop.put("gzipFlag", Boolean.valueOf(true));
        } else {
            createMtop.setApiName(buildApiName.first, buildApiName.second);
            createMtop.put("gzipFlag", Boolean.valueOf(false));
            // With a null array the request carries only gzipFlag false and no "logs" entry.
            if (dataJsonArray != null) {
                createMtop.put("logs", dataJsonArray);
            }
        }
        createMtop.setCallbackWorker(1);
        // Retry count 0, so a failed batch is reported once through onUploadFailed and this
        // request does not send it again.
        createMtop.setRetryTime(0);
        createMtop.setPriority(25);
        createMtop.setEnableLog(false);

        NGNetwork.getInstance().asyncCall(createMtop, new DataCallback<String>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (Logger2.isDebug()) {
                    Logger2.warn("BizLogReport %s onFailure %s, %s", BizLogReport.this.buildLogTag(), errorCode, errorMsg);
                }
                if (iRalviTixReportListener != null) {
                    iRalviTixReportListener.onUploadFailed(new Exception(errorMsg));
                }
                // Stat figures come from whichever payload was sent: the plain path gives an entry
                // count and length -1, the gzip path gives the Base64 length and count -1; the
                // state text joins code and message with '_'.
                boolean isGzip = gzip;
                JSONArray logArray = dataJsonArray;
                int logLength = -1;
                int logCount = logArray != null ? logArray.size() : -1;
                String logText = logData;
                if (logText != null) {
                    logLength = logText.length();
                }
                BizLogReport.this.stat("log_state", isGzip, "upload_err", logCount, logLength, errorCode + "_" + errorMsg);
            }

            @Override
            public void onSuccess(String response) {
                // Success only notifies the listener; no stat is recorded.
                if (Logger2.isDebug()) {
                    Logger2.debug("BizLogReport %s onSuccess: %s", BizLogReport.this.buildLogTag(), response);
                }
                if (iRalviTixReportListener != null) {
                    iRalviTixReportListener.onUploadSuccess();
                }
            }
        });
    }

    /**
     * Maps alias and gzip flag to an (API name, version) pair: only "stat" and "tech" switch to
     * "2.0" when gzipped, while "tech_stat" and every other alias use "1.0" whatever the flag.
     * Example: ("tech", false) gives the addTechOffTimeLog API with "1.0"; ("stat", true) gives
     * the addOffTimeLog API with "2.0".
     */
    public Pair<String, String> buildApiName(String logAlias, boolean gzip) {
        if ("stat".equals(logAlias)) {
            if (gzip) {
                return new Pair<>(API_BIZ_OFFLINE, "2.0");
            }
            return new Pair<>(API_BIZ_OFFLINE, "1.0");
        } else if ("tech".equals(logAlias)) {
            if (gzip) {
                return new Pair<>(API_TECH_OFFLINE, "2.0");
            }
            return new Pair<>(API_TECH_OFFLINE, "1.0");
        } else if ("tech_stat".equals(logAlias)) {
            return new Pair<>(API_NEW_TECH_OFFLINE, "1.0");
        } else {
            return new Pair<>(API_NEW_BIZ_OFFLINE, "1.0");
        }
    }

    /**
     * Joins alias and API type with '_' for log messages only.
     */
    public String buildLogTag() {
        return String.format("%s_%s", new Object[]{this.mAlias, this.mApiType});
    }

    /**
     * Read again on every later upload, so setting it changes compression for the batches that
     * follow.
     */
    public void setBizLogReportBridge(UploadConfig bizLogReportBridge) {
        this.mBizLogReportBridge = bizLogReportBridge;
    }

    @Override
    public void upload(String singleData, UploadCallback iUploadListener) {
        List<String> datas = new ArrayList<>();
        datas.add(singleData);
        upload(datas, iUploadListener);
    }

    @Override
    public void upload(Collection<String> datas, UploadCallback iUploadListener) {
        // An empty collection returns without calling the listener.
        if (!datas.isEmpty()) {
            // Upload is refused only when both conditions hold; with the privacy check switch off,
            // batches go out whatever the privacy state.
            if (!PrivacyPermissions.isPrivacyGranted() && FeatureSwitch.getInstance().isPrivacyCheckEnabled()) {
                Logger2.debug("BizLogL BizLogBuilder beforeCommit:  upload cancel");
                Logger2.warn("BizLogReport %s onFailure %s, %s", buildLogTag(), -2, "can not fetch privacy info");
                if (iUploadListener != null) {
                    iUploadListener.onUploadFailed(new Exception("can not fetch privacy info"));
                }
            } else {
                if (canGzip(this.mAlias)) {
                    uploadGzipData(datas, iUploadListener);
                } else {
                    uploadCommonData(datas, iUploadListener);
                }
                // Logged right after dispatch; the request is asynchronous, so this line does not
                // mean it has completed.
                Logger2.debug("BizLogReport %s start upload, size=%s", buildLogTag(), datas.size());
            }
        }
    }
}
