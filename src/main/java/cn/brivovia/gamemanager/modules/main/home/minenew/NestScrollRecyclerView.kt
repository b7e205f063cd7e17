/*
 * Lets a vertical `RecyclerView` decide, move by move, whether to take over a drag from its
 * children, such as a web view that sits inside it. It records the finger's Y on each down and
 * move, so `dy` is the change since the previous event. Another component supplies
 * `setWebViewCanScrollUp`, and each move stores whether this list can scroll up, which
 * `getIsCanScrollUp` returns.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class NestScrollRecyclerView :  RecyclerView {
    var mWebViewEnableScroll: Boolean = false
    var lastY: Float = 0f
    private var mIsWebViewCanUp: Boolean = false
    private var mIsCanScrollUp: Boolean = false

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init()
    }

    private fun init() {

    }

    fun getIsCanScrollUp(): Boolean = mIsCanScrollUp

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        when(event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                val dy = event.y - lastY
                lastY = event.y
                mIsCanScrollUp = canScrollVertically(-1)

                // `dy > 0` means the finger moved down, for example from y=100 to y=112, which
                // gives 12. The list takes that move only if it can scroll up and the web view
                // said it cannot. On an upward move, it intercepts whenever it can scroll down.
                if(dy > 0) {
                    return canScrollVertically(-1) && !mIsWebViewCanUp
                } else if(dy < 0) {
                    return canScrollVertically(1)
                }
            }
        }

        // Down events, zero-distance moves and all other actions go to the default handling.
        return super.onInterceptTouchEvent(event)
    }


    public fun setWebViewCanScrollUp(isWebViewCanUp: Boolean) {
        mIsWebViewCanUp = isWebViewCanUp
    }
}
