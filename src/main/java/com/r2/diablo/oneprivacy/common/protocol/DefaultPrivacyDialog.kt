/*
 * Builds a full-screen dialog that wraps its content in a container with a dimming mask behind it.
 * onCreateView creates the container and mask and hands the container to the base class as the
 * parent. It then sets a semi-transparent mask colour and turns cancelling off. show fades the
 * mask in only when the dialog was not already showing. A touch on the container cancels the
 * dialog only if outside-cancel was enabled again after creation.
 */
package com.r2.diablo.oneprivacy.common.protocol

import android.graphics.Color
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.r2.diablo.oneprivacy.impl.uikit.DefaultDialog
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import log.Logger2

class DefaultPrivacyDialog(builder: DiabloDialog.Builder) : DefaultDialog(builder), View.OnTouchListener {
    private var mContainer: FrameLayout? = null
    private var mMask: View? = null
    /**
     * Local copy of the outside-touch flag, read by onTouch.
     */
    private var mCanceledOnTouchOutside = false

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        mCanceledOnTouchOutside = cancel
    }

    override fun onCreateView(parent: ViewGroup?) {
        if (Build.VERSION.SDK_INT >= 19) {
            this.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        this.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        mContainer = FrameLayout(builder.context)
        // Clickable so the container consumes taps that land on it instead of passing them
        // through.
        mContainer!!.isClickable = true
        mContainer!!.clipChildren = false
        mMask = View(builder.context)
        mMask!!.setBackgroundColor(Color.TRANSPARENT)
        val containerParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The mask is added first, so anything added to the container later draws above it.
        mContainer!!.addView(mMask, containerParams)
        mContainer!!.setOnTouchListener(this)
        super.onCreateView(mContainer)
        setMaskBackgroundColor(Color.parseColor("#4D000000"))
        // Both are turned off at build time, so a caller must call setCanceledOnTouchOutside(true)
        // after creation for taps to cancel.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    val rootView: View?
        get() = mContainer

    fun setMaskBackgroundColor(@ColorInt color: Int) {
        mMask!!.setBackgroundColor(color)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only ACTION_DOWN cancels, so one tap cancels once; every other event returns false and
        // is not consumed.
        if (mCanceledOnTouchOutside && event.action == MotionEvent.ACTION_DOWN) {
            cancel()
            return true
        }
        return false
    }

    fun onShow() {}
    override fun show() {
        try {
            // Read before super.show so that re-showing a visible dialog neither restarts the fade
            // nor repeats onShow.
            val showing = this.isShowing
            super.show()
            if (!showing) {
                doShowAnimation()
                onShow()
            }
        } catch (e: Exception) {
            // A failure while showing is logged and not rethrown.
            Logger2.error(e)
        }
    }

    fun doShowAnimation() {
        // The mask fades from fully transparent to its set colour over 200 ms.
        mMask!!.alpha = 0f
        mMask!!.animate().alpha(1f).setDuration(200).start()
    }

    init {
        // Runs after the base constructor has received the builder, and forces the dialog to full
        // screen.
        builder.setFullscreen(true)
    }
}
