/*
 * Builds an overlay that sits on top of a host view and shows a child fragment picked from a type
 * held in DirectTrainViewModel. The Builder gathers the host fragment, parent view, scene type and
 * bottom offset. build() creates the view, and applyBuilder copies those values and calls
 * attachToParent. That method posts work to the target view, which adds this overlay and sets the
 * container's margin, then registers with the view model and shows the fragment for its current
 * value. The fragment goes into the host fragment's childFragmentManager, so nothing is shown
 * unless that host fragment is added.
 */
package cn.brivovia.gamemanager.modules.game.detail.directtrain

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.util.BundleBuilder2
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.gamemanager.modules.game.detail.directtrain.fragment.DirectTrainActivityFragment
import cn.brivovia.gamemanager.modules.game.detail.directtrain.fragment.DirectTrainGameFragment
import cn.brivovia.gamemanager.modules.game.detail.directtrain.viewmodel.DirectTrainViewModel
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import app.activity.FrameworkManager
import log.Logger
import ui2.DensityUtils

class DirectTrainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    private var parentView: View? = null
    private var fragment: Fragment? = null
    private var sceneType: Int = 0
    private var yOffset: Int = 0

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(layoutRes, this, true)
    }

    private fun showFragment(type: Int) {
        val targetFragment = createFragment(type)
        try {
            // If the host fragment is null or not added, the whole step is silently skipped; a
            // null targetFragment, from an unknown type, is skipped too.
            fragment?.takeIf { it.isAdded }?.let {
                val childFragmentManager = it.childFragmentManager
                targetFragment?.apply {
                    // The tag comes from this view's hashCode, so each overlay has its own slot.
                    // Finding that tag already present switches to replace, so a repeated call
                    // swaps the fragment instead of stacking a second one.
                    val fragmentTag = this@DirectTrainView.hashCode().toString()
                    val isAdded: Boolean = childFragmentManager.findFragmentByTag(fragmentTag) != null
                    // The "type" argument carries sceneType, not the type that picked the
                    // fragment; DirectTrainActivityFragment reads it in onCreate.
                    bundleArguments = BundleBuilder2().putInt("type", sceneType).create()
                    if (isAdded){
                        // replace
                        childFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, this, fragmentTag)
                            .commitAllowingStateLoss()
                    } else{
                        childFragmentManager.beginTransaction()
                            .add(R.id.fragment_container, this, fragmentTag)
                            .commitAllowingStateLoss()
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun createFragment(type: Int): BaseFragment? {
        return when (type) {
            // Types 1 and 2 share the activity fragment and type 3 gets the game fragment; any
            // other type returns null, so nothing is shown.
            1, 2 -> FrameworkManager.getInstance().environment.loadFragment(DirectTrainActivityFragment::class.java.name)
            3 -> FrameworkManager.getInstance().environment.loadFragment(DirectTrainGameFragment::class.java.name)
            else -> null
        }
    }

    /**
     * Needs a parent view or a host fragment whose view exists; with neither, the non-null
     * assertion throws.
     */
    private fun attachToParent() {
        // Falls back to the host fragment's root view when no parent view was given
        val target = (parentView ?: fragment?.view)!!
        // Posting runs the body on the target's message queue after the current work, so the
        // overlay is added, and fragments are shown, only then and not during build().
        target.post {
            val fragmentContainer: View = findViewById(R.id.fragment_container)
            // The cast requires fragment_container's layout params to be margin params; yOffset
            // becomes its bottom margin as given.
            val layoutParams = fragmentContainer.layoutParams as MarginLayoutParams
            layoutParams.bottomMargin = yOffset
            fragmentContainer.layoutParams = layoutParams

            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            (target as ViewGroup).addView(this, lp)
            registerAndShow()
        }
    }

    /**
     * Fields are copied before attachToParent because it reads fragment and parentView at once,
     * and the posted body reads yOffset and sceneType.
     */
    private fun applyBuilder(builder: Builder): DirectTrainView {
        fragment = builder.fragment
        yOffset = builder.yOffset
        sceneType = builder.sceneType
        parentView = builder.parentView
        attachToParent()
        return this
    }

    fun reportExposure(){
        DensityUtils.removeFromParent(this)
    }

    /**
     * Registers this view under its scene type and then, if the LiveData already holds a value,
     * shows that value's fragment right away instead of waiting for the next change.
     */
    private fun registerAndShow() {
        DirectTrainViewModel.obtainViewModel().addDirectTrainView(sceneType, this)
        // 手动出发一次数据更新
        DirectTrainViewModel.obtainViewModel().mTranInfoLiveData.value?.let { showFragment(it.type) }
    }

    /**
     * Each with method stores one value and returns the same builder for chaining; unset values
     * stay null or 0.
     */
    class Builder(private val context: Context) {
        internal var fragment: Fragment? = null
        internal var parentView: View? = null
        internal var sceneType: Int = 0
        internal var yOffset: Int = 0

        fun withFragment(fragment: Fragment?): Builder {
            this.fragment = fragment
            return this
        }

        fun withParentView(parentView: View?): Builder {
            this.parentView = parentView
            return this
        }

        fun withSceneType(sceneType: Int): Builder {
            this.sceneType = sceneType
            return this
        }

        fun withYOffset(yOffset: Int): Builder {
            this.yOffset = yOffset
            return this
        }

        private fun createView(context: Context): DirectTrainView {
            return DirectTrainView(context)
        }

        fun build(): DirectTrainView {
            // Each call makes a new overlay from the builder's context and starts attaching it.
            return createView(context).applyBuilder(this)
        }
    }

    companion object {

        /**
         * The layout must contain fragment_container, which both showFragment and attachToParent
         * look up.
         */
        private val layoutRes = R.layout.layout_direct_train_view
    }
}
