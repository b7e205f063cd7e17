/*
 * Shows the signed-in user's header in the "mine" page list: avatar, user name, level medal,
 * growth progress and a member-center entry. onCreateView finds the views once and registers this
 * holder as their click listener. Each onBindItemData either fills them from a UserInfo or resets
 * them to a logged-out default. Text colours and the member-center background come from a style
 * resource chosen by level, and onClick routes taps to the user home, the login flow or the bound
 * item's vipHomeUrl.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setTextOrResource
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.UserInfo
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.imageload.ImageLoader
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.DensityUtil
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.component.navigation.Navigation
import app.mine.MineTracker
import app.mine.ThemeAttrs
import app.route.RouteRequest

/**
 * 用户信息 - 包括头像、用户名、等级信息
 */
class UserInfoViewHolder(itemView: View) : BizLogItemViewHolder<UserInfo>(itemView), View.OnClickListener {

    companion object {
        @JvmStatic
        fun getLayoutId(): Int = LAYOUT_ID

        val LAYOUT_ID = R.layout.component_user_info
    }

    /**
     * These lateinit views are assigned in onCreateView, so any bind or click before it runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mUserNameTextView: TextView
    private lateinit var mProcessTextView: TextView
    private lateinit var mAvatarImageView: ImageLoadView
    private lateinit var mMemberCenterTextView: TextView
    private lateinit var mLevelImageView: ImageLoadView

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)

        mAvatarImageView = convertView.findViewById(R.id.iv_avatar);
        mProcessTextView = convertView.findViewById(R.id.tv_progress_tip)
        mUserNameTextView = convertView.findViewById(R.id.tv_user_name)
        mMemberCenterTextView = convertView.findViewById(R.id.tv_member_center)
        mLevelImageView = convertView.findViewById(R.id.iv_level)
        mAvatarImageView.setOnClickListener(this)
        mUserNameTextView.setOnClickListener(this)
        mProcessTextView.setOnClickListener(this)
        mMemberCenterTextView.setOnClickListener(this)
        mLevelImageView.setOnClickListener(this)
        // Top padding is the status bar height plus 44dp, so the header content starts below the
        // status bar; the bottom gets 10dp.
        itemView.setPadding(0, DensityUtil.getStatusBarHeight() + 44.dpIntToPx(), 0, 10.dpIntToPx())
    }

    override fun onBindItemData(data: UserInfo?) {
        super.onBindItemData(data)
        // A null item falls back to the logged-out look, so a reused holder does not keep the
        // previous user's data.
        if (data == null) {
            resolveDefault()
        } else {
            bindInfo(data)
        }
    }

    private fun bindInfo(userInfo: UserInfo) {
        // The style id comes from the level first, so the colours and the member-center background
        // are in place before the fields that use them are filled.
        bindStyle(UserInfo.getStyle(userInfo.level))
        bindBaseInfo(userInfo)
        bindStarLevel(userInfo)
        bindProcess(userInfo)
        bindMemberCenter(userInfo)
    }

    private fun bindBaseInfo(userInfo: UserInfo) {
        mUserNameTextView.setTextOrResource(userInfo.userName, R.string.login_immediately)
        // TextUtils.isEmpty is true for both null and "", so either case shows the local default
        // avatar.
        if (TextUtils.isEmpty(userInfo.avatar)) {
            mAvatarImageView.setImageResource(R.drawable.mine_default_avatar)
        } else {
            ImageUtils.loadImageIntoViewWithDefaults(
                mAvatarImageView,
                userInfo.avatar
            )
        }
        MineTracker.trackMemberColumn(mUserNameTextView, "username", userInfo)
        MineTracker.trackMemberColumn(mAvatarImageView, "avatar", userInfo)
    }

    /**
     * i is a style resource id; resolveDefault passes R.style.UserMemberBronzeStyle. Each call
     * pairs a theme attribute with a resource of the same name.
     */
    private fun bindStyle(i: Int) {
        mUserNameTextView.setTextColor(
            ThemeAttrs.resolveColor(
                context,
                i,
                R.attr.user_name_text_color,
                R.color.user_name_text_color
            )
        )
        mProcessTextView.setTextColor(
            ThemeAttrs.resolveColor(
                context,
                i,
                R.attr.growth_color,
                R.color.growth_color
            )
        )
        mMemberCenterTextView.setTextColor(
            ThemeAttrs.resolveColor(
                context,
                i, R.attr.member_enter_text_color,
                R.color.member_enter_text_color
            )
        )
        mMemberCenterTextView.background = ThemeAttrs.resolveDrawable(
            context,
            i, R.attr.member_enter_bg,
            R.drawable.member_bg_default
        )
    }

    private fun bindStarLevel(userInfo: UserInfo) {
        // The medal is made visible before loading and is hidden again only from the load
        // callbacks.
        mLevelImageView.setVisible()
        ImageUtils.loadImageIntoViewWithListener(
            mLevelImageView,
            userInfo.starIcon,
            object : ImageLoader.ImageLoadListener {

                override fun onImageLoadError(url: String?, e: Exception?) {
                    mLevelImageView.setGone()
                }

                override fun onImageLoadFinish(url: String?, resource: Drawable?) {
                    if (!TextUtils.isEmpty(url) && resource != null) {
                        mLevelImageView.setVisible()
                        // Width keeps the image's aspect ratio at the view's current height. For
                        // example, height 48px and an image of 120x40 give a width of 48*120/40 =
                        // 144px.
                        val targetWidth =
                            mLevelImageView.height * resource.intrinsicWidth / resource.intrinsicHeight
                        val params = mLevelImageView.layoutParams
                        params.width = targetWidth
                        mLevelImageView.layoutParams = params
                        mLevelImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    } else {
                        mLevelImageView.setGone()
                    }
                }
            })
        MineTracker.trackMemberColumn(mLevelImageView, "medal", userInfo)
    }

    private fun bindProcess(userInfo: UserInfo) {
        // The progress line needs both growth values. Tracking fires whenever they are present,
        // even when level > 5 hides the line.
        if (!TextUtils.isEmpty(userInfo.growth) && !TextUtils.isEmpty(userInfo.nextLevelGrowth)) {
            if (userInfo.level > 5) {
                mProcessTextView.setGone()
            } else {
                mProcessTextView.setVisible()
                // Level 0 shows a fixed bronze tip string. Levels 1 to 5 show the raw values, for
                // example growth "120" and nextLevelGrowth "300" give "成长值 120/300".
                if (userInfo.level == 0) {
                    mProcessTextView.text = context.resources.getString(R.string.bronze_progress_tip)
                } else {
                    mProcessTextView.text = "成长值 ${userInfo.growth}/${userInfo.nextLevelGrowth}"
                }
            }
            MineTracker.trackMemberColumn(mProcessTextView, "level", userInfo)
        } else {
            mProcessTextView.setGone()
        }
    }

    private fun bindMemberCenter(userInfo: UserInfo) {
        // The member-center entry is shown and tracked only when there is a URL to open on click.
        if (TextUtils.isEmpty(userInfo.vipHomeUrl)) {
            mMemberCenterTextView.setGone()
        } else {
            mMemberCenterTextView.setVisible()
            MineTracker.trackMemberColumn(mMemberCenterTextView, "memberHome", userInfo)
        }
    }

    /**
     * The default state hides the progress line, the medal and the member-center entry. That keeps
     * the taps that read data.vipHomeUrl unreachable when no item is bound.
     */
    private fun resolveDefault() {
        mAvatarImageView.setImageResource(R.drawable.mine_default_avatar)
        mUserNameTextView.text =
            context.resources.getString(R.string.login_immediately)
        mProcessTextView.setGone()
        mLevelImageView.setGone()
        mMemberCenterTextView.setGone()
        bindStyle(R.style.UserMemberBronzeStyle)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.iv_avatar -> {
                // When logged in, the user home opens with "ucid" set to the login info's
                // timestamp, or 0 when there is no login info. Otherwise login starts with a
                // "user_center" route request.
                if (AccountHelper.getAccountManager().isLogin) {
                    PageRouterMapping.USER_HOME.jumpTo(
                        BundleBuilder()
                            .putLong(
                                "ucid",
                                AccountHelper.getAccountManager().loginInfo?.timestamp ?: 0L
                            )
                            .create()
                    )
                } else {
                    AccountHelper.getAccountManager().startLogin(RouteRequest.of("user_center"), null)
                }
            }
            R.id.tv_progress_tip, R.id.tv_member_center, R.id.iv_level -> {
                // data is the item bound through the base class. These three views are visible
                // only after bindInfo, and only if its checks passed.
                Navigation.jumpTo(data.vipHomeUrl, null)
            }
            R.id.tv_user_name -> {
                // The user name behaves the same as the avatar: it opens the user home when logged
                // in and starts login otherwise.
                if (AccountHelper.getAccountManager().isLogin) {
                    PageRouterMapping.USER_HOME.jumpTo(
                        BundleBuilder()
                            .putLong(
                                "ucid",
                                AccountHelper.getAccountManager().loginInfo?.timestamp ?: 0L
                            )
                            .create()
                    )
                } else {
                    AccountHelper.getAccountManager().startLogin(RouteRequest.of("user_center"), null)
                }
            }
        }
    }


}
