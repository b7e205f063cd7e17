/*
 * Binds one voucher welfare activity card: the title, a live time text, tracking on the card and
 * its look button, and navigation to the detail URL. Before the activity begins, the countdown
 * targets beginTime with the start-phase strings; afterwards it targets endTime. A single
 * one-second timer covers both phases because it is sized to run until endTime. The timer is
 * shared holder state, and release cancels it on every rebind and on window detach. A card click
 * goes through a nested listener that only navigates, while the look button commits a click log
 * first.
 */
package cn.gallarel.component.brivovia.welfare.activity.viewholder

import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.model.GameActivityDetailDTO
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.atlog.BizLogBuilder
import stat.StatMapSetter
import track.metalog.MetaLogTracker
import util.TimeUtil

/**
 * 福利 - 优惠券活动
 */
class WelfareVoucherActivityViewHolder(itemView: View) : ItemViewHolder<GameActivityDetailDTO>(itemView),
    StatMapSetter {

    private var mStatMap: Map<String, *>? = null

    private val mTvTitle: TextView = itemView.findViewById(R.id.tvActivityTitle)
    private val mIvActivityLook: TextView = itemView.findViewById(R.id.tvActivityLook)
    private val mTvTime: TextView = itemView.findViewById(R.id.tvActivityTime)

    /**
     * Holds the live countdown, or null after release.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Detaching cancels the countdown; attaching does nothing until the next bind restarts it.
     */
    private val mAttachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View) {
            release()
        }

        override fun onViewAttachedToWindow(v: View) {
        }
    }

    private fun release() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    /**
     * Each tick reads the clock and picks a target: before startTime it counts to startTime, after
     * it counts to endTime. The text therefore switches phase mid-run without a new timer.
     */
    private fun showCountDownTime(startTime: Long, endTime: Long) {
        if (mCountDownTimer == null) {
            mCountDownTimer =
                object : CountDownTimer(endTime - System.currentTimeMillis(), 1000 /*倒计时间隔,1秒*/) {
                    override fun onTick(millisUntilFinished: Long) {
                        val now = System.currentTimeMillis()
                        // When now equals startTime the pre-start branch is taken, and leftTime
                        // starts at zero.
                        var leftTime = if (now > startTime) endTime - now else startTime - now
                        var day = if (now > startTime) TimeUtil.getDayDiff(endTime, now) else TimeUtil.getDayDiff(startTime, now)
                        // Same day and remainder split. With getDayDiff at 1 and 20 h left,
                        // leftTime is 72,000,000 - 86,400,000 = -14,400,000, which is corrected to
                        // 72,000,000 ms with day 0, so only the time string shows.
                        leftTime -= day * (24 * 60 * 60 * 1000L)
                        if (leftTime < 0) {
                            leftTime += 24 * 60 * 60 * 1000
                            day--
                        }
                        val time = TimeUtil.formatTime(leftTime)
                        // The running phase uses the plain strings, and the pre-start phase uses
                        // the _start variants with the same day and time arguments.
                        if (now > startTime) {
                            if (day > 0) {
                                mTvTime.text = String.format(
                                    itemView.resources.getString(R.string.delay_day_and_time),
                                    day,
                                    time
                                )
                            } else {
                                mTvTime.text = String.format(itemView.resources.getString(R.string.delay_time), time)
                            }
                        } else {
                            // 开始
                            if (day > 0) {
                                mTvTime.text = String.format(
                                    itemView.resources.getString(R.string.delay_day_and_time_start),
                                    day,
                                    time
                                )
                            } else {
                                mTvTime.text = String.format(itemView.resources.getString(R.string.delay_time_start), time)
                            }
                        }
                    }

                    // Empty, so the final tick's text stays until the next bind.
                    override fun onFinish() {

                    }
                }
        }
        // Removing and then adding keeps one registration across repeated binds.
        itemView.removeOnAttachStateChangeListener(mAttachStateListener)
        itemView.addOnAttachStateChangeListener(mAttachStateListener)

        mCountDownTimer?.start()
    }

    override fun setStatMap(statMap: Map<String, Any>?) {
        mStatMap = statMap
    }

    override fun onBindItemData(data: GameActivityDetailDTO) {
        super.onBindItemData(data)
        // Releases first, so a recycled holder stops the previous item's countdown before any new
        // text is set.
        release()
        mTvTitle.text = data.name
        if (data.endTime > System.currentTimeMillis()) {
            // 未结束
            showCountDownTime(data.beginTime, data.endTime)
        } else {
            // The ended text is set directly, and the time text keeps its current color.
            mTvTime.text = "已结束"
        }
        // The card and look-button trackers differ only in spmd. Position is 1-based from
        // itemPosition.
        trackView(itemView, "coupon_card")
        trackView(mIvActivityLook, "coupon_btn")
    }

    private fun trackView(view: View, spmd: String) {
        val spmc = mStatMap?.get("spmc")
        MetaLogTracker.getInstance().createClickTracker(view, spmc.toString())
            .putParam("spmd", spmd)
            .putParam("position", itemPosition + 1)
            .putParam("item_name", data.name)
            .putParam("content_id", data.id)
            .putAllParams(mStatMap).markReported()
    }

    override fun onBindItemEvent(data: GameActivityDetailDTO?, listener: Any?) {
        super.onBindItemEvent(data, listener)
        // This listener captures data as passed to event binding, not the holder's later data
        // property.
        itemView.setOnClickListener(WelfareVoucherDetailClickListener(data))
        mIvActivityLook.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!TextUtils.isEmpty(data?.detailUrl)) {
                    // The log is built only for a non-empty detailUrl. Its position comes from
                    // adapterPosition read at click time, plus one.
                    val bizLogBuilder = BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs(
                            "position",
                            adapterPosition + 1 // 点击位置
                        )
                    // 自定义埋点位置
                    bizLogBuilder.setArgs("content_id", data?.id)
                        .setArgs(mStatMap)
                        .commit()
                    // Navigation runs only after the log is committed.
                    Navigation.jumpTo(Uri.parse(data?.detailUrl), null)
                }
            }
        })
    }

    /**
     * Nested rather than inner, so it keeps only the item data and no reference to the holder.
     */
    class WelfareVoucherDetailClickListener(private val data: GameActivityDetailDTO?) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            // 跳转到详情页
            if (!TextUtils.isEmpty(data?.detailUrl)) {
                Navigation.jumpTo(Uri.parse(data?.detailUrl), null)
            }
        }
    }

    companion object {
        /**
         * Layout resource paired with this holder.
         */
        val RES_ID = R.layout.layout_welfare_vh_voucher_activity
    }

}
