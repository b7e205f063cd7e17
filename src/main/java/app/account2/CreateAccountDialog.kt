/*
 * Shows a dialog where the user enters a remark of at most 17 characters and requests a new
 * account with it. The layout is inflated and views are bound in onCreate, so setRemark,
 * startCreating and resetCreateState only work after the dialog has been created. Typing refreshes
 * a counter and an empty-input tip. Pressing create locks the button behind a loading view and
 * passes the remark plus this dialog to the createAccount callback, which is left to dismiss it or
 * call resetCreateState.
 */
package app.account2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView
import cn.brivovia.accountsdk.R
import cn.brivovia.accountsdk.app.fragment.view.widget.clearedittext.ClearEditText
import cn.brivovia.accountsdk.app.uikit.loading.DefaultLoadingView
import account.cache.AidTracker
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

/**
 * @ClassName CreateAccountDialog
 */
class CreateAccountDialog(
    context: Context,
    val createAccount: (remark: String, dialog: CreateAccountDialog) -> Unit
) : Dialog(context) {
    private lateinit var createAccountView: TextView

    private lateinit var remarkEditText: ClearEditText

    private lateinit var closeImageView: ImageView

    private lateinit var remarkLengthView: TextView

    private lateinit var tipView: TextView

    private lateinit var loadingView: DefaultLoadingView

    /**
     * The same limit drives the input filter and the denominator of the counter text.
     */
    private val maxRemarkLength: Int = 17

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Clears the window's default background so only the inflated layout's own background is
        // drawn.
        window?.decorView?.background = null
    }

    private fun initListeners() {
        // Text beyond 17 characters, typed or pasted, is truncated by the filter, so the counter
        // never shows more than 17/17.
        remarkEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxRemarkLength))
        // 点击输入框清除按钮时的回调
        remarkEditText.setOnClearClickListener {
            AidTracker.reportClearClick()
        }
        // 添加文本变更回调，监控历史备注改变时，刷新输入框旁边的长度信息
        remarkEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateRemarkCount(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun afterTextChanged(s: Editable?) {
                // do nothing
            }
        })
    }

    private fun bindViews() {

        createAccountView = findViewById(R.id.tv_create)

        remarkEditText = findViewById(R.id.et_remark)

        closeImageView = findViewById(R.id.iv_close)

        remarkLengthView = findViewById(R.id.tv_remark_length)

        tipView = findViewById(R.id.tv_tip)

        loadingView = findViewById(R.id.loading_view)

        closeImageView.setOnClickListener {
            dismiss()
        }

        createAccountView.setOnClickListener {
            AidTracker.reportCreateButtonClick()

            // The remark is read before the button is locked and is passed on unchanged, so it may
            // be empty.
            var remark = remarkEditText.text.toString()

            startCreating()

            createAccount.invoke(remark, this)
        }

        initListeners()
    }

    fun setRemark(curRemark: String?) {
        // setText fires the text watcher, so the counter and tip refresh for the new value.
        remarkEditText.setText(curRemark)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.unified_account_pullup_create_account)
        bindViews()
        AidTracker.reportCreatePageVisit()
    }

    // 刷新输入框字数数据展示
    private fun updateRemarkCount(s: CharSequence?) {
        // Null counts as 0: an empty field gives "0/17" and shows the empty tip, while "abc" gives
        // "3/17" and clears the tip.
        var length = s?.length ?: 0
        remarkLengthView.text = "$length/$maxRemarkLength"
        tipView.text = if (length > 0) "" else context.resources.getString(R.string.unified_ac_pullup_create_account_tip_empty)
    }

    fun startCreating() {
        setVisible(loadingView)
        createAccountView.isEnabled = false
    }

    fun resetCreateState() {
        setGone(loadingView)
        createAccountView.isEnabled = true
    }

}
