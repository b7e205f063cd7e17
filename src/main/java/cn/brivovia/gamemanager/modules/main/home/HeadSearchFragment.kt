package cn.brivovia.gamemanager.modules.main.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import cn.brivovia.accountsdk.app.uikit.fragment.FragmentDetailInfo
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.ui.toolbar.MainToolbar
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.library.util.JsonUtil
import framework.FrameworkFacade
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import keep.KeepAnnotation

@KeepAnnotation
class HeadSearchFragment : BaseBizRootViewFragment() {

    lateinit var mToolBar: MainToolbar

    private var mChildFragment: BaseFragment? = null

    override fun onBackground() {
        super.onBackground()
        mToolBar.onBackground()
    }

    override fun onForeground() {
        super.onForeground()
        mToolBar.onForeground()
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_head_search, container, false)
    }

    override fun onInitView() {
        val spaceView: View = findViewById<View>(R.id.space_view)
        val params: ViewGroup.LayoutParams = spaceView.layoutParams
        params.height = DensityUtil.getStatusBarHeight()

        mToolBar = `$`(R.id.tool_bar)
        mToolBar.setClickListener(
            MainToolbar.ToolbarListener(
                bundleArguments.getString("search_bar_from")
            )
        )

        if (isAdded && activity != null) {
            try {
                val fragmentManager: FragmentManager = childFragmentManager
                val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
                val detailJson: String = bundleArguments.getString("subFragment") ?: return
                if (TextUtils.isEmpty(detailJson)) {
                    return
                }
                val detailInfo: FragmentDetailInfo =
                    JsonUtil.parseObject(detailJson, FragmentDetailInfo::class.java)

                mChildFragment =
                    FrameworkFacade.getInstance().environment.loadFragment(detailInfo.className) as BaseFragment
                val argument = Bundle(JsonUtil.toBundle(detailInfo.extra))
                argument.putBundle("extra_bundle", bundleArguments.getBundle("extra_bundle"))
                mChildFragment!!.arguments = argument

                mChildFragment!!.setBundleArguments(mChildFragment!!.getArguments())
                fragmentTransaction.replace(R.id.content_page, mChildFragment!!)
                fragmentTransaction.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
