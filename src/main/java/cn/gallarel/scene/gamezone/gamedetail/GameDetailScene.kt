package cn.gallarel.scene.gamezone.gamedetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gallarel.scene.gamezone.R
import cn.gallarel.scene.gamezone.viewmodel.GameZoneViewModel
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.resourceposition.component.viewholder.ResComponentAdapter
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.PositionInfo
import keep.KeepAnnotation
import privitec.PriviTecRegistry

/**
 * 游戏专区详情 tab：展示专区 ViewModel 加载的详情运营位组件
 *
 * 数据来自专区页的 GameZoneViewModel，由专区页在 fragment 就绪后通过 setGameZoneViewModel 注入
 */
@KeepAnnotation
class GameDetailScene : BaseBizRootViewFragment() {

    private var mGameZoneViewModel: GameZoneViewModel? = null

    private var mRecyclerView: RecyclerView? = null

    fun setGameZoneViewModel(viewModel: GameZoneViewModel) {
        if (mGameZoneViewModel === viewModel) {
            return
        }
        mGameZoneViewModel = viewModel
        bindViewModel()
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: android.os.Bundle?): View? {
        return inflater.inflate(R.layout.scene_welfare, container, false)
    }

    override fun onInitView() {
        val containerView = findViewById<ViewGroup>(R.id.container)
        mRecyclerView = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            itemAnimator = null
        }
        containerView?.addView(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        bindViewModel()
    }

    /**
     * Binds once both the view and the view model are there; detail items without a registered
     * view holder are dropped.
     */
    private fun bindViewModel() {
        val viewModel = mGameZoneViewModel ?: return
        val recyclerView = mRecyclerView ?: return
        if (recyclerView.adapter == null) {
            recyclerView.adapter = RecyclerViewAdapter(
                recyclerView.context, viewModel.detailComponentList, ResComponentAdapter<ComponentInfo>()
            )
        }
        viewModel.detailSceneLiveData.observe(this) { info: PositionInfo? ->
            val items = info?.configItems?.filter {
                PriviTecRegistry.findItemViewHolderRegister(it.component) != null
            } ?: emptyList()
            viewModel.detailComponentList.setAll(items)
        }
    }
}
