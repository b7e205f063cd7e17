/*
 * Shows a progress card that plays a one-shot Lottie progress animation and then starts a
 * repeating horizontal sweep over the check button. Layout lookups happen in onCreateView, so
 * playAnimation and binding rely on that having run first because the view fields are lateinit.
 * Each bind writes the rich-text title and routes the button click to the open onMainBtnClick
 * hook, after calling onStat. mScanAnimator is created only when the Lottie animation ends, and an
 * attach listener restarts or cancels it as the scan view enters or leaves a window.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView

import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView
import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.library.util.DensityUtil

/**
 * Open and generic so subclasses can bind any item type and supply the click and statistics hooks.
 */
open class MyFinancesDefAnimTypeViewHolder<T>(itemView: View) : BizLogItemViewHolder<T>(itemView) {
    companion object {
        fun getLayoutId() = LAYOUT_ID
        val LAYOUT_ID = R.layout.layout_my_finances_type_login

    }

    private lateinit var mLottieProgress: RTLottieAnimationView
    private lateinit var mCheckBtn: TextView
    private lateinit var mDesc: TextView
    private lateinit var mTitleDesc: TextView
    private lateinit var mCheckBtnScan: View

    /**
     * Makes playAnimation a one-time action per holder instance; nothing in this class sets it
     * back to false.
     */
    private var isAnimationPlayed = false

    /**
     * Null until the first Lottie run finishes, so the attach and detach callbacks do nothing
     * before then.
     */
    private var mScanAnimator: ObjectAnimator? = null

    private fun initView(view: View) {
        mLottieProgress = view.findViewById(R.id.lottie_progress_bar)
        mCheckBtn = view.findViewById(R.id.check_btn)
        mCheckBtnScan = view.findViewById(R.id.iv_scan)
        // Cancelling on detach stops the infinite sweep from running while the view is off-window,
        // and starting on attach resumes it when a recycled row comes back.
        mCheckBtnScan.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                mScanAnimator?.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                mScanAnimator?.cancel()
            }
        })
        mDesc = view.findViewById(R.id.desc)
        mTitleDesc = view.findViewById(R.id.title_desc)
    }

    /**
     * Subclasses put the check button action here; the base does nothing.
     */
    open fun onMainBtnClick() {

    }

    /**
     * Runs on every bind, so subclasses that report exposure here report once per bind, not once
     * per holder.
     */
    open fun onStat() {

    }

    override fun onBindItemData(data: T) {
        super.onBindItemData(data)
        onStat()

        val sourceWithAvg =
            "游戏时长<font color=\"#F96432\"><b>?</b></font>小时，游戏账号预估可卖<font color=\"#F96432\"><b>?</b></font>元"
        val source =
            "游戏时长<font color=\"#F96432\"><b>?</b></font>小时，游戏账号预估可卖<font color=\"#F96432\"><b>?</b></font>元"

        // From API 24 the flags overload is used; older devices fall back to the single-argument
        // fromHtml.
        mTitleDesc.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
            sourceWithAvg,
            Html.FROM_HTML_MODE_LEGACY
        )
        else Html.fromHtml(source)

        // A new listener is set on each bind, replacing the one from the previous item.
        mCheckBtn.setOnClickListener {
            onMainBtnClick()
        }
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        initView(convertView)
    }

    fun playAnimation() {
        // The guard also keeps the animator listener from being added more than once to the same
        // Lottie view.
        if (!isAnimationPlayed) {
            isAnimationPlayed = true
            mLottieProgress.loop(false)
            mLottieProgress.playAnimation()
            mDesc.text = "正在为您统计账号资产..."
            mLottieProgress.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    var desc = "您的账号资产已统计完成，请点击查看"
                    mDesc.text = desc
                    mCheckBtnScan.visibility = View.VISIBLE
                    // The end value is 1.3 times the screen width, so on a 1080 px screen the view
                    // moves from 0 to 1404 px and leaves the visible area before restarting.
                    val animator = ObjectAnimator.ofFloat(
                        mCheckBtnScan, "translationX", 0f, (DensityUtil.getScreenWidth() * 1.3).toFloat()
                    )
                    animator.duration = 2500L
                    animator.repeatCount = ValueAnimator.INFINITE
                    animator.repeatMode = ValueAnimator.RESTART
                    // Cancels any earlier sweep before replacing it, so only one animator drives
                    // translationX.
                    mScanAnimator?.cancel()
                    mScanAnimator = animator
                    animator.start()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }
}
