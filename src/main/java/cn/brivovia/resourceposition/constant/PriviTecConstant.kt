/*
 * Holds the string identifiers used by the resource-position (运营位) module. Two enums pair each
 * layout kind and each component kind with the text it carries in value. Nested objects group
 * plain string keys for component data, request extras, error messages, lazy loading, page codes
 * and show reporting. Nothing here runs logic. LayoutViewFactory compares a registered type's
 * value with a PositionInfo's layout using ==, so these texts are exact, case-sensitive keys. An
 * entry or constant name is only a Kotlin handle; the string it holds is what has to agree with
 * the other side.
 */
package cn.brivovia.resourceposition.constant

/**
 * 运营位相关常量
 */
object PriviTecConstant {

    /**
     * 运营位layout类型
     */
    enum class LayoutType(val value: String) {

        /**
         * fragment类型，如果position对应某个fragment，则使用此layout
         */
        FRAGMENT("FRAGMENT"),

        /**
         * tab-fragment类型，如果position对应某个tab的fragment，则使用此layout
         */
        TAB_FRAGMENT("tabFragment"),
    }

    /**
     * [PriviTecView]对应的组件类型
     */
    enum class ComponentType(val value: String) {

        /**
         * 游戏首页banner或活动推荐
         */
        BANNER("banner"),

        // 首页弹窗组件

        /**
         * 首页弹窗广告组件
         */
        AD_POPUP("adPopup"),

        /**
         * 首页弹窗-强推
         */
        BIG_AD_POPUP("bigAdPopup"),

        /**
         * 启动广告页面
         */
        IMAGE("imageView"),

        /**
         * 根据fragment id，查找到对应的fragment，然后展示
         */
        DEMO_IMAGE_FRAGMENT("demoImageFragment"),

        /**
         * 启动页面
         */
        SPLASH_FRAGMENT("SPLASH_FRAGMENT"),

        // 游戏下载页

        /**
         * 游戏下载banner
         */
        ITEM_BANNER_CARD("bannerCard"),

        /**
         * 游戏下载页图片banner
         */
        ITEM_DOWNLOAD_IMAGE_BANNER("downloadImageBanner"),

        /**
         * 游戏下载直播卡片组件
         */
        ITEM_LIVE_CARD("liveCard"),

        /**
         * 游戏下载热搜
         */
        ITEM_SEARCH_CARD("searchCard"),

        /**
         * 游戏首页搜索
         */
        ITEM_NG_HOME_SEARCH("ngHomeSearch"),

        /**
         * 游戏下载KingKong组件
         */
        ITEM_KING_KONG_CARD("ngDiscoveryIcons"),

        /**
         * 游戏下载页KingKong组件
         */
        ITEM_KING_KONG("ngDiscoveryIcon"),

        /**
         * 游戏下载页单个游戏
         */
        ITEM_SINGLE_GAME_CARD("singleGameSmall"),

        /**
         * 游戏下载页单个大游戏组件
         */
        ITEM_BIG_SINGLE_GAME_CARD("singleGameLarge"),

        /**
         * 游戏下载游戏者合集卡片
         */
        ITEM_GAME_COLLECTION_CARD("gameCollection"),

        // 游戏发现页组件
        /**
         * 发现页
         *
         * 单个小游戏
         */
        ITEM_NG_SINGLE_GAME_CARD("ngDiscoverySingleGameSmall"),

        /**
         * 发现页
         *
         * 单个大游戏
         */
        ITEM_NG_BIG_SINGLE_GAME_CARD("ngDiscoverySingleGameLarge"),

        /**
         * 发现页
         *
         * 游戏合集
         */
        ITEM_NG_GAME_COLLECTION_CARD("ngDiscoveryCollectionGame"),

        /**
         * 发现页
         *
         * 榜单
         */
        ITEM_NG_RANK_GAME_COLLECTION_CARD("ngDiscoverRank"),

        /**
         * 开测资讯组件
         */
        ITEM_OPEN_TEST_CARD("openTestCard"),

        /**
         * 预约-全部预约
         */
        ITEM_RESERVE_CARD("reserveCard"),

        /**
         * 预约-赛事活动
         */
        ITEM_FINANCES_CARD("financesCard"),

        /**
         * 预约-最新开测
         */
        ITEM_OPEN_TEST_CARD_V2("openTestCardV2"),

        /**
         * 预约-二级banner
         */
        ITEM_BANNER_CARD_V2("bannerCardV2"),

        /**
         * 预约-图文发现
         */
        ITEM_PIC_SUB_BANNER("picSubBanner"),

        /**
         * 游戏-视频发现
         */
        ITEM_VIDEO_SUB_BANNER("videoSubBanner"),

        /**
         * 游戏-直播发现
         */
        ITEM_LIVE_SUB_BANNER("liveSubBanner"),

        /**
         * 搜索
         *
         * 搜索历史
         */
        ITEM_SEARCH_HISTORY("searchHistory"),

        /**
         * 首页搜索入口
         */
        ITEM_SEARCH_HOME("ngSearchHome"),
        /**
         * These three extend the ngSearchHome prefix of ITEM_SEARCH_HOME, and each value differs
         * from every other entry's value. A lookup by value therefore finds one entry at most, so
         * a new entry needs a fresh string.
         */
        ITEM_SEARCH_HOT_SELECT("ngSearchHomeHotSelect"),
        ITEM_SEARCH_HOME_FAVORITE("ngSearchHomeFavorite"),
        ITEM_SEARCH_HOT_WOEDS("ngSearchHomeHotWords"),

        /**
         * 预约频道间
         */
        ITEM_OPEN_TEST_CARD_V3("openTestCardV3"),
        /**
         * The values of these entries do not repeat their names; for example,
         * ITEM_RECOMMEND_TEST_CARD holds "myBetaTestComp". Search by the string, not the name,
         * when tracing where one is used.
         */
        ITEM_OPEN_TEST_CARD_V3_COMING("openTestCompV2"),
        ITEM_OPEN_TEST_CARD_V3_BETA_GAME("betaGameTestComp"),
        /**
         * ITEM_RECOMMEND_TEST_CARD ends the 预约频道间 group that starts at ITEM_OPEN_TEST_CARD_V3. The
         * grouping exists only in comments, since the enum itself has no nesting.
         */
        ITEM_RECOMMEND_TEST_CARD("myBetaTestComp"),

        /**
         * 发现banner组件
         */
        ITEM_FIND_BANNER("findBanner"),

        /**
         * 原生fragment
         */
        NATIVE_FRAGMENT("nativeFragment"),

        /**
         * web fragment
         */
        WEB_FRAGMENT("webFragment"),

        /**
         * 游戏专区页
         */
        GAME_ZONE_TOP_INFO("ngGameZoneTopInfo"),
        /**
         * All game zone entries use the ngGameZone prefix, but some names differ from their
         * values. GAME_ZONE_WELFARE_OFFICER holds "ngGameZoneMemberCustomerServiceEntrance" and
         * GAME_ZONE_MICRO_BANNER holds "ngGameZoneAdBanner". Renaming an entry leaves matching
         * unchanged, while editing a value changes which text it matches.
         */
        GAME_ZONE_TOP_VIDEO("ngGameZoneTopVideo"),
        GAME_ZONE_TOP_IMAGES("ngGameZoneTopImages"),
        GAME_ZONE_GAME_CARD("ngGameZoneGameCard"),
        GAME_ZONE_OFFICIAL_INTRODUCTION("ngGameZoneOfficial"),
        GAME_ZONE_GAME_WELFARE("ngGameZoneGameWelfare"),
        GAME_ZONE_GAME_GROUP("ngGameZoneGroup"),
        GAME_ZONE_WELFARE_OFFICER("ngGameZoneMemberCustomerServiceEntrance"),
        GAME_ZONE_GAME_INTRODUCTION("ngGameZoneGameIntroduction"),
        GAME_ZONE_GAME_GAME_BASIC("ngGameZoneGameBasic"),
        GAME_ZONE_GAME_COMMENT("ngGameZoneGameComment"),
        GAME_ZONE_RELATED_GAMES("ngGameZoneRelatedGames"),
        GAME_ZONE_RECOMMEND_SELECT_GAMES("ngGameZoneRecommendSelectGames"),
        GAME_ZONE_RECOMMEND_RANK_GAMES("ngGameZoneRecommendRankGames"),
        GAME_ZONE_MICRO_BANNER("ngGameZoneAdBanner"),

        /**
         * 游戏专题福利tab-tab游戏列表
         */
        GAME_ZONE_WELFARE_TAB_GAME_RESERVEGIFT("ngGameZoneWelfareTabGameReserveGift"),
        /**
         * These five share the ngGameZoneWelfareTab prefix and differ only in their suffix. That
         * suffix is the only thing that tells them apart in a value comparison.
         */
        GAME_ZONE_WELFARE_TAB_GIFT("ngGameZoneWelfareTabGift"),
        GAME_ZONE_WELFARE_TAB_GAME_ACTIVITY("ngGameZoneWelfareTabGameActivity"),
        GAME_ZONE_WELFARE_TAB_VOUCHER_ACTIVITY("ngGameZoneWelfareTabVoucherActivity"),
        GAME_ZONE_WELFARE_TAB_Allowance("ngGameZoneWelfareTabAllowance"),

        /**
         * 首页
         */
        // 头部banner
        ITEM_TOP_BANNER("ngHomeTop"),
        /**
         * ITEM_TOP_BANNER ("ngHomeTop") is a prefix of every value from here through
         * ITEM_TOP_BANNER_SUB_LIVE. With an exact == match, a longer value such as
         * "ngHomeTopSmall" never matches ITEM_TOP_BANNER.
         */
        ITEM_TOP_BANNER_SMALL("ngHomeTopSmall"),

        /**
         * Each of these five sub entries adds a word after ngHomeTop. Ordinals follow declaration
         * order, so inserting an entry among them shifts the ordinal of every later entry, while
         * value stays fixed.
         */
        ITEM_TOP_BANNER_SUB_GAMES("ngHomeTopGames"),
        ITEM_TOP_BANNER_SUB_ACTIVITY("ngHomeTopActivity"),
        ITEM_TOP_BANNER_SUB_VIDEO("ngHomeTopVideo"),
        ITEM_TOP_BANNER_SUB_BANNER("ngHomeTopBanner"),
        ITEM_TOP_BANNER_SUB_LIVE("ngHomeTopLive"),

        /**
         * 热门上新
         */
        ITEM_PLAYING("ngHomePlaying"),
        /**
         * 内测
         */

        ITEM_BETA_GAME("ngHomeBeta"),
        /**
         * 即将开始
         */
        ITEM_GAME_COMING("ngHomeComing"),
        /**
         * 精品合集
         */
        ITEM_GAME_COLLECTION("ngHomeGameCollection"),
        /**
         * 单个游戏，小图标
         */
        // 单个游戏卡片
        ITEM_GAME_SINGLE_ICON("ngHomeGameSingleIcon"),

        /**
         * 单个游戏，大卡片，视频在上图片在下
         */
        ITEM_GAME_SINGLE_COVER_VIDEO("ngHomeGameSingleCoverVideo"),
        /**
         * 单个游戏，大卡片，图片在上视频在下
         */
        ITEM_GAME_SINGLE_COVER_IMAGE("ngHomeGameSingleCoverImage"),
        /**
         * 榜单
         */
        ITEM_HOME_RANK("ngHomeRank"),
        /**
         * 游客首页
         */
        ITEM_TOURIST_HOME_GAME("touristHomeGame"),

        /**
         * 启动页-图片
         */
        FRAGMENT_BOOTSTRAP_SPLASH_PIC("ngBootstrapSplashPic"),
        /**
         * 启动页-视频
         */
        FRAGMENT_BOOTSTRAP_SPLASH_VIDEO("ngBootstrapSplashVideo"),
    }

    /**
     * The key text equals the constant's own name. Both the writer and the reader of component
     * data must use this constant so that the key matches.
     */
    object ComponentInfoKey {

        /**
         * 组件数据
         */
        const val RES_COMPONENT_INFO = "RES_COMPONENT_INFO"
    }

    /**
     * 运营位请求时额外参数的key
     */
    object ExtKeys {

        /**
         * 运营位的code
         */
        const val EXT_KEY_POSITION_CODE = "ext_key_position_code"

        /**
         * 运营位懒加载成功的事件标志
         */
        const val ON_RES_LAZY_LOAD_SUCCESS = "on_res_lazy_load_success"
    }

    /**
     * These are fixed English texts. Editing one changes the message of anything built from it and
     * breaks any comparison made against the old text.
     */
    object ErrorMessages {

        const val DATA_IS_NULL = "Data is null."

        const val DATA_IS_INVALID = "Data is invalid."

        const val SERVER_NO_DATA = "Server no data."
    }

    /**
     * 懒加载关键字
     */
    object LazyLoadKeys {

        /**
         * JSONObject格式
         *
         * 懒加载编码
         */
        const val LAZY_LOAD = "lazyLoad"

        /**
         * 原生参数
         */
        const val LAZY_PARAMS = "lazyParams"

        /**
         * String格式
         *
         * 占位图url
         */
        const val LAZY_PLACE_HOLDER = "lazyPlaceHolder"

        /**
         * 懒加载高度
         */
        const val LAZY_HEIGHT = "lazyHeight"

    }

    /**
     * Page code values mix styles: HOME holds "homeV4" and SEARCH holds "searchResultPage", while
     * others are upper case. NG_BOOTSTRAP_BIG_POPUP holds "NG_BOX_BOOTSTRAP_BIG_POPUP". Always
     * reference the constant rather than retyping a string built from its name.
     */
    object PageCodes {
        /**
         * 启动页面
         */
        const val SPLASH = "SPLASH"

        /**
         * 首页
         */
        const val HOME = "homeV4"

        /**
         * 社区首页
         */
        const val SQUARE = "square"

        /**
         * 大V认证
         */
        const val UG_AD_GUIDE = "ugAdGuide"

        /**
         * 插屏广告
         */
        const val MINOR_AD_POPUP = "MINOR_AD_POPUP"

        /**
         * 强推广告
         */
        const val MAJOR_AD_POPUP = "MAJOR_AD_POPUP"

        /**
         * 搜索结果页
         */
        const val SEARCH = "searchResultPage"

        /**
         * 彩蛋页-首页
         */
        const val NG_HOME_EASTER_EGG = "NG_HOME_EASTER_EGG"

        /**
         * 移动端游戏大厅入口，新发现入口按钮配置
         */
        const val NG_DISCOVERY_NAVIGATO = "NG_DISCOVERY_NAVIGATO"

        /**
         * 游戏大厅中心入口
         */
        const val NG_DISCOVERY_NAVIGATO_V2 = "NG_DISCOVERY_NAVIGATO_V2"

        /**
         * 彩蛋页-启动页
         */
        const val EASTER_EGG = "easterEgg"

        /**
         * 启动页（红包超级星）
         */
        const val NG_BOX_BOOTSTRAP_SPLASH = "NG_BOX_BOOTSTRAP_SPLASH"

        /**
         * 红包超级星大弹窗
         */
        const val NG_BOOTSTRAP_BIG_POPUP = "NG_BOX_BOOTSTRAP_BIG_POPUP"

    }

    /**
     * 组件上报使用
     */
    object ShowAction {

        /**
         * 资源位resource数据完成组件UI的初始化
         */
        const val SHOWED = "SHOWED"

        /**
         * 资源位resource数据完成组件UI的初始化
         */
        const val SHOW = "SHOW"

        /**
         * 用户跳过广告
         */
        const val SKIP = "SKIP"

        /**
         * 用户点击广告
         */
        const val CLICK = "CLICK"
    }
}
