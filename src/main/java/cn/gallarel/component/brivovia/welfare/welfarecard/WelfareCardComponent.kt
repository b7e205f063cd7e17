/*
 * Renders a game's welfare card: a titled vertical list that mixes allowance, reservation gift,
 * gift, hot activity and voucher items, plus a more button that asks the host to switch to the
 * welfare tab. The constructor maps each item type id to a layout and a holder class, passes stat
 * maps and click tracking to holders as they are created, and sets spacing by position. Each bind
 * rebuilds the whole entry list from the response in a fixed order and then reports tracking
 * events. While attached, the component listens for subscribe and unsubscribe notifications and
 * updates the bound data's subscription flag when the game id matches.
 */
package cn.gallarel.component.brivovia.welfare.welfarecard

import android.graphics.Rect
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.welfare.bookgift.viewholder.BookGiftViewHolder
import cn.gallarel.component.brivovia.welfare.gamegift.viewholder.GameGiftViewHolder
import cn.gallarel.component.brivovia.welfare.model.GameDetailWelfareListResponse
import cn.gallarel.component.brivovia.welfare.model.GameWelfareBookGiftResponse
import cn.gallarel.component.brivovia.welfare.welfarecard.viewholder.BaseActivityCardViewHolder
import cn.gallarel.component.brivovia.welfare.welfarecard.viewholder.WelfareCardBookGiftViewHolder
import cn.gallarel.component.brivovia.welfare.welfarecard.viewholder.WelfareCardHotActivityViewHolder
import cn.gallarel.component.brivovia.welfare.welfarecard.viewholder.WelfareCardVoucherActivityViewHolder
import cn.brivovia.gamemanager.allowance.AllowanceViewHolder
import cn.brivovia.gamemanager.allowance.AllowanceViewModel
import cn.brivovia.gamemanager.allowance.GameVoucherConvertQualificationDTO
import cn.brivovia.gamemanager.business.common.util.dpFloatToPx
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.SimpleViewHolderLifeCycleListener
import com.r2.diablo.arch.component.navigation.BundleBuilder

import app.activity.FrameworkManager
import app.activity.Notification2

import stat.StatMapSetter

import track.metalog.MetaLogTracker

class WelfareCardComponent(itemView: View) : AbsResComponentItemViewHolder<GameDetailWelfareListResponse>(itemView) {
    private lateinit var mTitleTextView: TextView
    /**
     * 更多按钮
     */
    private lateinit var mMoreTextView: TextView
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Holds every card item; each entry carries its item type, which the factory below uses to
     * pick the holder.
     */
    private lateinit var mAdapter: RecyclerViewAdapter<TypeEntry<Any>>
    /**
     * One instance is shared by every allowance holder and is bound to each one as its view is
     * created.
     */
    private lateinit var mAllowanceViewModel: AllowanceViewModel

    private fun initView() {
        mRecyclerView = itemView.findViewById(R.id.recyclerView)
        mMoreTextView = itemView.findViewById(R.id.tv_more)
        mTitleTextView = itemView.findViewById(R.id.tv_banner_title)
    }

    init {
        initView()

        // Takes the view type straight from the entry's itemType, so every type added below must
        // match a constant in the companion object.
        val typeEntryFactory = ItemViewHolderFactory<TypeEntry<Any>> { dataList, position ->
            dataList[position].itemType
        }
        typeEntryFactory.add(ITEM_TYPE_BOOK_GIFT, WelfareCardBookGiftViewHolder.resId, WelfareCardBookGiftViewHolder::class.java)
        typeEntryFactory.add(ITEM_TYPE_PERSON_GIFT, GameGiftViewHolder.resId, GameGiftViewHolder::class.java)
        // Hot activities and vouchers share one layout but use different holder classes.
        typeEntryFactory.add(ITEM_TYPE_GAME_ACTIVITY, BaseActivityCardViewHolder.resId, WelfareCardHotActivityViewHolder::class.java)
        typeEntryFactory.add(ITEM_TYPE_GAME_VOUCHER, BaseActivityCardViewHolder.resId, WelfareCardVoucherActivityViewHolder::class.java)
        // Allowance holders get the shared view model once, when the view is created, and not on
        // each bind.
        typeEntryFactory.add(ITEM_TYPE_ALLOWANCE, AllowanceViewHolder.ITEM_LAYOUT, AllowanceViewHolder::class.java, object : SimpleViewHolderLifeCycleListener<GameVoucherConvertQualificationDTO>() {
            override fun onCreatedView(holder: ItemViewHolder<GameVoucherConvertQualificationDTO>) {
                (holder as AllowanceViewHolder).bindViewModel(mAllowanceViewModel, "details", "game_zone")
            }
        })
        typeEntryFactory.setOnViewHolderCreatedListener { viewHolderType, viewHolder ->
            if (viewHolder is StatMapSetter) {
                // A new map is built for each holder and copies the game id and name from rawData
                // at the moment the holder is created, so later binds do not update it.
                val viewHolderStatKV = createViewHolderStatMap()
                if (viewHolder is GameGiftViewHolder) {
                    // Only gift holders get an extra item type; other holders that take stats
                    // carry just spmc, game id and name.
                    viewHolderStatKV.put("item_type","gift")
                }
                // The map allows null values, so handing it over as Map<String, Any> needs an
                // unchecked cast.
                @Suppress("UNCHECKED_CAST") viewHolder.setStatMap(viewHolderStatKV as Map<String, Any>)
            }
            // Reservation gift holders report their button and card clicks through statGiftTrack.
            if (viewHolder is BookGiftViewHolder) {
                viewHolder.setBtnEventListener(object : BookGiftViewHolder.BtnEventListener {
                    override fun onButtonAction(
                        view: View,
                        data: GameWelfareBookGiftResponse,
                        text: String?,
                        position: Int
                    ) {
                        statGiftTrack(view, data, text, position)
                    }
                })
            }

        }
        // Assigned after the factory is set up; the allowance listener reads it only when a holder
        // view is created, and that happens after the adapter below exists.
        mAllowanceViewModel = AllowanceViewModel()
        mAdapter = RecyclerViewAdapter(itemView.context, arrayListOf(), typeEntryFactory)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                // Spacing by position, in dp: 12 top and bottom by default; the first item gets
                // top 0 if it is an allowance and 8 otherwise; the last item gets bottom 16; a
                // reservation gift or allowance anywhere else gets bottom 8 when the list has more
                // than one item. For [allowance, book gift, gift, gift] this gives 0/12, 12/8,
                // 12/12, 12/16. The branches are exclusive, so a single-item list keeps bottom 12
                // because the position 0 branch wins.
                val position = parent.getChildLayoutPosition(view)
                val itemType = mAdapter.getItemViewType(position)
                val lastChildPosition = mAdapter.dataList.size - 1
                outRect.top = 12f.dpFloatToPx()
                outRect.bottom = 12f.dpFloatToPx()
                if (position == 0) {
                    outRect.top = if (itemType == ITEM_TYPE_ALLOWANCE) {
                        0
                    } else {
                        8.dpIntToPx()
                    }
                } else if (position == lastChildPosition) {
                    outRect.bottom = 16f.dpFloatToPx()
                }else if ((itemType == ITEM_TYPE_BOOK_GIFT || itemType == ITEM_TYPE_ALLOWANCE) && mAdapter.dataList.size > 1) {
                    outRect.bottom = 8.dpIntToPx()
                }
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context)
        mRecyclerView.adapter = mAdapter
    }


    /**
     * Registers for both reservation notifications while on screen; onDetachedFromWindow removes
     * the same two, so each attach must be paired with a detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 监听游戏预约/取消预约通知
        FrameworkManager.getInstance().environment.registerNotification(
            "subscribe_game",
            this
        )
        FrameworkManager.getInstance().environment.registerNotification(
            "unsubscribe_game",
            this
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FrameworkManager.getInstance().environment.unregisterNotification(
            "subscribe_game",
            this
        )
        FrameworkManager.getInstance().environment.unregisterNotification(
            "unsubscribe_game",
            this
        )
    }

    override fun onNotify(notification: Notification2) {
        super.onNotify(notification)
        val gameId = notification.extras.getInt("gameId")
        // Acts only when data is bound and the notification's gameId equals it; it changes the
        // flag on rawData alone and does not rebuild the list.
        if (rawData != null && gameId == rawData?.gameId) {
            if ("subscribe_game" == notification.name) {
                rawData?.isSubscribed = true
            } else if ("unsubscribe_game" == notification.name) {
                rawData?.isSubscribed = false
            }
        }
    }

    /**
     * [GameDetailWelfareListResponse] 转为[GameWelfareBookGiftResponse]
     */
    private fun convertBookGiftResponse(data: GameDetailWelfareListResponse): GameWelfareBookGiftResponse {
        // gameId is copied before updateReserveStatus, which looks up the reservation state by
        // that id; the bookGift status is then overwritten with 1 or 0 from the local reservation
        // manager.
        return GameWelfareBookGiftResponse().apply {
            bookGift = data.bookGift
            gameId = data.gameId
            updateReserveStatus()
        }
    }

    /**
     * Rebuilds the full list on each bind in a fixed order: allowance, reservation gift, gifts,
     * hot activities, vouchers. The spacing logic depends on this order for its first-item case.
     */
    override fun onBindData(info: ComponentInfo, data: GameDetailWelfareListResponse) {
        mMoreTextView.setOnClickListener(SwitchTabClickListener)
        val typeEntryList = arrayListOf<TypeEntry<Any>>()
        if (data.allowance != null) {
            typeEntryList.add(TypeEntry.toEntry(data.allowance, ITEM_TYPE_ALLOWANCE))
        }
        // Added only when the reservation gift has at least one detail; a null gift or a null or
        // empty detail list counts as zero.
        if ((data.bookGift?.bookGiftDetails?.size ?: 0) > 0) {
            typeEntryList.add(TypeEntry(convertBookGiftResponse(data), ITEM_TYPE_BOOK_GIFT))
        }
        typeEntryList.addAll(TypeEntry.toEntryList(data.giftDetails, ITEM_TYPE_PERSON_GIFT))

        typeEntryList.addAll(TypeEntry.toEntryList(data.hotGameActivities, ITEM_TYPE_GAME_ACTIVITY))

        typeEntryList.addAll(TypeEntry.toEntryList(data.voucherActivities, ITEM_TYPE_GAME_VOUCHER))
        mAdapter.setAll(typeEntryList)
        if(data.showMoreAction){
            mMoreTextView.setVisible()
        }else{
            mMoreTextView.setGone()
        }
        // Both reports run on every bind, and the more report runs whether the button is shown or
        // gone.
        trackMoreView()
        trackComp()
    }

    /**
     * Reports a click on a reservation gift: spmd is welfare_btn when a button text is given and
     * welfare_card when it is null, and position is sent one-based, so the first item reports 1.
     */
    private fun statGiftTrack(
        view: View,
        data: GameWelfareBookGiftResponse,
        btnName: String?,
        position: Int
    ) {
        MetaLogTracker.getInstance().createClickTracker(view, spmc)
            .putParam("spmd", if (btnName != null) "welfare_btn" else "welfare_card")
            .putParam("position", position + 1)
            .putParam("item_type", "reservation")
            .putParam("item_name", data.bookGift?.onlineText)
            .putParam("content_id", data.bookGift?.giftId)
            .putParam("game_id", rawData?.gameId)
            .putParam("game_name", rawData?.gameName)
            .markReported()
    }

    /**
     * Reports the card itself once per bind with the game id and name.
     */
    private fun trackComp() {
        MetaLogTracker.getInstance().createCustomTracker(itemView, spmc)
            .putParam("spmd", "welfare")
            .putParam("game_id", rawData?.gameId)
            .putParam("game_name", rawData?.gameName)
            .markReported()
    }

    /**
     * 曝光更多按钮
     */
    private fun trackMoreView() {
        MetaLogTracker.getInstance().createClickTracker(mMoreTextView, spmc)
            .putParam("spmd", "welfare_more")
            .putParam("game_id", rawData?.gameId)
            .putParam("game_name", rawData?.gameName)
            .markReported()
    }


    /**
     * Base stat values for holders that implement StatMapSetter; the game fields are null when no
     * data is bound yet.
     */
    private fun createViewHolderStatMap(): HashMap<String, Any?> {
        val viewHolderStatKV = hashMapOf<String, Any?>()
        viewHolderStatKV["spmc"] = spmc
        viewHolderStatKV["game_name"] = this.rawData?.gameName
        viewHolderStatKV["game_id"] = this.rawData?.gameId
        return viewHolderStatKV
    }

    companion object {
        val LAYOUT_ID = R.layout.layout_game_welfare_card
        val layoutId: Int
            get() = LAYOUT_ID

        /**
         * These ids are both the factory keys and the values the spacing logic compares, and the
         * entries built in onBindData use the same ids.
         */
        const val ITEM_TYPE_BOOK_GIFT= 2
        const val ITEM_TYPE_PERSON_GIFT = 3
        const val ITEM_TYPE_GAME_ACTIVITY = 4
        const val ITEM_TYPE_GAME_VOUCHER = 5
        const val ITEM_TYPE_ALLOWANCE = 6
    }

    /**
     * 管理游戏HeaderTab切换
     */
    private object SwitchTabClickListener : View.OnClickListener {
        /**
         * Sends a request to switch to the welfare tab; whatever receives notification_switch_tab
         * decides what happens next.
         */
        override fun onClick(v: View) {
            FrameworkManager.getInstance().environment.sendNotification(
                Notification2.create(
                    "notification_switch_tab",
                    BundleBuilder().putString("tab_id", "welfareTab")
                        .putString("tab_name", "福利").create()
                )
            )
        }
    }


}
