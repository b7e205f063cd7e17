/*
 * A tab item view that inflates its own layout into itself. It sizes itself to wrap its width and
 * fill its parent's height, with 14-unit horizontal padding converted by DensityUtil. Callers fill
 * in the name, count and indicator views it exposes.
 */
package cn.gallarel.scene.gamezone.uikit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.gallarel.scene.gamezone.R
import cn.brivovia.gamemanager.business.common.util.DensityUtil

class CustomTabView : ConstraintLayout {
    val tvTabName: TextView
    val tvTabCount: TextView
    val vIndicator: View

    /**
     * Delegates with null attributes so that both constructors share the inflation and lookup
     * below.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_game_zone_tab, this)
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        setPadding(DensityUtil.intToDpInContext(14, context), 0, DensityUtil.intToDpInContext(14, context),0)
        // The lookups must follow the inflate call, since the children exist only after it.
        tvTabName = findViewById(R.id.tvTabName)
        tvTabCount = findViewById<TextView>(R.id.tvTabCount)
        vIndicator = findViewById(R.id.vIndicator)
    }
}
