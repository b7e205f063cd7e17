/*
 * Shows one section label in the nested list. The text view is looked up once in onCreateView and
 * its text is replaced on each bind, so onCreateView must run first.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.minegame.notbronze

import android.view.View
import android.widget.TextView
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.library.stat.BizLogItemViewHolder

class MineGameNotBronzeTextItemViewHolder(itemView: View) : BizLogItemViewHolder<String>(itemView) {

    companion object {
        val LAYOUT_ID = R.layout.vh_mine_game_not_bronze_text_item
    }

    private lateinit var mTextView: TextView

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mTextView = convertView.findViewById(R.id.tv_tab_name)
    }

    override fun onBindItemData(data: String) {
        super.onBindItemData(data)
        // Labels carry line breaks between characters, so the text renders in a vertical column.
        mTextView.text = data
    }
}
