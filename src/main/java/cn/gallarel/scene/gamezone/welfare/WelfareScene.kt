package cn.gallarel.scene.gamezone.welfare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gallarel.scene.gamezone.R
import cn.gallarel.scene.gamezone.welfare.viewmodel.WelfareViewModel
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.ui.NGStateView
import cn.brivovia.resourceposition.component.viewholder.ResComponentAdapter
import cn.brivovia.resourceposition.pojo.ComponentInfo
import keep.KeepAnnotation
import privitec.PriviTecRegistry

/**
 * 游戏专区福利 tab：按 gameId 加载福利运营位并展示其组件
 */
@KeepAnnotation
class WelfareScene : BaseBizRootViewFragment() {

    private val mViewModel: WelfareViewModel by lazy {
        createFragmentViewModel(WelfareViewModel::class.java)
    }

    private var mStateView: NGStateView? = null

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.scene_welfare, container, false)
    }

    override fun onInitView() {
        val args = bundleArguments
        mViewModel.gameId = args?.getInt("gameId") ?: 0
        mViewModel.gameName = args?.getString("gameName") ?: ""

        mStateView = findViewById(R.id.stateView) as NGStateView?
        val containerView = findViewById<ViewGroup>(R.id.container)
        val recyclerView = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            itemAnimator = null
            adapter = RecyclerViewAdapter(context, mViewModel.componentList, ResComponentAdapter<ComponentInfo>())
        }
        containerView?.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        mViewModel.statViewLiveData.observe(this) {
            mStateView?.setState(it)
        }
        // Only components with a registered view holder are shown.
        mViewModel.sceneLiveData.observe(this) { info ->
            val items = info?.configItems?.filter {
                PriviTecRegistry.findItemViewHolderRegister(it.component) != null
            } ?: emptyList()
            mViewModel.componentList.setAll(items)
        }

        // Without a positive game id no data is requested.
        if (mViewModel.gameId > 0) {
            mViewModel.refresh(mViewModel.gameId)
        }
    }
}
