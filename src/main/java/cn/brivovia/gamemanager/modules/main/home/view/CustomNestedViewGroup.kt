/*
 * Hosts a web view and a loading/error state view, loads pages into the web view, and reports load
 * start, errors and content display to a page monitor. It also acts as a nested-scrolling child
 * that takes over vertical drags from the web view. On each move it offers the delta to the
 * nested-scrolling parent first, scrolls the web view by the rest through coreOverScrollBy, then
 * passes on whatever the web view did not consume. On release, a fast enough velocity starts an
 * OverScroller fling. computeScroll plays that fling out frame by frame through the same
 * pre-scroll, web view scroll and nested-scroll sequence, using TYPE_NON_TOUCH. The pointer id,
 * last Y, drag flag, nested offset and velocity tracker are shared by onInterceptTouchEvent and
 * onTouchEvent, so the interception pass sets up what onTouchEvent then uses.
 */
package cn.brivovia.gamemanager.modules.main.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.taobao.windvane.webview.WVUIModel
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.OverScroller

import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

import cn.brivovia.gamemanager.business.common.ui.NGStateView
import cn.brivovia.gamemanager.business.common.ui.NGStateView.ContentState
import cn.brivovia.gamemanager.modules.main.R

import app.webjs.PerformanceScriptInjector
import app.webview2.CallbackWebViewClient
import app.webview2.ErrorPageCallback

import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.WebView

import monitor.PageMonitor
import monitor.ScriptCallback

import kotlin.math.abs
import kotlin.math.max

/**
 * Implements NestedScrollingChild3 by forwarding to mNestedScrollingChildHelper. Implements
 * PageMonitor.PageMonitorListener by giving the monitor a fixed page name, the construction time
 * and the current URL.
 */
class CustomNestedViewGroup : FrameLayout, NestedScrollingChild3, PageMonitor.PageMonitorListener {
    /**
     * Uptime captured once in each constructor; getCreateTime returns it whatever scene is asked
     * for.
     */
    private val mCreateTime: Long
    private lateinit var mWebView: MyWebView
    private lateinit var mNGStateView: NGStateView
    /**
     * Receives the error, load-start and content-shown reports, and is handed to the performance
     * script injector.
     */
    private val mPageMonitor: ScriptCallback = ScriptCallback(this, "mineTab")
    private lateinit var mNGWebViewClient: CallbackWebViewClient
    /**
     * Id of the pointer whose Y drives the drag, or INVALID_POINTER between gestures; the id is
     * resolved to an index with findPointerIndex on every move.
     */
    private var mActivePointerId = INVALID_POINTER

    /**
     * Y of the active pointer, truncated to int, at the last processed event. It is shifted by
     * nested window offsets so the next delta measures only finger motion.
     */
    private var mLastMotionY = 0
    /**
     * Last URL given to loadUrl, reused by the retry button and checkWebState.
     */
    private var mWebUrl: String? = ""
    private var mIsBeingDragged = false

    /**
     * 嵌套滚动的add
     */
    private val mNestedScrollingChildHelper: NestedScrollingChildHelper =
        NestedScrollingChildHelper(this)
    /**
     * Out array whose index 1 holds the vertical pixels the parent consumed. It is zeroed before
     * each consuming dispatchNestedScroll because the parent adds its share to it.
     */
    private val mScrollConsumed: IntArray = IntArray(2)
    /**
     * Index 1 receives how far this view moved in the window during a dispatch; it is used to
     * correct mLastMotionY and mNestedYOffset.
     */
    private val mScrollOffset: IntArray = IntArray(2)

    /**
     * 手势处理的add
     */
    private var mNestedYOffset = 0

    private val mOverScroller: OverScroller
    private var mVelocityTracker: VelocityTracker? = null
    private val mTouchSlop: Int
    private val mMinimumVelocity: Int
    private val mMaximumVelocity: Int
    /**
     * Scroller Y at the previous frame, so computeScroll applies only the change since then;
     * runAnimatedScroll seeds it from scrollY, the same start value the fling uses.
     */
    private var mLastScrollY = 0
    val appbarListener: MyWebView.OnProgressListener
        get() = mWebView.appBarListener

    /**
     * Down position recorded by the web view's touch listener, compared on each move to decide
     * whether the gesture is mostly horizontal.
     */
    private var mTouchDownX = 0f
    private var mTouchDownY = 0f

    /**
     * All three constructors run the same steps in the same order. Inflation must come first
     * because both init methods use findViewById. initWebView must precede initNGStateView, which
     * configures mWebView.
     */
    constructor(context: Context) : super(context) {
        mCreateTime = SystemClock.uptimeMillis()
        // attachToRoot is true, so the web view and state view become children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_scroll, this, true)
        isNestedScrollingEnabled = true
        mOverScroller = OverScroller(context)
        // Slop and fling limits come from ViewConfiguration already scaled for screen density.
        val configuration: ViewConfiguration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
        mMinimumVelocity = configuration.scaledMinimumFlingVelocity
        mMaximumVelocity = configuration.scaledMaximumFlingVelocity
        initWebView()
        initNGStateView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mCreateTime = SystemClock.uptimeMillis()
        LayoutInflater.from(context).inflate(R.layout.view_scroll, this, true)
        isNestedScrollingEnabled = true
        mOverScroller = OverScroller(context)
        val configuration: ViewConfiguration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
        mMinimumVelocity = configuration.scaledMinimumFlingVelocity
        mMaximumVelocity = configuration.scaledMaximumFlingVelocity
        initWebView()
        initNGStateView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mCreateTime = SystemClock.uptimeMillis()
        LayoutInflater.from(context).inflate(R.layout.view_scroll, this, true)
        isNestedScrollingEnabled = true
        mOverScroller = OverScroller(context)
        val configuration: ViewConfiguration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
        mMinimumVelocity = configuration.scaledMinimumFlingVelocity
        mMaximumVelocity = configuration.scaledMaximumFlingVelocity
        initWebView()
        initNGStateView()
    }

    /**
     * The listener asks the web view's parent not to intercept while the finger has moved further
     * horizontally than vertically, so horizontal gestures stay inside the page. Mostly vertical
     * moves, and every other action, allow interception again. Returning false lets the web view
     * still handle each event.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initWebView() {
        mWebView = findViewById(R.id.webView)
        mWebView.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        mTouchDownX = event.x
                        mTouchDownY = event.y
                    }

                    // Example: down at (100,100), move to (130,110) gives 30 > 10, so interception
                    // is blocked; a move to (105,140) gives 5 < 40, so it is allowed.
                    MotionEvent.ACTION_MOVE -> if (abs((event.x - mTouchDownX).toDouble()) > abs((event.y - mTouchDownY).toDouble())) {
                        mWebView.getParent()?.requestDisallowInterceptTouchEvent(true)
                    } else {
                        mWebView.getParent()?.requestDisallowInterceptTouchEvent(false)
                    }

                    else -> mWebView.getParent()?.requestDisallowInterceptTouchEvent(false)
                }
                return false
            }

        })
    }


    /**
     * The retry click goes through loadUrl so state, error code and monitor are reset. The
     * WVUIModel has an empty loadErrorPage and loading disabled, leaving that display to
     * mNGStateView. Main-frame errors are reported and switch the state view to ERROR; pageFinish
     * shows content.
     */
    private fun initNGStateView() {
        mNGStateView = findViewById(R.id.mine_web_state_view)
        mNGStateView.setOnErrorToRetryClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                this@CustomNestedViewGroup.loadUrl(mWebUrl)
            }
        })
        mNGStateView.setLoadingSkeletonResId(R.drawable.loading_page_mine)
        val wvUIModel: WVUIModel =
            object : WVUIModel(context, mNGStateView) {
                override fun loadErrorPage() {
                }
            }
        wvUIModel.disableShowLoading()
        mWebView.setWvUIModel(wvUIModel)
        mNGWebViewClient = CallbackWebViewClient(
            context,
            object : ErrorPageCallback {
                override fun onMainFrameError(errorCode: String, errorDesc: String?) {
                    mPageMonitor.reportError(errorCode, errorDesc)
                    mNGStateView.setViewState(ContentState.ERROR, "")
                }

                override fun pageFinish() {
                    showContent()
                }

                override fun getCurrentFragmentName(): String {
                    return "myTab"
                }

                override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                }
            })
        mWebView.setWebViewClient(mNGWebViewClient)
        mWebView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Runs on every progress callback at or above 95, not only on the first one.
                if (newProgress >= 95) {
                    PerformanceScriptInjector.injectPerformanceJs(mPageMonitor, view)
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (!mNGWebViewClient.isPageStarting) {
                    return
                }
                if (mNGWebViewClient.mainFrameErrorCode == null) {
                    if (title != null) {
                        if (title.startsWith("https://") || title.startsWith("http://")) {
                            return
                        }
                    }
                    showContent()
                    mNGWebViewClient.setTitleReceived(true)
                }
            }
        })
    }

    /**
     * Ends only the touch-type nested scroll; a fling's TYPE_NON_TOUCH nested scroll is started
     * and stopped separately.
     */
    private fun endDrag() {
        mIsBeingDragged = false
        stopNestedScroll(ViewCompat.TYPE_TOUCH)

    }


    /**
     * Reuses an existing tracker but clears its history, so a new gesture's velocity does not mix
     * with the previous one.
     */
    private fun iniOrResetVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker?.clear()
        } else {
            mVelocityTracker = VelocityTracker.obtain()
        }
    }

    /**
     * Acts only while the scroller is running. It pairs the TYPE_NON_TOUCH startNestedScroll in
     * runAnimatedScroll with a matching stop.
     */
    private fun abortAnimateScroll() {
        if (!mOverScroller.isFinished) {
            mOverScroller.abortAnimation()
            stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
        }
    }

    /**
     * Posting an animation invalidate makes the framework call computeScroll on the next frame,
     * which starts consuming the fling.
     */
    private fun runAnimatedScroll() {
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
        mLastScrollY = scrollY
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Returns the web view's vertical scroll range, used as the maximum in coreOverScrollBy.
     */
    private fun getScrollRange(): Int {
        val scrollY = mWebView.scrollY
        return mWebView.getVerticalScrollRange()
    }

    /**
     * Y bounds are left at Int.MIN_VALUE..Int.MAX_VALUE so the scroller never clamps. The real
     * limit is the range given to coreOverScrollBy in computeScroll, where leftover unconsumed
     * delta stops the fling.
     */
    private fun fling(velocityY: Float) {
        mOverScroller.fling(
            0,
            getScrollY(),
            0,
            velocityY.toInt(),
            0,
            0,
            Int.MIN_VALUE,
            Int.MAX_VALUE
        )
        runAnimatedScroll()
    }

    /**
     * The previous main-frame error code is cleared before loading, because onReceivedTitle shows
     * content only while that code is null.
     */
    fun loadUrl(url: String?) {
        mWebUrl = url
        mNGStateView.setViewState(ContentState.LOADING, "")
        mNGWebViewClient.resetMainFrameErrorCode()
        mPageMonitor.reportLoadStart()
        mWebView.loadUrl(url)
    }

    fun onForeground() {
        mWebView.onResume()
    }

    fun onBackground() {
        mWebView.onPause()
    }

    /**
     * 按下时记录触点；纵向移动超过 mTouchSlop（或惯性滚动未结束）时拦截事件，由本 View 驱动 WebView 滚动
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Interception is decided from the masked action, so pointer-index bits do not hide
        // ACTION_POINTER_UP.
        val actionMasked: Int = event.getActionMasked()
        // Once a drag is underway, every move is taken without checking slop again.
        if (actionMasked == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true
        }
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mActivePointerId = event.getPointerId(0)
                mLastMotionY = event.getY().toInt()
                iniOrResetVelocityTracker()
                mVelocityTracker?.addMovement(event)
                // Brings the scroller up to date so isFinished reflects now. A touch landing
                // during a fling is intercepted at once, and onTouchEvent then aborts the fling.
                mOverScroller.computeScrollOffset()
                mIsBeingDragged = !mOverScroller.isFinished
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            }

            MotionEvent.ACTION_MOVE -> {
                val activePointerId: Int = mActivePointerId
                // With no usable pointer, the earlier decision stands.
                if (activePointerId == INVALID_POINTER) {
                    return mIsBeingDragged
                }
                val pointerIndex: Int = event.findPointerIndex(activePointerId)
                if (pointerIndex == -1) {
                    return mIsBeingDragged
                }
                val y: Int = event.getY(pointerIndex).toInt()
                // Only vertical distance counts. Example with slop 8: down at 200 and move to 209
                // gives 9 > 8, so the drag starts and mLastMotionY becomes 209, the base for
                // onTouchEvent deltas.
                val deltaY: Int = abs((y - mLastMotionY).toDouble()).toInt()
                if (deltaY > mTouchSlop) {
                    mIsBeingDragged = true
                    initVelocityTrackerIfNoExists()
                    mVelocityTracker?.addMovement(event)
                    mNestedYOffset = 0
                    mLastMotionY = y
                    // Keeps ancestors from stealing the gesture once this view owns the drag.
                    getParent()?.requestDisallowInterceptTouchEvent(true)
                }
                return mIsBeingDragged
            }

            MotionEvent.ACTION_POINTER_UP -> onSecondaryPointerUp(event)
            // The tracker is recycled here, so a gesture that ends without reaching onTouchEvent
            // leaves nothing behind.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mIsBeingDragged = false
                mActivePointerId = INVALID_POINTER
                recyclerVelocityTracker()
                stopNestedScroll(ViewCompat.TYPE_TOUCH)
            }
        }
        return mIsBeingDragged
    }

    private fun recyclerVelocityTracker() {
        mVelocityTracker?.recycle()
        mVelocityTracker = null
    }

    private fun initVelocityTrackerIfNoExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
    }

    /**
     * If the lifted pointer was the active one, the other of the first two pointers takes over. Y
     * is reset to that pointer's position so the handover causes no jump, and velocity history is
     * cleared.
     */
    private fun onSecondaryPointerUp(event: MotionEvent) {
        val pointerIndex: Int = event.getActionIndex()
        val pointerId: Int = event.getPointerId(pointerIndex)
        val newPointerIndex = if (pointerIndex == 0) 1 else 0
        if (pointerId == mActivePointerId) {
            mLastMotionY = event.getY(newPointerIndex).toInt()
            mActivePointerId = event.getPointerId(newPointerIndex)
            mVelocityTracker?.clear()
        }
    }

    /**
     * Always returns true, so this view keeps receiving the rest of every gesture that reaches it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val actionMasked: Int = event.getActionMasked()
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            mNestedYOffset = 0
        }
        // Works on a copy so the real event keeps its coordinates; only the copy, shifted by
        // mNestedYOffset, goes to the velocity tracker at the end.
        val vtev: MotionEvent = MotionEvent.obtain(event)
        vtev.offsetLocation(0f, mNestedYOffset.toFloat())
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (mIsBeingDragged) {
                    getParent()?.requestDisallowInterceptTouchEvent(true)
                }
                if (!mOverScroller.isFinished) {
                    // A finger landing during a fling stops it and ends its TYPE_NON_TOUCH nested
                    // scroll.
                    abortAnimateScroll()
                }
                mActivePointerId = event.getPointerId(0)
                mLastMotionY = event.getY().toInt()
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            }

            // The newest pointer becomes active, and its Y becomes the base for the next delta.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val actionIndex: Int = event.getActionIndex()
                mLastMotionY = event.getY(actionIndex).toInt()
                mActivePointerId = event.getPointerId(actionIndex)
            }

            MotionEvent.ACTION_MOVE -> {
                var activePointerIndex: Int = event.findPointerIndex(mActivePointerId)
                if (activePointerIndex == -1) {
                    return true
                }
                val y: Int = event.getY(activePointerIndex).toInt()
                // deltaY is positive when the finger moves up, which scrolls content forward.
                var deltaY: Int = mLastMotionY - y
                run {
                    // The slop is removed from the first delta so the content does not jump.
                    // Example with slop 8: last 300, y 288 gives delta 12, so 4 pixels are
                    // scrolled.
                    if (!mIsBeingDragged && abs(deltaY.toDouble()) > mTouchSlop) {
                        val parent: ViewParent? = getParent()
                        parent?.requestDisallowInterceptTouchEvent(true)
                        mIsBeingDragged = true
                        if (deltaY > 0) {
                            deltaY -= mTouchSlop
                        } else {
                            deltaY += mTouchSlop
                        }
                    }
                    if (mIsBeingDragged) {
                        // Start with nested pre scrolling
                        if (dispatchNestedPreScroll(
                                0,
                                deltaY,
                                mScrollConsumed,
                                mScrollOffset,
                                ViewCompat.TYPE_TOUCH
                            )
                        ) {
                            // The parent's share is removed before the web view scrolls;
                            // mScrollOffset[1] records how far the parent moved this view in the
                            // window.
                            deltaY -= mScrollConsumed.get(1)
                            mNestedYOffset += mScrollOffset.get(1)
                        }
                        // Subtracting the window shift keeps the next delta about finger motion
                        // only. If the parent moved this view up 5 px, the stored Y is 5 px
                        // larger.
                        mLastMotionY = y - mScrollOffset.get(1)

                        // Scroll to follow the motion event
                        val scrollRange: Int = getScrollRange()
                        // The web view's offset is read before and after scrolling to learn what
                        // it actually consumed. Example: delta 20 at offset 990 with range 1000
                        // scrolls 10, and the other 10 go to the parent as unconsumed.
                        val preOverScrolledY: Int = mWebView.getVerticalScrollOffset()
                        mWebView.coreOverScrollBy(
                            0,
                            deltaY, 0, preOverScrolledY, 0,
                            scrollRange, 0, 0, true
                        )
                        val scrolledDeltaY: Int = mWebView.getVerticalScrollOffset() - preOverScrolledY
                        val unconsumedY = deltaY - scrolledDeltaY
                        mScrollConsumed.set(1,0)
                        dispatchNestedScroll(
                            0,
                            scrolledDeltaY,
                            0,
                            unconsumedY,
                            mScrollOffset,
                            ViewCompat.TYPE_TOUCH,
                            mScrollConsumed
                        )
                        // A second correction for any window shift the parent made while handling
                        // the leftover delta.
                        mLastMotionY -= mScrollOffset.get(1)
                        mNestedYOffset += mScrollOffset.get(1)
                    }
                }
            }

            MotionEvent.ACTION_POINTER_UP -> onSecondaryPointerUp(event)
            MotionEvent.ACTION_UP -> {
                mActivePointerId=-1
                val velocityTracker: VelocityTracker? = mVelocityTracker
                // Velocity is computed in pixels per second, since the units are 1000, and capped
                // at the maximum fling velocity.
                velocityTracker?.computeCurrentVelocity(1000, mMaximumVelocity.toFloat())

                var initialVelocity: Int = 0
                if (velocityTracker != null) {
                    initialVelocity = velocityTracker.getYVelocity(mActivePointerId).toInt()
                }
                if (abs(initialVelocity.toDouble()) > mMinimumVelocity.toDouble()) {
                    // An upward swipe gives negative Y velocity but must scroll forward, so the
                    // sign is flipped. The parent may take the whole fling in pre-fling; otherwise
                    // it is told of the fling and this view runs it.
                    val flingVelocity: Float = -initialVelocity.toFloat()
                    if (!dispatchNestedPreFling(0f, flingVelocity)) {
                        dispatchNestedFling(0f, flingVelocity, true)
                        fling(flingVelocity)
                    }
                }
                endDrag()
            }

            MotionEvent.ACTION_CANCEL -> {
                mActivePointerId = -1
                endDrag()
            }
        }
        // Added after the action is handled, so this move's own nested offset change is included.
        mVelocityTracker?.addMovement(vtev)
        vtev.recycle()
        return true
    }

    /**
     * Returns the bottom edge of the last child plus its bottom margin; for example, child bottom
     * 1800 with margin 24 gives 1824.
     */
    override fun computeVerticalScrollRange(): Int {
        val count = childCount
        val child = getChildAt(count - 1)
        var scrollRange = child.bottom + (child
            .layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        return scrollRange
    }

    /**
     * Negative offsets report as 0; for example, -30 becomes 0.
     */
    override fun computeVerticalScrollOffset(): Int {
        return max(0.0, super.computeVerticalScrollOffset().toDouble()).toInt()
    }

    /**
     * Applies the computed position directly and ignores the clamp flags.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.scrollTo(scrollX, scrollY)
    }

    /**
     * Called each animation frame. Only the change since the last frame is applied.
     */
    override fun computeScroll() {
        if (mOverScroller.isFinished()) {
            return
        }
        mOverScroller.computeScrollOffset()
        val currentY: Int = mOverScroller.getCurrY()
        var deltaY: Int = currentY - mLastScrollY
        mLastScrollY = currentY

        // Nested Scrolling Pre Pass
        mScrollConsumed.set(1,0)
        // The parent gets a pre-scroll only for forward (positive) deltas; backward fling deltas
        // go to the web view first.
        if (deltaY > 0) {
            dispatchNestedPreScroll(0, deltaY, mScrollConsumed, null, ViewCompat.TYPE_NON_TOUCH)
        }
        deltaY -= mScrollConsumed.get(1)
        var scrollRange: Int = getScrollRange()
        if (deltaY != 0) {
            val oldScrollY: Int = mWebView.getVerticalScrollOffset()
            mWebView.coreOverScrollBy(
                0,
                deltaY, 0, oldScrollY, 0,
                scrollRange, 0, 0, false
            )
            val scrolledDeltaY: Int = mWebView.getVerticalScrollOffset() - oldScrollY
            val unconsumedY = deltaY - scrolledDeltaY
            mScrollConsumed.set(1,0)
            dispatchNestedScroll(
                0, scrolledDeltaY, 0, unconsumedY, null,
                ViewCompat.TYPE_NON_TOUCH, mScrollConsumed
            )
            // Example: delta 40, parent pre-consumes 15, web view scrolls 20 and hits its end,
            // leaving 5; if the parent takes none, deltaY is 5 and the fling is aborted below.
            deltaY = unconsumedY - mScrollConsumed.get(1)
        }
        if (deltaY != 0) {
            abortAnimateScroll()
        }
        // Frames keep being requested while the scroller reports motion.
        if (!mOverScroller.isFinished) {
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            abortAnimateScroll()
        }
    }

    /**
     * No business log bundle is supplied to the monitor.
     */
    override fun getBizLogBundle(): Bundle? =
        null

    override fun getCreateTime(scene: String?): Long {
        return mCreateTime
    }

    override fun getPageName(): String =
        "myTab_allowance"
    /**
     * The current URL is used as the simple name, so it changes on every loadUrl.
     */
    override fun getSimpleName(): String? =
        mWebUrl

    /**
     * Both pageFinish and onReceivedTitle call this; the state check ensures content-shown is
     * reported only when the view actually switches to CONTENT.
     */
    private fun showContent() {
        if (mNGStateView.state != ContentState.CONTENT) {
            mNGStateView.setViewState(NGStateView.ContentState.CONTENT, "");
            mPageMonitor.reportContentShown()
        }
    }

    /**
     * Reloads only from the ERROR state. It calls the web view directly, so unlike loadUrl it does
     * not switch the state view, clear the error code or report a load start.
     */
    fun checkWebState() {
        if (mNGStateView.state == ContentState.ERROR) {
            mWebView.loadUrl(mWebUrl)
        }
    }

    /**
     * The older NestedScrollingChild overloads map to their typed versions with TYPE_TOUCH.
     */
    override fun startNestedScroll(axes: Int): Boolean {
        return startNestedScroll(axes,  ViewCompat.TYPE_TOUCH)
    }

    override fun stopNestedScroll() {
        stopNestedScroll(ViewCompat.TYPE_TOUCH)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow,
            ViewCompat.TYPE_TOUCH
        )
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean {
        return dispatchNestedPreScroll(
            dx, dy, consumed, offsetInWindow,
            ViewCompat.TYPE_TOUCH
        )
    }

    /**
     * The enabled flag lives in the helper; the constructors set it to true.
     */
    override fun isNestedScrollingEnabled(): Boolean {
        return mNestedScrollingChildHelper.isNestedScrollingEnabled
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        mNestedScrollingChildHelper.isNestedScrollingEnabled = enabled
    }

    /**
     * The helper finds a nested-scrolling parent for the given type and keeps it until
     * stopNestedScroll with the same type.
     */
    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return mNestedScrollingChildHelper.startNestedScroll(axes, type)
    }

    override fun stopNestedScroll(type: Int) {
        mNestedScrollingChildHelper.stopNestedScroll(type)
    }

    override fun hasNestedScrollingParent(type: Int): Boolean {
        return mNestedScrollingChildHelper.hasNestedScrollingParent(type)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return mNestedScrollingChildHelper.dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
            offsetInWindow
        )
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return mNestedScrollingChildHelper.dispatchNestedPreScroll(
            dx, dy, consumed, offsetInWindow,
            type
        )
    }

    /**
     * Fling calls go straight to the helper, which passes them to the current parent.
     */
    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return mNestedScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return mNestedScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
        offsetInWindow: IntArray?, type: Int, consumed: IntArray
    ) {
        mNestedScrollingChildHelper.dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
            offsetInWindow, type, consumed
        )
    }

    companion object {

        /**
         * Same value that findPointerIndex returns for an unknown id; the cancel and up branches
         * assign -1 directly.
         */
        const val INVALID_POINTER = -1
    }
}
