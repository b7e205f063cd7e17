/*
 * Classifies URLs into security levels by matching each whole URL against host lists that are
 * compiled into anchored regular expressions. A policy is built once per config key and then
 * cached. createFromConfig reads a JSON object from OrangeConfig and turns its whiteHost,
 * grayHost, blackHost and thirdPartyHost arrays into regex strings through buildHostPattern. Any
 * list that is absent, empty or lost to a parse error falls back to its built-in array, and the
 * constructor compiles the resulting strings. The local white list always comes from the built-in
 * array, and getSecurityLevel checks the white (including local) and gray lists before the black
 * list.
 */
package com.r2.diablo.framework.windvane;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import log.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安全URL策略配置
 *
 */
public class UrlSecurityPolicy {

    /**
     * Results of getSecurityLevel; UNKNOWN is returned only for a null or empty URL.
     */
    public static final int LEVEL_SAFE = 1;
    public static final int LEVEL_WARNING = 2;
    public static final int LEVEL_DANGER = 3;
    public static final int LEVEL_UNKNOWN = 4;

    /**
     * Keys looked up in the WindVane_url_config namespace; each key gets its own cached policy,
     * one for getDefault and one for getHijack.
     */
    private static final String DEFAULT_SECURITY_CONFIG_KEY = "security_url_config";
    private static final String HIJACK_SECURITY_CONFIG_KEY = "hijack_security_url_config";

    /**
     * Feeds only the local white list, which no config key can replace; entries are regex
     * fragments that buildHostPattern rewrites, so ([\s\S]*) ends up matching only host
     * characters.
     */
    public static final String[] DEFAULT_LOCAL_WHITE_LIST_HOSTS
            = new String[]{
            "([\\s\\S]*).alibaba-inc.com",
            "([\\s\\S]*).alipay.net",
    };

    //第三方的白名单
    public static final String[] DEFAULT_THIRD_PARTY_LIST_HOSTS
            = new String[] {};


    /**
     * Used when the config supplies no non-empty whiteHost array or fails to parse before that
     * list is built.
     */
    public static final String[] DEFAULT_WHITE_LIST_HOSTS
            = new String[]{
            "([\\s\\S]*).njhgame.com",
            "([\\s\\S]*).biubiu001.com",
            "biubiu001.com",
            "([\\s\\S]*).dasheng.tv",
            "([\\s\\S]*).9game.cn",
            "([\\s\\S]*).tmall.com",
            "([\\s\\S]*).taobao.com",
            "([\\s\\S]*).jiaoyimao.com",
            "([\\s\\S]*).ele.me",
            "([\\s\\S]*).aliyuncs.com",
            "([\\s\\S]*).alibaba-inc.com",
            };

    /**
     * Empty, so buildHostPattern returns null; without a config list the gray pattern stays null
     * and isGrayList is false for every URL, and the same holds for the black and third-party
     * defaults.
     */
    public static final String[] DEFAULT_GRAY_LIST_HOSTS
            = new String[] {
    };

    public static final String[] DEFAULT_BLACK_LIST_HOSTS
            = new String[]{
    };

    /**
     * Policies by config key, filled only by getOrCreate; nothing here removes an entry, so a
     * policy keeps the config as it was read on the first request.
     */
    private static Map<String, UrlSecurityPolicy> INSTANCES = new ConcurrentHashMap<String, UrlSecurityPolicy>();

    // 白名单Pattern
    private Pattern whitePattern = null;
    // 第三方白名单Pattern
    private Pattern thirdPartyPattern = null;

    // 灰名单Pattern
    private Pattern grayPattern = null;

    // 黑名单Pattern
    private Pattern blackPattern = null;

    // 本地白名单Pattern
    private Pattern localWhitePattern = null;

    /**
     * Compiles the given regex strings; a null string, or one that fails to compile, leaves that
     * pattern null, and a null pattern matches no URL.
     */
    public UrlSecurityPolicy(String whiteListHosts, String grayListHosts, String blackListHosts
            , String localWhiteListHosts, String thirdPartyListHosts) {
        compilePatterns(whiteListHosts, grayListHosts, blackListHosts, localWhiteListHosts, thirdPartyListHosts);
    }

    public static UrlSecurityPolicy getDefault() {
        return getOrCreate(DEFAULT_SECURITY_CONFIG_KEY);
    }

    /** The default policy (same as getDefault()), built from the security URL config. */
    public static UrlSecurityPolicy getInstance() {
        return getDefault();
    }

    public static UrlSecurityPolicy getHijack() {
        return getOrCreate(HIJACK_SECURITY_CONFIG_KEY);
    }

    /**
     * Synchronized so that concurrent first calls for the same key read the config and build the
     * policy only once; the concurrent map alone would not stop two threads from both seeing null.
     */
    private static synchronized UrlSecurityPolicy getOrCreate(String key) {
        UrlSecurityPolicy policy = INSTANCES.get(key);

        if (policy == null) {
            policy = createFromConfig(key);
            INSTANCES.put(key, policy);
        }

        return policy;
    }

    private static UrlSecurityPolicy createFromConfig(String key) {
        // The empty default sends a missing key into the else branch, where every list uses its
        // built-in value.
        String config = OrangeConfig.getInstance().getConfig("WindVane_url_config", key, "");

        String whiteListHostsRegex = null;
        String grayListHostsRegex = null;
        String blackListHostsRegex = null;
        String thirdPartyListHostsRegex = null;
        if (!TextUtils.isEmpty(config)) {
            // Lists are built in the order white, gray, black, third-party; if an exception is
            // thrown partway, lists already built keep their config regex and the rest fall back
            // to defaults below.
            try {
                JSONObject configObj = new JSONObject(config);

                JSONArray whiteHostArray = configObj.optJSONArray("whiteHost");
                JSONArray grayHostArray = configObj.optJSONArray("grayHost");
                JSONArray blackHostArray = configObj.optJSONArray("blackHost");
                JSONArray thirdPartyHostArray = configObj.optJSONArray("thirdPartyHost");

                // A missing or empty array leaves the regex null so the default is used.
                if (whiteHostArray != null && whiteHostArray.length() > 0) {
                    String[] whiteHosts = new String[whiteHostArray.length()];
                    for (int i = 0; i < whiteHostArray.length(); i++) {
                        whiteHosts[i] = whiteHostArray.getString(i);
                    }

                    whiteListHostsRegex = buildHostPattern(whiteHosts);
                }

                if (grayHostArray != null && grayHostArray.length() > 0) {
                    String[] grayHosts = new String[grayHostArray.length()];
                    for (int i = 0; i < grayHostArray.length(); i++) {
                        grayHosts[i] = grayHostArray.getString(i);
                    }

                    grayListHostsRegex = buildHostPattern(grayHosts);
                }

                if (blackHostArray != null && blackHostArray.length() > 0) {
                    String[] blackHosts = new String[blackHostArray.length()];
                    for (int i = 0; i < blackHostArray.length(); i++) {
                        blackHosts[i] = blackHostArray.getString(i);
                    }

                    blackListHostsRegex = buildHostPattern(blackHosts);
                }

                if (thirdPartyHostArray != null && thirdPartyHostArray.length() > 0) {
                    String[] thirdPartyHosts = new String[thirdPartyHostArray.length()];
                    for (int i = 0; i < thirdPartyHostArray.length(); i++) {
                        thirdPartyHosts[i] = thirdPartyHostArray.getString(i);
                    }

                    thirdPartyListHostsRegex = buildHostPattern(thirdPartyHosts);
                }
            } catch (Exception e) {
                Logger2.warn("UrlSecurity >> Error on parse default config: %s", config);
                Logger2.warn(e);
            }
        } else {
            Logger2.warn("UrlSecurity >> Default config not found!");
        }

        // Defaults fill in any list the config did not supply; for gray, black and third-party the
        // built-in arrays are empty, so those stay null.
        if (whiteListHostsRegex == null || whiteListHostsRegex.isEmpty()) {
            whiteListHostsRegex = buildHostPattern(DEFAULT_WHITE_LIST_HOSTS);
        }
        if (grayListHostsRegex == null || grayListHostsRegex.isEmpty()) {
            grayListHostsRegex = buildHostPattern(DEFAULT_GRAY_LIST_HOSTS);
        }
        if (blackListHostsRegex == null || blackListHostsRegex.isEmpty()) {
            blackListHostsRegex = buildHostPattern(DEFAULT_BLACK_LIST_HOSTS);
        }
        String localWhiteListHostRegex = buildHostPattern(DEFAULT_LOCAL_WHITE_LIST_HOSTS);

        if (thirdPartyListHostsRegex == null || thirdPartyListHostsRegex.isEmpty()) {
            thirdPartyListHostsRegex = buildHostPattern(DEFAULT_THIRD_PARTY_LIST_HOSTS);
        }

        return new UrlSecurityPolicy(whiteListHostsRegex, grayListHostsRegex, blackListHostsRegex,
                localWhiteListHostRegex,thirdPartyListHostsRegex);
    }

    private void compilePatterns(String whiteListHosts, String grayListHosts, String blackListHosts
            , String localWhiteListHosts, String thirdPartyListHosts) {
        // Each list compiles on its own, so one bad regex is logged and disables only that list.
        if (whiteListHosts != null) {
            try {
                whitePattern = Pattern.compile(whiteListHosts);
            } catch (Exception e) {
                Logger2.warn("UrlSecurity >> Fail to compile white list pattern: %s", whiteListHosts);
                Logger2.warn(e);
            }
        }

        if (localWhiteListHosts != null) {
            try {
                localWhitePattern = Pattern.compile(localWhiteListHosts);
            } catch (Exception e) {
                Logger2.warn("UrlSecurity >> Fail to compile local white list pattern: %s", localWhiteListHosts);
                Logger2.warn(e);
            }
        }


        if (grayListHosts != null) {
            try {
                grayPattern = Pattern.compile(grayListHosts);
            } catch (Exception e) {
                Logger2.warn("UrlSecurity >> Fail to compile gray list pattern: %s", grayListHosts);
                Logger2.warn(e);
            }
        }

        if (blackListHosts != null) {
            try {
                blackPattern = Pattern.compile(blackListHosts);
            } catch (Exception e) {
                Logger2.warn("UrlSecurity >> Fail to compile black list pattern: %s", blackListHosts);
                Logger2.warn(e);
            }
        }

        if (thirdPartyListHosts != null) {
            try {
                thirdPartyPattern = Pattern.compile(thirdPartyListHosts);
            } catch (Exception e) {
                Logger2.warn("UrlSecurity >> Fail to compile thirdparty list pattern: %s", thirdPartyListHosts);
                Logger2.warn(e);
            }
        }
    }

    /**
     * 获取安全级别
     *
     * @param url
     * @return LEVEL_SAFE 安全，LEVEL_WARNING 警告，LEVEL_DANGER 危险
     */
    public int getSecurityLevel(String url) {
        // Order matters: a URL on the white or gray list is SAFE even if it also matches the black
        // list. With only the built-in lists, any URL outside the white lists gets WARNING because
        // the black pattern is null.
        if (url == null || url.length() == 0) {
            return LEVEL_UNKNOWN;
        }
        if (matchesWhiteList(url) || isGrayList(url)) {
            return LEVEL_SAFE;
        } else if (isBlackList(url)) {
            return LEVEL_DANGER;
        } else {
            return LEVEL_WARNING;
        }
    }

    /**
     * 是否安全URL
     * @param url
     * @return
     */
    public boolean isSafe(String url) {
        return getSecurityLevel(url) == LEVEL_SAFE;
    }

    public boolean isThirdParty(String url) {
        return matchesThirdParty(url);
    }

    /** Whether the URL is on the white list or the local white list. */
    public boolean isInWhiteList(String url) {
        return matchesWhiteList(url);
    }

    public boolean isLocalWhiteList(String url) {
       return matchesLocalWhiteList(url);
    }

    public boolean isBlackList(String url) {
        return url != null && blackPattern != null && blackPattern.matcher(url).matches();
    }

    public boolean isGrayList(String url) {
        return url != null && grayPattern != null && grayPattern.matcher(url).matches();
    }

    public boolean matchesLocalWhiteList(String url) {
        return url != null && localWhitePattern != null && localWhitePattern.matcher(url).matches();
    }

    public boolean matchesThirdParty(String url) {
        return url != null && thirdPartyPattern != null && thirdPartyPattern.matcher(url).matches();
    }

    /**
     * Checks the configurable white list first, then the local white list; both use matches(), so
     * the whole URL must fit the pattern, not just a substring of it.
     */
    public boolean matchesWhiteList(String url) {
        if (url != null && whitePattern != null && whitePattern.matcher(url).matches()) {
            return true;
        }
        if (url != null && localWhitePattern != null && localWhitePattern.matcher(url).matches()) {
            return true;
        }
        return false;
    }

    /**
     * 构造host规则
     *
     * @param hosts
     * @return
     */
    public static String buildHostPattern(String[] hosts) {
        // Null or empty input gives null rather than a regex; callers treat null as no list.
        if (hosts == null || hosts.length == 0) {
            return null;
        }

        StringBuilder patternBuilder = new StringBuilder();

        // ([0-9a-z_-]+\.)*?
        // 任意字符（数字、字符、下划线）加上'.'出现0次或者多次，优先匹配少的

        patternBuilder.append("^");
        // An optional http or https scheme, then any number of lowercase subdomain labels matched
        // lazily, then exactly one of the listed hosts.
        patternBuilder.append("((http(s)?):\\/\\/)?");
        patternBuilder.append("([0-9a-z_-]+\\.)*?");
        patternBuilder.append("(");
        for (String host : hosts) {
            // 域名中一般只会使用'.'，不会出现'.'的通配符作用，用'\'转义
            host = host.replace(".", "\\.");
            // 通配符只匹配域名中允许出现的字符，不跨越'/'、'?'、'@'等分隔符
            host = host.replace("[\\s\\S]", "[0-9a-zA-Z_.-]");
            patternBuilder.append("(");
            patternBuilder.append(host);
            patternBuilder.append(")");
            patternBuilder.append("|");
        }

        // 删除最后一个'|'
        int len = patternBuilder.length();
        // Drops the bar left after the last host; the length check above guarantees at least one
        // host, so there is always one to remove.
        patternBuilder.deleteCharAt(len - 1);

        // 添加端口地址
        patternBuilder.append(")(:\\d+)?(\\/\\S*)?(\\?\\S*)?$");
        return patternBuilder.toString();
    }
}
