/*
 * Draws a download button that shows either a fixed label over an orange gradient or an animated
 * percentage over a ProgressDrawable. Both drawables and the centred white label are built once in
 * init, and the drawables are then swapped in as the view's background. setProgress switches to
 * the progress drawable and animates from the last requested value to the new one, updating the
 * drawable and the label on each frame. setText stops any running animation, then restores the
 * label and the gradient.
 */
package cn.brivovia.gamemanager.modules.highspeed.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.brivovia.gamemanager.modules.highspeed.R
import cn.brivovia.library.util.DensityUtil
import com.noober.background.drawable.DrawableCreator
import download.button.ProgressDrawable
import java.text.DecimalFormat

class DownloadBtnView constructor(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    /**
     * Background used while progress is shown; animateProgress sets its level on each animation
     * frame.
     */
    private var progressDrawable: ProgressDrawable? = null
    /**
     * State-based gradient background shown behind a plain label; it is built once and reused on
     * every setText call.
     */
    private var normalDrawable: Drawable? = null

    private var activeDrawable: Drawable? = null
    private var textView: TextView? = null

    /**
     * Only one animation runs at a time; a new setProgress cancels the current one before starting
     * another.
     */
    private var progressAnimator: ValueAnimator? = null

    init {
        this.initDrawables()
        this.initTextView()
    }

    /**
     * Clamps only the upper end, so 130.0 gives "100.00%" and 45.5 gives "45.50%"; values below
     * zero are formatted unchanged.
     */
    private fun formatPercent(progress: Double): String {
        val progressDouble: Double =
            if (progress > 100) 100.toDouble() else progress
        return "${formatter.format(progressDouble)}%"
    }

    private fun initDrawables() {
        // The pressed, unpressed and disabled states each get their own two-colour gradient with
        // 2dp corners, so the button follows touch and setEnabled with no extra code; only the
        // disabled state sets no gradient angle.
        this.progressDrawable = ProgressDrawable()

        //默认状态的drawable
        this.normalDrawable =
            DrawableCreator.Builder().setShape(DrawableCreator.Shape.Rectangle)
                .setPressedDrawable(
                    DrawableCreator.Builder()
                        .setGradientColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_orange_gradient_press_start
                            ),
                            ContextCompat.getColor(
                                context,
                                R.color.color_orange_gradient_press_end
                            )
                        )
                        .setGradientAngle(0)
                        .setCornersRadius(DensityUtil.dp2px(context, 2.toFloat()).toFloat())
                        .build()
                )
                .setUnPressedDrawable(
                    DrawableCreator.Builder()
                        .setGradientColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_orange_gradient_start
                            ),
                            ContextCompat.getColor(
                                context,
                                R.color.color_orange_gradient_end
                            )
                        )
                        .setGradientAngle(0)
                        .setCornersRadius(DensityUtil.dp2px(context, 2.toFloat()).toFloat())
                        .build()
                )
                .setUnEnabledDrawable(
                    DrawableCreator.Builder()
                        .setGradientColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_green_gradient_disable_start
                            ),
                            ContextCompat.getColor(
                                context,
                                R.color.color_green_gradient_disable_end
                            )
                        )
                        .setCornersRadius(DensityUtil.dp2px(context, 2.toFloat()).toFloat())
                        .build()
                )
                .build()
    }

    private fun initTextView() {
        //默认状态的textView
        this.textView = TextView(context)
        // Wrap-content size with centre gravity keeps the label in the middle of the FrameLayout,
        // whatever size the button has.
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        this.textView?.setTextColor(Color.WHITE)
        this.textView?.setTextSize(12f)
        // The label is a child view, so it draws above whichever drawable is the background.
        this.addView(
            textView,
            layoutParams
        )
    }

    /**
     * Any end below the start is ignored, so the bar never animates backwards; setProgress still
     * stores the lower value as lastProgress, and the next call animates from it.
     */
    private fun animateProgress(endProgress: Float, startProgress: Float) {
        if (endProgress - startProgress < 0) {
            return
        }
        // Cancel rather than end: end would jump the old animation to its target and fire one more
        // update.
        if (progressAnimator != null) {
            if (progressAnimator!!.isRunning) {
                progressAnimator!!.cancel()
            }
        }
        // The 0..1 int values are never read; only animatedFraction drives the interpolation, e.g.
        // start 20, end 60 at fraction 0.25 gives 30, so the drawable gets 30 and the label shows
        // "30.00%".
        progressAnimator = ValueAnimator.ofInt(0, 1).also {
            it.duration = 2000
            it.addUpdateListener { animation ->
                val value = (startProgress + (endProgress - startProgress) * animation.animatedFraction)
                // The drawable gets the truncated integer while the label keeps two decimals, so
                // 29.9 shows as 29 on the bar but as "29.90%" in the text.
                this.progressDrawable!!.setProgress(
                    value.toInt()
                )
                this.textView?.text = formatPercent(value.toDouble())
            }
            it.start()
        }

    }

    private var lastProgress = 0f
    /**
     * Each call starts from the previous target, not from where a cancelled animation had got to,
     * so the bar can jump ahead before it animates.
     */
    fun setProgress(progress: Float) {
        // Set on every call, which also replaces the gradient if setText ran last.
        this.setBackground(this.progressDrawable)
        this.animateProgress(progress, lastProgress)
        this.lastProgress = progress;
    }

    fun setText(btnText: String) {
        // Ending runs one last update at fraction 1, which writes a percentage into the label;
        // doing this before setting btnText lets the label keep btnText.
        if (this.progressAnimator?.isRunning == true)
            this.progressAnimator!!.end()
        this.textView?.text = btnText
        this.activeDrawable = this.normalDrawable
        this.setBackground(this.activeDrawable)
    }

    companion object {
        /**
         * One formatter shared by all buttons; the pattern always gives two decimal places and at
         * least one integer digit.
         */
        val formatter =  DecimalFormat("0.00")
    }
}
