/*
 * Renders a welfare-channel activity card: a header whose title and icon come from subclasses, and
 * a list of activity items revealed PAGE_ITEM_SIZE at a time through a "see more" button.
 * onBindData fills the header first, then setBottomInfo resets the paging state, flags which items
 * show a date, and builds the adapter from the first page. getActivityPageList works as a cursor
 * over rawData's gameActivityDetails, advanced through mActivityItemLastIndex, and both the first
 * page and every later button click share it. Subclasses supply the title, icon and stat map, and
 * may replace the adapter or the button's behaviour.
 */
package cn.gallarel.component.brivovia.welfare.activity

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.model.GameActivityDetailDTO
import cn.gallarel.component.brivovia.welfare.activity.viewholder.WelfareHotActivityViewHolder
import cn.gallarel.component.brivovia.welfare.model.GameWelfareActivityResponse
import cn.brivovia.gamemanager.business.common.util.dpFloatToPx
import cn.brivovia.gamemanager.business.common.util.gone
import cn.brivovia.gamemanager.business.common.util.visible
import cn.brivovia.library.util.TimeUtils2
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

import track.metalog.SpmEventBuilder
import stat.StatMapSetter

/**
 * 福利频道-活动组件(这是一个公共可复用的组件)
 *
 * @param <T> 活动类型bean
 */
abstract class BaseActivityComponent<T: GameWelfareActivityResponse>(itemView: View): AbsResComponentItemViewHolder<T>(itemView){

    companion object {
        // 每页展示的数量
        private const val PAGE_ITEM_SIZE = 2
        /**
         * Map key under which createViewHolderStatMap stores the spmd that statClickMoreBtn
         * reports for the more button.
         */
        val KEY_MORE_BTN_SPM_D = "key_more_btn_spm_d"

        val LAYOUT_ID = R.layout.layout_welfare_activity
    }

    private var mHeadIcon: ImageView? = null
    private var mHeadTitle: TextView? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * 查看更多按钮
     */
    var mLookMoreBtn: TextView? = null
    private var mLookMoreViewDivider: View? = null

    /**
     * 最后一个活动的日期
     */
    var mLastTime: Long = 0
    /**
     * 已加载的最后一个活动在gameActivityDetails中的下标
     */
    private var mActivityItemLastIndex = -1


    init {
        // Views are looked up once, at construction; every later use goes through safe calls, so a
        // missing id only skips that view's updates.
        initView(itemView)
    }

    open fun setHeadInfo(response: T) {
        mHeadTitle?.text = getTitle()
        mHeadIcon?.setImageResource(getTitleIconRes())
    }


    open fun setBottomInfo(response: T) {
        val list = response.gameActivityDetails
        // 默认隐藏查看更多
        showLookMoreView(false)
        // The cursor and the date anchor are reset on every bind, so a reused holder starts again
        // from the first item and date comparison does not carry over from earlier data.
        mActivityItemLastIndex = -1
        mLastTime = 0

        // A null or empty list hides the list, and the more button stays hidden from the reset
        // above.
        if (list==null || list.isEmpty()) {
            mRecyclerView?.gone()
        } else {
            // Date flags are set on the whole list before paging and written into the DTOs
            // themselves, so items added by later clicks already carry their flags.
            checkActivityDateShow(list)

            // The first page reads rawData, not the response argument. With the cursor at -1 it
            // takes items 0 and 1 and leaves the cursor at 1, or at 0 when there is a single item.
            val pageList = getActivityPageList()
            if (pageList==null || pageList.isEmpty()) {
                // When rawData or its list is null the method returns here, and the list keeps
                // whatever visibility it had before.
                return
            }

            mRecyclerView?.visible()
            mRecyclerView?.layoutManager = LinearLayoutManager(mRecyclerView?.context)
            // 关闭item动画
            mRecyclerView?.itemAnimator = null

            // 适配器
            val adapter = this.initAdapter(pageList)

            // 查看更多的按钮
            if (list.size > PAGE_ITEM_SIZE) {
                showLookMoreView(true)
                // Each bind sets a new listener in place of the old one. The listener captures
                // this bind's adapter and list.
                mLookMoreBtn?.setOnClickListener {
                    // 更多按钮的点击逻辑
                    val nextPageList = getActivityPageList()
                    if (nextPageList==null || nextPageList.isEmpty()) {
                        return@setOnClickListener
                    }
                    // 填充数据
                    adapter.addAll(nextPageList)
                    // 控制“查看更多按钮”的显示
                    if (mActivityItemLastIndex == list.lastIndex) {
                        // Example with 5 items: the bind leaves the cursor at 1. The first click
                        // adds items 2 and 3 (cursor 3). The second click adds item 4, and cursor
                        // 4 equals lastIndex, so the button is hidden.
                        showLookMoreView(false)
                    }
                    // 打点
                    statClickMoreBtn()
                }
            }
            mRecyclerView?.adapter = adapter


            val gapInternal: Int = 12f.dpFloatToPx()
            // Existing decorations are cleared first, so repeated binds do not stack offsets or
            // keep a decoration tied to an old adapter.
            mRecyclerView?.let { rv -> while (rv.itemDecorationCount > 0) rv.removeItemDecorationAt(0) }
            mRecyclerView?.addItemDecoration(object: RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                            state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Footers are left out of the count, so positions past itemCount are handled
                    // as footer rows.
                    val itemCount = adapter.count - adapter.footerCount
                    // view的索引
                    val layoutPosition = parent.getChildLayoutPosition(view)
                    // 第一项顶部不留间距
                    if (layoutPosition == 0) { // 第一项
                        outRect.top = 0
                        outRect.bottom = gapInternal
                    } else if (layoutPosition <= itemCount) { // 中间的
                        // Gaps of adjacent items add up: the bottom of one plus the top of the
                        // next gives 12dp + 12dp between rows. The first row has no top gap.
                        outRect.top = gapInternal
                        outRect.bottom = gapInternal
                    } else { // footer
                        outRect.top = 0
                        outRect.bottom = 0
                    }
                }
            })
        }
    }

    /**
     * 查看更多按钮的点击打点
     */
    private fun statClickMoreBtn() {
        val map = createViewHolderStatMap()
        // Only the "spmc" and KEY_MORE_BTN_SPM_D entries are picked out as spm parts; the whole
        // map is also attached as parameters.
        SpmEventBuilder().addSpmC(map["spmc"]).addSpmD(map[KEY_MORE_BTN_SPM_D]).add(map).commitToWidgetClick()
    }

    open fun initAdapter(dataList: List<GameActivityDetailDTO>): RecyclerViewAdapter<GameActivityDetailDTO> {
        val factory = ItemViewHolderFactory<GameActivityDetailDTO>()
        // Every item uses view type 0, so all rows share one holder class.
        factory.add(0, WelfareHotActivityViewHolder.RES_ID, WelfareHotActivityViewHolder::class.java)
        factory.setOnViewHolderCreatedListener(object: ItemViewHolderFactory.OnViewHolderCreatedListener{
            override fun onCreated(position: Int, holder: ItemViewHolder<Any>) {
                if (holder is StatMapSetter) {
                    // The stat map is built anew for each created holder, and only holders that
                    // implement StatMapSetter receive it.
                    @Suppress("UNCHECKED_CAST") holder.setStatMap(createViewHolderStatMap() as Map<String, Any>)
                }
            }
        })

        return RecyclerViewAdapter(mRecyclerView!!.context, dataList, factory)
    }

    /**
     * 获取下一页的数据
     */
    private fun getActivityPageList(): List<GameActivityDetailDTO>? {
        val rawData = this.rawData ?: return null
        val gameActivityDetails = rawData.gameActivityDetails ?: return null

        val result = ArrayList<GameActivityDetailDTO>()

        // 每次最多拿取PAGE_ITEM_SIZE个
        for (i in 1..PAGE_ITEM_SIZE) {
            // The loop stops once the next index passes the end, so the last page can be short. A
            // call made after the end returns an empty list, which both callers treat as nothing
            // to add.
            if ((mActivityItemLastIndex+1) >= gameActivityDetails.size) {
                break
            }
            val item = gameActivityDetails[mActivityItemLastIndex+1] // 获取下一个Item
            result.add(item)
            mActivityItemLastIndex++
        }
        return result
    }

    private fun showLookMoreView(show: Boolean) {
        if (show) {
            mLookMoreBtn?.visible()
            mLookMoreViewDivider?.visible()
        } else {
            mLookMoreBtn?.gone()
            mLookMoreViewDivider?.gone()
        }
    }

    @DrawableRes
    abstract fun getTitleIconRes(): Int

    abstract fun getTitle(): String

    /**
     * 标记每个“活动”是否显示日期
     *
     * 与上一个显示日期的活动不在同一天时显示日期
     */
    private fun checkActivityDateShow(list: List<GameActivityDetailDTO>): List<GameActivityDetailDTO> {
        list.forEach { dto ->
            val beginTime = dto.beginTime
            // Each item is compared with the begin time of the last item that showed a date, not
            // with the item just before it. So an item that matches its neighbour by isSameDay
            // still shows a date if it fails against that anchor.
            if (!TimeUtils2.isSameDay(mLastTime, beginTime)) {
                dto.isShowDate = true
                mLastTime = beginTime
            } else {
                dto.isShowDate = false
            }
        }
        return list
    }

    private fun initView(view: View) {
        mHeadTitle = view.findViewById(R.id.headTitle)
        mHeadIcon = view.findViewById(R.id.headIcon)
        mRecyclerView = view.findViewById(R.id.rvContainer)
        mLookMoreBtn = view.findViewById(R.id.btnLookMore)
        mLookMoreViewDivider = view.findViewById(R.id.viewDivider)
    }

    /**
     * 获取该viewHolder的打点参数
     */
    abstract fun createViewHolderStatMap(): Map<String, String?>

    /**
     * 绑定数据
     */
    override fun onBindData(info: ComponentInfo, data: T) {
        // The header is set before the list; subclasses that extend this method run their own
        // steps after both.
        setHeadInfo(data)
        setBottomInfo(data)
    }

}
