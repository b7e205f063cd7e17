/*
 * Binds an NgTabLayout to a ViewPager or ViewPager2 so each tab shows an NgTabView filled from
 * TopTabViewData, and scales the text of the two tabs on either side of a page drag. Each binder
 * installs a tab-selection listener and a page-change listener that share a local needAnim flag.
 * Selecting a tab clears the flag, so scaling is skipped until the pager reports idle (state 0)
 * and sets it again. The ViewPager2 variants build their tabs through TabLayoutMediator, reading
 * each page's data from a LazyFragmentStatePageAdapter.
 */
package cn.brivovia.gamemanager.business.common.ui.viewpager

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import cn.brivovia.gamemanager.business.common.ui.tablayout.NgTabLayout
import cn.brivovia.gamemanager.business.common.ui.tablayout.NgTabView
import cn.brivovia.gamemanager.business.common.ui.tablayout.TopTabViewData
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import log.Logger2
import ui.recycler.enforceSingleScrollDirection
import ui.recycler.findRecyclerView

class PagerHelper {
    companion object {

        /**
         * 绑定讲tabLayout和ViewPager
         */
        @JvmStatic
        fun bindViewPager(tabLayout: NgTabLayout, viewPager: ViewPager, topTabViewDataList: List<TopTabViewData>) {
            // Must run first: it creates one tab per adapter page, so tabCount below reflects the
            // pager's adapter, not the data list.
            tabLayout.setupWithViewPager(viewPager)
            val tabCount = tabLayout.tabCount
            // topTabViewDataList needs at least tabCount entries, otherwise indexing throws
            // IndexOutOfBoundsException.
            for (index in 0 until tabCount) {
                val tab = tabLayout.getTabAt(index)
                val tabView = NgTabView(tabLayout.context)
                var tabViewData = TopTabViewData()
                tabViewData = topTabViewDataList[index]
                tabView.setTabData(tabViewData)
                tab!!.customView = tabView
            }
            // Captured by both listeners below; it is true only between an idle state and the next
            // tab selection.
            var needAnim = true
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    (tab?.customView as NgTabView).onTabSelected()
                    needAnim = false
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    (tab?.customView as NgTabView).onTabUnselected()
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    // 0 is the pager's idle scroll state, reached once a drag or settle finishes.
                    if (state == 0) {
                        needAnim = true
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    if (position >= 0 && position < tabLayout.tabCount && needAnim) {
                        // An offset strictly between 0 and 1 means the pager sits between page
                        // position and position + 1. Exactly on a page, the offset is 0 and no
                        // scaling is applied.
                        if (positionOffset > 0 && positionOffset < 1) {
                            //左滑
                            if (position + 1 < tabLayout.tabCount) {
                                val tab1 = tabLayout.getTabAt(position)
                                val tab2 = tabLayout.getTabAt(position + 1)
                                if (tab1 != null && tab2 != null) {
                                    val tabView1 = tab1.customView as NgTabView
                                    val tabView1Data = tabView1.mTabData
                                    // Both sizes come from the left tab's data and are applied to
                                    // both tabs. Missing data falls back to 18f selected and 16f
                                    // unselected.
                                    val textSizeSelect: Float = tabView1Data?.selectTextSize ?: 18f
                                    val textSizeUnSelect: Float = tabView1.mTabData?.unSelectTextSize ?: 16f
                                    // Example: with 18 and 16 at offset 0.25, the delta is 0.5.
                                    // The left tab gets (18 - 0.5) / 16 ≈ 1.094 and the right tab
                                    // (16 + 0.5) / 16 ≈ 1.031. As the offset nears 1, they
                                    // approach 1.0 and 1.125.
                                    val textSizeActionDelt = (textSizeSelect - textSizeUnSelect) * positionOffset

                                    val tabView2 = tab2.customView as NgTabView
                                    // Scales are relative to the unselected size, so 1.0 renders
                                    // at unselectTextSize.
                                    tabView1.setTabTextScale((textSizeSelect - textSizeActionDelt) / textSizeUnSelect)
                                    tabView2.setTabTextScale((textSizeUnSelect + textSizeActionDelt) / textSizeUnSelect)
                                }
                            }
                        }
                        Logger2.log("viewPager onPageScrolled position $position")
                    }
                }

                override fun onPageSelected(position: Int) {

                }
            })
        }


        /**
         * @param tabLayout: 必须设置 customView
         * @param viewPager2：两个页签之间滚动的有动画的
         */
        @JvmStatic
        fun bindViewPager2(tabLayout: NgTabLayout, viewPager2: ViewPager2) {
            // Uses smooth scrolling and the default style returned by NgTabView.getTabStyle().
            bindViewPager2WithScroll(tabLayout, viewPager2, true, NgTabView.getTabStyle())
        }

        @JvmStatic
        fun bindViewPager2WithStyle(tabLayout: NgTabLayout, viewPager2: ViewPager2, tabStyle: Int) {
            bindViewPager2WithScroll(tabLayout, viewPager2, true, tabStyle)
        }

        /**
         * @param tabLayout: 必须设置 customView
         * @param viewPager2
         * @param smoothScroll: 两个页签之间切换，是否使用动画
         */
        @JvmStatic
        fun bindViewPager2WithScroll(tabLayout: NgTabLayout, viewPager2: ViewPager2, smoothScroll: Boolean, tabStyle: Int) {
            // Applied to the RecyclerView found inside viewPager2 before the mediator attaches.
            enforceSingleScrollDirection(findRecyclerView(viewPager2))

            // The third argument (true) makes the mediator rebuild tabs when the adapter's data
            // changes. attach() then calls onConfigureTab once per adapter position.
            TabLayoutMediator(tabLayout, viewPager2, true, smoothScroll, object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    //把View添加到Tab上
                    val data =
                        (viewPager2.adapter as LazyFragmentStatePageAdapter).getData(position)
                    val topTabDataList = data?.topTabData
                    if (topTabDataList != null) {
                        val tabView = NgTabView(tabLayout.context, null, 0, tabStyle)
                        tab.customView = tabView
                        tabView.setTabData(topTabDataList)
                    }
                }
            }).attach()

            //添加两个顶部页签之间的滚动动画
            var needAnim = true
            // Reselecting a tab re-runs its selected styling, unlike bindViewPager, which ignores
            // reselection.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    (tab?.customView as NgTabView).onTabSelected()
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    (tab?.customView as NgTabView).onTabSelected()
                    needAnim = false
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    (tab?.customView as NgTabView).onTabUnselected()
                }
            })
            viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    Logger2.log("viewPager2 onPageScrollStateChanged state = $state")
                    // 0 is idle, so scaling resumes only after any tab-triggered scroll has fully
                    // settled.
                    if (state == 0) {
                        needAnim = true
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // Same scaling as in bindViewPager. Tab indexes match page positions because
                    // the mediator creates one tab per page.
                    if (position >= 0 && position < tabLayout.tabCount && needAnim) {
                        if (positionOffset > 0 && positionOffset < 1) {
                            if (position + 1 < tabLayout.tabCount) {
                                val tab1 = tabLayout.getTabAt(position)
                                val tab2 = tabLayout.getTabAt(position + 1)
                                if (tab1 != null && tab2 != null) {
                                    val tabView1 = tab1.customView as NgTabView
                                    val tabView1Data = tabView1.mTabData
                                    val textSizeSelect: Float = tabView1Data?.selectTextSize ?: 18f
                                    val textSizeUnSelect: Float = tabView1.mTabData?.unSelectTextSize ?: 16f
                                    val textSizeActionDelt = (textSizeSelect - textSizeUnSelect) * positionOffset

                                    val tabView2 = tab2.customView as NgTabView
                                    tabView1.setTabTextScale((textSizeSelect - textSizeActionDelt) / textSizeUnSelect)
                                    tabView2.setTabTextScale((textSizeUnSelect + textSizeActionDelt) / textSizeUnSelect)
                                }
                            }
                        }
                        Logger2.log("viewPager2 onPageScrolled position $position")
                    }
                }

                // Only logs; tab selection itself is driven by the mediator.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    Logger2.log("viewPager2 onPageSelected position $position")
                }
            })
        }
    }
}
