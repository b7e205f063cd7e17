/*
 * Prefetch task that, for entries with both a tag and a URL, asks the ICaldeTroService binder on
 * the main thread to preload that URL under the tag. Keys join tag and URL, and runs are delayed
 * 500 ms.
 */
package prefetch2

import app.axis.AxisRegistry
import app.threads2.TaskExecutors
import cn.brivovia.gamemanager.modules.module_api.container_api.ICaldeTroService
import com.norrirel.elromex.executor.caldetro.CaldeTroPrefetchInfo
import prefetch.executor.PrefetchTask
import java.util.HashMap

open class CaldeTroPrefetcher : PrefetchTask<CaldeTroPrefetchInfo>() {

    override fun fetch(info: CaldeTroPrefetchInfo, envParams: HashMap<String, Any>?) {
        val tag = info.tag
        val url = info.url
        // A null or empty tag or URL skips the task, and the !! below relies on this check.
        if (!tag.isNullOrEmpty() && !url.isNullOrEmpty()) {
            TaskExecutors.postToMain {
                AxisRegistry.getBinder(ICaldeTroService::class.java).preloadUrlByTag(info.tag!!, info.url!!)
            }
        }
    }

    override fun getPrefetchType(): String {
        return "caldeTro"
    }

    override fun getKey(info: CaldeTroPrefetchInfo, envParams: HashMap<String, Any>?): String {
        // For tag "a" and URL "b" the key is "a_b"; a null field appears as "null".
        return "${info.tag}_${info.url}"
    }

    override fun getDelayMillis()=500L
}
