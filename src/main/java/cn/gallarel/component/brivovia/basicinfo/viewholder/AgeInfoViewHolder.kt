/*
 * Binds an age-rating value to one text view that shows the rating text and opens a dialog listing
 * the age levels when clicked. The level list is read at click time; if it is null then, the
 * listener removes itself, so later taps do nothing until the holder is bound again.
 */
package cn.gallarel.component.brivovia.basicinfo.viewholder

import android.view.View
import cn.gallarel.component.brivovia.R
import cn.brivovia.gamemanager.modules.game.detail.dialog.ContentDetailDlg
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.ContentDetail
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GameVersionInfo
import cn.brivovia.library.uikit.generic.NGTextView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class AgeInfoViewHolder(itemView: View) :
    ItemViewHolder<GameVersionInfo.Appropriate>(itemView) {

    private val mAgeInfoTextView: NGTextView = itemView.findViewById(R.id.tv_age_info)

    private fun showDetailDlg(infos: List<GameVersionInfo.AgeLevel>) {
        val list: MutableList<ContentDetail> = ArrayList<ContentDetail>()
        for (l in infos) {
            // Each level becomes one dialog row, description then content, in list order.
            list.add(ContentDetail(l.description, l.content))
        }
        ContentDetailDlg(context, "年龄分级", null).setContentDetails(list).show()
    }

    override fun onBindItemData(data: GameVersionInfo.Appropriate) {
        super.onBindItemData(data)
        mAgeInfoTextView.text = data.ageAppropriate
        mAgeInfoTextView.setOnClickListener(View.OnClickListener {
            val ageLevel = data.ageLevel
            if (ageLevel != null) {
                showDetailDlg(ageLevel)
            } else {
                mAgeInfoTextView.setOnClickListener(null)
            }
        })
    }

    companion object {

        /**
         * Layout to inflate for this holder; it must contain tv_age_info.
         */
        fun getResId() = R.layout.layout_vh_age_info
    }
}
