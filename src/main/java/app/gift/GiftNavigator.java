/*
 * Opens gift pages from a push message, a game id or a gift detail record. Every path builds a URL
 * or a Bundle and hands it to the navigation library. Plain game pages and scene pages go to the
 * in-app browser page type, push messages go through a tracked URL, and gifts whose claiming has
 * begun open a fragment by class name. Only openGiftDetail checks login first, and it then
 * branches on whether claiming has begun.
 */
package app.gift;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.model.game.GiftDetail;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.util.UrlUtils;

import app.route.RouteRequest;

import gamedetail.GameDetailArgs;

/**
 * 礼包详情页跳转的导航类
 *
 */
public class GiftNavigator {

    /**
     * The game id is appended right after the trailing gameId=, so this base must keep that
     * parameter last; for example, game 123 yields ...&gameId=123 and then &pn=礼包.
     */
    public static String giftDetailUrl = NGHost.H5_NEW_SERVICE.getHost() + "/gift/detail?fullscreen=true&pha=true&isAuto=1&gameId=";

    /**
     * Scene-based detail page; the scene id is concatenated onto the trailing sceneId= parameter.
     */
    public static String giftDetailSceneUrl = "https://fe.portal.example/html/index_v2.html?route=/gift/detail&ng_lr=1&pn=游戏礼包详情&ng_ssl=1&sceneId=";

    public static void handleGiftPush(GameDetailArgs pushMessage) {
        String utdid = pushMessage.getUtdid();
        String from = pushMessage.getFrom();
        String sceneId = pushMessage.getSceneId();
        int gameId = pushMessage.getGameId();
        // A push without both a source and a scene id is dropped silently; the game id and utdid
        // are not checked.
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(sceneId)) {
            openGiftWithTracking(gameId, sceneId, utdid, from);
        }
    }

    /**
     * 未登录时发起登录，返回是否已登录
     */
    private static boolean requireLogin() {
        if (!AccountHelper.get().isLogin()) {
            // Starts login and reports false so the caller stops; the gift navigation is not
            // retried here.
            AccountHelper.get().startLogin(RouteRequest.of("gift"), null);
            return false;
        }
        return true;
    }

    /**
     * 直接跳转礼包页面
     */
    public static void openGiftPage(int gameId) {
        String url = giftDetailUrl + gameId + "&pn=礼包";
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.BROWSER, bundle);
    }

    /**
     * Adds source, scene id and utdid on top of the base game URL, then opens it through jumpTo
     * with the URL instead of the browser page type.
     */
    private static void openGiftWithTracking(int gameId, String sceneId, String utdid, String from) {
        String url = giftDetailUrl + gameId + "&pn=礼包";
        url = UrlUtils.appendParameter(url, "from", from);
        url = UrlUtils.appendParameter(url, "sceneId", sceneId);
        url = UrlUtils.appendParameter(url, "utdid", utdid);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("sceneId", sceneId);
        NGNavigation.jumpTo(url, bundle);
    }

    public static void openGiftDetailPage(GiftDetail giftDetail) {
        String url = giftDetailSceneUrl + giftDetail.sceneId;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.BROWSER, bundle);
    }

    /**
     * 展示礼包弹窗
     */
    private static void openGetGiftFragment(String sceneId, String accountType, String installStr, GiftDetail giftDetail) {
        Bundle bundle = new Bundle();
        bundle.putString("sceneId", sceneId);
        // The whole detail record travels parcelled under bundle_data, alongside its game id.
        bundle.putInt("gameId", giftDetail.gameId);
        bundle.putParcelable("bundle_data", giftDetail);
        // Optional keys are written only when non-null, so openGiftDetail, which passes null for
        // both, sends neither ut nor from.
        if (accountType != null) {
            bundle.putString("ut", accountType);
        }
        if (installStr != null) {
            bundle.putString("from", installStr);
        }
        NGNavigation.jumpTo("cn.brivovia.gamemanager.game.gift.getgift.fragment.GameGiftFragment", bundle);
    }

    /**
     * 展示礼包弹窗
     */
    public static void openGiftDetail(GiftDetail giftDetail) {
        if (!requireLogin()) {
            return;
        }
        int gameId = giftDetail.gameId;
        String sceneId = String.valueOf(giftDetail.sceneId);

        // 礼包未开始
        if (!giftDetail.isGiftGetBegin()) {
            openGiftDetailPage(giftDetail);
            return;
        }

        openGetGiftFragment(sceneId, null, null, giftDetail);
    }


}
