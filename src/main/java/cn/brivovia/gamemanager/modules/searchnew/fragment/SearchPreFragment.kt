/*
 * Shows a vertical list of component cards supplied by SearchPreViewModel. Notification
 * registration is tied to the fragment's lifetime: onCreate registers and onDestroy unregisters.
 * When the view is ready, onInitView builds the RecyclerView, its adapter and the lazy-load
 * helper. It then hands the page monitor to the view model and asks it to load data. The adapter
 * is built over the list returned by getCardList, so whatever cards the view model puts there are
 * what the list renders.
 */
package cn.brivovia.gamemanager.modules.searchnew.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.modules.search.R
import cn.brivovia.gamemanager.modules.searchnew.viewmodel.SearchPreViewModel
import cn.brivovia.library.lazyitemloader.LazyLoadDataHelper
import cn.brivovia.resourceposition.component.viewholder.ResComponentAdapter
import cn.brivovia.resourceposition.pojo.ComponentInfo
import privitec.PriviTecRegistry

class SearchPreFragment : BaseBizRootViewFragment() {
    override fun getPageName() = "rmss"
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mRecyclerViewAdapter: RecyclerViewAdapter<ComponentInfo>
    private val TAG = "SearchPreFragment"
    val mViewModel: SearchPreViewModel by lazy {
        SearchPreViewModel()
    }

    private fun initRecyclerView() {
        mRecyclerView = findViewById(R.id.recycler_view)
        // The custom layout manager catches any Exception thrown by the default layout pass and
        // logs it at debug level. A failing layout then leaves the list unlaid instead of crashing
        // the page.
        mRecyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: Exception) {
                    Log.d(TAG, "RecyclerView onLayoutChildren error : $e.toString()")
                }
            }
        }
        mRecyclerViewAdapter = RecyclerViewAdapter<ComponentInfo>(
            requireContext(),
            mViewModel.getCardList(),
            ResComponentAdapter()
        )
        mRecyclerView.adapter = mRecyclerViewAdapter

        LazyLoadDataHelper().run {
            // Registry entries whose registeredClazzLoader is null are skipped. Only entries with
            // a loader get a loader class for their view type.
            PriviTecRegistry.ITEM_VIEW_HOLDER_COMPONENT_REGISTERS.forEach {
                it.registeredClazzLoader?.let { value -> registerLoaderClass(it.registeredViewType, value) }
            }
            // Loaders are registered before the helper is bound to the adapter, so the bound
            // helper already knows every registered view type.
            bindListAdapter(mRecyclerViewAdapter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unRegisterNotification in onDestroy, so registration lasts from creation to
        // destruction of the fragment, not of its view.
        mViewModel.registerNotification()
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewModel.unRegisterNotification()
    }

    override fun onInflateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_search_pre, container, false)
    }

    override fun onInitView() {
        // The adapter and RecyclerView are set up before loadData runs.
        initRecyclerView()
        mViewModel.setPageMonitor(pageMonitor)
        mViewModel.loadData()
    }
}
