/*
 * Extension helpers for the app's UI code. They show toasts, turn counts and epoch-millisecond
 * dates into display strings, convert between px and dp through DimensionUtil, switch View
 * visibility, set background colors, fill TextViews, and load images into ImageLoadView through
 * ImageUtils with preset options. No helper keeps state; each one calls the platform or a helper
 * class. The number and month-day formatters come per thread from ThreadLocalFormats, while
 * formatDate builds a new SimpleDateFormat on every call. A few extensions have a plain-function
 * twin renamed with @JvmName.
 */
package cn.brivovia.gamemanager.business.common.util

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.DebouncedClickListener
import app.DimensionUtil
import app.ThreadLocalFormats
import cn.brivovia.gamemanager.business.common.R
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.util.ToastUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * kotlin 相关的工具扩展方法
 */
fun Context.toast(message: String) {
    // The Context receiver is not used; the message goes straight to the ToastUtils app-level
    // short toast.
    ToastUtils.showAppShortMessage(message)
}

fun Context.toastLong(message: String) {
    ToastUtils.showAppLongMessage(message)
}

fun String.isLongNumber(): Boolean {
    return try {
        // toLong throws for anything that is not a whole decimal number within Long range, such as
        // "1.5", "" or "9223372036854775808", and the catch turns that into false; "-42" gives
        // true.
        this.toLong()
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * 数字变成文字方法 - 字符串
 */
fun Int.formatCount(): String {
    val df = ThreadLocalFormats.decimalFormatLocal.get()
    // Zero and negative counts give an empty string here, while Long.formatCount gives "0".
    if (this <= 0 || df == null) {
        return ""
    }

    return if (this < 10000) {
        "$this"
    } else {
        // From 10000 up, the count is shown in units of ten thousand: 12345 becomes
        // df.format(1.2345f) followed by 万, rounded as the shared DecimalFormat decides.
        df.format(this * 1f / 10000) + "万"
    }
}

/**
 * 日期变成文字方法  - 字符串
 */
fun Long.formatDate(): String {
    // The receiver is read as epoch milliseconds, and the month and day are formatted in the
    // default locale.
    val formatter = SimpleDateFormat("M月dd日", Locale.getDefault())
    if (this <= 0) {
        return ""
    }

    return formatter.format(this)
}

fun Long.formatLiveDate(): String {
    val df: SimpleDateFormat? = ThreadLocalFormats.monthDayFormatLocal.get()
    if (this <= 0 || df == null) {
        return ""
    }

    // Zero or negative times give an empty string; otherwise the month-day text from the
    // thread-local formatter is followed by 开播.
    return df.format(this) + "开播"
}

fun Long.formatReplayDate(): String {
    val df: SimpleDateFormat? = ThreadLocalFormats.monthDayFormatLocal.get()
    if (this <= 0 || df == null) {
        // Unlike formatLiveDate, a missing time still gives the bare 回放 label and not an empty
        // string.
        return "回放"
    }

    return df.format(this) + "回放"
}

/**
 * 数字变成文字方法 - 字符串
 */
fun Long.formatCount(): String {
    val df = ThreadLocalFormats.decimalFormatLocal.get()
    if (this <= 0 || df == null) {
        // Zero, negatives and a missing formatter all show "0".
        return "0"
    }

    return if (this < 10000) {
        "$this"
    } else {
        df.format(this * 1f / 10000) + "万"
    }
}

fun Float.floatPxToDp(): Int {
    return DimensionUtil.pxToDp(this)
}

fun Int.intPxToDp(): Int {
    // The Int variants convert to Float first and then make the same DimensionUtil call as the
    // Float ones.
    return DimensionUtil.pxToDp(this.toFloat())
}

fun Float.floatPxToDpFloat(): Float {
    return DimensionUtil.pxToDpFloat(this)
}

fun Int.intPxToDpFloat(): Float {
    return DimensionUtil.pxToDpFloat(this.toFloat())
}
/******************************** kotlin 新规范函数 ********************************/

/* *   View VISIBLE 系列 */

fun View.setVisible() {
    this.visibility = View.VISIBLE
}

fun View.setInvisible() {
    this.visibility = View.INVISIBLE
}

/**
 * 条件为 true 时 VISIBLE，否则 GONE
 */
fun View.setVisibleIf(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * 是否 VISIBLE
 */
fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE
}

fun View.setGone() {
    this.visibility = View.GONE
}

/**
 * 条件为 true 时 GONE，否则 VISIBLE
 */
fun View.setGoneIf(goneContent: Boolean) {
    this.visibility = if (goneContent) View.GONE else View.VISIBLE
}

fun View.isGone(): Boolean {
    return this.visibility == View.GONE
}

/**
 * 同上, 用于多个 View, null 跳过
 */
fun setVisible(vararg views: View?) {
    views.forEach { it?.setVisible() }
}

fun setInvisible(vararg views: View?) {
    views.forEach { it?.setInvisible() }
}

fun setGone(vararg views: View?) {
    views.forEach { it?.setGone() }
}

/* 短名 */

fun View.visible() = setVisible()

/**
 * The short names only forward to the longer ones, so their behavior is the same.
 */
fun View.invisible() = setInvisible()

fun View.gone() = setGone()

fun View.show() = setVisible()

/**
 * hide() sets GONE, so the view gives up its layout space; invisible() keeps the space.
 */
fun View.hide() = setGone()

/**
 * 把这些 View 都设为 VISIBLE
 */
fun makeVisible(vararg views: View) {
    // Here the views are non-null, unlike setVisible(vararg), which skips nulls.
    views.forEach { it.visibility = View.VISIBLE }
}

/**
 * 是否 visible 状态
 * 宽度完全可见即返回 true
 */
fun View?.isPartiallyVisible(): Boolean {
    // 如果View为空，返回false
    if (this == null) {
        // Only the width is compared, so a view clipped at the top or bottom but visible at full
        // width still gives true. getGlobalVisibleRect is false when no part of the view is on
        // screen.
        return false
    }
    // 获取View在屏幕上的可见区域
    val rect = Rect()
    // 可见区域的宽度不小于View自身的宽度
    return this.getGlobalVisibleRect(rect) && rect.width() >= measuredWidth
}

/**
 * 是否 完全展示
 * 完全 visible 状态
 */
fun View?.isVisibleOnScreen(): Boolean {
    // 如果View为空，返回false
    if (this == null) {
        // Both the width and the height of the on-screen rectangle must reach the measured size,
        // so any clipping by a parent or the screen edge gives false.
        return false
    }
    // 获取View在屏幕上的可见区域
    val rect = Rect()
    // 可见区域的宽高不小于View自身的宽高
    return this.getGlobalVisibleRect(rect) && rect.width() >= measuredWidth && rect.height() >= measuredHeight
}

/* *   View bg 背景设置扩展 */
fun View.setBackgroundRadius(
    @ColorInt solidColor: Int,
    cornerRadius: Int,
    strokeWidth: Int = 0,
    @ColorInt strokeColor: Int
) {
    // 创建一个新的 GradientDrawable 实例
    val drawable = GradientDrawable()

    // 设置填充颜色
    drawable.setColor(solidColor)

    // 设置圆角半径
    drawable.cornerRadius = cornerRadius.toFloat()

    // 如果描边宽度大于0，则设置描边样式
    if (strokeWidth > 0) {
        // 设置描边宽度和颜色
        drawable.setStroke(strokeWidth, strokeColor)
    }

    // 设置当前视图的背景为 GradientDrawable 实例
    this.background = drawable
}

fun View.backgroundColor(@ColorInt color: Int) {
    // An existing GradientDrawable or ColorDrawable is recolored in place, so corners and stroke
    // from setBackgroundRadius stay. Any other drawable type, such as a bitmap, is left as it is
    // and the color is dropped.
    val background = background
    // 如果背景为 GradientDrawable
    if (background is GradientDrawable) {
        background.setColor(color)
    } else if (background is ColorDrawable) {
        // 如果背景为ColorDrawable，直接修改颜色
        background.color = color
    } else if (background == null) {
        // 如果背景为空，直接设置背景颜色
        setBackground(ColorDrawable(color))
    }
}

/* *   color 背景色设置 */

fun View.setBackgroundColorString(color: String?): Boolean {
    // Null logs an error and returns false without touching the background.
    if (color == null) {
        Log.e("KtxUtil", "Null Color String ! ")
        return false
    }
    // Only the "#" prefix and the length are checked: 7 for #RRGGBB, 9 for #AARRGGBB. A string
    // like "#zzzzzz" passes this check, and then Color.parseColor throws IllegalArgumentException,
    // which is caught and gives false.
    return if (color.startsWith("#", ignoreCase = true)
        && (color.length == 7 || color.length == 9)
    ) {
        try {
            // Success is reported even when backgroundColor ignores the color because the
            // background is some other drawable type.
            backgroundColor(Color.parseColor(color))
            true
        } catch (e: IllegalArgumentException) {
            Log.e("KtxUtil", "Wrong Color String ! ")
            false
        }
    } else {
        Log.e("KtxUtil", "Wrong Color String ! ")
        false
    }
}

fun View.setOnClickAction(call: (View) -> Unit) {
    // A View holds one click listener, so each call replaces any earlier one.
    this.setOnClickListener(object : DebouncedClickListener() {

        override fun onDebouncedClick(v: View) {
            // 执行业务逻辑
            call(v)
        }
    })
}

/* *   TextView 代码设置扩展 */

/**
 * text 有值则设置并显示，否则隐藏
 */
fun TextView.setTextOrGone(text: CharSequence?) {
    // isNotBlankText counts null and whitespace-only text as empty, so "  " clears the text and
    // hides the view.
    if (text.isNotBlankText()) {
        this.text = text
        this.setVisible()
    } else {
        this.text = ""
        this.setGone()
    }
}

/**
 * 确保 text 有值，否则取默认值
 */
fun TextView.setTextOrResource(text: CharSequence?, @StringRes def: Int) {
    if (text.isNotBlankText()) {
        this.text = text
    } else {
        // def must name an existing string resource, or getString throws
        // Resources.NotFoundException.
        this.text = resources.getString(def)
    }
}

fun View.setLayoutWidth(width: Int) {
    // layoutParams must be non-null or this throws. The params are reassigned to the view, which
    // requests a new layout pass for the new width.
    val params: ViewGroup.LayoutParams = this.layoutParams
    params.width = width
    this.layoutParams = params
}

fun View.setLayoutHeight(height: Int) {
    // Same as setLayoutWidth: params must exist, and reassigning them requests a new layout pass.
    val params: ViewGroup.LayoutParams = this.layoutParams
    params.height = height
    this.layoutParams = params
}

/**
 * 图片的控制
 */
fun ImageLoadView.loadImage(imgUrl: String?) {
    // Both the loading state and a failed load show the color_img_loading resource.
    ImageUtils
        .loadImageIntoViewWithOptions(
            this,
            imgUrl,
            ImageUtils.getDefaultOptions().setPlaceholderResId(R.color.color_img_loading).setErrorResId(R.color.color_img_loading)
        )
}

fun ImageLoadView.loadCircleImage(imgUrl: String?) {
    // Only circle cropping is added; placeholder and error images are whatever getDefaultOptions
    // provides.
    ImageUtils.loadImageIntoViewWithOptions(
        this,
        imgUrl,
        ImageUtils.getDefaultOptions().setCropCircle(true)
    )
}

fun ImageLoadView.loadCircleImageWithBorder(
    imgUrl: String?,
    borderColor: Int,
    borderWidth: Float
) {
    // Like loadCircleImage, this sets no placeholder or error resource, unlike loadRoundImage.
    ImageUtils.loadImageIntoViewWithOptions(
        this, imgUrl, ImageUtils.getDefaultOptions()
            .setCropCircle(true).setBorderColor(borderColor).setBorderWidth(borderWidth)
    )
}

fun ImageLoadView.loadRoundImage(imgUrl: String?, radius: Int) {
    ImageUtils.loadImageIntoViewWithOptions(
        this, imgUrl, ImageUtils.getDefaultOptions()
            .setPlaceholderResId(R.color.color_img_loading)
            .setErrorResId(R.color.color_img_loading)
            .setCornerRadius(radius)
    )
}

/**
 * 圆形头像, 加载中和失败时显示默认头像
 */
fun ImageLoadView.loadAvatarImage(imgUrl: String?) {
    ImageUtils.loadImageIntoViewWithOptions(
        this, imgUrl, ImageUtils.getDefaultOptions()
            .setCropCircle(true)
            .setPlaceholderResId(R.drawable.ng_me_avatar_nologin_img)
            .setErrorResId(R.drawable.ng_me_avatar_nologin_img)
    )
}

fun ImageLoadView.loadImageWithoutFadeIn(imgUrl: String?) {
    // fadeIn is switched off on the default options inside apply; the rest is the same as
    // loadImage.
    ImageUtils.loadImageIntoViewWithOptions(
        this, imgUrl, ImageUtils.getDefaultOptions()
            .apply { fadeIn = false }
            .setPlaceholderResId(R.color.color_img_loading)
            .setErrorResId(R.color.color_img_loading)
    )
}
/******************************** 一些扩展方法 ********************************/

//判断字符是否为空白
fun CharSequence?.isBlankText(): Boolean {
    // Null gives false, so isBlankText and isNotBlankText are both false for null; check for null
    // on its own when null should count as blank.
    return this != null && this.isBlank()
}

//判断字符是否不为空
fun CharSequence?.isNotBlankText(): Boolean {
    return this != null && !this.isBlank()
}

// 集合是否为空
fun <T> Collection<T>?.isEmptyCollection(): Boolean {
    // As with the text checks, null gives false here and in isNotEmptyCollection.
    return this != null && this.isEmpty()
}

//判断集合是否不为空
fun <T> Collection<T>?.isNotEmptyCollection(): Boolean {
    return this != null && !this.isEmpty()
}

/******************************** 自定义一些方法 ********************************/
/**
 * 将绝对 px 转换成依赖于当前屏幕分辨率的 dp
 */

fun Float.floatPxToDpInContext(context: Context): Int {
    // Uses the given context's metrics through DimensionUtil.pxToDpIn, while floatPxToDp uses
    // DimensionUtil.pxToDp without a context.
    return DimensionUtil.pxToDpIn(context, this)
}
fun Int.intPxToDpInContext(context: Context): Int {
    return DimensionUtil.pxToDpIn(context, this.toFloat())
}

/**
 * 获取资源文件color值
 */
fun Context.getColorRes(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

/**
 * 将 dp 转换成依赖于当前屏幕分辨率下的 px
 */
fun Float.floatToDpInContext(context: Context): Int {
    // This calls dpToPxIn, the same as floatToPxInContext: the receiver is taken as dp and the Int
    // result is px.
    return DimensionUtil.dpToPxIn(context, this)
}

/**
 * 将 dp 转换成依赖于当前屏幕分辨率下的 px
 */
fun Int.intToDpInContext(context: Context): Int {
    // Same call as intToPxInContext, with the receiver converted to Float first.
    return DimensionUtil.dpToPxIn(context, this.toFloat())
}

/**
 * 将 dp 转换成依赖于当前屏幕分辨率下的 px
 */
fun Float.floatToPxInContext(context: Context): Int {
    return DimensionUtil.dpToPxIn(context, this)
}

/**
 * 将 dp 转换成依赖于当前屏幕分辨率下的 px
 */
fun Int.intToPxInContext(context: Context): Int {
    return DimensionUtil.dpToPxIn(context, this.toFloat())
}

/**
 * 将 dp 转换成依赖于当前屏幕分辨率下的带纯小数点的 sp
 */
fun Float.floatToSpInContext(context: Context): Float {
    // Returns the Float from dpToFloatPxIn; this call does no sp or font scaling.
    return DimensionUtil.dpToFloatPxIn(context, this)
}

/**
 * 将 dp 转换成依赖于当前屏幕分辨率下的带纯小数点的 sp
 */
fun Int.intToSpInContext(context: Context): Float {
    return DimensionUtil.dpToFloatPxIn(context, this.toFloat())
}

/**
 * Context绑定的上下文控件获取资源文件Drawable
 */

fun Context.getDrawableRes(@DrawableRes id: Int): Drawable? {
    // The result is nullable as ContextCompat.getDrawable declares, and an unknown id throws
    // Resources.NotFoundException.
    return ContextCompat.getDrawable(this, id)
}

/**
 * 根据Id获取颜色
 */
fun Int.getColorById(context: Context): Int {
    // On the JVM this extension compiles to a static getColorById(int, Context), the same
    // signature as the plain function below it, so @JvmName renames that one to getColorByIdOf.
    return ContextCompat.getColor(context, this)
}

/**
 * 同 Int.getColorById, 以普通函数形式调用
 */
@JvmName("getColorByIdOf")
fun getColorById(@ColorRes id: Int, context: Context): Int = id.getColorById(context)

/**
 * 根据Id获取Drawable
 */
fun Int.getDrawableById(context: Context): Drawable? {
    return ContextCompat.getDrawable(context, this)
}

/**
 * 给textView设置左侧的Drawable
 */
fun TextView.setDrawableLeft(@DrawableRes res: Int) {
    // All four compound drawables are replaced, so any top, right or bottom drawable is cleared;
    // passing 0 clears the left one too.
    this.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0)
}

/**
 * 给textView设置右侧的Drawable
 */
fun TextView.setDrawableRight(@DrawableRes res: Int) {
    // As with setDrawableLeft, this clears the other three sides. The plain twin below uses
    // @JvmName because its JVM signature matches this extension's.
    this.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0)
}

/**
 * 同 TextView.setDrawableRight, 以普通函数形式调用
 */
@JvmName("setDrawableRightOf")
fun setDrawableRight(textView: TextView, @DrawableRes res: Int) = textView.setDrawableRight(res)

fun Float.dpFloatToPx(): Int {
    return DimensionUtil.dpToPx(this)
}

fun Int.dpIntToPx(): Int {
    // The plain dpIntToPx(Int) below has the same JVM signature as this extension, which is why it
    // is renamed dpIntToPxOf.
    return DimensionUtil.dpToPx(this.toFloat())
}

/**
 * 同 Int.dpIntToPx, 以普通函数形式调用
 */
@JvmName("dpIntToPxOf")
fun dpIntToPx(dp: Int): Int = dp.dpIntToPx()

fun Float.dpFloatToPxFloat(): Float {
    return DimensionUtil.dpToFloatPx(this)
}

fun Int.dpIntToPxFloat(): Float {
    // Keeps the Float result of dpToFloatPx for sizes that need fractional pixels.
    return DimensionUtil.dpToFloatPx(this.toFloat())
}
