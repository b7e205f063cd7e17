/*
 * Shows a panel of configuration entries in a RecyclerView, fed by the shared
 * MineConfigViewModel's mineConfig LiveData. The adapter and footer are built when the fragment
 * object is constructed, seeded with the current value and refilled by an observer on each later
 * emission. onInitView binds the lateinit views, and onViewCreated then animates them in, so it
 * relies on onInitView having run first. Back press plays the out animations and pops the fragment
 * once the background fade ends.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.activity.FrameworkManager
import app.threads2.TaskExecutors
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.config.MineConfig
import cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.config.MineConfigFooter
import cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.config.MineConfigViewHolder
import cn.brivovia.gamemanager.modules.main.home.minenew.viewmodel.MineConfigViewModel
import cn.brivovia.library.nav.NGNavigation

class MineConfigFragment : BaseBizRootViewFragment() {

    /**
     * The init block reads this, so the lazy value is created during construction.
     */
    private val mViewModel: MineConfigViewModel by lazy {
        MineConfigViewModel.getViewModel()
    }
    private val mMineConfigAdapter: RecyclerViewAdapter<MineConfig>
    private val mFooter: MineConfigFooter


    /**
     * Runs before any view exists, so the adapter uses the framework context; the footer is added
     * once here and stays through the observer's clear-and-refill.
     */
    init {
        val context = FrameworkManager.getContext()
        mFooter = MineConfigFooter(context)
        val factory = MultiTypeHolderFactory<MineConfig>()
        factory.withType(0, MineConfigViewHolder.LAYOUT_ID, MineConfigViewHolder::class.java)
        val configs = ArrayList<MineConfig>()
        mMineConfigAdapter = RecyclerViewAdapter(context, configs, factory)
        // Seeds the list with the LiveData's current value so the first layout is not empty until
        // the observer fires.
        mMineConfigAdapter.setAll(mViewModel.mineConfig.value)
        mMineConfigAdapter.addFooter(mFooter)

        initObserve()
    }

    private fun initObserve() {
        mViewModel.mineConfig.observe(this, Observer {

            // Clearing first means a shorter new list leaves no stale rows behind.
            mMineConfigAdapter.clear()
            mMineConfigAdapter.setAll(it)

            // For a null or empty list the footer's divider line is hidden, since no entries sit
            // above it.
            mFooter.setLineVisibility(if (it.isNullOrEmpty()) View.GONE else View.VISIBLE)
        })
    }

    /**
     * Stops repeated back presses from restarting the exit animations while a run is still
     * playing.
     */
    private var mIsAnimating = false

    /**
     * Always consumes the back event; removal happens later, from the fade-out's end callback, and
     * presses during the animation do nothing.
     */
    override fun onBackPressed(): Boolean {
        if (mIsAnimating) {
            return true
        }

        mIsAnimating = true

        val slideOutAnim = AnimationUtils.loadAnimation(FrameworkManager.getContext(), R.anim.anim_mine_config_out)
        mMineConfigRecyclerView.startAnimation(slideOutAnim)
        val alphaOutAnim = AnimationUtils.loadAnimation(FrameworkManager.getContext(), R.anim.anim_mine_config_background_out)
        mMineFrameLayout.startAnimation(alphaOutAnim)

        alphaOutAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                mIsAnimating = false

                // Posted rather than called directly, so the pop runs after the animation callback
                // has returned.
                TaskExecutors.postToMain(Runnable {
                    popFragment()
                })
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })

        return true
    }

    private lateinit var mMineFrameLayout: FrameLayout
    private lateinit var mMineConfigRecyclerView: RecyclerView
    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_mine_more, container, false)
    }

    override fun onInitView() {
        mMineFrameLayout = findViewById(R.id.mine_root_view) as FrameLayout
        mMineConfigRecyclerView = findViewById(R.id.setting_recycler_view) as RecyclerView
        mMineConfigRecyclerView.adapter = mMineConfigAdapter

        // A tap on the background outside the list navigates back without the exit animations of
        // onBackPressed.
        mMineFrameLayout.setOnClickListener(NavigateBackClickListener)
    }

    private object NavigateBackClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            NGNavigation.goBack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val slideInAnim = AnimationUtils.loadAnimation(FrameworkManager.getContext(), R.anim.anim_mine_config_in)
        mMineConfigRecyclerView.startAnimation(slideInAnim)
        val alphaInAnim = AnimationUtils.loadAnimation(FrameworkManager.getContext(), R.anim.anim_mine_config_background_in)
        mMineFrameLayout.startAnimation(alphaInAnim)
    }

    /**
     * Only asks the view model to reload; the new list reaches the adapter through the observer
     * from initObserve.
     */
    fun refresh() {
        mViewModel.loadConfigList()
    }

    override fun getPageName(): String {
        return "sidebar"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
