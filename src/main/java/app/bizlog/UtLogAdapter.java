/*
 * Converts a log record (logParams, keyed by event_id) plus a map of common parameters into
 * MetaLogTracker calls. convert applies its steps in a fixed order: a validity check, then
 * filters, then the special-case handler, then a generic switch on the event id. Conversion
 * changes both maps in place. It strips and renames keys, copies commonParams into logParams and
 * stamps transWay with the V2toV3 marker. isValidLog rejects any map that already carries
 * transWay. logEnabled gates most of the diagnostic logging.
 */
package app.bizlog;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import track.metalog.MetaLogTracker;
import page.chain.PageChainManager;
import page.chain.PageNode;

public class UtLogAdapter {
    /**
     * Public and mutable, so callers can turn on the warn and info output of this class at
     * runtime.
     */
    public boolean logEnabled = false; // 是否打印日志

    /**
     * Written under transWayKey by convertParams; the presence of that key makes isValidLog drop a
     * map.
     */
    private final String convertWay = "V2toV3";
    private final String transWayKey = "transWay";
    private final String logTag = "UtAdapter";

    // 三种事件的id
    private final String eventIdPageHit = "2001";
    /**
     * These must stay final with literal initializers, because the switch statements use them as
     * case labels and only compile-time constants are allowed there.
     */
    private final String eventIdWidgetClick = "2101";
    private final String eventIdWidgetExpose = "2201";

    // 其他事件id
    private final String eventIdCustom = "19999";
    private final String eventIdDeveloper = "55555";
    private final String eventIdCustomAlt = "11001";
    /**
     * Not a case in either switch: handleSpecialEvent sends every 13001 event itself and returns
     * true.
     */
    private final String eventIdCustomAlt2 = "13001";
    private final String eventIdCustomAlt3 = "39999";

    // key常量
    private final String eventIdKey = "event_id";
    private final String pageViewAction = "page_view";
    private final String actionIdKey = "action_id";

    /**
     * 执行转化
     */
    public void convert(Map<String, String> logParams, Map<String, String> commonParams) {
        // 1. 非法日志不接收转换
        if (!isValidLog(logParams)) {
            if (logEnabled) {
                Log.w(logTag, "logParams is not valid!");
            }
            return;
        }

        // 2. 已经默认过滤了的日志，无需再做转换
        if (!shouldConvert(logParams)) {
            if (logEnabled) {
                Log.w(logTag, "logParams no need to convert!");
            }
            return;
        }

        // 3. 特殊的埋点单独处理
        if (handleSpecialEvent(logParams, commonParams)) {
            return;
        }

        // 4. 通用转化入口
        String type = logParams.get(eventIdKey);
        // Switching on a null String would throw, so a missing event_id ends here without sending
        // anything.
        if (type == null) {
            return;
        }
        switch (type) {
            // A page-hit event that reaches the generic switch sends nothing.
            case eventIdPageHit:
                break;
            case eventIdWidgetClick:
                // convertParams must run before the name lookups and the send. It merges
                // commonParams into logParams and adds the transWay tag, so getCardName and the
                // tracker see the merged map.
                convertParams(logParams, commonParams);
                MetaLogTracker.getInstance().sendWidgetClickSimple(getCardName(logParams, commonParams),
                        getSubCardName(logParams, commonParams), logParams);

                if (logEnabled) {
                    Log.i(logTag, "transfer to ut-widgetClick");
                }
                break;
            case eventIdWidgetExpose:
                convertParams(logParams, commonParams);
                MetaLogTracker.getInstance().sendWidgetExposeSimple(getCardName(logParams, commonParams),
                        getSubCardName(logParams, commonParams), logParams);
                if (logEnabled) {
                    Log.i(logTag, "transfer to ut-widgetExpose");
                }
                break;
            case eventIdDeveloper:
                convertParams(logParams, commonParams);
                MetaLogTracker.getInstance().sendDeveloperEventSimple(getPage(logParams),
                        getCardName(logParams, commonParams), getSubCardName(logParams, commonParams), logParams);
                if (logEnabled) {
                    Log.i(logTag, "transfer to ut-developerEvent");
                }
                break;
            // Three custom ids share one path, which uses the record's page together with the
            // merged card names.
            case eventIdCustom:
            case eventIdCustomAlt:
            case eventIdCustomAlt3:
                convertParams(logParams, commonParams);
                MetaLogTracker.getInstance().sendCustomEventSimple(getPage(logParams),
                        getCardName(logParams, commonParams), getSubCardName(logParams, commonParams), logParams);
                if (logEnabled) {
                    Log.i(logTag, "transfer to ut-customEvent");
                }
                break;
            // Event ids not listed here are dropped without conversion.
            default:
                break;
        }
    }

    /**
     * Sends click or expose events under an explicit page rather than the record's own page. Any
     * other event id is ignored and neither map is altered.
     */
    private void routeToUt(String eventId, String page, Map<String, String> logParams, Map<String, String> commonParams) {
        if (eventId == null) {
            return;
        }

        switch (eventId) {
            case eventIdWidgetClick:
                convertParams(logParams, commonParams);
                MetaLogTracker.getInstance().sendWidgetClickInternal(null, page, getCardName(logParams, commonParams), getSubCardName(logParams, commonParams), logParams, true);

                if (logEnabled) {
                    Log.i(logTag, "transfer to ut-widgetClick");
                }
                break;
            case eventIdWidgetExpose:
                convertParams(logParams, commonParams);
                MetaLogTracker.getInstance().sendWidgetExposeInternal(null, page, getCardName(logParams, commonParams), getSubCardName(logParams, commonParams), logParams, true);

                if (logEnabled) {
                    Log.i(logTag, "transfer to ut-widgetExpose");
                }
                break;
        }
    }

    /**
     * The order matters. Spm keys are cleaned first and common keys renamed before the merge, so
     * putAll lets common values overwrite log values of the same name. For example, logParams
     * card_name "a" and commonParams card_name "b" leave "b". The transWay tag is added last, so a
     * later merge cannot overwrite it.
     */
    private void convertParams(Map<String, String> logParams, Map<String, String> commonParams) {
        cleanSpmParams(logParams);
        cleanCommonParams(commonParams);
        mergeParams(logParams, commonParams);
        logParams.put(transWayKey, convertWay);
    }

    /**
     * 处理特殊埋点
     * @return true: 已处理，无需再走通用转换
     */
    private boolean handleSpecialEvent(Map<String, String> logParams, Map<String, String> extra) {
        // Branches are tried in order and the first match wins. A true result means the record was
        // sent or deliberately dropped here; false lets convert continue to its generic switch.
        String type = logParams.get(eventIdKey);

        // When extra is null these four lookups fall back to "".
        String srcPosId = extra == null? "" : extra.get("k4");
        String dmCardName = extra == null? "" : extra.get("card_name");
        String dmSubCardName = extra == null? "" : extra.get("sub_card_name");
        String invocation = extra == null? "" : extra.get("item_type");
        String actionType = logParams.get("ac_action");
        String page = logParams.get("page");

        // This branch only rewrites action_id and then reaches the final return false, so the
        // generic switch sends it as a custom event.
        if (TextUtils.equals(eventIdCustomAlt, type) && TextUtils.equals("realname_stat", srcPosId)) {
            logParams.put(actionIdKey, "download_anti_addiction_cdynamic");
            if (logEnabled) {
                Log.i(logTag, "cook realname_stat event to ut-customEvent");
            }
        } else if (TextUtils.equals(eventIdCustomAlt2, type)) {
            logParams.put(actionIdKey, "distribution_cdynamic_ddynamic");
            convertParams(logParams, extra);
            MetaLogTracker.getInstance().sendCustomEventSimple("distribution", getCardName(logParams, extra), getSubCardName(logParams, extra), logParams);
            return true;
        }  // 下载按钮相关的修改action_id，转到distribution页面
        else if (TextUtils.equals("auto_download", invocation) || TextUtils.equals("game_btn", invocation)) {
            logParams.put(actionIdKey, "distribution_cdynamic_ddynamic");
            logParams.put("page", "distribution");
            if (logEnabled) {
                Log.i(logTag, "cook download button event");
            }
            routeToUt(type, "distribution", logParams, extra);
            return true;
        } else if (TextUtils.equals("tips_download", dmCardName) || TextUtils.equals("tips_install", dmCardName)) {  // 下载相关tips，改action
            // With card "tips_install" and sub card "s1", action_id becomes
            // "download_install_optimization_tips_install_s1". String.format writes "null" for a
            // null sub card.
            logParams.put(actionIdKey, String.format("download_install_optimization_%s_%s", dmCardName, dmSubCardName));
            // Types other than click and expose still return true, so they are dropped after
            // action_id was rewritten.
            switch (type) {
                case eventIdWidgetExpose:
                    convertParams(logParams, extra);
                    MetaLogTracker.getInstance().sendWidgetExposeInternal(null, "download_install_optimization", String.format("%s_%s", dmCardName,dmSubCardName), getSubCardName(logParams, extra), logParams, true);
                    if (logEnabled) {
                        Log.i(logTag, "cook download tips to ut-widgetExpose");
                    }
                    break;
                case eventIdWidgetClick:
                    convertParams(logParams, extra);
                    MetaLogTracker.getInstance().sendWidgetClickInternal(null, "download_install_optimization", String.format("%s_%s", dmCardName, dmSubCardName), getSubCardName(logParams, extra), logParams, true);
                    if (logEnabled) {
                        Log.i(logTag, "cook download tips to ut-widgetClick");
                    }
                    break;
            }
            return true;
        }
        else if (TextUtils.equals(pageViewAction, actionType)) {
            if (!TextUtils.isEmpty(page)) {
                cleanCommonParams(extra);
                MetaLogTracker.getInstance().updateProperties(page, extra);
            }
            return true;
        } else if (TextUtils.equals("upgrade", actionType)) {
            // Falls through to return false. isValidLog already set event_id to eventIdCustom for
            // "upgrade", so the generic custom path sends this record with page "upgrade".
            logParams.put("page", "upgrade");
        } else if (TextUtils.equals("sjtc", dmCardName)) {  // 连接到升级弹层
            // The card names are written into extra because the later putAll in convertParams
            // copies them over any card_name already in logParams.
            extra.put("card_name", "upgrade_popup");
            extra.put("sub_card_name", "sjtc");
            routeToUt(type, "upgrade", logParams, extra);
            return true;
        }  // 推送相关，不需要转换
        else if (TextUtils.equals("msg_push", actionType)) {
            return true;
        } else if (TextUtils.equals("kpdtc", page) || TextUtils.equals("kpxtc", page)) {
            routeToUt(type, page, logParams, extra);
            return true;
        } else if (TextUtils.equals("down_management", dmCardName)) {
            return true;
        } else if (TextUtils.equals("search_url_zhida", page)) {
            routeToUt(type, page, logParams, extra);
            return true;
        } else if (TextUtils.equals("live_sdk", logParams.get("biz_from"))) {//直播页面

            // Live records use set_page together with page_ev_mode to drive page appear ("1") or
            // disappear ("2"); any other mode, or a missing one, returns false. With no set_page,
            // virtual_page is routed as the page, and with neither the result is false.
            String setPage = logParams.get("set_page");
            String pageEvMode = extra == null ? null : extra.get("page_ev_mode");

            String vritualPage = logParams.get("virtual_page");
            if (!TextUtils.isEmpty(setPage)) {
                if (TextUtils.isEmpty(pageEvMode)) {
                    return false;
                }

                if (TextUtils.equals(pageEvMode, "1")) {
                    Log.i("UTPageHitHelper", "pageAappear =" + setPage);
                    // The page is registered with PageChainManager before MetaLogTracker is told
                    // it appeared.
                    PageChainManager.getInstance().onPageAppear(new PageNode(new Object(), setPage));
                    MetaLogTracker.getInstance().onPageAppear(setPage);
                } else if (TextUtils.equals(pageEvMode, "2")) {
                    Log.i("UTPageHitHelper", "pageDisAappear =" + setPage);
                    // Only extra is tagged and passed on disappear; logParams is neither cleaned
                    // nor merged on this path.
                    extra.put("transWay", convertWay);
                    MetaLogTracker.getInstance().onPageDisappear(setPage, extra);
                } else {
                    return false;
                }
                return true;
            } else if (!TextUtils.isEmpty(vritualPage)) {
                routeToUt(type, vritualPage, logParams, extra);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

        // Reached only after the realname_stat and upgrade branches, which rewrite fields and
        // leave the sending to convert.
        return false;
    }

    /**
     * 取出page
     */
    private String getPage(Map<String, String> logParams) {
        // Returns "" for a null map or a missing page, never null.
        if (logParams == null) {
            return "";
        }
        String page = logParams.get("page");
        return page == null? "": page;
    }

    /**
     * 取出cardName
     */
    private String getCardName(Map<String, String> logParams, Map<String, String> commonParams) {
        // isEmpty is used, so an empty card_name in logParams falls through to commonParams, and
        // "0" is the final default.
        if (logParams != null) {
            String cardName = logParams.get("card_name");
            if (!TextUtils.isEmpty(cardName)) return cardName;
        }
        if (commonParams != null) {
            String cardName = commonParams.get("card_name");
            if (!TextUtils.isEmpty(cardName)) return cardName;
        }
        return "0";
    }

    /**
     * 取出subCardName
     */
    private String getSubCardName(Map<String, String> logParams, Map<String, String> commonParams) {
        // Only null is checked here, so an empty sub_card_name in logParams wins over a value in
        // commonParams; for example "" beats "x". The default is "".
        if (logParams != null) {
            String subCardName = logParams.get("sub_card_name");
            if (subCardName != null) return subCardName;
        }
        if (commonParams != null) {
            String subCardName = commonParams.get("sub_card_name");
            if (subCardName != null) return subCardName;
        }
        return "";
    }

    /**
     * 检查aclog是否应当转换
     */
    private boolean shouldConvert(Map<String, String> logParams) {
        // The filters run in order and the first match returns false; only a record that passes
        // them all is converted.
        String eventId = logParams.get(eventIdKey);
        String actionType = logParams.get("ac_action");
        // 过滤2001中的非page_view事件
        if (TextUtils.equals(eventIdPageHit, eventId) && !TextUtils.equals(pageViewAction, actionType)) {
            if (logEnabled) {
                Log.w(logTag, "ralvitix of 2001 NO need convert to UT");
            }
            return false;
        }

        // 自动化埋点过来的就过滤掉
        if (logParams.containsKey("auto_track")) {
            if (logEnabled) {
                Log.w(logTag, "ralvitix is from auto_tracker NO need convert to UT");
            }
            return false;
        }

        // 过滤H5埋点
        if (logParams.containsKey("isFromH5")) {
            if (logEnabled) {
                Log.w(logTag, "ralvitix is from H5 NO need convert to UT");
            }
            return false;
        }

        // k9为biz1时忽略转换
        if (TextUtils.equals("biz1", logParams.get("k9"))) {
            return false;
        }

        // 过滤rtp_bitrate埋点
        if (logParams.containsKey("rtp_bitrate")) {
            if (logEnabled) {
                Log.w(logTag, "ralvitix of rtp_bitrate NO need convert to UT");
            }
            return false;
        }

        return true;
    }

    /**
     * 检查是否是合法日志
     */
    private boolean isValidLog(Map<String, String> logParams) {
        if (logParams == null) {
            if (logEnabled) {
                Log.w(logTag, "logParams is null!");
            }
            return false;
        }

        // 代表是从V3toV2那边过来, 不用再做转换了
        if (logParams.containsKey(transWayKey)) {
            if (logEnabled) {
                Log.w(logTag, "V3toV2Adapter埋点抛弃!");
            }
            return false;
        }

        // ac_action 为 upgrade 时补上 event_id
        if (TextUtils.equals("upgrade", logParams.get("ac_action"))) {
            logParams.put(eventIdKey, eventIdCustom);
            return true;
        }

        // Every other record needs event_id, because convert and handleSpecialEvent branch on it.
        if (logParams.get(eventIdKey) == null) {
            if (logEnabled) {
                Log.w(logTag, "logParams event_id not exist!");
            }
            return false;
        }

        return true;
    }

    /**
     * 合并所有参数
     */
    private void mergeParams(Map<String, String> logParams, Map<String, String> commonParams) {
        // On key clashes the values from commonParams replace those in logParams.
        if (logParams == null || commonParams == null) {
            return;
        }
        logParams.putAll(commonParams);
    }

    /**
     * 重命名key
     */
    private void renameKey(Map<String, String> logParams, String oldKey, String newKey) {
        // A missing key changes nothing. An existing newKey is overwritten, and a key mapped to
        // null is removed and not re-added.
        String oldVal = logParams.remove(oldKey);
        if (oldVal != null) {
            logParams.put(newKey, oldVal);
        }
    }

    /**
     * 移除多余字段
     */
    private void cleanCommonParams(Map<String, String> commonParams) {
        // Keys are removed before the renames, so for example c_id "7" ends up as cid "7". Common
        // args survive as h5_ext, while args in logParams is simply deleted.
        if (commonParams == null) {
            return;
        }
        commonParams.remove("keyword_real");
        commonParams.remove("group_id");
        commonParams.remove("type_name");
        commonParams.remove("cate_name");
        commonParams.remove("game_name_dim");
        commonParams.remove("ac_log_alias");
        commonParams.remove("search_id");
        commonParams.remove("uuid");
        commonParams.remove("ds");

        renameKey(commonParams, "c_id", "cid");
        renameKey(commonParams,"c_type", "cname");
        renameKey(commonParams,"sceneId", "scene_id");
        renameKey(commonParams,"args", "h5_ext");
    }

    /**
     * 移除spm多余字段
     */
    private void cleanSpmParams(Map<String, String> logParams) {
        // Runs on logParams before the merge, so entry_id becomes entry_type and entry becomes
        // entry_subtype before any common values are copied in.
        if (logParams == null) {
            return;
        }

        logParams.remove("spm_cnt");
        logParams.remove("spm_url");
        logParams.remove("spm_pre");
        logParams.remove("args");
        renameKey(logParams, "entry_id", "entry_type");
        renameKey(logParams, "entry", "entry_subtype");

    }
}
