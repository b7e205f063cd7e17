/*
 * Defines the contract for controllers that drive one GameDownloadBtn, which is fixed at
 * construction. Subclasses handle clicks, bind data with optional stats and listener, refresh,
 * release, and compute the button state.
 */
package app.download.ui

import android.os.Bundle
import android.view.View
import cn.brivovia.download.pojo.DownLoadItemDataWrapper
import cn.brivovia.gamemanager.DownloadInfoListener
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData
import ui.download.ButtonState

abstract class BaseDownloadBtnController(val gameStatusButton: GameDownloadBtn) {

    abstract fun onClick(view: View)

    abstract fun setData(downloadBtnData: DownloadBtnData, stat: Bundle?, listener: DownloadInfoListener?)

    abstract fun updateData()

    abstract fun release()

    abstract fun shouldShowGameZoneReserve(): Boolean

    /**
     * Takes the download item state, the current ButtonState, a style value and whether a
     * notification triggered the update, and returns the state to show.
     */
    abstract fun getDownloadBtnUIVo(downLoadItemDataWrapper: DownLoadItemDataWrapper, downloadBtnVo: ButtonState, btnStyle: Int, triggerByNotify: Boolean): ButtonState
}
