/*
 * Shows an on-screen frame-rate counter in a draggable red TextView. start registers a
 * Choreographer frame callback that counts frames and re-posts itself each frame. It also posts a
 * one-second tick on mFrameHandler that writes the count into the text and resets it, so the label
 * shows frames per second. stop removes both. textView is not attached here; the caller places it,
 * and its margins assume a FrameLayout parent.
 */
package callback

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.Choreographer
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

internal class FpsView(
    val mFrameHandler: Handler,
    context: Context
) {
    val context: Context
    private var frameCount = 0
    val textView: TextView

    init {
        this.context = context
        textView = TextView(context)
        initView()
    }

    private fun initView() {
        textView.gravity = Gravity.CENTER
        textView.setBackgroundColor(Color.RED)
        textView.setPadding(20, 30, 20, 30)

        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Starts 1000 px down from the top at the left edge; dragging later rewrites these
        // margins.
        layoutParams.topMargin = 1000
        layoutParams.leftMargin = 0
        textView.layoutParams = layoutParams
        textView.isClickable = true
        textView.setOnTouchListener(object : View.OnTouchListener {
            var downRawX = 0
            var downRawY = 0
            var startLeftMargin = 0
            var startTopMargin = 0
            var dragging = false

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        dragging = false
                        downRawX = event.rawX.toInt()
                        downRawY = event.rawY.toInt()
                        startLeftMargin = layoutParams.leftMargin
                        startTopMargin = layoutParams.topMargin
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX.toInt() - downRawX
                        val dy = event.rawY.toInt() - downRawY
                        val moveTh = 10 // 可调整：超过这个距离才算拖动
                        // Dragging begins only once either axis moves more than moveTh px from the
                        // down point. The new margins are the start margins plus the total offset;
                        // for example, down at x=100 and a move to x=150 shifts the view 50 px
                        // right.
                        if (kotlin.math.abs(dx) > moveTh || kotlin.math.abs(dy) > moveTh) {
                            dragging = true
                            layoutParams.leftMargin = startLeftMargin + dx
                            layoutParams.topMargin = startTopMargin + dy
                            textView.layoutParams = layoutParams
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        if (dragging) {
                            dragging = false
                        }
                    }

                    MotionEvent.ACTION_CANCEL -> {
                        dragging = false
                    }
                }
                // Returning false lets the TextView's own touch handling run as well, since it is
                // clickable.
                return false
            }
        })
    }

    fun stop() {
        // Removing callbacks that were never posted does nothing, so stop before start has no
        // effect.
        Choreographer.getInstance().removeFrameCallback(frameCallback)
        mFrameHandler.removeCallbacks(tickRunnable)
    }

    fun start() {
        Choreographer.getInstance().postFrameCallback(frameCallback)
        // The first tick fires one second after start, so the label stays empty until then.
        mFrameHandler.postDelayed(tickRunnable, 1000)
    }

    private var frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // Re-posting every frame keeps the count running until stop removes the callback.
            frameCount++
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    private val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            textView.text = frameCount.toString()
            // Reset after display so each tick shows only the frames from the previous interval.
            frameCount = 0
            mFrameHandler.postDelayed(this, 1000)
        }
    }
}
