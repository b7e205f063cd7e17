/*
 * Extends NGWebView with scroll metrics read from coreView and with drawing clipped to a rounded
 * rectangle. onSizeChanged computes that rectangle and onDraw builds the clip path from it. The
 * corner radius is changed through appBarListener: a progress of 1 or more removes the rounding.
 */
package cn.brivovia.gamemanager.modules.main.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import cn.brivovia.gamemanager.business.common.ucwrap.widget.NGWebView
import cn.brivovia.gamemanager.business.common.util.dpIntToPxFloat
import log.Logger

class MyWebView : NGWebView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Scrolls coreView instead of this view, so getVerticalScrollOffset reports the new scrollY.
     */
    override fun scrollBy(x: Int, y: Int) {
        coreView.scrollBy(x, y)
    }

    fun getVerticalScrollOffset(): Int{
        return coreView.scrollY
    }

    fun getVerticalScrollExtent(): Int{
        return computeVerticalScrollExtent()
    }

    /**
     * Logs the intermediate values and returns coreView.bottom plus its scrollY; with a bottom of
     * 2000 and a scrollY of 500 the range is 2500.
     */
    fun getVerticalScrollRange(): Int {
        val coreViewBottom = coreView.bottom
        val coreViewTop = coreView.top
        val coreViewScrollY = coreView.scrollY
        val r1 = coreView.bottom - coreView.top
        val r2 = coreView.bottom + coreView.scrollY
            Logger.log(
                "Mine coreViewBottom:$coreViewBottom , coreViewTop:$coreViewTop, " +
                        "coreViewScrollY: $coreViewScrollY, r1:$r1, r2:$r2"
            )
        return coreView.bottom + coreView.scrollY
    }

    /**
     * Assigned only in onSizeChanged, so a size change must happen before the first onDraw, or
     * reading it throws.
     */
    private lateinit var roundedRect: RectF
    private val pathPaint: Path = Path()
    private val porterDuffPaint =
        Paint().also {
            it.color = Color.TRANSPARENT
            it.style = Paint.Style.FILL
            it.isAntiAlias = true
            it.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

    // 圆角半径
    private var cornerRadius = 16.dpIntToPxFloat()

    /**
     * Exposed only through the OnProgressListener interface, so callers can feed progress values
     * but cannot reach the webview.
     */
    private val mAppBarListener: OnProgressListener = CornerRadiusListener(this)

    val appBarListener: OnProgressListener
        get() = mAppBarListener

    /**
     * The path is rebuilt on every draw, so a changed cornerRadius takes effect on the next draw;
     * the listener itself does not request a redraw.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        pathPaint.run {
            reset()
            addRoundRect(roundedRect, cornerRadius, cornerRadius, Path.Direction.CW)
            canvas.clipPath(this)
        }
    }

    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
        // Covers the visible area at the scroll position at the time of the size change; a 1080 by
        // 1920 view at scrollY 0 gives the rectangle (0, 0, 1080, 1920).
        roundedRect = RectF(
            0f,
            scrollY.toFloat(),
            width.toFloat(),
            (scrollY + height).toFloat()
        )
    }

    interface OnProgressListener {
        fun onProgress(progress: Float)
    }

    private class CornerRadiusListener(
        private val webView: MyWebView
    ) : OnProgressListener {
        override fun onProgress(progress: Float) {
            // A progress value of 1 or more gives square corners; any smaller value, including a
            // negative one, restores the 16dp radius.
            webView.cornerRadius = if (progress >= 1) 0f else 16.dpIntToPxFloat()
        }
    }
}
