/*
 * Decides whether the splash screen's cover image can carry over into the home page as a
 * shared-element transition, and then drives that hand-off. tryStartTransition runs a one-shot
 * chain of checks: launch source, screen size, cached home data whose first component is a top
 * banner for the same game, and the home route and tab config. If they pass, it stores the cover
 * bitmap or drawable, and startTransitionAnim swaps the splash fragment for the home fragment. The
 * home page then calls continueTransitionOnInitView to paint the stored cover into its own
 * ImageView. Two seconds after the swap, ReleaseSplashTask drops the cover and calls
 * fadeOutAndReset to fade that view out, with every step sharing this object's mutable fields.
 */
package cn.brivovia.resourceposition.biz.splash.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.launch.LaunchStatUtil
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.library.appconfigs.NGAppConfigs
import cn.brivovia.library.featurelist.pojo.FeatureConfig
import cn.brivovia.library.navredirect.NavigationRedirectInterceptor
import cn.brivovia.library.util.SafeReflect
import cn.brivovia.resourceposition.constant.PriviTecConstant
import com.alibaba.fastjson.JSON
import app.prefetch.PrefetchManager
import screen.ScreenSupportManager
import sysutil.ScreenUtil2
import app.threads2.TaskExecutors
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import kotlin.math.roundToInt

/**
 * Splash 展示到首页变换的动画。
 */
object Splash2HomeAnim {

    const val TAG = "Splash2HomeAnim"

    /**
     * 存储引导页缓存的大图,在tryStartTransition中赋值,在首页初始化时调用continueTransitionOnInitView
     * 使用完cover后，调用ReleaseSplashTask释放
     */
    var splashCoverDrawable: Drawable? = null
    /**
     * Only one cover field is filled per attempt, and a bitmap takes priority over the drawable;
     * ReleaseSplashTask nulls both.
     */
    var splashCoverBitmap: Bitmap? = null

    /**
     * 是否开始过动画的标志位，用来标识是否可进行动画
     */
    var hasTryTransition = false

    /**
     * 是否正在进行过渡动画
     */
    var waitingForContinueTransition = false

    /**
     * 首页中用于续接cover的ImageView引用
     */
    var splashImageRef: WeakReference<ImageView>? = null

    /**
     * 是否为小Banner样式
     */
    var smallBanner = false

    /**
     * 是否含除首页外的默认选中项
     */
    private fun hasOtherDefaultSelectedTab(tabFeatureList: Array<FeatureConfig>): Boolean {
        for (feature in tabFeatureList) {
            // Returns on the first tab other than "homeV3" whose defSelected is true; a null
            // defSelected counts as not selected, and an empty array returns false.
            if (feature.defSelected == true && feature.featureId != "homeV3") {
                return true
            }
        }

        return false
    }

    /**
     * 进行过渡动画。
     */
    private fun startTransitionAnim(resFragment: SplashResFragment) {
        Log.d(TAG, "Anim check success, startTransitionAnim")

        // 过渡动画延迟释放相关资源
        waitingForContinueTransition = true
        // The release is posted before the transaction, so it runs after 2000 ms whether or not
        // the home page ever calls continueTransitionOnInitView.
        TaskExecutors.postToMainDelayed(2000, ReleaseSplashTask);

        val fragment = SafeReflect.newInstance3(PageRouterMapping.HOME.targetClassName) as BaseBizFragment
        val sharedElement = resFragment.shareElement

        val activity = resFragment.requireActivity()
        // Home is added and splash removed in one transaction, and the splash shared element is
        // paired by the name "splash_transition", which continueTransitionOnInitView sets on the
        // home ImageView.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, fragment.javaClass.name)
            .addToBackStack(fragment.javaClass.name)
            .remove(resFragment)
            .addSharedElement(sharedElement, "splash_transition")
            .commit()
    }

    /**
     * 中断动画后的cover续接
     */
    fun continueTransitionOnInitView(imageView: ImageView) {
        // Acts only between startTransitionAnim and fadeOutAndReset; once the release task has
        // run, this call does nothing.
        if (!waitingForContinueTransition) {
            Log.d(TAG, "Error, sWaitForContinueTransitionAnim = false");
            return
        }

        if (splashCoverDrawable == null && splashCoverBitmap == null) {
            Log.d(TAG, "Error, sSplashCoverDrawable == null && sMediaPlayer == null");
            return
        }

        // Held weakly so this object does not keep the home view alive; fadeOutAndReset reads it
        // back.
        splashImageRef = WeakReference(imageView)
        if (splashCoverBitmap != null) {
            imageView.setImageBitmap(splashCoverBitmap)
        } else if (splashCoverDrawable != null) {
            imageView.setImageDrawable(splashCoverDrawable)
        }

        val screenWidth: Int = ScreenUtil2.getScreenWidth(imageView.context)

        // With a 1080 px screen and 85dp = 255 px: small banner gives 1080*9/16 = 607.5, plus 255
        // = 862.5, rounded to 863; otherwise 1080 + 255 = 1335.
        imageView.layoutParams.height = if (smallBanner) {
            // 16:9 的高度，再加上 85dp
            (screenWidth * 9 / 16F + 85.dpIntToPx()).roundToInt()
        } else {
            screenWidth + 85.dpIntToPx()
        }

        // Reassigning the mutated params makes the view request a new layout with the new height.
        imageView.setLayoutParams(imageView.getLayoutParams())
        imageView.setTransitionName("splash_transition");
        imageView.visibility = View.VISIBLE
        Log.d(TAG, "ContinueTransitionAnimOnInitView");
    }

    /**
     * cover隐藏
     */
    fun fadeOutAndReset() {
        // Cleared first, so a late continueTransitionOnInitView is ignored even when no view was
        // registered.
        waitingForContinueTransition = false
        val imageView = splashImageRef?.get()
        if (imageView != null) {
            // Waits 500 ms, then fades from opaque to transparent over 300 ms; the listener sets
            // GONE when it ends.
            val coverHideAnim = ObjectAnimator.ofFloat(imageView, "alpha", 1F, 0F)
            coverHideAnim.setDuration(300);
            coverHideAnim.startDelay = 500;
            coverHideAnim.addListener(ViewHideAnimListener(imageView))
            coverHideAnim.start()
        }
        // The reference is cleared right after start; the animator and listener keep their own
        // references to the view.
        splashImageRef?.clear()
    }

    /**
     * 尝试进行过渡动画
     *
     * @param splashGameId 引导页资源对应的游戏ID
     * @return 是否开始过渡动画
     */
    fun tryStartTransition(splashGameId: String, splashResFragment: SplashResFragment, bitmap: Bitmap?): Boolean {
        if (hasTryTransition) {
            Log.d(TAG, "Anim error, sHasTryTransition = true")
            return false
        }
        // The flag is set before any check, so a failed attempt also blocks every later attempt.
        hasTryTransition = true

        // A launch carrying a non-empty pull-up url skips the transition.
        if (!TextUtils.isEmpty(LaunchStatUtil.getInstance().statInfo.pullUpInfoDTO?.url)) {
            Log.d(TAG, "Anim error, is pull up")
            return false
        }

        if (ScreenSupportManager.isLargeScreen()) {
            Log.d(TAG, "Anim error, is wide screen")
            return false
        }

        // 判断缓存的首屏数据中是否有引导页资源位
        val indexPrefetchData = PrefetchManager.getCachedData("prefetch_index_1")

        if (indexPrefetchData == null) {
            Log.d(TAG, "Anim error, no prefetch index data")
            return false
        }

        // Reads data.data.components and takes the first component; a missing level or an empty
        // array leaves item null.
        val jsonObject = JSON.parseObject(String(indexPrefetchData, Charset.forName("UTF-8")))
        val array = jsonObject.getJSONObject("data")?.getJSONObject("data")?.getJSONArray("components")
        val item = array?.takeIf { it.isNotEmpty() }?.getJSONObject(0)

        if (item == null) {
            Log.d(TAG, "Anim error, invalid data")
            return false
        }

        if (PriviTecConstant.ComponentType.ITEM_TOP_BANNER.value != item.getString("component")
            && PriviTecConstant.ComponentType.ITEM_TOP_BANNER_SMALL.value != item.getString("component")
        ) {
            Log.d(TAG, "Anim error, no top banner")
            return false
        }

        // Recorded here and used later for the cover height in continueTransitionOnInitView.
        smallBanner = PriviTecConstant.ComponentType.ITEM_TOP_BANNER_SMALL.value == item.getString("component")

        // Takes the game id of the first topResources entry of the banner.
        val indexResGameId = item
            .getJSONObject("content")
            ?.getJSONArray("topResources")
            ?.takeIf { it.isNotEmpty() }
            ?.getJSONObject(0)
            ?.getJSONObject("content")
            ?.getJSONObject("game")
            ?.getString("gameId")

        if (indexResGameId == null) {
            Log.d(TAG, "Anim error, invalid data")
            return false
        }

        // Exits without logging when the banner shows a different game than the splash.
        if (indexResGameId != splashGameId) {
            return false
        }

        // 校验首页路由
        val page = PageRouterMapping.HOME
        NavigationRedirectInterceptor.loadFixedRedirectInfo(page.targetClassName);
        // Proceeds only when the home route names this exact fragment class.
        if (page.targetClassName != "cn.brivovia.gamemanager.modules.main.home.HomeFragmentV2") {
            return false
        }

        // 校验tab配置
        val tabFeatureList = NGAppConfigs.getConfig("tabFeatureList", Array<FeatureConfig>::class.java)
        // An absent config skips the tab checks; a present but empty list rejects, the first tab
        // must be "homeV3", and no other tab may be default-selected.
        if (tabFeatureList != null) {
            if (tabFeatureList.isEmpty()) {
                return false
            }

            if (tabFeatureList[0].featureId != "homeV3") {
                return false
            }

            if (hasOtherDefaultSelectedTab(tabFeatureList)) {
                return false
            }
        }

        // 保存图片drawable
        if (splashResFragment.shareElement is ImageView) {
            val coverView = splashResFragment.shareElement as ImageView
            // When shareElement is not an ImageView, nothing is stored, but the transition still
            // starts; continueTransitionOnInitView then returns early because both cover fields
            // are null.
            if (coverView.drawable == null && bitmap == null) {
                Log.d(TAG, "Anim error, drawable no ready")
                return false
            }

            if (bitmap != null) {
                splashCoverBitmap = bitmap
            } else {
                splashCoverDrawable = coverView.drawable
            }
        }

        // Reached only after every check passes.
        startTransitionAnim(splashResFragment)

        return true
    }

    /**
     * 过渡动画结束后进行的释放。
     */
    private object ReleaseSplashTask : Runnable {
        /**
         * Runs on the main thread 2000 ms after startTransitionAnim posted it.
         */
        override fun run() {
            // 释放drawable到达2s会触发该动画，认为动画已执行成功或者失败。
            splashCoverDrawable = null;
            splashCoverBitmap = null;

            Log.d(TAG, "Release drawable")

            Log.d(TAG, "Remove SplashResFragment")
            fadeOutAndReset()
        }
    }

    /**
     * 用于隐藏过渡动画结束后的View。
     */
    private class ViewHideAnimListener(private val view: ImageView) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // GONE rather than only alpha 0, so the faded cover no longer takes layout space or
            // draws.
            view.visibility = View.GONE
        }
    }
}
