/*
 * Base fragment that wraps a subclass's content in a shared layout made of a toolbar, a header
 * background image and an icon. onCreateView inflates fragment_base_passport and caches its views.
 * It then asks onContainerView for the subclass content and constrains that content below the
 * icon. init applies a PopupListeners DSL to that layout, so it must be called after onCreateView.
 * Back presses go to the container page listener if one is set; otherwise the current fragment is
 * popped from the host activity. Visibility changes are forwarded to a bound
 * OnFragmentVisibleListener.
 */
package com.r2.diablo.sdk.passport.account.core.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.ui.layout.getStatusBarHeight
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.sdk.passport.account.core.R
import com.r2.diablo.sdk.passport.account.core.util.dpToPxInt
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import com.r2.diablo.sdk.passport.account_container.fragment.BaseFragment
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.IContainerPageListener
import com.r2.diablo.sdk.passport.container_abstract.IWebContainerClientAdapter
import com.r2.diablo.sdk.tracker.TrackItem
import com.r2.diablo.sdk.tracker.TrackObservable
import com.r2.diablo.sdk.tracker.listener.fragment.FragmentLifecycleCallbacksCompact
import com.r2.diablo.sdk.tracker.listener.fragment.OnFragmentVisibleListener
import track.annotation.SpmaAnnotation
import org.json.JSONObject
import popup.PopupConfig
import popup.PopupListeners
import popup.SizeConfig

@SpmaAnnotation(value = "account")
open class PassportBaseFragment : BaseFragment(), IContainer, TrackObservable,
    FragmentLifecycleCallbacksCompact {

    /**
     * This stays null until onCreateView runs, and init does nothing while it is null.
     */
    var rootContainer: ConstraintLayout? = null
    private var toolbar: FrameLayout? = null
    private var ivHeaderBg: AppCompatImageView? = null
    var ivIcon: AppCompatImageView? = null
    private var tvTitle: TextView? = null
    private var btnNav: AppCompatImageView? = null
    /**
     * When this is set, back presses notify it instead of popping the fragment.
     */
    private var mContainerPageListener: IContainerPageListener? = null
    /**
     * This holds the view returned by onContainerView, or stays null if the subclass returned
     * none.
     */
    private var childContainer: View? = null
    val toolBar: View?
        get() = toolbar

    /**
     * This is the top margin in pixels between the icon and the child content. It is read only in
     * onCreateView, so it must be set before the view is created.
     */
    var contentMargin: Int = 1f.dpToPxInt()
    var isImmerse: Boolean = false

    private val bundleArgs: Bundle
        get() {
            // Fragment arguments take priority; the bundle from setupArgment is used only when no
            // arguments were set.
            return arguments ?: bundleArguments
        }

    /**
     * 窗口可见性改变时回调
     */
    private var mOnFragmentVisibleListener: OnFragmentVisibleListener? = null

    override fun onBindFragmentVisibleListener(listener: OnFragmentVisibleListener?) {
        mOnFragmentVisibleListener = listener
    }


    override fun destroy() {
        onDestroy()
    }

    override fun getCoreView(): View? {
        return null
    }

    override fun onContainerForeground() {

    }

    override fun onContainerBackground() {
    }

    override fun getActualUri(): Uri? {
        return null
    }

    override fun preloadUri(uri: Uri) {
        uri.toString()
    }

    override fun setupArgment(bundle: Bundle?) {
        // The stored bundle is what bundleArgs falls back to when the fragment has no arguments.
        bundleArguments = bundle
    }

    override fun getHostActivity(): Class<*>? {
        return PassportAccountActivity::class.java
    }

    override fun getTrackItem(): TrackItem {
        return TrackItem("")
    }

    /**
     * Subclasses return their content view here. Returning null leaves only the shared toolbar and
     * header layout.
     */
    open fun onContainerView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast on the next line assumes this layout's root is a ConstraintLayout; any other
        // root throws a ClassCastException.
        val rootView = inflater.inflate(R.layout.fragment_base_passport, container, false)
        val constraintLayout = rootView as ConstraintLayout
        val childView = onContainerView(inflater, container, savedInstanceState)

        toolbar = constraintLayout.findViewById(R.id.toolbar)
        ivHeaderBg = constraintLayout.findViewById(R.id.ivHeaderBg)
        ivIcon = constraintLayout.findViewById(R.id.ivIcon)
        tvTitle = constraintLayout.findViewById(R.id.tvTitle)
        btnNav = constraintLayout.findViewById(R.id.ivNav)

        childView?.let {
            // A height of 0 with top and bottom constraints makes the child fill the space from
            // the icon's bottom to the parent's bottom.
            val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                0
            ).apply {
                topToBottom=R.id.ivIcon
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                // With the default of 1dp, a screen density of 3 gives a top margin of 3px.
                topMargin = contentMargin
            }
            constraintLayout.addView(it, lp)
            childContainer = it
        }
        rootContainer = constraintLayout
        return rootContainer
    }

//<editor-fold desc="Popup">

    fun init(action: (PopupListeners.() -> Unit)) {
        // Nothing is applied if the view has not been created yet.
        rootContainer?.let { root ->
            val popup = PopupListeners().apply(action)

            // A visible popup gets no padding. Otherwise the top padding equals the status bar
            // height so the content clears it, or 0 when the fragment has no context.
            if (popup.isVisible) {
                root.setPadding(0, 0, 0, 0)
            } else {
                root.setPadding(0, context?.getStatusBarHeight() ?: 0, 0, 0)
            }
            root.setBackgroundColor(ResourcesCompat.getColor(resources, popup.backgroundColor, null))

            // Each config starts from its defaults, and only the optional callbacks supplied in
            // the DSL modify it.
            val config = PopupConfig().apply { popup.configChanged?.invoke(this) }
            initActionBar(config)

            val sizeConfig = SizeConfig().apply { popup.sizeChanged?.invoke(this) }
            initHeaderBg(sizeConfig)
        }
    }

    /**
     * This always reports the back press as consumed. The page listener takes precedence over
     * popping the fragment.
     */
    override fun onBackPressed(): Boolean {
        if (null == mContainerPageListener) {
            popFragment()
        } else {
            mContainerPageListener!!.notifyClose()
        }
        return true
    }

    private fun initHeaderBg(bgConfig: SizeConfig) {
        // A non-zero iconRes sets an image. Otherwise the header gets a solid color taken from the
        // textColor resource.
        if (bgConfig.iconRes != 0) {
            ivHeaderBg?.setImageDrawable(ResourcesCompat.getDrawable(requireContext().resources, bgConfig.iconRes, null))
        } else {
            ivHeaderBg?.setBackgroundColor(ResourcesCompat.getColor(resources, bgConfig.textColor, null))
        }

        // A null or 0 placeholder keeps whatever icon the layout already declares.
        val placeholderRes = bgConfig.placeholderRes ?: 0
        if (placeholderRes != 0) {
            ivIcon?.setImageDrawable(ResourcesCompat.getDrawable(resources, placeholderRes, null))
        }
        // alpha is used as a size in dp for both icon sides; for example, 48 makes the icon 48dp
        // by 48dp. Reassigning layoutParams makes the view lay out again.
        bgConfig.alpha?.let { alpha ->
            ivIcon?.layoutParams?.apply {
                width = alpha.dpToPxInt()
                height = alpha.dpToPxInt()
            }.let {
                ivIcon?.layoutParams = it
            }
        }

        ivHeaderBg?.layoutParams?.apply {
            // maxHeight is applied as raw pixels, not dp, and 0 keeps the layout's own height.
            if (bgConfig.maxHeight != 0) {
                height = bgConfig.maxHeight
            }
        }.let {
            ivHeaderBg?.layoutParams = it
        }
    }

    private fun initActionBar(actionBarConfig: PopupConfig) {
        // A cancelable popup shows the toolbar and pushes it below the status bar; otherwise the
        // toolbar is removed from layout.
        if (actionBarConfig.isCancelable) {
            toolbar?.visibility = View.VISIBLE
            (toolbar?.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = context?.getStatusBarHeight() ?:0
        } else {
            toolbar?.visibility = View.GONE
        }
        if (actionBarConfig.isDismissOnTouch) {
            toolbar?.setBackgroundColor(ResourcesCompat.getColor(resources, android.R.color.transparent, null))
        } else {
            toolbar?.setBackgroundColor(ResourcesCompat.getColor(resources, actionBarConfig.backgroundColor, null))
        }

        // A blank title hides the title view instead of showing empty text.
        if (actionBarConfig.title.isNotBlank()) {
            tvTitle?.text = actionBarConfig.title
            tvTitle?.visibility = View.VISIBLE
        } else {
            tvTitle?.visibility = View.GONE
        }
        // An iconRes of 0 keeps the navigation icon declared in the layout.
        if (actionBarConfig.iconRes != 0) {
            btnNav?.setImageDrawable(ResourcesCompat.getDrawable(resources, actionBarConfig.iconRes, null))
        }
        // The navigation button takes the same route as a system back press.
        btnNav?.setOnClickListener { onBackPressed() }
    }
//</editor-fold>

//<editor-fold desc="Pop Fragment">

    private fun popFragment() {
        val activity = activity
        // Popping is skipped when the fragment is detached or the activity is finishing.
        if (activity != null && !activity.isFinishing) {
            if (activity is BaseActivity) {
                // A BaseActivity manages its own fragment stack. Any other activity pops its
                // support back stack right away.
                activity.popCurrentFragment()
            } else {
                activity.supportFragmentManager.popBackStackImmediate()
            }
        }
    }
//</editor-fold>

    override fun onBackground() {
        super.onBackground()
        mOnFragmentVisibleListener?.onVisibleChanged(this, false)
    }

    override fun onForeground() {
        super.onForeground()
        mOnFragmentVisibleListener?.onVisibleChanged(this, true);
    }

    override fun setContainerPageListener(pageListener: IContainerPageListener) {
        mContainerPageListener = pageListener
    }

    override fun setWebContainerClientAdapter(adapter: IWebContainerClientAdapter) {
    }

    override fun setBridgeSource(bridgeSource: IWVBridgeSource) {
    }

    override fun fireEvent(eventName: String, jsonObject: JSONObject?) {
    }

    override fun loadUri(uri: Uri) {
    }

    override fun reload() {
    }

    override fun refresh() {

    }

    /**
     * This IContainer hook reports false; the actual back handling lives in onBackPressed.
     */
    override fun onBackPress(): Boolean {
        return false;
    }

    override fun getFragment(): Fragment {
        return this;
    }
}
