/*
 * Builds a tab cell from a layout inflated into this ConstraintLayout and exposes its name, count
 * and indicator views for the caller to fill.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.minegame.bronze

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.modules.main.R

/**
 * @Description: 普通tab
 */
class CustomTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    val tvTabName: TextView
    val tvTabCount: TextView
    val vIndicator: View


    init {
        LayoutInflater.from(getContext()).inflate(R.layout.vh_mine_game_bronze_tab, this)

        val dp10 = 10.dpIntToPx()
        val dp14 = 14.dpIntToPx()
        // Padding is 10dp left, 10dp top, 14dp right and 0 bottom, each converted to pixels first.
        setPadding(dp10, dp10, dp14, 0)

        // These lookups rely on the inflate call above having already added the children.
        tvTabName = findViewById(R.id.tvTabName)
        tvTabCount = findViewById(R.id.tvTabCount)
        vIndicator = findViewById(R.id.vIndicator)
    }
}
