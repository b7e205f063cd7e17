/*
 * Binds a SavingCard list item. onCreateView finds the content text and the title and corner image
 * views once, and onBindItemData fills them for each item, hiding an image view whose URL is null
 * or empty. Each bind also sets a click listener and a click tracker that carries the card's
 * content, position, unlock flag, level and star.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder

import android.view.View
import android.widget.TextView

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.SavingCard
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.videoloader.utils.ImageUtils

import com.r2.diablo.arch.component.imageloader.ImageRequestOptions
import com.r2.diablo.arch.component.navigation.Navigation

import app.mine.MineTracker
import app.route.RouteRequest
import track.metalog.MetaLogTracker

/**
 * 省钱专区
 */
class SavingCardViewHolder(itemView: View) : BizLogItemViewHolder<SavingCard>(itemView) {
    /**
     * These are lateinit and set only in onCreateView, so binding before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTitleImageView: ImageLoadView
    private lateinit var mContentTextView: TextView
    private lateinit var mCornerImageView: ImageLoadView

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mContentTextView = convertView.findViewById(R.id.tv_content)
        mTitleImageView = convertView.findViewById(R.id.iv_title)
        mCornerImageView = convertView.findViewById(R.id.iv_corner)
    }

    /**
     * The login check runs at click time, not bind time, so a login made after binding takes
     * effect on the next tap.
     */
    class JumpClickListener(private val card: SavingCard) : View.OnClickListener {
        override fun onClick(view: View) {
            val accountService = AccountHelper.getAccountManager()
            if (accountService.isLogin) {
                Navigation.jumpTo(card.jumpUrl, null)
            } else {
                // When the user is not logged in, this starts login with a fixed route and does
                // not use the card's jumpUrl.
                AccountHelper.getAccountManager().startLogin(RouteRequest.of("user_center_saving"), null)
            }
        }
    }

    override fun onBindItemData(data: SavingCard) {
        super.onBindItemData(data)

        // Hiding the view when there is no icon stops a recycled holder from showing the previous
        // card's icon.
        if (data.rightIcon.isNullOrEmpty()) {
            mCornerImageView.setGone()
        } else {
            ImageUtils.displayImageWithOptions(mCornerImageView, data.rightIcon, ImageRequestOptions())
            mCornerImageView.setVisible()
        }

        if (data.titleImg.isNullOrEmpty()) {
            mTitleImageView.setGone()
        } else {
            ImageUtils.displayImageWithOptions(mTitleImageView, data.titleImg, ImageRequestOptions())
            mTitleImageView.setVisible()
        }

        mContentTextView.text = data.content

        // A new listener is made on each bind, so a recycled holder jumps to the current card's
        // URL.
        itemView.setOnClickListener(JumpClickListener(data))

        MetaLogTracker.getInstance()
            .createClickTracker(itemView, "memberColumn")
            .putParam("spmd", "benefit")
            .putParam("item_name", data.content)
            .putParam("position", position)
            .putParam("k1", 0)
            .putParam("k2", if (data.isUnlockStatus) 1 else 0)
            .putParam(MineTracker.membershipLevelKey, data.level)
            .putParam(MineTracker.starLevelKey, data.star)
    }

    companion object {
        private val LAYOUT_ID = R.layout.vh_saving_card

        fun getLayoutId() = LAYOUT_ID
    }
}
