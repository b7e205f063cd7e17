/*
 * Holds the list of page names to monitor, parsed from the remote config value under
 * "event_task_configure". parse replaces the list with the JSON array at "page_view_list". When
 * the object or the array is missing, it resets the list to the default, which is empty.
 * needMonitor then answers membership against whatever the list currently holds.
 */
package cn.brivovia.gamemanager.modules.eventtask.configure

import app.configs.RemoteConfig
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.config.IConfigParser
import java.util.LinkedList

class EventTaskConfigure : IConfigParser<EventTaskConfigure> {
    private val mPageViewList : MutableList<String> = LinkedList()
    private val mDefaultPageViewList : List<String>
    private fun addDefaultPageViewList() {
        mPageViewList.clear()
        mPageViewList.addAll(mDefaultPageViewList)
    }

    /**
     * A null name, or any name not in the current list, returns false, so with the default empty
     * list every page returns false.
     */
    fun needMonitor(pageName:String?) :Boolean{
        return pageName?.let { mPageViewList.contains(it) } ?: false
    }

    override fun parse(date: JSONObject?): EventTaskConfigure {
        // The list is cleared before the parsed entries are added, so repeated parse calls replace
        // entries rather than accumulate them.
        date?.getJSONArray(KEY_PAGE_VIEW_LIST)?.toJavaList(String::class.java)?.also {
            mPageViewList.clear()
            mPageViewList.addAll(it)
        } ?: addDefaultPageViewList()
        return this
    }

    /**
     * This block must stay below mPageViewList's declaration, because initializers run in textual
     * order and addDefaultPageViewList uses that list.
     */
    init {
        mDefaultPageViewList = emptyList()
        addDefaultPageViewList()
    }

    companion object {
        private const val KEY_EVENT_TASK_CONFIG = "event_task_configure"
        private const val KEY_PAGE_VIEW_LIST = "page_view_list"
        const val MAX_PAGE_VIEW_TIME = 15

        /**
         * May return null, since RemoteConfig's getValue result is passed through unchanged.
         */
        fun getInstance(): EventTaskConfigure? {
            return RemoteConfig.getInstance().getValue(KEY_EVENT_TASK_CONFIG,
                EventTaskConfigure::class.java)
        }
    }
}
