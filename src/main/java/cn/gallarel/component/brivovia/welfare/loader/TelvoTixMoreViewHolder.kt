/*
 * Footer row for a paged list that shows one of four load-more states: a loading animation, an
 * expand-more text, an error text, or nothing. updateStatus sets the visibility of the divider and
 * the three child views and reports status changes to an optional LoadMoreListener. The same
 * listener also receives taps on the container. A tap is routed by which text is visible, so the
 * listener gets clickLoadMore or clickLoadError depending on the last status set. Detaching from
 * the window stops the loading animation.
 */
package cn.gallarel.component.brivovia.welfare.loader

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.gallarel.component.brivovia.R
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.RecyclerLoadMoreAnimView
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setInvisible
import cn.brivovia.gamemanager.business.common.util.setVisible
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class TelvoTixMoreViewHolder(itemView: View) : ItemViewHolder<Any>(itemView) {

    companion object {

        @JvmStatic
        fun createViewHolder(context: Context): TelvoTixMoreViewHolder {
            // With a null root, the size attributes on the layout's root element are not applied
            // when it is inflated.
            val view = LayoutInflater.from(context).inflate(R.layout.layout_vh_footer_more, null, false)
            return TelvoTixMoreViewHolder(view)
        }
    }


    /**
     * Status codes 1 to 4 are passed to updateStatus as plain Ints, and this annotation only marks
     * the parameters that expect them.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class LoadMoreStatus {
        companion object {
            const val STATUS_LOADING = 1
            const val STATUS_HAS_NEXT_PAGE = 2
            const val STATUS_PAGE_ERROR = 3
            const val STATUS_NO_MORE_PAGE = 4
        }
    }

    interface LoadMoreListener {

        fun clickLoadMore()

        fun clickLoadError()

        fun onViewStatus(view: View, @LoadMoreStatus status: Int?)

        fun onStatus(@LoadMoreStatus status: Int)

    }

    private val mContainer: View
    private val mLoadExpendView: TextView
    private val mLoadErrorView: TextView
    private val mLoadingView: RecyclerLoadMoreAnimView
    private val vDivider: View

    /**
     * Last status applied. It is null until the first updateStatus call, so that first call always
     * notifies onViewStatus.
     */
    private var mStatus: Int? = null

    private var mLoadMoreListener: LoadMoreListener? = null

    init {
        mContainer = itemView.findViewById(R.id.fl_container)
        mLoadExpendView = itemView.findViewById(R.id.tvExpendMore)
        mLoadErrorView = itemView.findViewById(R.id.tvLoadMoreError)
        mLoadingView = itemView.findViewById(R.id.viewLoading)
        vDivider = itemView.findViewById(R.id.vDivider)
        mContainer.setOnClickListener {
            if (mLoadExpendView.visibility == View.VISIBLE) {
                mLoadMoreListener?.clickLoadMore()
            }
            if (mLoadErrorView.visibility == View.VISIBLE) {
                mLoadMoreListener?.clickLoadError()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mLoadingView.stopAnimation()
    }

    fun setLoadMoreListener(listener: LoadMoreListener): TelvoTixMoreViewHolder {
        mLoadMoreListener = listener
        return this
    }

    fun updateStatus(@LoadMoreStatus status: Int) {
        // onViewStatus fires only when the status changes. For example, LOADING followed by
        // LOADING notifies once, and then LOADING to PAGE_ERROR notifies again. The views are
        // still reset on every call.
        if (mStatus == null || mStatus != status) {
            mLoadMoreListener?.onViewStatus(mContainer, status)
        }
        mStatus = status
        // An Int outside 1 to 4 matches no branch and leaves the views as they were, although
        // mStatus still records it.
        when (status) {
            LoadMoreStatus.STATUS_LOADING -> {
                vDivider.setInvisible()
                mLoadingView.setVisible()
                mLoadErrorView.setGone()
                mLoadExpendView.setGone()
            }

            LoadMoreStatus.STATUS_HAS_NEXT_PAGE -> {
                vDivider.setVisible()
                mLoadingView.setGone()
                mLoadErrorView.setGone()
                mLoadExpendView.setVisible()
            }

            LoadMoreStatus.STATUS_PAGE_ERROR -> {
                vDivider.setVisible()
                mLoadingView.setGone()
                mLoadErrorView.setVisible()
                mLoadExpendView.setGone()
            }

            LoadMoreStatus.STATUS_NO_MORE_PAGE -> {
                // No more pages hides everything, including the divider. LOADING only makes the
                // divider invisible, so it keeps its space.
                vDivider.setGone()
                mLoadingView.setGone()
                mLoadErrorView.setGone()
                mLoadExpendView.setGone()
            }
        }
    }


}
