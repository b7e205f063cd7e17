/*
 * Renders a book-gift welfare card with three parts: a header button whose label and enabled state
 * follow the reservation status, an optional timeline text, and a bottom container of gift
 * details. onBindItemData stores the response, then fills the header and then the bottom part.
 * While attached, three notifications change the stored response's bookGift (its status or
 * hasGotGift) and rerun setHeadInfo, so the button updates without a rebind. Each header refresh
 * reports both the button and the whole item to the optional BtnEventListener.
 */
package cn.gallarel.component.brivovia.welfare.bookgift.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.activity.FrameworkManager
import app.activity.Notification2
import app.keys2.BundleUtils2
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.welfare.bookgift.customview.BookGiftRecycleViewContainer
import cn.gallarel.component.brivovia.welfare.model.GameWelfareBookGiftResponse
import cn.brivovia.gamemanager.GameManager
import cn.brivovia.gamemanager.business.common.util.gone
import cn.brivovia.gamemanager.business.common.util.visible
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.componnent.gundamx.core.INotify

open class BookGiftViewHolder(itemView: View) : ItemViewHolder<GameWelfareBookGiftResponse>(itemView), INotify {

    private val mBookBtn: TextView = itemView.findViewById(R.id.bookGiftHeadBtn)
    private val mBookTimeTv: TextView = itemView.findViewById(R.id.bookGiftHeadTimeLine)
    private val mBookGiftRecycleViewContainer: BookGiftRecycleViewContainer =
        itemView.findViewById(R.id.bookGiftBottomContainer)

    /**
     * An enabled button shows "预约领取", which is 4 characters, so it gets 12sp. A disabled one shows
     * "已预约", which is 3 characters, so it gets 13sp. Clickable and enabled are toggled together,
     * so a disabled button ignores taps.
     */
    private fun setBookBtnStatus(isEnable: Boolean) {
        mBookBtn.setText(if (isEnable) "预约领取" else "已预约")
        mBookBtn.textSize = if (mBookBtn.text.length > 3) 12f else 13f
        mBookBtn.isClickable = isEnable
        mBookBtn.isEnabled = isEnable
    }

    private fun setBottomInfo(info: GameWelfareBookGiftResponse) {
        // A null bookGift returns without touching the container, so it keeps the visibility left
        // from the previous bind.
        val bookGift = info.bookGift ?: return
        if (bookGift.bookGiftDetails.isNullOrEmpty()) {
            mBookGiftRecycleViewContainer.gone()
        } else {
            mBookGiftRecycleViewContainer.visible()
            mBookGiftRecycleViewContainer.setData(bookGift)
        }
    }

    private fun setHeadInfo(info: GameWelfareBookGiftResponse) {
        val bookGift = info.bookGift ?: return
        // In initial-public mode the button turns off once status is 1, the value onNotifyReserve
        // writes. Otherwise it turns off once hasGotGift is true.
        if (bookGift.isInitialPublic()) {
            setBookBtnStatus(bookGift.status != 1)
        } else {
            setBookBtnStatus(!bookGift.hasGotGift)
        }
        // A new listener is built on every refresh and holds this exact response object, so a
        // click acts on the data the header was drawn from.
        mBookBtn.setOnClickListener(ReserveClickListener(info))
        // An empty onlineText leaves whatever text the timeline view already showed.
        if (!TextUtils.isEmpty(bookGift.onlineText)) {
            mBookTimeTv.text = bookGift.onlineText
        }
        // The listener first gets the button with its current label, then the whole item with a
        // null label. Both calls use the adapter position at call time.
        mEventListener?.onButtonAction(mBookBtn, info, mBookBtn.text.toString(), adapterPosition)
        mEventListener?.onButtonAction(itemView, info, null, adapterPosition)
    }

    /**
     * Scans the bundle's "game_id_list" for this card's game id and handles only the first match.
     * A missing bound item, missing bundle or empty list does nothing.
     */
    private fun onNotifyReserve(notification: Notification2, gameId: Int) {
        val data = data ?: return
        val bundle = notification.bundle ?: return
        val integerArrayList = bundle.getIntegerArrayList("game_id_list")
        if (integerArrayList.isNullOrEmpty()) {
            return
        }
        for (integer in integerArrayList) {
            if (integer == gameId) {
                data.bookGift?.status = 1
                setHeadInfo(data)
                return
            }
        }
    }

    /**
     * Acts only when both the gift id and the game id match the bound item. Setting hasGotGift to
     * true disables the button outside initial-public mode, and false enables it again.
     */
    private fun updateGiftReserveStatus(gameId: Int, giftId: String, isReserve: Boolean) {
        val bookGift = data.bookGift
        if (bookGift?.giftId.equals(giftId) && data.gameId == gameId) {
            data.bookGift?.hasGotGift = isReserve
            setHeadInfo(data)
        }
    }

    /**
     * Subscribes only while the view is attached. onDetachedFromWindow removes the same three
     * names, so recycled, off-screen holders stop changing their data.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        FrameworkManager.getInstance().environment
            .registerNotification("notify_base_biz_game_reserve_success", this)
        FrameworkManager.getInstance().environment
            .registerNotification("notify_base_biz_gift_reserve_success", this)
        FrameworkManager.getInstance().environment
            .registerNotification("notify_base_biz_gift_reserve_status_change", this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FrameworkManager.getInstance().environment
            .unregisterNotification("notify_base_biz_game_reserve_success", this)
        FrameworkManager.getInstance().environment
            .unregisterNotification("notify_base_biz_gift_reserve_success", this)
        FrameworkManager.getInstance().environment
            .unregisterNotification("notify_base_biz_gift_reserve_status_change", this)
    }

    override fun onNotify(notification: Notification2) {
        if ("notify_base_biz_game_reserve_success" == notification.name) {
            // A game-level reservation matters only to cards in initial-public mode. Gift-level
            // notifications carry the gift id under "sceneId".
            if (data.bookGift?.isInitialPublic() == true) {
                onNotifyReserve(notification, data.gameId)
            }
        } else if ("notify_base_biz_gift_reserve_success" == notification.name) {
            val gameId = BundleUtils2.getInt(notification.bundle, "gameId")
            val giftId = BundleUtils2.getString(notification.bundle, "sceneId")
            updateGiftReserveStatus(gameId, giftId, true)
        } else if ("notify_base_biz_gift_reserve_status_change" == notification.name) {
            // If "isReserve" is missing, it reads as false, which re-enables the button.
            val isReserve = BundleUtils2.getBoolean(notification.bundle, "isReserve", false)
            val gameId = BundleUtils2.getInt(notification.bundle, "gameId")
            val giftId = BundleUtils2.getString(notification.bundle, "sceneId")
            updateGiftReserveStatus(gameId, giftId, isReserve)
        }
    }

    interface BtnEventListener {
        fun onButtonAction(view: View, response: GameWelfareBookGiftResponse, btnText: String?, position: Int)
    }

    /**
     * Set from outside. While it is null, header refreshes report nothing.
     */
    private var mEventListener: BtnEventListener? = null

    fun setBtnEventListener(eventListener: BtnEventListener?) {
        mEventListener = eventListener
    }

    companion object {
        private val RES_ID = R.layout.layout_welfare_book_gift

        /**
         * This is the layout whose view ids the field initializers look up.
         */
        val resId: Int
            get() = RES_ID
    }

    // initialPublic 0 reserves the gift, 1 reserves the game
    private class ReserveClickListener(private val response: GameWelfareBookGiftResponse) :
        View.OnClickListener {
        /**
         * Any other initialPublic value, or a null bookGift, makes the tap do nothing.
         */
        override fun onClick(v: View?) {
            when (response.bookGift?.initialPublic) {
                0 -> {
                    GameManager.getInstance().startGiftReserve(response.gameId, response.bookGift?.giftId, null)
                }

                1 -> {
                    GameManager.getInstance().startReserve(response.gameId, null, null)
                }
            }
        }
    }

    override fun onBindItemData(response: GameWelfareBookGiftResponse) {
        // setData must run before setHeadInfo, because later notification handlers read and change
        // this same stored object.
        super.onBindItemData(response)
        setData(response)
        setHeadInfo(response)
        setBottomInfo(response)
    }
}
