/*
 * Holds the remotely configurable WebView rules: which hosts and URL prefixes count as allowed,
 * which external schemes may be opened, which pages need keyboard adjustment, the load timeout and
 * the screen recording toggle. The constructor fills built-in defaults. parse overlays a remote
 * JSON object, replacing each list only when its remote array is non-empty and otherwise resetting
 * that list to its defaults. The static helpers fetch the current instance from RemoteConfig under
 * the key webConfig and query it. A separate static map links URL fragments to page names; the
 * static block seeds it and addMappingPageName extends it.
 */
package cn.brivovia.gamemanager.business.common.ucwrap.config;

import android.net.Uri;
import android.text.TextUtils;

import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.util.HashUtil;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.config.IConfigParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.configs.RemoteConfig;

public class WebConfig implements IConfigParser<WebConfig> {
    public static final int DEFAULT_TIME_OUT = 7000;
    private static final String[] DEFAULT_SCHEMA_WHITE_LIST = {"weixin://", "alipay://", "alipays://", "mqqapi://", "mqqopensdkapi://", "wtloginmqq://"};
    private static final String[] DEFAULT_INNER_HOST_LIST = {"app-portal.example", "play-hub.example", "browser-partner.example", "corp-intranet.example", "trade-market.example"};
    private static final String[] DEFAULT_OUT_URL_LIST = {"https://weibo.com/login.php", "https://www.bilibili.com/video/BV1mf4y1X7X3", "https://tieba.baidu.com/", "https://www.youku.com/", "https://www.iqiyi.com/", "https://v.qq.com/"};
    private static final List<String> DEFAULT_ADJUST_URL_LIST = new ArrayList();
    /**
     * Shared by all instances and keyed by URL substring; getMappingPageName returns the value of
     * the first key it finds inside a URL.
     */
    private static final HashMap<String, String> sPageNameMappingMap = new HashMap<>();
    public final List<String> mAdjustInputUrls;
    private int mLoadTimeOut;
    private boolean mOpenForbidScreenRecord;
    public final List<String> mInnerHosts;
    public final List<String> mOutUrls;
    public final List<String> mSchemeWhiteList;

    static {
        sPageNameMappingMap.put("game/reserve/wx/setting?", "szwxtx");
        // This entry maps to an empty name, which addMappingPageName would refuse, so
        // getMappingPageName can return an empty string rather than null for such URLs.
        sPageNameMappingMap.put("play.web.app-portal.example/game/download/tips2", "");
        sPageNameMappingMap.put("app-portal.example/html/index_v2.html?route=/game/gift", "giftbag_game");
        sPageNameMappingMap.put("app-portal.example/html/index_v2.html?route=/gift/detail", "giftbag_detail");
        DEFAULT_ADJUST_URL_LIST.add("https://ai.support-bot.example/intl/index.htm?");
        DEFAULT_ADJUST_URL_LIST.add("https://vipclub.app-portal.example/home?");
        DEFAULT_ADJUST_URL_LIST.add("https://render-se.app-portal.example");
        DEFAULT_ADJUST_URL_LIST.add("https://member.corp-intranet.example");
        // Built from NGHost when the class loads, so this prefix follows whatever host NGHost
        // reports at that moment.
        DEFAULT_ADJUST_URL_LIST.add(NGHost.H5_NEW_SERVICE.getHost() + "/vip/home?");
    }

    private void addDefaultAdjustInputUrls() {
        this.mAdjustInputUrls.clear();
        this.mAdjustInputUrls.addAll(DEFAULT_ADJUST_URL_LIST);
    }

    private void addDefaultInnerHosts() {
        this.mInnerHosts.clear();
        this.mInnerHosts.addAll(Arrays.asList(DEFAULT_INNER_HOST_LIST));
    }

    private void addDefaultOutUrls() {
        this.mOutUrls.clear();
        this.mOutUrls.addAll(Arrays.asList(DEFAULT_OUT_URL_LIST));
    }

    private void addDefaultSchemeWhiteList() {
        this.mSchemeWhiteList.clear();
        this.mSchemeWhiteList.addAll(Arrays.asList(DEFAULT_SCHEMA_WHITE_LIST));
    }

    /**
     * Empty keys or names are ignored, and an existing key is overwritten.
     */
    public static void addMappingPageName(String urlKey, String pageName) {
        if (!TextUtils.isEmpty(urlKey) && !TextUtils.isEmpty(pageName)) {
            sPageNameMappingMap.put(urlKey, pageName);
        }
    }

    public static WebConfig getConfig() {
        return RemoteConfig.getInstance().getValue("webConfig", WebConfig.class);
    }

    public static String getDefaultUrlMapping(Uri uri) {
        String pathPart;
        String host = "";
        if (uri.getHost() != null) {
            host = uri.getHost();
        }
        String hostPart = host.replace(".", "_");
        String path = uri.getPath();
        if (path != null) {
            pathPart = path.replace("/", "_").replace(".", "_");
        } else {
            pathPart = path;
        }
        return hostPart + "_" + pathPart + "_" + HashUtil.hash(uri.toString());
    }

    public static String getMappingPageName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // HashMap iteration order is unspecified, so when a URL contains several keys, which name
        // comes back is not fixed.
        for (String next : sPageNameMappingMap.keySet()) {
            if (url.contains(next)) {
                return sPageNameMappingMap.get(next);
            }
        }
        return null;
    }

    /**
     * The host and each entry are compared in lowercase under Locale.ROOT, so the match does not
     * depend on the device language.
     */
    private boolean isInnerHost(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (int i = 0; i < this.mInnerHosts.size(); i++) {
            String innerHost = this.mInnerHosts.get(i);
            if (TextUtils.isEmpty(innerHost)) {
                continue;
            }
            innerHost = innerHost.toLowerCase(Locale.ROOT);
            // An entry starting with a dot matches any host that ends with it; any other entry
            // matches the host itself or a subdomain. With app-portal.example listed,
            // vipclub.app-portal.example passes, but xapp-portal.example does not.
            if (innerHost.startsWith(".")) {
                if (host.endsWith(innerHost)) {
                    return true;
                }
            } else if (host.equals(innerHost) || host.endsWith("." + innerHost)) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidateOutUrl(String url) {
        for (int i = 0; i < this.mOutUrls.size(); i++) {
            String outUrl = this.mOutUrls.get(i);
            // Empty entries are skipped because startsWith with an empty prefix is true for every
            // URL.
            if (!TextUtils.isEmpty(outUrl) && url.startsWith(outUrl)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidateWhiteList(String url) {
        // Depends on getConfig returning an instance; the URL is checked against the inner hosts,
        // then the out-URL prefixes, then the NGHost service host.
        WebConfig config = getConfig();
        // A URL passes if either its host or its URL prefix is listed, or it is on the app's own
        // server (brivovia.server), whose pages the app builds from the same setting.
        return config.isInnerHost(url) || config.isValidateOutUrl(url) || isAppServerUrl(url);
    }

    private static boolean isAppServerUrl(String url) {
        String host = Uri.parse(url).getHost();
        // Parses the NGHost value as a URI to keep only its host, then compares hosts ignoring
        // case, so paths and ports on either side play no part.
        return host != null && host.equalsIgnoreCase(Uri.parse(NGHost.H5_NEW_SERVICE.getHost()).getHost());
    }

    /**
     * Matches by substring, not by prefix, so a listed URL also matches when it appears later in
     * the string. After only the constructor has run, the list is empty and this returns false.
     */
    public static boolean needAdjustKeyboard(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        WebConfig config = getConfig();
        int size = config.mAdjustInputUrls.size();
        for (int i = 0; i < size; i++) {
            if (url.contains(config.mAdjustInputUrls.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as the other list parsers: a present, non-empty array replaces the list, while a
     * missing key or an empty array resets it to the defaults instead of keeping the previous
     * remote values.
     */
    private void parseAdjustInputUrls(JSONObject json) {
        List remoteList;
        List<String> nonEmptyList = null;
        if (json.containsKey("adjust_input_urls")) {
            remoteList = json.getJSONArray("adjust_input_urls").toJavaList(String.class);
        } else {
            remoteList = null;
        }
        if (remoteList != null && !remoteList.isEmpty()) {
            nonEmptyList = remoteList;
        }
        if (nonEmptyList != null) {
            this.mAdjustInputUrls.clear();
            this.mAdjustInputUrls.addAll(nonEmptyList);
            return;
        }
        addDefaultAdjustInputUrls();
    }

    private void parseForbiddenScreenRecordToggle(JSONObject json) {
        if (json.containsKey("toggle_forbidden_screen_record")) {
            // Only the string 1 turns the toggle on; any other present value, including true,
            // turns it off, and a missing key keeps the current value.
            this.mOpenForbidScreenRecord = TextUtils.equals("1", json.getString("toggle_forbidden_screen_record"));
        }
    }

    private void parseInnerHosts(JSONObject json) {
        List remoteList;
        List<String> nonEmptyList = null;
        if (json.containsKey("white_innerHosts")) {
            remoteList = json.getJSONArray("white_innerHosts").toJavaList(String.class);
        } else {
            remoteList = null;
        }
        if (remoteList != null && !remoteList.isEmpty()) {
            nonEmptyList = remoteList;
        }
        if (nonEmptyList != null) {
            this.mInnerHosts.clear();
            this.mInnerHosts.addAll(nonEmptyList);
            return;
        }
        addDefaultInnerHosts();
    }

    private void parseOutUrls(JSONObject json) {
        List remoteList;
        List<String> nonEmptyList = null;
        if (json.containsKey("white_outUrls")) {
            remoteList = json.getJSONArray("white_outUrls").toJavaList(String.class);
        } else {
            remoteList = null;
        }
        if (remoteList != null && !remoteList.isEmpty()) {
            nonEmptyList = remoteList;
        }
        if (nonEmptyList != null) {
            this.mOutUrls.clear();
            this.mOutUrls.addAll(nonEmptyList);
            return;
        }
        addDefaultOutUrls();
    }

    private void parseSchemeWhiteList(JSONObject json) {
        List remoteList;
        List<String> nonEmptyList = null;
        if (json.containsKey("scheme_white_list")) {
            remoteList = json.getJSONArray("scheme_white_list").toJavaList(String.class);
        } else {
            remoteList = null;
        }
        if (remoteList != null && !remoteList.isEmpty()) {
            nonEmptyList = remoteList;
        }
        if (nonEmptyList != null) {
            this.mSchemeWhiteList.clear();
            this.mSchemeWhiteList.addAll(nonEmptyList);
            return;
        }
        addDefaultSchemeWhiteList();
    }

    private void parseTimeOutData(JSONObject json) {
        if (json.containsKey("load_time_out")) {
            // Overwritten only when the key is present; otherwise the constructor's 7000 or a
            // previously parsed value stays.
            this.mLoadTimeOut = json.getIntValue("load_time_out");
        }
    }

    public int getLoadTimeout() {
        return this.mLoadTimeOut;
    }

    public boolean isOpenForbidScreenRecord() {
        return this.mOpenForbidScreenRecord;
    }

    public boolean isValidateScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (int i = 0; i < this.mSchemeWhiteList.size(); i++) {
            // Prefix match, so a listed scheme must begin the string.
            if (url.startsWith(this.mSchemeWhiteList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inner hosts, out URLs and schemes get their defaults here, but the adjust-input URLs stay
     * empty until parse runs; the screen-recording toggle starts on.
     */
    public WebConfig() {
        this.mInnerHosts = new ArrayList();
        this.mOutUrls = new ArrayList();
        this.mSchemeWhiteList = new ArrayList();
        this.mAdjustInputUrls = new ArrayList();
        this.mLoadTimeOut = DEFAULT_TIME_OUT;
        this.mOpenForbidScreenRecord = true;
        addDefaultOutUrls();
        addDefaultInnerHosts();
        addDefaultSchemeWhiteList();
    }

    @Override
    public WebConfig parse(JSONObject json) {
        parseInnerHosts(json);
        parseOutUrls(json);
        parseTimeOutData(json);
        parseAdjustInputUrls(json);
        parseSchemeWhiteList(json);
        parseForbiddenScreenRecordToggle(json);
        return this;
    }
}
