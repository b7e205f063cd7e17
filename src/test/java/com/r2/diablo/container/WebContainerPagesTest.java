package com.r2.diablo.container;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.sandbox.SandboxUrls;
import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.WebViewFragment;
import cn.brivovia.gamemanager.modules.game.detail.fragment.GameDetailFragment;
import cn.brivovia.library.network.impl.host.NGHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages as the user reaches them from the start: the home's tabs, the container page and a PHA
 * page each show a web view handed their URL (no page script runs here), and a page's JS bridge
 * answers its calls; the in-app browser opens the app's own server pages and no page of a public
 * storage host.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerPagesTest {

    private AppServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> "{\"ret\":[\"FAIL_SYS::none\"]}");
        // the main activity as the framework opens it to host a page; AppStartTest covers the launch
        Intent host = AppScreen.pageHost();
        activity = Robolectric.buildActivity(MainActivity.class, host).setup().get();
        idle(5);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void eachHomeTabShowsItsUrlInAWebView() {
        // the home as the start-up flow opens it
        assertTrue(PageRouterMapping.HOME_SANDBOX.jumpTo(new Bundle()));
        idle(5);
        View playing = find(activity.getWindow().getDecorView(), "正在玩");
        while (!playing.isClickable()) {
            playing = (View) playing.getParent();
        }
        playing.performClick();
        idle(5);

        List<String> loaded = new ArrayList<>();
        for (WVUCWebView webView : webViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
            loaded.add(shadowOf(webView.getCoreView()).getLastLoadedUrl());
        }
        List<JSONObject> tabs = JSON.parseArray(SandboxUrls.INSTANCE.getHomeTabs(), JSONObject.class);
        assertEquals(2, tabs.size());
        for (JSONObject tab : tabs) {
            assertTrue(tab.getString("tabName") + " in " + loaded, loaded.contains(tab.getString("url")));
        }
    }

    @Test
    public void containerPageShowsItsUrlAndItsBridgeAnswers() {
        String url = NGHost.H5_NEW_SERVICE.getHost() + "/sandbox/gameList?fullscreen=true";
        WVUCWebView webView = open(PageRouterMapping.PAGE_UNIFIED_CONTAINER, url);

        bridgeCall(webView, "NGDelegateWvBridge", "showMessage", "{\"msg\":\"from the page\"}");
        assertEquals("from the page", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phaPageShowsItsUrlAndItsBridgeOpensAGamePage() {
        WVUCWebView webView = open(PageRouterMapping.BROWSER_PHA, "https://h5.portal.example/app/page.html?pha=true");
        assertTrue(AppScreen.topPage(activity) instanceof CaldeTroFragment);

        bridgeCall(webView, "NGDelegateWvBridge", "showMessage", "{\"msg\":\"pha page\"}");
        assertEquals("pha page", ShadowToast.getTextOfLatestToast());
        Bundle game = new Bundle();
        game.putInt("gameId", 4242);
        JSONObject target = new JSONObject();
        target.put("target", PageRouterMapping.GAME_DETAIL.toUri(game).toString());
        WVJsBridge bridge = (WVJsBridge) shadowOf(webView.getCoreView()).getJavascriptInterface(WVJsBridge.INTERFACE_NAME);
        bridge.call("NGNavigationWvBridge", "navigation", target.toJSONString(), "2");
        idle(5);
        assertTrue(String.valueOf(AppScreen.topPage(activity)), AppScreen.topPage(activity) instanceof GameDetailFragment);
        assertEquals("4242", String.valueOf(((BaseFragment) AppScreen.topPage(activity)).getBundleArguments().get("gameId")));
    }

    @Test
    public void inAppBrowserOpensThePagesOfTheAppServer() {
        String url = NGHost.H5_NEW_SERVICE.getHost() + "/sandbox/gameList?fullscreen=true";
        Bundle args = new Bundle();
        args.putString("url", url);
        assertTrue(PageRouterMapping.BROWSER.jumpTo(args));
        idle(5);
        assertTrue(AppScreen.topPage(activity) instanceof WebViewFragment);
        assertNull(find(activity.getWindow().getDecorView(), "温馨提示"));

        // a page on a public storage host is no page of the app's: the browser shows it as not allowed
        args.putString("url", "https://photos.oss-cn-hangzhou.aliyuncs.com/page.html");
        assertTrue(PageRouterMapping.BROWSER.jumpTo(args));
        idle(5);
        assertNotNull(find(activity.getWindow().getDecorView(), "温馨提示"));

        args.putString("url", "mailto:help@example.com");
        assertTrue(PageRouterMapping.BROWSER.jumpTo(args));
        idle(5);
        assertTrue(AppScreen.topPage(activity) instanceof WebViewFragment);
        assertEquals("mailto:help@example.com", AppScreen.topPage(activity).getArguments().getString("url"));
    }

    private WVUCWebView open(com.r2.diablo.arch.component.navigation.Navigation.PageType page, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        assertTrue(page.jumpTo(args));
        idle(5);
        WVUCWebView webView = webViewLoading(url);
        assertNotNull(url, webView);
        return webView;
    }

    private WVUCWebView webViewLoading(String url) {
        for (WVUCWebView webView : webViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (url.equals(shadowOf(webView.getCoreView()).getLastLoadedUrl())) {
                return webView;
            }
        }
        return null;
    }

    /** a page's call of an app bridge method, as window.WindVane.call sends it */
    private static void bridgeCall(WVUCWebView webView, String plugin, String method, String params) {
        JSONObject call = new JSONObject();
        call.put("methodType", "sync");
        call.put("params", params);
        WVJsBridge bridge = (WVJsBridge) shadowOf(webView.getCoreView()).getJavascriptInterface(WVJsBridge.INTERFACE_NAME);
        bridge.call(plugin, method, call.toJSONString(), "1");
        idle(5);
    }

    private static List<WVUCWebView> webViews(View view, List<WVUCWebView> found) {
        if (view instanceof WVUCWebView) {
            found.add((WVUCWebView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
