package cn.gallarel.scene.gamezone

import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.get
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.BundleBuilder2 as BundleArgsBuilder
import browsing.BrowsingModelManager
import bundle.BundleUtils as BundleUtil
import cn.gallarel.component.brivovia.gameinfo.GameInfoComponent
import cn.gallarel.scene.gamezone.gamedetail.GameDetailScene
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
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.app.browsingmodel.BrowsingModelHelper
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter
import cn.brivovia.gamemanager.business.common.share.adapter.ui.ShareUIFacade
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.WebViewFragment
import cn.brivovia.gamemanager.business.common.ui.NGStateView
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar
import cn.brivovia.gamemanager.business.common.util.getColorById
import cn.brivovia.gamemanager.business.common.util.makeVisible
import cn.brivovia.gamemanager.model.content.ContentChannel
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData
import cn.brivovia.gamemanager.modules.game.detail.comment.fragment.GameCommentListFragment
import cn.brivovia.gamemanager.modules.game.detail.model.GameDetailRedPacketModel
import cn.brivovia.gamemanager.modules.game.detail.tab.TabUrlFragment
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.DeviceUtil
import cn.brivovia.library.util.JsonUtil
import cn.brivovia.library.util.StringUtil
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.component.viewholder.ResComponentAdapter
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.framework.base.utils.viewModels
import com.r2.diablo.sdk.tracker.TrackItem
import framework.FrameworkFacade
import app.activity.Notification2 as Notification
import app.reward.ScoreVoucherListener
import kotlinx.coroutines.Dispatchers
import log.Logger
import cn.brivovia.mtop.GameZoneApi
import callback.FragmentCallback
import privitec.PriviTecRegistry
import app.share.ShareCallback
import dialog.DialogWrapper
import app.StatusBarUtil
import tabstat.TabStatReporter
import app.thread.TaskExecutor
import app.video2.VideoPlayerController
import track.metalog.MetaLogTracker
import holder.ViewCreator
import app.gift.GiftNavigator
import zonestat.GameZoneStatHelper
import cn.brivovia.bizlog.GameStats

@RegisterNotifications(
    "notification_switch_tab", "notification_collapsing_app_bar_layout", "notification_show_red_packet_dlg",
    "room_float_live_player_close", "msg_live_end", "click_enter_live_room", "show_direct_train"
)
class GameZoneBrowsingScene : BaseBizRootViewFragment() {

    private lateinit var ltBottom: View

    private var mAdapter: LazyLoadFragmentPagerAdapter? = null

    private var mAppBarLayout: AppBarLayout? = null

    private var mAppBarVerticalOffset = 0

    private var mChangeColor = false

    private var mCollapseAppBar = false

    private var mCommentTab: TabLayout.Tab? = null

    private var mContentLayout: View? = null

    private var mContentStateView: NGStateView? = null

    private var mDialogWarp: DialogWrapper? = null

    private var mGameZoneNavigationBarViewHolder: GameZoneNavigationBarViewHolder? = null

    private var mHeaderVideoHeight = 0

    private var mHeaderVideoItemIndex = 0

    private var mLastTabIndex = 0

    private lateinit var mListAdapter: RecyclerViewAdapter<ComponentInfo>

    private var mOutsidePullUp = false

    private lateinit var mRecyclerView: RecyclerView

    private var mRedPacketModel: GameDetailRedPacketModel? = null

    private var mShouldIgnoreSelectedStat = false

    private var mStateView: NGStateView? = null

    private var mStatusBarSpaceView: View? = null

    private lateinit var mTabLayout: TabLayout

    private var mToolBarSpaceView: View? = null

    private lateinit var mToolbar: GameMediaLiveToolBar

    private lateinit var mViewPager: ViewPager

    val mGameZoneViewModel: GameZoneViewModel by viewModels()

    private var mAppbarScrollFlag = -1

    private var mAppbarScrollable = true

    private var mGameInfoCompListener = object : ScoreVoucherListener {
        override fun onScoreClick() {
            val tab = mCommentTab
            if (tab != null) {
                mTabLayout.selectTab(tab)
            }
        }

        override fun onVoucherClick() {
            BrowsingModelManager.getHelper().ensurePrivacyAccepted(object : BrowsingModelHelper.OnExitBrowsingModelListener {
                override fun onExitBrowsingModel() {
                    FrameworkFacade.getInstance().environment.sendNotification(
                        Notification.make(
                            "notification_switch_tab",
                            BundleBuilder().putString("tab_id", "welfareTab").putString("tab_name", "\u798f\u5229")
                                .putString(
                                    "component_id",
                                    PriviTecConstant.ComponentType.GAME_ZONE_WELFARE_TAB_VOUCHER_ACTIVITY.value
                                ).create()
                        )
                    )
                }
            })
        }
    }

    fun banAppBarScroll(isScroll: Boolean) {
        val childAt = mAppBarLayout!!.getChildAt(0)
        if (childAt != null) {
            if (mAppbarScrollable == isScroll) {
                return
            }
            val params = childAt.layoutParams as AppBarLayout.LayoutParams
            if (mAppbarScrollFlag == -1) {
                mAppbarScrollFlag = params.scrollFlags
            }
            if (isScroll) {
                params.scrollFlags = mAppbarScrollFlag
                childAt.layoutParams = params
            } else {
                params.scrollFlags = 0
            }
            mAppbarScrollable = isScroll
        }
    }

    private fun buildFragmentInfoList(tabInfoList: List<GameZoneTabDTO>): List<LazyLoadFragmentPagerAdapter.FragmentInfo> {
        val list = ArrayList<LazyLoadFragmentPagerAdapter.FragmentInfo>()
        for ((index, dto) in tabInfoList.withIndex()) {
            if (dto.isGameDetailTab()) {
                val bundle = BundleArgsBuilder().putInt("gameId", mGameZoneViewModel.gameId)
                    .putBoolean("outside_pull_up", mOutsidePullUp)
                    .putString("component_id", bundleArguments.getString("component_id"))
                    .putInt("tab_position", index).create()
                list.add(
                    LazyLoadFragmentPagerAdapter.FragmentInfo(dto.name, dto.stat, GameDetailScene::class.java.name, bundle)
                )
            } else if (dto.isWelfareTab()) {
                val bundle = BundleArgsBuilder().putInt("gameId", mGameZoneViewModel.gameId)
                    .putString("gameName", mGameZoneViewModel.gameName)
                    .putString("selected_tab", mGameZoneViewModel.initSelectTab)
                    .putInt("tab_position", index)
                    .putBoolean("collapse_app_bar", BundleUtil.getBoolean(bundleArguments, "collapse_app_bar", false))
                    .create()
                list.add(
                    LazyLoadFragmentPagerAdapter.FragmentInfo(dto.name, dto.stat, WelfareScene::class.java.name, bundle)
                )
            } else if (dto.isGameCommentTab()) {
                val sortType = BundleUtil.getInt(bundleArguments, "sort_type", -1)
                val type = BundleUtil.getInt(bundleArguments, "type", 0)
                val gameDTO = mGameZoneViewModel.getGameDTO()
                val bundle = BundleArgsBuilder().putInt("gameId", mGameZoneViewModel.gameId)
                    .putString("gameVersion", gameDTO?.versionName)
                    .putString("pkgName", mGameZoneViewModel.getGameDTO()?.packageName)
                    .putString("gameName", mGameZoneViewModel.getGameDTO()?.gameName)
                    .putInt("type", type)
                    .putInt("sort_type", sortType).create()
                list.add(
                    LazyLoadFragmentPagerAdapter.FragmentInfo(
                        dto.name, dto.stat, GameCommentListFragment::class.java.name, bundle
                    )
                )
            } else if (dto.isOfficalChannelTab()) {
                val channel = buildOfficialContentChanel(dto)
                val bizBundle = Bundle(bizLogBundle2)
                bizBundle.putString("game_id", mGameZoneViewModel.gameId.toString())
                bizBundle.putString("game_name", mGameZoneViewModel.gameName)
                bizBundle.putString("card_name", "gf")
                val bundle = BundleArgsBuilder().putInt("gameId", mGameZoneViewModel.gameId)
                    .putParcelable("data", channel)
                    .putBundle("biz_bundle", bizBundle).create()
                list.add(
                    LazyLoadFragmentPagerAdapter.FragmentInfo(
                        dto.name, dto.stat,
                        "cn.brivovia.gamemanager.modules.community.home.fragment.BoardHomePostFlowTabFragment",
                        bundle
                    )
                )
            } else if (dto.isBoardTab()) {
                try {
                    val boardId = Uri.parse(dto.url).getQueryParameter("board_id")
                    val channelId = BundleUtil.getString(bundleArguments, "channel_id")
                    val sortType = BundleUtil.getInt(bundleArguments, "sort_type", -1)
                    val bundle = BundleArgsBuilder().putString("board_id", boardId)
                        .putInt("gameId", mGameZoneViewModel.gameId)
                        .putString("channel_id", channelId).create()
                    val bizBundle = Bundle(bizLogBundle2)
                    bizBundle.putString("card_name", "qz")
                    bizBundle.putString("game_id", mGameZoneViewModel.gameId.toString())
                    bizBundle.putString("game_name", mGameZoneViewModel.gameName)
                    bundle.putBundle("biz_bundle", bizBundle)
                    bundle.putInt("sort_type", sortType)
                    list.add(
                        LazyLoadFragmentPagerAdapter.FragmentInfo(
                            dto.name, dto.stat,
                            "cn.brivovia.gamemanager.modules.community.home.fragment.NestedBoardHomeFragment",
                            bundle
                        )
                    )
                } catch (e: Exception) {
                    Logger.error(e)
                }
            } else if (dto.isIntroduction()) {
                try {
                    val gameName = mGameZoneViewModel.getGameDTO()?.gameName ?: ""
                    val gameId = mGameZoneViewModel.gameId
                    val initSelectTab = mGameZoneViewModel.initSelectTab
                    val bundle = BundleArgsBuilder().putInt("gameId", gameId).putString("gameName", gameName)
                        .putBoolean("outside_pull_up", mOutsidePullUp)
                        .putString("component_id", BundleUtil.getString(bundleArguments, "component_id"))
                        .putInt("tab_position", index)
                        .putString("selected_tab", initSelectTab).create()
                    list.add(
                        LazyLoadFragmentPagerAdapter.FragmentInfo(
                            dto.name, dto.stat,
                            "cn.gallarel.scene.gamezone.introduction.GameIntroductionScene", bundle
                        )
                    )
                } catch (e: Exception) {
                    Logger.error(e)
                }
            } else if (dto.isWebPageType()) {
                var url = dto.url
                val statBundle = GameStats.filterSearchArgs(bundleArguments)
                if (!statBundle.isEmpty) {
                    url = url + "&args=" + StringUtil.urlEncode(JsonUtil.bundleToJson(statBundle))
                }
                val bundle = BundleArgsBuilder().putInt("gameId", mGameZoneViewModel.gameId)
                    .putString("url", url)
                    .putBoolean("fullscreen", true)
                    .putBoolean("close_page_name", true)
                    .putBoolean("enable_nested_scroll", true).create()
                list.add(
                    LazyLoadFragmentPagerAdapter.FragmentInfo(dto.name, dto.stat, WebViewFragment::class.java.name, bundle)
                )
            } else if (dto.type == 3) {
                val bundle = BundleArgsBuilder().putInt("gameId", mGameZoneViewModel.gameId)
                    .putString("url", dto.url).putBoolean("fullscreen", true).create()
                list.add(
                    LazyLoadFragmentPagerAdapter.FragmentInfo(dto.name, dto.stat, TabUrlFragment::class.java.name, bundle)
                )
            } else {
                val bundle = BundleArgsBuilder().putInt("gameId", mGameZoneViewModel.gameId)
                    .putString("url", dto.url).putBoolean("fullscreen", true).create()
                list.add(
                    LazyLoadFragmentPagerAdapter.FragmentInfo(dto.name, dto.stat, TabUrlFragment::class.java.name, bundle)
                )
            }
        }
        return list
    }

    private fun buildOfficialContentChanel(tabInfo: GameZoneTabDTO): ContentChannel {
        var contentCount = 0
        try {
            contentCount = Integer.parseInt(tabInfo.cornerMarker)
        } catch (e: Exception) {
            // a missing or non-numeric corner marker counts as 0
        }
        return ContentChannel.generateOfficialContentChannel(contentCount)
    }

    private fun collapseAppBar() {
        TaskExecutor.postMainDelayed(250L, Runnable {
            mAppBarLayout?.setExpanded(false, true)
        })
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
        if (hasHeaderVideoComp() && mRecyclerView.childCount != 0) {
            return mRecyclerView.getChildViewHolder(mRecyclerView[mHeaderVideoItemIndex]) as? BizLogItemViewHolder<*>
        }
        return null
    }

    fun hasHeaderVideoComp(): Boolean {
        for (info in mGameZoneViewModel.componentList) {
            if (info.component == PriviTecConstant.ComponentType.GAME_ZONE_TOP_INFO.value) {
                return true
            }
        }
        return false
    }

    private fun initHeaderVideoInfo() {
        if (mRecyclerView.childCount != 0) {
            mHeaderVideoHeight = mRecyclerView[mHeaderVideoItemIndex].height
        }
    }

    private fun initToolBarOffsetListener() {
        mAppBarLayout!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (isCovered()) {
                    return
                }
                val abs = Math.abs(verticalOffset)
                if (mAppBarVerticalOffset == abs) {
                    return
                }
                mAppBarVerticalOffset = abs
                val ignoreHeight = getHeaderVideoCompHeight()
                updateToolBarIcon(abs >= ignoreHeight)
                Logger.debug("GameZoneScene ignorHeight is %d, verticalOffsetAbs %d", ignoreHeight, verticalOffset)
                val alpha = (if (abs < ignoreHeight) 0 else abs - ignoreHeight) * 1.0f /
                    (appBarLayout.totalScrollRange - ignoreHeight)
                Logger.debug("GameZoneScene toolbar alpha is %f", alpha)
                if (alpha == 1.0f) {
                    mTabLayout.setBackgroundColor(-1)
                } else {
                    mTabLayout.setBackgroundResource(R.drawable.component_radius_bg)
                }
                mToolbar.setTransparent(alpha, mChangeColor)
                if (mAppBarVerticalOffset >= ignoreHeight) {
                    StatusBarUtil.setStatusBarDarkFont(activity, true)
                    getHeaderVideoItem()?.checkChildVisible()
                } else {
                    getHeaderVideoItem()?.checkChildVisible()
                    StatusBarUtil.setStatusBarDarkFont(activity, false)
                }
            }
        })
    }

    private fun initToolbar() {
        mToolBarSpaceView = findViewById(R.id.toolbar_space_view)
        val statusBarSpaceView = `$`(R.id.status_bar_space_view) as View?
        mStatusBarSpaceView = statusBarSpaceView
        statusBarSpaceView!!.layoutParams.height = DeviceUtil.getStatusBarHeight()
        mToolbar = `$`(R.id.tool_bar) as GameMediaLiveToolBar
        mToolbar.setSubMode("\u6e38\u620f\u540d\u79f0", "yxzq")
        mToolbar.setBackIconVisible(true)
        mToolbar.setRightIcon3(R.drawable.ic_ng_navbar_search_icon)
        mToolbar.setRightIcon3Visible(false)
        mToolbar.setListener(object : ToolBar.BackTagNavListener("yxzq") {
            fun showShareDialog() {
                if (mDialogWarp != null) {
                    mDialogWarp!!.updateGameId(mGameZoneViewModel.gameId)
                } else {
                    val url = PageRouterMapping.GAME_DETAIL.toUri(
                        BundleArgsBuilder().putInt("gameId", mGameZoneViewModel.gameId).putString("from", "im").create()
                    ).toString()
                    mDialogWarp = DialogWrapper(
                        this@GameZoneBrowsingScene.activity, mGameZoneViewModel.gameId, url,
                        object : ShareCallback {
                            override fun shareSuccess(element: String, result: Boolean) {
                                BizLogBuilder.make("btn_share_success").put("ac_element", element)
                                    .put("success", if (result) 1 else 0).put("k5", "yx").commitDirect()
                                ShareUIFacade.logShareResult(
                                    mGameZoneViewModel.gameId.toString(), "", "", element, result
                                )
                            }

                            override fun shareClick(element: String, newElement: String) {
                                BizLogBuilder.make("btn_share").put("ac_element", element).put("k5", "yx").commit()
                                GameZoneStatHelper.statShare(mGameZoneViewModel.gameId, newElement)
                                ShareUIFacade.logShareClick(mGameZoneViewModel.gameId.toString(), "", "", newElement)
                            }

                            override fun shareShow() {
                                BizLogBuilder.make("share_show").put("k5", "yx").commit()
                                ShareUIFacade.logShareExposure(mGameZoneViewModel.gameId.toString(), "", "")
                            }
                        })
                }
                mDialogWarp!!.show()
            }

            override fun onRightIcon1Click() {
                BrowsingModelManager.getHelper().ensurePrivacyAccepted(object : BrowsingModelHelper.OnExitBrowsingModelListener {
                    override fun onExitBrowsingModel() {
                        showShareDialog()
                    }
                })
            }
        })
        mToolbar.setCenterView(R.layout.layout_game_zone_toolbar_center)
        mToolbar.setLiveViewEnable(false)
        mToolbar.`$`<View>(R.id.view_live_streaming).visibility = View.GONE
        initToolBarOffsetListener()
        updateToolbar(true)
    }

    private fun initViewModel() {
        val api = DiablobaseData.getInstance().createMTopInterface(GameZoneApi::class.java)
        mGameZoneViewModel.init(GameZoneRepository(api, Dispatchers.IO), bundleArguments, getPageName(), mPageMonitor)
        mGameZoneViewModel.headSceneLiveData.observe(this, Observer { info ->
            val configItems = info.configItems
            if (configItems == null || configItems.isEmpty()) {
                return@Observer
            }
            val list = info.configItems!!.filter { PriviTecRegistry.findItemViewHolderRegister(it.component) != null }
            if (mGameZoneViewModel.hasTopPositionData && mGameZoneViewModel.componentList.size > 0) {
                val size = mGameZoneViewModel.componentList.size
                for (i in 0 until size) {
                    if (mGameZoneViewModel.componentList[i].component ==
                        PriviTecConstant.ComponentType.GAME_ZONE_GAME_CARD.value
                    ) {
                        for (componentInfo in list) {
                            if (componentInfo.component == PriviTecConstant.ComponentType.GAME_ZONE_GAME_CARD.value) {
                                mRecyclerView.postDelayed({
                                    mGameZoneViewModel.componentList.set(i, componentInfo)
                                }, 300L)
                            }
                        }
                        break
                    }
                }
            } else {
                mGameZoneViewModel.componentList.setAll(list)
            }
            updateToolbar(hasHeaderVideoComp())
            banAppBarScroll(true)
            updatePageProperties()
            MetaLogTracker.getInstance().createCustomTracker(mToolbar, "details").putParam("spmd", "top_bar")
                .putParam("game_id", mGameZoneViewModel.gameId)
                .putParam("game_name", mGameZoneViewModel.gameName)
        })
        mGameZoneViewModel.stateLiveData.observe(this, Observer { pair ->
            if (pair != null) {
                val loading = NGStateView.ContentState.LOADING
                if (loading == pair.first) {
                    if (!mGameZoneViewModel.hasTopPositionData) {
                        mStateView!!.setState(loading)
                    } else {
                        mContentStateView!!.setState(loading)
                    }
                } else {
                    val content = NGStateView.ContentState.CONTENT
                    if (content == pair.first) {
                        mStateView!!.setState(content)
                        if (mCollapseAppBar) {
                            collapseAppBar()
                            mCollapseAppBar = false
                        }
                    } else {
                        val error = NGStateView.ContentState.ERROR
                        if (error == pair.first) {
                            val errorInfo = pair.second
                            val errorMsg = errorInfo?.message
                            if (!mGameZoneViewModel.hasTopPositionData) {
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    mStateView!!.setErrorTxt(errorMsg)
                                    mStateView!!.setNGStateViewError(errorInfo)
                                }
                                mStateView!!.setState(error)
                            } else {
                                mContentStateView!!.setState(loading)
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    mContentStateView!!.setErrorTxt(errorMsg)
                                    mContentStateView!!.setNGStateViewError(errorInfo)
                                }
                                mContentStateView!!.setState(error)
                            }
                        }
                    }
                }
            }
        })
        mGameZoneViewModel.gameZoneLiveData.observe(this, Observer<GameZoneDTO> { dto ->
            if (dto != null) {
                updateViewPager(dto)
                updateAppBarLayout()
                updateBottomBar(dto.game, dto.gameButtons)
                updatePageProperties()
            }
        })
    }

    private fun isBoardTabSelected(): Boolean {
        val currentItem = mViewPager.currentItem
        val dto = mGameZoneViewModel.gameZoneLiveData.value?.tabs?.gameTabs?.get(currentItem)
        return dto?.isBoardTab() ?: false
    }

    private fun selectTab(tab: TabLayout.Tab, selected: Boolean) {
        val view = tab.customView as CustomTabView
        val context = view.context
        view.tvTabName.setTextColor(
            getColorById(if (selected) R.color.color_text_1 else R.color.color_text_3, context)
        )
        view.tvTabName.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        view.tvTabName.textSize = if (selected) 18.0f else 16.0f
        view.tvTabCount.setTextColor(
            getColorById(if (selected) R.color.color_text_3 else R.color.color_text_4, context)
        )
        view.tvTabCount.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        view.vIndicator.visibility = if (selected) View.VISIBLE else View.GONE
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

    private fun updateAppBarLayout() {
        if (isBoardTabSelected()) {
            collapseAppBar()
        }
        if (mAppBarLayout != null) {
            mAppBarLayout!!.postDelayed({
                GiftNavigator.handleGiftPush(mGameZoneViewModel.args)
            }, 800L)
        }
    }

    private fun updateBottomBar(game: GameZoneGameDTO?, gameButtons: List<DownloadBtnData>?) {
        if (game == null) {
            return
        }
        makeVisible(ltBottom)
        mGameZoneNavigationBarViewHolder = ViewCreator.create(
            GameZoneNavigationBarViewHolder::class.java, `$`(R.id.rl_game_navigation_bar_ly)
        )
        mGameZoneNavigationBarViewHolder?.setGameZoneViewModel(mGameZoneViewModel)
        mGameZoneNavigationBarViewHolder?.setOutsidePullUp(mOutsidePullUp)
        mGameZoneNavigationBarViewHolder?.bindItem(
            GameZoneNavigationData(
                game, gameButtons, Bundle(bizLogBundle2), bundleArguments, mGameZoneViewModel
            )
        )
        mToolbar.`$`<TextView>(R.id.tv_game_name).text = game.gameName
        ImageUtils.loadImageIntoViewWithOptions(
            mToolbar.`$`<ImageView>(R.id.iv_game_icon), game.gameIcon, ImageUtils.newOptions().setAnimate(false)
        )
    }

    fun updatePageProperties() {
        val map = HashMap<String, String>()
        map["game_id"] = mGameZoneViewModel.gameId.toString()
        map["game_name"] = mGameZoneViewModel.gameName
        MetaLogTracker.getInstance().updateProperties(getPageName(), map)
    }

    private fun updateToolBarIcon(darkStyle: Boolean) {
        if (darkStyle) {
            mToolbar.setBackIconWithoutColor(R.drawable.ic_ng_navbar_back_icon_dark)
            mToolbar.setRightIcon1(R.drawable.ng_navbar_more_icon)
        } else {
            mToolbar.setBackIconWithoutColor(R.drawable.navbar_gamezone_icon_back_white)
            mToolbar.setRightIcon1(R.drawable.navbar_gamezone_icon_more_white1)
        }
    }

    fun updateToolbar(hasHeaderComp: Boolean) {
        if (!hasHeaderComp) {
            mStatusBarSpaceView?.setBackgroundColor(-1)
            mStatusBarSpaceView?.visibility = View.VISIBLE
            Logger.debug("GameZoneScene updateToolbar setTransparent 1")
            mToolBarSpaceView!!.setBackgroundColor(-1)
            mToolBarSpaceView?.visibility = View.VISIBLE
            mToolbar.setTransparent(0.0f, true)
            updateToolBarIcon(true)
        } else {
            mStatusBarSpaceView?.setBackgroundColor(0)
            mStatusBarSpaceView?.visibility = View.GONE
            mToolBarSpaceView?.visibility = View.GONE
            mToolbar.setTransparent(0.0f, true)
            updateToolBarIcon(false)
        }
    }

    private fun updateViewPager(gameZoneDTO: GameZoneDTO) {
        if (mAdapter != null) {
            return
        }
        val tabInfoList = gameZoneDTO.tabs?.gameTabs ?: return
        mContentStateView!!.setState(NGStateView.ContentState.CONTENT)
        makeVisible(mContentLayout!!)
        val defaultIndex = mGameZoneViewModel.getDefaultIndex()
        if (defaultIndex > 0) {
            // Restore a saved state holding the default index so the pager opens on it once the adapter is set
            val parcel = Parcel.obtain()
            try {
                parcel.writeParcelable(AbsSavedState.EMPTY_STATE, 0)
                parcel.writeInt(defaultIndex)
                parcel.writeParcelable(null, 0)
                parcel.setDataPosition(0)
                mViewPager.onRestoreInstanceState(ViewPager.SavedState.CREATOR.createFromParcel(parcel))
            } catch (e: Exception) {
                Logger.warn(e)
            } finally {
                parcel.recycle()
            }
        }
        val list = buildFragmentInfoList(tabInfoList)
        val adapter = LazyLoadFragmentPagerAdapter(this, list)
        mAdapter = adapter
        adapter.setLoadFragmentListener(object : FragmentCallback {
            override fun onFragmentReady(fragment: BaseFragment) {
                if (fragment is GameDetailScene) {
                    fragment.setGameZoneViewModel(mGameZoneViewModel)
                    mRootView?.postDelayed({
                        StatusBarUtil.setStatusBarDarkFont(activity, false)
                    }, 500L)
                }
                if (fragment is GameCommentListFragment) {
                    fragment.setGameInfo(gameZoneDTO.game)
                }
            }
        })
        mViewPager.adapter = mAdapter
        val defaultTab = tabInfoList[defaultIndex]
        mGameZoneNavigationBarViewHolder?.setCurrentPageStat(defaultTab.stat)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                val selectedTab = tabInfoList[position]
                if (!mShouldIgnoreSelectedStat && gameZoneDTO.game != null) {
                    mGameZoneNavigationBarViewHolder?.setCurrentPageStat(selectedTab.stat)
                } else {
                    mShouldIgnoreSelectedStat = false
                }
                val currentFragmentInfo = mAdapter!!.getCurrentFragmentInfo(position)
                if (TabUrlFragment::class.java.name != currentFragmentInfo!!.fragmentName) {
                    mLastTabIndex = position
                }
                collapseAppBar()
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        mTabLayout.setupWithViewPager(mViewPager)
        mLastTabIndex = defaultIndex
        val tabCount = mTabLayout.tabCount
        val gameId = mGameZoneViewModel.gameId
        val gameName = mGameZoneViewModel.gameName
        mGameZoneViewModel.gameZoneLiveData.value?.tabs?.abBucket?.refreshShowId()
        for (i in 0 until tabCount) {
            val tab = mTabLayout.getTabAt(i) ?: continue
            val tabView = CustomTabView(mTabLayout.context)
            tab.customView = tabView
            if (i == defaultIndex) {
                selectTab(tab, true)
            }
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
            TabStatReporter.track(tabView, gameId, gameName, tabInfo, i)
        }
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    selectTab(tab, true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    selectTab(tab, false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        if (mGameZoneViewModel.needCollapseBar) {
            collapseAppBar()
        }
    }

    override fun getEventExtraBundle(): Bundle? {
        val gameId = mGameZoneViewModel.gameId
        if (gameId != 0) {
            return BundleArgsBuilder().putString("gameId", gameId.toString()).create()
        }
        return null
    }

    override fun getTrackItem(): TrackItem {
        val trackItem = super.getTrackItem()
        trackItem.putParam("game_id", mGameZoneViewModel.gameId)
        return trackItem
    }

    override fun onBackPressed(): Boolean {
        // 头图视频全屏时，返回键先退出全屏
        val playerManager = VideoPlayerController.getInstance()?.playerManager
        if (playerManager?.currentScreenMode == 1) {
            playerManager.onBackPressed()
            return true
        }
        val onBackPressed = super.onBackPressed()
        tryShowRedPacketDlg()
        return onBackPressed
    }

    override fun onBackground() {
        super.onBackground()
        updatePageProperties()
        mShouldIgnoreSelectedStat = true
        mViewPager.currentItem = mLastTabIndex
        mGameZoneNavigationBarViewHolder?.onBackground()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        mOutsidePullUp = BundleUtil.getBoolean(bundleArguments, "outside_pull_up")
        mCollapseAppBar = BundleUtil.getBoolean(bundleArguments, "collapse_app_bar", false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mToolbar.resetStatusBar()
        if (mGameZoneNavigationBarViewHolder != null) {
            mGameZoneNavigationBarViewHolder!!.destroy()
        }
    }

    override fun onForeground() {
        super.onForeground()
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.scene_game_zone, container, false)
    }

    override fun onInitView() {
        BizLogBuilder.make("yxzq_init").commit()
        mRecyclerView = `$`(R.id.recycler_view) as RecyclerView
        val factory = ResComponentAdapter<ComponentInfo>()
        factory.setViewHolderCreateListener(object : MultiTypeViewHolderFactory.ViewHolderCreateListener {
            override fun onViewHolderCreated(viewType: Int, holder: ItemViewHolder<Any>) {
                val viewHolder: Any = holder
                if (viewHolder is GameInfoComponent) {
                    viewHolder.setListener(mGameInfoCompListener)
                }
                if (holder is AbsResComponentItemViewHolder<*>) {
                    holder.spmc = "top"
                }
            }
        })
        mListAdapter = RecyclerViewAdapter(requireContext(), mGameZoneViewModel.componentList, factory)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mListAdapter
        mAppBarLayout = `$`(R.id.app_bar_layout) as AppBarLayout?
        mContentLayout = `$`(R.id.fl_detail_content)
        initToolbar()
        mStateView = `$`(R.id.state_view) as NGStateView?
        mStateView?.setLoadingSkeletonResId(R.drawable.loading_page_gamezone_all)
        mStateView!!.setOnErrorToRetryClickListener {
            mStateView!!.setState(NGStateView.ContentState.LOADING)
            mGameZoneViewModel.getGameHeadAndDetail()
        }
        mContentStateView = `$`(R.id.content_state_view) as NGStateView?
        mContentStateView?.setLoadingSkeletonResId(R.drawable.loading_page_gamezone_half)
        mContentStateView!!.setOnErrorToRetryClickListener {
            mContentStateView!!.setState(NGStateView.ContentState.LOADING)
            mGameZoneViewModel.getGameHeadAndDetail()
        }
        mTabLayout = `$`(R.id.tab_layout) as TabLayout
        mViewPager = `$`(R.id.view_pager) as ViewPager
        tryRequestRedPacket()
        banAppBarScroll(false)
        mGameZoneViewModel.getGameHeadAndDetail()
        ltBottom = findViewById(R.id.ltBottom)
    }

    override fun onNotify(notification: Notification) {
        super.onNotify(notification)
        if (TextUtils.equals(notification.messageName, "notification_switch_tab")) {
            val tabId = BundleUtil.getString(notification.bundleData, "tab_id")
            val tabName = BundleUtil.getString(notification.bundleData, "tab_name")
            if (TextUtils.isEmpty(tabId) && TextUtils.isEmpty(tabName)) {
                return
            }
            val gameTabs = mGameZoneViewModel.getGameZoneTabInfoDTO()?.gameTabs ?: return
            for (i in gameTabs.indices) {
                val tab = gameTabs[i]
                if (!TextUtils.equals(tab.stat, tabId) && !TextUtils.equals(tab.name, tabName)) {
                    continue
                }
                if (mViewPager.adapter is LazyLoadFragmentPagerAdapter) {
                    val adapter = mViewPager.adapter as LazyLoadFragmentPagerAdapter
                    val currentFragmentInfo = adapter.getCurrentFragmentInfo(i)
                    currentFragmentInfo!!.params?.putAll(notification.bundleData)
                    val registeredFragment = adapter.getRegisteredFragment(i)
                    if (registeredFragment is BaseFragment) {
                        registeredFragment.bundleArguments.putAll(notification.bundleData)
                    }
                }
                mViewPager.setCurrentItem(i, true)
                return
            }
            return
        }
        if (TextUtils.equals(notification.messageName, "notification_collapsing_app_bar_layout")) {
            if (BundleUtil.getInt(notification.bundleData, "gameId") == mGameZoneViewModel.gameId) {
                (`$`(R.id.app_bar_layout) as AppBarLayout).setExpanded(false)
            }
        } else if ("notification_show_red_packet_dlg" == notification.messageName &&
            BundleUtil.getInt(notification.bundleData, "gameId") == mGameZoneViewModel.gameId
        ) {
            tryShowRedPacketDlg()
        }
    }

    override fun onResume() {
        super.onResume()
        GameStats.setArgsBundle(bizLogBundle2)
    }

    override fun onStop() {
        super.onStop()
        GameStats.clearArgs()
    }

    override fun readArgsBundleToBizLogBundle() {
        super.readArgsBundleToBizLogBundle()
        bizLogBundle2.putAll(GameStats.filterSearchArgs(bundleArguments))
    }

    override fun createSwipeBackLayout(): View? {
        return null
    }

    override fun getModuleName(): String {
        return "zyx"
    }

    override fun getPageName(): String {
        return "browsingYxzq"
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun observeForeground(): Boolean {
        return true
    }
}
