/*
 * Shows the chosen day, week or month ranking as a label that opens a popup list of the three
 * periods. The choice is held in selectedIndex and in the isCheck flags of categoryItems. setData
 * must run before setCheck and before the label reacts to taps, since it builds the lateinit
 * mAdapter and sets the click listener. Choosing a period, by tapping a row or through setCheck,
 * rewrites the flags, refreshes the list, updates the label and broadcasts rank_category_change.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import ui.list.callback.ItemClickListener
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.util.setDrawableRight
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankCategoryItem
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankDateType
import cn.brivovia.library.util.BundleBuilder2
import observable.DataList
import framework.FrameworkFacade
import rank.category.RankCategoryPopup

/**
 * @Description 榜单日/周/月分类筛选视图
 */
class RankCategoryView : FrameLayout {

    private lateinit var mFilterView: View
    private lateinit var mCategoryTextView: TextView  //日/周/月的分类
    private lateinit var mAdapter: RecyclerViewAdapter<RankCategoryItem>
    private lateinit var mPopWindow: RankCategoryPopup
    private var filterListener: FilterStatListener? = null
    /**
     * Index into categoryItems of the chosen period; it starts at 0 to match the day item, which
     * is created checked.
     */
    private var selectedIndex = 0

    /**
     * Fixed order day, week, month; row positions reported by the popup index this list.
     */
    private val categoryItems = listOf(
        RankCategoryItem(RankDateType.RANK_DAY,true),
        RankCategoryItem(RankDateType.RANK_WEEK),
        RankCategoryItem(RankDateType.RANK_MONTH),
    )

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView()
    }

    private fun dismissPopWindow() {
        mPopWindow.dismiss()
    }

    /**
     * Turns the label arrow up and reports one exposure per period to the listener; the dismiss
     * listener set in initView turns it back down.
     */
    private fun showPopWindow() {
        setDrawableRight(mCategoryTextView, R.drawable.ic_icon_arrow_up_black_fliter)
        mPopWindow.show()

        //展开列表时曝光各筛选项
        categoryItems?.forEach { item ->
            filterListener?.onItemExpose(item.rankDateType)
        }
    }


    private fun initView(){
        mPopWindow = RankCategoryPopup(context) //排行分类日周月弹窗
        mFilterView = LayoutInflater.from(context).inflate(R.layout.layout_rank_category, this, true)
        mCategoryTextView = mFilterView.findViewById(R.id.tv_category)//日/周/月的分类
        mPopWindow.setOnDismissListener(
            PopupWindow.OnDismissListener { setDrawableRight(mCategoryTextView, R.drawable.ic_icon_arrow_down_black_fliter) })
    }

    /**
     * One row type whose click handler performs the whole selection; the label view becomes the
     * popup's anchor.
     */
    private fun initAdapter(){
        val factory = MultiTypeViewHolderFactory<RankCategoryItem>()
        factory.addTypeWithListener(0,RankCategoryItemViewHolder.getLayoutId(),
            RankCategoryItemViewHolder::class.java,
            object: ItemClickListener<RankCategoryItem> {
                override fun onItemClick(
                    view: View,
                    dataList: DataList<*>,
                    position: Int,
                    `object`: RankCategoryItem
                )
                {
                    // Stored before the loop, which checks only the row at the tapped position and
                    // clears the rest.
                    selectedIndex = position
                    filterListener?.onCategorySelected(`object`.rankDateType)
                    dataList.forEachIndexed { index, any ->
                        (any as RankCategoryItem).apply {
                            isCheck = index == selectedIndex //选中状态
                        }
                    }

                    // Same payload as setCheck: tapping the week row sends category_tag WEEK
                    // together with the current rankSource.
                    val bundle = BundleBuilder2()
                        .putString("category_tag", `object`.rankDateType?.code) //日/周/月的code
                        .putString("rank_source", rankSource) //页面来源
                        .bundle

                    FrameworkFacade.getInstance().environment
                        .sendNotification("rank_category_change", bundle)

                    // Rows refresh only after every flag is rewritten, so the old and new checked
                    // rows repaint together.
                    dataList?.notifyChanged()
                    //选中后更新文本
                    mCategoryTextView.text = `object`.rankDateType?.msg
                    dismissPopWindow()
                }
            })
        mAdapter = RecyclerViewAdapter(context, categoryItems, factory)
        mPopWindow.setAnchorAndAdapter(mAdapter, mFilterView)
    }

    /**
     * Selects a period from outside without calling filterListener; a null type is ignored.
     */
    fun setCheck(rankDateType: RankDateType?) {
        rankDateType?: return
        // Returns before any change or broadcast when the selected item already has this code,
        // e.g. setCheck(RANK_DAY) right after setData with day.
        if (categoryItems.size > selectedIndex && selectedIndex>=0
            && categoryItems[selectedIndex].rankDateType?.code == rankDateType.code){
            return
        }

        mCategoryTextView.text = rankDateType.msg

        // With selectedIndex 0 and RANK_WEEK, item 1 becomes checked, the others are cleared, and
        // selectedIndex becomes 1.
        categoryItems.forEachIndexed { index, item ->
            if (item.rankDateType?.code == rankDateType.code) {
                item.isCheck = true
                selectedIndex = index
            } else {
                item.isCheck = false
            }

        }
        mAdapter.dataList?.notifyChanged()

        val bundle = BundleBuilder2()
            .putString("category_tag", rankDateType.code) //日/周/月的code
            .putString("rank_source", rankSource) //页面来源
            .bundle

        FrameworkFacade.getInstance().environment
            .sendNotification("rank_category_change", bundle)
    }

    /**
     * Sent as rank_source in every rank_category_change notification.
     */
    private var rankSource: String? = ""
    /**
     * Builds a new adapter on each call; a null type falls back to the first item, day, for the
     * listener callback and the label text.
     */
    fun setData(rankDateType: RankDateType?, rankSource: String?) {
        initAdapter()
        this.rankSource = rankSource

        filterListener?.onInitialSelect(rankDateType ?: categoryItems[0]?.rankDateType) //初始化选中

        //文本
        mCategoryTextView.text = (rankDateType ?: categoryItems[0]?.rankDateType)?.msg

        //初始化选中
        categoryItems?.apply {
            // Matched by msg. With a null type nothing matches and selectedIndex keeps its value.
            // isCheck flags then follow selectedIndex.
            forEachIndexed { i, item ->
                if (item.rankDateType?.msg == (rankDateType?.msg)) {
                    selectedIndex = i
                }
            }
            forEachIndexed { i, item -> item.isCheck = i == selectedIndex }
        }
        mAdapter.dataList?.notifyChanged()


        // Each tap first reports the current period, or null if selectedIndex is out of range,
        // then opens or closes the popup.
        mFilterView.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                //回调点击日周月 分类统计
                filterListener?.onFilterClick(
                    if (selectedIndex < 0 || categoryItems.size <= selectedIndex) null
                    else categoryItems[selectedIndex]?.rankDateType
                )

                if (mPopWindow.isShowing) {
                    dismissPopWindow()
                } else {
                    showPopWindow()
                }
            }
        })
    }

    /**
     * 设置FilterStatListener
     */
    fun setOnFilterClickListener(filterStatListener: FilterStatListener) {
        filterListener = filterStatListener
    }

    interface FilterStatListener {

        //初始化选中
        fun onInitialSelect(rankDateType: RankDateType?)

        //筛选项目曝光
        fun onItemExpose(rankDateType: RankDateType?)

        //筛选项目被选中
        fun onCategorySelected(rankDateType: RankDateType?)

        //点击筛选
        fun onFilterClick(rankDateType: RankDateType?)
    }
}
