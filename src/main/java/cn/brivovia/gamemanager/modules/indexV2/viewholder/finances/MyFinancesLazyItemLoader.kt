package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances

import app.activity.FrameworkManager
import app.activity.Notification2
import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst
import cn.brivovia.resourceposition.component.viewholder.ResLazyItemLoader
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.componnent.gundamx.core.INotify

/**
 * Loads the assets card again when the user logs in or out; a change while the card is off
 * screen is loaded when it shows again.
 */
class MyFinancesLazyItemLoader : ResLazyItemLoader(), INotify {

    private var visibleNeedReload = false

    init {
        FrameworkManager.getInstance().environment.registerNotification("base_biz_account_status_change", this)
    }

    override fun onBindViewHolderVisibleToUser() {
        super.onBindViewHolderVisibleToUser()
        if (visibleNeedReload) {
            reloadData(false)
        }
    }

    override fun onNotify(notification: Notification2) {
        if (notification.name != "base_biz_account_status_change") {
            return
        }
        val status = notification.bundle?.getString("account_status")
        if (AccountCommonConst.Status.LOGINED.toString() == status
            || AccountCommonConst.Status.UNLOGINED.toString() == status
        ) {
            if (callbackViewHolder?.isVisibleToUser() == true) {
                callbackViewHolder?.showPlaceHolder()
                reloadData()
            } else {
                visibleNeedReload = true
            }
        }
    }

    override fun loadData(data: ComponentInfo) {
        visibleNeedReload = false
        super.loadData(data)
    }

    override fun release() {
        super.release()
        FrameworkManager.getInstance().environment.unregisterNotification("base_biz_account_status_change", this)
    }
}
