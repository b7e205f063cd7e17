/*
 * Shows the guest home screen. It inflates its layout, sizes a status-bar spacer, and embeds a
 * ComponentListFragment in fl_content, configured with pull-to-refresh off, the page name
 * browsingList and the api held in mApiName. A switch button asks the browsing-model helper for a
 * privacy agreement and jumps to the HOME_V2 route once that helper reports the exit. Back presses
 * go to the popup controller before the default handling.
 */
package cn.brivovia.gamemanager.modules.main.home.browser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.account.AppSingletons
import bundle.BundleBuilder
import cn.brivovia.gamemanager.business.common.app.browsingmodel.BrowsingModelHelper
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.componentlist.ComponentListFragment
import cn.brivovia.gamemanager.modules.main.home.pop.popnode.PopupDialogController
import cn.brivovia.library.util.DensityUtil
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import download.ui.DownloadButtonStyle
import keep.KeepAnnotation
import track.metalog.MetaLogTracker

/**
 * 游客首页
 */
@KeepAnnotation
class BrowsingHomeFragment : BaseBizRootViewFragment() {
    private lateinit var mFrameLayout: FrameLayout

    private lateinit var mStatusBarView: View
    private lateinit var mSwitchCompleteTextView: TextView

    private lateinit var mSwitchCompleteFrameLayout: FrameLayout

    /**
     * Passed unchanged as the list fragment's "api" argument.
     */
    private val mApiName: String = "mtop.selberix.ng.game.discover.tourist.home"

    /**
     * Gives the spacer full width and a height equal to the status bar height from DensityUtil.
     */
    private fun initStatusBar() {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.statusBarHeight())
        mStatusBarView.layoutParams = params
    }

    override fun onBackPressed(): Boolean {
        // If an open popup handles the back press, it consumes it. Only otherwise does the base
        // fragment handle it.
        if (PopupDialogController.getInstance().goBack()) {
            return true
        }
        return super.onBackPressed()
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_browsing_home, container, false)
    }

    /**
     * The views must be found before initStatusBar, which reads mStatusBarView.
     */
    override fun onInitView() {
        mFrameLayout = findViewById(R.id.fl_content)
        mSwitchCompleteFrameLayout = findViewById(R.id.fl_switch_complete_mode)
        mSwitchCompleteTextView = findViewById(R.id.tv_switch_complete_mode)
        mStatusBarView = findViewById(R.id.view_state_bar);
        initStatusBar()
        val componentListFragment: BaseFragment = ComponentListFragment()
        componentListFragment.setBundleArguments(
            BundleBuilder()
                .putBoolean("has_ptr", false)
                .putString("page_name", "browsingList")
                .putString("api", mApiName)
                .build()
        )
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fl_content, componentListFragment)
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost that this change may be missing from the saved state.
        fragmentTransaction.commitAllowingStateLoss()
        DownloadButtonStyle.applyStyle(mSwitchCompleteTextView, 0)

        mSwitchCompleteFrameLayout.setOnClickListener(ExitBrowsingClickListener)
        // The tracker goes on the same view as the exit listener, tagging its clicks as fullview
        // on the browsingList page.
        MetaLogTracker.getInstance().createClickTracker(mSwitchCompleteFrameLayout, "")
            // 按钮名称
            .putParam("btn_name", "fullview")
            .setPageName("browsingList")
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stateless singleton. Each click starts a new agreement request with a fresh listener, and
     * navigation happens only if the helper calls back.
     */
    object ExitBrowsingClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            AppSingletons.getBrowsingModelHelper().requestPrivacyAgreement(ExitBrowsingModelListener())
        }

        private class ExitBrowsingModelListener : BrowsingModelHelper.OnExitBrowsingModelListener {
            override fun onExitBrowsingModel() {
                PageRouterMapping.HOME_V2.jumpTo();
            }
        }

    }

}
