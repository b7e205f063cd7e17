/*
 * Feeds ViewPager2 pages from a list of LazyFragmentStatePageAdapter.FragmentInfo, building each
 * page's real fragment right away by class name. setDataList diffs the old list against the new
 * one, swaps the contents and dispatches the changes. getItemId and containsItem derive ids from
 * each info, so ViewPager2 can tell which existing fragments to keep. The constructor's
 * pullChecker goes to every created fragment that implements PullListener.
 */
package cn.brivovia.gamemanager.business.common.ui.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import framework.FrameworkFacade
import app.pull.PullListener
import app.pull.Pullable

/**
 * PagerAdapter 供 ViewPager2 使用
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
open class FragmentStatePageAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val pullChecker: Pullable?
) : FragmentStateAdapter(fm, lifecycle) {

    private val mFragmentInfoList = ArrayList<LazyFragmentStatePageAdapter.FragmentInfo>()

    /**
     * Each call builds a new fragment from the info's class name, gives it pullChecker only if it
     * is a PullListener, and sets the info's paramsBundle as its arguments.
     */
    private fun loadRealFragment(fragmentInfo: LazyFragmentStatePageAdapter.FragmentInfo): BaseFragment {
        val baseFragment =
            FrameworkFacade.getInstance().environment.loadFragment(fragmentInfo.fragmentClassName)
        if (baseFragment is PullListener) {
            (baseFragment as PullListener).onPullChanged(pullChecker)
        }
        (baseFragment as BaseFragment).bundleArguments = fragmentInfo.paramsBundle
        return baseFragment
    }

    override fun containsItem(itemId: Long): Boolean {
        // Scans linearly and rebuilds each id with its current index, the same way getItemId does,
        // so ids asked about by ViewPager2 match ids it was given.
        mFragmentInfoList.forEachIndexed { index, fragmentInfo ->
            if (fragmentInfo.getFragmentId(index) == itemId) return true
        }
        return false
    }

    override fun createFragment(position: Int): Fragment {
        return loadRealFragment(mFragmentInfoList[position])
    }

    fun getData(position: Int): LazyFragmentStatePageAdapter.FragmentInfo? {
        return mFragmentInfoList.elementAtOrNull(position)
    }

    fun getDataList(): ArrayList<LazyFragmentStatePageAdapter.FragmentInfo> {
        // Returns the live backing list, not a copy; changes made through it are not dispatched to
        // the adapter.
        return mFragmentInfoList
    }

    override fun getItemCount(): Int {
        return mFragmentInfoList.size
    }

    override fun getItemId(position: Int): Long {
        return mFragmentInfoList[position].getFragmentId(position)
    }

    fun setDataList(newDataList: List<LazyFragmentStatePageAdapter.FragmentInfo>) {
        // The diff must run before clear(), because the callback holds mFragmentInfoList itself as
        // its old list; refilling first would diff the new list against itself and dispatch
        // nothing.
        val diffResult = DiffUtil.calculateDiff(
            PagerFragmentDiffUtil(
                mFragmentInfoList,
                newDataList
            )
        )
        mFragmentInfoList.clear()
        mFragmentInfoList.addAll(newDataList)
        diffResult.dispatchUpdatesTo(this)
    }


    class PagerFragmentDiffUtil(
        private val oldList: List<LazyFragmentStatePageAdapter.FragmentInfo>,
        private val newList: List<LazyFragmentStatePageAdapter.FragmentInfo>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Items match by fragmentId string, so two infos whose fragmentId is null count as the
            // same item.
            return oldList[oldItemPosition].fragmentId == newList[newItemPosition].fragmentId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

    }
}
