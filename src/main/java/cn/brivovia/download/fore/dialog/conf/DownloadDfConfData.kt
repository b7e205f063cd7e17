/*
 * One reminder option, holding its threshold and its label. @Keep protects it from code shrinking.
 */
package cn.brivovia.download.fore.dialog.conf

import androidx.annotation.Keep

@Keep
data class DownloadDfConfData(val threshold: Int, val name: String)
