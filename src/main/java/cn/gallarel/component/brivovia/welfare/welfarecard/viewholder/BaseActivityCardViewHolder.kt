/*
 * Binds a game activity record to a card with an icon, its name, a button, and either a countdown
 * to its end time or an ended label. The card and the button both open the detail URL when it is
 * non-empty. Each bind cancels the previous timer first, and a one-time attach listener cancels it
 * when the card is detached.
 */
package cn.gallarel.component.brivovia.welfare.welfarecard.viewholder

import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import timeutil.TimeUtils
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.model.GameActivityDetailDTO

import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.navigation.Navigation

import stat.StatMapSetter

abstract class BaseActivityCardViewHolder(itemView: View) : ItemViewHolder<GameActivityDetailDTO>(itemView), StatMapSetter {

    /**
     * Set by the list through setStatMap; it is public so subclasses can read spmc and forward
     * every entry in their tracking.
     */
    var mStatMap: Map<String, Any>? = null

    private val mGiftTitle: TextView = itemView.findViewById(R.id.tv_title)
    val mGiftDesc: TextView = itemView.findViewById(R.id.tv_desc)
    val mBtnSend: TextView = itemView.findViewById(R.id.tv_btn_check)
    private val mGiftIcon: AppCompatImageView = itemView.findViewById(R.id.iv_gift_icon)

    private var countDownTimer: CountDownTimer? = null

    /**
     * Ensures only one attach-state listener per holder, however often the holder is rebound.
     */
    private var attachListenerAdded = false

    abstract fun getTitleIcon(): Int

    private fun jumpToDetailUrl(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            Navigation.jumpTo(
                Uri.parse(url),
                null
            )
        }
    }

    private fun release() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun setStatMap(statMap: Map<String, Any>?) {
        mStatMap = statMap
    }

    override fun onBindItemData(data: GameActivityDetailDTO) {
        super.onBindItemData(data)
        mGiftIcon.setImageResource(getTitleIcon())
        mGiftTitle.text = data.name
        mBtnSend.text = "去参与"
        mBtnSend.setOnClickListener {
            jumpToDetailUrl(data.detailUrl)
        }
        itemView.setOnClickListener {
            jumpToDetailUrl(data.detailUrl)
        }
        // Holders are reused, so the old record's timer must stop here; this also nulls the field,
        // which lets showCountDownTime build a timer for the new end time.
        release()
        // Only a future end time starts a countdown, so the timer duration is positive.
        if (data.endTime > System.currentTimeMillis()) {
            showCountDownTime(data.endTime)
        } else {
            mGiftDesc.text = "已结束"
        }
    }


    private fun showCountDownTime(endTime: Long) {
        if (countDownTimer == null) {
            // Once a second, each tick recomputes the text from the wall clock rather than from
            // millisUntilFinished.
            countDownTimer = object : CountDownTimer(endTime - System.currentTimeMillis(), 1000) {
                override fun onTick(millisUntilFinished: Long) {

                    // split the remaining time into whole days and the rest of the last day
                    var days = TimeUtils.daysBetween(endTime, System.currentTimeMillis())
                    var time = endTime - System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS

                    // If the day count overshoots, one day moves back into the remainder: with 36
                    // hours left and days at 2, time is 36h − 48h = −12h, which becomes 12h with
                    // days at 1.
                    if (time < 0) {
                        time += DateUtils.DAY_IN_MILLIS
                        days --
                    }


                    val hms = TimeUtils.formatTime(time)
                    // The day count goes into the text only while at least one whole day remains.
                    if (days > 0) {
                        val dayAndTIme = java.lang.String.format(itemView.resources.getString(R.string.delay_day_and_time), days, hms)
                        mGiftDesc.text = dayAndTIme
                    } else {
                        val dayAndTIme = java.lang.String.format(itemView.resources.getString(R.string.delay_time), hms)
                        mGiftDesc.text = dayAndTIme
                    }
                }

                override fun onFinish() {}
            }
        }
        if (!attachListenerAdded) {
            attachListenerAdded = true
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {

                }

                override fun onViewDetachedFromWindow(v: View) {
                    release()
                }
            })
        }
        if (countDownTimer != null) {
            countDownTimer!!.start()
        }
    }

    companion object {
        private val RES_ID = R.layout.layout_vh_game_gift_item

        val resId: Int
            get() = RES_ID
    }
}
