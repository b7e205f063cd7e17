/*
 * Bottom-sheet dialog that lets the user pick a country calling code from an AreaCodeAdapter list
 * and confirm it. The constructor inflates the layout, styles the Material sheet, wires the close
 * button, the list and the confirm button, and registers a dismiss logger. setData and
 * setSelectIndex then feed the adapter. Tapping a row only moves the adapter's selection. The
 * chosen code and country reach the caller's listener only when confirm is tapped, after which the
 * dialog dismisses. Each row tap, confirm and dismissal is logged as a getcode_panel event.
 */
package com.r2.diablo.sdk.passport.account.member.style

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.device.ViewUtils
import app.tracking.EventLogBuilder
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO.CountryCode
import com.r2.diablo.sdk.passport.account.member.R

/**
 * 区号选择 BottomSheetDlg
 */
class AreaCodeBottomSheetDlg(context: Context) :
    BottomSheetDialog(context, R.style.BottomSheetDialogStyle) {

    private var mItemClickListener: OnItemClickListener? = null

    /**
     * Created on first access, which happens inside init when the list is given its adapter.
     */
    private val mAdapter: AreaCodeAdapter by lazy { AreaCodeAdapter(context) }

    init {

        setCanceledOnTouchOutside(true)

        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_area_code_dialog, null, false)
        setContentView(view)

        // Material's sheet container is made transparent so the inflated layout's own background
        // shows. Its height is fixed at 595 design points (1pt = 1dp).
        delegate.findViewById<View?>(com.google.android.material.R.id.design_bottom_sheet)?.apply {
            window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)

            this.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))

            val committedHeight = ViewUtils.dpToPxInt(context, 595f)
            this.layoutParams.height = committedHeight

            // The sheet opens fully expanded and cannot be dragged. It skips the collapsed state
            // but can still be hidden.
            BottomSheetBehavior.from(this).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                isDraggable = false
                skipCollapsed = true
                isHideable = true
            }
        }

        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        val rvAreaCode = view.findViewById<RecyclerView>(R.id.rvAreaCode)

        val mLayoutManager = LinearLayoutManager(context)
        rvAreaCode.layoutManager = mLayoutManager
            rvAreaCode.addItemDecoration(
                SwitchAccountDividerItemDecoration(
                    context,
                    R.drawable.switch_account_bg_split_line
                )
            )

        // With no item animator, the two notifyItemChanged calls made by selectIndex redraw rows
        // at once instead of with the default change animation.
        rvAreaCode.itemAnimator = null
        rvAreaCode.adapter = mAdapter

        // A row tap logs a click and moves the check mark. Nothing is reported to the caller until
        // confirm.
        mAdapter.setOnItemClickListener(object : AreaCodeAdapter.OnItemClickListener {
            override fun onClickItemView(v: View, index: Int) {
                EventLogBuilder.buildEvent("getcode_panel", "click").commitToWidgetClick()
                setSelectIndex(index)
            }
        })

        view.findViewById<TextView>(R.id.tvSure).apply {
            setOnClickListener {

                val selectedIndex = mAdapter.selectIndex
                val areaCodeList = mAdapter.getData()
                var code = ""
                var countryName = ""

                // When the list is empty or the index lies outside it, the listener is still
                // called, with both values left at their initial empty strings.
                if (selectedIndex in 0 until areaCodeList.size) {
                    code = areaCodeList[selectedIndex].code
                    // The callback gets the country field, not the countryName shown in the row.
                    countryName = areaCodeList[selectedIndex].country
                }
                mItemClickListener?.onClickItemView(code, countryName)

                EventLogBuilder.buildEvent("getcode_panel", "confirm").commitToWidgetClick()
                // dismiss also triggers DismissListener, so one confirm logs "confirm" followed by
                // "close".
                dismiss()
            }
        }

        // One shared stateless object that runs on every dismissal: the close button, an outside
        // touch and confirm.
        setOnDismissListener(DismissListener)
    }



    fun setData(list: List<CountryCode>) {
        mAdapter.setData(list)
    }

    /**
     * Returns this so the call can be chained after create.
     */
    fun setOnItemClickListener(l: OnItemClickListener): AreaCodeBottomSheetDlg {
        mItemClickListener = l

        return this
    }

    /**
     * Can be called before or after setData, since the adapter stores the index apart from the
     * list.
     */
    fun setSelectIndex(index: Int) {
        mAdapter.selectIndex = index
    }

    interface OnItemClickListener{
        fun onClickItemView(code: String, country: String)
    }

    /**
     * AreaCodeBottomSheetDlg 工厂类
     */
    companion object {
        /**
         * Equivalent to calling the constructor directly.
         */
        fun create(context: Context) : AreaCodeBottomSheetDlg{

            return AreaCodeBottomSheetDlg(context)
        }
    }

    private object DismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            EventLogBuilder.buildEvent("getcode_panel", "close").commitToWidgetClick()
        }

    }
}
