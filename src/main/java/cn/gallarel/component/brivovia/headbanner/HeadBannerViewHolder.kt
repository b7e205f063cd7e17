/*
 * Shows a horizontally scrolling banner of image and video items and animates the list's height
 * and the container's background color to match the item at mCurrentPosition. On bind, resources
 * become list items, the adapter gets them, and one frame later the current holder's measured
 * height and analysed color start the two 300 ms animations. Scroll-idle events and color
 * callbacks from sub holders run the same height and color step again, sharing mCurrentPosition,
 * mColor and the two animators. A screen-size notification swaps the snap helper and rebinds.
 */
package cn.gallarel.component.brivovia.headbanner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.activity.FrameworkManager
import app.activity.Notification2
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.headbanner.model.HeadTopImagesDTO
import cn.gallarel.component.brivovia.headbanner.model.HeadTopInfoDTO
import cn.gallarel.component.brivovia.headbanner.model.HeadTopVideoDTO
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.model.AdapterList
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.adapter.viewpager.LinearLayoutAlignmentSnapHelper
import cn.brivovia.gamemanager.business.common.util.dpFloatToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.library.imageload.ImageLoader
import cn.brivovia.library.uikit.generic.indicator.FullLineIndicator
import cn.brivovia.library.uikit.recyclerview.PreloadLinearLayoutManager
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.library.util.ReflectUtils
import cn.brivovia.resourceposition.component.viewholder.BaseListVideoComponentViewHolder
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.pojo.ComponentInfo
import item.ListItem
import screen.ScreenSupportManager
import track.metalog.MetaLogTracker

/**
 * 头部Banner内容区域
 */
class HeadBannerViewHolder(itemView: View) : BaseListVideoComponentViewHolder<HeadTopInfoDTO>(itemView) {

    companion object {
        val LAYOUT_ID = R.layout.layout_comp_top_banner

        private val DEFAULT_COLOR = Color.parseColor("#222426")

        @LayoutRes
        fun getLayoutId() = LAYOUT_ID

        @ColorInt
        fun getDefaultColor() = DEFAULT_COLOR

        /**
         * Notification name sent from tryAnimationToColor; its Bundle carries the target color int
         * under the key "color".
         */
        const val NOTIFY_HEAD_BANNER_COLOR_CHANGED = "NOTIFY_HEAD_BANNER_COLOR_CHANGED"
    }

    private val mBannerContainer: ConstraintLayout = itemView.findViewById(R.id.layout_top_banner)
    private val mBannerRecyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    private val mBannerIndicator: FullLineIndicator = itemView.findViewById(R.id.indicator_full_line)
    private val mViewStatusBarSpace: View = itemView.findViewById(R.id.view_status_bar_space)

    private val mLayoutManager: LinearLayoutManager =
        PreloadLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false).also {
            // Gives the layout manager one screen width of extra layout space beyond the visible
            // area.
            it.extraLayoutSpace = DensityUtil.getScreenWidth()
        }

    private lateinit var mAdapter: RecyclerViewAdapter<ListItem<*>>
    /**
     * Adapter position whose height and color the banner follows; reset to 0 on every bind and
     * updated only when scrolling comes to rest.
     */
    private var mCurrentPosition = 0

    /**
     * Kept so that a new height animation can cancel one that is still running.
     */
    var mHeightChangeAnimator: ValueAnimator? = null
    var mColorAnimator: ValueAnimator? = null
    /**
     * Color currently painted on the container, updated on every color animation frame, so an
     * interrupted transition restarts from what is on screen.
     */
    var mColor = getDefaultColor()

    private var mSnapHelper: SnapHelper? = null

    init {
        initRecyclerView()
        mColor = getDefaultColor()
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Pairs with the registerListener call at the start of onBindData.
        ScreenSupportManager.unregisterListener(this)
    }

    private object ItemTypeResolver : MultiTypeViewHolderFactory.ViewTypeResolver<ListItem<*>> {
        override fun convert(dataList: List<ListItem<*>>, position: Int): Int {
            // The view type is the item's own itemType: 0 for a picture and 1 for a video,
            // matching the registrations in initRecyclerView.
            return dataList[position].itemType
        }
    }

    /**
     * 绑定数据到 recycler
     */
    private fun bindRecyclerData() {
        // Resource order is kept and unknown component types are skipped; an images component adds
        // one item per image, so a video followed by three images gives [video, img, img, img].
        val dataList = mutableListOf<ListItem<*>>()
        rawData?.resources?.forEach {
            when (it.component) {
                PriviTecConstant.ComponentType.GAME_ZONE_TOP_VIDEO.value -> {
                    // 视频信息
                    dataList.add(ListItem.create(it.makeParseData(HeadTopVideoDTO::class.java), 1))
                }
                PriviTecConstant.ComponentType.GAME_ZONE_TOP_IMAGES.value -> {
                    // 图片信息
                    it.makeParseData(HeadTopImagesDTO::class.java)?.images?.let { images ->
                        dataList.addAll(ListItem.createList(images, 0))
                    }
                }
                else -> {
                }
            }
        }
        mAdapter.setAll(dataList)

        // 设置默认大小
        val minHeight = (0.5625f * DensityUtil.getScreenWidth()).toInt()
        // Starts at a 16:9 height before any item is measured, e.g. a 1080 px wide screen gives
        // (0.5625 × 1080).toInt() = 607 px.
        mBannerRecyclerView.layoutParams.height = minHeight
        // 下一帧再绑定高度，此时adapter内第一个viewHolder才创建绑定好
        mBannerRecyclerView.post(object : Runnable {
            override fun run() {
                // If no holder exists yet at this position, the list keeps the default height and
                // the color is left unchanged.
                val holder = mBannerRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition)
                if (holder != null) {
                    animationToHeight(mBannerRecyclerView, holder.itemView.measuredHeight)
                    tryAnimationToColor()
                }
            }
        })
    }

    /**
     * 初始化recyclerView
     */
    private fun initRecyclerView() {
        // 根据系统状态栏高度调整view高度
        val statusBarHeight = DensityUtil.getStatusBarHeight()
        // The spacer is as tall as the status bar so that the banner content starts below it.
        mViewStatusBarSpace.layoutParams.height = statusBarHeight

        // recycler config
        val multiTypeViewHolderFactory = MultiTypeViewHolderFactory(ItemTypeResolver)

        multiTypeViewHolderFactory.addTypeWithLifeCycle(0, HeadBannerPicViewHolder.getLayoutId(), HeadBannerPicViewHolder::class.java, null)
        multiTypeViewHolderFactory.addTypeWithLifeCycle(1, HeadBannerVideoViewHolder.getLayoutId(), HeadBannerVideoViewHolder::class.java, null)
        // Every created sub holder reports a finished color analysis back here;
        // tryAnimationToColor still reads only the holder at mCurrentPosition, so a report from
        // another item finds the target color unchanged.
        multiTypeViewHolderFactory.setCreatedListener { position, holder ->
            if (holder is HeadBannerBaseSubViewHolder<*>) {
                holder.colorAnalysisCallback = (object : ImageLoader.ColorCallback {
                     override fun onFinish(color: Int) {
                         tryAnimationToColor()
                     }
                })
            }
        }
        mAdapter = object : RecyclerViewAdapter<ListItem<*>>(context,
            AdapterList(),
            multiTypeViewHolderFactory) {
            override fun getItemCount(): Int {
                return dataList.size
            }

            override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {

                super.onBindViewHolder(holder, position)
            }
        }

        mBannerRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 0 is the idle scroll state. If no item is fully visible the position is -1, no
                // holder is found, and nothing animates.
                if (newState == 0) {
                    // 非滚动状态，更新封面图条目的宽高以及动画
                    mCurrentPosition = (mBannerRecyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    val newVH = mBannerRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition)
                    if (newVH != null) {
                        animationToHeight(mBannerRecyclerView, newVH.itemView.measuredHeight)
                        tryAnimationToColor()
                    }
                }
            }
        })
        mBannerRecyclerView.isFocusableInTouchMode =false
        mBannerRecyclerView.isNestedScrollingEnabled = false
        // bind adapter and layoutManager to recycler
        mBannerRecyclerView.layoutManager = mLayoutManager
        mBannerRecyclerView.adapter = mAdapter


        // FullLineIndicator indicatorRect config
        mBannerIndicator.paintForeground.color = Color.parseColor("#FFFFFFFF")
        mBannerIndicator.paintBackground.color = Color.parseColor("#4DFFFFFF")
        mBannerIndicator.indicatorSpacing = 6f.dpFloatToPx()
        mBannerIndicator.round = 2f.dpFloatToPx().toFloat()
        // The indicator's observer is registered on the adapter so setAll in bindRecyclerData also
        // updates the indicator; the !! throws if the indicator has no observer.
        val adapterDataObserver = mBannerIndicator.adapterDataObserver


        // register mIndicator adapter update observer
        mAdapter.registerAdapterDataObserver(adapterDataObserver!!)


        updateSnapHelper()

        initAutoPlayController(mBannerRecyclerView)
    }

    private fun trackExpose() {
        MetaLogTracker.getInstance()
            .createCustomTracker(itemView, "banner")
            .putParam("card_position", itemPosition + 1)
            .putParam("card_id", data.component)
            .putAllParams(data.toStatMap())
    }

    private fun updateSnapHelper() {

        var helper: SnapHelper
        // 解绑现有 helper
        mSnapHelper?.let { snapHelper ->
            mBannerRecyclerView.onFlingListener = null
            // SnapHelper.attachToRecyclerView throws if an OnFlingListener is already set, so the
            // old helper's fling listener is cleared and its private scroll listener, read by
            // reflection, is removed before the new helper attaches.
            val scrollListener = ReflectUtils.getFieldValue(snapHelper, "mScrollListener") as RecyclerView.OnScrollListener?
            scrollListener?.let { mBannerRecyclerView.removeOnScrollListener(it) }
        }
        // Large screens use HeadBannerSnapHelper; other screens use
        // LinearLayoutAlignmentSnapHelper.
        if (ScreenSupportManager.isLargeScreen()) {
            helper = HeadBannerSnapHelper()
        } else {
            helper = LinearLayoutAlignmentSnapHelper()
        }
        mSnapHelper = helper

        helper.attachToRecyclerView(mBannerRecyclerView)
        // The indicator is attached again with the new helper each time the helper is replaced.
        mBannerIndicator.attachToRecyclerView(
            mBannerRecyclerView,
            helper
        )
    }

    fun animationToHeight(view: View, height: Int) {
        mHeightChangeAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        // The running animation is cancelled before this check, so an animation toward another
        // height stops even when the view already has the target height.
        if (view.height == height) {
            return
        }
        // No target object is given, so the update listener below writes each animated value into
        // the view's layout height.
        val animator = ObjectAnimator.ofInt(*intArrayOf(view.height, height))
        animator.addUpdateListener { animation ->
            view.layoutParams.let {
                it.height = animation.animatedValue as Int
                view.layoutParams = it
            }
        }
        animator.duration = 300
        animator.start()
        mHeightChangeAnimator = animator
    }

    fun tryAnimationToColor() {
        val holder = mBannerRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition)
        if (holder == null) {
            return
        }
        var targetColor = getDefaultColor()
        // -1 means the holder has no analysed color, and the default color is used.
        if (holder is HeadBannerBaseSubViewHolder<*> && holder.analysisColor != -1) {
            targetColor = holder.analysisColor
        }
        // No animation and no notification when the color shown already equals the target.
        if (mColor == targetColor) return

        mColorAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }

        // The start color can be a midway color left by a cancelled animation; only red, green and
        // blue are interpolated, and Color.rgb makes every frame opaque.
        val start = mColor
        val red = Color.red(start)
        val green = Color.green(start)
        val blue = Color.blue(start)
        val targetRed = Color.red(targetColor)
        val targetGreen = Color.green(targetColor)
        val targetBlue = Color.blue(targetColor)
        val anim = ValueAnimator.ofFloat(0.0f, 1.0f)
        anim.addUpdateListener {
            val percent = it.animatedValue as Float
            // Example: red going from 34 to 200 at percent 0.5 gives 34 + (0.5 × 166).toInt() =
            // 117.
            val currentRed = red + (percent * (targetRed - red)).toInt()
            val currentGreen = green + (percent * (targetGreen - green)).toInt()
            val currentBlue = blue + (percent * (targetBlue - blue)).toInt()
            mColor = Color.rgb(currentRed, currentGreen, currentBlue)
            mBannerContainer.setBackgroundColor(mColor)
        }

        anim.addListener(object : AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel as well, so this flag tells the
            // two endings apart.
            private var cancelled = false

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Truncating with `toInt` can stop short of the target, so the end callback sets
                // the exact target. An animator also calls this when it is cancelled, and then the
                // color last shown is kept.
                if (!cancelled) mColor = targetColor
            }
        })
        anim.duration = 300
        anim.start()
        mColorAnimator = anim
        // Sent when a transition starts, carrying its target color rather than the color currently
        // shown.
        FrameworkManager
            .getInstance()
            .environment
            .sendNotification(Notification2.create(NOTIFY_HEAD_BANNER_COLOR_CHANGED, Bundle().apply {
                putInt("color", targetColor)
            }))
    }

    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        // After a screen size change, a snap helper for the new screen class is attached and the
        // data is bound again, which recomputes the 16:9 default height from the new width.
        if (notification?.name == "on_screen_size_change") {
            updateSnapHelper()
            rawData?.let { onBindData(data, it) }
        }
    }

    /**
     * Hands the banner list to the base video component holder as its child list.
     */
    override fun getChildRecyclerView(): RecyclerView {
        return mBannerRecyclerView
    }


    override fun onBindData(info: ComponentInfo, data: HeadTopInfoDTO) {
        // 监听屏幕变更
        ScreenSupportManager.registerListener(this)
        // Reset here, and the list is scrolled to item 0 below when it has more than one item, so
        // the height and color step reads the first item.
        mCurrentPosition = 0
        // When resources is null the adapter keeps its previous items and the indicator's
        // visibility is left unchanged.
        data.resources?.apply {

            forEachIndexed { index, componentInfo ->
                componentInfo.toStatMap().apply {
                    // Adds 1-based positions to each resource's stat map, e.g. the second resource
                    // of the card at itemPosition 0 gets card_position "1" and position "2".
                    put("card_position", "${itemPosition + 1}")
                    put("position", "${index + 1}")
                }
            }

            // Builds items from rawData, not from the data parameter.
            bindRecyclerData()
            // The indicator is shown only when there are at least two items.
            if ((mAdapter.dataList?.size ?: 0) > 1) {
                mLayoutManager.scrollToPosition(0)
                mBannerIndicator.setVisible()
            } else {
                mBannerIndicator.setGone()
            }
        }
        // Exposure is tracked on every bind, including the rebind after a screen size change.
        trackExpose()
    }
}
