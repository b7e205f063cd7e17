/*
 * Hosts two lazily loaded child tabs in a ViewPager and shows user counts as badges on those tabs.
 * onInitView reads the "ucid" argument and connects the pager to the tab layout. It then calls
 * initData, which registers the userInfo observer and starts the user-info request for that id.
 * When the info arrives, the observer writes one count onto each tab.
 */
package cn.brivovia.gamemanager.modules.userprofile.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout
import cn.brivovia.gamemanager.modules.userprofile.R
import cn.brivovia.gamemanager.modules.userprofile.viewmodel.UserProfileViewModel
import com.r2.diablo.framework.base.utils.viewModels
import keep.KeepAnnotation

@KeepAnnotation
class UserHomePostTabFragment : BaseBizRootViewFragment() {
    private val mViewModel: UserProfileViewModel by viewModels()
    private var mUcId: Long = -1
    lateinit var mViewPager: ViewPager
    lateinit var mTabLayout : TabLayout

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_home_post_tab, null)
    }

    override fun onInitView() {
        mUcId = bundleArguments.getLong("ucid", -1)
        mViewPager = findViewById(R.id.view_pager)
        mTabLayout = findViewById(R.id.tab_layout)
        // The children are created from class-name strings, and each receives this fragment's own
        // arguments, including the same ucid.
        mViewPager.adapter = LazyLoadFragmentPagerAdapter(this, buildFragmentList())
        // Called after the adapter is set, so the tab layout can build its tabs from the pager's
        // pages.
        mTabLayout.setupWithViewPager(mViewPager)
        mTabLayout.setTabMode(1)
        initData()
    }

    private fun buildFragmentList(): List<LazyLoadFragmentPagerAdapter.FragmentInfo> {
        val fragmentInfos: MutableList<LazyLoadFragmentPagerAdapter.FragmentInfo> = ArrayList()
        fragmentInfos.add(
            LazyLoadFragmentPagerAdapter.FragmentInfo(
                "发帖",
                "",
                "cn.brivovia.gamemanager.modules.community.personal.PersonalPostTabFragment",
                bundleArguments
            )
        )
        fragmentInfos.add(
            LazyLoadFragmentPagerAdapter.FragmentInfo(
                "回复",
                "",
                "cn.brivovia.gamemanager.modules.userprofile.view.UserHomeReplyListFragment",
                bundleArguments
            )
        )
        return fragmentInfos
    }

    private fun initData() {
        // The observer is registered before the request starts.
        bindData()
        mViewModel.launchUserInfo(mUcId)
    }

    private fun bindData() {
        mViewModel.userInfo.observe(this) {
            if (null != it) {
                mTabLayout.setShowRedPoint(true)
                // Badge indexes follow the order in buildFragmentList: tab 0 gets topicCount and
                // tab 1 gets topicCommentCount. A missing ugcInfo shows 0, and a null userInfo
                // leaves the badges untouched.
                mTabLayout.getTab(0).setBadgeCount(it.ugcInfo?.topicCount ?: 0)
                mTabLayout.getTab(1).setBadgeCount(it.ugcInfo?.topicCommentCount ?: 0)
            }
        }
    }

}
