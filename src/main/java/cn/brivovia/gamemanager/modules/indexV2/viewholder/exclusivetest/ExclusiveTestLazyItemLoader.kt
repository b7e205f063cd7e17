/*
 * Lazily fetches exclusive-test resource content for a ComponentInfo and fetches it again when the
 * account logs in or out. It registers for account status notifications on construction and
 * unregisters in release. Both first visibility and onNotify go through reloadData. loadData(data,
 * anim) skips the request when the current ucid equals the one last loaded. Success and failure
 * both write into the ComponentInfo and hand it to setLoadData.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.exclusivetest

import framework.FrameworkFacade
import app.activity.Notification2
import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.library.network.DataCallback
import cn.brivovia.resourceposition.component.viewholder.ResLazyItemLoader
import cn.brivovia.resourceposition.model.PriviTecModel
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.PositionInfo

import com.r2.diablo.arch.componnent.gundamx.core.INotify

import log.Logger2

class ExclusiveTestLazyItemLoader : ResLazyItemLoader(), INotify {
    /**
     * Stays true until a load runs, so the first time the holder becomes visible it triggers
     * reloadData. Both loadData overloads clear it.
     */
    private var visibleNeedReload = true

    init {
        register()
    }

    private fun register() {
        FrameworkFacade.getInstance().environment.registerNotification("base_biz_account_status_change", this)
    }

    private fun unregister() {
        FrameworkFacade.getInstance().environment.unregisterNotification("base_biz_account_status_change", this)
    }

    override fun onBindViewHolderVisibleToUser() {
        super.onBindViewHolderVisibleToUser()
        if (visibleNeedReload) {
            reloadData(false)
        }
    }

    override fun loadData(data: ComponentInfo) {
        visibleNeedReload = false
        super.loadData(data)
    }

    /**
     * Holds the ucid of the last request, and is -1 before any load.
     */
    private var mLastLoadUciId = -1L

    override fun loadData(data: ComponentInfo, anim: Boolean) {
        // A repeat load for the same account returns without a request or a setLoadData call.
        // After a login or logout the ucid changes, so the reload goes through.
        if (mLastLoadUciId == AccountHelper.getAccountManager().ucid) {
            return
        }

        mLastLoadUciId = AccountHelper.getAccountManager().ucid
        visibleNeedReload = false
        Logger2.log("ExclusiveTestLazyItemLoader, loadData")
        // ext must be non-null here. If lazyParams is absent, no request is made, yet the ucid is
        // already recorded, so later loads for this account are skipped.
        data.ext!!.getJSONObject("lazyParams")?.let {
            PriviTecModel.loadLazyPriviTecInfo(data.positionCode, it, object : DataCallback<PositionInfo?> {
                override fun onSuccess(result: PositionInfo?) {
                    data.content = result?.configItems?.firstOrNull()?.content
                    // Clearing cacheParseData keeps a parse of the old content from being reused
                    // with the new content.
                    data.cacheParseData = null
                    setLoadData(data)
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    // On failure the content is set to null and still passed on, so the item shows
                    // the empty result rather than stale data.
                    data.content = null
                    data.cacheParseData = null
                    setLoadData(data)
                }
            })
        }
    }

    override fun onNotify(notification: Notification2) {
        when (notification.name) {
            "base_biz_account_status_change" -> {
                val accountStatus: String? = notification.bundle.getString("account_status")
                // Only the LOGINED and UNLOGINED statuses trigger a reload. Other status values
                // are ignored.
                if (AccountCommonConst.Status.LOGINED.toString() == accountStatus
                    || AccountCommonConst.Status.UNLOGINED.toString() == accountStatus
                ) {
                    reloadData(false)
                }
            }
        }
    }

    override fun release() {
        super.release()
        unregister()
    }
}
