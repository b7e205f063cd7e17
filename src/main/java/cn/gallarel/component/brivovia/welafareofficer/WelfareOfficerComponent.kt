/*
 * A resource-position view holder that shows a member welfare card: background, icon and button
 * images, title, subtitle, a button text, a button background chosen by style, and a click
 * tracker. onCreateView fills the lateinit view fields, and it must run before onBindData. A
 * button click jumps to the data's action when the user is logged in. Otherwise it starts login,
 * and after a successful login it asks WelfareOfficerModel for fresh data, binds that data again
 * and jumps to the new action if the result says success.
 */
package cn.gallarel.component.brivovia.welafareofficer

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.annotation.LayoutRes

import account.login2.LoginCallback2
import app.keys2.BundleUtils2
import cn.gallarel.component.brivovia.R
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.videoloader.utils.ImageUtils
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.atlog.BizLogBuilder

import track.metalog.MetaLogTracker
import app.route.RouteRequest

import java.net.URLEncoder

/**
 * 会员福利官组件
 */
class WelfareOfficerComponent(itemView: View) :
    AbsResComponentItemViewHolder<WelfareOfficerData>(itemView) {

    /**
     * These are assigned only in onCreateView, and using one before that throws.
     */
    private lateinit var mBackgroundImageView: ImageLoadView
    private lateinit var mIconImageView: ImageLoadView
    private lateinit var mTitleTextView: TextView
    private lateinit var mContentTextView: TextView
    private lateinit var mBtnTextView: TextView
    private lateinit var mBtnImageView: ImageLoadView
    private lateinit var mBtnView: View

    companion object {
        @LayoutRes
        val LAYOUT_ID = R.layout.layout_comp_welfare_officer

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mBackgroundImageView = convertView.findViewById(R.id.iv_background)
        mIconImageView = convertView.findViewById(R.id.iv_icon)
        mTitleTextView = convertView.findViewById(R.id.tv_title)
        mContentTextView = convertView.findViewById(R.id.tv_content)
        mBtnTextView = convertView.findViewById(R.id.tv_btn)
        mBtnImageView = convertView.findViewById(R.id.iv_btn)
        mBtnView = convertView.findViewById(R.id.ll_btn)
    }

    override fun onBindData(info: ComponentInfo, data: WelfareOfficerData) {
        bindData(data)
    }

    /**
     * If data is null, every view keeps what it showed before.
     */
    private fun bindData(data: WelfareOfficerData?) {
        data?.let {
            ImageUtils.displayOptionalImage(mBackgroundImageView, it.memberCustomerServiceBackground)
            ImageUtils.displayOptionalImage(mIconImageView, it.memberCustomerServiceIcon)
            ImageUtils.displayOptionalImage(mBtnImageView, it.memberCustomerServiceButtonIcon)
            mTitleTextView.text = it.title
            mContentTextView.text = it.subTitle
            mBtnTextView.text = it.buttonText
            // Each bind sets a new listener holding the current data, so a reused holder acts on
            // the item it is showing now.
            mBtnView.setOnClickListener(OfficerClickListener(this, it))
            // Any style value other than the two constants gets the default background.
            when (it.memberCustomerServiceButtonStyle) {
                WelfareOfficerData.BUTTON_STYLE_ORANGE -> mBtnView.setBackgroundResource(R.drawable.bg_f96432_r15)
                WelfareOfficerData.BUTTON_STYLE_DARK -> mBtnView.setBackgroundResource(R.drawable.bg_323538_r15)
                else -> mBtnView.setBackgroundResource(R.drawable.bg_07bd67_r15)
            }
            // service_type is sent only for a logged-in user; otherwise it is null.
            MetaLogTracker.getInstance().createClickTracker(mBtnView, spmc)
                .putParam("spmd", "addofficer")
                .putParam("game_id", it.gameId)
                .putParam("game_name", it.gameName)
                .putParam("newmember_level", it.vipLevel)
                .putParam("service_type", if (AccountHelper.getAccountManager().isLogin) it.customerType else null)
        }

    }

    class OfficerClickListener(private val component: WelfareOfficerComponent, private val data: WelfareOfficerData) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (AccountHelper.getAccountManager().isLogin.not()) {
                AccountHelper.getAccountManager().startLogin(
                    RouteRequest.of("yxzq_addofficer"),
                    OfficerLoginCallback()
                )
            } else {
                component.addOfficer(data.action)
            }
        }

        /**
         * This is an inner class so it can reach the listener's data. Login cancel and login
         * failure do nothing.
         */
        inner class OfficerLoginCallback : LoginCallback2 {
            override fun onLoginSucceed() {
                // After login, the click does not use the data it already holds: it fetches new
                // data for the same gameId and acts on that.
                component.getLatestData(data)
            }

            override fun onLoginCancel() {

            }

            override fun onLoginFailed(loginType: String?, errorCode: Int, errorMsg: String?) {

            }

        }
    }

    /**
     * A null or empty action does nothing: there is no navigation and no log. The log stores the
     * action URL-encoded as UTF-8.
     */
    fun addOfficer(action: String?) {
        if (!TextUtils.isEmpty(action)) {
            Navigation.jumpTo(action, null)
            BizLogBuilder.make("add_officer")
                .setArgs("k1", URLEncoder.encode(action, "UTF-8"))
                .setArgs("k2", "yxzq")
                .eventOfItemClick()
                .commit()
        }
    }

    /**
     * A new model is made for each call, and the result comes back through the listener.
     */
    fun getLatestData(data: WelfareOfficerData) {
        val model = WelfareOfficerModel()
        model.requestLatestData(data.gameId, object : IResultListener {
            override fun onResult(result: Bundle?) {
                // success is read as false when the key is missing.
                val success = BundleUtils2.getBoolean(result, "success", false)
                val data = BundleUtils2.getParcelable(result, "data") as WelfareOfficerData?
                bindData(data)
                // Navigation happens only when the bundle marks the result as a success.
                if (success) {
                    addOfficer(data!!.action)
                }
            }
        })

    }
}
