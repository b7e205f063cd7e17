/*
 * Binds one hot welfare activity card: the title, the banner image, a live countdown or an ended
 * state, an optional begin date, tracking on the card and its join button, and a jump to the
 * detail URL on click. onBindItemData drives everything. It first releases any running timer, then
 * either starts a one-second CountDownTimer that rewrites the time text from the wall clock, or
 * sets the ended texts and colors. The timer belongs to the holder and is cancelled on every
 * rebind and whenever the item view detaches from its window. setStatMap has to run before binding
 * for its values to reach the tracking params.
 */
package cn.gallarel.component.brivovia.welfare.activity.viewholder

import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.model.GameActivityDetailDTO
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.formatDate
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.navigation.Navigation
import stat.StatMapSetter
import track.metalog.MetaLogTracker
import util.TimeUtil

/**
 * 福利 - 热门活动
 */
class WelfareHotActivityViewHolder(itemView: View) : ItemViewHolder<GameActivityDetailDTO>(itemView), StatMapSetter,
    View.OnClickListener {

    /**
     * Stat parameters from the host. trackView reads "spmc" from it and copies all its entries
     * into each tracker at bind time.
     */
    private var mStatMap: Map<String, *>? = null

    private val mTvTitle: TextView = itemView.findViewById(R.id.tvActivityTitle)
    private val mIvActivityImage: ImageView = itemView.findViewById(R.id.ivActivityImage)
    private val mTvTime: TextView = itemView.findViewById(R.id.tvActivityTime)
    private val mTvActivityJoin: TextView = itemView.findViewById(R.id.tvActivityJoin)
    private val mTvActivityDate: TextView = itemView.findViewById(R.id.tvActivityDate)

    /**
     * Holds the live countdown for this holder, or null when nothing is counting.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Detaching ends the countdown, so a view that is scrolled off or removed stops updating its
     * text. Attaching does nothing, so the countdown resumes only on the next bind.
     */
    private val mAttachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View) {
            release()
        }

        override fun onViewAttachedToWindow(v: View) {
        }
    }

    /**
     * Cancels and drops the timer, and does nothing when no timer exists.
     */
    private fun release() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    /**
     * The timer runs for endTime minus now, but each tick ignores millisUntilFinished and
     * recomputes from the clock. The only caller runs release first, so the null check always
     * builds a new timer bound to this endTime.
     */
    private fun showCountDownTime(endTime: Long) {
        if (mCountDownTimer == null) {
            mCountDownTimer =
                object : CountDownTimer(endTime - System.currentTimeMillis(), 1000 /*倒计时间隔,1秒*/) {
                    override fun onTick(millisUntilFinished: Long) {
                        var day = System.currentTimeMillis().let {
                            TimeUtil.getDayDiff(endTime, it)
                        }
                        // Splits the remaining time into whole days plus a remainder. If
                        // getDayDiff gave 2 with 1.5 days left, leftTime is 129,600,000 -
                        // 172,800,000 = -43,200,000 ms, so one day is added back, giving leftTime
                        // 43,200,000 (12 h) and day 1.
                        var leftTime = endTime - System.currentTimeMillis() - day * (24 * 60 * 60 * 1000L)
                        if (leftTime < 0) {
                            leftTime += 24 * 60 * 60 * 1000
                            day--
                        }
                        val time = TimeUtil.formatTime(leftTime)
                        // With zero days left only the formatted time is shown; otherwise the day
                        // count goes in front of it.
                        if (day > 0) {
                            mTvTime.text = String.format(
                                itemView.resources.getString(R.string.delay_day_and_time),
                                day,
                                time
                            )
                        } else {
                            mTvTime.text = String.format(itemView.resources.getString(R.string.delay_time), time)
                        }
                    }

                    // Nothing happens at the end, so the last tick's text stays until the next
                    // bind.
                    override fun onFinish() {
                    }
                }
        }
        // Removing before adding keeps a single registration of the listener, even though every
        // bind reaches this line.
        itemView.removeOnAttachStateChangeListener(mAttachStateListener)
        itemView.addOnAttachStateChangeListener(mAttachStateListener)

        mCountDownTimer?.start()
    }

    override fun setStatMap(statMap: Map<String, Any>?) {
        mStatMap = statMap
    }

    override fun onBindItemData(data: GameActivityDetailDTO) {
        super.onBindItemData(data)
        mTvTitle.text = data.name
        ImageUtils.loadImageIntoViewWithOptions(mIvActivityImage, data.bannerImg,
            ImageUtils.getDefaultOptions().withPlaceholderResId(R.drawable.ic_img_welfare_act_default)
                .setErrorResId(R.drawable.ic_img_welfare_act_default))

        // Cancels the timer left by the previous item this recycled holder showed, so an old end
        // time never writes into the new item's text.
        release()
        if (data.endTime > System.currentTimeMillis()) {
            // 未结束
            showCountDownTime(data.endTime)
            mTvTime.setTextColor(
                ResourcesCompat.getColor(
                    context.resources, R.color.color_main_1, null)
            )
            // The join button's state, color and text follow the same end check, and an endTime
            // equal to now counts as ended.
            mTvActivityJoin.isEnabled = true
            mTvActivityJoin.setTextColor(
                ResourcesCompat.getColor(
                    context.resources, R.color.color_main_grey_1, null)
            )
            mTvActivityJoin.text = context.resources.getString(R.string.join_text)
        } else {
            mTvTime.text = context.resources.getString(R.string.hot_activity_end)
            mTvTime.setTextColor(
                ResourcesCompat.getColor(
                    context.resources, R.color.color_main_grey_4, null)
            )
            mTvActivityJoin.isEnabled = false
            mTvActivityJoin.setTextColor(
                ResourcesCompat.getColor(
                    context.resources, R.color.color_main_grey_4, null)
            )
            mTvActivityJoin.text = context.resources.getString(R.string.end_text)
        }

        // isShowDate is nullable, and null is treated like false, which hides the date.
        if (data.isShowDate == true) {
            mTvActivityDate.text = data.beginTime.formatDate()
            setVisible(mTvActivityDate)
        } else {
            mTvActivityDate.setGone()
        }

        // Both trackers share spmc and the stat map and differ only in spmd. Position is reported
        // 1-based.
        trackView(itemView, "event_card")
        trackView(mTvActivityJoin, "event_btn")
    }

    private fun trackView(view: View, spmd: String) {
        val spmc = mStatMap?.get("spmc")
        // When no stat map is set, spmc is null and toString turns it into the text "null".
        MetaLogTracker.getInstance().createClickTracker(view, spmc.toString())
            .putParam("spmd", spmd)
            .putParam("position", itemPosition + 1)
            .putParam("item_name", data.name)
            .putParam("content_id", data.id)
            .putAllParams(mStatMap).markReported()
    }

    override fun onBindItemEvent(data: GameActivityDetailDTO?, listener: Any?) {
        super.onBindItemEvent(data, listener)
        // The join button and the whole card both route to onClick, so both open the same detail
        // page.
        mTvActivityJoin.setOnClickListener(this)
        itemView.setOnClickListener(this)
    }

    /**
     * A null or empty detailUrl makes the click do nothing.
     */
    override fun onClick(v: View?) {
        // 跳转到详情页
        if (!TextUtils.isEmpty(data?.detailUrl)) {
            Navigation.jumpTo(Uri.parse(data?.detailUrl), null)
        }
    }

    companion object {
        /**
         * Layout resource paired with this holder.
         */
        val RES_ID = R.layout.layout_welfare_vh_hot_activity
    }

}
