/*
 * Builds the card list for the search pre-page: a locally built history card first, then the
 * server components whose type has a registered view holder. loadData clears the list, adds the
 * history card when history exists, and then appends the network results asynchronously, reporting
 * start, success, empty or error to the optional page monitor. After registerNotification, clear
 * and change notifications remove, replace or insert the history card in place and notify the list
 * of that single position. mCardList is the shared state, handed out by getCardList and mutated in
 * place by every path.
 */
package cn.brivovia.gamemanager.modules.searchnew.viewmodel

import androidx.lifecycle.ViewModel
import cn.gardero.hradapter.model.AdapterList
import cn.brivovia.modules.model.pojo.KeywordInfo
import cn.brivovia.library.network.DataCallback
import cn.brivovia.library.network.NGNetwork
import cn.brivovia.library.network.impl.NGRequest
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.ComponentList
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import app.activity.FrameworkManager
import app.activity.Notification2 as Notification
import app.search3.SearchHistoryManager
import log.Logger2
import monitor.PageMonitor
import privitec.PriviTecRegistry
import app.CollectionUtils

class SearchPreViewModel : ViewModel(), INotify {

    private val TAG = "SearchPreVieModel"
    /**
     * The same instance is returned by getCardList for the whole life of the view model; loadData
     * clears it rather than replacing it, so a holder of the reference sees each reload.
     */
    private var mCardList: AdapterList<ComponentInfo> = AdapterList()
    private var mPageMonitor: PageMonitor? = null

    fun getCardList(): AdapterList<ComponentInfo> {
        return mCardList
    }

    /**
     * Wraps each history string as a KeywordInfo tagged "history" and stores them under "list" in
     * the card's JSON content; with no history it returns null, so no empty history card is built.
     */
    private fun buildHistory(): ComponentInfo? {
        val hisList = SearchHistoryManager.getInstance().historyList
        if (CollectionUtils.isEmpty(hisList)) return null
        val list: MutableList<KeywordInfo> = mutableListOf()
        for (str in hisList) {
            list.add(KeywordInfo(str, "history"))
        }
        val componentHistory = ComponentInfo()
        componentHistory.component = PriviTecConstant.ComponentType.ITEM_SEARCH_HISTORY.value
        val content = JSONObject()
        content["list"] = list
        componentHistory.content = content
        return componentHistory
    }

    /**
     * Returns a new list in the order of the input, leaving the response list itself untouched.
     */
    private fun filterValidList(configItems: List<ComponentInfo>): List<ComponentInfo> {
        val itemConfigs = mutableListOf<ComponentInfo>()
        for (item in configItems) {
            // 是否有当前viewType的注册项，有则正常，无则去掉
            if (PriviTecRegistry.findItemViewHolderRegister(item.component) != null) {
                itemConfigs.add(item)
            }
        }
        return itemConfigs
    }

    /**
     * Linear scan that returns the position of the first history card, or -1 when there is none;
     * it does not assume the card sits at position 0.
     */
    private fun getHistoryIndex(): Int {
        var index = 0
        for (info in mCardList) {
            if (info.component == PriviTecConstant.ComponentType.ITEM_SEARCH_HISTORY.value) {
                return index
            }
            index++
        }
        return -1
    }

    private fun loadNetworkData() {
        // Always asks for page 1; nothing here requests further pages.
        val request = NGRequest.createMtop("mtop.selberix.ng.game.discover.search.home").put("page", 1)
        NGNetwork.getInstance().asyncCall(request, object : DataCallback<ComponentList?> {
            override fun onSuccess(r: ComponentList?) {
                // A null response or null components takes the empty path, but a non-null empty
                // list takes the success path and adds nothing.
                r?.components?.let {
                    // Appends after the history card that loadData added synchronously, so history
                    // stays ahead of the network cards.
                    mCardList.addAll(filterValidList(it))
                    Logger2.log("$TAG, loadData success.")
                    mPageMonitor?.onLoadSuccess()
                } ?: run {
                    mPageMonitor?.onLoadEmpty()
                    Logger2.log("$TAG, loadData empty.")
                }
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                mPageMonitor?.onLoadError(errorCode, errorMessage, "新主张-搜前页")
                Logger2.log("$TAG, loadData fail, errorCode:$errorCode, errorMessage:$errorMessage.")
            }
        })
    }

    fun loadData() {
        // The list is cleared and the history card added before the asynchronous request starts,
        // which keeps the history card in front of whatever the callback appends.
        mPageMonitor?.onLoadStart()
        mCardList.clear()
        val componentHistory = buildHistory()
        if (componentHistory != null) {
            mCardList.add(componentHistory)
        }
        loadNetworkData()
    }

    /**
     * Both handled messages first look up the current history card; any other message name is
     * ignored.
     */
    override fun onNotify(notification: Notification) {
        val historyIndex: Int
        when (notification.messageName) {
            "search_history_clear" -> {
                historyIndex = getHistoryIndex()
                // The bounds check also rules out -1 from getHistoryIndex, so a clear with no
                // history card does nothing.
                if (historyIndex >= 0 && historyIndex < mCardList.size) {
                    mCardList.removeAt(historyIndex)
                    mCardList.notifyItemRangeRemoved(historyIndex, 1)
                }
            }
            "search_history_change" -> {
                historyIndex = getHistoryIndex()
                if (historyIndex >= 0 && historyIndex < mCardList.size) {
                    // Rebuilds the card from the current history and swaps it in place, so only
                    // that one row is reported as changed.
                    mCardList[historyIndex] = buildHistory()
                    mCardList.notifyItemRangeChanged(historyIndex, 1)
                } else {
                    // With no history card present, the new one goes in at position 0 so it stays
                    // ahead of the network cards.
                    mCardList.add(0, buildHistory())
                    mCardList.notifyItemRangeInserted(0, 1)
                }
            }
        }
    }

    /**
     * Subscribes this view model to both history messages; unRegisterNotification removes the same
     * two subscriptions and should be called to balance it.
     */
    fun registerNotification() {
        FrameworkManager.getInstance().environment.registerNotification("search_history_clear", this)
        FrameworkManager.getInstance().environment.registerNotification("search_history_change", this)
    }

    fun unRegisterNotification() {
        FrameworkManager.getInstance().environment.unregisterNotification("search_history_clear", this)
        FrameworkManager.getInstance().environment.unregisterNotification("search_history_change", this)
    }

    fun setPageMonitor(pageMonitor: PageMonitor?) {
        mPageMonitor = pageMonitor
    }
}
