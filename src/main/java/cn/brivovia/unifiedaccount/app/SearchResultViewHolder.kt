/*
 * Binds one GameAccountInfoBean search result to four text rows, hiding any row whose text is null
 * or empty. On the first bind it reports an exposure with the item's 1-based position. A click
 * reports the selection and then sends a "login_account" notification whose bundle carries the
 * account id, game id, uid and search scene.
 */
package cn.brivovia.unifiedaccount.app

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.brivovia.accountsdk.R
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean

import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

import account.cache.AidTracker
import app.activity.FrameworkManager
import account.AccountManager

class SearchResultViewHolder(itemView: View) : ItemViewHolder<GameAccountInfoBean?>(itemView) {

    /**
     * This flag lives on the holder, not on the item. It is set on the first bind and never reset,
     * so a recycled holder reports exposure only for the first position it showed.
     */
    private var isExpose = false
    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mRemarkTextView = convertView.findViewById(R.id.tv_remark)
        mDescriptionTextView = convertView.findViewById(R.id.tv_description)
        mSubDescriptionTextView = convertView.findViewById(R.id.tv_sub_description)
        mThirdDescriptionTextView = convertView.findViewById(R.id.tv_third_description)
    }

    private lateinit var mRemarkTextView: TextView
    private lateinit var mDescriptionTextView: TextView
    private lateinit var mSubDescriptionTextView: TextView
    private lateinit var mThirdDescriptionTextView: TextView
    /**
     * Visibility is set in both branches because a recycled view may have been hidden by an
     * earlier item.
     */
    fun setText(textView: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = text
        }
    }

    override fun onBindItemData(gameAccount: GameAccountInfoBean?) {
        super.onBindItemData(gameAccount)
        gameAccount?.let { accountInfo ->
            if (!isExpose) {
                isExpose = true
                // Positions are reported 1-based: the first row (itemPosition 0) is reported as 1.
                AidTracker.reportSearchSelectView(itemPosition + 1)
            }
            setText(mRemarkTextView, accountInfo.remark)
            setText(mDescriptionTextView, accountInfo.description)
            setText(mSubDescriptionTextView, accountInfo.subDescription)
            setText(mThirdDescriptionTextView, accountInfo.thirdDescription)

            // The listener is replaced on every bind and captures this bind's accountInfo. A null
            // item skips this block and keeps the previous listener.
            itemView.setOnClickListener {
                AidTracker.reportSearchSelect(itemPosition + 1)
                val bundle = Bundle()
                bundle.putString("accountId", accountInfo.accountId)
                bundle.putInt("gameId", accountInfo.gameId)
                bundle.putLong("uid", accountInfo.ucid)
                bundle.putString("scene", AccountManager.SCENE_SEARCH)
                FrameworkManager.getInstance().environment
                    .sendNotification("login_account", bundle)
            }
        }
    }

    companion object {
        /**
         * Exposed through layoutId so the adapter can pair this holder with its item layout.
         */
        private val LAYOUT_ID = R.layout.unified_account_search_result_item
        val layoutId: Int
            get() = LAYOUT_ID
    }

}
