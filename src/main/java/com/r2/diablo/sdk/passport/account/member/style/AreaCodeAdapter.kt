/*
 * Shows a list of country calling codes as "name +code" rows and tracks one selected row by index.
 * setData replaces the backing list and redraws every row, while selectIndex (starting at 0, so
 * the first row) refreshes only the old and new rows when it changes. Row taps are forwarded with
 * their position to one optional listener, and the adapter never changes selectIndex on a tap by
 * itself. Binding gives the selected row a theme colour and a check icon picked by the host app
 * name; other rows get the default text colour and hide the icon.
 */
package com.r2.diablo.sdk.passport.account.member.style

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO.CountryCode
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import com.r2.diablo.sdk.passport.account.member.R
import contextutil.wrapContext

/**
 * 区号列表适配器
 */
class AreaCodeAdapter(context: Context) :
    RecyclerView.Adapter<AreaCodeAdapter.AreaCodeViewHolder>() {

    private val mContext = context.wrapContext()

    private var mClickListener: OnItemClickListener? = null

    /**
     * setData copies the given items into this list, so later changes to the caller's list do not
     * show here.
     */
    private val areaCodeList = mutableListOf<CountryCode>()

    fun setData(list: List<CountryCode>) {
        areaCodeList.clear()
        areaCodeList.addAll(list)
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AreaCodeViewHolder, position: Int) {
        // Any exception while binding, such as a position past the end of the list, is only
        // printed, and the recycled view keeps whatever it showed before.
        try {
            val areaCode = areaCodeList[position]

            // The listener receives the position captured at this bind.
            holder.itemView.setOnClickListener {
                mClickListener?.onClickItemView(it, position)
            }

            holder.tvAreaCode.text = "${areaCode.countryName} +${areaCode.code}"

            val appName = DiablobaseApp.getInstance().options.appName
            // 选中的则显示 check 的图标
            if (selectIndex == position) {
                holder.tvAreaCode.setTextColorFromAttribute(mContext, R.attr.accountColorPrimaryDark)
                // Any app name not listed falls back to the same icon as "gamemanager".
                val iconCheck = when (appName) {
                    "gamemanager" -> R.mipmap.icon_check_jiuyou
                    "jym" -> R.mipmap.icon_check_jym
                    "biubiu" -> R.mipmap.icon_check_biubiu
                    else -> R.mipmap.icon_check_jiuyou
                }
                holder.ivSelect.setImageResource(iconCheck)
                holder.ivSelect.setVisible()
            } else {
                holder.tvAreaCode.setTextColor(ContextCompat.getColor(mContext, R.color.mainTextColorPrimary))
                holder.ivSelect.setGone()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // 带参数的 reAttr 属性来获取对应的颜色，取不到时使用默认文字颜色
    private fun TextView.setTextColorFromAttribute(
        context: Context,
        attrResId: Int
    ) {
        // The attribute is resolved through the wrapped context's theme with references followed,
        // and its raw data is used as the colour value.
        val typedValue = TypedValue()
        val theme = context.theme
        setTextColor(
            if (theme.resolveAttribute(attrResId, typedValue, true)) typedValue.data
            else ContextCompat.getColor(mContext, R.color.mainTextColorPrimary)
        )
    }


    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        mClickListener = itemClickListener
    }


    /**
     * The setter notifies the old row before storing and the new row after, so both rebind:
     * changing 0 to 5 redraws rows 0 and 5. There is no range check, and an index outside the list
     * leaves no row checked.
     */
    var selectIndex = 0
        set(value) {
            notifyItemChanged(field)
            field = value
            notifyItemChanged(value)
        }


    override fun getItemCount() = areaCodeList.size

    /**
     * Returns the live backing list, not a copy, so editing it directly sends no change
     * notification.
     */
    fun getData(): MutableList<CountryCode> = areaCodeList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaCodeViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_area_code_list_item, parent, false)
        return AreaCodeViewHolder(view)
    }


    inner class AreaCodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivSelect = itemView.findViewById<ImageView>(R.id.ivSelect)
        val tvAreaCode: TextView = itemView.findViewById(R.id.tvAreaCode)

    }


    interface OnItemClickListener {
        fun onClickItemView(v: View, index: Int)
    }

}
