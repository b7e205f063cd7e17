package com.r2.diablo.oneprivacy.impl.uikit

import android.content.DialogInterface
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 标准的提示对话框：标题、正文（可含链接）、小字提示、取消/确定按钮，右上角可带关闭。
 * 内容放进 Builder.layoutResId 指定的布局（竖向容器），没有布局时在代码里建一个白底容器。
 */
open class DefaultDialog(builder: Builder) : DiabloDialog(builder) {

    override fun onCreateView(parent: ViewGroup?) {
        if (builder.view != null) {
            super.onCreateView(parent)
            return
        }
        val context = builder.context
        val content = createContainer()
        builder.title?.let { content.addView(text(it, 18f, Color.BLACK, Gravity.CENTER)) }
        builder.message?.let {
            val message = text(it, 14f, Color.DKGRAY, Gravity.START)
            message.movementMethod = LinkMovementMethod.getInstance()
            if (builder.linkHighlightColor != 0) {
                message.highlightColor = context.getColor(builder.linkHighlightColor)
            }
            content.addView(message)
        }
        builder.tips?.let { content.addView(text(it, 12f, Color.GRAY, Gravity.START)) }
        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        builder.negativeText?.let { buttons.addView(button(it, Color.GRAY, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE)) }
        builder.positiveText?.let { buttons.addView(button(it, Color.BLUE, builder.positiveListener, DialogInterface.BUTTON_POSITIVE)) }
        if (buttons.childCount > 0) {
            content.addView(buttons)
        }
        builder.closeListener?.let { listener ->
            val close = text("×", 20f, Color.GRAY, Gravity.END)
            close.setOnClickListener { listener.onClick(this, DialogInterface.BUTTON_NEUTRAL) }
            content.addView(close, 0)
        }
        if (parent == null) {
            setContentView(content)
        } else {
            parent.addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            setContentView(parent)
        }
    }

    private fun createContainer(): LinearLayout {
        val context = builder.context
        val inflated = if (builder.layoutResId != 0) {
            LayoutInflater.from(context).inflate(builder.layoutResId, null, false) as? LinearLayout
        } else {
            null
        }
        val container = inflated ?: LinearLayout(context).apply { setBackgroundColor(Color.WHITE) }
        container.orientation = LinearLayout.VERTICAL
        val padding = dp(20f)
        container.setPadding(padding, padding, padding, padding)
        return container
    }

    private fun text(value: CharSequence, sizeSp: Float, color: Int, gravity: Int): TextView =
        TextView(builder.context).apply {
            text = value
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            setTextColor(color)
            this.gravity = gravity
            setPadding(0, dp(6f), 0, dp(6f))
        }

    /**
     * A button that calls its listener, or dismisses the dialog when it has none.
     */
    private fun button(value: CharSequence, color: Int, listener: DialogInterface.OnClickListener?, which: Int): View =
        text(value, 16f, color, Gravity.CENTER).apply {
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            setPadding(0, dp(12f), 0, dp(12f))
            setOnClickListener {
                if (listener != null) {
                    listener.onClick(this@DefaultDialog, which)
                } else {
                    dismiss()
                }
            }
        }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, builder.context.resources.displayMetrics).toInt()
}
