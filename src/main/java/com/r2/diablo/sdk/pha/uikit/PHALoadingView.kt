/*
 * Provides a full-size overlay that shows a loading layout, or a failed layout that also serves
 * the empty-data case. Which one shows depends on the status. Layouts, drawables and texts come
 * from XML attributes when the view is built. Both child views are added once, and setStatus only
 * toggles their visibility and fills in the failed view's image and texts. setProgress maps a page
 * progress value onto these statuses, which lets the view act as the container's progress bar.
 */
package com.r2.diablo.sdk.pha.uikit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.res.ResourcesCompat
import com.taobao.pha.core.export.IProgressBar
import kotlin.jvm.JvmOverloads

/**
 * The three constructor defaults are expanded into Java overloads, so XML inflation and code can
 * both construct the view.
 */
class PHALoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), StatusView, IProgressBar {

    companion object {
        /**正常内容状态*/
        const val STATUS_NORMAL = 1

        /**正在加载状态*/
        const val STATUS_LOADING = 2

        /**加载失败状态*/
        const val STATUS_LOADING_FAILED = 3

        /**空数据状态(针对返回数据为空)*/
        const val STATUS_LOADING_EMPTY = 4

        /**加载成功状态*/
        const val STATUS_LOADING_SUCCESS = 5
    }

    /**
     * A value of 0 means the attribute was not set.
     */
    @LayoutRes
    private var loadingLayoutId = 0
    @LayoutRes
    private var loadingFailedLayoutId = 0
    /**
     * A value of 0 keeps whatever image the failed layout or an earlier setStatus call last put in
     * the image view.
     */
    @DrawableRes
    private var loadingEmptyDrawableId = 0
    @DrawableRes
    private var loadingFailedDrawableId = 0
    private var loadingFailedText: String
    private var loadingEmptyText: String
    private var loadingFailedBtnText: String
    private var loadingEmptyBtnText: String
    /**
     * A value of 0 means no status was set in XML, and init treats it as the normal state.
     */
    private var loadingStatus = 0

    private var loadingView: View? = null
    private var loadingFailedView: View? = null

    /**
     * The lookup is lazy, so it first runs inside setStatus, after init has inflated
     * loadingFailedView. Custom failed layouts need these ids, or the image and texts are silently
     * skipped.
     */
    private val ivLoadFailed by lazy {
        loadingFailedView?.findViewById<ImageView>(R.id.iv_load_fail)
    }

    private val tvTips by lazy {
        loadingFailedView?.findViewById<TextView>(R.id.tv_tips)
    }

    private val tvReload by lazy {
        loadingFailedView?.findViewById<TextView>(R.id.tv_reload)
    }

    init {
        /** 获取自定义属性值*/
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PHALoadingView, defStyleAttr, defStyleRes)

        loadingLayoutId = ta.getResourceId(R.styleable.PHALoadingView_loading_layout, 0)
        loadingFailedLayoutId = ta.getResourceId(R.styleable.PHALoadingView_loading_failed_layout, 0)

        loadingEmptyDrawableId = ta.getResourceId(R.styleable.PHALoadingView_loading_empty_drawable, 0)

        loadingFailedDrawableId = ta.getResourceId(R.styleable.PHALoadingView_loading_failed_drawable, 0)

        // Each text falls back to a fixed default when the attribute is absent.
        loadingFailedText = ta.getString(R.styleable.PHALoadingView_loading_failed_text) ?: "加载失败"
        loadingEmptyText = ta.getString(R.styleable.PHALoadingView_loading_empty_text) ?: "暂无数据"

        loadingFailedBtnText = ta.getString(R.styleable.PHALoadingView_loading_failed_btn_text) ?: "重试"
        loadingEmptyBtnText = ta.getString(R.styleable.PHALoadingView_loading_empty_btn_text) ?: "重试"

        loadingStatus = ta.getInt(R.styleable.PHALoadingView_loading_status, 0)
        ta.recycle()

        /** 初始化加载中视图*/
        loadingView = LayoutInflater.from(context).inflate(loadingLayoutId, this, false)

        /** 初始化加载失败视图*/
        loadingFailedView = when (loadingFailedLayoutId) {
            // Without a custom failed layout, the bundled one is used, so loadingFailedView is
            // never null after init.
            0 -> LayoutInflater.from(context).inflate(R.layout.view_loading_failed, this, false)
            else -> LayoutInflater.from(context).inflate(loadingFailedLayoutId, this, false)
        }

        //添加到FrameLayout中
        addView(loadingView)
        // Both children are stacked in the FrameLayout, and only their visibility decides which
        // one shows.
        addView(loadingFailedView)

        // A status of 0 hides the whole view. Any other value is passed through as is, so an
        // unknown value such as 7 matches no branch in setStatus and leaves both children visible.
        when (loadingStatus) {
            0 -> {
                setStatus(STATUS_NORMAL)
            }
            else -> {
                setStatus(loadingStatus)
            }
        }
    }

    /**
     * For example, progress 100 gives the success state and hides the view, 42 gives the loading
     * state, and anything above 100 changes nothing.
     */
    override fun setProgress(progress: Int) {
        when {
            progress == 100 -> {
                loadingStatus = STATUS_LOADING_SUCCESS
                setStatus(STATUS_LOADING_SUCCESS)
            }
            progress < 100 -> {
                loadingStatus = STATUS_LOADING
                setStatus(STATUS_LOADING)
            }
        }
    }

    /**
     * Only setProgress updates loadingStatus, so status changes made here are not recorded in that
     * field.
     */
    override fun setStatus(status: Int) {
        when (status) {

            STATUS_NORMAL -> {
                loadingView?.visibility = View.GONE
                loadingFailedView?.visibility = View.GONE
                this.visibility = View.GONE
            }
            STATUS_LOADING_FAILED -> {
                loadingView?.visibility = View.GONE
                loadingFailedView?.visibility = View.VISIBLE
                this.visibility = View.VISIBLE

                // The image is replaced only when a drawable was configured. After an empty state,
                // a failed state with no drawable keeps the empty image.
                if (loadingFailedDrawableId != 0) {
                    ivLoadFailed?.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources, loadingFailedDrawableId, null
                        )
                    )
                }
                tvTips?.text = loadingFailedText
                tvReload?.text = loadingFailedBtnText
            }
            // The empty state reuses the failed view and only swaps its image and texts.
            STATUS_LOADING_EMPTY -> {
                loadingView?.visibility = View.GONE
                loadingFailedView?.visibility = View.VISIBLE
                this.visibility = View.VISIBLE
                if (loadingEmptyDrawableId != 0) {
                    ivLoadFailed?.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources, loadingEmptyDrawableId, null
                        )
                    )
                }
                tvTips?.text = loadingEmptyText
                tvReload?.text = loadingEmptyBtnText
            }
            STATUS_LOADING -> {
                this.visibility = View.VISIBLE
                loadingView?.visibility = View.VISIBLE
                loadingFailedView?.visibility = View.GONE
            }
            // Success hides everything, just like the normal state.
            STATUS_LOADING_SUCCESS -> {
                loadingView?.visibility = View.GONE
                loadingFailedView?.visibility = View.GONE
                this.visibility = View.GONE
            }


        }
    }

    /**
     * Returns this view itself, so the container places the whole overlay as its progress bar.
     */
    override fun getProgressBar(): View {
        return this@PHALoadingView
    }
}
