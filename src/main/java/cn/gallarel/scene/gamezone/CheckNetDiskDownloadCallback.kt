/*
 * Handles the result of a comment out-link request for one game. A non-null link is opened through
 * Navigation with item_type set to auto_download. A failure is reported to DownloadStats under
 * getCommentOutLinkError, along with the game id, the message and the code.
 */
package cn.gallarel.scene.gamezone

import android.os.Bundle
import app.download.stats.DownloadStats
import cn.brivovia.download.externaldownload.data.CommentOutLink
import cn.brivovia.library.network.DataCallback
import com.r2.diablo.arch.component.navigation.Navigation

class CheckNetDiskDownloadCallback(private val gameId: Int) :
    DataCallback<CommentOutLink> {

    override fun onSuccess(result: CommentOutLink?) {
        // A null result or a null outLink does nothing at all.
        if (result != null && result.outLink != null) {
            val bundle = Bundle().apply {
                putString("item_type", "auto_download")
            }
            Navigation.jumpTo(result.outLink, bundle)
        }
    }

    override fun onFailure(errorCode: String?, errorMessage: String?) {
        DownloadStats.reportDownloadStatus(
            null,
            null,
            "getCommentOutLinkError",
            "$gameId",
            errorMessage,
            errorCode
        )
    }
}
