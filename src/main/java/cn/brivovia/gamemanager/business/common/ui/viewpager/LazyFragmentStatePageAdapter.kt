/*
 * Feeds ViewPager2 pages from a list of FragmentInfo, but each page starts as a LoaderFragment
 * placeholder. The placeholder builds the real fragment inside its own container on its first
 * resume, or as soon as its view is created when directLoad is set. FragmentInfo carries the class
 * name, arguments and id source, and is Parcelable so a recreated placeholder can rebuild its
 * target from saved state. Item ids come from FragmentIdGenerator or fall back to the position,
 * and assigning dataList diffs old against new before dispatching changes.
 */
package cn.brivovia.gamemanager.business.common.ui.viewpager

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import keep.KeepAnnotation
import cn.brivovia.gamemanager.business.common.R
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment
import cn.brivovia.gamemanager.business.common.ui.tablayout.TopTabViewData
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import framework.FrameworkFacade
import log.Logger
import app.pull.PullListener
import app.pull.Pullable

/**
 * Lazy 加载 Fragment 的 PagerAdapter 供 ViewPager2 使用
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
open class LazyFragmentStatePageAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val pullChecker: Pullable?
) : FragmentStateAdapter(fm, lifecycle) {

    private val mFragmentInfoList = ArrayList<FragmentInfo>()

    /**
     * 获取 id
     */
    abstract class FragmentIdGenerator : Parcelable {
        /**
         * 获取id值
         */
        abstract fun getFragmentId(oldFragmentId: String?): Long

        // FragmentInfo's constructor reads this string once and stores it as fragmentId; the Long
        // overload receives that stored value each time an item id is needed.
        abstract fun getFragmentId(): String?
    }

    /**
     * Equality, hashCode and the parcel all use only class name, paramsBundle, tag, fragmentId and
     * idGenerator; directLoad and topTabData are left out of all three.
     */
    class FragmentInfo : Parcelable {
        /**
         * 是否直接加载
         */
        var directLoad = false
        var paramsBundle: Bundle? = null

        var tag: String? = null

        /**
         * 在 getItemId 中，将调用 [FragmentIdGenerator.getFragmentId],
         * 并将返回值作为 id 返回（需要保证 id 的唯一性）
         */
        var fragmentId: String? = null

        var idGenerator: FragmentIdGenerator? = null

        /**
         * className
         */
        var fragmentClassName: String? = null

        var topTabData: TopTabViewData? = null

        constructor()
        constructor(
            fragmentClassName: String,
            topTabData: TopTabViewData,
            idGenerator: FragmentIdGenerator,
            bundle: Bundle
        ) {
            this.fragmentClassName = fragmentClassName
            // Copies the caller's bundle, so keys added to it later do not reach this page, though
            // the values inside are shared.
            this.paramsBundle = Bundle(bundle)
            this.topTabData = topTabData
            this.idGenerator = idGenerator
            // fragmentId is taken only here; later changes inside the generator do not update it.
            fragmentId = idGenerator.getFragmentId()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != FragmentInfo::class.java) return false
            val that = other as FragmentInfo
            if (fragmentClassName != that.fragmentClassName) return false
            // Bundle keeps reference equality, so two infos built by the full constructor from the
            // same bundle differ here, since each holds its own copy.
            if (paramsBundle != that.paramsBundle) return false
            if (tag != that.tag) return false
            return if (fragmentId != that.fragmentId) false else idGenerator == that.idGenerator
        }

        override fun hashCode(): Int {
            // Uses the same five fields as equals, so equal infos hash alike; a null field adds 0.
            var result = fragmentClassName?.hashCode() ?: 0
            result = 31 * result + (paramsBundle?.hashCode() ?: 0)
            result = 31 * result + (tag?.hashCode() ?: 0)
            result = 31 * result + (fragmentId?.hashCode() ?: 0)
            result = 31 * result + (idGenerator?.hashCode() ?: 0)
            return result
        }

        /**
         * Fields must be read in the same order writeToParcel writes them. directLoad and
         * topTabData are not in the parcel, so they come back as null or false.
         */
        constructor(parcel: Parcel) {
            paramsBundle = parcel.readBundle(Bundle::class.java.classLoader)
            tag = parcel.readString()
            fragmentId = parcel.readString()
            idGenerator = parcel.readParcelable(FragmentIdGenerator::class.java.classLoader)
            fragmentClassName = parcel.readString()
        }

        fun getFragmentId(position: Int): Long {
            // With no generator the position is the id: the page at index 3 gets 3L, and that id
            // shifts when pages are inserted or removed before it.
            return idGenerator?.getFragmentId(fragmentId) ?: position.toLong()
        }

        companion object CREATOR : Parcelable.Creator<FragmentInfo> {
            const val ACTIVITY_TAB_ID = "_"
            const val EXTEND_ID_VALUE = 10000L

            override fun createFromParcel(parcel: Parcel): FragmentInfo {
                return FragmentInfo(parcel)
            }

            override fun newArray(size: Int): Array<FragmentInfo?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeBundle(paramsBundle)
            parcel.writeString(tag)
            parcel.writeString(fragmentId)
            parcel.writeParcelable(idGenerator, flags)
            parcel.writeString(fragmentClassName)
        }
    }

    /**
     * The placeholder shows an empty FrameLayout and adds the real fragment to it as a child only
     * once.
     */
    @KeepAnnotation
    class LoaderFragment(
        private var mTargetFragmentInfo: FragmentInfo?,
        private val pullChecker: Pullable?
    ) : BaseBizFragment() {
        /**
         * Used when the fragment manager recreates the page; the target then comes only from saved
         * state in onCreate, and pullChecker stays null.
         */
        constructor() : this(null, null)

        private var mChildFragment: BaseFragment? = null
        private var mContainer: FrameLayout? = null
        /**
         * Set once the child exists, so later calls to loadFragmentDirect do not build it again.
         */
        private var mLoaded = false

        companion object {
            private const val KEY_FRAGMENT_INFO = "key_lazy_load_fragment_info"

            fun create(
                item: FragmentInfo,
                pullChecker: Pullable?
            ): LoaderFragment {
                return LoaderFragment(item, pullChecker)
            }
        }

        private fun loadFragmentDirect() {
            if (!mLoaded && mTargetFragmentInfo != null) {
                mChildFragment = loadRealFragment(mTargetFragmentInfo!!)
                mLoaded = true
            }
        }

        private fun loadRealFragment(fragmentInfo: FragmentInfo): BaseFragment {
            val baseFragment =
                FrameworkFacade.getInstance().environment.loadFragment(fragmentInfo.fragmentClassName)
            if (baseFragment is PullListener) {
                (baseFragment as PullListener).onPullChanged(pullChecker)
            }
            (baseFragment as BaseFragment).bundleArguments = fragmentInfo.paramsBundle
            // Needs mContainer, so this must run after onCreateView; commitAllowingStateLoss lets
            // the transaction go through even after state was saved.
            childFragmentManager.beginTransaction()
                .replace(
                    mContainer!!.id, baseFragment,
                    fragmentInfo.fragmentClassName + (baseFragment as BaseFragment).hashCode()
                )
                .commitAllowingStateLoss()
            return baseFragment
        }

        val childFragment: BaseFragment?
            get() = mChildFragment

        override fun onCreate(savedInstanceState: Bundle?) {
            // Hands null to super, so the superclass onCreate never sees the saved state; the
            // target info is read from it separately below.
            super.onCreate(null)
            if (savedInstanceState != null) {
                try {
                    mTargetFragmentInfo =
                        savedInstanceState.getParcelable(KEY_FRAGMENT_INFO)
                } catch (e: Exception) {
                    // A failed read is only logged; the target keeps its previous value, null for
                    // a recreated placeholder, so nothing loads.
                    Logger.error(e)
                }
            }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            // directLoad is not parceled, so after recreation the child always waits for onResume.
            outState.putParcelable(KEY_FRAGMENT_INFO, mTargetFragmentInfo)
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // The container is built once and reused; its fixed id R.id.content is what the child
            // transaction targets.
            if (mContainer == null) {
                mContainer = FrameLayout(requireContext())
                mContainer!!.id = R.id.content
            }
            if (mTargetFragmentInfo != null && mTargetFragmentInfo!!.directLoad) {
                loadFragmentDirect()
            }
            return mContainer
        }

        override fun onResume() {
            super.onResume()
            // The first resume loads the child, and later resumes return early because mLoaded is
            // set.
            loadFragmentDirect()
        }

        override fun isParent(): Boolean {
            return true
        }
    }

    override fun containsItem(itemId: Long): Boolean {
        // Recomputes each id with its current index, as getItemId does, so ViewPager2 can tell
        // which held fragments still belong to the list.
        mFragmentInfoList.forEachIndexed { index, item ->
            if (item.getFragmentId(index) == itemId) return true
        }
        return false
    }

    override fun createFragment(position: Int): Fragment {
        val item = mFragmentInfoList[position]
        // Returns a fresh placeholder; the real fragment is built later inside it.
        return LoaderFragment.create(item, pullChecker)
    }

    fun getData(position: Int): FragmentInfo? {
        return mFragmentInfoList.elementAtOrNull(position)
    }

    override fun getItemCount(): Int {
        return mFragmentInfoList.size
    }

    override fun getItemId(position: Int): Long {
        return mFragmentInfoList[position].getFragmentId(position)
    }

    var dataList: List<FragmentInfo>
        get() = mFragmentInfoList
        set(newDataList) {
        // Diff runs before clearing because the callback reads mFragmentInfoList itself as the old
        // list.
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
        private val oldList: List<FragmentInfo>,
        private val newList: List<FragmentInfo>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity is the fragmentId string; areContentsTheSame relies on FragmentInfo.equals,
            // so a change to directLoad or topTabData alone is not reported.
            return oldList[oldItemPosition].fragmentId == newList[newItemPosition].fragmentId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }
}
