/*
 * Answers load-more requests by keeping the most recent listener and posting a loading state, then
 * a has-more state.
 */
package app.service

import cn.gallarel.framework.ui.LoadMoreState
import matrix.component.ComponentListener
import matrix.component.ComponentViewModel

class LoadMoreSceneHandler(val scene_id: String, val url: String) : ComponentViewModel() {
    private var listener: ComponentListener? = null

    override fun loadMore(listener: ComponentListener) {
        mutableLoadMoreState.postValue(LoadMoreState.SHOW_LOADING)
        // Each call replaces the stored listener, so only the latest caller is kept.
        this.listener = listener
        mutableLoadMoreState.postValue(LoadMoreState.HAS_MORE)
    }

}
