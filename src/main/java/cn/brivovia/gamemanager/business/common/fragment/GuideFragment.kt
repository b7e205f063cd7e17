/*
 * Launch guide that shows three image pages in a looping, auto-switching list with a circle
 * indicator. It leaves when the user taps next, or 5000 ms after reaching the last page unless the
 * user has moved back. Leaving sends a close message at most once, carrying this fragment's tag.
 * It also stores the time spent on the guide in the shared duration. Auto-switching is turned off
 * in the background and back on in the foreground.
 */
package cn.brivovia.gamemanager.business.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.launch.HostActivityProvider
import callback2.OnSizeChangedListener
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.R
import cn.brivovia.gamemanager.business.common.activity.MainActivity
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.ui.view.banner.NoScaleSwitchableRecyclerView
import cn.brivovia.library.uikit.generic.indicator.CircleIndicator3
import cn.brivovia.library.util.BundleBuilder
import track.metalog.SpmEventBuilder

/**
 * 引导页
 */
class GuideFragment : BaseBizRootViewFragment(), HostActivityProvider {

    companion object {
        /**
         * The same 5000 ms serves both as the page switch period and as the delay before leaving
         * from the last page.
         */
        private const val AUTO_SWICTCH_PERIOD = 5000L
        /**
         * Shared by all instances: milliseconds from onCreate to the leave, and 0 until a leave
         * happens.
         */
        var duration = 0L
    }

    private var mStartTime = 0L

    private lateinit var mIndicator: CircleIndicator3
    private var mCurrentPosition = 0
    private var mIsAutoJumpCanceled = false // 是否取消自动跳转界面
    private var mIsJumpOuted = false // 判断是否有再发送关闭fragment的消息了
    /**
     * Passes false, so a delayed run does nothing once the cancel flag is set.
     */
    private val mAutoJumpRunnable = Runnable { jumpToNext(false) }
    private lateinit var mAdapter: RecyclerViewAdapter<GuideViewHolder.GuideItem>
    private lateinit var mRecyclerView: NoScaleSwitchableRecyclerView
    private lateinit var mNextTextView: TextView

    init {
        setCustomAnimations(0, 0, 0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Time on the guide is counted from onCreate, not from when the view is built.
        mStartTime = System.currentTimeMillis()
    }

    override fun getHostActivity(): Class<*> {
        return MainActivity::class.java
    }

    override fun onInflateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates from the fragment context and ignores the inflater argument.
        return LayoutInflater.from(context).inflate(R.layout.fragment_guide, container, false)
    }

    override fun onInitView() {
        mIndicator = findViewById(R.id.indicator) as CircleIndicator3
        mRecyclerView = findViewById(R.id.recycler_view) as NoScaleSwitchableRecyclerView
        mNextTextView = findViewById(R.id.tv_next) as TextView
        // Only view type 0 is registered, so every item is bound by GuideViewHolder.
        val factory = MultiTypeViewHolderFactory<GuideViewHolder.GuideItem>()

        factory.addType(
            0,
            GuideViewHolder.layoutId,
            GuideViewHolder::class.java
        )
        mAdapter = RecyclerViewAdapter(
            requireContext(), listOf(
                GuideViewHolder.GuideItem(
                    R.drawable.guide_background_1, R.drawable.guide_foreground_1
                ),
                GuideViewHolder.GuideItem(
                    R.drawable.guide_background_2, R.drawable.guide_foreground_2
                ),
                GuideViewHolder.GuideItem(
                    R.drawable.guide_background_3, R.drawable.guide_foreground_3
                )
            ), factory
        )
        mRecyclerView.apply {
            adapter = mAdapter
            // The indicator is attached only with a LinearLayoutManager; post defers this until
            // the view's message queue runs it, after the current setup pass.
            if (layoutManager is LinearLayoutManager) {
                post {
                    mIndicator.attachToRecyclerView(mRecyclerView, mRecyclerView.snapHelper)

                }
            }
            this.setAutoSwitch(true)
            this.setAutoSwitchPeriod(AUTO_SWICTCH_PERIOD)
            this.setOnLoopPageChangeListener(object : OnSizeChangedListener {
                // Only the page position is used; extra is ignored.
                override fun onSizeChanged(position: Int, extra: Int) {
                    mCurrentPosition = position
                    // Reaching the last page (index 2 of three items) schedules a leave after 5000
                    // ms, replacing any pending one. Moving to an earlier page sets the cancel flag,
                    // so a pending delayed leave does nothing when it fires.
                    if (position == mAdapter.dataList.size - 1) {
                        // 最后一个
                        mIsAutoJumpCanceled = false
                        this@apply.removeCallbacks(mAutoJumpRunnable)
                        this@apply.postDelayed(mAutoJumpRunnable, AUTO_SWICTCH_PERIOD)
                    } else {
                        mIsAutoJumpCanceled = true
                    }
                }
            })
        }

        // Logs the page as one-based (index 0 logs 1), then leaves without regard to the cancel
        // flag.
        mNextTextView.setOnClickListener {
            SpmEventBuilder()
                .addSpmC("0")
                .add("btn_name", "cancel")
                .add("position", mCurrentPosition + 1)
                .commitToWidgetClick()
            jumpToNext(true)
        }
    }

    private fun jumpToNext(isFromClick: Boolean) {
        // A click always passes this check, while the timed run passes only if the user has not
        // moved back from the last page; mIsJumpOuted then keeps the message from going out twice.
        // For example, with mStartTime 1000 and a leave at 9000, duration becomes 8000.
        if (isFromClick || mIsAutoJumpCanceled == false) {
            if (mIsJumpOuted == false) {
                mIsJumpOuted = true
                duration = (System.currentTimeMillis() - mStartTime)
                // The receiver is given this fragment's tag to remove it, plus a flag marking the
                // guide as shown.
                sendMessage(
                    "cn.brivovia.gamemanager.startup.msg_on_close_launcher_page",
                    BundleBuilder()
                        .putString("remove_fragment_tag", tag)
                        .putBoolean("is_guide_showed", true)
                        .build()
                )
            }
        }
    }

    override fun getPageName(): String {
        return "guideline"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onForeground() {
        super.onForeground()
        mRecyclerView.setAutoSwitch(true)
    }

    override fun onBackground() {
        super.onBackground()
        // Stops page rotation while backgrounded; onForeground turns it back on.
        mRecyclerView.setAutoSwitch(false)
    }
}
