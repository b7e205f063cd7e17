package app.download.util;

import android.text.TextUtils;

import cn.brivovia.highdownload.bean.HighDownloadRecord;
import cn.brivovia.library.util.DensityUtil;

/**
 * Task ids and button states of the resource pre-download (high speed download) records.
 */
public final class DownloadHelper {

    private DownloadHelper() {
    }

    /** A new task id, "<install prefix>_<gameId>_<time ms>"; a null game id gives 0. */
    public static String createUniqueId(Integer gameId) {
        return DensityUtil.getTaskIdPrefix() + "_" + (gameId == null ? 0 : gameId) + "_" + System.currentTimeMillis();
    }

    /**
     * The record's HighDownloadRecord.DOWNLOAD_STATE_*: NONE (-1) without a record, UPDATE (106)
     * when the record is of another package than recordName (an empty recordName matches any).
     */
    public static int resolveDownloadState(String recordName, HighDownloadRecord record) {
        if (record == null) {
            return HighDownloadRecord.DOWNLOAD_STATE_NONE;
        }
        if (!TextUtils.isEmpty(recordName) && !recordName.equals(record.getRecordName())) {
            return HighDownloadRecord.DOWNLOAD_STATE_UPDATE;
        }
        return record.getDownloadState();
    }
}
