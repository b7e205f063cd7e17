/*
 * Binds a beta-test game event card: it fills the icon, name, label, tags, event texts and button,
 * wires clicks to the content's jump, and registers click tracking. Each bind rebuilds the
 * statistics map and only then calls the two tracker methods that read it.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.gamebeta

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.util.loadImageWithoutFadeIn
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.betagame.BetaGameEventDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import download.ui.DownloadButtonStyle
import track.metalog.MetaLogTracker
import java.util.HashMap

class BetaGameViewHolder(itemView: View) : BizLogItemViewHolder<BetaGameEventDTO>(itemView) {
    companion object {
        val LAYOUT_ID = R.layout.vh_index_beta_game_game

        fun getLayoutId() = LAYOUT_ID
    }
    /**
     * lateinit and assigned in each bind, so either tracker called before the first bind would
     * throw.
     */
    private lateinit var mStatMap: HashMap<String, String>
    private val mIvGameIcon = itemView.findViewById<ImageLoadView>(R.id.iv_game_icon)
    private val mTvGameName = itemView.findViewById<TextView>(R.id.tv_game_name)
    private val mTvGameLabel = itemView.findViewById<TextView>(R.id.tv_game_label)
    private val mTvTags = itemView.findViewById<TextView>(R.id.tv_game_tags)
    private val mTvEventPre = itemView.findViewById<TextView>(R.id.tv_event_pre)
    private val mTvEvent = itemView.findViewById<TextView>(R.id.tv_event)
    private val mBtnBeta = itemView.findViewById<TextView>(R.id.btn_beta)

    /**
     * Registers a click tracker on the button, marked as the button part, with the current stat
     * map.
     */
    private fun trackBtnItem() {
        MetaLogTracker.getInstance().createClickTracker(mBtnBeta,"jync")
            .putParam("spmd", "btn")
            .putAllParams(mStatMap)
    }

    /**
     * Same as the button tracker but on the icon, marked as the card part.
     */
    private fun trackItem() {
        MetaLogTracker.getInstance().createClickTracker(mIvGameIcon,"jync")
            .putParam("spmd", "card")
            .putAllParams(mStatMap)
    }
    override fun onBindItemData(data: BetaGameEventDTO) {
        super.onBindItemData(data)
        val content = data.content
        mTvGameName.setTextOrGone(content?.gameName)
        mIvGameIcon.loadImageWithoutFadeIn(content?.gameIcon)
        // Icon and button share one jump. With no content or no action both listeners are cleared,
        // so a reused holder never fires the previous item's jump.
        if (content != null && content.action != null) {
            mIvGameIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    content.jumpToWithActionParam()
                }
            })
            mBtnBeta.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    content.jumpToWithActionParam()
                }
            })
        } else {
            mIvGameIcon.setOnClickListener(null)
            mBtnBeta.setOnClickListener(null)
        }

        mTvGameLabel.setTextOrGone(content?.signText)

        // Falls back to the default grey when signColor is null or unparsable, e.g. "red" parses
        // but "abc" throws and uses the fallback.
        val color=try {
            Color.parseColor(content?.signColor ?: "#222426")
        } catch (e: Exception) {
            e.printStackTrace()
            Color.parseColor("#222426")
        }
        mTvGameLabel.setTextColor(color)
        mTvTags.setTextOrGone(content?.getTagsStr(2))

        mTvEventPre.setTextOrGone(content?.descSmallText)

        mTvEvent.setTextOrGone(content?.description)

        mBtnBeta.text = data.content?.joinStatusName ?: "参与内测"
        DownloadButtonStyle.applyStyle(mBtnBeta, 0);
        // A fresh map per bind, so values from the previously bound item never carry over.
        mStatMap = HashMap()
        // Logged one higher than itemPosition, e.g. 0 becomes "1".
        mStatMap["position"] = (itemPosition + 1).toString()
        mStatMap["card_position"] = data.cardPosition.toString()
        // Null or empty signText is logged as "none", otherwise the label text itself.
        mStatMap["card_type"] =
            if (TextUtils.isEmpty(data.content?.signText)) "none" else data.content?.signText!!
        // With null content these toString calls yield the literal "null", while game_name falls
        // back to an empty string.
        mStatMap["game_id"] = data.content?.gameId.toString()
        mStatMap["game_name"] = data.content?.gameName ?: ""
        mStatMap["if_qual"] = data.content?.playQualificationStatus.toString()
        mStatMap["task_status"] = data.content?.joinStatus.toString()
        // Read after the button text is set, so it records the label actually shown.
        mStatMap["botton_name"] = mBtnBeta.text.toString()
        // Runs last because both trackers read the map filled just above.
        trackItem()
        trackBtnItem()
    }


}
