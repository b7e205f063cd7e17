/*
 * Builds the "mine" tab page: a collapsing app bar header with a background image and a toolbar, a
 * pull-to-refresh frame, a multi-type RecyclerView fed by MineViewModel, and a nested web view
 * that loads the allowance page. onInitView wires the views in a fixed order, registers LiveData
 * observers that push list rows, background, page style and the member tip into the views, and
 * then triggers loadData. The app bar offset listener stores the collapse fraction in
 * mAppBarPercent, which drives the toolbar background, icon tint and status bar mode, and also
 * gates pull-to-refresh. Notifications whose ids are listed in @Alias arrive in onNotify, which
 * reloads data, collapses the header, claims welfare or refreshes the game rows.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.keys2.BundleUtils2
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.ptr.NGRefreshHead
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.business.common.viewmodel.PtrState
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.UserInfo
import cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.MineAwardViewHolder
import cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.SavingCardViewHolder
import cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.UserInfoViewHolder
import cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.benefit.MineBenefitViewHolder
import cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.minegame.bronze.MineGameBronzeViewHolder
import cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.minegame.notbronze.MineGameNotBronzeViewHolder
import cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.welfare.WelfareViewHolder
import cn.brivovia.gamemanager.modules.main.home.minenew.viewmodel.MineConfigViewModel
import cn.brivovia.gamemanager.modules.main.home.minenew.viewmodel.MineViewModel
import cn.brivovia.gamemanager.modules.main.home.view.CustomNestedViewGroup
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.network.impl.host.NGHost
import cn.brivovia.library.util.ColorUtils
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.library.util.NumberUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.r2.diablo.arch.componnent.gundamx.core.Alias
import app.activity.FrameworkManager
import app.activity.Notification2
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlin.math.abs
import app.mine.MineTracker
import app.mine.ThemeAttrs
import item.ListItem
import ptr.PtrHandler
import app.StatusBarUtil
import app.bizlog.TraceIdUtil

/**
 * 我的
 *
 */
@Alias(
    "base_biz_account_status_change",
    "scroll_webview_to_top",
    "obtain_welfare",
    "refresh_mine_game",
    "notify_base_biz_game_reserve_success",
    "unreserve_game"
)
class MineFragment : BaseBizRootViewFragment() {
    private lateinit var mCoordinatorLayout: CoordinatorLayout
    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mCollapsingToolbarLayout: CollapsingToolbarLayout
    /**
     * Collapse fraction of the app bar, kept in 0..1, where 0 is fully expanded; read by
     * checkCanDoRefresh, the toolbar tint logic and onForeground.
     */
    private var mAppBarPercent = 0F
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: RecyclerViewAdapter<ListItem<*>>
    private lateinit var mPtrFrameLayout: PtrFrameLayout
    private lateinit var mUserInfoBgImageView: ImageLoadView

    private lateinit var mToolbar: ToolBar
    private lateinit var mWebNestedView: CustomNestedViewGroup
    /**
     * Starts as the bronze style and is replaced by each pageStyle emission; isHeaderLight and the
     * toolbar and tip resolution all read it.
     */
    private var mPageStyle = R.style.UserMemberBronzeStyle
    /**
     * Records which icon tint was last applied so the offset listener calls setChangeColor only
     * when the fraction crosses 0.3, not on every scroll pixel.
     */
    private var mIsToolBarIconBlack: Boolean = true
    private var mUserInfo: UserInfo? = null
    /**
     * Inflated from a ViewStub on the first request to show the tip and reused afterwards.
     */
    private var mTipView: View? = null

    val mAllowanceUrl = "${NGHost.H5_NEW_SERVICE.host}/allowance/tab"

    /**
     * Created on first access, which happens in onInitView through setPageMonitor.
     */
    val mViewModel by lazy {
        MineViewModel()
    }

    val mConfigViewModel by lazy {
        MineConfigViewModel.getViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onInflateView(
        inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * The offset listener registered in initCollapseToolbar reads mWebNestedView and mToolbar,
     * which initWeb and initToolBar assign further down; initObserver needs the adapter and the
     * refresh frame built first, and loadData runs last so emitted data has observers ready.
     */
    override fun onInitView() {
        mViewModel.setPageMonitor(pageMonitor)
        mUserInfoBgImageView = findViewById(R.id.iv_user_info_background)
        initCollapseToolbar()
        initPtrView()
        initWeb()
        initToolBar()
        initListRecyclerView()
        initObserver()
        loadData()
    }

    private fun initCollapseToolbar() {
        mCoordinatorLayout = findViewById(R.id.coordinator)
        mCollapsingToolbarLayout = findViewById(R.id.collapse_toolbar)
        // Collapsed height equals status bar height plus 44dp, so the pinned toolbar always sits
        // below the status bar.
        mCollapsingToolbarLayout.minimumHeight = DensityUtil.getStatusBarHeight() + 44.dpIntToPx()
        mAppBarLayout = findViewById(R.id.appbar)
        mAppBarLayout.addOnOffsetChangedListener { appBarLayout, offset ->
            var percent = abs(offset) * 1.0f / appBarLayout.totalScrollRange
            // Nearly unchanged fractions return early, avoiding repeated color and status bar
            // work.
            if (NumberUtils.approxEqualFloat(mAppBarPercent, percent)) {
                return@addOnOffsetChangedListener
            }
            if (percent > 1) {
                percent = 1.0f
            }

            mWebNestedView.appbarListener.onProgress(percent.coerceIn(0f, 1f))
            mAppBarPercent = percent.coerceIn(0f, 1f)

            // The toolbar background alpha follows the fraction, so it turns from transparent to
            // opaque white as the header collapses.
            mToolbar.setBackColor(ColorUtils.withAlpha(Color.WHITE, mAppBarPercent))
            // Only styles other than bronze, silver and gold change icon tint and status bar mode
            // while scrolling; for those three, setToolbarColor and the pageStyle observer set
            // them.
            if (!isHeaderLight()) {
                // At 0.35 with white icons the tint switches to grey with factor 1; dropping to
                // 0.25 afterwards switches back to factor 0 in the next block.
                if (mAppBarPercent >= 0.3f && !mIsToolBarIconBlack) {
                    mIsToolBarIconBlack = true
                    mToolbar.setChangeColor(
                        ResourcesCompat.getColor(resources, R.color.color_main_grey_1, null),
                        Color.WHITE,
                        1F
                    )
                }

                if (mAppBarPercent < 0.3 && mIsToolBarIconBlack) {
                    mIsToolBarIconBlack = false
                    mToolbar.setChangeColor(
                        ResourcesCompat.getColor(resources, R.color.color_main_grey_1, null),
                        Color.WHITE,
                        0F
                    )
                }

                // The status bar gets dark content once the header is at least 30% collapsed and
                // the toolbar is mostly white.
                StatusBarUtil.setLightStatusBar(
                    FrameworkManager.getInstance().environment.currentActivity, mAppBarPercent >= 0.3f
                )
            }
        }
    }

    private fun initListRecyclerView() {
        mRecyclerView = findViewById(R.id.rv_mine_data)

        mRecyclerView.isFocusableInTouchMode = false
        mRecyclerView.requestFocus()

        // The view type of each row is the itemType of the ListItem at that position, matched
        // against the types registered below.
        val factory = MultiTypeViewHolderFactory<ListItem<*>> { dataList, position ->
            dataList[position].itemType
        }

        factory.addType(
            mViewModel.TYPE_USER_INFO, UserInfoViewHolder.getLayoutId(), UserInfoViewHolder::class.java
        )
        factory.addType(
            mViewModel.TYPE_USER_BENEFIT, MineBenefitViewHolder.getLayoutId(), MineBenefitViewHolder::class.java
        )
        factory.addType(
            mViewModel.TYPE_AWARE_INFO, MineAwardViewHolder.getLayoutId(), MineAwardViewHolder::class.java
        )
        factory.addType(
            mViewModel.TYPE_WELFARE, WelfareViewHolder.getLayoutId(), WelfareViewHolder::class.java
        )
        factory.addType(
            mViewModel.TYPE_GAME_BANNER,
            MineGameNotBronzeViewHolder.getLayoutId(),
            MineGameNotBronzeViewHolder::class.java
        )
        factory.addType(
            mViewModel.TYPE_GAME_TAB, MineGameBronzeViewHolder.getLayoutId(), MineGameBronzeViewHolder::class.java
        )
        factory.addType(
            mViewModel.TYPE_SAVING_CARD, SavingCardViewHolder.getLayoutId(), SavingCardViewHolder::class.java
        )

        // The adapter starts with mViewModel.getDefaultValue() as its data, so rows exist before
        // load() returns anything.
        mAdapter = RecyclerViewAdapter(requireContext(), mViewModel.getDefaultValue(), factory)
        mRecyclerView.adapter = mAdapter
    }

    private fun initObserver() {
        // 下拉刷新状态
        mViewModel.ptrState.observe(this) { ptrState ->
            if (ptrState == null) {
                return@observe
            }
            when (ptrState) {
                // Only a successful refresh also creates a new trace id; a failed one just
                // finishes the refresh frame.
                PtrState.REFRESH_SUCCESS -> {
                    mPtrFrameLayout.C(false, true)
                    TraceIdUtil.newAndSetTraceId()
                }

                PtrState.REFRESH_FAILED -> {
                    mPtrFrameLayout.C(false, false)
                }

                else -> {}
            }
        }

        // 列表数据
        mViewModel.dataList.observe(this) {
            // dataList emits a pair of (full list, index); an index such as 3 copies only element
            // 3 into the adapter and rebinds that row, while a negative index replaces the whole
            // list.
            if (it.second >= 0) {
                mAdapter.dataList.set(it.second, it.first[it.second])
                mAdapter.notifyItemChanged(it.second)
            } else {
                mAdapter.setAll(it.first)
            }
        }

        mViewModel.userBackgroundUrl.observe(this) {
            // A null or empty URL falls back to the bundled default background drawable.
            if (TextUtils.isEmpty(it)) {
                mUserInfoBgImageView.setImageResource(R.drawable.pic_my_vip_bg_nor)
            } else {
                ImageUtils.loadImageOrHide(mUserInfoBgImageView, it)
            }
        }

        // A style change recomputes the toolbar tint and sets a light status bar exactly when the
        // new style is one of the three light-header styles.
        mViewModel.pageStyle.observe(this) {
            mPageStyle = it
            setToolbarColor()
            StatusBarUtil.setLightStatusBar(
                FrameworkManager.getInstance().environment.currentActivity, isHeaderLight()
            )
        }

        mViewModel.userInfo.observe(this) {
            mUserInfo = it
        }

        mViewModel.memberTip.observe(this) {
            showMemberTip(it)
        }
    }

    /**
     * True only for the bronze, silver and gold styles; since mPageStyle starts as bronze, it is
     * true until another style is emitted.
     */
    private fun isHeaderLight(): Boolean {
        return listOf(
            R.style.UserMemberBronzeStyle,
            R.style.UserMemberSliverStyle,
            R.style.UserMemberGoldStyle,
        ).contains(mPageStyle)
    }


    /**
     * 初始化刷新组件
     */
    private fun initPtrView() {
        mPtrFrameLayout = findViewById(R.id.ptr_view)
        mPtrFrameLayout.setPtrHandler(object : PtrHandler {
            override fun onPositionChanged(pos: Int) {

            }

            // A pull triggers the same loadData used on first show and on account changes; the
            // ptrState observer closes the header afterwards.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadData()
            }

            override fun onRefreshComplete() {

            }

            override fun checkCanDoRefresh(
                frame: PtrFrameLayout, content: View, header: View
            ): Boolean {
                // Refresh is allowed only when the header is fully expanded, so a downward drag
                // while collapsed scrolls the app bar instead.
                return mAppBarPercent <= 0
            }
        })

        val header = NGRefreshHead(requireContext())
        // The header is full width and three times 58dp tall, while refreshing keeps it at 58dp
        // plus the status bar height.
        header.layoutParams = ViewGroup.LayoutParams(-1, 58.dpIntToPx() * 3)
        mPtrFrameLayout.headerView = header

        mPtrFrameLayout.setKeepHeaderWhenRefresh(true)
        mPtrFrameLayout.setOffsetToKeepHeaderWhileLoading(
            58.dpIntToPx() + DensityUtil.getStatusBarHeight()
        )
    }

    private fun initToolBar() {
        mToolbar = findViewById(R.id.tool_bar)
        // Right icon 2 opens MineConfigFragment and right icon 3 opens the service page; the
        // download button opens the download manager.
        mToolbar.setBackIconVisible(false)
            .showDownloadAnimBtn(true)
            .setBackColor(Color.TRANSPARENT)
            .setRightIcon2(R.drawable.ic_navbar_icon_more)
            .setRightIcon3(R.drawable.ic_help)
            .setListener(object : ToolBar.ToolBarListenerAdapter() {

                override fun onDownloadBtnClick() {
                    MineTracker.trackXzWidgetClick()
                    PageRouterMapping.DOWNLOAD_MANAGER.jumpTo()
                }

                override fun onRightIcon2Click() {
                    MineTracker.trackSidebarClick()
                    FrameworkManager.getInstance()
                        .environment
                        .startFragment(MineConfigFragment::class.java.name, null)
                }

                override fun onRightIcon3Click() {
                    PageRouterMapping.KEFU.jumpTo()
                    MineTracker.trackServiceProfile(mUserInfo)
                }
            })

        // The white background is given alpha 0, so the toolbar starts transparent and the offset
        // listener fades it in.
        mToolbar.setBackgroundColor(
            ResourcesCompat.getColor(
                resources, R.color.white, null
            )
        )
        mToolbar.background?.alpha = 0

        MineTracker.trackServiceView(mToolbar.rightIcon3, mUserInfo)
    }

    private fun initWeb() {
        mWebNestedView = findViewById(R.id.custom_nested_scroll_view)
        mWebNestedView.loadUrl(mAllowanceUrl)
    }

    /**
     * Reloads the config list, rechecks the web view and reloads the page data, in that order.
     */
    private fun loadData() {
        mConfigViewModel.loadConfigList()
        mWebNestedView.checkWebState()
        mViewModel.load()
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun getPageName(): String {
        return "myTab"
    }

    override fun onForeground() {
        super.onForeground()
        mWebNestedView.onForeground()
        mViewModel.refreshAward()
        mToolbar.onForeground()
        // Restores the status bar mode on return: light when the header style is light or the
        // header is at least 30% collapsed.
        DensityUtil.setStatusBarLightMode(activity, isHeaderLight() || mAppBarPercent >= 0.3f)
    }

    override fun onBackground() {
        super.onBackground()
        mToolbar.onBackground()
        mWebNestedView.onBackground()
    }

    override fun onNotify(notification: Notification2) {
        super.onNotify(notification)
        when (notification.id) {
            "base_biz_account_status_change" -> {
                val status = notification.bundle.getString("account_status")
                // Only login and logout statuses, compared case-insensitively, reload the page;
                // any other status is ignored.
                if (AccountCommonConst.Status.LOGINED.toString()
                        .equals(status, true) || AccountCommonConst.Status.UNLOGINED.toString()
                        .equals(status, true)
                ) {
                    loadData()
                }
            }

            "scroll_webview_to_top" -> {
                // Collapses the app bar fully so the nested web content fills the page.
                view!!.findViewById<AppBarLayout>(R.id.appbar).setExpanded(false)
            }

            "obtain_welfare" -> {
                val prizeCode = BundleUtils2.getString(notification.bundle, "prize_code")
                val benefitType = BundleUtils2.getInt(notification.bundle, "benefit_type")
                val level = BundleUtils2.getInt(notification.bundle, "level")
                val star = BundleUtils2.getInt(notification.bundle, "star")
                // Position defaults to -1 when the bundle has no such key.
                val position = BundleUtils2.getIntOrDefault(notification.bundle, "postion", -1)
                mViewModel.obtainWelfare(prizeCode, benefitType, level, star, position)
            }

            "notify_base_biz_game_reserve_success", "refresh_mine_game", "unreserve_game" -> {
                mViewModel.refreshMineGame()
            }
        }
    }

    private fun setToolbarColor() {
        // Resolves toolbar_more_color from the current style, falling back to the plain color
        // resource when the style has none.
        val moreColorTmp = ThemeAttrs.resolveColor(
            requireContext(), mPageStyle, R.attr.toolbar_more_color, R.color.toolbar_more_color
        )

        // Masking with 0xFFFFFF drops alpha, so a grey with any alpha formats to the same six hex
        // digits as the opaque grey it is compared with.
        val moreColor = "#%06X".format(0xFFFFFF and moreColorTmp)
        val color = "#%06X".format(
            0xFFFFFF and ResourcesCompat.getColor(
                resources, R.color.color_main_grey_1, null
            )
        )
        // The icons count as dark only when the resolved color has the grey RGB; that result picks
        // tint factor 1 or 0 and seeds the scroll logic.
        mIsToolBarIconBlack = moreColor.equals(color, ignoreCase = true)
        mToolbar.setChangeColor(moreColorTmp, Color.WHITE, if (mIsToolBarIconBlack) 1F else 0F)
    }

    private fun showMemberTip(isShowTip: Boolean) {
        // Hiding before the tip was ever shown does nothing, because mTipView is still null.
        if (!isShowTip) {
            mTipView?.let { it.setGone() }
            return
        }
        if (mTipView == null) {
            // A ViewStub is removed from the hierarchy once inflated, so this lookup runs only
            // while mTipView is null.
            val viewStub = findViewById<ViewStub?>(R.id.view_member_stub)
            mTipView = viewStub?.inflate()
            mTipView?.let {
                val params = CollapsingToolbarLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.END
                    // The tip sits at the end of the header, 80dp below the status bar and 8dp
                    // from the right edge.
                    val topMargin = DensityUtil.getStatusBarHeight() + 80.dpIntToPx()
                    val rightMargin = 8.dpIntToPx()
                    setMargins(0, topMargin, rightMargin, 0)
                }
                it.layoutParams = params

                val closeButton = it.findViewById<View>(R.id.iv_close)
                // Closing informs the view model and hides the view, which stays inflated for
                // later shows.
                closeButton?.setOnClickListener {
                    mViewModel.setMemberTipClose()
                    mTipView?.let { view -> view.setGone() }
                }

            }
        }

        // The bubble image is resolved on every show, so it follows the current page style.
        mTipView?.findViewById<ImageView?>(R.id.iv_tip)?.apply {
            setImageDrawable(
                ThemeAttrs.resolveDrawable(
                    requireContext(),
                    mPageStyle,
                    R.attr.welfare_tip_image,
                    R.drawable.bubble_black
                )
            )
        }

        mTipView?.let { it.setVisible() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
