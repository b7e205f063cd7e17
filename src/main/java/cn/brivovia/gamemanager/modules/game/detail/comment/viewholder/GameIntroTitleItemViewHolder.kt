package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GameIntroItem
import kotlin.jvm.JvmField
import ui2.DensityUtils

class GameIntroTitleItemViewHolder(itemView: View) : ItemViewHolder<GameIntroItem<*>>(itemView),
    View.OnClickListener {
    private val mTvTitleName: TextView
    private val mBtnMore: View
    private val mTvSubTitle: TextView
    override fun onClick(v: View) {
        if (getListener<Any>() is ClickListener && v === mBtnMore) {
            (getListener<Any>() as ClickListener).onMoreClick(this, v, data)
        }
    }

    override fun onBindItemData(data: GameIntroItem<*>) {
        super.onBindItemData(data)
        if (!TextUtils.isEmpty(data.title)) {
            mTvTitleName.text = data.title
        } else {
            mTvTitleName.text = "游戏点评"
        }
        if (TextUtils.isEmpty(data.subTitle)) {
            mTvSubTitle.visibility = View.GONE
        } else {
            mTvSubTitle.visibility = View.VISIBLE
            mTvSubTitle.text = data.subTitle
        }
        mBtnMore.visibility = if (data.hasMore) View.VISIBLE else View.GONE
    }

    interface ClickListener {
        fun onMoreClick(
            holder: ItemViewHolder<GameIntroItem<*>>, view: View,
            data: GameIntroItem<*>,
        )
    }

    companion object {
        @JvmField
        val RES_ID = R.layout.layout_game_intro_game_comment_title
    }

    init {
        mTvTitleName = `$`(R.id.tv_title_name) as TextView
        mBtnMore = `$`(R.id.btn_more)
        mTvSubTitle = `$`(R.id.tv_sub_title) as TextView
        mBtnMore.setOnClickListener(this)
        DensityUtils.expandTouchArea(mBtnMore, 20, 20, 100, 20)
    }
}
