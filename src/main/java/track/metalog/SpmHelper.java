/*
 * Static helpers that format spm strings ("a.b.c.d"), page names and keys ("a_b") and event action
 * ids. A blank spm-a always falls back to defaultPrefix, which MetaLogTracker.init sets through
 * setDefaultPrefix. Until that happens the prefix segment is empty, so init must run before events
 * are built.
 */
package track.metalog;

import android.text.TextUtils;

import java.util.Map;

import page.chain.PageNode;

public class SpmHelper {

    /**
     * Shared by every builder below; only a non-empty setDefaultPrefix call changes it.
     */
    private static String defaultPrefix = "";

    /**
     * 拼接事件的key
     *
     * @param spm_b       页面标识
     * @param spm_c       坑位标识
     * @param spm_d       位区标识
     * @param trackParams 动态的数据，cdynamic/ddynamic为"true"时以固定名替换C,D
     * @return 事件的key
     */
    public static String buildSpmKey(String spm_b, String spm_c, String spm_d, Map<String, String> trackParams) {
        // Only the exact string "true" turns on the dynamic flags. Other values, or missing keys,
        // leave them off.
        boolean c_dynamic = trackParams != null && TextUtils.equals("true", trackParams.get("cdynamic"));
        boolean d_dynamic = trackParams != null && TextUtils.equals("true", trackParams.get("ddynamic"));

        // spm_b must be non-null, because the StringBuilder constructor throws on null.
        StringBuilder spmBuilder = new StringBuilder(spm_b);

        // Examples: ("home", "btn", "2", no flags) gives "home_btn_2"; with cdynamic "true" it
        // gives "home_cdynamic_2"; with both flags it gives "home_cdynamic_ddynamic". Blank c or d
        // segments are simply left out.
        if (c_dynamic || d_dynamic) {
            // 如果有动态参数，则拼接C,D
            if (c_dynamic) {
                spmBuilder.append("_");
                spmBuilder.append("cdynamic");
            } else {
                if (!TextUtils.isEmpty(spm_c)) {
                    spmBuilder.append("_");
                    spmBuilder.append(spm_c);
                }
            }
            if (d_dynamic) {
                spmBuilder.append("_");
                spmBuilder.append("ddynamic");
            } else {
                if (!TextUtils.isEmpty(spm_d)) {
                    spmBuilder.append("_");
                    spmBuilder.append(spm_d);
                }
            }
        } else {
            // 如果没动态参数，则拼接C,D
            if (!TextUtils.isEmpty(spm_c)) {
                spmBuilder.append("_");
                spmBuilder.append(spm_c);
            }
            if (!TextUtils.isEmpty(spm_d)) {
                spmBuilder.append("_");
                spmBuilder.append(spm_d);
            }
        }
        return spmBuilder.toString();


    }

    /**
     * 拼上默认的前缀
     * @param spm_b 页面标识
     * @param spm_c 坑位标识
     * @param spm_d 位区标识
     * @return 带前缀的spm
     */
    public static String buildSpmWithoutPrefix(String spm_b, String spm_c, String spm_d) {
        // Despite the name, the result does start with the default prefix, because spma is passed
        // as null.
        return buildSpm(null, spm_b, spm_c, spm_d);
    }

    /**
     * 拼接spm
     * c,d为空时用0。
     *
     * @param spm_a 前缀
     * @param spm_b 页面标识
     * @param spm_c 坑位标识
     * @param spm_d 位区标识
     * @return 带前缀的spm
     */
    public static String buildSpm(String spm_a, String spm_b, String spm_c, String spm_d) {
        // Example: (null, "home", null, "3") with prefix "a1" gives "a1.home.0.3". spm_b is not
        // checked, so a null becomes the text "null".
        return ((TextUtils.isEmpty(spm_a) ? defaultPrefix : spm_a)
                + '.' + spm_b
                + '.' + (TextUtils.isEmpty(spm_c) ? "0" : spm_c)
                + '.' + (TextUtils.isEmpty(spm_d) ? "0" : spm_d));
    }

    // 构造页面key
    public static String buildPageKey(String spm_a, String pageName) {
        // Same format as buildPageName, e.g. ("", "home") with prefix "a1" gives "a1_home".
        return (TextUtils.isEmpty(spm_a) ? defaultPrefix : spm_a)
                + '_' + pageName;
    }

    /**
     *     构造PageName，使用默认的spmA
     * @param pageName
     * @return
     */
    public static String buildPageNameDefault(String pageName) {
        return buildPageName(null, pageName);
    }

    /**
     *     构造PageName
     * @param spm_a
     * @return
     */
    public static String buildPageName(String spm_a, String pageName) {
        return (TextUtils.isEmpty(spm_a) ? defaultPrefix : spm_a)
                + '_' + pageName;
    }

    /**
     *  兼容：
     *     该spm是从外部提供的，相较于完整的四段式spm，该spm少了a, c，d。
     *
     * @param spm 页面标识
     * @return 以默认前缀开头的四段式spm
     */
    @Deprecated
    public static String buildLegacySpm(String spm) {
        // Example: "home" with prefix "a1" gives "a1.home.0.0".
        return defaultPrefix + "." + spm + ".0.0";
    }

    /**
     *
     * @param pageNode
     * @return 页面节点的spm
     */
    public static String buildSpmFromPageNode(PageNode pageNode) {
        String b = pageNode.getKey();
        String spmA = pageNode.getExtra();
        return String.format("", (TextUtils.isEmpty(spmA) ? defaultPrefix : spmA), b);
    }

    /**
     * 由页面节点及其参数拼接四段式spm。
     *
     * @param spma 前缀
     * @param self 页面节点
     * @return 节点为null时返回null
     */
    public static String buildSpmFromNode(String spma, PageNode self) {
        // Returns null rather than a string, so callers check it with TextUtils.isEmpty before
        // adding it as a property.
        if (self == null) {
            return null;
        }
        Map<String, String> params = self.getParams();
        // A node without params gets 0 for c and d, e.g. key "home" with spma "a1" gives
        // "a1.home.0.0". Missing or blank entries also become 0.
        String c = params == null ? "0" : params.get("");
        String d = params == null ? "0" : params.get("");
        return (TextUtils.isEmpty(spma) ? (defaultPrefix) : spma)
                + '.' + self.getKey()
                + '.' + (TextUtils.isEmpty(c) ? "0" : c)
                + '.' + (TextUtils.isEmpty(d) ? "0" : d);
    }

    public static String buildSpmFromNodeDefault(PageNode self) {
        if (self == null) {
            return null;
        }
        // Uses the node's own extra as spm-a, falling back to the default prefix when it is blank.
        String extra = self.getExtra();
        return buildSpmFromNode(extra, self);
    }

    /**
     * 空方法
     */
    public void noop() {
    }

    /**
     * 组织spm_a：优先使用传入值，其次页面节点中的值，最后默认前缀。
     *
     * @param spm_a
     * @param extra 页面节点中的spm_a
     * @return
     */
    public static String resolveSpmA(String spm_a, String extra) {
        // Example with prefix "a1": ("x", "g7") gives "x", (null, "g7") gives "g7", and (null,
        // null) gives "a1".
        String resolvedSpmA = defaultPrefix;

        if (!TextUtils.isEmpty(spm_a)) {
            resolvedSpmA = spm_a;
        } else if (!TextUtils.isEmpty(extra)) {
            resolvedSpmA = extra;
        }
        return resolvedSpmA;
    }

    /**
     * 设置spm默认前缀，非空才有效
     */
    public static void setDefaultPrefix(String prefix) {
        // Blank prefixes are ignored, so once a prefix is set it cannot be cleared back to empty.
        if (TextUtils.isEmpty(prefix)) {
            return;
        }
        SpmHelper.defaultPrefix = prefix;
    }

}
