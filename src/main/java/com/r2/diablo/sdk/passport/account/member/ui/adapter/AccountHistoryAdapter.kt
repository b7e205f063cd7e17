/*
 * Shows stored account histories as RecyclerView rows, marking the row at curIndex as the current
 * account and, in delete mode, showing delete buttons on the other rows. The list and current
 * index come from setAccountHistoryList, and addData or removeDataByIndex change them with
 * per-item notifications. Each bind loads the avatar, sets which views are visible from the
 * current flags, and sends clicks to the one registered OnItemClickListener along with the row's
 * holder.
 */
package com.r2.diablo.sdk.passport.account.member.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.r2.diablo.base.image.DiablobaseImage
import com.r2.diablo.sdk.passport.account.core.util.setVisibleIf
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.entity.AccountHistory

class AccountHistoryAdapter(context: Context) :
    RecyclerView.Adapter<AccountHistoryAdapter.AccountHistoryViewHolder>() {
    private val mContext: Context
    private val mInflater: LayoutInflater
    private var mAccountHistoryList = mutableListOf<AccountHistory>()
    /**
     * A value of -1 means no row is current. onBindViewHolder compares each position against this
     * index.
     */
    private var curIndex = -1
    /**
     * Read only while binding. setDeleteMode sends no notification, so rows show the new mode only
     * after the caller refreshes them.
     */
    private var isDelMode = false
    private var mItemClickListener: OnItemClickListener? = null

    init {
        mContext = context
        mInflater = LayoutInflater.from(context)
    }

    /**
     * Every row inflates this one layout. There is no separate view type.
     */
    @get:LayoutRes
    private val layoutId: Int
        get() = R.layout.layout_switch_account_list_item


    interface OnItemClickListener {
        fun onClickItemView(v: View, viewHolder: AccountHistoryViewHolder)
        fun onClickDelView(v: View, viewHolder: AccountHistoryViewHolder)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mItemClickListener = onItemClickListener
    }

    fun addData(accountHistory: AccountHistory) {
        mAccountHistoryList.add(0, accountHistory)
        // The newest entry is inserted at 0 and becomes current. Rebinding position 1 clears the
        // tag from the row now there. For example, 3 rows become 4, row 0 is inserted and row 1 is
        // rebound.
        curIndex = 0
        notifyItemInserted(0)
        if (mAccountHistoryList.size > 1) notifyItemChanged(1)
    }

    fun setDeleteMode(isDeleteMode: Boolean) {
        // Only stores the flag. Rows already on screen keep their old state until they are
        // rebound.
        isDelMode = isDeleteMode
    }

    /**
     * Returns the adapter's own list object rather than a copy, so later adds and removes through
     * the adapter show up in it.
     */
    val data: List<AccountHistory>
        get() = mAccountHistoryList

    override fun getItemId(position: Int): Long {
        return 0
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setAccountHistoryList(
        list: MutableList<AccountHistory>,
        curIndex: Int
    ) {
        // Keeps the caller's list by reference. Later addData or removeDataByIndex calls change
        // that same list.
        mAccountHistoryList = list
        this.curIndex = curIndex
        notifyDataSetChanged()
    }

    fun isDeleteMode(): Boolean {
        return isDelMode
    }

    override fun getItemCount(): Int {
        return mAccountHistoryList.size
    }

    fun removeDataByIndex(index: Int) {
        // An index outside 0 until size is ignored, with no removal and no notification.
        if (index >= 0 && index < mAccountHistoryList.size) {
            mAccountHistoryList.removeAt(index)
            notifyItemRangeRemoved(index, 1)
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AccountHistoryViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        return AccountHistoryViewHolder(view)
    }

    override fun onBindViewHolder(
        viewHolder: AccountHistoryViewHolder,
        position: Int
    ) {
        // Any exception while binding is printed and swallowed, which can leave the row partly
        // bound.
        try {
            val accountHistory = mAccountHistoryList[position]
            DiablobaseImage.getInstance().loadCircleImage(
                accountHistory.headIconUrl,
                viewHolder.ivHeaderIcon,
                R.drawable.switch_account_default_header_bg
            )
            // Example: with curIndex 2, position 2 shows the tag and never the delete button, even
            // in delete mode. Positions 0 and 1 do not show the tag.
            val isCurrent = curIndex != -1 && position == curIndex
            viewHolder.tvUseTag.setVisibleIf(isCurrent)
            viewHolder.tvDel.setVisibleIf(isDelMode && !isCurrent)
            // A null nickname or phone number is shown as empty text instead of leaving the
            // previous row's text.
            viewHolder.tvName.text = accountHistory.nickName ?: ""
            viewHolder.tvPhone.text = accountHistory.phoneNumber ?: ""
            viewHolder.tvRecentPlay.text = accountHistory.lastPlayGames
            viewHolder.tvRecentPlay.setVisibleIf(accountHistory.lastPlayGames.isNotEmpty())
            // Listeners are set again on every bind, so each one captures this holder and this
            // bind's isCurrent value.
            viewHolder.tvDel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mItemClickListener != null) {
                        mItemClickListener!!.onClickDelView(v, viewHolder)
                    }
                }
            })
            viewHolder.clItemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // isDelMode is read when the click happens, but isCurrent is the value
                    // captured at bind time. Clicks on the current row or in delete mode do
                    // nothing.
                    if (!isDelMode && !isCurrent) {
                        if (mItemClickListener != null) {
                            mItemClickListener!!.onClickItemView(v, viewHolder)
                        }
                    }
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Finds the row's seven views once per inflated layout so that binding can reuse them.
     */
    inner class AccountHistoryViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val clItemView: View
        val ivHeaderIcon: ImageView
        val tvName: TextView
        val tvPhone: TextView
        val tvRecentPlay: TextView
        val tvUseTag: TextView
        val tvDel: TextView

        init {
            clItemView = itemView.findViewById(R.id.clItemView)
            ivHeaderIcon = itemView.findViewById(R.id.ivHeaderIcon)
            tvName = itemView.findViewById(R.id.tvName)
            tvPhone = itemView.findViewById(R.id.tvPhone)
            tvRecentPlay = itemView.findViewById(R.id.tvRecentPlay)
            tvUseTag = itemView.findViewById(R.id.tvUseTag)
            tvDel = itemView.findViewById(R.id.tvDel)
        }
    }


}
