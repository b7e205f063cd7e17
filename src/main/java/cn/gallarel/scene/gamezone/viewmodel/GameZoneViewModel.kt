/*
 * Loads and holds the data for a game zone page: `init` must run first to store the repository,
 * turn the launch `Bundle` into `GameZoneArgs` and optionally show a header parsed from the
 * `actionParam` JSON. `getGameHeadAndDetail` then resolves a missing game id from the package
 * name, collects the repository flow and publishes the load state, the whole `GameZoneDTO`, the
 * header `PositionInfo` and the detail `PositionInfo` through LiveData. Before publishing, it
 * writes the shared `gameId` and `gameName` into each component's content. `gameName` can be
 * replaced by the launch game, a game card component or the response. The tab helpers read the
 * latest `GameZoneDTO` to pick the default tab, its stat name and whether the bar collapses.
 */
package cn.gallarel.scene.gamezone.viewmodel

import launchargs.GameZoneArgs
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bizlog.PageTracker as BizLogPageManager
import bundle.BundleUtils
import cn.gallarel.component.brivovia.gameinfo.model.GameInfoDTO
import cn.gallarel.component.brivovia.headbanner.model.HeadTopImagesDTO
import cn.gallarel.component.brivovia.headbanner.model.HeadTopInfoDTO
import cn.gallarel.component.brivovia.headbanner.model.HeadTopVideoDTO
import cn.gallarel.scene.gamezone.model.GameZoneActivityDTO
import cn.gallarel.scene.gamezone.model.GameZoneDTO
import cn.gallarel.scene.gamezone.model.GameZoneGameDTO
import cn.gallarel.scene.gamezone.model.GameZoneTabInfoDTO
import cn.gallarel.scene.gamezone.model.repository.GameZoneRepository
import cn.gardero.hradapter.model.AdapterList
import cn.brivovia.gamemanager.business.common.ui.NGStateView
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import cn.brivovia.gamemanager.model.game.service.GameService
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameDetailAbTestInfo
import cn.brivovia.library.network.DataCallback
import cn.brivovia.library.network.state.NetworkState
import cn.brivovia.library.network.state.NetworkStateManager
import cn.brivovia.resourceposition.constant.PriviTecConstant.ComponentType
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.PositionInfo
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.framework.base.result.RemoteDataResult
import log.Logger2 as ErrorLogger
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import log.Logger
import error.ErrorInfo
import monitor.PageMonitor

/**
 * Every public reader here depends on `init` having set `args` and the repository; the tab helpers
 * also need a successful load, or they fall back to index 0 and "details".
 */
class GameZoneViewModel : ViewModel() {
    private var mPageMonitor: PageMonitor? = null
    private val TAG = "GameZoneViewModel"
    /**
     * Assigned only in `init`; because it is `lateinit`, calling `getGameHeadAndDetail` before
     * `init` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var mGameZoneRepository: GameZoneRepository

    /**
     * Receives the header either straight from `actionParam` in `init` or from the response's
     * `tops`, and in both cases only after `fillTopPositionData` has stamped it.
     */
    private val mHeadSceneLiveData = MutableLiveData<PositionInfo>()
    val headSceneLiveData: LiveData<PositionInfo> = mHeadSceneLiveData

    private val mDetailSceneLiveData = MutableLiveData<PositionInfo>()
    val detailSceneLiveData: LiveData<PositionInfo> = mDetailSceneLiveData

    val detailComponentList = AdapterList<ComponentInfo>() // 详情的组件列表

    /**
     * Each value pairs a view state with an `ErrorInfo`; the loading and content states carry
     * placeholder codes, and only the error states carry a user-facing message.
     */
    private val mStateLiveData = MediatorLiveData<Pair<NGStateView.ContentState, ErrorInfo?>>()
    val stateLiveData: LiveData<Pair<NGStateView.ContentState, ErrorInfo?>> = mStateLiveData

    /**
     * Written only by `init`: true when `actionParam` parsed and had at least one config item,
     * false on an empty list or a parse exception.
     */
    var hasTopPositionData: Boolean = false // 是否有首页的数据（自定义的游戏卡片类容）

    private val mGameZoneLiveData = MutableLiveData<GameZoneDTO>()
    val gameZoneLiveData: LiveData<GameZoneDTO> = mGameZoneLiveData

    val componentList = AdapterList<ComponentInfo>()


    //启动参数
    lateinit var args: GameZoneArgs
        /**
         * Set by `parseArgs` during `init`; its `gameId` is overwritten once a package name lookup
         * succeeds.
         */
        private set

    var defaultSelectTabIndex: Int = 0

    /**
     * Copied from the chosen tab's `collapseBar` each time `getDefaultIndex` runs.
     */
    var needCollapseBar = false //是否需要折叠

    var gameId: Int = 0
        /**
         * Kept equal to `args.gameId`: `parseArgs` copies it, and the package name lookup sets
         * both.
         */
        private set

    var gameName: String = ""
        /**
         * Stays empty until a non-empty name arrives from the launch game, the first game card
         * component or the response's game.
         */
        private set

    /**
     * Read by `fillTopPositionData` to decide video autoplay, so it must hold the chosen tab's
     * stat name before the header is stamped, or autoplay follows the stale value.
     */
    var initSelectTab: String = "details" //初始化选择的标签

    /**
     * Writes only the non-null values into the component's JSON map, replacing any existing
     * `gameId` or `gameName` keys.
     */
    private fun appendGameInfo(content: JSONObject, gameId: Int?, gameName: String?) {
        gameId?.let {
            content["gameId"] = it
        }
        gameName?.let {
            content["gameName"] = it
        }
    }

    /**
     * Builds one `statMap` per call and hands it to every video and image found. Null values
     * become empty strings, e.g. gameId null and gameName "A" give game_id "" and game_name "A",
     * while the video's `gameId` falls back to 0.
     */
    private fun fillTopPositionData(
        positionInfo: PositionInfo?,
        gameId: Int?,
        gameName: String?
    ) {
        //给positionInfo设置statMap
        val statMap = HashMap<String?, String?>().apply {
            put("game_id", gameId?.toString() ?: "")
            put("game_name", gameName ?: "")
        }
        // Every config item's content gets the game fields, whatever its component type; only top
        // info items are searched further for video and image resources.
        positionInfo?.configItems?.forEach { info ->
            info.content?.let {
                appendGameInfo(it, gameId, gameName)
            }
            if (info.component == ComponentType.GAME_ZONE_TOP_INFO.value) {
                val parseData = info.makeParseData(HeadTopInfoDTO::class.java)
                parseData?.resources?.forEach { resourceInfo ->
                    if (resourceInfo.component == ComponentType.GAME_ZONE_TOP_VIDEO.value) {
                        val videoDTO = resourceInfo.makeParseData(HeadTopVideoDTO::class.java)
                        videoDTO?.let {
                            it.gameId = gameId ?: 0
                            it.statMap = statMap
                            // Autoplay is on only when the initial tab's stat name is exactly
                            // "details".
                            it.autoPlay = initSelectTab == "details"
                        }
                    } else if (resourceInfo.component == ComponentType.GAME_ZONE_TOP_IMAGES.value) {
                        val imagesDTO = resourceInfo.makeParseData(HeadTopImagesDTO::class.java)
                        imagesDTO?.images?.forEach {
                            it.statMap = statMap
                        }
                    }
                }
            }
        }
    }

    /**
     * Any network state other than UNAVAILABLE gives the generic retry message; only UNAVAILABLE
     * gives the check-your-network message.
     */
    private fun getErrorTips(): String {
        return if (NetworkState.UNAVAILABLE != NetworkStateManager.getNetworkState()) {
            "加载失败,请稍后重试"
        } else {
            "网络不通，请检查后刷新重试"
        }
    }

    /**
     * Returns false when tabs are not loaded or the index is at or past the tab count.
     */
    private fun needCollapseBar(index: Int): Boolean {
        val gameTabs = mGameZoneLiveData.value?.tabs?.gameTabs
        if (!gameTabs.isNullOrEmpty() && index < gameTabs.size) {
            return gameTabs[index].collapseBar
        }
        return false
    }

    /**
     * With no positive id but a package name, the id is looked up first: a positive result is
     * stored in both `args` and `gameId` and this method runs again, taking the request path this
     * time. Zero or less gives an "init_error" state, and a failure gives an error state carrying
     * its code. With no package name, the request is made with the id as it stands.
     */
    fun getGameHeadAndDetail() {
        if (args.gameId <= 0) { // 缺少gameId信息
            val pkgName = args.pkgName
            if (!pkgName.isNullOrEmpty()) {
                GameService.getInstance()
                    .getGameId(pkgName, object : DataCallback<Int> {
                        override fun onSuccess(data: Int) {
                            if (data > 0) {
                                args.gameId = data
                                gameId = data
                                getGameHeadAndDetail()
                            } else {
                                mStateLiveData.value = Pair(
                                    NGStateView.ContentState.ERROR, ErrorInfo(
                                        "init_error",
                                        "游戏专区找不到了~"
                                    )
                                )
                            }
                        }

                        override fun onFailure(errorCode: String, errorMessage: String) {
                            mStateLiveData.value = Pair(
                                NGStateView.ContentState.ERROR,
                                ErrorInfo(errorCode, getErrorTips())
                            )
                        }
                    })
                // Returning here keeps the request from starting until the lookup has supplied an
                // id.
                return
            }
        }
        viewModelScope.launch {
            // Loading is posted before the request, so the view shows it even if the flow emits at
            // once.
            mStateLiveData.value = Pair(
                NGStateView.ContentState.LOADING,
                ErrorInfo("loading", "loading")
            )
            val result = mGameZoneRepository.getGameHeadAndDetail(args, true)
            // Each emission is handled in turn, so a later emission replaces the state and data
            // set by an earlier one.
            result.collect {
                when (it) {
                    is RemoteDataResult.Failure -> {
                        Logger.log("RemoteDataResult Failure:")
                        Logger.log(it.throwable)
                        it.throwable
                        mStateLiveData.value = Pair(
                            NGStateView.ContentState.ERROR,
                            ErrorInfo("exception_error", getErrorTips())
                        )
                    }

                    is RemoteDataResult.FailureWithCode -> {
                        it.code
                        it.msg
                        mStateLiveData.value = Pair(
                            NGStateView.ContentState.ERROR,
                            ErrorInfo(it.code.toString(), getErrorTips())
                        )
                    }

                    is RemoteDataResult.Success -> {
                        val gameZoneDTO = it.value
                        mStateLiveData.value = Pair(
                            NGStateView.ContentState.CONTENT,
                            ErrorInfo("success", "success")
                        )
                        // An empty or missing name in the response keeps the name already held.
                        if (!gameZoneDTO.game?.gameName.isNullOrEmpty()) {
                            gameName = gameZoneDTO.game?.gameName!!
                        }
                        mGameZoneLiveData.value = gameZoneDTO
                        if (gameZoneDTO.tops != null) {
                            updateGameNameByComponent(gameZoneDTO.tops?.configItems)
                            fillTopPositionData(gameZoneDTO.tops, gameId, gameName)
                            mHeadSceneLiveData.value = gameZoneDTO.tops
                        }
                        // Detail items get `gameId` and `gameName` in their content, but unlike
                        // the header they get no `statMap`.
                        if (gameZoneDTO.details != null) {
                            gameZoneDTO.details?.configItems?.forEach { info ->
                                info.content?.let { content ->
                                    appendGameInfo(content, gameId, gameName)
                                }
                            }
                            mDetailSceneLiveData.value = gameZoneDTO.details
                        }
                    }
                }
            }
        }
    }

    /**
     * Null until a successful load has set the game zone data.
     */
    fun getAbTestInfo(): GameDetailAbTestInfo? {
        val gameZoneDTO = gameZoneLiveData.value
        return gameZoneDTO?.tabs?.abTestResult
    }

    //没有就用默认的
    fun getDefaultIndex(): Int {
        val gameTabs = mGameZoneLiveData.value?.tabs?.gameTabs
        var defalutIndex = 0 //默认的下标
        gameTabs?.let {
            val size = gameTabs?.size
            val tabTag = args.tabTag
            var findSelect = false
            if (!TextUtils.isEmpty(tabTag)) {
                for (index in 0 until size!!) {
                    val gameTabDTO = gameTabs[index]
                    if (TextUtils.equals(tabTag, gameTabDTO.tabTag)) {
                        defalutIndex = index
                        findSelect = true
                        break
                    }
                }
            }
            if (!findSelect) {
                for (index in 0 until size!!) {
                    val gameTabDTO = gameTabs[index]
                    if (gameTabDTO.tabSelected) {
                        defalutIndex = index
                        defaultSelectTabIndex = index
                        findSelect = true
                        break
                    }
                }
            }
        }
        // Assigned again after both searches, so the field holds the final choice even when
        // neither search matched.
        defaultSelectTabIndex = defalutIndex
        initSelectTab = getTabStatName(defaultSelectTabIndex)
        needCollapseBar = needCollapseBar(defaultSelectTabIndex)
        return defalutIndex
    }

    /**
     * Reads each launch value from the bundle by its key. A `GameDTO` parcelable is kept as it is,
     * a `Game` is copied into a new `GameDTO`, and any other object leaves `game` null.
     */
    private fun parseArgs(bundleArguments: Bundle, pageName: String): GameZoneArgs {
        val gameId = BundleUtils.getInt(bundleArguments, "gameId")
        val tabTag = BundleUtils.getString(bundleArguments, "tabTag")
        val collapseAppBar = BundleUtils.getBoolean(bundleArguments, "collapse_app_bar")
        val from = BundleUtils.getString(bundleArguments, "from")
        val pullUpFrom = BundleUtils.getString(bundleArguments, "pullUpFrom")
        val ut = BundleUtils.getString(bundleArguments, "ut")
        val sceneId = BundleUtils.getString(bundleArguments, "sceneId")
        val recId = BundleUtils.getString(bundleArguments, "rec_id")
        val pkgName = BundleUtils.getString(bundleArguments, "pkgName")
        val fromColumnPosition = BundleUtils.getInt(bundleArguments, "from_column_position")

        //game
        val gameObj = BundleUtils.getParcelable<android.os.Parcelable>(bundleArguments, "game")
        var game: GameDTO? = null
        if (gameObj is GameDTO) {
            game = gameObj
        } else if (gameObj is Game) {
            game = GameDTO().apply {
                this.gameId = gameObj.gameId
                this.gameName = gameObj.gameName
                this.gameIcon = gameObj.iconUrl
                this.gameScore = gameObj.expertScore
                // A game without evaluation data gets a comment count of 0.
                this.gameCommentCount = gameObj.evaluation?.commentCount ?: 0
            }
        }
        return GameZoneArgs(gameId, pkgName).apply {
            this.tabTag = tabTag
            this.collapseAppBar = collapseAppBar
            this.from = from
            this.pullUpFrom = pullUpFrom
            this.ut = ut
            this.sceneId = sceneId
            this.recId = recId
            this.fromColumnPosition = fromColumnPosition
            this.pageName = pageName
            this.game = game
        }.also { this.gameId = it.gameId }
    }

    /**
     * Only the first GAME_ZONE_GAME_CARD item is used. Its non-empty name replaces `gameName`, and
     * then the current id and name are written back into its parsed data.
     */
    private fun updateGameNameByComponent(configItems: List<ComponentInfo>?) {
        configItems?.let {
            for (info in configItems) {
                if (info.component == ComponentType.GAME_ZONE_GAME_CARD.value) {
                    val parseData = info.makeParseData(GameInfoDTO::class.java)
                    parseData?.let {
                        it.gameInfo?.gameName?.let { name ->
                            if (name.isNotEmpty()) {
                                gameName = name
                            }
                        }
                        it.gameId = gameId
                        it.gameName = gameName
                    }
                    // The loop stops at the first game card even if its data failed to parse, so
                    // later cards are never looked at.
                    break
                }
            }
        }
    }

    fun getGameDTO(): GameZoneGameDTO? {
        return mGameZoneLiveData.value?.game
    }

    /**
     * Missing tabs or an index at or past the tab count give "details". Otherwise the checks run
     * in the order shown, the first match wins, and an unrecognised tab gives "custom".
     */
    fun getTabStatName(index : Int): String {
        var ss: String = "details"
        val gameTabs = mGameZoneLiveData.value?.tabs?.gameTabs
        if (gameTabs.isNullOrEmpty() || index >= gameTabs.size) {
        } else {
            val it = gameTabs[index]
            if (it.isGameDetailTab()) {
                ss = "details"
            } else if (it.isWelfareTab()) { //福利
                ss = "welfare"
            } else if (it.isGameCommentTab()) { //评论
                ss = "comment"
            } else if (it.isOfficalChannelTab()) {
                ss = "official"
            } else if (it.isBoardTab()) {
                ss = "forum"
            } else if (it.isLiveTab()) {
                ss = "live"
            } else if (it.isIntroduction()) { //简介
                ss = "Introduction"
            } else {
                ss = "custom"
            }
        }
        return ss
    }

    fun getGameZoneTabInfoDTO(): GameZoneTabInfoDTO? {
        return mGameZoneLiveData.value?.tabs
    }

    fun getGameZoneActivityDTO(): GameZoneActivityDTO? {
        return mGameZoneLiveData.value?.activity
    }

    /**
     * Must be called once before anything that reads `args` or the repository. It stores its
     * inputs, fills `from` from the current page when the bundle had none, and may show a header
     * before any network request.
     */
    fun init(
        gameZoneRepository: GameZoneRepository,
        bundleArguments: Bundle,
        pageName: String,
        pageMonitor: PageMonitor
    ) {
        mGameZoneRepository = gameZoneRepository
        args = parseArgs(bundleArguments, pageName)
        mPageMonitor = pageMonitor
        if (TextUtils.isEmpty(args.from)) {
            args.from = BizLogPageManager.getInstance().currentPage?.pageName
        }
        val gameInfo = args.game
        if (!gameInfo?.gameName.isNullOrEmpty()) {
            // The non-null assertion holds because the check above has just ruled out a null or
            // empty name.
            gameName = gameInfo?.gameName!!
        }
        bundleArguments.getString("actionParam")?.let {
            if (it.isNotEmpty()) {
                try {
                    // Any exception from the JSON parsing or from the steps that follow is caught
                    // below; it is logged and the flag is cleared.
                    val topPositionData = JSON.parseObject(it, PositionInfo::class.java)
                    if (topPositionData.configItems.isNullOrEmpty().not()) {
                        hasTopPositionData = true
                        updateGameNameByComponent(topPositionData.configItems)
                        fillTopPositionData(topPositionData, gameId, gameName)
                        // Content is shown right away from the passed-in header data, so the page
                        // has something to display before `getGameHeadAndDetail` posts loading.
                        mStateLiveData.value = Pair(
                            NGStateView.ContentState.CONTENT, ErrorInfo("success", "success")
                        )
                        mHeadSceneLiveData.value = topPositionData
                    } else {
                        hasTopPositionData = false
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                    hasTopPositionData = false
                }
            }
        }
    }


}
