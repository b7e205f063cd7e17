/*
 * Dialog where the user picks the data amount at which downloads should prompt a reminder, saved
 * under the "dconf_tip_threshold" key. The listener constructor reads the saved value, fills up to
 * five radio buttons from the option list and checks the one that matches. Confirm reads the
 * checked button's tag, saves it, notifies the listener, logs the click and dismisses the dialog.
 * Cancelling by button or by back press or outside touch notifies the listener and logs a cancel.
 * showFrom sets the source that every log event reports as k1.
 */
package cn.brivovia.download.fore.dialog.conf

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.impl.R
import com.r2.diablo.atlog.BizLogBuilder
import dialog2.BaseDialog
import app.prefs2.SdkEnvironment

class DownloadDataFlowConfDialog : BaseDialog, DialogInterface.OnCancelListener, CompoundButton.OnCheckedChangeListener {

    constructor(context: Context) : super(context) {
        setMaskBackgroundColor(Color.parseColor("#4D000000"))//设置蒙层颜色
        setContentView(R.layout.dlg_download_data_flow_conf)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        setOnCancelListener(this)

        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            listener?.onDialogCancel()
            dismiss()
            BizLogBuilder.make("click")
                .eventOf(2101)
                .setArgs("card_name", "download_wifi_dlg_conf")
                .setArgs("btn_name", "cancel")
                .setArgs("k1", source)
                .setArgs("k2", threshold.toString())
                .commit()
        }
        // The threshold is saved before the listener is told, so a listener that reads storage
        // sees the new value.
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // The chosen threshold is stored in the checked radio button's tag
            val checkedRadioButton =
                findViewById<RadioGroup>(R.id.radioGroup)?.let { rg ->
                    findViewById<RadioButton>(rg.checkedRadioButtonId)
                }
            // If no button is checked or the tag is not an Int, the previous threshold is kept.
            // Picking "500MB" gives tag 500, so 500 is saved.
            threshold = checkedRadioButton?.tag as? Int ?: threshold
            SdkEnvironment.getInstance().keyValueStorage.put("dconf_tip_threshold", threshold)
            listener?.onDialogConfirm()

            BizLogBuilder.make("click")
                .eventOf(2101)
                .setArgs("card_name", "download_wifi_dlg_conf")
                .setArgs("btn_name", "confirm")
                .setArgs("k1", source)
                .setArgs("k2", threshold.toString())
                .commit()

            dismiss()
        }
    }

    /**
     * Entry-point label logged as k1; it stays empty until showFrom runs.
     */
    private var source = ""
    private var listener: CommonDialog.DialogListener? = null
    /**
     * Starts as the saved value and becomes the chosen option on confirm.
     */
    private var threshold = 0

    constructor(context: Context, onConfirmDialogListener: CommonDialog.DialogListener) : this(context) {
        listener = onConfirmDialogListener
        val optionData = createThresholdOptions()
        val radioArray = createRadioButtons()
        // With nothing saved this is 0, which equals DOWNLOAD_CONF_THRESHOLD_EVERY_TIME, so that
        // option starts checked.
        threshold = SdkEnvironment.getInstance().keyValueStorage.get("dconf_tip_threshold", 0)

        // Buttons and options are paired by index, and a button with no matching option is hidden.
        radioArray.forEachIndexed { index, radioButton ->
            val confData = optionData.getOrNull(index)
            if (confData != null) {
                radioButton.setVisible()
                radioButton.text = confData.name
                radioButton.tag = confData.threshold
                // A saved value that matches no option leaves every button unchecked, and
                // confirming then keeps that saved value.
                if (confData.threshold == threshold) {
                    radioButton.isChecked = true
                }
            } else {
                radioButton.setGone()
            }
        }
    }

    /**
     * Registers this dialog as the checked-change listener on each button so its text colour
     * follows the selection. The list is returned in order radio1 to radio5, matching the order of
     * the options.
     */
    private fun createRadioButtons(): ArrayList<RadioButton> {
        findViewById<RadioButton>(R.id.radio1).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.radio2).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.radio3).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.radio4).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.radio5).setOnCheckedChangeListener(this)

        return arrayListOf(
            findViewById<RadioButton>(R.id.radio1),
            findViewById<RadioButton>(R.id.radio2),
            findViewById<RadioButton>(R.id.radio3),
            findViewById<RadioButton>(R.id.radio4),
            findViewById<RadioButton>(R.id.radio5)
        )
    }

    /**
     * The order sets which button shows which option. Besides the two sentinel constants, the
     * values are amounts where 1024 is labelled 1G.
     */
    private fun createThresholdOptions() = arrayListOf(
        DownloadDfConfData(DOWNLOAD_CONF_THRESHOLD_NO_LIMIT, "不提醒"),
        DownloadDfConfData(1024, "1G"),
        DownloadDfConfData(500, "500MB"),
        DownloadDfConfData(200, "200MB"),
        DownloadDfConfData(DOWNLOAD_CONF_THRESHOLD_EVERY_TIME, "每次都提醒")
    )

    /**
     * The source is assigned after super.show() but before logging, so the show event and later
     * clicks carry it.
     */
    fun showFrom(from: String) {
        super.show()
        source = from
        BizLogBuilder.make("show")
            .eventOf(2201)
            .setArgs("card_name", "download_wifi_dlg_conf")
            .setArgs("k1", source)
            .setArgs("k2", threshold.toString())
            .commit()
    }

    companion object {
        /**
         * Sentinel thresholds: -1 is the never-remind option and 0 is the remind-every-time
         * option.
         */
        const val DOWNLOAD_CONF_THRESHOLD_NO_LIMIT = -1
        const val DOWNLOAD_CONF_THRESHOLD_EVERY_TIME = 0
    }

    /**
     * Reached through the cancel paths that setCancelable and setCanceledOnTouchOutside enable. It
     * logs the same cancel event as the cancel button.
     */
    override fun onCancel(dialog: DialogInterface?) {
        listener?.onDialogCancel()
        BizLogBuilder.make("click")
            .eventOf(2101)
            .setArgs("card_name", "download_wifi_dlg_conf")
            .setArgs("btn_name", "cancel")
            .setArgs("k1", source)
            .setArgs("k2", threshold.toString())
            .commit()
    }

    /**
     * Checked buttons use color_main_grey_1 and unchecked buttons use color_main_grey_3.
     */
    override fun onCheckedChanged(radioButton: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            radioButton?.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_main_grey_1, null))
        } else {
            radioButton?.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_main_grey_3, null))
        }
    }

}
