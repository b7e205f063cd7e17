/*
 * Registers UI components and startup resources with PriviTecFacade so the facade can later build
 * each resource position. registerAll is the single entry point: it runs the view holder table
 * first and then the startup registrations. Each view holder entry links a
 * PriviTecConstant.ComponentType to a view holder class, given as a Class object, and to a layout
 * id read from a LAYOUT_ID constant. Some entries also name a lazy item loader class. The startup
 * part is keyed by plain strings and supplies a load strategy and a ready-made loader instance. No
 * state is kept here; everything registered lives in PriviTecFacade.
 */
package app.component.registry

import cn.gallarel.component.brivovia.basicinfo.GameBasicInfoComponent
import cn.gallarel.component.brivovia.gamebrief.GameIntroComponent
import cn.gallarel.component.brivovia.gamecomment.GameCommentComponent
import cn.gallarel.component.brivovia.gameinfo.GameInfoComponent
import cn.gallarel.component.brivovia.gamelist.GameListComponent
import cn.gallarel.component.brivovia.gamerecommend.GameRankRecommendComponent
import cn.gallarel.component.brivovia.gamerecommend.GameRecommendBaseComponent
import cn.gallarel.component.brivovia.gamerecommend.GameTagRecommendComponent
import cn.gallarel.component.brivovia.headbanner.HeadBannerViewHolder
import cn.gallarel.component.brivovia.microbanner.MicroBannerComponent
import cn.gallarel.component.brivovia.officialinfo.OfficialInfoComponent
import cn.gallarel.component.brivovia.welafareofficer.WelfareOfficerComponent
import cn.gallarel.component.brivovia.welfare.activity.BaseActivityComponent
import cn.gallarel.component.brivovia.welfare.activity.WelfareHotActivityComponent
import cn.gallarel.component.brivovia.welfare.activity.WelfareVoucherActivityComponent
import cn.gallarel.component.brivovia.welfare.allowance.AllowanceComponent
import cn.gallarel.component.brivovia.welfare.bookgift.WelfareBookGiftComponent
import cn.gallarel.component.brivovia.welfare.gamegift.WelfareGameGiftComponent
import cn.gallarel.component.brivovia.welfare.welfarecard.WelfareCardComponent
import cn.gallarel.component.brivovia.wxgroupcomponent.model.WxGroupComponent
import cn.brivovia.gamemanager.modules.indexV2.viewholder.SearchViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.banner.IndexBannerItemViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.bannerv2.IndexBannerSubLiveViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.bannerv2.IndexBannerSubPicViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.bannerv2.IndexBannerSubVideoViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.bannerv2.IndexBannerV2ItemViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.exclusivetest.ExclusiveTestLazyItemLoader
import cn.brivovia.gamemanager.modules.indexV2.viewholder.exclusivetest.IndexExclusiveTestViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.IndexMyFinancesLazyItemViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.MyFinancesLazyItemLoader
import cn.brivovia.gamemanager.modules.indexV2.viewholder.opentestv2.IndexOpenTestV2ViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.opentestv3.IndexOpenTestV3ViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.opentestv3.betagame.OpenTest3VBetaGamePageViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.opentestv3.coming.OpenTestV3ComingTabViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.prebeta.IndexOpenTestViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.reserve.IndexReserveLazyItemViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.reserve.NgHomeSearch
import cn.brivovia.gamemanager.modules.indexV2.viewholder.reserve.ReserveLazyItemLoader
import cn.brivovia.gamemanager.modules.indexV3.viewholder.gamebeta.IndexBetaGameViewHolder
import cn.brivovia.gamemanager.modules.indexV3.viewholder.gamecollection.IndexGameCollectionViewHolder
import cn.brivovia.gamemanager.modules.indexV3.viewholder.playing.IndexPlayingViewHolder
import cn.brivovia.gamemanager.modules.indexV3.viewholder.rank.IndexRankViewHolder
import cn.brivovia.gamemanager.modules.indexV3.viewholder.singlegameicon.SingleGameIconComponent
import cn.brivovia.gamemanager.modules.indexV3.viewholder.singlegamevideo.SingleGameCoverComponent
import cn.brivovia.gamemanager.modules.indexV3.viewholder.topBanner.IndexTopBannerViewHolder
import cn.brivovia.gamemanager.modules.indexV3.viewholder.topBanner.TopBannerActivityViewHolder
import cn.brivovia.gamemanager.modules.indexV3.viewholder.topBanner.TopBannerCollectionViewHolder
import cn.brivovia.gamemanager.modules.indexV3.viewholder.topBanner.TopBannerGameViewHolder
import cn.brivovia.gamemanager.modules.main.home.browser.BrowsingBigCardViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner.DiscoveryBannerViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgame.viewHolder.CollectionGameCardViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgame.viewHolder.SingleGameBigCardViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgame.viewHolder.SingleGameCardViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder.BaseCollectionGameCardViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder.KingKongItemViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder.KingKongViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder.NGCollectionGameCardViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder.NGRankGameCollectionViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder.NGSingleGameBigCardViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder.NGSingleGameCardViewHolder
import cn.brivovia.gamemanager.modules.searchnew.component.HotSearchComponent
import cn.brivovia.gamemanager.modules.searchnew.component.SearchHistoryComponent
import cn.brivovia.gamemanager.modules.searchnew.viewHolder.HotSearchPageViewHolder
import cn.brivovia.gamemanager.modules.startup.controller.state.UgAdGuide
import cn.brivovia.resourceposition.PriviTecFacade
import cn.brivovia.resourceposition.component.viewholder.ResLazyItemLoader
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.load.LoadStrategy

/**
 * A Kotlin object, so there is one shared instance with no constructor to call, and registerAll is
 * reached as ComponentRegistry.registerAll(). Nothing in the object holds state or checks whether
 * registration has already run.
 */
object ComponentRegistry {
    /**
     * Because no flag is kept, each call of registerAll makes every registerComponent,
     * registerLoadStrategy and registerPositionLoader call again. Whatever PriviTecFacade does
     * with a repeated key therefore decides the outcome of a second call.
     */
    fun registerAll() {
        // View holders go first, keyed by ComponentType constants. The two steps call different
        // facade methods with different key kinds, and neither step reads anything the other sets.
        registerViewHolders()
        // Unlike the view holder entries, which pass classes, this step hands the facade a
        // constructed UgAdGuide.UgAdGuideDataLoader object. That object is created once, when this
        // line runs.
        registerStartupResources()
    }

    /**
     * Both keys here are string literals, not PriviTecConstant values. A typo or rename in
     * either string is therefore not caught at compile time, and the key must stay identical to
     * wherever that position is requested.
     */
    private fun registerStartupResources() {
        // Newest background load strategy for the startup splash
        PriviTecFacade.registerLoadStrategy(
            "NG_BOX_BOOTSTRAP_SPLASH",
            LoadStrategy.NewestBackground
        )

        // Startup Ug AD data provider
        PriviTecFacade.registerPositionLoader(
            "ugAdGuide",
            UgAdGuide.UgAdGuideDataLoader()
        )
    }

    /**
     * Each call pairs a PriviTecConstant.ComponentType with a view holder class and a layout
     * id. Calls with a fourth argument also supply a lazy item loader class; the rest leave it
     * out. Several types reuse one class and layout, and some subclasses take their layout id from
     * a shared base class. Editing such a layout therefore changes every type registered with it.
     */
    private fun registerViewHolders() {
        // Home Index
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_BANNER_CARD,
            IndexBannerItemViewHolder::class.java,
            IndexBannerItemViewHolder.LAYOUT_ID
        )
        // Both search entries use their own class and layout. NgHomeSearch is imported from the
        // reserve view holder package, not from the same package as SearchViewHolder.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_SEARCH_CARD,
            SearchViewHolder::class.java,
            SearchViewHolder.LAYOUT_ID
        )
        // ITEM_NG_HOME_SEARCH is a separate type from ITEM_SEARCH_CARD, so each search bar can
        // change its layout without affecting the other.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_NG_HOME_SEARCH,
            NgHomeSearch::class.java,
            NgHomeSearch.LAYOUT_ID
        )
        // The king kong card and ITEM_KING_KONG below are registered as two separate types, each
        // with its own holder class and layout id.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_KING_KONG_CARD,
            KingKongViewHolder::class.java,
            KingKongViewHolder.LAYOUT_ID
        )
        // Registered separately from ITEM_KING_KONG_CARD, so the facade can resolve this type on
        // its own with KingKongItemViewHolder's layout.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_KING_KONG,
            KingKongItemViewHolder::class.java,
            KingKongItemViewHolder.LAYOUT_ID
        )

        // This group and the NG group from ITEM_NG_SINGLE_GAME_CARD onward come from two different
        // packages, findgame.viewHolder and findgamenew.subtab.discovery.viewholder. Each type
        // keeps its own class, so editing one set leaves the other set's types unchanged.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_SINGLE_GAME_CARD,
            SingleGameCardViewHolder::class.java,
            SingleGameCardViewHolder.LAYOUT_ID
        )
        // The big card is its own type with its own class. It is not a variant of
        // ITEM_SINGLE_GAME_CARD sharing a layout.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_BIG_SINGLE_GAME_CARD,
            SingleGameBigCardViewHolder::class.java,
            SingleGameBigCardViewHolder.LAYOUT_ID
        )
        // The older collection card uses its own LAYOUT_ID. The NG collection cards further down
        // share a base class layout instead.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_GAME_COLLECTION_CARD,
            CollectionGameCardViewHolder::class.java,
            CollectionGameCardViewHolder.LAYOUT_ID
        )
        // First of the NG discovery holders. Its class and layout come from the findgamenew
        // package, not from the findgame classes above.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_NG_SINGLE_GAME_CARD,
            NGSingleGameCardViewHolder::class.java,
            NGSingleGameCardViewHolder.LAYOUT_ID
        )
        // Keeps its own LAYOUT_ID, unlike the two NG collection entries that follow.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_NG_BIG_SINGLE_GAME_CARD,
            NGSingleGameBigCardViewHolder::class.java,
            NGSingleGameBigCardViewHolder.LAYOUT_ID
        )

        // The class is NGCollectionGameCardViewHolder, but the layout id is read from
        // BaseCollectionGameCardViewHolder. Changing the base layout therefore changes both this
        // card and ITEM_NG_RANK_GAME_COLLECTION_CARD.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_NG_GAME_COLLECTION_CARD,
            NGCollectionGameCardViewHolder::class.java,
            BaseCollectionGameCardViewHolder.LAYOUT_ID
        )
        // Same layout id as ITEM_NG_GAME_COLLECTION_CARD. Only the holder class differs, so any
        // visual difference between the two types has to come from
        // NGRankGameCollectionViewHolder's own code.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_NG_RANK_GAME_COLLECTION_CARD,
            NGRankGameCollectionViewHolder::class.java,
            BaseCollectionGameCardViewHolder.LAYOUT_ID
        )


        // First four-argument call. ResLazyItemLoader is also passed for ITEM_OPEN_TEST_CARD_V2,
        // ITEM_OPEN_TEST_CARD_V3_COMING, ITEM_OPEN_TEST_CARD_V3 and
        // ITEM_OPEN_TEST_CARD_V3_BETA_GAME, so those five types share one loader class.
        // IndexOpenTestViewHolder here is the imported indexV2.viewholder.prebeta class.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_OPEN_TEST_CARD,
            IndexOpenTestViewHolder::class.java,
            IndexOpenTestViewHolder.LAYOUT_ID,
            ResLazyItemLoader::class.java
        )
        // This entry and ITEM_RESERVE_CARD each pair a holder with a loader from its own package:
        // MyFinancesLazyItemLoader here, ReserveLazyItemLoader below. Neither uses the shared
        // ResLazyItemLoader.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_FINANCES_CARD,
            IndexMyFinancesLazyItemViewHolder::class.java,
            IndexMyFinancesLazyItemViewHolder.LAYOUT_ID,
            MyFinancesLazyItemLoader::class.java
        )
        // The reserve holder and ReserveLazyItemLoader both come from the
        // indexV2.viewholder.reserve package, the same package NgHomeSearch is imported from.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_RESERVE_CARD,
            IndexReserveLazyItemViewHolder::class.java,
            IndexReserveLazyItemViewHolder.LAYOUT_ID,
            ReserveLazyItemLoader::class.java
        )

        // Home index v2
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_OPEN_TEST_CARD_V2,
            IndexOpenTestV2ViewHolder::class.java,
            IndexOpenTestV2ViewHolder.LAYOUT_ID,
            ResLazyItemLoader::class.java
        )
        // The v2 banner takes no loader argument, and neither do the three sub-banner types that
        // follow.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_BANNER_CARD_V2,
            IndexBannerV2ItemViewHolder::class.java,
            IndexBannerV2ItemViewHolder.LAYOUT_ID
        )
        // Live, picture and video sub-banners are three separate types with three separate classes
        // and layouts. This differs from the indexV3 top banner sub types, where three types share
        // one class.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_LIVE_SUB_BANNER,
            IndexBannerSubLiveViewHolder::class.java,
            IndexBannerSubLiveViewHolder.LAYOUT_ID
        )
        // Picture sub-banner. It has its own class and its own LAYOUT_ID.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_PIC_SUB_BANNER,
            IndexBannerSubPicViewHolder::class.java,
            IndexBannerSubPicViewHolder.LAYOUT_ID
        )
        // Video sub-banner. Like the live and picture entries, it passes no loader class.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_VIDEO_SUB_BANNER,
            IndexBannerSubVideoViewHolder::class.java,
            IndexBannerSubVideoViewHolder.LAYOUT_ID
        )

        // Home index v3
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_OPEN_TEST_CARD_V3_COMING,
            OpenTestV3ComingTabViewHolder::class.java,
            OpenTestV3ComingTabViewHolder.LAYOUT_ID,
            ResLazyItemLoader::class.java
        )
        // Shares ResLazyItemLoader with the other open test entries, while its holder and layout
        // are specific to v3.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_OPEN_TEST_CARD_V3,
            IndexOpenTestV3ViewHolder::class.java,
            IndexOpenTestV3ViewHolder.LAYOUT_ID,
            ResLazyItemLoader::class.java
        )
        // The holder class name is used exactly as imported from the opentestv3.betagame package.
        // This entry also takes ResLazyItemLoader as its fourth argument.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_OPEN_TEST_CARD_V3_BETA_GAME,
            OpenTest3VBetaGamePageViewHolder::class.java,
            OpenTest3VBetaGamePageViewHolder.LAYOUT_ID,
            ResLazyItemLoader::class.java
        )

        // 猜你喜欢
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_RECOMMEND_TEST_CARD,
            IndexExclusiveTestViewHolder::class.java,
            IndexExclusiveTestViewHolder.LAYOUT_ID,
            ExclusiveTestLazyItemLoader::class.java
        )


        // 发现页
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_FIND_BANNER,
            DiscoveryBannerViewHolder::class.java,
            DiscoveryBannerViewHolder.LAYOUT_ID
        )

        // 游戏详情
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_TOP_INFO,
            HeadBannerViewHolder::class.java,
            HeadBannerViewHolder.LAYOUT_ID
        )
        // Game detail components come from the cn.gallarel component package, not from the
        // gamemanager index packages. Each one supplies its own LAYOUT_ID.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_GAME_CARD,
            GameInfoComponent::class.java,
            GameInfoComponent.LAYOUT_ID
        )
        // GAME_ZONE_GAME_WELFARE uses WelfareCardComponent. The welfare tab types registered
        // further down use separate gift, activity and allowance components.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_GAME_WELFARE,
            WelfareCardComponent::class.java,
            WelfareCardComponent.LAYOUT_ID
        )
        // Introduction block. It has its own class and layout, separate from
        // GAME_ZONE_OFFICIAL_INTRODUCTION below.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_GAME_INTRODUCTION,
            GameIntroComponent::class.java,
            GameIntroComponent.LAYOUT_ID
        )
        // Welfare officer block. It is imported from the welafareofficer package name as written.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_WELFARE_OFFICER,
            WelfareOfficerComponent::class.java,
            WelfareOfficerComponent.LAYOUT_ID
        )
        // Group block. WxGroupComponent is imported from a model subpackage but is still passed
        // here as the holder class.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_GAME_GROUP,
            WxGroupComponent::class.java,
            WxGroupComponent.LAYOUT_ID
        )
        // Official introduction. It is a separate type from GAME_ZONE_GAME_INTRODUCTION and uses
        // OfficialInfoComponent's layout.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_OFFICIAL_INTRODUCTION,
            OfficialInfoComponent::class.java,
            OfficialInfoComponent.LAYOUT_ID
        )
        // Micro banner inside the game detail page. It is separate from the home banner types
        // registered earlier.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_MICRO_BANNER,
            MicroBannerComponent::class.java,
            MicroBannerComponent.LAYOUT_ID
        )
        // Basic info block. The ComponentType constant name is used exactly as declared.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_GAME_GAME_BASIC,
            GameBasicInfoComponent::class.java,
            GameBasicInfoComponent.LAYOUT_ID
        )
        // Comment block. It is the last game detail entry before the related games and
        // recommendation groups.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_GAME_COMMENT,
            GameCommentComponent::class.java,
            GameCommentComponent.LAYOUT_ID
        )
        // 游戏详情-相关游戏
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_RELATED_GAMES,
            GameListComponent::class.java,
            GameListComponent.LAYOUT_ID
        )

        // 游戏详情 - 相关推荐
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_RECOMMEND_SELECT_GAMES,
            GameTagRecommendComponent::class.java,
            GameRecommendBaseComponent.LAYOUT_ID
        )
        // Same layout id as GAME_ZONE_RECOMMEND_SELECT_GAMES, taken from
        // GameRecommendBaseComponent. Tag-based and rank-based recommendations differ only in
        // their holder class.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_RECOMMEND_RANK_GAMES,
            GameRankRecommendComponent::class.java,
            GameRecommendBaseComponent.LAYOUT_ID
        )

        // Reserve gift on the welfare tab. It uses its own layout, unlike the two activity entries
        // below, which share one.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_WELFARE_TAB_GAME_RESERVEGIFT,
            WelfareBookGiftComponent::class.java,
            WelfareBookGiftComponent.LAYOUT_ID
        )
        // Game gift on the welfare tab. It has its own class and layout.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_WELFARE_TAB_GIFT,
            WelfareGameGiftComponent::class.java,
            WelfareGameGiftComponent.LAYOUT_ID
        )
        // Hot activity and voucher activity both take BaseActivityComponent.LAYOUT_ID. Only
        // WelfareHotActivityComponent and WelfareVoucherActivityComponent tell them apart.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_WELFARE_TAB_GAME_ACTIVITY,
            WelfareHotActivityComponent::class.java,
            BaseActivityComponent.LAYOUT_ID
        )
        // Shares the activity base layout with GAME_ZONE_WELFARE_TAB_GAME_ACTIVITY.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_WELFARE_TAB_VOUCHER_ACTIVITY,
            WelfareVoucherActivityComponent::class.java,
            BaseActivityComponent.LAYOUT_ID
        )

        // The constant is referenced with its mixed-case name as declared in
        // PriviTecConstant.ComponentType.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.GAME_ZONE_WELFARE_TAB_Allowance,
            AllowanceComponent::class.java,
            AllowanceComponent.LAYOUT_ID
        )

        // search
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_SEARCH_HISTORY,
            SearchHistoryComponent::class.java,
            SearchHistoryComponent.LAYOUT_ID
        )
        // ITEM_SEARCH_HOME goes to HotSearchComponent, while the three types after it go to
        // HotSearchPageViewHolder.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_SEARCH_HOME,
            HotSearchComponent::class.java,
            HotSearchComponent.LAYOUT_ID
        )
        // This type and the next two all map to HotSearchPageViewHolder with its one layout id.
        // Any difference among the three has to come from the data bound to the holder, not from
        // the registration.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_SEARCH_HOT_SELECT,
            HotSearchPageViewHolder::class.java,
            HotSearchPageViewHolder.LAYOUT_ID
        )
        // Favorites on the search home screen use the same holder and layout as
        // ITEM_SEARCH_HOT_SELECT.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_SEARCH_HOME_FAVORITE,
            HotSearchPageViewHolder::class.java,
            HotSearchPageViewHolder.LAYOUT_ID
        )
        // The ComponentType constant is used with its name as declared. It is the third type
        // sharing HotSearchPageViewHolder.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_SEARCH_HOT_WOEDS,
            HotSearchPageViewHolder::class.java,
            HotSearchPageViewHolder.LAYOUT_ID
        )

        // indexV3
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_TOP_BANNER,
            IndexTopBannerViewHolder::class.java,
            IndexTopBannerViewHolder.LAYOUT_ID
        )
        // The small top banner reuses IndexTopBannerViewHolder and its layout. Its size difference
        // from ITEM_TOP_BANNER is not expressed in the registration.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_TOP_BANNER_SMALL,
            IndexTopBannerViewHolder::class.java,
            IndexTopBannerViewHolder.LAYOUT_ID
        )
        // Top banner sub-game entries use TopBannerCollectionViewHolder, which differs from the
        // game holder used for the banner, video and live sub types.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_TOP_BANNER_SUB_GAMES,
            TopBannerCollectionViewHolder::class.java,
            TopBannerCollectionViewHolder.LAYOUT_ID
        )
        // Activity sub entries have their own holder and layout.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_TOP_BANNER_SUB_ACTIVITY,
            TopBannerActivityViewHolder::class.java,
            TopBannerActivityViewHolder.LAYOUT_ID
        )
        // Banner, video and live sub types all map to TopBannerGameViewHolder and one layout id.
        // Changing that holder affects all three.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_TOP_BANNER_SUB_BANNER,
            TopBannerGameViewHolder::class.java,
            TopBannerGameViewHolder.LAYOUT_ID
        )
        // Video sub entries share TopBannerGameViewHolder with the banner and live sub entries.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_TOP_BANNER_SUB_VIDEO,
            TopBannerGameViewHolder::class.java,
            TopBannerGameViewHolder.LAYOUT_ID
        )
        // Live sub entries use the same class and layout as ITEM_TOP_BANNER_SUB_BANNER.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_TOP_BANNER_SUB_LIVE,
            TopBannerGameViewHolder::class.java,
            TopBannerGameViewHolder.LAYOUT_ID
        )
        // The indexV3 entries from here down pass no loader class.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_PLAYING,
            IndexPlayingViewHolder::class.java,
            IndexPlayingViewHolder.LAYOUT_ID
        )
        // The v3 game collection uses IndexGameCollectionViewHolder, not the findgame or NG
        // collection cards registered earlier.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_GAME_COLLECTION,
            IndexGameCollectionViewHolder::class.java,
            IndexGameCollectionViewHolder.LAYOUT_ID
        )
        // The beta game entry uses the indexV3 gamebeta holder. The v3 open test beta entry above
        // instead uses OpenTest3VBetaGamePageViewHolder with a loader.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_BETA_GAME,
            IndexBetaGameViewHolder::class.java,
            IndexBetaGameViewHolder.LAYOUT_ID
        )
        // The full package path is needed because the simple name IndexOpenTestViewHolder is
        // already imported from indexV2.viewholder.prebeta for ITEM_OPEN_TEST_CARD. Writing only
        // the short name here would register that v2 class and its layout instead of the
        // indexV3.viewholder.opentest one.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_GAME_COMING,
            cn.brivovia.gamemanager.modules.indexV3.viewholder.opentest.IndexOpenTestViewHolder::class.java,
            cn.brivovia.gamemanager.modules.indexV3.viewholder.opentest.IndexOpenTestViewHolder.LAYOUT_ID
        )
        // Single game icon. Its class and layout are separate from the two cover types below.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_GAME_SINGLE_ICON,
            SingleGameIconComponent::class.java,
            SingleGameIconComponent.LAYOUT_ID
        )
        // Video cover and image cover both map to SingleGameCoverComponent and one layout. Which
        // media is shown has to be decided inside that component.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_GAME_SINGLE_COVER_VIDEO,
            SingleGameCoverComponent::class.java,
            SingleGameCoverComponent.LAYOUT_ID
        )
        // Image cover, sharing SingleGameCoverComponent with ITEM_GAME_SINGLE_COVER_VIDEO.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_GAME_SINGLE_COVER_IMAGE,
            SingleGameCoverComponent::class.java,
            SingleGameCoverComponent.LAYOUT_ID
        )
        // The home rank type uses the indexV3 rank holder, not the NG rank collection card
        // registered earlier.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_HOME_RANK,
            IndexRankViewHolder::class.java,
            IndexRankViewHolder.LAYOUT_ID
        )

        // Last registration. The tourist home game type uses BrowsingBigCardViewHolder from the
        // main.home.browser package.
        PriviTecFacade.registerComponent(
            PriviTecConstant.ComponentType.ITEM_TOURIST_HOME_GAME,
            BrowsingBigCardViewHolder::class.java,
            BrowsingBigCardViewHolder.LAYOUT_ID
        )
    }
}
