/*
 * Keeps a reserve component's data in step with account and reservation events by listening for
 * three framework notifications and reloading through the inherited loader. Listening starts when
 * the instance is constructed and stops only when release() runs. Account changes show the
 * placeholder and reload at once. Reserve and unreserve events reload at once only if the view
 * holder reports itself visible; otherwise they set a flag that the next visible bind acts on. The
 * loadData overrides clear that flag, and the single-argument one also records the account's ucid
 * so that a later login event for the same account is skipped.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.reserve

import app.activity.FrameworkManager
import app.activity.Notification2
import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.resourceposition.component.viewholder.ResLazyItemLoader
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.componnent.gundamx.core.INotify

class ReserveLazyItemLoader : ResLazyItemLoader(), INotify {

    /**
     * Set when a reserve or unreserve event arrives while the holder is hidden. It is cleared by
     * either loadData override, so a load started for any other reason also cancels the pending
     * reload.
     */
    private var visibleNeedReload = false
    /**
     * Holds the ucid seen at the last single-argument load and starts at -1 before any load; a
     * LOGINED event compares against it.
     */
    private var lastLoadUcid: Long = -1

    init {
        // Each instance listens from creation until release() is called.
        register()
    }

    private fun register() {
        val frameworkManager = FrameworkManager.getInstance()
        frameworkManager.environment.registerNotification("base_biz_account_status_change", this)
        val frameworkManager1 = FrameworkManager.getInstance()
        frameworkManager1.environment.registerNotification("notify_base_biz_game_reserve_success", this)
        val frameworkManager3 = FrameworkManager.getInstance()
        frameworkManager3.environment.registerNotification("unreserve_game", this)
    }

    private fun unregister() {
        val frameworkManager = FrameworkManager.getInstance()
        frameworkManager.environment.unregisterNotification("base_biz_account_status_change", this)
        val frameworkManager1 = FrameworkManager.getInstance()
        frameworkManager1.environment.unregisterNotification("notify_base_biz_game_reserve_success", this)
        val frameworkManager3 = FrameworkManager.getInstance()
        frameworkManager3.environment.unregisterNotification("unreserve_game", this)
    }

    override fun onBindViewHolderVisibleToUser() {
        super.onBindViewHolderVisibleToUser()
        // The flag is not cleared here; it drops only when one of the loadData overrides runs.
        if (visibleNeedReload) {
            reloadData(false)
        }
    }

    override fun onNotify(notification: Notification2) {
        when (notification.name) {
            "base_biz_account_status_change" -> {
                val status = notification.bundle.getString("account_status")
                // A logout always shows the placeholder and reloads, whatever account was loaded
                // before.
                if (AccountCommonConst.Status.UNLOGINED.toString() == status) {
                    callbackViewHolder?.showPlaceHolder()
                    reloadData()
                } else if (AccountCommonConst.Status.LOGINED.toString() == status) {
                    // A LOGINED event is ignored if the ucid matches the last load. For example,
                    // after ucid 123 was loaded, a repeated login broadcast for 123 does nothing.
                    // Status strings other than these two fall through with no action.
                    if (lastLoadUcid != AccountHelper.getAccountManager().ucid) {
                        callbackViewHolder?.showPlaceHolder()
                        reloadData()
                    }
                }
            }
            "notify_base_biz_game_reserve_success" -> {
                // If callbackViewHolder is null, the comparison is false, so the reload is
                // deferred rather than skipped.
                if (callbackViewHolder?.isVisibleToUser() == true) {
                    reloadData(false)
                } else {
                    visibleNeedReload = true
                }
            }
            "unreserve_game" -> {
                if (callbackViewHolder?.isVisibleToUser() == true) {
                    reloadData(false)
                } else {
                    visibleNeedReload = true
                }
            }
            else -> {}
        }
    }

    override fun release() {
        super.release()
        unregister()
    }

    override fun loadData(data: ComponentInfo) {
        // Only this overload records the ucid; the anim overload leaves lastLoadUcid unchanged.
        lastLoadUcid = AccountHelper.getAccountManager().ucid
        visibleNeedReload = false
        super.loadData(data)
    }

    override fun loadData(data: ComponentInfo, anim: Boolean) {
        visibleNeedReload = false
        super.loadData(data, anim)
    }


}
