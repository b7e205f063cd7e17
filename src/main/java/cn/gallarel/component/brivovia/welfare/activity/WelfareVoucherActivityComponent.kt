/*
 * Binds the voucher-activity card. It uses the base paging flow but registers a voucher-specific
 * item holder and reports with "coupon" spmd values. When the response carries allActivityUrl, the
 * more button is relabelled and opens that URL in place of loading the next page.
 */
package cn.gallarel.component.brivovia.welfare.activity

import android.net.Uri
import android.text.TextUtils
import android.view.View

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.model.GameActivityDetailDTO
import cn.gallarel.component.brivovia.welfare.activity.viewholder.WelfareVoucherActivityViewHolder
import cn.gallarel.component.brivovia.welfare.model.GameWelfareActivityResponse
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation

import track.metalog.MetaLogTracker
import stat.StatMapSetter

class WelfareVoucherActivityComponent(itemView: View): BaseActivityComponent<GameWelfareActivityResponse>(itemView) {

    override fun getTitle(): String {
        return "代金劵活动"
    }

    override fun createViewHolderStatMap(): Map<String, String?> {
        val map = HashMap<String, String?>()
        map["spmc"] = spmc
        // The more button's click is reported under this spmd, and this map is also passed to each
        // created voucher item holder.
        map[KEY_MORE_BTN_SPM_D] = "coupon_more"
        map["game_name"] = rawData?.gameName
        // A null gameId becomes the string "null", because toString on a nullable Kotlin value
        // does not throw.
        map["game_id"] = rawData?.gameId.toString()
        return map
    }

    override fun getTitleIconRes(): Int {
        return R.drawable.ic_icon_welfare_entry_coupon
    }

    override fun initAdapter(dataList: List<GameActivityDetailDTO>): RecyclerViewAdapter<GameActivityDetailDTO> {
        val factory = ItemViewHolderFactory<GameActivityDetailDTO>()
        factory.add(0, WelfareVoucherActivityViewHolder.RES_ID, WelfareVoucherActivityViewHolder::class.java)
        factory.setOnViewHolderCreatedListener(object: ItemViewHolderFactory.OnViewHolderCreatedListener{
            override fun onCreated(position: Int, holder: ItemViewHolder<Any>) {
                if (holder is StatMapSetter) {
                    @Suppress("UNCHECKED_CAST") holder.setStatMap(createViewHolderStatMap() as Map<String, Any>)
                }
            }
        })

        // Same wiring as the base adapter, except that the view-type 0 holder is the voucher
        // holder and the context comes from this holder rather than from the RecyclerView.
        return RecyclerViewAdapter(context, dataList, factory)
    }

    override fun onBindData(info: ComponentInfo, data: GameWelfareActivityResponse) {
        // This must run before the button override below, because setBottomInfo installs the
        // paging click listener on every bind.
        super.onBindData(info, data)
        trackComp()
        // 代金券活动的更多按钮
        if (!TextUtils.isEmpty(data.allActivityUrl)) {
            mLookMoreBtn?.let {
                it.text = "查看全部"
                it.setOnClickListener {
                    Navigation.jumpTo(Uri.parse(data.allActivityUrl), null)
                }
            }
        }
    }

    private fun trackComp(){
        // Exposure is registered after the base bind, with spmd "coupon" and the same game fields
        // as the stat map.
        MetaLogTracker.getInstance().createCustomTracker(itemView, spmc)
            .putParam("spmd", "coupon")
            .putParam("game_id", rawData?.gameId)
            .putParam("game_name", rawData?.gameName)
            .markReported()
    }
}
