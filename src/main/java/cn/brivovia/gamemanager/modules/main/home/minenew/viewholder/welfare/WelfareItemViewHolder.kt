/*
 * Binds one welfare entry into a card that shows a title, a subtitle, and either a claim label or
 * a lock icon, depending on the entry's status. Tapping the claim area while logged out starts
 * login. While logged in, tapping it on an available entry broadcasts "obtain_welfare" with the
 * prize code, position, benefit type, level and star. While attached, the holder listens for
 * "welfare_obtain_success" and marks its entry obtained when that notification matches it. Both
 * the claim area and the whole card are reported to MineTracker with a 1-based position.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.welfare

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.activity.FrameworkManager
import app.activity.Notification2
import app.keys2.BundleUtils2
import app.mine.MineTracker
import app.route.RouteRequest
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.welfare.Welfare
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.BundleBuilder2

/**
 * <p>
 *     福利ItemViewHolder
 * </p>
 */
class WelfareItemViewHolder(itemView: View) : BizLogItemViewHolder<Welfare>(itemView) {

    /**
     * WelfareViewHolder's factory registers this holder under view type 0 using this layout.
     */
    companion object {
        val LAYOUT_ID = R.layout.vh_mine_welfare_item
    }

    private lateinit var mTitleTextView: TextView //标题
    private lateinit var mDescTextView: TextView //描述
    private lateinit var mObtainTextView: TextView //领取状态
    private lateinit var mLockImageView: ImageView //锁定图标
    private lateinit var mObtainFrameLayout: FrameLayout //领取按钮区域


    /**
     * Views are looked up once here, so the lateinit fields must be set before onBindItemData or
     * onNotify runs.
     */
    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mTitleTextView = convertView.findViewById(R.id.tv_title)
        mDescTextView = convertView.findViewById(R.id.tv_desc)
        mObtainTextView = convertView.findViewById(R.id.tv_obtain)
        mLockImageView = convertView.findViewById(R.id.iv_lock)
        mObtainFrameLayout = convertView.findViewById(R.id.fl_obtain)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This is paired with the unregister call in onDetachedFromWindow, so only holders
        // currently in the window react to a success notification.
        FrameworkManager.getInstance().environment.registerNotification("welfare_obtain_success", this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FrameworkManager.getInstance().environment.unregisterNotification("welfare_obtain_success", this)
    }

    override fun onNotify(notification: Notification2) {
        super.onNotify(notification)
        when (notification.name) {
            "welfare_obtain_success" -> {
                val data = BundleUtils2.getString(notification.extras, "prize_code")
                val benefitType = BundleUtils2.getInt(notification.extras, "benefit_type", -1)
                // A missing key falls back to -1, which cannot equal an adapter position, so that
                // notification is ignored.
                val itemPosition = BundleUtils2.getInt(notification.extras, "postion", -1)
                // All three values must match those sent by the click handler's "obtain_welfare"
                // bundle, which uses the same "postion" key, so only the card that made the
                // request is updated.
                if (data == getData().prizeCode && benefitType == getData().benefitType && itemPosition == getItemPosition()) {
                    // Changing the bound object keeps a later rebind of the same object showing
                    // the obtained state instead of the claim button.
                    getData().status = Welfare.STATUS_UNAVAILABLE
                    mObtainTextView.isEnabled = false
                    mObtainTextView.text = context.resources.getString(R.string.obtained)
                    mObtainTextView.setVisible()
                    mLockImageView.setGone()
                }
            }
        }
    }

    override fun onBindItemData(data: Welfare) {
        super.onBindItemData(data)
        mTitleTextView.text = data.displayTitle
        mDescTextView.text = data.subTitle

        // For example, STATUS_EXPIRED shows a disabled "expired" label, while any status not
        // listed falls through to the locked layout.
        when (data.status) {
            Welfare.STATUS_AVAILABLE -> { //可领取
                mObtainTextView.setVisible()
                mObtainTextView.isEnabled = true
                mObtainTextView.text = context.resources.getString(R.string.obtain)
                mLockImageView.setGone()
            }
            Welfare.STATUS_UNAVAILABLE -> { //已领取
                mObtainTextView.setVisible()
                mObtainTextView.isEnabled = false
                mObtainTextView.text = context.resources.getString(R.string.obtained)
                mLockImageView.setGone()
            }
            Welfare.STATUS_EXPIRED -> { //已过期
                mObtainTextView.setVisible()
                mObtainTextView.isEnabled = false
                mObtainTextView.text = context.resources.getString(R.string.expired)
                mLockImageView.setGone()
            }
            else -> {//不可领取 (锁定状态)
                // Only visibility changes here, so the label keeps whatever text and enabled state
                // an earlier bind left on it while it is hidden.
                mObtainTextView.setGone()
                mLockImageView.setVisible()
            }
        }

        // The listener is replaced on every bind, so it captures the current data and itemPosition
        // of this recycled holder.
        mObtainFrameLayout.setOnClickListener {
            if (!AccountHelper.getAccountManager().isLogin) {
                AccountHelper.getAccountManager().startLogin(RouteRequest.of("user_center"), null)
            } else {
                // Entries that are obtained, expired or locked send nothing when tapped by a
                // logged-in user.
                if (data.status == Welfare.STATUS_AVAILABLE) {
                    val benefit = BundleBuilder2()
                        .putString("prize_code", data.prizeCode)
                        .putInt("postion", itemPosition)
                        .putInt("benefit_type", data.benefitType)
                        .putInt("level", data.level)
                        .putInt("star", data.star)
                        .bundle

                    FrameworkManager.getInstance().environment.sendNotification("obtain_welfare", benefit)
                }
            }
        }

        // The card body only prompts login; a logged-in tap outside the claim area does nothing.
        itemView.setOnClickListener {
            if (!AccountHelper.getAccountManager().isLogin) {
                AccountHelper.getAccountManager().startLogin(RouteRequest.of("user_center"), null)
            }
        }
        // The position is reported 1-based, so the first card is tracked as 1.
        MineTracker.trackWelfare(
            mObtainFrameLayout,
            "newMemberWelfareBTN",
            data,
            itemPosition + 1
        )

        MineTracker.trackWelfare(
            itemView,
            "newMemberWelfareItem",
            data,
            itemPosition + 1
        )
    }
}
