package cn.gallarel.scene.gamezone

import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.get
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import track.metalog.MetaLogTracker
import app.util.BundleBuilder2
import cn.brivovia.library.util.BundleUtils2
import callback.FragmentCallback
import cn.gallarel.component.brivovia.gameinfo.GameInfoComponent
import cn.gallarel.scene.gamezone.gamedetail.GameDetailScene
import cn.gallarel.scene.gamezone.model.GameZoneActivityDTO
import cn.gallarel.scene.gamezone.model.GameZoneDTO
import cn.gallarel.scene.gamezone.model.GameZoneGameDTO
import cn.gallarel.scene.gamezone.model.GameZoneTabDTO
import cn.gallarel.scene.gamezone.model.repository.GameZoneRepository
import cn.gallarel.scene.gamezone.navigationbar.GameZoneNavigationBarViewHolder
import cn.gallarel.scene.gamezone.navigationbar.model.GameZoneNavigationData
import cn.gallarel.scene.gamezone.uikit.CustomTabView
import cn.gallarel.scene.gamezone.viewmodel.GameZoneViewModel
import cn.gallarel.scene.gamezone.welfare.WelfareScene
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.WebViewFragment
import cn.brivovia.gamemanager.business.common.ui.NGStateView
import cn.brivovia.gamemanager.business.common.util.getColorById
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.model.content.ContentChannel
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData
import cn.brivovia.gamemanager.modules.game.detail.comment.fragment.GameCommentListFragment
import cn.brivovia.gamemanager.modules.game.detail.directtrain.DirectTrainFacade
import cn.brivovia.gamemanager.modules.game.detail.directtrain.configure.DirectTrainConfigure
import cn.brivovia.gamemanager.modules.game.detail.live.GameDetailLiveViewControllerView
import cn.brivovia.gamemanager.modules.game.detail.model.GameDetailRedPacketModel
import cn.brivovia.gamemanager.modules.game.detail.tab.TabUrlFragment
import cn.brivovia.library.adapter.bootstrap.BootStrapWrapper
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.BundleConverter
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.library.util.JsonUtil
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.component.viewholder.ResComponentAdapter
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.sandbox.SandboxStorageManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.componnent.gundamx.core.Alias
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.framework.base.utils.viewModels
import com.r2.diablo.sdk.tracker.TrackItem
import dialog.DialogWrapper
import app.prefs2.SdkEnvironment
import app.threads2.TaskExecutors
import app.video2.VideoPlayerController
import app.activity.FrameworkManager
import app.activity.Notification2
import app.gameapi.GameApi
import cn.brivovia.bizlog.GameStats
import app.gift.GiftNavigator
import kotlinx.coroutines.Dispatchers
import app.reward.ScoreVoucherListener
import log.Logger2
import cn.brivovia.mtop.GameZoneApi
import app.StatusBarUtil
import tabstat.TabStatReporter
import holder.ViewCreator
@Alias("notification_switch_tab", "notification_collapsing_app_bar_layout", "notification_show_red_packet_dlg",
    "room_float_live_player_close", "msg_live_end", "click_enter_live_room","show_direct_train")
open class GameZoneScene : BaseBizRootViewFragment() {

    val mGameZoneViewModel: GameZoneViewModel by viewModels()

    private lateinit var mViewPager: ViewPager

    private var mAdapter: LazyLoadFragmentPagerAdapter? = null

    private var mGameZoneNavigationBarViewHolder: GameZoneNavigationBarViewHolder? = null

    private var mCollapseAppBar = false

    private var mOutsidePullUp = false

    private var mRedPacketModel: GameDetailRedPacketModel? = null

    private var mAppbarScrollFlag = -1

    private var mAppbarScrollable = true

    private var mShouldIgnoreSelectedStat = false

    private var mAppBarVerticalOffset: Int = 0
    private var mHeaderVideoHeight = 0

    private var mHeaderVideoItemIndex = 0

    private var mLastTabIndex: Int = 0

    private var mChangeColor: Boolean = false

    private var mStateView: NGStateView? = null

    private var mContentStateView: NGStateView? = null

    private var mContentLayout: View? = null

    private lateinit var mTabLayout: TabLayout

    private var mCommentTab: TabLayout.Tab? = null

    private var mLiveControllerView: GameDetailLiveViewControllerView? = null

    private var isLive: Boolean = false

    private var mDirectTrainRunnable: Runnable? = null

    private var mDirectTrainContainer: FrameLayout? = null
    lateinit var mToolbar: GameMediaLiveToolBar
    lateinit var mRecyclerView: RecyclerView
    private lateinit var mListAdapter: RecyclerViewAdapter<ComponentInfo>
    private var mAppBarLayout: AppBarLayout? = null
    private var mStatusBarSpaceView: View? = null
    private var mViewStubDirectTrain: ViewStub? = null
    private var mToolBarSpaceView: View? = null
    private var mViewStubLiveController: ViewStub? = null
    private var mDialogWarp: DialogWrapper? = null

    /**
     * 评论栏 评分/礼券活动 点击跳转回调
     */
    private var mGameInfoCompListener: ScoreVoucherListener = object : ScoreVoucherListener {
        override fun onScoreClick() {
            mCommentTab?.let { mTabLayout.selectTab(it) }
        }

        override fun onVoucherClick() {
            FrameworkManager.getInstance().getEnvironment().sendNotification(
                Notification2.create(
                    "notification_switch_tab",
                    BundleBuilder().putString("tab_id", "welfareTab")
                        .putString("tab_name", "福利")
                        .putString(
                            "component_id",
                            PriviTecConstant.ComponentType.GAME_ZONE_WELFARE_TAB_VOUCHER_ACTIVITY.value
                        ).create()
                )
            )
        }
    }

    internal fun banAppBarScroll(isScroll: Boolean) {
        val child = mAppBarLayout!!.getChildAt(0) ?: return
        if (mAppbarScrollable == isScroll) {
            return
        }
        val params = child.layoutParams as AppBarLayout.LayoutParams
        if (mAppbarScrollFlag == -1) {
            mAppbarScrollFlag = params.scrollFlags
        }
        if (isScroll) {
            params.scrollFlags = mAppbarScrollFlag
            child.layoutParams = params
        } else {
            params.scrollFlags = 0
        }

        mAppbarScrollable = isScroll
    }

    private fun buildFragmentInfoList(tabInfoList: List<GameZoneTabDTO>): List<LazyLoadFragmentPagerAdapter.FragmentInfo> {
        val list = mutableListOf<LazyLoadFragmentPagerAdapter.FragmentInfo>()
        for ((index, dto) in tabInfoList.withIndex()) {
            when {
                dto.isGameDetailTab() -> {
                    list.add(
                        LazyLoadFragmentPagerAdapter.FragmentInfo(
                            dto.name, dto.stat, GameDetailScene::class.java.name,
                            BundleBuilder2()
                                .putInt("gameId", mGameZoneViewModel.gameId)
                                .putBoolean("outside_pull_up", mOutsidePullUp)
                                .putString(
                                    "component_id",
                                    bundleArguments.getString("component_id")
                                )
                                .putInt("tab_position", index)
                                .create()
                        )
                    )
                }

                dto.isWelfareTab() -> {
                    list.add(
                        LazyLoadFragmentPagerAdapter.FragmentInfo(
                            dto.name,
                            dto.stat,
                            WelfareScene::class.java.name,
                            BundleBuilder2().putInt("gameId", mGameZoneViewModel.gameId)
                                .putString("gameName", mGameZoneViewModel.gameName)
                                .putString("selected_tab", mGameZoneViewModel.initSelectTab)
                                .putInt("tab_position", index)
                                .putBoolean(
                                    "collapse_app_bar", BundleUtils2.getBoolean(
                                        bundleArguments, "collapse_app_bar", false
                                    )
                                ).create()
                        )
                    )
                }

                dto.isGameCommentTab() -> {
                    val sortType = BundleUtils2.getInt(bundleArguments, "sort_type", -1)
                    val type = BundleUtils2.getInt(bundleArguments, "type", 0)
                    list.add(
                        LazyLoadFragmentPagerAdapter.FragmentInfo(
                            dto.name, dto.stat,
                            GameCommentListFragment::class.java.name,
                            BundleBuilder2().putInt("gameId", mGameZoneViewModel.gameId)
                                .putString("gameVersion", mGameZoneViewModel.getGameDTO()?.versionName)
                                .putString(
                                    "pkgName",
                                    mGameZoneViewModel.getGameDTO()?.packageName
                                )
                                .putString("gameName", mGameZoneViewModel.getGameDTO()?.gameName)
                                .putInt("type", type)
                                .putInt("sort_type", sortType)
                            .create()
                        )
                    )
                }
                //gf
                dto.isOfficalChannelTab() -> {
                    val channel = buildOfficialContentChanel(dto)
                    //bizLogBundle2透传
                    val biz = Bundle(bizLogBundle2)
                    //biz同时塞入比较常用的game_id、game_name、card_name
                    biz.putString("game_id", mGameZoneViewModel.gameId.toString())
                    biz.putString("game_name", mGameZoneViewModel.gameName)
                    biz.putString("card_name", "gf")
                    list.add(
                        LazyLoadFragmentPagerAdapter.FragmentInfo(
                            dto.name, dto.stat,
                            "cn.brivovia.gamemanager.modules.community.home.fragment.BoardHomePostFlowTabFragment",
                            BundleBuilder2().putInt("gameId", mGameZoneViewModel.gameId)
                                .putParcelable("data", channel)
                                .putBundle("biz_bundle", biz)
                            .create()
                        )
                    )
                }

                //qz
                dto.isBoardTab() -> {
                    var boardId: String? = null
                    try {
                        val uri = Uri.parse(dto.url)
                        boardId = uri.getQueryParameter("board_id")
                        val channelId =
                            BundleUtils2.getString(bundleArguments, "channel_id")
                        val sortType = BundleUtils2.getInt(bundleArguments, "sort_type", -1)

                        val bundle = BundleBuilder2().putString("board_id", boardId)
                            .putInt("gameId", mGameZoneViewModel.gameId)
                            .putString("channel_id", channelId).create()
                        //bizLogBundle2透传，并添加qz、gameid、gamename
                        val biz = Bundle(bizLogBundle2)
                        biz.putString("card_name", "qz")
                        biz.putString("game_id", mGameZoneViewModel.gameId.toString())
                        biz.putString("game_name", mGameZoneViewModel.gameName)
                        bundle.putBundle("biz_bundle", biz)
                        bundle.putInt("sort_type", sortType)
                        list.add(
                            LazyLoadFragmentPagerAdapter.FragmentInfo(
                                dto.name, dto.stat,
                                "cn.brivovia.gamemanager.modules.community.home.fragment.NestedBoardHomeFragment",
                                bundle
                            )
                        )
                    } catch (e: Exception) {
                        Logger2.error(e)
                    }
                }

                dto.isIntroduction() -> {
                    //游戏介绍Fragment
                    try {
                        val name: String = mGameZoneViewModel.getGameDTO()?.gameName ?: ""
                        val gameId: Int = mGameZoneViewModel.gameId
                        val initTab = mGameZoneViewModel.initSelectTab
                        list.add(
                            LazyLoadFragmentPagerAdapter.FragmentInfo(
                                dto.name, dto.stat,
                                "cn.gallarel.scene.gamezone.introduction.GameIntroductionScene",
                                BundleBuilder2().putInt("gameId", gameId)
                                    .putString("gameName", name)
                                    .putBoolean("outside_pull_up", mOutsidePullUp)
                                    .putString(
                                        "component_id",
                                        BundleUtils2.getString(bundleArguments, "component_id")
                                    )
                                    .putInt("tab_position", index)
                                    .putString("selected_tab", initTab)
                                    .create()
                            )
                        )
                    } catch (e: Exception) {
                        Logger2.error(e)
                    }
                }

                dto.isWebPageType() -> {
                    var url = dto.url
                    val args = GameStats.filterSearchArgs(bundleArguments)
                    if (!args.isEmpty) {
                        url += "&args=" + JsonUtil.toJson(BundleConverter.convert(args))
                    }
                    list.add(
                        LazyLoadFragmentPagerAdapter.FragmentInfo(
                            dto.name,
                            dto.stat,
                            WebViewFragment::class.java.name,
                            BundleBuilder2().putInt("gameId", mGameZoneViewModel.gameId)
                                .putString("url", url)
                                .putBoolean("fullscreen", true)
                                .putBoolean("close_page_name", true)
                                .putBoolean("enable_nested_scroll", true)  // 支持嵌套滑动
                            .create()
                        )
                    )
                }

                dto.type == 3 -> {
                    val bundle = BundleBuilder2()
                        .putInt("gameId", mGameZoneViewModel.gameId)
                        .putString("url", dto.url)
                        .putBoolean("fullscreen", true)
                        .create()
                    list.add(
                        LazyLoadFragmentPagerAdapter.FragmentInfo(
                            dto.name, dto.stat,
                            TabUrlFragment::class.java.name, bundle
                        )
                    )
                }

                else -> {
                    list.add(
                        LazyLoadFragmentPagerAdapter.FragmentInfo(
                            dto.name, dto.stat,
                            TabUrlFragment::class.java.name,
                            BundleBuilder2().putInt("gameId", mGameZoneViewModel.gameId)
                                .putString("url", dto.url)
                                .putBoolean("fullscreen", true)
                            .create()
                        )
                    )
                }
            }
        }
        return list
    }


    private fun buildOfficialContentChanel(tabInfo: GameZoneTabDTO): ContentChannel {
        var myCornerMarker = 0
        try {
            myCornerMarker = tabInfo.cornerMarker.toInt()
        } catch (e: Exception) {
        }
        return ContentChannel.generateOfficialContentChannel(myCornerMarker)
    }


    private fun checkNetDiskDownloadAction(gameId: Int) {
        val opt = BundleUtils2.getString(bundleArguments, "opt", "")
        if (NETDISK_DOWNLOAD == opt) {
            GameApi.getCommentOutLink(
                gameId, CheckNetDiskDownloadCallback(
                    gameId
                )
            )
        }
    }

    private fun collapseAppBar() {
        TaskExecutors.postToMainDelayed(250) {
            mAppBarLayout?.setExpanded(
                false,
                true
            )
        }
    }

    private fun getHeaderVideoCompHeight(): Int {
        if (!hasHeaderVideoComp()) {
            return 0
        }
        if (mHeaderVideoHeight == 0) {
            initHeaderVideoInfo()
        }
        return mHeaderVideoHeight
    }

    private fun getHeaderVideoItem(): BizLogItemViewHolder<*>? {
        if (!hasHeaderVideoComp()) {
            return null
        }
        var holder: BizLogItemViewHolder<*>? = null
        if (mRecyclerView.childCount != 0) {
            val vh = mRecyclerView
                .getChildViewHolder(mRecyclerView[mHeaderVideoItemIndex])
            if (vh is BizLogItemViewHolder<*>) {
                holder = vh
            }
        }
        return holder
    }

    private fun getLiveUrl(liveRoomDto: LiveRoomDTO): String? {
        return when {
            liveRoomDto.isLiveOn -> liveRoomDto.info?.rtcUrl
            liveRoomDto.isLiveNotice -> liveRoomDto.info?.previewVideoUrl
            else -> null
        }
    }

    private fun handleLiveControllerView(tabIndex: Int) {
        val tabInfo =
            mGameZoneViewModel.getGameZoneTabInfoDTO()
        tabInfo?.let {
            it.gameTabs?.let { tabs ->
                if (tabIndex < 0 || tabIndex >= tabs.size) {
                    return@let
                }
                val tab = tabs[tabIndex]
                handleLiveControllerView(tab)
            }
        }
    }

    internal fun hasHeaderVideoComp(): Boolean {
        val list = mGameZoneViewModel.componentList
        for (componentInfo in list) {
            if (componentInfo.component == PriviTecConstant.ComponentType.GAME_ZONE_TOP_INFO.value) {
                return true
            }
        }
        return false
    }

    private fun inflateDirectTrainViewStub() {
        if (mDirectTrainContainer != null || mViewStubDirectTrain !=null) return

        mViewStubDirectTrain = findViewById(R.id.viewStubDirectTrain)
        mViewStubDirectTrain!!.inflate()
        mDirectTrainContainer = findViewById(R.id.container_frame)
    }

    private fun inflaterLiveControllerView() {
        if (mLiveControllerView != null ||mViewStubLiveController != null) return

        mViewStubLiveController = findViewById(R.id.viewStubLiveController)
        mViewStubLiveController!!.inflate()
        mLiveControllerView = findViewById(R.id.gameDetailLiveControllerView)
    }

    private fun initHeaderVideoInfo() {
        if (mRecyclerView.childCount != 0) {
            val item = mRecyclerView[mHeaderVideoItemIndex]
            mHeaderVideoHeight = item.height
        }
    }

    private fun initToolBarOffsetListener() {
        mAppBarLayout!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (isCovered) {
                    //页面被栈顶页面覆盖时不处理
                    return
                }
                val verticalOffsetAbs = Math.abs(verticalOffset)
                if (mAppBarVerticalOffset == verticalOffsetAbs) {
                    return
                }
                mAppBarVerticalOffset = verticalOffsetAbs
                val ignorHeight = getHeaderVideoCompHeight()
                updateToolBarIcon(verticalOffsetAbs >= ignorHeight)
                Logger2.info(
                    "GameZoneScene ignorHeight is %d, verticalOffsetAbs %d",
                    ignorHeight, verticalOffset
                )
                val offsetYFraction: Float =
                    (if (verticalOffsetAbs < ignorHeight) 0 else (verticalOffsetAbs - ignorHeight)) * 1.0f /
                            (appBarLayout.totalScrollRange - ignorHeight)
                Logger2.info("GameZoneScene toolbar alpha is %f", offsetYFraction)
                if (offsetYFraction == 1f) {
                    mTabLayout.setBackgroundColor(Color.WHITE)
                } else {
                    mTabLayout.setBackgroundResource(R.drawable.component_radius_bg)
                }
                mToolbar.setTransparent(offsetYFraction, mChangeColor)
                if (mAppBarVerticalOffset >= ignorHeight) { //滚动设置状态栏
                    StatusBarUtil.setLightStatusBar(activity, true)
                    getHeaderVideoItem()?.checkChildVisible()
                } else {
                    getHeaderVideoItem()?.checkChildVisible()
                    StatusBarUtil.setLightStatusBar(activity, false)
                }

            }
        })
    }

    private fun initToolbar() {
        mToolBarSpaceView = findViewById(R.id.toolbar_space_view)
        mStatusBarSpaceView = `$`(R.id.status_bar_space_view)
        mStatusBarSpaceView!!.layoutParams.height = DensityUtil.getStatusBarHeight()
        mToolbar = `$`(R.id.tool_bar)
        mToolbar.setSubMode("游戏名称", "yxzq")
        mToolbar.setBackIconVisible(true)
        mToolbar.setRightIcon2Visible(true)
        mToolbar.setRightIcon1Visible(false)
        mToolbar.setRightIcon3Visible(false)
        mToolbar.setListener(GameZoneRightIconAction("yxzq"))
        mToolbar.setCenterView(R.layout.layout_game_zone_toolbar_center)
        mToolbar.setLiveViewEnable(false)
        val liveTag = mToolbar.`$`<View>(R.id.view_live_streaming)
        liveTag.visibility = ViewStub.GONE
        initToolBarOffsetListener()
        updateToolbar(true)
    }

    private fun initViewModel() {
        BootStrapWrapper.getInstance().initialize()

        val mtopInterface =
            DiablobaseData.getInstance().createMTopInterface(
                GameZoneApi::class.java
            )
        val repository =
            GameZoneRepository(mtopInterface, Dispatchers.IO)

        // 初始化并注入
        mGameZoneViewModel.init(
            repository,
            bundleArguments,
            pageName,
            mPageMonitor
        )
        mGameZoneViewModel.headSceneLiveData.observe(this, GameZonePositionObserver(this))
        mGameZoneViewModel.stateLiveData.observe(this, Observer {
            it?.let {
                if (NGStateView.ContentState.LOADING == it.first) {
                    if (!mGameZoneViewModel.hasTopPositionData) {
                        mStateView!!.setState(NGStateView.ContentState.LOADING)
                    } else {
                        mContentStateView!!.setState(NGStateView.ContentState.LOADING)
                    }
                } else if (NGStateView.ContentState.CONTENT == it.first) {
                    mStateView!!.setState(NGStateView.ContentState.CONTENT)
                    if (mCollapseAppBar) {
                        collapseAppBar()
                        mCollapseAppBar = false
                    }
                } else if (NGStateView.ContentState.ERROR == it.first) {
                    val errorInfo = it.second
                    val errorMessage =
                        errorInfo?.message
                    if (!mGameZoneViewModel.hasTopPositionData) {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            mStateView!!.setErrorTxt(errorMessage)
                            mStateView!!.setNGStateViewError(errorInfo)
                        }
                        mStateView!!.setState(NGStateView.ContentState.ERROR)
                    } else {
                        mContentStateView!!.setState(NGStateView.ContentState.LOADING)
                        if (!TextUtils.isEmpty(errorMessage)) {
                            mContentStateView!!.setErrorTxt(errorMessage)
                            mContentStateView!!.setNGStateViewError(errorInfo)
                        }
                        mContentStateView!!.setState(NGStateView.ContentState.ERROR)
                    }
                }
            }
        })
        mGameZoneViewModel.gameZoneLiveData.observe(this, Observer {
            it?.let { b ->
                updateViewPager(b)
                updateAppBarLayout()
                updateLiveRoom(b.gameLive)
                updateBottomBar(b.game, b.gameButtons)
                tryToShowActivityPopup()
                updatePageProperties()
            }
        })
        checkNetDiskDownloadAction(mGameZoneViewModel.gameId)
    }

    private fun isBoardTabSelected(): Boolean {
        val currentItem = mViewPager.currentItem
        val gameZoneTabInfo = mGameZoneViewModel.gameZoneLiveData.value
        val tabs = gameZoneTabInfo?.tabs
        var isBoardTab = false
        if (tabs != null) {
            val gameTabs = tabs.gameTabs
            var currentTab: GameZoneTabDTO? = null
            if (gameTabs != null) {
                currentTab = gameTabs[currentItem]
            }
            isBoardTab = currentTab?.isBoardTab() ?: false
        }
        return isBoardTab
    }

    private fun scheduleShowDirectTrain() {
        val pullUpFrom = mGameZoneViewModel.args.pullUpFrom
        DirectTrainFacade.isValidateForScene(
            1000,
            pullUpFrom
        ) { validDirectTrain ->
            if (!validDirectTrain!!) {
                if (mDirectTrainRunnable == null) {
                    mDirectTrainRunnable = object : Runnable {
                        override fun run() {
                            val bundle = BundleBuilder2()
                                .putString("gameName", mGameZoneViewModel.gameName)
                                .putInt("gameId", mGameZoneViewModel.gameId)
                                .putString("pullUpFrom", pullUpFrom)
                                .create()
                            mGameZoneViewModel.getAbTestInfo()?.let {
                                bundle.putBundle(
                                    "biz_bundle", BundleBuilder2().putString(
                                        "k1",
                                        it.isExist.toString()
                                    ).putString(
                                        "k3",
                                        it.getBizId()
                                    ).create()
                                )
                            }

                            inflateDirectTrainViewStub()
                            DirectTrainFacade.showDirectTrainOnView(
                                mDirectTrainContainer,
                                1000,
                                this@GameZoneScene, bundle
                            )
                        }
                    }
                }

                val configure = DirectTrainConfigure.get()
                if (configure?.enable == true) {
                    TaskExecutors.postToMainDelayed(
                        configure.delayDuration, mDirectTrainRunnable!!
                    )
                }
            }
        }
    }

    private fun selectTab(tab: TabLayout.Tab, selected: Boolean) {
        val tabView = tab.customView as CustomTabView
        val context = tabView.context
        tabView.tvTabName.apply {
            setTextColor(getColorById(if (selected) R.color.color_text_1 else R.color.color_text_3,
                context))
            setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            textSize = if (selected) 18f else 16f
        }
        tabView.tvTabCount.apply {
            setTextColor(getColorById(if (selected) R.color.color_text_3 else R.color.color_text_4,
                context))
            setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        }
        tabView.vIndicator.visibility = if (selected) View.VISIBLE else View.GONE
    }
    
    private fun tryRequestRedPacket() {
        if (mOutsidePullUp) {
            mRedPacketModel = GameDetailRedPacketModel()
            GameDetailRedPacketModel.setDialogPending(mOutsidePullUp)
            GameDetailRedPacketModel.setCachedGameId(mGameZoneViewModel.gameId)
            mRedPacketModel!!.requestRedPacket(mGameZoneViewModel.gameId, null)
        }
    }

    private fun tryShowRedPacketDlg() {

        if (GameDetailRedPacketModel.isDialogPending() && GameDetailRedPacketModel.shouldShowRedPacket()) {
            GameDetailRedPacketModel.showRedPacketDialog()
        }
    }

    private val easterEggKey: String
        get() = "prefs_key_show_easter_egg_dlg" + mGameZoneViewModel.gameId

    private fun tryToShowActivityPopup() {
        val dto: GameZoneActivityDTO? = mGameZoneViewModel.getGameZoneActivityDTO()
        var needShowPopup = false
        if (dto?.showType == 1) {
            needShowPopup = !SdkEnvironment.getInstance().getKeyValueStorage()
                .get(easterEggKey, false)
        }
        if (dto == null) {
            return
        }
        if (needShowPopup) {
            mGameZoneNavigationBarViewHolder?.showActivityDlg(dto)
        } else {
            mGameZoneNavigationBarViewHolder?.showActivity(dto)
        }
    }

    private fun updateAppBarLayout() {
        if (isBoardTabSelected()) {
            collapseAppBar()
        }
        mAppBarLayout?.postDelayed(object : Runnable {
            override fun run() {
                GiftNavigator.handleGiftPush(mGameZoneViewModel.args)
            }
        }, 800)
    }

    private fun updateBottomBar(game: GameZoneGameDTO?, gameButtons: List<DownloadBtnData>?) {
        if (game == null) {
            return
        }
        ltBottom.setVisible()
        val rlGameNavigationBarLy = `$`<View>(R.id.rl_game_navigation_bar_ly)
        mGameZoneNavigationBarViewHolder = ViewCreator.create(
            GameZoneNavigationBarViewHolder::class.java,
            rlGameNavigationBarLy
        )
        mGameZoneNavigationBarViewHolder?.setGameZoneViewModel(mGameZoneViewModel)
        mGameZoneNavigationBarViewHolder?.setOutsidePullUp(mOutsidePullUp)
        mGameZoneNavigationBarViewHolder?.bindItem(
            GameZoneNavigationData(
                game, gameButtons, Bundle(bizLogBundle2), bundleArguments, mGameZoneViewModel
            )
        )

        val mTvGameName = mToolbar.`$`<TextView>(R.id.tv_game_name)
        mTvGameName.text = game.gameName
        val gameIcon = mToolbar.`$`<ImageView>(R.id.iv_game_icon)
        ImageUtils.loadImageIntoViewWithOptions(
            gameIcon, game.gameIcon, ImageUtils.getDefaultOptions().withFlag(false)
        )
    }

    private fun updateLiveRoom(liveRoomDto: LiveRoomDTO?) {
        if (liveRoomDto == null) {
            return
        }
        isLive = !TextUtils.isEmpty(getLiveUrl(liveRoomDto))
        inflaterLiveControllerView()
        mLiveControllerView!!.setLiveRoom(liveRoomDto)
    }

    internal fun updatePageProperties() {
        val properties: MutableMap<String, String> = HashMap()
        properties["game_id"] = mGameZoneViewModel.gameId.toString()
        properties["game_name"] = mGameZoneViewModel.gameName
        MetaLogTracker.getInstance().updateProperties(pageName, properties)
    }

    private fun updateToolBarIcon(darkStyle: Boolean) {
        if (darkStyle) {
            mToolbar.run {
                setBackIconWithoutColor(R.drawable.ic_ng_navbar_back_icon_dark)
                setRightIcon2(R.drawable.icon_mygame)
            }
        } else {
            mToolbar.run {
                setBackIconWithoutColor(R.drawable.navbar_gamezone_icon_back_white)
                setRightIcon2(R.drawable.navbar_gamezone_icon_more_white1)
            }
        }
    }

    internal fun updateToolbar(hasHeaderComp: Boolean) {
        if (!hasHeaderComp) {
            mStatusBarSpaceView?.setBackgroundColor(Color.WHITE)
            mStatusBarSpaceView?.setVisibility(ViewStub.VISIBLE)

            Logger2.info("GameZoneScene updateToolbar setTransparent 1")
            mToolBarSpaceView!!.setBackgroundColor(Color.WHITE)
            mToolBarSpaceView?.setVisibility(ViewStub.VISIBLE)
            mToolbar.setTransparent(0f, true)
            updateToolBarIcon(true)
        } else {
            mStatusBarSpaceView?.setBackgroundColor(Color.TRANSPARENT)
            mStatusBarSpaceView?.setVisibility(ViewStub.GONE)
            mToolBarSpaceView?.setVisibility(ViewStub.GONE)
            mToolbar.setTransparent(0f, true)
            updateToolBarIcon(false)
        }
    }

    private fun updateViewPager(b: GameZoneDTO) {
        //防止多次触发
        if (mAdapter != null) {
            return
        }

        b.tabs?.gameTabs?.let { tabInfoList ->
            mContentStateView!!.setState(NGStateView.ContentState.CONTENT)
            mContentLayout!!.setVisible()
            val selectTabIndex = mGameZoneViewModel.getDefaultIndex()
            if (selectTabIndex > 0) {
                try {
                    //在设置adapter前通过构造的SavedState恢复默认选中的页面
                    val bundle = Parcel.obtain().run {
                        writeParcelable(
                            View.BaseSavedState.EMPTY_STATE, 0
                        )
                        writeInt(selectTabIndex)
                        writeParcelable(null, 0)
                        setDataPosition(0)
                        ViewPager.SavedState.CREATOR.createFromParcel(this).also { recycle() }
                    }
                    mViewPager.onRestoreInstanceState(bundle)
                } catch (e: Exception) {
                    Logger2.warn(e)
                }
            }
            val fragmentInfoList = buildFragmentInfoList(tabInfoList)
            mAdapter = LazyLoadFragmentPagerAdapter(this, fragmentInfoList).also { pagerAdapter ->
                pagerAdapter.setLoadFragmentListener(object : FragmentCallback {
                    override fun onFragmentReady(baseFragment: BaseFragment) {
                        if (baseFragment is GameDetailScene) {
                            baseFragment.setGameZoneViewModel(mGameZoneViewModel)
                            mRootView?.postDelayed(object : Runnable {
                                override fun run() {
                                    StatusBarUtil.setLightStatusBar(activity, false)
                                }
                            }, 500)
                        }
                        if (baseFragment is GameCommentListFragment) {
                            baseFragment.setGameInfo(b.game)
                        }
                    }
                })
                mViewPager.adapter = pagerAdapter
                val selectedTab = tabInfoList[selectTabIndex]
                mGameZoneNavigationBarViewHolder?.setCurrentPageStat(selectedTab.stat)
                mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageSelected(position: Int) {

                        val tabInfo = tabInfoList[position]
                        if (mShouldIgnoreSelectedStat || b.game == null
                        ) {
                            mShouldIgnoreSelectedStat = false
                        } else {
                            mGameZoneNavigationBarViewHolder?.setCurrentPageStat(tabInfo.stat)
                        }

                        val currentFragmentInfo = pagerAdapter.getCurrentFragmentInfo(position)
                        if (TabUrlFragment::class.java.name != currentFragmentInfo?.fragmentName) {
                            mLastTabIndex = position
                        }
                        collapseAppBar()

                        handleLiveControllerView(tabInfo)
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }
                })

                mTabLayout.setupWithViewPager(mViewPager)
                mLastTabIndex = selectTabIndex
                val tabCount = mTabLayout.tabCount

                //for report tabs
                val gameId = mGameZoneViewModel.gameId
                val gameName = mGameZoneViewModel.gameName

                val gameZoneAbBucket =
                    (mGameZoneViewModel.gameZoneLiveData.value)?.tabs?.abBucket
                gameZoneAbBucket?.refreshShowId()
                for (i in 0 until tabCount) {
                    val tab = mTabLayout.getTabAt(i)
                    tab?.let { tabItem ->
                        val context = mTabLayout.context
                        val tabView = CustomTabView(context).also { tab.customView = it }
                        if (i == selectTabIndex) selectTab(tabItem, true)

                        val tabInfo = tabInfoList[i]
                        tabView.tvTabName.text = tabInfo.name
                        tabView.tvTabCount.text = tabInfo.cornerMarker
                        tab.tag = tabInfo
                        tabView.setOnClickListener {
                            mTabLayout.selectTab(tab)
                        }

                        if (tabInfo.isGameCommentTab()) {
                            mCommentTab = tab
                        }

                        TabStatReporter.reportTab(
                            tabView, gameId, gameName, tabInfo,  i
                        )
                    }
                }
                mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        tab?.let { selectTab(it, true) }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        tab?.let { selectTab(it, false) }
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                        // no-op
                    }

                })
                handleLiveControllerView(mLastTabIndex)
                if (mGameZoneViewModel.needCollapseBar) {
                    collapseAppBar()
                }
            }
        }
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.scene_game_zone, container, false)

    override fun onInitView() {
        BizLogBuilder.make("yxzq_init").commit()
        mRecyclerView = `$`(R.id.recycler_view)
        val factory = ResComponentAdapter<ComponentInfo>().apply {
            setCreatedListener { _, holder ->
                if ((holder as Any) is GameInfoComponent) {
                    ((holder as Any) as GameInfoComponent).apply {
                        setListener(mGameInfoCompListener)
                    }
                }
                if (holder is AbsResComponentItemViewHolder<*>) {
                    holder.spmc = "top"
                }
            }

        }
        mListAdapter =
            RecyclerViewAdapter(requireContext(), mGameZoneViewModel.componentList, factory)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mListAdapter

        mAppBarLayout = `$`(R.id.app_bar_layout)
        mContentLayout = `$`(R.id.fl_detail_content)

        initToolbar()

        mStateView = `$`(R.id.state_view)
        mStateView?.setLoadingSkeletonResId(R.drawable.loading_page_gamezone_all)
        mStateView!!.setOnErrorToRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mStateView!!.setState(NGStateView.ContentState.LOADING)
                mGameZoneViewModel.getGameHeadAndDetail()
            }
        })
        mContentStateView = `$`(R.id.content_state_view)
        mContentStateView?.setLoadingSkeletonResId(R.drawable.loading_page_gamezone_half)
        mContentStateView!!.setOnErrorToRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mContentStateView!!.setState(NGStateView.ContentState.LOADING)
                mGameZoneViewModel.getGameHeadAndDetail()
            }
        })
        mTabLayout = `$`(R.id.tab_layout)
        mViewPager = `$`(R.id.view_pager)
        tryRequestRedPacket()
        banAppBarScroll(false)
        mGameZoneViewModel.getGameHeadAndDetail()

        ltBottom = findViewById(R.id.ltBottom)
    }

    private lateinit var ltBottom: View

    override fun observeForeground() = true
    override fun isParent() = true

    override fun getPageName() = "yxzq"
    override fun getModuleName() = "zyx"

    override fun onBackground() {
        super.onBackground()
        updatePageProperties()
        mShouldIgnoreSelectedStat = true
        mViewPager.currentItem = mLastTabIndex
        mGameZoneNavigationBarViewHolder?.onBackground()
        mLiveControllerView?.resumeLive()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        mOutsidePullUp = BundleUtils2.getBoolean(bundleArguments, "outside_pull_up")
        mCollapseAppBar = BundleUtils2.getBoolean(bundleArguments, "collapse_app_bar", false)
    }

    override fun onDestroy() {
        super.onDestroy()

        mLiveControllerView?.pauseLive()
        mDirectTrainRunnable?.let { TaskExecutors.removeScheduledTask(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mToolbar.resetStatusBar()
        mGameZoneNavigationBarViewHolder?.destroy()
    }

    override fun onForeground() {
        super.onForeground()

        mLiveControllerView?.autoShowLive()
    }

    override fun createSwipeBackLayout(): View? {
        return null
    }

    override fun getEventExtraBundle(): Bundle? {
        val gameId = mGameZoneViewModel.gameId
        return if (gameId != 0) BundleBuilder2().putString("gameId", gameId.toString()).create() else null
    }

    override fun getTrackItem(): TrackItem {
        val page = super.getTrackItem()
        page.putParam("game_id", mGameZoneViewModel.gameId)
        return page
    }

    override fun onBackPressed(): Boolean {
        // 头图视频全屏时，返回键先退出全屏
        val playerManager = VideoPlayerController.getInstance()?.playerManager
        if (playerManager?.currentScreenMode == 1) {
            playerManager.onBackPressed()
            return true
        }
        val intercepted = super.onBackPressed()
        tryShowRedPacketDlg()
        return intercepted
    }

    override fun onNotify(notification: Notification2) {
        super.onNotify(notification)
        if (TextUtils.equals(notification.name, "notification_switch_tab")) {
            val tabId = BundleUtils2.getString(notification.bundle, "tab_id")
            val tabName = BundleUtils2.getString(notification.bundle, "tab_name")
            if (TextUtils.isEmpty(tabId) && TextUtils.isEmpty(tabName)) {
                return
            }
            val tabInfo =
                mGameZoneViewModel.getGameZoneTabInfoDTO()

            tabInfo?.let {
                it.gameTabs?.let { tabs ->
                    for (i in tabs.indices) {
                        val tab = tabs[i]
                        if (TextUtils.equals(tab.stat, tabId) || TextUtils.equals(
                                tab.name, tabName
                            )
                        ) {
                            if (mViewPager.adapter is LazyLoadFragmentPagerAdapter) {
                                val adapter =
                                    mViewPager.adapter as LazyLoadFragmentPagerAdapter?
                                val currentFragmentInfo = adapter!!.getCurrentFragmentInfo(i)
                                val params = currentFragmentInfo?.params
                                params?.putAll(notification.bundle)
                                val fragment = adapter.getRegisteredFragment(i)
                                if (fragment is BaseFragment) {
                                    fragment.bundleArguments.putAll(notification.bundle)
                                }
                            }
                            mViewPager.setCurrentItem(i, true)
                            break
                        }
                    }
                }
            }
        } else if (TextUtils.equals(
                notification.name,
                "notification_collapsing_app_bar_layout"
            )
        ) {
            val gameId = BundleUtils2.getInt(notification.bundle, "gameId")
            if (gameId == mGameZoneViewModel.gameId) {
                val appBarLayout: AppBarLayout = `$`(R.id.app_bar_layout)
                appBarLayout.setExpanded(false)
            }
        } else if ("notification_show_red_packet_dlg" == notification.name) {
            val gameId: Int = BundleUtils2.getInt(notification.bundle, "gameId")
            if (gameId == mGameZoneViewModel.gameId) {
                tryShowRedPacketDlg()
            }
        } else if ("click_enter_live_room" == notification.name) {
            mLiveControllerView?.let {
                it.showLiveDelayed(it.liveInfo)
            }
        } else if ("show_direct_train" == notification.name) {
            scheduleShowDirectTrain()
        }
    }

    override fun onResume() {
        super.onResume()
        GameStats.setArgsBundle(bizLogBundle2)
        SandboxStorageManager.saveRecentGameZone(mGameZoneViewModel.gameId.toString())
    }

    override fun onStop() {
        super.onStop()
        GameStats.clearArgs()
    }

    /**
     * 额外的参数处理到埋点相关数据
     */
    override fun readArgsBundleToBizLogBundle() {
        super.readArgsBundleToBizLogBundle()
        bizLogBundle2.putAll(GameStats.filterSearchArgs(bundleArguments))
    }

    private fun handleLiveControllerView(tabInfo: GameZoneTabDTO) {
        if (mLiveControllerView != null) {
            if (tabInfo.isLiveTab()) {
                mLiveControllerView!!.visibility = View.GONE
            } else {
                mLiveControllerView!!.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        const val NETDISK_DOWNLOAD = "nd_download"
    }
}
