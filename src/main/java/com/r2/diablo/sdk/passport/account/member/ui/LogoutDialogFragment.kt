/*
 * Logout confirmation dialog: onCreateDialog builds a Dialog on a themed context from the confirm
 * layout, and initView fills in its texts and click handlers. Confirming clears the saved
 * switch-account sessions, asks MainLoginService to log out with logoutCallback, logs a click
 * event and dismisses. Cancelling only logs the click and dismisses. A clickable span in the
 * message opens SwitchAccountFragment, and every resume logs an exposure event under SPMB.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels

import app.tracking.EventLogBuilder
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.account_container.fragment.BaseDialogFragment
import track.annotation.PageAnnotation
import theme.ThemeColors
import uiutil.ThemeWrapperHelper

@PageAnnotation("logout_pannel")
class LogoutDialogFragment : BaseDialogFragment() {

    /**
     * The click handler reads this field when the button is tapped, not when the dialog is built,
     * so it can be set at any time before the tap.
     */
    var logoutCallback: ((Boolean) -> Unit)? = null

    private val mainLoginViewModel by viewModels<MainLoginViewModel>()

    /**
     * The dialog must already have its content view set, because the four views are looked up by
     * id, so onCreateDialog calls setContentView before this.
     */
    fun initView(customDialog: Dialog, themeContext: Context) {
        val content: TextView = customDialog.findViewById(R.id.tvContent)
        val agree: TextView = customDialog.findViewById(R.id.tvAgree)
        val disagree: TextView = customDialog.findViewById(R.id.tvDisagree)
        val title: TextView = customDialog.findViewById(R.id.tvTitle)
        title.text = "退出登录"
        agree.text = "退出登录"
        disagree.text = "取消"

        agree.setTextColor(ThemeColors.getAgreeTextColor(themeContext))
        agree.setOnClickListener {
            // Stored switch-account sessions are cleared before the logout request is made.
            SwitchAccountSessionUtils.clearSessions()
            MainLoginService.getInstance().logout(true, null, logoutCallback)
            EventLogBuilder.buildEvent(
                spmB = SPMB,
                spmC = "exit",
                result = true
            ).commitToWidgetClick()
            dismiss()
        }
        disagree.setOnClickListener {
            EventLogBuilder.buildEvent(
                spmB = SPMB,
                spmC = "cancel"
            ).commitToWidgetClick()
            dismiss()
        }

        // The span range 11 to 15 covers the last four characters, "切换账号"; index 10 is the space.
        // If this text changes, those indices must change with it.
        val str = "是否要退出登录？点此 切换账号"
        val spannableString = SpannableString(str).apply {
            val typedValue = TypedValue()
            val theme = themeContext.theme
            // Uses the theme's accountColorPrimary attribute when the theme defines it, and
            // otherwise falls back to the color resource.
            val color = if (theme?.resolveAttribute(
                    R.attr.accountColorPrimary, typedValue, true
                ) == true
            ) {
                typedValue.data
            } else {
                ContextCompat.getColor(themeContext, R.color.account_9game_color_primary)
            }
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    EventLogBuilder.buildEvent(
                        spmB = SPMB,
                        spmC = "switch_account"
                    ).commitToWidgetClick()
                    // The click is logged even when the fragment is detached, but navigation and
                    // dismiss only run while it is still added.
                    if (!isAdded) {
                        return
                    }
                    PassportEntry.navigation(
                        SwitchAccountFragment::class.java,
                        Bundle()
                    )
                    dismiss()
                }

                // Draws the link in the resolved color, with no background (bgColor 0) and no
                // underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = color
                    ds.bgColor = 0
                    ds.isUnderlineText = false
                }

            }, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        content.text = spannableString

        // A ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
        content.movementMethod = LinkMovementMethod.getInstance() // 开始响应点击事件
        // A transparent highlight stops the pressed link from showing a tinted background.
        content.highlightColor = resources.let {
            ResourcesCompat.getColor(it, android.R.color.transparent, null)
        } // 设置点击背景为透明
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val themeWrapper = ThemeWrapperHelper.createThemedContext(this)
        val customDialog = Dialog(themeWrapper)
        customDialog.setContentView(R.layout.account_dialog_confirm)
        initView(customDialog, themeWrapper)
        // Clears the window's default background so that only the layout's own drawing shows.
        customDialog.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        return customDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        EventLogBuilder.buildEvent(
            spmB = SPMB,
            spmC = "page"
        ).commitToWidgetExpose()
    }

    companion object {
        /**
         * Sent as spmB on every event and matches the PageAnnotation value.
         */
        const val SPMB = "logout_pannel"
    }
}
