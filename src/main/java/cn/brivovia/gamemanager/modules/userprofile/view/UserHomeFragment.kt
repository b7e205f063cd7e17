/*
 * Shows a user's profile page: a collapsing header with avatar, name, IP location, level, id and
 * follow, fan and like counts above a ViewPager of four lazily loaded tabs. onInitView resolves
 * the user id from the arguments and decides whether the page belongs to the logged-in user. It
 * then builds the toolbar, pager and tabs before initData observes the view model and requests the
 * user info. Each usable result fills the header and the tab badges. On the user's own page the
 * header uses account data and shows an edit button, while other users get a more-actions sheet.
 * An app-bar offset listener fades the toolbar in, and a registered notification refreshes the
 * user's own avatar and name.
 */
package cn.brivovia.gamemanager.modules.userprofile.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar
import cn.brivovia.gamemanager.business.common.util.dpFloatToPx
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.userprofile.R
import cn.brivovia.gamemanager.modules.userprofile.configure.UserProfileEditPageConfigure
import cn.brivovia.gamemanager.modules.userprofile.viewmodel.UserProfileViewModel
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.util.ColorUtils
import cn.brivovia.library.util.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brivovia.cs.core.open.user.dto.UserHomeUserDTO
import com.r2.diablo.arch.component.imageloader.AbsImageLoader
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.framework.base.utils.viewModels
import com.r2.diablo.sdk.tracker.TrackItem
import app.activity.FrameworkManager
import app.activity.Notification2
import app.ui.helper.loadImage3
import account.login2.BooleanCallback2
import kotlin.math.abs
import ui2.DensityUtils

/**
 * Implements INotify so onNotify receives "notify_userinfo_has_changed", which is registered in
 * onInitView and unregistered in onDestroy.
 */
class UserHomeFragment : BaseBizRootViewFragment(),INotify {

    private val mViewModel by viewModels<UserProfileViewModel>()

    lateinit var mViewPager: ViewPager

    lateinit var mTabLayout: TabLayout

    lateinit var mToolBar: ToolBar



    /**
     * Stays -1 until onInitView resolves it from "ucid", "other_ucid" or the logged-in account; it
     * feeds the info request, the id text, tracking and every route that needs the user.
     */
    private var mUcId: Long = -1

    /**
     * Set only in onInitView when the resolved id equals the logged-in account's ucid. Tab
     * classes, toolbar icons and the header's data source branch on it, so it must be set before
     * initToolbar and buildFragmentList run.
     */
    private var mIsMine = false


    private var mFollowd = false


    private fun bindData() {
        // Bound to this fragment's lifecycle, so each new userInfo value refills the header and
        // badges while the fragment is active.
        mViewModel.userInfo.observe(this, object : Observer<UserHomeUserDTO> {
            override fun onChanged(t: UserHomeUserDTO?) {

                // A null value or a null basicInfo skips both the header and the badges, so
                // whatever was shown before stays in place.
                if (t != null && t.basicInfo != null) {
                    configHeaderView(t)
                    // Badge counts on the tabs
                    val tabLayout: TabLayout = mTabLayout
                    tabLayout.setShowRedPoint(true)
                    val videoCount = t.ugcInfo?.videoCount?.publishCount ?: 0
                    val postTab = t.ugcInfo?.topicCount ?: 0
                    val commentedCount = (t.ugcInfo?.topicCommentCount ?: 0)

                    // On the own page the post tab also counts the thread comments
                    var messageCount = postTab
                    if (mIsMine) messageCount += commentedCount

                    // Worked case with topicCount 3, videoCount 2 and topicCommentCount 4 on the
                    // user's own page: tab 0 shows 5, tab 1 shows 2 and tab 2 shows 7. On another
                    // user's page tab 2 shows 3. These indexes follow the order of
                    // buildFragmentList.
                    tabLayout.getTab(0).setBadgeCount(postTab + videoCount)
                    tabLayout.getTab(1).setBadgeCount(videoCount)
                    tabLayout.getTab(2).setBadgeCount(messageCount)
                    tabLayout.getTab(3).setBadgeCount(t.ugcInfo?.commenCount ?: 0)
                    //page_view
                    if (mFirstLoadData){
                        mFirstLoadData = false
                        BizLogBuilder.make("page_view")
                            .eventOfPageView()
                            .setArgs("item_id", mUcId)
                            .commit()
                    }
                }
            }
        })
    }

    /**
     * Entry order fixes the tab indexes that bindData badges (0 to 3) and that getTabId selects.
     * Only the post tab's class differs between the user's own page and another user's page. Every
     * tab receives bundleArguments, which already carries the resolved "ucid".
     */
    private fun buildFragmentList(): List<LazyLoadFragmentPagerAdapter.FragmentInfo> {

        val fragmentList = mutableListOf<LazyLoadFragmentPagerAdapter.FragmentInfo>()
        fragmentList.add(
            LazyLoadFragmentPagerAdapter.FragmentInfo(
                "\u4e3b\u9875", "",
                "cn.brivovia.gamemanager.modules.community.personal.PersonalHomePageFragment", bundleArguments
            )
        )

        fragmentList.add(
            LazyLoadFragmentPagerAdapter.FragmentInfo(
                "\u89c6\u9891", "",
                "cn.brivovia.gamemanager.modules.community.personal.PersonalVideoTabFragment", bundleArguments
            )
        )

        if (mIsMine) {
            fragmentList.add(
                LazyLoadFragmentPagerAdapter.FragmentInfo(
                    "\u5e16\u5b50", "",
                    "cn.brivovia.gamemanager.modules.userprofile.view.UserHomePostTabFragment", bundleArguments
                )
            )
        } else {
            fragmentList.add(
                LazyLoadFragmentPagerAdapter.FragmentInfo(
                    "\u5e16\u5b50", "",
                    "cn.brivovia.gamemanager.modules.community.personal.PersonalPostTabFragment", bundleArguments
                )
            )
        }
        fragmentList.add(
            LazyLoadFragmentPagerAdapter.FragmentInfo(
                "\u70b9\u8bc4", "",
                "cn.brivovia.gamemanager.modules.userprofile.view.UserHomeCommentListFragment", bundleArguments
            )
        )

        return fragmentList
    }



    /**
     * Top padding equals the toolbar's current height so the header content starts below the
     * overlaid toolbar; this relies on the toolbar having been laid out by the time data arrives.
     */
    private fun configHeaderView(pageInfo: UserHomeUserDTO?) {
        val headView = findViewById<ConstraintLayout>(R.id.cl_header)
        headView.setPadding(23.5f.dpFloatToPx(), mToolBar.height, 16.dpIntToPx(), 12.dpIntToPx())
        pageInfo?.let { userDto ->
            userDto.basicInfo?.let { userInfo ->
                if (mIsMine) {
                    // Own page shows the logged-in account's avatar and name
                    findViewById<ImageLoadView>(R.id.user_header).loadImage3(
                        AccountHelper.getAccountManager().userAvatarUrl, 64f,
                        AbsImageLoader.CornerType.ALL
                    )
                    val userNickName = findViewById<TextView>(R.id.tv_user_nickname)
                    userNickName.text = AccountHelper.getAccountManager().userName
                    userNickName.paint.isFakeBoldText = true

                } else {

                    //Header
                    val avatar = userInfo.customAvatar
                    findViewById<ImageLoadView>(R.id.user_header).loadImage3(
                        avatar, 64f,
                        AbsImageLoader.CornerType.ALL
                    )
                    val userNickName = findViewById<TextView>(R.id.tv_user_nickname)
                    val nickName = userInfo.userName
                    userNickName.text = nickName
                    userNickName.paint.isFakeBoldText = true
                }
            }

            // IP location
            if (!TextUtils.isEmpty(userDto.ipLocation?.locationDisplay)) {
                val ipTextView = findViewById<TextView>(R.id.tv_ip)
                ipTextView.visibility = View.VISIBLE
                ipTextView.text = ipTextView.resources.getString(
                    R.string.user_profile_ip_text,
                    userDto.ipLocation!!.locationDisplay
                )
            }

            // Level
            if (userDto.levelInfo != null && userDto.levelInfo!!.level != 0) {
                findViewById<View>(R.id.fl_level).visibility = View.VISIBLE
                val levelTextView = findViewById<TextView>(R.id.tv_level)
                levelTextView.text = "LV" + userDto.levelInfo!!.level
            }

            //ucid
            val ucidTextView = findViewById<TextView>(R.id.iv_user_id)
            ucidTextView.text = "ID:$mUcId"

            // The null-safe lookup means a layout without ic_copy simply gets no copy action.
            findViewById<View>(R.id.ic_copy)?.let { copyImageView ->
                copyImageView.setOnClickListener {
                    copyText(mUcId.toString())
                    ToastUtils.showAppShortMessage("\u5df2\u590d\u5236")
                }
            }

            // tv_follow first shows the follow count; on the user's own page configRelationBtn
            // later overwrites its text and click handler.
            val btnEdit = findViewById<TextView>(R.id.tv_follow)
            userDto.userRelation?.let {
                btnEdit.text = getFormatNum(it.followCount)
                btnEdit.paint.isFakeBoldText = true
            }

            val llFollow = findViewById<View>(R.id.ll_follow)
            statTrackItem(llFollow, "tbxx", "following")
            llFollow.setOnClickListener {
                // Both count areas open the same follows page with the same id; tab_index 0 opens
                // it on the following list and 1 on the follower list.
                PageRouterMapping.USER_FOLLOWS.jumpTo(Bundle().apply {
                    putLong("ucid", mUcId)
                    putInt("tab_index", 0)
                })
            }

            val followedView = findViewById<TextView>(R.id.tv_followed)
            userDto.userRelation?.let {
                followedView.text = getFormatNum(it.fansCount)
                followedView.paint.isFakeBoldText = true
            }

            val llFollowed = findViewById<View>(R.id.ll_followed)
            statTrackItem(llFollowed, "tbxx", "follower")
            llFollowed.setOnClickListener {
                PageRouterMapping.USER_FOLLOWS.jumpTo(Bundle().apply {
                    putLong("ucid", mUcId)
                    putInt("tab_index", 1)
                })
            }

            // Likes received
            if (userDto.userRelation != null) {
                val likedTextView = findViewById<TextView>(R.id.tv_liked)
                likedTextView.text = getFormatNum(userDto.userRelation!!.supportedCount)
                likedTextView.paint.isFakeBoldText = true
            }
            // Only the user's own page tags tv_follow for "edit" tracking and turns it into the
            // edit button.
            if (mIsMine) {
                statTrackItem(btnEdit, "tbxx", "edit")
                configRelationBtn()
            }
        }
    }

    // On the own page tv_follow becomes the edit-profile button
    private fun configRelationBtn(){
        val tvFollow = findViewById<TextView>(R.id.tv_follow)

        when {
            mIsMine -> {
                tvFollow.setVisible()
                tvFollow.text = "\u7f16\u8f91"
                // The click re-checks mIsMine when it fires, so the handler opens the editor only
                // on the user's own page.
                tvFollow.setOnClickListener {
                    if (mIsMine) {
                        editMessage()
                    }
                }
            }
            else -> tvFollow.setGone()
        }
    }

    /**
     * Copies the text as plain-text clipboard data with a null label.
     */
    private fun copyText(copiedText: String) {
        val cm = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, copiedText)
        cm.setPrimaryClip(clipData)
    }
    private fun editMessage(){
        val configure: UserProfileEditPageConfigure =
            UserProfileEditPageConfigure.get()
        // Downgraded accounts use the plain edit page, others the passport one
        val url = if (AccountHelper.getAccountManager().isDowngrade) {
            configure.url
        } else {
            configure.getPassportUserEditUrl()
        }
        // The session is set only when the configure is enabled and the chosen URL is non-empty.
        // The "&uid=" suffix assumes the URL already has a query, so "edit?a=1" with ucid 42
        // becomes "edit?a=1&uid=42".
        if (configure.enable && !TextUtils.isEmpty(url)) {
            AccountHelper.setAccountSession(url + "&uid=" + AccountHelper.getAccountManager().ucid)
        }
    }
    /**
     * Guards the single page_view log in bindData.
     */
    private var mFirstLoadData = true

    /**
     * Last fade fraction applied to the toolbar; starts at 0, matching the transparent toolbar set
     * in initToolbar.
     */
    var mLastOffsetPercent: Float = 0f

    lateinit var mCollapsingToolbarLayout: CollapsingToolbarLayout

    private fun initData() {
        // The observer is attached before launchUserInfo, so the result of that request is
        // delivered to it.
        bindData()
        if (AccountHelper.getAccountManager().isLogin) {
            // Registered only when logged in; a true callback broadcasts
            // "notify_userinfo_has_changed", which onNotify uses to refresh the user's own avatar
            // and name.
            AccountHelper.getAccountManager().setSwitchListener(BooleanCallback2 { result ->
                if (result)
                    FrameworkManager.getInstance().environment.sendNotification(Notification2.create("notify_userinfo_has_changed"))
            })
        }
        mViewModel.launchUserInfo(mUcId)
    }
    private fun initToolbar() {
        mToolBar = findViewById(R.id.tool_bar)
        mToolBar.setTransparent(0f, false)
        if (mIsMine) {
            mToolBar.setRightIcon1(R.drawable.ic_ng_navbar_messagebox_icon)
        } else {
            mToolBar.setRightIcon1(R.drawable.ic_ng_navbar_more_icon)
        }

        mToolBar.setListener(object : ToolBar.ToolBarListenerAdapter() {
            override fun onBackClick() {
                onBackPressed()
            }

            // On the user's own page the right icon opens the message center; on any other page it
            // opens the more-actions sheet.
            override fun onRightIcon1Click() {
                if (mIsMine) {
                    PageRouterMapping.MESSAGE_CENTER.jumpTo()
                    return
                }
                showMoreActionDialog()
            }
        })


        mCollapsingToolbarLayout = findViewById(R.id.collapse_toolbar)
        // Posted to the view's queue so the toolbar height is read after layout instead of during
        // onInitView; the collapsed app bar then stops at the toolbar's height.
        mCollapsingToolbarLayout.post(object : Runnable{
            override fun run() {

                val runnable = object : Runnable{
                    override fun run() {
                        mCollapsingToolbarLayout.setMinimumHeight(mToolBar.height)
                    }
                }
                runnable.run()
            }

        })
        // Fade the toolbar in as the header scrolls away
        mAppBarLayout = findViewById(R.id.appbar)
        mAppBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                appBarLayout ?: return
                // The fade starts after 56dp of scroll and completes over the next 15dp. For
                // example, an offset of -63dp gives 7dp and a percent of about 0.47, -40dp clamps
                // to 0, and -100dp clamps to 15dp, giving 1.
                val verticalUpPx: Int = abs(verticalOffset) - DensityUtils.dp2Px(context, 56f)
                val maxVerticalUpPx = DensityUtils.dp2Px(context, 15f)

                var offset = if (verticalUpPx > maxVerticalUpPx) {
                    maxVerticalUpPx
                } else {
                    if (verticalUpPx < 0) {
                        0
                    } else {
                        verticalUpPx
                    }
                }

                val percent = offset * 1.0f / maxVerticalUpPx

                // Repaints only when the fraction changes; while the header is within its first
                // 56dp the value stays 0 and nothing is redrawn.
                if (percent != mLastOffsetPercent) {
                    mLastOffsetPercent = percent

                    // Blends between the grey background colour and transparent by the current
                    // fraction.
                    mToolBar.setBackgroundColor(
                        ColorUtils.blendArgb(
                            resources.getColor(R.color.color_bg_grey),
                            resources.getColor(R.color.transparent),
                            percent
                        )
                    )
                    // Only a fully faded toolbar shows the user name from the view model's current
                    // value with dark icons; any other fraction clears the title and uses white
                    // icons.
                    if (percent == 1f) {
                        mToolBar.setTitle(mViewModel.userInfo.value?.basicInfo?.userName)
                        mToolBar.reSetBackIconColor()
                        if (!mIsMine) {
                            mToolBar.setRightIcon1(R.drawable.ic_ng_navbar_more_icon)
                        } else {
                            mToolBar.setRightIcon1(R.drawable.ic_ng_navbar_messagebox_icon)
                        }

                    } else {
                        mToolBar.setTitle("")
                        mToolBar.setBackIconWhite()
                        if (!mIsMine) {
                            mToolBar.setRightIcon1(R.drawable.ic_ng_navbar_more_icon_white)
                        } else {
                            mToolBar.setRightIcon1(R.drawable.ic_ng_navbar_messagebox_icon_white)
                        }
                    }
                }
            }
        })
    }


    // Maps the "tab" argument to the initial page index
    private fun getTabId(bundle: Bundle): Int {
        val type = bundle.getString("tab", "")
        return when (type) {
            "comment" -> 3
            "thread" -> 2
            "video" -> 1
            else -> 0
        }
    }
    lateinit var mAppBarLayout : AppBarLayout

    /**
     * Builds a fresh bottom sheet on each tap, offering cancel and report actions.
     */
    private fun showMoreActionDialog() {
        val b = BottomSheetDialog(requireContext())
        b.setContentView(R.layout.user_profile_more_action_layout)
        if (b.delegate != null) {
            val layout =
                b.delegate.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (layout != null) {
                // The sheet container is made transparent so only the inflated layout's own
                // background shows.
                layout.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
                val behavior = BottomSheetBehavior.from(layout)
                // Opening expanded with skipCollapsed set means the sheet appears fully and
                // dismisses straight from the expanded state.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                val mBehavior = BottomSheetBehavior.from(layout)
                mBehavior.skipCollapsed = true
            }
        }

        b.findViewById<View>(R.id.tv_action_cancel)?.setOnClickListener(BottomSheetCancelListener(b))

        // The dialog is cancelled before routing, and the report page is opened in the browser
        // with mUcId as the target.
        b.findViewById<View>(R.id.tv_action_jubao)?.setOnClickListener {
            b.cancel()
            val url = "http://report.example/information/action/report?sceneType=4&targetRelUcid=$mUcId"
            PageRouterMapping.BROWSER.jumpTo(Bundle().apply {
                putString("url", url)
            })
        }
        b.show()
    }


    /**
     * A nested rather than inner class, so it holds only the dialog and not the fragment.
     */
    class BottomSheetCancelListener(private val dialog: BottomSheetDialog) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }
    }
    override fun getPageName(): String? {
        return "grzy"
    }
    /**
     * Used for the following, follower and edit entries, all under card "tbxx", each tagged with
     * the page's user id.
     */
    private fun statTrackItem(view: View, cardName: String, btnName: String) {
        TrackItem.bindTrackItem(view, "")
            .putParam("item_id", mUcId)
            .putParam("card_name", cardName)
            .putParam("btn_name", btnName)
    }
    // Counts of 10000 and more are shown in units of ten thousand ("w") with one decimal
    private fun getFormatNum(num: Int): String {
        // Negative counts become "0" and 9999 stays "9999". 10000 gives 1.0 and "1.0w"; 12345
        // gives 1.2345, which is truncated rather than rounded to "1.2w".
        if(num < 0){
            return "0"
        }else if(num >= 10000){
            val numDouble: Double = num * 1.0 / 10000
            var strNum = numDouble.toString()
            val point = strNum.indexOf(".")
            if (point != -1) {
                strNum = strNum.substring(0, point + 2) + "w"
            } else {
                strNum += "w"
            }
            return strNum
        }else{
            return num.toString()
        }
    }

    /**
     * Levels 1 to 6 map to their drawables, and any other level returns null.
     */
    private fun getMemberIcon(level :Int) :Drawable?{
        return when(level){
            1 ->  resources.getDrawable(R.drawable.ng_member_level_36_1)
            2 ->  resources.getDrawable(R.drawable.ng_member_level_36_2)
            3 ->  resources.getDrawable(R.drawable.ng_member_level_36_3)
            4 ->  resources.getDrawable(R.drawable.ng_member_level_36_4)
            5 ->  resources.getDrawable(R.drawable.ng_member_level_36_5)
            6 ->  resources.getDrawable(R.drawable.ng_member_level_36_6)
            else ->  null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onInitView.
        unregisterNotification("notify_userinfo_has_changed",this)
    }

    override fun isParent() = true

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user_profile, null);
    }

    override fun onInitView() {
        registerNotification("notify_userinfo_has_changed",this)
        val bundle = bundleArguments

        var tabId = 0
        if (bundle != null) {
            // Resolution order: a long "ucid", then "other_ucid" parsed as a long, then the
            // logged-in account's ucid. Non-numeric "other_ucid" text falls through to the
            // account.
            mUcId = bundle.getLong("ucid", -1)
            if (mUcId == -1L) {
                // Fall back to "other_ucid", then to the logged-in user
                val otherUcid = bundle.getString("other_ucid", "")
                mUcId = otherUcid.toLongOrNull() ?: -1
                if (mUcId == -1L) {
                    mUcId = AccountHelper.getAccountManager().ucid
                }
                // The resolved id is written back into the arguments before buildFragmentList
                // hands bundleArguments to the tabs.
                bundle.putLong("ucid",mUcId)
            }
            // getTabId falls back to 0 when "tab" is missing or unrecognised.
            tabId = getTabId(bundle)
        }

        // When no id was passed, the fallback to the account ucid makes this comparison true, so
        // the page opens as the user's own.
        if (AccountHelper.getAccountManager().ucid == mUcId) {
            mIsMine = true
        }

        initToolbar()
        mViewPager = findViewById(R.id.view_pager)
        mTabLayout = findViewById(R.id.tab_layout)
        mViewPager.adapter = LazyLoadFragmentPagerAdapter(this, buildFragmentList())
        // The current item is set before setupWithViewPager so the selected tab matches the page
        // requested by "tab".
        mViewPager.currentItem = tabId
        mTabLayout.setupWithViewPager(mViewPager)
        mTabLayout.setTabMode(1)
        // initData runs last because the observer writes to mTabLayout, a lateinit assigned just
        // above.
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        // Only "notify_userinfo_has_changed" is handled, and only on the user's own page; other
        // names and a null notification are ignored.
        when(notification?.name){
            "notify_userinfo_has_changed" -> {
                if(mIsMine){
                    findViewById<ImageLoadView>(R.id.user_header).loadImage3(
                        AccountHelper.getAccountManager().userAvatarUrl, 64f,
                        AbsImageLoader.CornerType.ALL
                    )
                    val userNickName = findViewById<TextView>(R.id.tv_user_nickname)
                    userNickName.text = AccountHelper.getAccountManager().userName
                    userNickName.paint.isFakeBoldText = true
                }
            }
        }
    }
}
