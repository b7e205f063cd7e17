/*
 * Binds one account role row inside a game card. onCreateView looks up the avatar, name, start
 * button, clickable zone and last-login views once. Each onBindItemData then stores the bound DTO
 * and rewrites every view from it. Each field has an else branch that hides or clears it, so a
 * recycled holder keeps nothing from the account it showed before. Binding also logs an exposure
 * event, and a click on the account zone navigates and logs a click.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.FinancesStatTracker
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.AccountInfoDTO
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.view.GameStartButton
import cn.brivovia.library.imageload.ImageLoadView
import com.r2.diablo.arch.component.navigation.Navigation

class MyFinancesRoleViewHolder(itemView: View) : BizLogItemViewHolder<AccountInfoDTO>(itemView) {

    private lateinit var mStartUp: GameStartButton
    private lateinit var mAccountZone: View
    private lateinit var mAccountNameTextView: TextView
    private lateinit var mLastLoginTimeTextView: TextView
    private lateinit var mAccountImageView: ImageLoadView
    /**
     * Replaced on each bind, so the click lambda reads the account bound last when it runs, not
     * the one bound when the listener was set.
     */
    private lateinit var mAccountInfo: AccountInfoDTO

    /**
     * Runs from onCreateView before any bind; onBindItemData reads these lateinit fields, so a
     * bind before this call would throw.
     */
    private fun initView(view: View) {
        mAccountImageView = view.findViewById(R.id.iv_avatar)
        mAccountNameTextView = view.findViewById(R.id.tv_account_name)
        mStartUp = view.findViewById(R.id.game_start_btn)
        mAccountZone = view.findViewById(R.id.v_account_zone)
        mLastLoginTimeTextView = view.findViewById(R.id.tv_latest_login_history)
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        initView(convertView)
    }

    override fun onBindItemData(data: AccountInfoDTO) {
        super.onBindItemData(data)
        mAccountInfo = data

        // The start button is shown and fed only when the game can be opened; GONE also removes
        // its space from the row.
        if (data.gameCanOpen) {
            mStartUp.visibility = View.VISIBLE
            mStartUp.setData(
                data.game,
                data.nickName,
                data.ucid,
                data.accountId,
                data.avatarUrl,
                data.supportStartType
            )
        } else {
            mStartUp.visibility = View.GONE
        }

        // TextUtils.isEmpty is true for both null and "", and either one clears the image so a
        // reused row doesn't keep the previous avatar.
        if (!TextUtils.isEmpty(mAccountInfo.avatarUrl)) {
            ImageUtils.loadImageIntoView(
                mAccountImageView,
                mAccountInfo.avatarUrl
            )
        } else {
            mAccountImageView.setImageDrawable(null)
        }
        mAccountNameTextView.text = mAccountInfo.nickName
        // Fires on every bind, so a row that scrolls out and is bound again logs another exposure.
        FinancesStatTracker.trackAccountExposure(mAccountInfo)

        // The zone is clickable only with a target URL; otherwise the listener is removed so a
        // recycled row can't jump to an older account's target.
        if (mAccountInfo.targetUrl != null) {
            mAccountZone.setOnClickAction {
                Navigation.jumpTo(mAccountInfo.targetUrl, null)
                FinancesStatTracker.trackAccountClick(mAccountInfo)
            }
        } else {
            mAccountZone.setOnClickListener(null)
        }
        // A null or empty last-login time hides the text view instead of leaving an empty line.
        if (TextUtils.isEmpty(mAccountInfo.lastLoginTime)) {
            setGone(mLastLoginTimeTextView)
        } else {
            setVisible(mLastLoginTimeTextView)
            mLastLoginTimeTextView.text = mAccountInfo.lastLoginTime
        }
    }

    companion object {
        /**
         * Read by MyFinancesTypeGameAccountViewHolder when it registers the role type with its
         * nested list's factory.
         */
        val LAYOUT_ID = R.layout.layout_my_finances_account_role
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
