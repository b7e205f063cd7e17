/*
 * Wraps a BaseComponent in a RecyclerView item holder. It passes attach, detach and recycle on to
 * the component, copies the ComponentDTO fields and the typed JSON payload into it, and tracks
 * whether the item is visible to the user. checkVisible recomputes visibility from the attached
 * flag, the page foreground flag and the item's position in its parent RecyclerView and on screen,
 * and it reports only changes, as onVisibleToUser or onInvisibleToUser. When the component's
 * detect config is enabled, attaching adds a scroll listener on the parent, plus an on-draw
 * listener in precise mode, and both re-run the check. Detaching removes them and runs one last
 * check, which reports invisible.
 */
package cn.gallarel.framework

import android.graphics.Rect
import android.taobao.windvane.util.ScreenUtil
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.gallarel.framework.model.ComponentDTO

import com.alibaba.fastjson.JSON
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

import java.lang.reflect.ParameterizedType

import matrix.component.BaseComponent

import log.Logger2

import app.threads.AppExecutors

/**
 * The item view is created from the component as soon as the holder is constructed.
 */
open class InnerComponentItemViewHolder constructor(
    val component: BaseComponent<*>,
    parent: ViewGroup
): ItemViewHolder<ComponentDTO>(component.getView(parent)) {
    /**
     * The screen bounds are read once, on first use.
     */
    private val screenRect: Rect by lazy {
        Rect(0, 0, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight())
    }
    /**
     * Holds the last visibility that was dispatched. It starts false, so the first positive check
     * sends onVisibleToUser.
     */
    private var visibleToUser: Boolean = false
    private var isPageForeground = true
    private var attached = false

    private var onDrawListener: ViewTreeObserver.OnDrawListener? = null
    /**
     * This is cached by ensureParent once itemView has a RecyclerView parent.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Only LinearLayoutManager and StaggeredGridLayoutManager set this, and any other layout
     * manager leaves it false, which means vertical.
     */
    private var horizontal = false
    private fun dispatchVisibleChanged() {
        if (visibleToUser) {
            component.onVisibleToUser()
        } else {
            component.onInvisibleToUser()
        }
    }

    /**
     * Resolves the parent only once, on the first call where itemView is inside a RecyclerView,
     * and expects that parent to have a layout manager.
     */
    private fun ensureParent() {
        if (recyclerView == null && itemView.parent is RecyclerView) {
            recyclerView = itemView.parent as RecyclerView
            val layoutManager = recyclerView!!.layoutManager!!
            if (layoutManager is LinearLayoutManager) {
                horizontal = layoutManager.orientation == RecyclerView.HORIZONTAL
            } else if (layoutManager is StaggeredGridLayoutManager) {
                horizontal = layoutManager.orientation == RecyclerView.HORIZONTAL
            }
        }
    }

    /**
     * An item is visible only when it is attached, parentVisible is true and the page is in the
     * foreground. It must then also pass the geometry test, unless it has no RecyclerView parent.
     * Every scroll, draw and lifecycle caller passes true for parentVisible.
     */
    open fun checkVisible(parentVisible: Boolean) {
        var visible = false
        if (attached && parentVisible) {
            ensureParent()
            if (isPageForeground) {
                recyclerView?.apply {
                    visible = isVisibleToUser(this, itemView, horizontal)
                } ?: apply {
                    visible = attached && parentVisible
                }
            }
        }
        // Reporting only changes keeps repeated scroll and draw callbacks from sending the same
        // event again.
        if (visible != visibleToUser) {
            visibleToUser = visible
            dispatchVisibleChanged()
        }
    }

    /**
     * Intersects the child's rect with the parent's and compares the covered share with
     * visibleRatio. For example, a 100x200 child (area 20000) whose intersection is 100x120
     * (12000) covers 0.6, which passes a ratio of 0.5.
     */
    private fun checkRectVisibleToUser(rect: Rect, parent: Rect, childArea: Float): Boolean {
        val result = Rect(Math.max(rect.left, parent.left), Math.max(rect.top, parent.top),
            Math.min(rect.right, parent.right), Math.min(rect.bottom, parent.bottom))
        result?.let {
            // An empty or inverted intersection means no part of the child is visible.
            if (it.width() <= 0 || it.height() <= 0) return false
            if ((it.width() * it.height()).toFloat() / childArea >= component.visibleToUserDetectConfig.visibleRatio()) {
                return true
            }
        }
        return false
    }

    /**
     * Runs two tests. The first checks, along the scroll axis, that at least visibleRatio of the
     * child lies inside the RecyclerView. The second checks the child's globally visible part
     * against the screen.
     */
    private fun isVisibleToUser(recyclerView: RecyclerView, childView: View, horizontal: Boolean): Boolean {
        //判断矩形是否可以在窗口上显示
        if (!recyclerView.isAttachedToWindow) {
            return false
        }
        val parentSize = if (horizontal) {
            recyclerView!!.width
        } else {
            recyclerView!!.height
        }
        val childSize = if (horizontal) {
            childView.width
        } else {
            childView.height
        }
        // This is the child's bottom edge, or its right edge in a horizontal list, in the parent's
        // coordinates.
        val childEnd = if (horizontal) {
            childView.left
        } else {
            childView.top
        } + childSize
        // The smallest number of pixels that must show. For example, a 200px child with a ratio of
        // 0.5 gives 100.
        val childVisible = (childSize * component.visibleToUserDetectConfig.visibleRatio()).toInt()
        // With those numbers, a bottom edge above 100 means more than half the child has scrolled
        // off the start of the list.
        if (childEnd < childVisible) {
            return false
        }
        // With a parent of 800px, the limit is 800 + 200 - 100 = 900. A bottom edge past 900 puts
        // the top below 700, so fewer than 100px show.
        if (childEnd > parentSize + childSize - childVisible) {
            return false
        }
        val rect = Rect()
        // The rect is the child's window-space area after clipping by its ancestors. Its share is
        // measured against the full width times height of the child.
        childView.getGlobalVisibleRect(rect)
        return checkRectVisibleToUser(rect, screenRect, childView.width.toFloat() * childView.height)

    }

    /**
     * Every scroll of the parent triggers a fresh visibility check.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            checkVisible(true)
        }
    }

    /**
     * This runs after attached has been cleared, so the final checkVisible reports invisible if
     * the item was last visible.
     */
    private fun removeVisibleToUserDetect() {
        if (!component.visibleToUserDetectConfig.isEnabled()) {
            return
        }
        ensureParent()
        recyclerView?.removeOnScrollListener(scrollListener)
        if (component.visibleToUserDetectConfig.isPrecise()) {
            removePreciseVisibleToUserDetect()
        }
        checkVisible(true)
    }

    /**
     * Removing the listener before adding it stops a reattached holder from registering it twice.
     */
    private fun addVisibleToUserDetect() {
        if (!component.visibleToUserDetectConfig.isEnabled()) {
            return
        }
        ensureParent()
        recyclerView?.apply {
            removeOnScrollListener(scrollListener)
            addOnScrollListener(scrollListener)
        }
        if (component.visibleToUserDetectConfig.isPrecise()) {
            addPreciseVisibleToUserDetect()
        }
        // The first check waits for a later main-thread message, so it runs after the current
        // attach callback has returned.
        AppExecutors.postToMainThread(object : Runnable {
            override fun run() {
                checkVisible(true)
            }
        })
    }


    override fun onViewRecycled() {
        super.onViewRecycled()
        component.onDestroy()
    }

    /**
     * attached must be set before detection starts, or the first check would still see the item as
     * detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        component.onVisible()
        addVisibleToUserDetect()
    }


    /**
     * attached is cleared before the listeners are removed, so their final check comes out false.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        component.onInvisible()
        removeVisibleToUserDetect()
    }

    /**
     * The metadata is copied into the component first, so ids and config are set even if the
     * payload is missing. The payload is then turned back into JSON and parsed into the first type
     * argument of the component's direct superclass. For example, a component declared as
     * BaseComponent<Foo> receives a Foo.
     */
    override fun onBindItemData(dto: ComponentDTO) {
        super.onBindItemData(dto)
        val t = ((component.javaClass.genericSuperclass as ParameterizedType)).actualTypeArguments
        if (t.isEmpty()) {
            Logger2.log("$TAG onBindItemData type argument is empty")
            return
        }
        component.run {
            uniqueId = dto.uniqueId
            prototypeUniqueId = dto.prototypeUniqueId
            config = dto.config
            content = dto.content
            prototypeType = dto.prototypeType
            // itemPosition is the adapter position at bind time.
            position = itemPosition
        }
        val dtoData = dto.data?.data
        if (dtoData == null) {
            Logger2.log("$TAG onBindItemData dto.data.data is null")
            return
        }
        val jsonString = JSON.toJSONString(dtoData).orEmpty()
        if (jsonString.isEmpty()) {
            Logger2.log("$TAG onBindItemData dto.data.data is empty")
            return
        }
        val data: Any = JSON.parseObject(jsonString, t[0])
        (component as BaseComponent<Any>).onBindData(data)
    }

    /**
     * The null check keeps the on-draw listener from being registered more than once. In precise
     * mode, every draw re-checks visibility.
     */
    private fun addPreciseVisibleToUserDetect() {
        if (onDrawListener == null) {
            onDrawListener = object : ViewTreeObserver.OnDrawListener {
                override fun onDraw() {
                    checkVisible(true)
                }
            }
            itemView.viewTreeObserver.addOnDrawListener(onDrawListener)
        }
    }

    private fun removePreciseVisibleToUserDetect() {
        if (onDrawListener != null) {
            itemView.viewTreeObserver.removeOnDrawListener(onDrawListener)
            onDrawListener = null
        }
    }

    /**
     * isPageForeground is updated even when detection is off, but the check runs only when
     * detection is on.
     */
    open fun onForeground() {
        isPageForeground = true
        if (component. visibleToUserDetectConfig.isEnabled()) {
            checkVisible(true)
        }
    }

    /**
     * With isPageForeground false, checkVisible gives false, so a visible item reports
     * onInvisibleToUser.
     */
    open fun onBackground() {
        isPageForeground = false
        if (component.visibleToUserDetectConfig.isEnabled()) {
            checkVisible(true)
        }
    }

    companion object {
        private const val TAG = "InnerComponentItemViewHolder#"
    }
}
