/*
 * Shows a launch splash page from SplashData: a cover image or, for the video component type, a
 * muted video played from a preloaded file or from its url. Over the cover it sets a guide button
 * with one of three animation styles and a skip button driven by a countdown. onBindData sets the
 * skip time, cover, guide and skip button in that order. The countdown state in mSkipTime and
 * mTickTime is shared with onPause and onResume, so the countdown stops and later continues. A
 * skip click, a guide click and the countdown's end each send the close-launcher-page message and
 * remove the fragment 800 ms later, with exposures and clicks logged through MetaLogTracker.
 */
package cn.brivovia.resourceposition.biz.splash.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.launch.HostActivityProvider
import app.privitec.callEvent
import app.threads2.TaskExecutors
import cn.brivovia.gamemanager.business.common.activity.MainActivity
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.library.aab.AabBundleUtil
import cn.brivovia.library.videoloader.view.FirstFrameVideoView
import cn.brivovia.resourceposition.R
import cn.brivovia.resourceposition.PriviTecFacade
import cn.brivovia.resourceposition.biz.splash.pojo.SplashData
import cn.brivovia.resourceposition.component.AbsResFragment
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.component.uniformplayer.player.render.TextureRenderView
import com.r2.diablo.middleware.core.AabApplication
import com.r2.diablo.middleware.core.AabModulesLoadCallBack
import keep.KeepAnnotation
import track.metalog.MetaLogTracker

@KeepAnnotation
class SplashResFragment : AbsResFragment<SplashData>(), HostActivityProvider {
    private lateinit var mCoverImageView: AppCompatImageView
    private var mCoverVideoView: FirstFrameVideoView? = null
    private var mCountDownTimerController: CountDownTimer? = null
    private lateinit var mSkipTextView: AppCompatTextView
    private lateinit var mSkipClickView: View
    /**
     * Skip duration in ms; it stays -1 until onBindData sets it, which makes the range check in
     * onResume empty before binding.
     */
    private var mSkipTime = -1L
    /**
     * Remaining countdown in ms, updated on each tick and read by onResume to restart the timer
     * from where it stopped.
     */
    private var mTickTime = 0L
    /**
     * Used when data.duration is -1.
     */
    private val defaultSkipDuration = 5000L

    private lateinit var mGuideTextView: AppCompatTextView
    private lateinit var mGuideGoneTextView: AppCompatTextView
    private lateinit var mGuideBgImageView: AppCompatImageView
    private lateinit var mGuideArrowImageView: AppCompatImageView
    private lateinit var mGuideBgLottie: RTLottieAnimationView
    private lateinit var mGuideFingerLottie: RTLottieAnimationView
    private lateinit var mGuideClickView: View

    /**
     * Lottie asset paths, one set per guide style chosen in setGuideButton.
     */
    private val guideBreathLight = "lottie/ng_res_splash_guide_breath_light.json"
    private val guideClickBg = "lottie/ng_res_splash_guide_click_bg.json"
    private val guideClickFinger = "lottie/ng_res_splash_guide_click_finger.json"
    private val guideGrow = "lottie/ng_res_splash_guide_grow.json"

    /**
     * btn_name values sent with the skip, guide and content stat events.
     */
    private val skipStatBtnName = "cancel"
    private val guideStatBtnName = "guide_button"
    private val contentStatBtnName = "content"

    /**
     * Filled by initStatDataV2 and sent as item_id; stays empty when the material url has no
     * splashId parameter.
     */
    private var mSplashId = ""
    private var mAdMaterial = ""
    private var mPosition = 0

    /**
     * Inflates RES_ID with the fragment's context rather than the given inflater, without
     * attaching to the container.
     */
    override fun onInflateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context).inflate(RES_ID, container, false)
    }

    /**
     * Binds every view before onBindData uses them; initStatDataV2 reads componentInfo and data at
     * this point, so if data is still null here the splash id stays empty.
     */
    override fun onInitView() {
        mSkipTextView = findViewById(R.id.tv_splash_skip)
        mSkipClickView = findViewById(R.id.view_skip_click)
        mGuideTextView = findViewById(R.id.tv_splash_guide)
        mGuideArrowImageView = findViewById(R.id.iv_guide_arrow)
        mGuideGoneTextView = findViewById(R.id.tv_splash_guide_gone)
        mGuideBgImageView = findViewById(R.id.iv_splash_guide_bg)
        mGuideBgLottie = findViewById(R.id.lottie_splash_guide_bg)
        mGuideFingerLottie = findViewById(R.id.lottie_splash_guide_finger)
        mGuideClickView = findViewById(R.id.view_guide_click)
        mCoverImageView = findViewById(R.id.iv_splash_cover)
        mCoverImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        initStatDataV2()

        this.callEvent("SHOW")
    }

    override fun onBindData(info: ComponentInfo, data: SplashData) {
        // duration is in seconds; for example 3 becomes 3000 ms. A value of 0 gives 0 ms, so
        // startCountDown starts no timer while the skip button still works.
        mSkipTime = if (data.duration == -1L) defaultSkipDuration else data.duration * 1000
        setCover(data.materialUrl)

        // A null interactionStyle falls back to style 1 (breath) and null content to an empty
        // label.
        setGuideButton(data.interactionStyle?.toInt() ?: 1, data.content ?: "", data.action)
        setSkipButton(mSkipTime)
    }

    /**
     * A null url shows nothing; for the video component the cover image is set first so it shows
     * until the video plays over it.
     */
    private fun setCover(materialUrl: String?) {
        materialUrl?.let {
            if (componentInfo?.component == PriviTecConstant.ComponentType.FRAGMENT_BOOTSTRAP_SPLASH_VIDEO.value) {
                // Video splash: show the cover image first, then play the video
                if (data?.videoCoverUrl != null) {
                    setImageFromPreLoad(data?.videoCoverUrl!!)
                }
                setVideoFromPreLoad(materialUrl)
            } else {
                setImageFromPreLoad(materialUrl)
            }
        }
    }

    /**
     * A preloaded file plays at once; otherwise the player bundle is installed silently and the
     * url is played on the main thread from either callback, so a failed install still tries to
     * play.
     */
    private fun setVideoFromPreLoad(materialUrl: String) {
        PriviTecFacade.getPreloadedFile(materialUrl)?.let {
            initVideo()
            mCoverVideoView?.playWithFile(it)
        } ?: kotlin.run {
            // The player module is loaded first; the url is played whether loading succeeds or not
            AabBundleUtil.installBundleSilently("taobaoplayer", object : AabModulesLoadCallBack {
                override fun onSuccess(app: AabApplication?) {
                    TaskExecutors.postToMain {
                        initVideo()
                        mCoverVideoView?.playWithUrl(materialUrl)
                    }
                }

                override fun onFailed(msg: String?) {
                    TaskExecutors.postToMain {
                        initVideo()
                        mCoverVideoView?.playWithUrl(materialUrl)
                    }
                }

            })

        }
    }

    /**
     * Inflates the ViewStub to create the video view, mutes its player and sets its scale type.
     */
    private fun initVideo() {
        mCoverVideoView =
            (findViewById<ViewStub>(R.id.vs_video_splash_cover).inflate().findViewById(R.id.video_view_splash_cover))
        mCoverVideoView?.setScaleType(1)
        mCoverVideoView?.mediaPlayer?.setVolumeMute(true)
    }

    /**
     * A preloaded file is passed as a file uri string to the image loader.
     */
    private fun setImageFromPreLoad(materialUrl: String) {
        PriviTecFacade.getPreloadedFile(materialUrl)?.let {
            val uri = Uri.fromFile(it)
            ImageUtils.loadImageIntoViewWithDefaults(mCoverImageView, uri.toString())
        } ?: run {
            // Not preloaded: load from the url directly
            ImageUtils.loadImageIntoViewWithDefaults(mCoverImageView, materialUrl)
        }
    }

    private fun setSkipButton(duration: Long) {
        // Cancelling the timer here stops onFinish from calling jumpToNextPage a second time.
        mSkipClickView.setOnClickListener {
            statItemClick(skipStatBtnName)
            this@SplashResFragment.callEvent("SKIP")
            mCountDownTimerController?.cancel()
            jumpToNextPage()
        }
        // Starts the countdown, then logs the skip button's exposure.
        startCountDown(duration)
        statItemShow(skipStatBtnName)
    }

    /**
     * A duration of 0 or less starts no timer and leaves the label unchanged.
     */
    private fun startCountDown(duration: Long) {
        if (duration <= 0) {
            return
        }
        // Cancels any running timer so that restarts from onResume never run two timers at once.
        mCountDownTimerController?.cancel()
        mTickTime = duration
        // The label shows whole seconds plus one, so 5000 ms shows 5+1=6 at first and 5 once the
        // first tick arrives at about 4999 ms.
        mSkipTextView.text = resources.getString(
            R.string.text_skip_splash_page,
            (mTickTime / 1000).toInt() + 1
        )
        // Ticks every 1000 ms; each tick stores the remaining time for onPause and onResume.
        mCountDownTimerController = object : CountDownTimer(duration, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTickTime = millisUntilFinished
                mSkipTextView.text = resources.getString(
                    R.string.text_skip_splash_page,
                    (millisUntilFinished / 1000).toInt() + 1
                )
            }

            // Reaching the end counts as a full showing: it sends SHOWED and leaves the page.
            override fun onFinish() {
                this@SplashResFragment.callEvent("SHOWED")
                jumpToNextPage()
            }

        }
        mCountDownTimerController?.start()
    }

    private fun setGuideButton(guideType: Int, guideText: String, action: String?) {
        mGuideTextView.text = guideText
        // The guide click cancels the countdown, then passes the action url and the from_column
        // key in the bundle of the close message, removing the fragment as well.
        mGuideClickView.setOnClickListener {
            statItemClick(guideStatBtnName)
            this.callEvent("CLICK")
            mCountDownTimerController?.cancel()
            val bundle = Bundle()
            bundle.putString("from_url_splash_click", action)
            bundle.putString("from_column", "kpgg")

            delayRemoveSelf()
            sendMessage("cn.brivovia.gamemanager.startup.msg_on_close_launcher_page", bundle)
        }
        statItemShow(guideStatBtnName)

        // Style 1 breathes, 2 shows a tapping finger and 3 grows while revealing the text; any
        // other value plays no animation.
        when (guideType) {
            1 -> setBreathAnimation()
            2 -> setClickAnimation()
            3 -> setGrowAnimation(guideText)
        }
    }

    /**
     * Plays the breath light once (repeat count 0); at its end the lottie is hidden and the text
     * and background image start the zoom animation.
     */
    private fun setBreathAnimation() {
        mGuideBgLottie.setAnimation(guideBreathLight)
        mGuideBgLottie.setRepeatCount(0)
        mGuideBgLottie.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                mGuideBgLottie.visibility = View.GONE
                breathAnimationZoom()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        mGuideBgLottie.playAnimation()
    }

    /**
     * Hides the static background and runs the background and finger lotties together.
     */
    private fun setClickAnimation() {
        mGuideBgImageView.visibility = View.GONE
        mGuideBgLottie.setAnimation(guideClickBg)
        mGuideFingerLottie.setAnimation(guideClickFinger)
        mGuideBgLottie.playAnimation()
        mGuideFingerLottie.playAnimation()

    }

    /**
     * Hides the static background; the text reveal restarts on the lottie's start and on each of
     * its repeats.
     */
    private fun setGrowAnimation(guideText: String) {
        mGuideBgImageView.visibility = View.GONE
        mGuideBgLottie.setAnimation(guideGrow)
        mGuideBgLottie.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                startGuideTextExpand(guideText, 3000)
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
                startGuideTextExpand(guideText, 3000)
            }

        })
        mGuideBgLottie.playAnimation()
    }

    private fun breathAnimationZoom() {
        // Two separate instances are loaded from the same resource so that each view runs its own
        // animation.
        val animation = AnimationUtils.loadAnimation(context, R.anim.anim_splash_guide_breath)
        val animationBg = AnimationUtils.loadAnimation(context, R.anim.anim_splash_guide_breath)
        mGuideTextView.startAnimation(animation)
        mGuideBgImageView.startAnimation(animationBg)
    }

    /**
     * Runs after a 320 ms delay: 280 ms reveal, then an arrow animator lasting duration-600 ms,
     * for example 3000-280-320=2400 ms. The duration must be at least 600 ms, or the arrow
     * animator would get a negative duration.
     */
    private fun startGuideTextExpand(guideText: String, duration: Long) {
        mGuideArrowImageView.visibility = View.GONE
        mGuideTextView.setCompoundDrawables(null, null, null, null)
        val textLength = guideText.length
        mGuideGoneTextView.visibility = View.INVISIBLE
        // Reveals the guide text character by character
        val animator = ValueAnimator.ofFloat(0f, 1f)
        // Splits the text at fraction times length; for "Play now" (8 chars) at 0.5 the split is
        // 4, giving "Play" shown and " now" in the invisible view.
        animator.addUpdateListener {
            val change = ((it.animatedValue as Float) * textLength).toInt()
            // Math.min keeps both substring indexes within the text if the animated value passes
            // 1.
            mGuideTextView.text = guideText.substring(0, Math.min(textLength, change))
            mGuideGoneTextView.text = guideText.substring(Math.min(change, textLength))
        }
        animator.duration = 280
        val arrowAnimator = ValueAnimator.ofInt(0, 1)
        // The arrow shows on the second animator's first frame, after the text has been fully
        // revealed.
        arrowAnimator.addUpdateListener {
            mGuideArrowImageView.visibility = View.VISIBLE
        }
        arrowAnimator.duration = duration - 280 - 320
        val set = AnimatorSet()
        set.playSequentially(animator, arrowAnimator)
        set.setStartDelay(320)
        set.start()
    }


    /**
     * position is parsed with toInt, so a stat map value that is not a number throws
     * NumberFormatException.
     */
    private fun initStatDataV2() {
        val map = componentInfo?.toStatMap()
        mAdMaterial = map?.get("ad_material") ?: ""
        mPosition = componentInfo?.toStatMap()?.get("position")?.toInt() ?: 0

        setSplashId(data?.materialUrl)
    }

    /**
     * Takes the splashId query parameter of the material url; an empty url leaves mSplashId
     * unchanged.
     */
    private fun setSplashId(url: String?) {
        if (TextUtils.isEmpty(url)) return
        val splashId = Uri.parse(url).getQueryParameter("splashId")
        mSplashId = splashId ?: ""
    }

    /**
     * The fixed keys are written first, so any matching key in componentInfo's stat map, such as
     * ad_material, replaces them.
     */
    private fun statItemClick(btnName: String) {
        val metaLogTracker = MetaLogTracker.getInstance()
        val params = HashMap<String, String>()
        params["btn_name"] = btnName
        params["item_id"] = mSplashId
        params["game_id"] = data?.gameId?.toString() ?: ""
        params["ad_position"] = "adp_913"
        params["ad_material"] = mAdMaterial
        componentInfo?.toStatMap()?.let {
            params.putAll(it)
        }

        metaLogTracker.sendWidgetClickWithoutSpmA("kpgg", "0", null, params)
    }

    /**
     * Builds the same params as statItemClick but sends an exposure event.
     */
    private fun statItemShow(btnName: String) {
        val metaLogTracker = MetaLogTracker.getInstance()
        val params = HashMap<String, String>()
        params["btn_name"] = btnName
        params["item_id"] = mSplashId
        params["game_id"] = data?.gameId?.toString() ?: ""
        params["ad_position"] = "adp_913"
        params["ad_material"] = mAdMaterial
        componentInfo?.toStatMap()?.let {
            params.putAll(it)
        }

        metaLogTracker.sendWidgetExposeWithoutSpmA("kpgg", "0", null, params)
    }

    private fun jumpToNextPage() {
        // Reads the current video frame while playing; the result is not used
        mCoverVideoView?.mediaPlayer?.let {
            if (it.isInPlaybackState) {
                (mCoverVideoView?.getChildAt(0) as TextureRenderView).getBitmap()
            }
        }

        delayRemoveSelf()
        sendMessage("cn.brivovia.gamemanager.startup.msg_on_close_launcher_page")
    }

    /**
     * Removal waits 800 ms on the main thread; commitAllowingStateLoss lets the removal go through
     * after the state is saved, and any other exception is printed.
     */
    private fun delayRemoveSelf() {
        TaskExecutors.postToMainDelayed(800) {
            try {
                parentFragmentManager.beginTransaction().remove(this@SplashResFragment)
                    .commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stops the timer but keeps mTickTime, and pauses the video only if it is playing.
     */
    override fun onPause() {
        super.onPause()
        mCountDownTimerController?.cancel()
        if (mCoverVideoView?.mediaPlayer?.isPlaying == true) {
            mCoverVideoView?.mediaPlayer?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Continue the countdown from the remaining time
        if (mTickTime in 0..mSkipTime) {
            startCountDown(mTickTime)
        }
        if (mCoverVideoView?.mediaPlayer?.state == 4) {
            mCoverVideoView?.mediaPlayer?.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCountDownTimerController?.cancel()
        // The video view is released on a background executor rather than the main thread.
        TaskExecutors.execute { mCoverVideoView?.release() }
    }

    /**
     * The cover image is the view returned as the shared element.
     */
    override fun getShareElement(): View {
        return mCoverImageView
    }

    override fun getHostActivity(): Class<*>? {
        return MainActivity::class.java
    }

    override fun getPageName(): String {
        return "kpgg"
    }

    override fun onBackPressed(): Boolean {
        return true
    }


    companion object {
        /**
         * Layout inflated by onInflateView.
         */
        val RES_ID = R.layout.layout_res_splash
    }
}
