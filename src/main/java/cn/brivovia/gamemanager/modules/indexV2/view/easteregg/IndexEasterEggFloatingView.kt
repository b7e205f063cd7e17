/*
 * Shows a floating image that slides in from the right once its picture loads, and slides back out
 * when closed. show() parses a position's first config item on a background coroutine and stores
 * it as componentInfo. It then calls bindEasterEgg on the main thread, which loads the image and
 * starts the slide-in. State steps from hidden to showing, shown, hiding and hidden again, and
 * each animation's end action advances it.
 */
package cn.brivovia.gamemanager.modules.indexV2.view.easteregg

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.library.imageload.ImageLoader
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.PositionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger2
import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder
import app.prefs2.SdkEnvironment as EnvironmentSettings
class IndexEasterEggFloatingView : FrameLayout {
    private lateinit var ivIcon: ImageView
    private lateinit var ivClose: View
    /**
     * Created lazily by findCachedViewById; maps a view id to its lookup result.
     */
    private var viewCache: HashMap<Int, View?>? = null

    var state: Int = STATE_HIDDEN

    private lateinit var data: EasterEgg
    /**
     * Assigned in show() on a background coroutine before bindEasterEgg is dispatched to the main
     * thread.
     */
    private lateinit var componentInfo: ComponentInfo

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_easter_egg_floating_view, this, true)
        ivIcon = findViewById(R.id.iv_icon) as ImageView
        ivClose = findViewById(R.id.iv_close) as View
        // Does nothing when action is null; otherwise navigates with an empty Bundle and reports
        // spmD "clk".
        ivIcon.setOnClickListener {
            data.action?.let { action ->
                NGNavigation.jumpTo(action, Bundle())
                if (componentInfo != null) {
                    SpmEventBuilder()
                        .addSpmC("syxcd")
                        .addSpmD("clk")
                        .add(componentInfo.toStatMap())
                        .commitToWidgetClick()
                }

            }
        }
        // Starts the slide-out, saves the close time in epoch milliseconds under
        // KEY_LAST_CLOSE_TS, then reports spmD "close".
        ivClose.setOnClickListener {
            animateToState(STATE_HIDING)
            EnvironmentSettings.getInstance().keyValueStorage
                .put(KEY_LAST_CLOSE_TS, System.currentTimeMillis())
            if (componentInfo != null) {
                SpmEventBuilder()
                    .addSpmC("syxcd")
                    .addSpmD("close")
                    .add(componentInfo.toStatMap())
                    .commitToWidgetClick()
            }
        }
    }

    /**
     * Accepts only four transitions, and any other request returns with state unchanged; for
     * example, tapping close while state is STATE_SHOWING is ignored, so the view keeps sliding
     * in.
     */
    private fun animateToState(toState: Int) {
        if (state == STATE_SHOWN && toState == STATE_HIDING) {
            // Slides right by its own width while fading out over 300 ms; the end action moves
            // hiding to hidden.
            this.animate().translationX(width.toFloat()).alpha(0f).setDuration(300)
                .setInterpolator(AccelerateDecelerateInterpolator()).withEndAction {
                    animateToState(STATE_HIDDEN)
                    Logger2.log("indexEasterEggFloatingView hide")
                }
        } else if (state == STATE_HIDING && toState == STATE_HIDDEN) {
            // hide animation finished, only the state changes

        } else if (state == STATE_HIDDEN && toState == STATE_SHOWING) {
            // Jumps offscreen to the right first, so the 300 ms animation slides in from that
            // edge.
            this.translationX = width.toFloat()
            this.animate().translationX(0f).alpha(1f).setDuration(300)
                .setInterpolator(AccelerateDecelerateInterpolator()).withEndAction {
                    animateToState(STATE_SHOWN)
                    Logger2.log("indexEasterEggFloatingView show")

                }
        } else if (state == STATE_SHOWING && toState == STATE_SHOWN) {
            // show animation finished, only the state changes

        } else {
            return
        }
        // Set just after an animation starts, so its end action later finds the matching
        // in-progress state.
        state = toState
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Null results count as misses, so an id with no view is looked up again on every call.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }


    fun bindEasterEgg(data: EasterEgg?) {
        // A null egg or an empty materialUrl leaves the view untouched.
        if (data == null || TextUtils.isEmpty(data.materialUrl)) {
            return
        }
        this.data = data
        ImageUtils.loadImageWithListener(data.materialUrl, object : ImageLoader.ImageLoadListener {
            override fun onImageLoadError(url: String, e: Exception) {
                this@IndexEasterEggFloatingView.visibility = View.GONE
            }

            override fun onImageLoadFinish(url: String, resource: Drawable) {
                ivIcon.setImageDrawable(resource)
                // INVISIBLE keeps the view in layout; the posted block runs on a later main-thread
                // pass, where width sets the slide-in offset.
                this@IndexEasterEggFloatingView.visibility = View.INVISIBLE
                this@IndexEasterEggFloatingView.post {
                    this@IndexEasterEggFloatingView.visibility = View.VISIBLE
                    animateToState(STATE_SHOWING)
                }
            }

        })
        if (componentInfo != null) {
            MetaLogTracker.getInstance()
                .createCustomTracker(this, "syxcd")
                .putParam("spmd", "exp")
                .putAllParams(componentInfo.toStatMap())
        }
    }

    /**
     * Runs in GlobalScope on the default dispatcher and parses only the first config item; a null
     * or empty list, or a null parse result, shows nothing.
     */
    fun show(position: PositionInfo) {

        GlobalScope.launch {
            if (position.configItems?.isNotEmpty() == true) {
                val c = position.configItems?.get(0)?.makeParseData(
                    EasterEgg::class.java
                )

                if (c != null) {
                    componentInfo = position.configItems!![0]
                    GlobalScope.launch(Dispatchers.Main) {
                        bindEasterEgg(c)
                    }

                }

            }
        }
    }

    companion object {
        private const val STATE_HIDING = -1
        private const val STATE_HIDDEN = -2
        private const val STATE_SHOWING = 1
        private const val STATE_SHOWN = 2
        const val KEY_LAST_CLOSE_TS = "KEY_LAST_CLOSE_TS"
        /**
         * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
         */
        const val KEY_CLOSE_NEXT_SHOW_INTERVAL = 1000 * 60 * 60 * 24L
    }
}
