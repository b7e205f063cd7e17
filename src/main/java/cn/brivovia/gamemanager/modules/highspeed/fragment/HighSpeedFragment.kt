/*
 * Shows the list of high-speed download records, with loading, empty and error states. onCreate
 * turns the bundle arguments into an agreement bean and creates the view model. onInitView then
 * finds the views, builds the adapter, registers the LiveData observers and finally passes the
 * bean to startDownload. Load-state changes switch the NGStateView between loading, content, empty
 * and error, while record-list changes replace the adapter contents. The adapter must exist before
 * initObservers runs, because the records observer writes straight into it.
 */
package cn.brivovia.gamemanager.modules.highspeed.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.ui.NGStateView
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar
import cn.brivovia.gamemanager.business.common.viewmodel.NGStatViewModel
import cn.brivovia.gamemanager.modules.highspeed.R
import cn.brivovia.gamemanager.modules.highspeed.viewholder.DownloadGameViewHolder
import cn.brivovia.gamemanager.modules.highspeed.viewholder.HighSpeedFooter
import cn.brivovia.gamemanager.modules.highspeed.viewmodel.HighSpeedDownloadViewModel
import cn.brivovia.highdownload.bean.HighDownloadRecord
import cn.brivovia.highdownload.bean.HighSpeedAgreementBean
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.component.navigation.BundleBuilder
import app.download.HighSpeedHelper
import track.metalog.MetaLogTracker

/**
 * 高速下载页面。
 */
class HighSpeedFragment : BaseBizRootViewFragment(), INotify {

    private var mToolBar: ToolBar? = null
    private lateinit var mNGStateView: NGStateView
    private lateinit var mRecycleView: RecyclerView
    /**
     * Assigned in onCreate and read in onInitView; reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHighSpeedAgreementBean: HighSpeedAgreementBean
    /**
     * Holds HighDownloadRecord rows, with one HighSpeedFooter added after them.
     */
    private lateinit var mAdapter: RecyclerViewAdapter<HighDownloadRecord>
    private lateinit var mViewModel: HighSpeedDownloadViewModel

    /**
     * findViewById only finds these views once the layout from onInflateView exists, so call this
     * from onInitView and not from onCreate.
     */
    private fun findViews() {
        mRecycleView = findViewById(R.id.rv_high_speed_download)
        mNGStateView = findViewById(R.id.ng_state_view)
        mToolBar = findViewById(R.id.idToolBarHighSpeed)
    }

    private fun initObservers() {
        // The fragment is the LifecycleOwner, so the observer is removed when the fragment is
        // destroyed.
        mViewModel.mState.observe(this, Observer { state: NGStatViewModel.LoadState? ->
            if (state == null) {
                // A null state is ignored and the current view state is kept.
                return@Observer
            }
            when (state) {
                NGStatViewModel.LoadState.START_LOADING -> {
                    mNGStateView.setViewState(NGStateView.ContentState.LOADING, null)
                }
                NGStatViewModel.LoadState.LOAD_SUCCESS -> {
                    mNGStateView.setViewState(NGStateView.ContentState.CONTENT, null)
                }
                // Shows the empty text and a button that opens the HOME page on the "findGame"
                // tab. Exposure and click events are logged under the same widget key. Each
                // LOAD_EMPTY sets the click listener again, replacing the earlier one.
                NGStatViewModel.LoadState.LOAD_EMPTY -> {
                    mNGStateView.setViewState(NGStateView.ContentState.EMPTY, resources.getString(R.string.high_speed_bottom_text))
                    MetaLogTracker.getInstance().sendWidgetExposeSimple("zyx", "", null)
                    mNGStateView.setEmptyButton(resources.getString(R.string.high_speed_btn_text_find_game))
                    mNGStateView.setOnEmptyViewBtnClickListener {
                        MetaLogTracker.getInstance().sendWidgetClickSimple("zyx", "", null)
                        PageRouterMapping.HOME.jumpTo(BundleBuilder()
                                .putString("tabId", "findGame")
                                .create())
                    }
                }
                NGStatViewModel.LoadState.LOAD_FAILED_ERROR -> {
                    // The error view gets no message text.
                    mNGStateView.setViewState(NGStateView.ContentState.ERROR, null)
                }
                else -> {
                }
            }
        })
        // Each emission replaces all adapter items; the footer added in initRecyclerView is kept
        // separately and is not affected.
        mViewModel.mDownloadRecordLiveData.observe(this) { list: List<HighDownloadRecord> ->
            mAdapter.setAll(list)
        }
    }

    private fun initRecyclerView() {
        val factory: MultiTypeViewHolderFactory<HighDownloadRecord> = MultiTypeViewHolderFactory()
        // Only view type 0 is registered, so every record is drawn by DownloadGameViewHolder.
        factory.addType(0, DownloadGameViewHolder.getLayoutId(), DownloadGameViewHolder::class.java)
        // The adapter starts empty; rows arrive only through the mDownloadRecordLiveData observer.
        mAdapter = RecyclerViewAdapter(requireContext(), emptyList(), factory)
        mRecycleView.setLayoutManager(LinearLayoutManager(context))
        mAdapter.addFooter(HighSpeedFooter(requireContext()))
        mRecycleView.setAdapter(mAdapter)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parses the fragment's bundle arguments into the bean that onInitView later passes to
        // startDownload.
        mHighSpeedAgreementBean = HighSpeedHelper.parseBundle(requireContext(), bundleArguments)
        // Constructed directly on each onCreate, so its state lasts only as long as this fragment
        // instance.
        mViewModel = HighSpeedDownloadViewModel()
    }

    override fun onInflateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null if no inflater is given; attachToRoot is false because the container
        // attaches the returned view itself.
        return inflater?.inflate(R.layout.fragment_high_speed, container, false)
    }

    override fun onInitView() {
        findViews()
        initRecyclerView()
        initObservers()
        // Called after the observers are registered, so the load states it produces reach the
        // state view.
        mViewModel.startDownload(mHighSpeedAgreementBean)
    }

    override fun getPageName(): String {
        return "thrdownload"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "HighSpeedFragment"
    }

}
