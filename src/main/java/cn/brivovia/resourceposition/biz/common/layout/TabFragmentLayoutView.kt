/*
 * Inflates a tab bar above a ViewPager and fills them with one page per config item whose
 * component is a FragmentInfoProvider. Building needs both the bound position and the extras map,
 * so tryInitData runs from both onBindData and setExtra. Whichever call comes second does the
 * build, and a non-empty page list prevents a rebuild. Extras can also name a tab tag to select.
 */
package cn.brivovia.resourceposition.biz.common.layout

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout
import cn.brivovia.resourceposition.R
import cn.brivovia.resourceposition.component.ComponentFactory
import cn.brivovia.resourceposition.layoutview.AbsResLayoutView
import cn.brivovia.resourceposition.pojo.PositionInfo

import app.fragment.FragmentInfoProvider

import track.metalog.MetaLogTracker

/**
 * Tab标签 + 纯Fragment布局
 */
@Keep
open class TabFragmentLayoutView(context: Context) : AbsResLayoutView(context) {

    companion object {
        /**
         * The value is cast straight to FragmentManager.
         */
        const val EXTRA_KEY_FRAGMENT_MANAGER = "EXTRA_KEY_FRAGMENT_MANAGER"
        const val EXTRA_KEY_PAGE_NAME = "EXTRA_KEY_PAGE_NAME"
        const val EXTRA_KEY_SELECT_TAB_ID = "EXTRA_KEY_SELECT_TAB_ID"   //额外参数，如存在选中对应的tab
    }

    private val mTabLayout: TabLayout
    private val mViewPager: ViewPager
    lateinit var itemView: FrameLayout
    private var mPagerAdapter: LazyLoadFragmentPagerAdapter? = null
    /**
     * Besides feeding the adapter, a non-empty list marks the pages as already built.
     */
    private var mFragmentInfoList = arrayListOf<LazyLoadFragmentPagerAdapter.FragmentInfo>()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_res_tab_fragment_view, this, true)
        this.mTabLayout = findViewById(R.id.tabLayout)
        this.mTabLayout.setAutoAdjustSpaceWidth(true)
        this.mViewPager = findViewById(R.id.view_pager)
    }

    /**
     * Only read after tryInitData has checked that extraMap is non-null; a missing key yields "".
     */
    private val pageName: String
        get() = if (extraMap!!.containsKey(EXTRA_KEY_PAGE_NAME)) {
            extraMap!![EXTRA_KEY_PAGE_NAME].toString()
        } else ""

    private fun tryInitData() {
        if (extraMap == null || position == null) return
        val info = position ?: return
        var defaultFragment = 0
        // Skips when there are no items or when the pages are already built.
        if ((info.configItems?.size ?: 0) != 0 && mFragmentInfoList.size <= 0) {
            info.configItems!!.forEachIndexed { index, componentInfo ->
                val component = ComponentFactory.createComponent(context, componentInfo)
                if (component is FragmentInfoProvider) {
                    val provider = component as FragmentInfoProvider
                    provider.bindInfo(componentInfo)
                    // The index is a position among providers, not among config items. For
                    // example, with items [A not a provider, B a default provider],
                    // defaultFragment is 0. If several items are defaults, the last one wins.
                    if (provider.isDefault()) {
                        defaultFragment = mFragmentInfoList.size
                    }
                    mFragmentInfoList.add(provider.getFragmentInfo())
                }
            }
            // Without the extra, context must be an AppCompatActivity.
            val fragmentManager =
                if (extraMap!!.containsKey(EXTRA_KEY_FRAGMENT_MANAGER))
                    extraMap!![EXTRA_KEY_FRAGMENT_MANAGER] as FragmentManager
                else
                    (context as AppCompatActivity).supportFragmentManager
            // Six or more pages choose mode 0; fewer choose mode 1.
            if (mFragmentInfoList.size >= 6) mTabLayout.setMode(0) else
                mTabLayout.setMode(1)
            mPagerAdapter = LazyLoadFragmentPagerAdapter(fragmentManager, mFragmentInfoList)
            mViewPager.adapter = mPagerAdapter
            mTabLayout.setupWithViewPager(mViewPager)
            // Tabs come from setupWithViewPager in list order, so each index names the tab for
            // that page's tag.
            mFragmentInfoList.forEachIndexed { index, fragmentInfo ->
                MetaLogTracker.getInstance().createClickTracker(mTabLayout.getTabView(index), fragmentInfo.tag)
                    .setPageName(pageName)
            }
            mTabLayout.selectTab(defaultFragment)
        }
    }

    override fun onBindData(info: PositionInfo) {
        // super runs first, because tryInitData returns early while position is null.
        super.onBindData(info)
        tryInitData()
    }

    override fun setExtra(extra: HashMap<String, Any>) {
        super.setExtra(extra)
        tryInitData()
        // If data is not bound yet, the list is empty, so no tab is selected and the request is
        // not kept for later.
        if (extra.containsKey(EXTRA_KEY_SELECT_TAB_ID)) {
            val selectTabId = extra[EXTRA_KEY_SELECT_TAB_ID].toString()
            mFragmentInfoList.forEachIndexed { index, fragmentInfo ->
                if (fragmentInfo.tag.equals(selectTabId))
                    mTabLayout.selectTab(index)
            }
        }
    }
}
