package com.r2.diablo.oneprivacy.impl.uikit

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * 隐私模块的对话框：内容是 Builder 给的 view，全部设置都在 Builder 上。
 * 子类（DefaultDialog）在 onCreateView 里按 Builder 的标题、正文、按钮搭出标准内容。
 */
open class DiabloDialog(val builder: Builder) : Dialog(builder.context, builder.themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.cancelable)
        onCreateView(null)
        if (builder.fullscreen) {
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Puts the builder's view into parent, or makes it the content when parent is null.
     */
    open fun onCreateView(parent: ViewGroup?) {
        val view = builder.view ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        if (parent == null) {
            setContentView(view)
        } else {
            parent.addView(view)
            setContentView(parent)
        }
    }

    fun setBackgroundTransparent() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shows the dialog at the bottom of the screen.
     */
    fun showBottom() {
        window?.setGravity(Gravity.BOTTOM)
        show()
    }

    /**
     * Shows the dialog as it is, with no placement.
     */
    fun showOnly() {
        show()
    }

    class Builder @JvmOverloads constructor(val context: Context, val themeResId: Int = 0) {
        var title: CharSequence? = null
            private set
        var message: CharSequence? = null
            private set
        var tips: CharSequence? = null
            private set
        var view: View? = null
            private set
        var cancelable = true
            private set
        var fullscreen = false
            private set
        var positiveText: CharSequence? = null
            private set
        var positiveListener: DialogInterface.OnClickListener? = null
            private set
        var negativeText: CharSequence? = null
            private set
        var negativeListener: DialogInterface.OnClickListener? = null
            private set
        var closeListener: DialogInterface.OnClickListener? = null
            private set
        /** colour resource of the link highlight; 0 keeps the theme's */
        var linkHighlightColor = 0
            private set
        /** layout of the standard content; 0 builds it in code */
        var layoutResId = 0
            private set

        fun setTitle(title: CharSequence?) = apply { this.title = title }

        fun setMessage(message: CharSequence?) = apply { this.message = message }

        fun setTips(tips: CharSequence?) = apply { this.tips = tips }

        fun setView(view: View?) = apply { this.view = view }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setFullscreen(fullscreen: Boolean) = apply { this.fullscreen = fullscreen }

        fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) = apply {
            positiveText = text
            positiveListener = listener
        }

        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) = apply {
            negativeText = text
            negativeListener = listener
        }

        fun setCloseListener(listener: DialogInterface.OnClickListener?) = apply { closeListener = listener }

        fun linkHighlightColor(color: Int) = apply { linkHighlightColor = color }

        fun layoutResId(layoutResId: Int) = apply { this.layoutResId = layoutResId }

        fun create(): DiabloDialog = createDialog(DiabloDialog::class.java)

        fun createDefault(): DefaultDialog = createDialog(DefaultDialog::class.java)

        /**
         * clazz must have a constructor taking the Builder.
         */
        fun <T : DiabloDialog> createDialog(clazz: Class<T>): T =
            clazz.getConstructor(Builder::class.java).newInstance(this)
    }
}
