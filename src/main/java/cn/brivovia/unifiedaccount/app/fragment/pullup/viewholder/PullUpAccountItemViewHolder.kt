/*
 * Binds one account entry in a pull-up account list: it fills each text line and hides the empty
 * ones, shows an optional tag image, and reports a view event the first time the holder binds.
 * When the item asks for a countdown, a 5-second timer updates the timer text each second and then
 * triggers the same login that a tap does. That login sends a "login_account" notification with
 * the bound account's ids. The countdown timer is shared by bind, countdown start and detach,
 * which can cancel and clear it.
 */
package cn.brivovia.unifiedaccount.app.fragment.pullup.viewholder

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import account.AccountManager
import cn.brivovia.accountsdk.R
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.base.image.DiablobaseImage
import framework.FrameworkFacade
import account.cache.AidTracker

class PullUpAccountItemViewHolder(view: View) : ItemViewHolder<GameAccountInfoBean>(view) {

    /**
     * Shared timer: initCountDown returns early while this is non-null, so rebinding never stacks
     * timers; detach or a non-countdown bind cancels and clears it.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Per-holder flag set on the first non-null bind, so the view report fires once even if this
     * holder is later rebound to other items.
     */
    private var mIsExpose = false
    companion object {
        private val LAYOUT_ID = R.layout.unified_account_pullup_accounts_item
        fun getLayoutId() = LAYOUT_ID
    }

    private lateinit var tvAutoLoginTimer: TextView
    private lateinit var displayAccount: TextView
    private lateinit var mTagImageView: ImageLoadView
    private lateinit var displayLabel: TextView
    private lateinit var displaySubLabel: TextView
    private lateinit var displayLastLoginInfo: TextView

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        displayAccount = convertView.findViewById(R.id.ac_tv_accout_id)
        displayLabel = convertView.findViewById(R.id.ac_tv_last_login_display)
        displayLastLoginInfo = convertView.findViewById(R.id.ac_tv_last_login_info)
        displaySubLabel = convertView.findViewById(R.id.ac_tv_last_login_sub_display)
        tvAutoLoginTimer = convertView.findViewById(R.id.ac_tv_timer)
        mTagImageView = convertView.findViewById(R.id.ac_iv_tag)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    private fun initCountDown() {
        if (mCountDownTimer != null) return
        // Runs 5000 ms in total and ticks every 1000 ms; integer division gives whole seconds,
        // e.g. a tick with 3999 ms left shows "3s后自动登录".
        mCountDownTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // 更新剩余时间
                updateTickStr(true, "${millisUntilFinished / 1000}s后自动登录")
            }

            // The timer stays in mCountDownTimer after finishing, so a later countdown bind on
            // this holder starts nothing until detach or a non-countdown bind clears it.
            override fun onFinish() {
                // 倒计时结束，自动登录
                loginItem()
            }
        }.start()
    }

    /**
     * Reads the currently bound data when called, so the countdown finish and a tap both log in
     * the item bound at that moment.
     */
    private fun loginItem() {
        val params = Bundle()
        params.putString("accountId", data.accountId)
        params.putInt("gameId", data.gameId)
        params.putLong("uid", data.ucid)
        params.putString("scene", AccountManager.SCENE)
        FrameworkFacade.getInstance().environment.sendNotification("login_account", params)
    }

    /**
     * The timer text is shown only when needShowTick is true and tickStr is non-empty; otherwise
     * it is hidden and cleared, e.g. (false, "") hides it.
     */
    fun updateTickStr(needShowTick: Boolean, tickStr: String?) {
        val showTickTextVisible = needShowTick && !TextUtils.isEmpty(tickStr)
        tvAutoLoginTimer.visibility = if (showTickTextVisible) View.VISIBLE else View.GONE
        tvAutoLoginTimer.text = if (showTickTextVisible) tickStr else ""
    }

    override fun onBindItemData(data: GameAccountInfoBean?) {
        super.onBindItemData(data)
        // A null item returns early, leaving the previous texts, timer and click listener in
        // place.
        if (data == null) {
            return
        }
        if (!mIsExpose) {
            mIsExpose = true
            // Reports a 1-based position, e.g. itemPosition 0 is sent as 1.
            AidTracker.reportLoginSelectView(itemPosition + 1,data.tagType)
        }

        setCountDownState(data)
        setLoginAccount(data.remark)
        setLoginDescription(data.description)
        setCurrentLoginTag(data.tagUrl)
        setSecondDescription(data.subDescription)
        setLoginThirdDescription(data.thirdDescription)

        // Replaced on every bind; the captured data supplies tagType for the click report, while
        // loginItem reads the bound data itself.
        this.itemView.setOnClickListener {
            loginItem()
            AidTracker.reportLoginSelect(itemPosition + 1,data.tagType)
        }
    }

    /**
     * Non-countdown items hide the timer text and stop any running timer, so a recycled holder
     * does not auto-login a different account.
     */
    private fun setCountDownState(data : GameAccountInfoBean) {
        if (data.isCountDown) {
            initCountDown()
        } else {
            updateTickStr(false, "")
            mCountDownTimer?.cancel()
            mCountDownTimer = null
        }
    }

    /**
     * A null or empty URL hides the image without loading; otherwise the image loads and is shown.
     */
    private fun setCurrentLoginTag(tagUrl: String?) {
        if (TextUtils.isEmpty(tagUrl)) {
            mTagImageView.visibility = View.GONE
        } else {
            DiablobaseImage.getInstance().loadImage(tagUrl, mTagImageView)
            mTagImageView.visibility = View.VISIBLE
        }
    }

    /**
     * 主hint文字是个性化uc的备注信息， 默认是无内容的，上面的副hint是账号的描述信息：邮箱、手机等
     * 主hint文字个性化uc的备注信息
     */
    private fun setLoginAccount(account: CharSequence?) {
        // Null or empty text hides the line, but the text is still assigned, so an old value never
        // lingers.
        displayLabel.visibility = if (TextUtils.isEmpty(account)) View.GONE else View.VISIBLE
        displayLabel.text = account
    }

    /**
     * 邮箱、手机等
     * 副hint 账号的描述信息
     */
    private  fun setLoginDescription(description: CharSequence?) {
        displayAccount.visibility = if (TextUtils.isEmpty(description)) View.GONE else View.VISIBLE
        displayAccount.text = description
    }

    /**
     * Uses the same hide-when-empty rule, here for the third description line.
     */
    private fun setLoginThirdDescription(account: CharSequence?) {
        displaySubLabel.visibility = if (TextUtils.isEmpty(account)) View.GONE else View.VISIBLE
        displaySubLabel.text = account
    }

    private fun setSecondDescription(lastLoginInfo: String?) {
        displayLastLoginInfo.visibility = if(TextUtils.isEmpty(lastLoginInfo)) View.GONE else View.VISIBLE
        displayLastLoginInfo.text = lastLoginInfo
    }
}
