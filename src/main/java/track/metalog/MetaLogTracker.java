/*
 * Singleton that turns spm segments (a, b, c, d) into analytics events and hands them to
 * DiabloUserTrack. Most send methods follow one path. They fill a missing spmb from
 * PageChainManager's current node and build the spm, page name and action id through SpmHelper.
 * They then add page spms, the caller's params and the dynamic public params from
 * attachPublicParams, and send the result. init must run first, because it sets the default spm-a
 * prefix that SpmHelper uses whenever spm-a is blank. Page appear and disappear calls are paired
 * through the pageActive flag and a queue of waiting appears.
 */
package track.metalog;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack.ClickEventBuilder;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack.CustomEventBuilder;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack.CustomEventIdEventBuilder;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack.DeveloperEventBuilder;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack.EventBuilder;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack.ExposeEventBuilder;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack.PageEventBuilder;
import com.r2.diablo.sdk.metalog.IMetalogUtEventCallback;
import com.r2.diablo.sdk.metalog.MetaLogWVPlugin;
import com.r2.diablo.sdk.metalog.TrackReporterImpl;
import com.r2.diablo.sdk.metalog.adapter.AbstractMetaPublicParams;
import com.r2.diablo.sdk.tracker.TrackItem;
import com.ut.mini.UTPageStatus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import page.chain.PageChainManager;
import page.chain.PageNode;
import track.TrackManager;
import track.TrackSettings;

/**
 * 页面相关的指标上报。
 */
public class MetaLogTracker {

    /**
     * Static, so it is shared by every caller; it is written only by init and read through
     * getDefaultSpmA when a track id is built.
     */
    private static String defaultSpmA;

    public static final String TAG = "MetaLog";

    public final boolean enabled = false;

    /**
     * Source of the current, parent and named page nodes that the send methods use to fill spmb
     * and the page spms.
     */
    private final PageChainManager pageNodeStore = PageChainManager.getInstance();

    /**
     * Null until setTrackId, setTrackIdWithPrefix or refreshTrackId runs; each of these also
     * pushes the new value to the SDK as a common param.
     */
    private String trackId;

    /**
     * Holder idiom: the JVM creates instance when this class is first loaded, on the first
     * getInstance call, so no locking is needed.
     */
    public static final class SingletonHolder {
        private static MetaLogTracker instance = new MetaLogTracker();

        private SingletonHolder() {
        }

        public static MetaLogTracker getInstance() {
            return instance;
        }
    }


    /**
     * Publishes the current trackId as the "track_id" common param, so later events carry it
     * without adding it to each one.
     */
    private void reportTrackId() {
        HashMap<String, String> params = new HashMap<>();
        params.put("track_id", getTrackId());
        DiabloUserTrack.updateCommonParams2(params);
    }

    /**
     * Returns url unchanged when it is null or there is no current page node. Otherwise it appends
     * text built from the current node, but only when the URL has no query or lacks the checked
     * parameter, so a URL that already carries it is not changed twice.
     */
    public static String appendSpmToUrl(String url) {
        if (url != null) {
            PageNode node = PageChainManager.getInstance().getCurrentNode();
            if (node != null) {
                Uri uri = Uri.parse(url);
                // Opaque URIs such as mailto:x have no query to inspect, so they are returned as
                // they are.
                if (!uri.isHierarchical()) {
                    return url;
                }
                if (uri.getQuery() == null) {
                    url += "" + SpmHelper.buildSpmFromPageNode(node);
                } else if (uri.getQueryParameter("") == null) {
                    url += "" + SpmHelper.buildSpmFromPageNode(node);
                }
            }
        }
        return url;
    }

    /**
     * 埋点事件
     *
     * @param eventBuilder 事件类型builder
     * @param spma         应用编号
     * @param spmb         页面编号
     * @param spmc         模块编号
     * @param spmd         位区编号
     * @param trackParams  自定义参数
     */
    private void commitEvent(@NonNull EventBuilder eventBuilder, String spma, String spmb, String spmc,
                             String spmd, Map<String, String> trackParams) {

        // 如果 spmb 为空，则取当前页面的 key
        PageNode currentNode = PageChainManager.getInstance().getCurrentNode();
        // With no current node, spmb becomes empty rather than null, so the spm and page name
        // still build, just with an empty b segment.
        if (TextUtils.isEmpty(spmb)) {
            spmb = (currentNode == null) ? "" : currentNode.getKey();
        }

        // spma is passed as given. When it is blank, as in the sendEvent12003 family, SpmHelper
        // falls back to the default prefix and does not use the node's extra.
        String spm = SpmHelper.buildSpm(spma, spmb, spmc, spmd);
        eventBuilder
                .withPageName(SpmHelper.buildPageName(spma, spmb))
                .withActionId(SpmHelper.buildSpmKey(spmb, spmc, spmd, trackParams))
                .withProperty("", spm)
                .withSpm(spm);

        // The current and parent page spms are added below only when they are non-empty, which
        // lets the receiver trace the page chain behind the event.
        PageNode parentNode = PageChainManager.getInstance().getParent(currentNode);
        String currentPageSpm = SpmHelper.buildSpmFromNodeDefault(currentNode);
        String parentPageSpm = SpmHelper.buildSpmFromNodeDefault(parentNode);
        if (!TextUtils.isEmpty(currentPageSpm)) {
            eventBuilder.withProperty("", currentPageSpm);
        }
        if (!TextUtils.isEmpty(parentPageSpm)) {
            eventBuilder.withProperty("", parentPageSpm);
        }

        // Caller params are added after the spm properties, so a caller key equal to one of those
        // keys replaces it.
        if (trackParams != null && trackParams.size() > 0) {
            for (Map.Entry<String, String> item : trackParams.entrySet()) {
                eventBuilder.withProperty(item.getKey(), item.getValue());
            }
        }
        // Public params go on last, so their values win over any caller param with the same key.
        attachPublicParams(eventBuilder);
        DiabloUserTrack.sendEvent(eventBuilder);
    }


    /**
     * 将四段式spm解析为PageNode，格式不符时返回null。
     *
     * @param node 页面对象
     * @param spm  四段式spm
     * @return 解析出的PageNode
     */
    public static PageNode parsePageNode(Object node, String spm) {
        int SPM_LENGTH = 4;
        // spm must be non-null, because split is called on it directly. Example: "a1.home.list.3"
        // splits into four parts; anything else, such as "home", returns null.
        String[] spms = spm.split("\\.");
        PageNode pageNode = null;
        // 对页面的spm字符串分割
        if (spms.length == SPM_LENGTH) {
            // Index 0 (spm-a) is not used; the node key comes from the second segment and the
            // params from the third and fourth.
            String a = spms[1];
            String b = spms[2];
            String c = spms[3];
            pageNode = new PageNode(node, a);
            Map<String, String> params = new HashMap<>(4);
            params.put("", b);
            params.put("", c);
            pageNode.setParams(params);
        }
        return pageNode;
    }

    /**
     * 向事件中注入公共参数。
     *
     * @param eventBuilder 事件类型构造器
     */
    private void attachPublicParams(EventBuilder eventBuilder) {
        // Dynamic params are read fresh on each event; when no publicParams object is set,
        // getPublicParams returns null.
        eventBuilder.withProperties(getPublicParams());
        // The public-params object is also asked to update the UT dynamic global properties after
        // each event it contributes to.
        if (publicParams != null) {
            publicParams.updateUtDynamicGlobalProperties();
        }
    }

    /**
     * 生成埋点的唯一跟踪id
     *
     * @return id
     */
    private String generateTrackId() {
        return this.buildTrackId("");
    }

    private String buildTrackId(String inputSpma) {
        // Builds "<spm-a>_<seconds since epoch>_<random UUID>". A blank inputSpma falls back to
        // the static defaultSpmA, which is still null if init has not run.
        return (TextUtils.isEmpty(inputSpma) ? getDefaultSpmA() : inputSpma) + "_" + (System.currentTimeMillis() / 1000) + "_" + UUID.randomUUID();
    }

    public static MetaLogTracker getInstance() {
        return SingletonHolder.getInstance();
    }

    private static final int MAX_QUEUE_SIZE = 4;

    /**
     * FIFO of (spma, spmb) appears that arrived while another page was still active. Each
     * onPageDisappear replays one entry.
     */
    private Queue<Pair<String, String>> pendingPageEvents = new LinkedList<>();

    private static final int STATE_IDLE = 1;
    private static final int STATE_ACTIVE = 2;
    private static final int STATE_PAUSED = 3;

    /**
     * True between a reported page appear and its matching disappear; it makes appears queue up
     * and makes an unmatched disappear a no-op.
     */
    private boolean pageActive;
    /**
     * Kept so onPageAppearWithSpm can report appears; setEventCallback also registers it with the
     * SDK.
     */
    private IMetalogUtEventCallback eventCallback = null;

    public static SpmEventBuilder newEventBuilder() {
        return new SpmEventBuilder();
    }

    /**
     * 设置公共属性
     *
     * @param publicParams 继承了AbstractMetaPublicParams并实现了对应方法的公共属性
     */
    public void setPublicParams(AbstractMetaPublicParams publicParams) {
        // A null argument leaves the previous object in place. A non-null one is stored, and its
        // static params are pushed once as SDK common params, while its dynamic params are read
        // per event.
        if (null != publicParams) {
            this.publicParams = publicParams;
            DiabloUserTrack.updateCommonParams2(publicParams.getStaticPublicParams());
        }
    }

    /**
     * 创建点击埋点
     *
     * @param view 需要捕捉的View。
     * @param spm  当前事件的spm
     */
    public com.r2.diablo.sdk.tracker.TrackItem createClickTracker(View view, String spm) {
        // Click items are bound with bindTrackItem, while the expose and custom creators below use
        // bindViewItem. Every returned item is marked ignored before it is handed back.
        com.r2.diablo.sdk.tracker.TrackItem trackItem = TrackItem.bindTrackItem(view, spm);
        trackItem.setIgnored(true);
        return trackItem;
    }

    /**
     * 创建曝光记录
     *
     * @param view no null
     * @param spm  spm
     */
    public com.r2.diablo.sdk.tracker.TrackItem createExposeTracker(View view, String spm) {
        // Same binding call as createCustomTracker; the two methods differ only in name.
        com.r2.diablo.sdk.tracker.TrackItem trackItem = TrackItem.bindViewItem(view, spm);
        trackItem.setIgnored(true);
        return trackItem;
    }

    /**
     * 绑定到当前的View，而不是它的子View.
     *
     * @param view no null
     * @param spm  spm
     */
    public com.r2.diablo.sdk.tracker.TrackItem createCustomTracker(View view, String spm) {
        com.r2.diablo.sdk.tracker.TrackItem trackItem = TrackItem.bindViewItem(view, spm);
        trackItem.setIgnored(true);
        return trackItem;
    }

    /**
     * A null or empty map is skipped, so the SDK is never called with nothing to merge.
     */
    public void updateGlobalProperties(Map<String, String> map) {
        if (map != null && map.size() > 0) {
            DiabloUserTrack.updateCommonParams2(map);
        }
    }

    /**
     * Properties are keyed by page name, built as "<spma or default>_<spmb>", so they must match
     * the name used in onPageAppearWithSpm.
     */
    public void updatePageProperties(String spma, @NonNull String spmb, Map<String, String> map) {
        DiabloUserTrack.updatePageProperties2(SpmHelper.buildPageName(spma, spmb), map);
    }

    /**
     * Uses the default prefix only, e.g. pageName "home" with prefix "a1" gives "a1_home".
     */
    public void updateProperties(@NonNull String pageName, Map<String, String> map) {
        DiabloUserTrack.updatePageProperties2(SpmHelper.buildPageNameDefault(pageName), map);
    }

    /**
     * 更新当前页面的状态，仅在UT已初始化时生效
     */
    public void updatePageStatus(Object context, UTPageStatus status) {
        // Calls made before the SDK reports itself initialized are dropped, not queued.
        if (DiabloUserTrack.isUtInitialized2()) {
            DiabloUserTrack.updatePageStatus2(context, status);
        }
    }


    public void sendEvent12003(String spmb, @NonNull String spmc, String spmd, Map<String, String> extras) {
        // All sendEventNNNNN methods use a fixed custom event id, a null spma (so the default
        // prefix applies) and commitEvent's spmb fallback.
        commitEvent(new CustomEventIdEventBuilder("12003"), null, spmb, spmc, spmd, extras);
    }

    public void sendEvent12030(String spmb, @NonNull String spmc, String spmd, Map<String, String> extras) {
        commitEvent(new CustomEventIdEventBuilder("12030"), null, spmb, spmc, spmd, extras);
    }

    public void sendEvent12002(String spmb, @NonNull String spmc, String spmd, Map<String, String> extras) {
        commitEvent(new CustomEventIdEventBuilder("12002"), null, spmb, spmc, spmd, extras);
    }



    /**
     * 添加事件点击
     * @param spma spm的前缀
     * @param spmb spm的pageName
     * @param spmc spm的控件中的id
     * @param spmd spm的坑位或index
     * @param trackParams 参数
     */
    @UiThread
    public void sendWidgetClick(String spma, String spmb, @NonNull String spmc, String spmd, Map<String, String> trackParams) {
        sendWidgetClickInternal(spma, spmb, spmc, spmd, trackParams, false);
    }

    @UiThread
    public void sendWidgetClickInternal(String spma, String spmb, @NonNull String spmc, String spmd, Map<String, String> trackParams, boolean isVirtualPage) {
        // Read once and used both for the spmb fallback and for resolving spm-a from the node's
        // extra.
        PageNode currentNode = pageNodeStore.getCurrentNode();
        // 非虚拟页面且未传spmb时，取当前页面的key，没有当前页面则报错
        if (!isVirtualPage && TextUtils.isEmpty(spmb)) {
            // Virtual pages skip this fallback, so spmb is used exactly as passed. It must then be
            // non-null, because SpmHelper.buildSpmKey builds a StringBuilder from it.
            if (currentNode != null) {
                spmb = currentNode.getKey();
            } else {
                if (TrackSettings.isDebugMode()) {
                    Log.e(TAG, String.format("请检查上下文是否有页面的PageNode: widgetClick: spmb=%s spmc=%s spmd=%s", spmb, spmc, spmd));
                }
                spmb = "";
            }
        }

        // Priority: explicit spma, then the current node's extra, then the default prefix.
        // Example: (null, "g7") gives "g7".
        spma = SpmHelper.resolveSpmA(spma, currentNode == null ? "" : currentNode.getExtra());
        String spm = SpmHelper.buildSpm(spma, spmb, spmc, spmd);

        // Records spmc and, when present, spmd in the current node's params, which is the map
        // buildSpmFromNode reads c and d from. Page spms built later for this node therefore
        // reflect the last click.
        if (currentNode != null) {
            Map<String, String> params = currentNode.getParams();
            if (params == null) {
                params = new HashMap<>(8);
                currentNode.setParams(params);
            }
            params.put("", spmc);
            if (!TextUtils.isEmpty(spmd)) {
                params.put("", spmd);
            }
        }
        EventBuilder eventBuilder = new ClickEventBuilder();

        eventBuilder.withActionId(SpmHelper.buildSpmKey(spmb, spmc, spmd, trackParams)).withPageName(SpmHelper.buildPageName(spma, spmb)).withProperty("", spm).withSpm(spm);

        // Only virtual-page clicks carry the current and parent page spms; normal clicks rely on
        // the page name alone.
        if (isVirtualPage) {
            PageNode parentNode = pageNodeStore.getParent(currentNode);

            String currentPageSpm = (currentNode == null) ? "" : SpmHelper.buildSpmFromNodeDefault(currentNode);
            String parentPageSpm = (parentNode == null) ? "" : SpmHelper.buildSpmFromNodeDefault(parentNode);
            if (!TextUtils.isEmpty(currentPageSpm)) {
                eventBuilder.withProperty("", currentPageSpm);
            }
            if (!TextUtils.isEmpty(parentPageSpm)) {
                eventBuilder.withProperty("", parentPageSpm);
            }
        }


        if (trackParams != null && trackParams.size() > 0) {
            for (Map.Entry<String, String> item : trackParams.entrySet()) {
                if (!"".equals(item.getKey()) && !"".equals(item.getKey())) {
                    eventBuilder.withProperty(item.getKey(), item.getValue());
                }
            }
        }

        attachPublicParams(eventBuilder);
        DiabloUserTrack.sendEvent(eventBuilder);
    }

    /**
     * 添加事件点击
     * @param spmb spm的pageName
     * @param spmc spm的控件中的id
     * @param spmd spm的坑位或index
     * @param trackParams 参数
     */
    @UiThread
    public void sendWidgetClickWithoutSpmA(String spmb, @NonNull String spmc, String spmd, Map<String, String> trackParams) {
        sendWidgetClick(null, spmb, spmc, spmd, trackParams);
    }

    @UiThread
    public void sendWidgetClickSimple(@NonNull String spmc, String spmd, Map<String, String> trackParams) {
        sendWidgetClickWithoutSpmA(null, spmc, spmd, trackParams);
    }


    /**
     * 发送自定义event类型事件。spmb为空时取当前页面，没有当前页面则不发送
     * @param spma spm的前缀
     * @param spmb spm的pageName
     * @param spmc spm的控件中的id
     * @param spmd spm的坑位或index
     * @param trackParams 参数
     */
    public void sendCustomEventWithSpm(String spma, String spmb, @NonNull String spmc, String spmd, Map<String, String> trackParams) {
        // Unlike commitEvent, this method sends nothing when there is no current page node, even
        // when spmb is supplied.
        PageNode currentNode = pageNodeStore.getCurrentNode();
        // Stays true only when the caller supplied spmb. It then adds the supplied page's spm
        // together with the current and parent page spms, so an event sent for another page can
        // still be tied to the one on screen.
        boolean hasOverrideSpmB = true;
        if (TextUtils.isEmpty(spmb)) {
            if (currentNode == null) {
                return;
            } else {
                spmb = currentNode.getKey();
                hasOverrideSpmB = false;
            }
        }

        // Reached when spmb was passed but there is no current node; the event is dropped.
        if (currentNode == null) {
            return;
        }
        String spm = SpmHelper.buildSpm(spma, spmb, spmc, spmd);
        EventBuilder eventBuilder = new CustomEventBuilder();
        eventBuilder
                .withActionId(SpmHelper.buildSpmKey(spmb, spmc, spmd, trackParams))
                .withPageName(SpmHelper.buildPageName(spma, spmb))
                .withProperty("", spm)
                .withSpm(spm);

        if (hasOverrideSpmB) {
            // The prefix spm uses the default prefix and gives 0 for c and d. Example: spmb
            // "detail" with prefix "a1" gives "a1.detail.0.0".
            String prefixSpm = SpmHelper.buildSpmWithoutPrefix(spmb, "", "");
            // 当前页面spm
            PageNode parentNode = pageNodeStore.getParent(currentNode);
            String currentPageSpm = SpmHelper.buildSpmFromNodeDefault(currentNode);
            String parentPageSpm = SpmHelper.buildSpmFromNodeDefault(parentNode);

            if (!TextUtils.isEmpty(prefixSpm)) {
                eventBuilder.withProperty("", prefixSpm);
            }
            if (!TextUtils.isEmpty(currentPageSpm)) {
                eventBuilder.withProperty("", currentPageSpm);
            }
            if (!TextUtils.isEmpty(parentPageSpm)) {
                eventBuilder.withProperty("", parentPageSpm);
            }
        }

        // No size check is needed here; an empty map simply leaves the loop without adding
        // anything.
        if (trackParams != null) {
            for (String key : trackParams.keySet()) {
                if (!"".equals(key) && !"".equals(key)) {
                    eventBuilder.withProperty(key, trackParams.get(key));
                }
            }
        }

        attachPublicParams(eventBuilder);
        DiabloUserTrack.sendEvent(eventBuilder);
    }

    /**
     * 发送自定义event类型事件。spmb为空时取当前页面，没有当前页面则不发送
     * @param spmb spm的pageName
     * @param spmc spm的控件中的id
     * @param spmd spm的坑位或index
     * @param trackParams 参数
     */
    public void sendCustomEventWithSpmSimple(String spmb, @NonNull String spmc, String spmd, Map<String, String> trackParams) {
        sendCustomEventWithSpm(null, spmb, spmc, spmd, trackParams);
    }

    /**
     * 添加事件曝光
     * @param spma spm的前缀
     * @param spmb spm的pageName
     * @param spmc spm的控件中的id
     * @param spmd spm的坑位或index
     * @param trackParams 参数
     */
    @UiThread
    public void sendWidgetExpose(String spma, String spmb, @NonNull String spmc, String spmd, Map<String, String> trackParams) {
        sendWidgetExposeInternal(spma, spmb, spmc, spmd, trackParams, false);
    }

    @UiThread
    public void sendWidgetExposeInternal(String spma, String spmb, @NonNull String spmc, String spmd, Map<String, String> trackParams, boolean isVirtualPage) {
        PageNode currentNode = pageNodeStore.getCurrentNode();

        if (!isVirtualPage && TextUtils.isEmpty(spmb)) {
            if (currentNode != null) {
                spmb = currentNode.getKey();
            } else {
                if (TrackSettings.isDebugMode()) {
                    Log.e(TAG, String.format("请检查上下文是否有页面的PageNode widgetExpose: spmb=%s spmc=%s spmd=%s", spmb, spmc, spmd));
                }
                spmb = "";
            }
        }
        spma = SpmHelper.resolveSpmA(spma, currentNode == null ? "" : currentNode.getExtra());
        String spm = SpmHelper.buildSpm(spma, spmb, spmc, spmd);
        EventBuilder eventBuilder = new ExposeEventBuilder();
        eventBuilder
                .withActionId(SpmHelper.buildSpmKey(spmb, spmc, spmd, trackParams))
                .withPageName(SpmHelper.buildPageName(spma, spmb))
                .withProperty("", spm)
                .withSpm(spm);

        if (isVirtualPage) {
            PageNode parentNode = pageNodeStore.getParent(currentNode);

            String currentPageSpm = (currentNode == null) ? "" : SpmHelper.buildSpmFromNodeDefault(currentNode);
            String parentPageSpm = (parentNode == null) ? "" : SpmHelper.buildSpmFromNodeDefault(parentNode);
            if (!TextUtils.isEmpty(currentPageSpm)) {
                eventBuilder.withProperty("", currentPageSpm);
            }
            if (!TextUtils.isEmpty(parentPageSpm)) {
                eventBuilder.withProperty("", parentPageSpm);
            }
        }

        if (trackParams != null && trackParams.size() > 0) {
            for (Map.Entry<String, String> item : trackParams.entrySet()) {
                if (!"".equals(item.getKey()) && !"".equals(item.getKey())) {
                    eventBuilder.withProperty(item.getKey(), item.getValue());
                }
            }
        }

        attachPublicParams(eventBuilder);
        DiabloUserTrack.sendEvent(eventBuilder);
    }

    /**
     * 添加事件曝光
     * @param spmb spm的pageName
     * @param spmc spm的控件中的id
     * @param spmd spm的坑位或index
     * @param trackParams 参数
     */
    @UiThread
    public void sendWidgetExposeWithoutSpmA(String spmb, @NonNull String spmc, String spmd, Map<String, String> trackParams) {
        sendWidgetExpose(null, spmb, spmc, spmd, trackParams);
    }

    @UiThread
    public void sendWidgetExposeSimple(@NonNull String spmc, String spmd, Map<String, String> trackParams) {
        sendWidgetExposeWithoutSpmA(null, spmc, spmd, trackParams);
    }

    /**
     * 创建自定义事件。
     * @param spma spm的前缀
     * @param spmb spm的pageName
     * @param spmc spm的控件中的id
     * @param spmd spm的坑位或index
     * @param trackParams 参数
     */
    public void sendCustomEvent(String spma, String spmb, String spmc, String spmd, Map<String, String> trackParams) {
        commitEvent(new CustomEventBuilder(), spma, spmb, spmc, spmd, trackParams);
    }


    /**
     * 创建自定义事件。
     * @param spmb spm的pageName
     * @param spmc spm的控件中的id
     * @param spmd spm的坑位或index
     * @param trackParams 参数
     */
    public void sendCustomEventSimple(String spmb, String spmc, String spmd, Map<String, String> trackParams) {
        sendCustomEvent(null, spmb, spmc, spmd, trackParams);
    }

    /**
     * 创建开发事件。
     * @param spma spm的前缀
     * @param spmb spm的pageName
     * @param spmc spm的控件中的id
     * @param spmd spm的坑位或index
     * @param trackParams 参数
     */
    public void sendDeveloperEvent(String spma, String spmb, String spmc, String spmd, Map<String, String> trackParams) {
        commitEvent(new DeveloperEventBuilder(), spma, spmb, spmc, spmd, trackParams);
    }

    /**
     * 创建开发事件。
     * @param spmb spm的pageName
     * @param spmc spm的控件中的id
     * @param spmd spm的坑位或index
     * @param trackParams 参数
     */
    public void sendDeveloperEventSimple(String spmb, String spmc, String spmd, Map<String, String> trackParams) {
        sendDeveloperEvent(null, spmb, spmc, spmd, trackParams);
    }

    private AbstractMetaPublicParams publicParams;

    /**
     * 获取当前持有的公共属性
     *
     * @return 获取APP中的公共属性
     */
    public Map<String, String> getPublicParams() {
        if (null == publicParams) {
            return null;
        }

        return publicParams.getDynamicPublicParams();
    }

    public String getDefaultSpmA() {
        return defaultSpmA;
    }

    public String getTrackId() {
        return trackId;
    }

    /**
     * @param spmA       主spmA
     * @param context    app上下文
     * @param dataSource 上报配置
     */
    public void init(String spmA, Application context, TrackSettings dataSource) {
        // Stored statically before the tracker starts, so track ids generated later can use it.
        defaultSpmA = spmA;
        // SpmHelper ignores an empty prefix, so an empty spmA here leaves its earlier prefix in
        // place while defaultSpmA becomes empty.
        SpmHelper.setDefaultPrefix(spmA);
        TrackManager.getInstance().init(context, dataSource);
        TrackManager.getInstance().setReporter(new TrackReporterImpl());
        TrackManager.getInstance().start();
    }

    /**
     * 设置跟踪id
     *
     * @param trackId 为空则由模块内部自动生成
     */
    public void setTrackId(String trackId) {
        setTrackIdWithPrefix("", trackId);
    }

    /**
     * 设置跟踪id
     *
     * @param spmA          自动生成id时使用的前缀
     * @param argusTrack_id 为空则由模块内部自动生成
     */
    public void setTrackIdWithPrefix(String spmA, String argusTrack_id) {
        // An empty id is replaced by a generated one. Both branches publish the result through
        // reportTrackId, so the SDK always sees the value just set.
        if (TextUtils.isEmpty(argusTrack_id)) {
            trackId = buildTrackId(spmA);
            reportTrackId();
        } else {
            trackId = argusTrack_id;
            reportTrackId();
        }
    }

    /**
     * 重置公共属性。
     */
    public void resetPublicParams() {
        // The SDK is marked initialized first, so the static params that setPublicParams pushes
        // afterwards are applied. With no stored params the second call does nothing.
        DiabloUserTrack.setUtInitialized2();
        // Re-sends the stored object's static params.
        setPublicParams(publicParams);
    }

    /**
     * 进入一个页面。
     *
     * @param pageName 页面名称
     */
    @UiThread
    public void onPageAppear(String pageName) {
        onPageAppearWithSpm("", pageName);
    }

    /**
     * 进入一个页面。上一个页面未离开时先排队。
     *
     * @param spma spm的前缀
     * @param spmb 当前页面标识
     */
    @UiThread
    public void onPageAppearWithSpm(String spma, String spmb) {
        // Example: appear A, appear B, disappear A. B waits in the queue and is reported as
        // appearing right after A's disappear completes.
        if (pageActive) {
            pendingPageEvents.offer(new Pair<>(spma, spmb));
            return;
        }
        // The flag is set before the SDK call and before the callback, so an appear arriving from
        // inside the callback is queued rather than reported.
        pageActive = true;
        DiabloUserTrack.pageAppear2(SpmHelper.buildPageName(spma, spmb));
        if (eventCallback != null) {
            eventCallback.onPageAppearEvent(spmb);
        }
    }

    /**
     * 从页面消失。
     *
     * @param spmb         当前页面 id
     * @param trackParams 更多参数
     */
    @UiThread
    public void onPageDisappear(String spmb, Map<String, String> trackParams) {
        // A disappear with no active page reports nothing and does not drain the queue.
        if (!pageActive) {
            return;
        }

        // The node is looked up by spmb, not taken as the current node, so it must be called with
        // the same spmb that was used on appear.
        PageNode currentNode = pageNodeStore.findNode(spmb);

        PageNode parentNode = pageNodeStore.getParent(currentNode);
        PageNode grandParent = pageNodeStore.getParent(parentNode);
        // With no node found, nothing is reported, but the page is still marked inactive and the
        // queue is still drained.
        if (currentNode != null) {
            String currentPageSpm = SpmHelper.buildSpmFromPageNode(currentNode);
            String parentPageSpm = SpmHelper.buildSpmFromNodeDefault(parentNode);
            String grantPageSpm = SpmHelper.buildSpmFromNodeDefault(grandParent);
            PageEventBuilder pageEventBuilder = new PageEventBuilder();

            pageEventBuilder
                    .withSpmCurrent(currentPageSpm)
                    .withPageName(SpmHelper.buildPageName(currentNode.getExtra(), spmb))
                    .withActionId(SpmHelper.buildPageKey(currentNode.getExtra(), spmb))
                    .withProperty("", parentPageSpm)
                    .withProperty("", grantPageSpm)
            ;

            if (trackParams != null && trackParams.size() > 0) {
                for (Map.Entry<String, String> tableParam : trackParams.entrySet()) {
                    pageEventBuilder.withProperty(tableParam.getKey(), tableParam.getValue());
                }
            }

            attachPublicParams(pageEventBuilder);
            DiabloUserTrack.pageDisappear2(pageEventBuilder);
        }

        // Cleared before the queued appear is replayed; otherwise the replay would be queued again
        // instead of being reported.
        pageActive = false;
        // Only one queued appear is replayed per disappear, matching the one-active-page rule.
        if (pendingPageEvents.size() > 0) {
            Pair<String, String> pagePair = pendingPageEvents.poll();
            if (pagePair != null) {
                onPageAppearWithSpm(pagePair.first, pagePair.second);
            }
        }
    }

    public void sendEvent19998(String spmb, @NonNull String spmc, String spmd, Map<String, String> extras) {
        commitEvent(new CustomEventIdEventBuilder("19998"), null, spmb, spmc, spmd, extras);
    }

    /**
     * Always builds a new id with the default spm-a and publishes it.
     */
    public void refreshTrackId() {
        this.trackId = generateTrackId();
        reportTrackId();
    }

    /**
     * Exposes MetaLogWVPlugin to web pages under the plugin name "DiabloUT".
     */
    public void registerWebViewPlugin() {
        DiablobaseWebView.getInstance().registerWVPlugin("DiabloUT", MetaLogWVPlugin.class);
    }

    /**
     * The same callback is registered with the SDK for record events and kept here for page-appear
     * notifications.
     */
    public void setEventCallback(IMetalogUtEventCallback eventCallback) {
        DiabloUserTrack.setIOnRecordCallback2(eventCallback);
        this.eventCallback = eventCallback;
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private MetaLogTracker() {

    }
}
