/*
 * Resolves theme attributes to colors or strings, finds an Activity one ContextWrapper level down,
 * and filters int ids. A null context or an attribute the theme cannot resolve gives 0 or an empty
 * string instead of throwing.
 */
package com.r2.diablo.oneprivacy.impl.uikit

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue
import androidx.core.content.ContextCompat

fun Context?.getThemeColor(idRes: Int): Int {
    this ?: return 0
    val typedAttribute = TypedValue()
    if (!theme.resolveAttribute(idRes, typedAttribute, true)) {
        return 0
    }
    // A color literal in the theme is returned as it is; any other type is read as a reference and
    // looked up by resourceId.
    val colorValue: Int = if (typedAttribute.type >= TypedValue.TYPE_FIRST_COLOR_INT
        && typedAttribute.type <= TypedValue.TYPE_LAST_COLOR_INT) {
        typedAttribute.data
    } else {
        ContextCompat.getColor(this, typedAttribute.resourceId)
    }
    return colorValue
}

/**
 * Same as context.getThemeColor(idRes), for callers that pass the context as an argument.
 */
@JvmName("getThemeColorOf")
fun getThemeColor(context: Context?, idRes: Int): Int = context.getThemeColor(idRes)

fun Context?.getThemeString(idRes: Int): String {
    this ?: return ""
    val typedAttribute = TypedValue()
    if (!theme.resolveAttribute(idRes, typedAttribute, true)) {
        return ""
    }
    return typedAttribute.string.toString()
}


inline fun Context.toActivity(): Activity? {
    // Only one wrapper level is checked, so a deeper chain gives null.
    if (this is ContextWrapper && baseContext is Activity) {
        return baseContext as Activity
    }
    return null
}

/**
 * 判断id是否标准id
 */
fun Int?.ifValid(block: (Int) -> Unit) {
    this ?: return
    // Both 0 and -1 count as no id and skip block; e.g. 5 calls block(5).
    val target = if (this == 0 || this == -1) {
        null
    } else {
        this
    }
    target?.let(block)
}
