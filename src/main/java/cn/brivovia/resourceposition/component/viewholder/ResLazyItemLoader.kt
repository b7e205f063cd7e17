/*
 * Loads the content of a ComponentInfo for a list item only when it is needed. needLoad decides
 * whether to load. loadData requests the position's data through PriviTecModel, using lazyParams
 * from ext, and takes the first config item's content. When parsing succeeds, it stores the item
 * and sends a notification carrying the position code. With anim true, the holder's LazyShowHelper
 * shows loading, then shows the content or resets the item view.
 */
package cn.brivovia.resourceposition.component.viewholder

import app.util.BundleBuilder2
import card.presenter.LazyShowHelper
import cn.brivovia.library.network.DataCallback
import cn.brivovia.resourceposition.model.PriviTecModel
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.PositionInfo
import framework.FrameworkFacade
import app.activity.Notification2
import lazyload.LazyItemLoader

open class ResLazyItemLoader : LazyItemLoader<ComponentInfo, ComponentInfo?>() {

    /**
     * An item that exists and needs no lazy load stops the load. Otherwise ComponentInfo data
     * decides through its own flag, and any other data, including null, returns true.
     */
    override fun needLoad(): Boolean {
        if (item != null && !item!!.needLazyLoad()) {
            return false
        }
        return if (data is ComponentInfo) {
            (data as ComponentInfo).needLazyLoad()
        } else true
    }

    open fun reloadData(anim: Boolean = true) {
        // Does nothing when there is no item. The loading state is set before the request starts.
        item?.let {
            this.item = item
            setLoading(true)
            loadData(it, anim)
        }
    }

    /**
     * The single-argument entry point always animates.
     */
    override fun loadData(data: ComponentInfo) {
        loadData(data, true)
    }

    open fun loadData(data: ComponentInfo, anim: Boolean = true) {
        if (anim) {
            obtainLazyShowHelper()?.showLoading(data)
        }
        val ext = data.ext
        // ext must be non-null here, because !! throws otherwise.
        val lazyParams = ext!!.getJSONObject("lazyParams")
        PriviTecModel.loadLazyPriviTecInfo(
            data.positionCode,
            lazyParams,
            object : DataCallback<PositionInfo> {

                override fun onSuccess(posInfo: PositionInfo?) {
                    // Only the first config item is used. If the response, the list or the content
                    // is null, the previous content and its cached parse result stay unchanged.
                    posInfo?.configItems?.firstOrNull()?.content?.let {
                        data.content = it
                        data.cacheParseData = null
                    }
                    // A null parse result counts as a failure: no data is stored and no
                    // notification is sent.
                    if (data.makeParseData() != null) {
                        setLoadData(data)
                        if (anim) {
                            obtainLazyShowHelper()?.showContent()
                        }
                        // 延时加载成功后，发布通知
                        val bundle = BundleBuilder2()
                            .putString("ext_key_position_code", data.positionCode)
                            .create()
                        // Listeners receive the position code under ext_key_position_code with the
                        // on_res_lazy_load_success notification.
                        FrameworkFacade.getInstance()
                            .environment
                            .sendNotification(
                                Notification2.obtain(
                                    "on_res_lazy_load_success",
                                    bundle
                                )
                            )
                    } else {
                        if (anim) {
                            obtainLazyShowHelper()?.resetItemView()
                        }
                    }
                }

                // On failure nothing is stored. The view is reset only when animating.
                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    if (anim) {
                        obtainLazyShowHelper()?.resetItemView()
                    }
                }
            }
        )
    }

    /**
     * Returns null when there is no callback holder. Any other holder must be an
     * AbsResLazyAbleItemViewHolder, or the cast throws.
     */
    private fun obtainLazyShowHelper(): LazyShowHelper? {
        return callbackViewHolder?.let {
            (it as AbsResLazyAbleItemViewHolder<*>).lazyShowHelper
        }
    }
}
