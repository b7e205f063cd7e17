/*
 * Converts between dp, sp and pixel units, mostly by delegating to DensityUtil, and sets or tests
 * View visibility. JvmName gives Java callers the class ViewExtensionsKt.
 */
@file:JvmName("ViewExtensionsKt")

package com.r2.diablo.sdk.passport.account.core.util

import android.content.Context
import android.util.TypedValue
import android.view.View
import app.ui.layout.DensityUtil

/**
 * DensityUtil
 */

fun Float.dpToPx(context: Context): Int {
    return DensityUtil.dpToPxForContext(context, this)
}

fun Int.dpToPx(context: Context): Int {
    return DensityUtil.dpToPxForContext(context, this.toFloat())
}

/**
 * Divides by the display density directly rather than going through DensityUtil; for example,
 * 300px at density 2.0 gives 150.0.
 */
fun Float.pxToDpFloat(context: Context): Float {
    return this / context.resources.displayMetrics.density
}

fun Int.pxToDpFloat(context: Context): Float {
    return this.toFloat() / context.resources.displayMetrics.density
}

/**
 * The forms without a context leave the display metrics to DensityUtil.
 */
fun Float.dpToPxInt(): Int {
    return DensityUtil.dpToPx(this)
}

fun Int.dpToPxInt(): Int {
    return DensityUtil.dpToPx(this.toFloat())
}

fun Float.dpToPxFloat(): Float {
    return DensityUtil.dpToPxFloat(this)
}

fun Int.dpToPxFloat(): Float {
    return DensityUtil.dpToPxFloat(this.toFloat())
}

/**
 * The JVM name avoids a clash: this function and Float.dpToPxInt would both compile to a static
 * dpToPxInt(float).
 */
@JvmName("dpValueToPxInt")
fun dpToPxInt(dpValue: Float): Int = dpValue.dpToPxInt()

@JvmName("dpValueToPxFloat")
fun dpToPxFloat(dpValue: Float): Float = dpValue.dpToPxFloat()

fun Float.pxToDpInt(): Int {
    return DensityUtil.pxToDp(this)
}

fun Int.pxToDpInt(): Int {
    return DensityUtil.pxToDp(this.toFloat())
}

fun Int.pxToDp(context: Context): Int {
    return DensityUtil.pxToDpForContext(context, this.toFloat())
}

fun Float.pxToDpFloatNoContext(): Float {
    return DensityUtil.pxToDpFloat(this)
}

fun Int.pxToDpFloatNoContext(): Float {
    return DensityUtil.pxToDpFloat(this.toFloat())
}

/**
 *  显示/隐藏/占位 View
 */

/**
 * View.GONE
 *
 * @receiver View
 */
fun View.setGone() {
    this.visibility = View.GONE
}

/**
 * 根据一个条件来设置View的显示和隐藏（不占位）
 *
 * @receiver View
 * @param goneIf Boolean
 */
fun View.setGoneIf(goneIf: Boolean) {
    // Inverse of setVisibleIf. INVISIBLE is never produced, so hidden views give up their layout
    // space.
    this.visibility = if (goneIf) View.GONE else {
        View.VISIBLE
    }
}

/**
 * 判断View是否为View.Gone
 *
 * @receiver View
 * @return Boolean
 */
fun View.isGone(): Boolean {
    return this.visibility == View.GONE
}

/**
 * View.VISIBLE
 *
 * @receiver View
 */
fun View.setVisible() {
    this.visibility = View.VISIBLE
}

/**
 * Shows each given view; null entries are skipped.
 */
fun setVisible(vararg views: View?) {
    views.forEach { it?.setVisible() }
}

/**
 * Hides each given view (GONE); null entries are skipped.
 */
fun setGone(vararg views: View?) {
    views.forEach { it?.setGone() }
}

/**
 * 根据一个条件来设置View的显示和隐藏（不占位）
 *
 * @receiver View
 * @param showIf Boolean
 */
fun View.setVisibleIf(showIf: Boolean) {
    this.visibility = if (showIf) View.VISIBLE else View.GONE
}

/**
 * 判断View是否为View.VISIBLE
 *
 * @receiver View
 * @return Boolean
 */
fun View.isVisible(): Boolean {
    // Returns false for both INVISIBLE and GONE.
    return this.visibility == View.VISIBLE
}


/**
 * 隐藏View但占位
 *
 * @receiver View
 */
fun View.setInvisible() {
    this.visibility = View.INVISIBLE
}


fun Float.spToPx(context: Context): Int {
    // applyDimension scales by the user's font size setting as well as by density, and toInt
    // truncates, so 38.5 becomes 38.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, context.resources.displayMetrics).toInt()
}
fun Int.spToPx(context: Context): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), context.resources.displayMetrics).toInt()
}
