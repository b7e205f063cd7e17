package highspeed

import android.content.Context
import cn.brivovia.highdownload.bean.HighDownloadRecord
import com.r2.diablo.arch.component.navigation.BundleBuilder
import framework.FrameworkFacade
import log.Logger
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads the files of the high speed channel, one at a time: a record asked for while another
 * downloads waits (state 0) until the controller starts it. Bytes go to "<filePath>.dat" and are
 * resumed from there; the finished file is renamed to filePath. Each step is told by a
 * "high_speed_*" notification carrying the record ("downRecord") and its "record_name".
 */
class HighSpeedDownloadManager {

    private val client = OkHttpClient()
    private val tasks = HashMap<String, Call>()

    @Volatile
    private var downloading = false

    fun setDownloading(downloading: Boolean) {
        this.downloading = downloading
    }

    fun startDownload(context: Context, record: HighDownloadRecord) {
        enqueueDownload(context, record)
    }

    /**
     * Starts the record now when nothing else downloads, else marks it waiting.
     */
    @Synchronized
    fun enqueueDownload(context: Context, record: HighDownloadRecord) {
        if (tasks.containsKey(record.recordName)) {
            return
        }
        if (downloading) {
            record.downloadState = HighDownloadRecord.DOWNLOAD_STATE_WAIT
            notify("high_speed_wait", record)
            return
        }
        if (record.filePath.isNullOrEmpty()) {
            record.filePath = record.getDefaultDownloadPath(context, record.recordName)
        }
        val url = record.url
        if (url.isNullOrEmpty()) {
            fail(record, "empty url")
            return
        }
        val tempFile = File(record.filePath + ".dat")
        val offset = if (tempFile.exists()) tempFile.length() else 0L
        val request = Request.Builder().url(url).apply {
            if (offset > 0) header("Range", "bytes=$offset-")
        }.build()
        val call = client.newCall(request)
        tasks[record.recordName] = call
        downloading = true
        record.downloadState = HighDownloadRecord.DOWNLOAD_STATE_DOWNLOADING
        notify("high_speed_prepare", record)
        Thread({ download(call, record, tempFile, offset) }, "high-speed-download").start()
    }

    private fun download(call: Call, record: HighDownloadRecord, tempFile: File, offset: Long) {
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("http " + response.code())
                }
                val body = response.body() ?: throw IOException("empty body")
                // 206 goes on from the bytes already there; any other answer is the whole file.
                val append = offset > 0 && response.code() == 206
                var downloaded = if (append) offset else 0L
                val length = body.contentLength()
                val total = if (length >= 0) downloaded + length else 0L
                record.fileSize = total
                tempFile.parentFile?.mkdirs()
                FileOutputStream(tempFile, append).use { out ->
                    val input = body.byteStream()
                    val buffer = ByteArray(64 * 1024)
                    var lastNotify = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        downloaded += read
                        record.downloadByte = downloaded
                        val now = System.currentTimeMillis()
                        if (now - lastNotify >= 500) {
                            lastNotify = now
                            notifyProgress(record, downloaded, total)
                        }
                    }
                }
                if (total > 0 && downloaded != total) {
                    throw IOException("下载文件与目标文件大小不符")
                }
                val target = File(record.filePath!!)
                target.delete()
                if (!tempFile.renameTo(target)) {
                    throw IOException("rename failed")
                }
                notifyProgress(record, downloaded, if (total > 0) total else downloaded)
                finish(record)
                record.downloadState = HighDownloadRecord.DOWNLOAD_STATE_INSTALL
                // The controller clears the running flag and starts the next record on this.
                notify("high_speed_complete", record)
            }
        } catch (e: IOException) {
            val canceled = call.isCanceled
            finish(record)
            if (!canceled) {
                Logger.warn(e)
                downloading = false
                fail(record, e.message)
            }
        }
    }

    @Synchronized
    private fun finish(record: HighDownloadRecord) {
        tasks.remove(record.recordName)
    }

    /**
     * Pauses the record's download; its bytes stay for a later resume.
     */
    @Synchronized
    fun stopTask(recordName: String) {
        val call = tasks.remove(recordName) ?: return
        call.cancel()
        downloading = false
        FrameworkFacade.getInstance().environment.sendNotification(
            "high_speed_pause", BundleBuilder().putString("record_name", recordName).create()
        )
    }

    /**
     * Stops the record's download if it runs; with notify, tells the record was let go.
     */
    @Synchronized
    fun releaseRecord(record: HighDownloadRecord, notify: Boolean) {
        tasks.remove(record.recordName)?.let {
            it.cancel()
            downloading = false
        }
        if (notify) {
            notify("high_speed_release", record)
        }
    }

    /**
     * Stops the record and drops what was downloaded, so it starts over.
     */
    fun resetRecord(record: HighDownloadRecord) {
        releaseRecord(record, false)
        record.filePath?.let { File("$it.dat").delete() }
    }

    private fun fail(record: HighDownloadRecord, message: String?) {
        record.downloadState = HighDownloadRecord.DOWNLOAD_STATE_RETRY
        FrameworkFacade.getInstance().environment.sendNotification(
            "high_speed_error", BundleBuilder()
                .putString("record_name", record.recordName)
                .putParcelable("downRecord", record)
                .putString("msg", message)
                .create()
        )
    }

    private fun notifyProgress(record: HighDownloadRecord, downloaded: Long, total: Long) {
        FrameworkFacade.getInstance().environment.sendNotification(
            "high_speed_progress", BundleBuilder()
                .putString("record_name", record.recordName)
                .putParcelable("downRecord", record)
                .putLong("downloadedBytes", downloaded)
                .putLong("fileLength", total)
                .create()
        )
    }

    private fun notify(name: String, record: HighDownloadRecord) {
        FrameworkFacade.getInstance().environment.sendNotification(
            name, BundleBuilder()
                .putString("record_name", record.recordName)
                .putParcelable("downRecord", record)
                .create()
        )
    }
}
