package com.r2.diablo.sdk.passport.account.member.style

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * 账号列表的分割线：竖直列表中每一项下方画 drawableRes 指定的线
 */
class SwitchAccountDividerItemDecoration(context: Context, @DrawableRes drawableRes: Int) :
    DividerItemDecoration(context, VERTICAL) {

    init {
        ContextCompat.getDrawable(context, drawableRes)?.let { setDrawable(it) }
    }
}
