/*
 * Works out where high-speed downloaded APKs are stored, reads the launch Bundle into a
 * HighSpeedAgreementBean and checks whether a saved download record still points at a file on
 * disk. getApkPath builds its path inside the folder that getHighSpeedDir creates. isRecordInvalid
 * reports each failed check through reportError before it returns true.
 */
package app.download

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import cn.brivovia.gamemanager.modules.highspeed.stat.HighSpeedDownloadStat
import cn.brivovia.highdownload.bean.HighDownloadRecord
import cn.brivovia.highdownload.bean.HighSpeedAgreementBean
import cn.brivovia.library.util.StorageFileUtil
import java.io.File
import log.Logger2

object HighSpeedHelper {
    private const val TAG = "HighSpeedHelper"
    /**
     * Uses the app's external Downloads files folder, or a "cache" folder under filesDir when that
     * is null, and makes sure it and its "high_speed" child exist. The mkdirs results are ignored,
     * so the path comes back even if creating it failed.
     */
    private fun getHighSpeedDir(ctx: Context): File {
        var file: File? = StorageFileUtil.getExternalFilesDir(
            ctx, Environment.DIRECTORY_DOWNLOADS
        )
        if (file == null) {
            file = File(ctx.filesDir, "cache")
        }
        file.mkdirs()
        val highSpeedDir = File(file, "high_speed")
        if (!highSpeedDir.exists()) {
            highSpeedDir.mkdirs()
        }
        return highSpeedDir
    }

    /**
     * Puts the message under the "error_msg" key and sends it as an install-failed stat. The
     * record may be null.
     */
    private fun reportError(record: HighDownloadRecord?, errorMsg: String) {
        val map: MutableMap<String, String> = HashMap()
        map["error_msg"] = errorMsg
        HighSpeedDownloadStat.reportInstallFailed(record, map)
    }

    fun getApkPath(ctx: Context, fileName: String): String {
        val dir = getHighSpeedDir(ctx)
        // The ".apk" suffix is always added, so fileName "game" gives <dir>/high_speed/game.apk.
        return File(dir, "$fileName.apk").absolutePath
    }

    fun parseBundle(context: Context, bundle: Bundle): HighSpeedAgreementBean {
        val HSBean = HighSpeedAgreementBean()
        try {
            HSBean.appVersion = bundle.getString("version", "")
            HSBean.appPackageName = bundle.getString("ex_res_name", "")
            // With no display name given, the package name read just above is used.
            HSBean.appName = bundle.getString("ex_fname", HSBean.appPackageName)
            HSBean.appIconUrl = bundle.getString("ex_icon_url", "")
            HSBean.url = bundle.getString("ex_url", "")
            HSBean.filePath = bundle.getString("ex_path", "")
            // A non-numeric "ex_game_id" throws here. The catch then skips the sourPath assignment
            // but still returns the partly filled bean.
            HSBean.gameId = bundle.getString("ex_game_id", "-1").toLong()
            HSBean.sourPath = bundle.getString("ex_sour_path", "")
            Logger2.d("HighSpeed HighSpeedHelper params = $HSBean")
        } catch (e: Exception) {
            Logger2.e("HighSpeed HighSpeedHelper parseBundle:" + e.message)
        }
        return HSBean
    }

    /**
     * 检查检查数据库存储信息是否有效
     *
     * @param item 下载任务保存的数据库记录
     * @return true无效，false有效
     */
    fun isRecordInvalid(item: HighDownloadRecord?): Boolean {
        // 检查数据库记录缓存
        if (item == null) {
            // This passes a null record to the stat call.
            reportError(item, "missing_record")
            return true
        }
        // 检查文件是否存在
        val filePath = item.filePath
        if (TextUtils.isEmpty(filePath) || !StorageFileUtil.isFileExists(filePath)) {
            reportError(item, "missing_file")
            return true
        }
        return false
    }
}
