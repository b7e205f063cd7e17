/*
 * Binds a PrivacyInfo to two clickable text views: one opens the policy URL through navigation,
 * the other opens a permission dialog, and each shows a short toast when its data is missing. On
 * every bind, both views are first handed with fixed names to the adapter's listener. Their click
 * listeners are then replaced, so a click reads the most recently bound item.
 */
package cn.gallarel.component.brivovia.basicinfo.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.util.BundleBuilder2
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.basicinfo.model.PrivacyInfo
import cn.brivovia.gamemanager.modules.game.detail.dialog.ContentDetailDlg
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.ContentDetail
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GameVersionInfo
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.library.util.ToastUtils
import app.CollectionUtils
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class PrivacyInfoViewHolder constructor(itemView: View) : ItemViewHolder<PrivacyInfo>(itemView) {

    private val mTvAuthority = itemView.findViewById<TextView>(R.id.tv_authority)
    private val mTvPrivacy = itemView.findViewById<TextView>(R.id.tv_privacy)

    /**
     * Each permission becomes one dialog row, name then description, in list order.
     */
    private fun showPermissionDlg(infos: List<GameVersionInfo.PrivilegeInfo>) {
        val list: MutableList<ContentDetail> = ArrayList<ContentDetail>()
        for (l in infos) {
            list.add(ContentDetail(l.name, l.description))
        }

        ContentDetailDlg(context, "权限详情", "程序需要调用以下权限").setContentDetails(list).show()
    }

    /**
     * Receives each clickable view of this holder together with its name.
     */
    interface TagBinder{
        fun bindTag(view: View, tagName: String)
    }

    override fun onBindItemData(data: PrivacyInfo) {
        super.onBindItemData(data)
        // The listener must be null or a TagBinder; any other type makes this cast throw.
        val tagBinder = getListener<Any>() as TagBinder?
        tagBinder?.bindTag(mTvPrivacy, "policy")
        tagBinder?.bindTag(mTvAuthority, "jurisdiction")
        mTvPrivacy!!.setOnClickListener(View.OnClickListener {
            // TextUtils.isEmpty counts both null and an empty string as missing.
            if (!TextUtils.isEmpty(data.privacyPolicyUrl)) {
                NGNavigation.jumpTo(
                    data.privacyPolicyUrl,
                    BundleBuilder2()
                        .putBoolean("check_white_list", false)
                        .putBoolean("_browsing", true)
                        .create()
                )
            } else {
                ToastUtils.showAppShortMessage(context.getString(R.string.developer_improving))
            }
        })
        // Fields are read at click time, so changes made to this PrivacyInfo after binding are
        // seen.
        mTvAuthority!!.setOnClickListener(View.OnClickListener {
            if (!CollectionUtils.isEmpty(data.privilegeInfos)) {
                showPermissionDlg(data.privilegeInfos!!)
            } else {
                ToastUtils.showAppShortMessage(context.getString(R.string.not_involve_privacy))
            }
        })
    }

    companion object {
        /**
         * Layout to inflate; it must contain tv_authority and tv_privacy.
         */
        fun getResId(): Int = R.layout.layout_vh_privacy_info
    }
}
