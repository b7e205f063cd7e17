/*
 * Shows one menu entry with an icon and a name, and opens the entry's action when tapped.
 * onCreateView must run first to find the two child views, which onBindItemData then fills from a
 * MineConfig. Each bind installs a fresh ItemClickListener holding that config and registers a
 * tracker on the row. The listener either navigates straight away or asks for login first when the
 * config requires it.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.config

import android.view.View
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.config.MineConfig
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import com.r2.diablo.arch.component.navigation.Navigation
import account.login2.LoginCallback2
import app.route.RouteRequest
import track.metalog.MetaLogTracker

class MineConfigViewHolder(itemView: View) : BizLogItemViewHolder<MineConfig>(itemView) {

    /**
     * icon图标
     */
    private lateinit var mIconImageView: ImageLoadView

    /**
     * 菜单名
     */
    private lateinit var mTitleTextView: TextView

    companion object {

        /**
         * layout id
         */
        val LAYOUT_ID = R.layout.vh_mine_config_item
    }


    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mIconImageView = convertView.findViewById(R.id.iv_icon)
        mTitleTextView = convertView.findViewById(R.id.tv_name)

    }

    override fun onBindItemData(data: MineConfig) {
        super.onBindItemData(data)
        mTitleTextView.text = data.configName
        ImageUtils.loadImageIntoViewWithDefaults(mIconImageView, data.materialUrl)

        // A new listener is set on every bind, replacing the one left from any earlier item this
        // holder showed.
        itemView.setOnClickListener(ItemClickListener(data))
        // The position is reported 1-based, so an itemPosition of 0 is logged as 1.
        MetaLogTracker.getInstance().createClickTracker(itemView, "moreMenu")
            .putParam("position", itemPosition + 1)
            .putParam("btn_name", data.configName)
    }

    /**
     * @Description: 点击事件
     */
    class ItemClickListener(val config: MineConfig) : View.OnClickListener {

        override fun onClick(v: View?) {
            // When login is needed, navigation waits for onLoginSucceed; cancelling or failing the
            // login leaves the user where they are, since both of those callbacks are empty.
            if (config.isNeedLogin) {
                AccountHelper.getAccountManager().startLogin(
                    RouteRequest.of("mytab_config"),
                    object : LoginCallback2 {
                        override fun onLoginSucceed() {
                            Navigation.jumpTo(config.action, null)
                        }

                        override fun onLoginCancel() {

                        }

                        override fun onLoginFailed(loginType: String?, errorCode: Int, errorMsg: String?) {

                        }

                    })
            } else {
                Navigation.jumpTo(config.action, null)
            }
        }

    }

}
