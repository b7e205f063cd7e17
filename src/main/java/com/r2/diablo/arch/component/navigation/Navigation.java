/*
 * Routes navigation requests to pages. A request can be a URI string, a registered page type name
 * or a full class name; each becomes an Action that holds a target class name and a Bundle of
 * parameters. The Action is then shown as a Dialog, started as an Activity, or handed to the
 * NavigationAdapter. Page types live in static maps and a filter list that PageType constructors
 * fill in, and parse looks in them before asking the filters and the adapter. Action.jumpTo and
 * jumpTo(Action) run through the NavigationInterceptor chain, while jumpTo(Action, boolean)
 * applies the adapter's final transform, the fallback action and the JumpFilters before jumpImpl
 * launches the target. The file also signs URLs and checks those signatures over a sorted form of
 * their query.
 */
package com.r2.diablo.arch.component.navigation;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import log.Logger2;

/**
 * 为页面之间的跳转提供统一的标准，兼容Url跳转与直接跳转界面
 * 新增“页面类型”的概念，为页面跳转与"xxx://xxx/xxx?key=value" 的标准进行桥接
 * <p>
 * 用法：
 * Navigation.init(application); //初始化
 * Navigation.addPageType(); //为某个页面添加跳转
 * Navigation.addPageTypeClassName();//为某个页面添加跳转
 * Navigation.jumpTo(); //进行跳转
 */
public class Navigation {

    /**
     * Name of the query parameter that carries the page type. It can be changed through
     * setKeyPageType, and both URI parsing and toUri read the current value at call time.
     */
    public static String KEY_PAGE_TYPE = "pageType";

    //内容: pageType -> Class name
    private static final Map<String, String> sPageTypeClassNameMap = new HashMap<>();
    //内容: pageType -> PageType
    private static final Map<String, PageType> sPageTypeMap = new HashMap<>();
    //内容: pageType 动态类型过滤器, List<PageType>
    private static final List<PageType> sPageTypeFilter = new CopyOnWriteArrayList<>();

    /**
     * Optional hook object. When it is null, every URI counts as valid, toUri uses an empty
     * prefix, and unknown targets make jumpImpl return false.
     */
    private static NavigationAdapter sNavigationAdapter;
    /**
     * Set only by init. Until then it is null, so every class lookup throws, the exception is
     * caught, and class-name targets are treated as not loadable.
     */
    private static Context mContext;
    /**
     * Copy-on-write list, so a filter may register or unregister filters while jumpTo is iterating
     * without a concurrent modification error.
     */
    private static final List<JumpFilter> sJumpFilter = new CopyOnWriteArrayList<>();
    /**
     * Only changes behaviour in addPageTypeClassName, where a rejected page type throws instead of
     * being silently dropped.
     */
    private static boolean mDebug = false;
    /**
     * Guards init so that a second call keeps the first Application and does not initialise
     * ActivityStack again.
     */
    private static boolean mHasInit = false;

    /**
     * 页面类型加入到跳转类型映射中来, 作为 pageType 类型跳转会用到
     *
     * @param pageType 页面类型, 不能包含 "." "/" ":"
     * @param clsName 目标类的完整类名
     */
    public static void addPageTypeClassName(String pageType, String clsName) {
        // These characters are reserved by Action.parse(String). A value with "://" or a leading
        // "/" is read as a URI, and one with "." as a class name, so such a page type could never
        // be reached by name.
        if (pageType.contains(".") || pageType.contains("/") || pageType.contains(":")) {
            // Outside debug mode the mapping is not stored and no error is raised.
            if (mDebug) {
                throw new IllegalArgumentException("Does not support pageType: " + pageType);
            }
        } else {
            sPageTypeClassNameMap.put(pageType, clsName);
        }
    }

    /**
     * 页面类型加入到跳转类型映射中来, 作为 pageType 类型跳转会用到
     */
    public static void addPageType(PageType pageType) {
        // Null or empty names are ignored. A later PageType with the same name replaces the
        // earlier entry.
        if (pageType != null && !TextUtils.isEmpty(pageType.pageType)) {
            sPageTypeMap.put(pageType.pageType, pageType);
        }
    }

    /**
     * Chain handed to each interceptor. chain.action() gives the current Action, and proceed
     * passes an Action, possibly a different one, further along; the boolean returned becomes the
     * result of Navigation.jumpTo(Action, callback).
     */
    public interface Interceptor {
        interface Chain {
            boolean proceed(Action action, @Nullable NavigationActionCallback callback);

            Action action();
        }

        boolean intercept(Chain chain, @Nullable NavigationActionCallback callback);
    }

    /**
     * Interceptors are kept in registration order. NavigationInterceptor.execute appends its own
     * jump interceptor after all of them.
     */
    public static void addInterceptor(Interceptor interceptor) {
        NavigationInterceptor.getInstance().addInterceptor(interceptor);
    }

    /**
     * pageType -> Action
     * 通用的pageType转换为Action跳转描述, pageType固有参数会自动加上
     *
     * @param pageType 页面类型
     */
    private static Action pageTypeToAction(String pageType) {
        // Looks in the PageType map first and only then in the plain class-name map, so a PageType
        // wins when both hold the same name.
        if (TextUtils.isEmpty(pageType)) {
            return null;
        }

        //转移到 PageType -> Action 中去
        PageType target = sPageTypeMap.get(pageType);
        // The returned Action is new on every call, so callers may add parameters to it without
        // touching the PageType.
        if (target != null) {
            return target.toAction(target.fixedParams);// 内部复制一份固有的参数
        }

        // 如果上面没有命中, 再尝试从clsName中搜索
        String clsName = sPageTypeClassNameMap.get(pageType);
        // Entries added through addPageTypeClassName carry no fixed parameters; the Action has
        // only the class name.
        if (!TextUtils.isEmpty(clsName)) {
            return Action.newAction(clsName);
        }

        return null;
    }

    /**
     * 初始化介入工作，用于框架运作
     */
    public static void init(Application application) {
        // Stores the Application rather than an Activity, so the context outlives any page and can
        // launch activities when none is on the stack.
        if (!mHasInit) {
            mHasInit = true;
            mContext = application;
            ActivityStack.init(application);
        }
    }


    public static void registerJumpFilter(JumpFilter filter) {
        // Duplicates, judged by equals, are ignored, so a filter runs at most once per jump.
        if (!sJumpFilter.contains(filter)) {
            sJumpFilter.add(filter);
        }
    }

    public static void unregisterJumpFilter(JumpFilter filter) {
        if (sJumpFilter.contains(filter)) {
            sJumpFilter.remove(filter);
        }
    }

    /**
     * 页面跳转拦截器
     */
    public interface JumpFilter {
        //Filter返回true，跳转就不会进行，需要在合适的地方，重新进行跳转
        boolean intercept(Action action, Runnable intercept);
    }

    /**
     * Records a parameter key and a validation flag added through PageType.makeBundleParamsKey;
     * the fields have no accessors here.
     */
    public static class BundleParamType {
        private String key;
        private boolean validation;

        public BundleParamType(String key, boolean validation) {
            this.key = key;
            this.validation = validation;
        }
    }

    /**
     * 页面类型: 目标类名与固有参数
     */
    public static class PageType {
        /**
         * Name used in the page type maps and as the value of the KEY_PAGE_TYPE query parameter in
         * toUri.
         */
        public final String pageType;
        //别名
        public final String alias;
        //目标跳转的页面
        public final String targetClassName;
        //PageType固有的参数
        private final Bundle fixedParams;
        /**
         * When non-null, this PageType is also tried against URIs that no registered page type
         * name matched. filterUrl may write extracted values into the Bundle it receives.
         */
        public final IUriToPageTypeFilter filter;
        //PageType可变参数
        public final List<BundleParamType> bundleParamTypeList;

        public PageType(String pageType, String alias, String targetClassName) {
            this(pageType, alias, targetClassName, null, null);
        }

        public PageType(String pageType, String alias, String targetClassName, Bundle fixedParams) {
            this(pageType, alias, targetClassName, fixedParams, null);
        }

        public PageType(String pageType, String alias, String targetClassName, IUriToPageTypeFilter uriToPageTypeFilter) {
            this(pageType, alias, targetClassName, null, uriToPageTypeFilter);
        }

        public PageType(String pageType, String alias, String targetClassName, int launchMode) {
            // KEY_LAUNCH_MODE is read when the PageType is built, so setKeyLaunchMode must be
            // called before page types are declared.
            this(pageType, alias, targetClassName, new BundleBuilder().putInt(KEY_LAUNCH_MODE, launchMode).create(), null);
        }

        public PageType(String pageType, String alias, String targetClassName, int launchMode, IUriToPageTypeFilter uriToPageTypeFilter) {
            this(pageType, alias, targetClassName, new BundleBuilder().putInt(KEY_LAUNCH_MODE, launchMode).create(), uriToPageTypeFilter);
        }

        /**
         * constructor
         *
         * @param pageType        mark
         * @param alias           别名
         * @param targetClassName intent跳转的Activity或其他页面
         * @param fixedParams     Action固有的参数
         * @param filter          配置该参数，则为 Filter 类型，动态 PageType，与其他不一样，会被添加到 Filter 中去
         */
        public PageType(String pageType, String alias, String targetClassName, @Nullable Bundle fixedParams, IUriToPageTypeFilter filter) {
            this.pageType = pageType;
            this.alias = alias;
            this.targetClassName = targetClassName;
            this.fixedParams = fixedParams;//固定参数列表
            this.filter = filter;// 如果有值, 说明这是一个动态页面类型
            this.bundleParamTypeList = new ArrayList<>();
            // Registration is a side effect of construction. Building a PageType makes it
            // reachable by Action.parse with no separate call.
            if (filter != null) {
                Navigation.sPageTypeFilter.add(this);// 只要配置了 Filter, 立马加入进来
            }
            // Runs last so the map only ever sees a fully initialised instance.
            Navigation.addPageType(this);
        }

        /**
         * Returns this so calls can be chained on the constructor result.
         */
        public PageType makeBundleParamsKey(String key, boolean validation) {
            bundleParamTypeList.add(new BundleParamType(key, validation));
            return this;
        }

        public Action toAction() {
            return toAction(null);
        }

        public Bundle getFixedParamsCopy() {
            return fixedParams == null ? null : new BundleBuilder().putAll(fixedParams).create();
        }

        public boolean jumpTo() {
            return jumpTo(null);
        }

        public boolean jumpTo(Bundle bundle) {
            // Goes through Action.jumpTo and therefore through the interceptor chain, not straight
            // to jumpImpl.
            return toAction(bundle).jumpTo();
        }

        /**
         * The Action starts with the fixed parameters from getFixedParamsCopy, and entries in
         * params with the same key override them.
         */
        public Action toAction(Bundle params) {
            return new Action(this).putParams(params);
        }

        public Uri toUri() {
            return toUri(null);
        }

        public Uri toUri(Bundle params) {
            // Example: with prefix P, pageType "home", fixed {tab=1} and params {id=5}, the result
            // is P + "pageType=home&tab=1&id=5", though the order of the extra pairs follows
            // Bundle key order.
            String prefix = Navigation.sNavigationAdapter != null ? Navigation.sNavigationAdapter.getUriPrefix() : "";
            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append(prefix);
            uriBuilder.append(KEY_PAGE_TYPE + "=" + pageType);
            Bundle paramsCopy = new Bundle();
            // Caller params are added after fixed params, so on a shared key the caller's value is
            // the one written.
            if (fixedParams != null) {
                paramsCopy.putAll(fixedParams);
            }

            if (params != null) {
                paramsCopy.putAll(params);
            }

            // Empty keys, null values and values whose toString is empty are left out of the URI
            // entirely.
            if (paramsCopy.size() > 0) {
                for (String key : paramsCopy.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    Object value = paramsCopy.get(key);
                    if (value == null) {
                        continue;
                    }
                    String strValue = value.toString();
                    if (TextUtils.isEmpty(strValue)) {
                        continue;
                    }
                    try {
                        // Only values are URL-encoded; keys are appended as they are.
                        uriBuilder.append("&" + key + "=" + URLEncoder.encode(strValue, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }
            return Uri.parse(uriBuilder.toString());
        }
    }

    /**
     * Describes one jump: the target class name, the Bundle passed to the target, and an opaque
     * result listener that jumpImpl passes to Dialog constructors and the adapter.
     */
    public static class Action {
        //目标class name
        public String targetClassName;
        //跳转携带的参数
        public Bundle params;
        //跳转结果回调
        public Object resultListener;
        //标识逻辑已经处理好了, 直接返回成功
        public static final Action HANDLED = new Action(null, null);

        public static Action newAction(String targetClassName) {
            return new Action(targetClassName);
        }

        public Action(String targetClassName) {
            this(targetClassName, null);
        }

        /**
         * The Action's params come from getFixedParamsCopy, so adding parameters later changes the
         * Action's Bundle and not the PageType's fixed parameters.
         */
        public Action(PageType pageType) {
            this(pageType.targetClassName, pageType.getFixedParamsCopy());
        }

        public Action(String targetClassName, Bundle params) {
            this.targetClassName = targetClassName;
            this.params = params;
        }

        private static boolean validUri(Uri uri, Bundle bundle) {
            // With no adapter every URI is accepted, so parse goes straight to the page type
            // lookup.
            return Navigation.sNavigationAdapter == null || Navigation.sNavigationAdapter.validUri(uri, bundle);
        }

        /**
         * Used when the URI's page type parameter is missing or unknown, or the adapter rejected
         * the URI. Dynamic PageType filters get the first chance, then the adapter's
         * transformUnknownUri.
         */
        private static Action parseNoHandleUrlAction(Uri uri, Bundle params) {
            Action action = null;
            /**动态页面参数过滤**/
            action = paresUriToPageTypeFilter(uri, params);
            if (action != null) {
                return action;
            }

            /**交由适配器转换未知的Uri**/
            if (Navigation.sNavigationAdapter != null) {
                Action target = Navigation.sNavigationAdapter.transformUnknownUri(uri, params);
                if (target != null) {
                    action = target;
                }
            }
            return action;
        }

        private static Action paresUriToPageTypeFilter(Uri uri, Bundle params) {
            // sPageTypeFilter is a final field that is never null, so only the empty check has
            // effect.
            if (sPageTypeFilter == null || sPageTypeFilter.size() == 0) {
                return null;
            }
            // Bundle.EMPTY is shared and must not be written to, so a fresh Bundle is given to the
            // filters when none was passed.
            Bundle bundle = (params == null || params == Bundle.EMPTY) ? new Bundle() : params;
            for (PageType pageType : sPageTypeFilter) {
                // Filters are tried in registration order, and the first one whose filterUrl
                // returns true decides the Action.
                if (pageType.filter != null && pageType.filter.filterUrl(uri.toString(), bundle)) {
                    Bundle target = null;
                    // If the filter added nothing and no params came in, null is passed so the
                    // Action keeps only the fixed parameters.
                    if (!bundle.isEmpty()) {
                        target = bundle;
                    }
                    return pageType.toAction(target);
                }
            }
            return null;
        }

        /**
         * value -> Action
         * 接受的入参格式:
         * 1, URI -> Action
         * 2, clsName -> Action
         * 3, pageType -> Action
         */
        public static Action parse(String value, Bundle params) {
            // Checks run in this order: URI markers first, then the absence of "." for a page type
            // name, then class loading, and finally a URI parse as a last resort.
            if (TextUtils.isEmpty(value)) {
                return null;
            }

            if (value.contains("://") || value.startsWith("/")) {// URI体系中
                try {
                    return parse(Uri.parse(value), params);
                } catch (Exception e) {
                    return null;
                }
            }

            // Example: "home" has no dot, so it is looked up as a page type; an unknown name gives
            // null and the later steps are not tried.
            if (!value.contains(".")) {// pageType
                Action ret = pageTypeToAction(value);//pageType体系下
                if (ret == null) {
                    return null;
                }
                // Caller params are merged over the page type's fixed ones, so the caller wins on
                // equal keys.
                return ret.putParams(params);// Action固有的 + 外界传进来的
            }

            //尝试按类名加载
            Class target = null;
            try {
                // Needs init to have run; before that, mContext is null and the thrown exception
                // is swallowed here.
                target = mContext.getClassLoader().loadClass(value);
            } catch (Exception e) {
            }

            // setParams keeps the caller's Bundle object itself, so later add*Param calls write
            // into that same Bundle unless it is null or Bundle.EMPTY.
            if (target != null) {
                return newAction(value).setParams(params);
            }

            //类加载失败时按 URI 解析
            try {
                // A dotted value that is not a loadable class, such as "com.example.Missing", is
                // tried as a URI.
                return parse(Uri.parse(value), params);
            } catch (Exception e) {
                return null;
            }
        }

        public static Action parse(Uri uri, Bundle params) {
            // Uri.parse does not return null, so this mainly guards direct callers.
            if (uri == null) {
                return null;
            }
            // Starts as the caller's Bundle, and query values are added into it when one is
            // needed.
            Bundle bundle = params;
            Action action = null;
            /**校验或转换URI**/
            if (validUri(uri, bundle)) {
                /**需要过滤pageType, 在URI中**/
                action = pageTypeToAction(uri.getQueryParameter(KEY_PAGE_TYPE));
                // A valid URI with no known page type still gets the dynamic filters and the
                // adapter before parse gives up.
                if (action == null) {
                    action = Action.parseNoHandleUrlAction(uri, bundle);
                }
            } else {
                action = Action.parseNoHandleUrlAction(uri, bundle);
            }

            if (action == null) {
                return null;
            }

            // Example: with "?pageType=home&id=1&tab=2", params {id=9} and home's fixed {tab=0},
            // id stays 9 because the caller's Bundle has it, and tab stays 0 because the Action
            // already has it. The result is {tab=0, id=9}.
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if (queryParameterNames != null) {
                //收集传递过来的参数
                for (String key : queryParameterNames) {
                    // The page type key only selects the target and is never copied into the
                    // parameters.
                    if (TextUtils.isEmpty(key) || Navigation.KEY_PAGE_TYPE.equals(key)) {// 过滤pageType
                        continue;
                    }
                    String value = uri.getQueryParameter(key);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    // A new Bundle is created only when a query value is actually kept, so
                    // Bundle.EMPTY is never written to.
                    if (bundle == null || bundle == Bundle.EMPTY) {
                        bundle = new Bundle();
                    }

                    //不覆盖
                    if (!bundle.containsKey(key)) {
                        //不覆盖 Action 原有的参数
                        if (action.params == null || !action.params.containsKey(key)) {
                            bundle.putString(key, value);
                        }
                    }
                }
            }
            // A null bundle, meaning no params and no usable query values, leaves the Action's
            // params as they are.
            action.putParams(bundle);
            return action;
        }

        @Override
        public String toString() {
            return "Action{" +
                    ", targetClassName='" + targetClassName + '\'' +
                    ", params=" + params +
                    ", resultListener=" + resultListener +
                    '}';
        }

        public Action setTargetClassName(String targetClassName) {
            this.targetClassName = targetClassName;
            return this;
        }

        public Action setResultListener(Object resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        /**
         * The new Bundle receives all entries of the old one, so adding or removing keys on the
         * copy leaves the original untouched. The listener object itself is shared.
         */
        public Action copy() {
            Bundle target = null;
            if (params != null && params != Bundle.EMPTY) {
                target = new Bundle();
                target.putAll(params);
            }

            return newAction(targetClassName).setParams(target).setResultListener(
                    resultListener);
        }

        public boolean jumpTo() {
            return Navigation.jumpTo(this);
        }

        /**
         * Merges rather than replaces: keys in params overwrite equal keys in the current Bundle,
         * and a null argument changes nothing.
         */
        public Action putParams(Bundle params) {
            if (params == null) {
                return this;
            }
            // Bundle.EMPTY is shared by the whole process, so it is swapped for a private Bundle
            // before anything is added.
            if (this.params == null || this.params == Bundle.EMPTY) {
                this.params = new Bundle();

            }
            this.params.putAll(params);

            return this;
        }

        /**
         * Replaces the Bundle reference, and any parameters added earlier are dropped.
         */
        public Action setParams(Bundle params) {
            this.params = params;
            return this;
        }

        public Action addBooleanParam(String key, boolean value) {
            // The same null or Bundle.EMPTY swap applies to every add*Param method, so a chain
            // such as addIntParam("id", 1).addStringParam("k", "v") always writes into a private
            // Bundle.
            if (params == null || params == Bundle.EMPTY) {
                params = new Bundle();
            }
            params.putBoolean(key, value);
            return this;
        }

        public Action addIntParam(String key, int value) {
            if (params == null || params == Bundle.EMPTY) {
                params = new Bundle();
            }

            params.putInt(key, value);
            return this;
        }

        public Action addLongParam(String key, long value) {
            if (params == null || params == Bundle.EMPTY) {
                params = new Bundle();
            }
            params.putLong(key, value);
            return this;
        }

        public Action addStringParam(String key, String value) {
            if (params == null || params == Bundle.EMPTY) {
                params = new Bundle();
            }
            params.putString(key, value);
            return this;
        }
    }

    /**
     * Launches the target directly, with no adapter transform, fallback or filters. A Dialog
     * subclass is built through a (Context, Bundle, Object) constructor, an Activity is started
     * with the params as extras, and anything else goes to the adapter.
     */
    private static boolean jumpImpl(Action action) {
        String className = action.targetClassName;
        Bundle targetBundle = action.params;
        // Always hands a non-null Bundle to the target, so targets need not handle null.
        if (targetBundle == null || targetBundle == Bundle.EMPTY) {
            targetBundle = new Bundle();
        }
        Class target = null;
        try {
            target = mContext.getClassLoader().loadClass(className);
        } catch (Exception e) {
        }
        Activity activity = ActivityStack.getActivity();
        // When no Activity is on the stack the Dialog is not built, and the method still returns
        // true.
        if (target != null && Dialog.class.isAssignableFrom(target)) {
            if (activity != null) {
                try {
                    // Example: a Dialog subclass MyDialog(Context, Bundle, Object) receives the
                    // top Activity, the params and the result listener. A class without that
                    // constructor throws, is logged, and gives false.
                    Dialog instance = (Dialog) target.getConstructor(Context.class, Bundle.class, Object.class).newInstance(activity, targetBundle, action.resultListener);
                    instance.show();
                } catch (Exception e) {
                    Logger2.m(e);
                    return false;
                }
            }
        } else if (target != null && Activity.class.isAssignableFrom(target)) {
            Intent intent = new Intent();
            // Starting an Activity from the Application context needs FLAG_ACTIVITY_NEW_TASK on
            // Android, so the flag is set only in this case.
            if (null == activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(mContext, action.targetClassName);

                intent.putExtras(targetBundle);
                ContextCompat.startActivity(mContext, intent, null);
            } else {
                intent.setClassName(activity, action.targetClassName);

                intent.putExtras(targetBundle);
                ContextCompat.startActivity(activity, intent, null);
            }
        } else if (Navigation.sNavigationAdapter != null) {

            // Reached for classes that cannot be loaded or are neither Dialog nor Activity. The
            // method reports true whatever the adapter returns.
            Navigation.sNavigationAdapter.unknownTarget(className, targetBundle, action.resultListener);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only the class name is used; the class is loaded again from mContext's class loader when the
     * jump runs.
     */
    public static boolean jumpTo(Class cls, Bundle params) {
        if (cls == null) {
            return false;
        }
        return Action.newAction(cls.getName())
                .setParams(params)
                .jumpTo();
    }

    public static boolean jumpTo(Uri uri, Bundle params) {
        return jumpTo(Action.parse(uri, params));
    }

    //xx://xx/xx?xx=xx&xx=xx&xx=xx
    public static boolean jumpTo(String uri, Bundle params) {
        return jumpTo(Action.parse(uri, params));
    }

    public static boolean jumpTo(PageType pageType) {
        return pageType.jumpTo();
    }

    public static boolean jumpTo(PageType pageType, Bundle params) {
        return pageType.jumpTo(params);
    }

    public static boolean jumpTo(Action action) {
        return Navigation.jumpTo(action, null);
    }

    /**
     * Every entry point except jumpTo(Action, boolean) ends here, so registered interceptors see
     * all such jumps in registration order.
     */
    public static boolean jumpTo(Action action, NavigationActionCallback callback) {
        NavigationInterceptor navigationInterceptor = NavigationInterceptor.getInstance();
        return navigationInterceptor.execute(action, callback);
    }

    /**
     * 基础的跳转功能
     *
     * @param action       封装了跳转的行为
     * @param isDefaultUrl 控制降级Url
     */
    public static boolean jumpTo(Action action, boolean isDefaultUrl) {
        // Compared by identity, and checked before finalTransform so the adapter never sees
        // HANDLED.
        if (action == Action.HANDLED) {// 已处理, 直接返回成功
            return true;
        }

        // The adapter may replace the Action or return null to cancel the jump, which then returns
        // false.
        if (Navigation.sNavigationAdapter != null && action != null) {
            action = Navigation.sNavigationAdapter.finalTransform(action);
        }

        if (action == null) {
            return false;
        }

        String className = action.targetClassName;

        if (TextUtils.isEmpty(className)) {
            return false;
        }

        //目标类无法加载时降级到默认Action
        if (Navigation.sNavigationAdapter != null && Navigation.sNavigationAdapter.defaultFallbackUrl() != null) {
            // The fallback check runs only when the adapter offers a non-null fallback Action;
            // otherwise an unloadable class goes on to jumpImpl and reaches unknownTarget.
            Class target = null;
            try {
                target = mContext.getClassLoader().loadClass(className);
            } catch (Exception e) {
                Logger2.m(e);
            }
            // isDefaultUrl is true for the fallback jump itself, so a fallback whose class also
            // fails to load is not redirected again and cannot loop.
            if (target == null && !isDefaultUrl) {
                Action defaultFallbackAction = Navigation.sNavigationAdapter.defaultFallbackUrl();
                return jumpTo(defaultFallbackAction, true);
            }
        }

        final Action finalAction = action;
        // Handed to each JumpFilter so that a filter which blocks the jump can run it later, for
        // example after a login step. Running it calls jumpImpl directly and skips the other
        // filters.
        Runnable innerRunnable = new Runnable() {
            @Override
            public void run() {
                Navigation.jumpImpl(finalAction);
            }
        };
        // Filters run in registration order, and the first one returning true stops the jump,
        // which reports false.
        for (JumpFilter filter : sJumpFilter) {
            if (filter.intercept(finalAction, innerRunnable)) {
                return false;
            }
        }
        return Navigation.jumpImpl(finalAction);
    }

    /**
     * Hooks that Navigation calls. getUriPrefix is used by toUri; validUri and transformUnknownUri
     * by parse; finalTransform and defaultFallbackUrl by jumpTo; unknownTarget by jumpImpl;
     * getSignKey and encode by calcSignCode; toPullUpUri by the static toPullUpUri methods.
     */
    public static abstract class NavigationAdapter {
        public abstract List<String> getUriPrefixs();

        @Deprecated
        public abstract String getUriPrefix();

        public String encode(String url) {
            return Md5Util.getMD5(url);
        }

        public abstract String getSignKey();

        public abstract Action defaultFallbackUrl();

        public abstract boolean unknownTarget(String targetClassName, Bundle params, Object resultListener);

        public abstract boolean validUri(@Nullable Uri uri, @Nullable Bundle params);

        public abstract Action transformUnknownUri(@Nullable Uri uri, @Nullable Bundle params);

        public abstract Action finalTransform(@Nullable Action uri);

        public abstract Uri toPullUpUri(String uri, String entry);
    }

    /**
     * Returns the live map, so changes made through it affect later lookups.
     */
    public static Map<String, PageType> getPageTypeMap() {
        return sPageTypeMap;
    }

    public static Map<String, String> getPageTypeClassNameMap() {
        return sPageTypeClassNameMap;
    }

    /**
     * Gives null for unknown names.
     */
    public static PageType findPageType(String type) {
        return sPageTypeMap.containsKey(type) ? sPageTypeMap.get(type) : null;
    }

    public static String findPageTypeClassName(String type) {
        return sPageTypeClassNameMap.containsKey(type) ? sPageTypeClassNameMap.get(type) : null;
    }

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * Replaces any earlier adapter. A null argument brings back the no-adapter behaviour described
     * on sNavigationAdapter.
     */
    public static void setNavigationAdapter(NavigationAdapter navigationAdapter) {
        sNavigationAdapter = navigationAdapter;
    }

    /**
     * 通过 NavigationAdapter 转换成 pullup 跳转的 Uri, NavigationAdapter 为空时返回 null
     */
    @Nullable
    public static Uri toPullUpUri(String uri, String entry) {
        // No adapter means no pull-up form, so null is returned rather than the input.
        if (sNavigationAdapter == null) {
            return null;
        }
        return sNavigationAdapter.toPullUpUri(uri, entry);
    }

    /**
     * 通过 NavigationAdapter 转换成 pullup 跳转的 Uri, NavigationAdapter 为空时原样返回
     */
    @Nullable
    public static Uri toPullUpUri(Uri uri, String entry) {
        if (uri == null) {
            return null;
        }
        if (sNavigationAdapter == null) {
            return uri;
        }
        return sNavigationAdapter.toPullUpUri(uri.toString(), entry);
    }


    /**
     * Return a calculated signature code
     *
     * @param uri        Target address
     * @param excludeSet Parameters that are be excluded from involving in calculating signature
     */
    private static String calcSignCode(Uri uri, Collection<String> excludeSet) {
        if (uri == null) {
            return null;
        }

        String result = null;
        try {
            StringBuilder urlBuilder = new StringBuilder();

            //build URL without query
            urlBuilder.append(uri.getScheme()).append("://").append(uri.getAuthority());
            urlBuilder.append(uri.getPath());

            //append query
            Set<String> queryNames = uri.getQueryParameterNames();
            // If every parameter is excluded, the '?' stays while no pairs follow.
            if (!queryNames.isEmpty()) {
                urlBuilder.append('?');
                // The TreeMap sorts keys, so the same parameters in any order give the same code.
                // For a repeated key, getQueryParameter yields its first value.
                SortedMap<String, String> queryMap = new TreeMap<>();
                for (String key : queryNames) {
                    if (key != null) {
                        if (excludeSet != null && excludeSet.contains(key)) {
                            continue;
                        }

                        String value = uri.getQueryParameter(key);
                        if (value != null) {
                            queryMap.put(key, value);
                        }
                    }
                }

                if (queryMap.size() > 0) {
                    for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                        urlBuilder.append(entry.getKey()).append('=');
                        urlBuilder.append(Uri.encode(entry.getValue())).append('&');
                    }
                    // Removes the '&' left after the last pair.
                    urlBuilder.deleteCharAt(urlBuilder.length() - 1);
                }
            }

            if (sNavigationAdapter != null) {
                String secKey = sNavigationAdapter.getSignKey();
                // An empty sign key from the adapter is replaced by a fixed default, so signing
                // still works without one.
                if (TextUtils.isEmpty(secKey)) {
                    secKey = "navigation";
                }
                // Lower-cased so the signature compares equal however the encoder cases its
                // output.
                result = sNavigationAdapter.encode(urlBuilder.toString() + secKey).toLowerCase();
            }
        } catch (Exception e) {
            Logger2.m(e);
        }
        return result;
    }

    /**
     * Signature parameter name of URL
     */
    public static String KEY_SIGN = "_sign";
    /**
     * Bundle key for the launch mode stored in a PageType's fixed params by the launchMode
     * constructors.
     */
    public static String KEY_LAUNCH_MODE = "launchMode";

    /**
     * Changing the key changes which parameter both signUrl and checkUrlSignature skip and read,
     * so both sides must use the same value.
     */
    public static void setKeySign(String key) {
        KEY_SIGN = key;
    }

    /**
     * Must be set before URIs are parsed or built, since lookups read the current value.
     */
    public static void setKeyPageType(String key) {
        KEY_PAGE_TYPE = key;
    }

    public static void setKeyLaunchMode(String key) {
        KEY_LAUNCH_MODE = key;
    }

    /**
     * Sign the URL
     */
    public static String signUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = Uri.parse(url);
        // Any existing sign parameter is left out of the calculation. The code is then appended as
        // a new query parameter.
        String result = calcSignCode(uri, Collections.singleton(KEY_SIGN));
        if (result != null) {
            // If no code could be computed, for example with no adapter, the URL is returned
            // unchanged and unsigned.
            return uri.buildUpon().appendQueryParameter(KEY_SIGN, result).toString();
        }
        return url;
    }

    /**
     * Check if the URL is signed correctly
     */
    public static boolean checkUrlSignature(Uri uri) {
        if (uri == null) {
            return false;
        }

        // getQueryParameter gives the decoded value, which is compared with the freshly computed
        // code.
        String signCodeFromUri = uri.getQueryParameter(KEY_SIGN);
        if (signCodeFromUri == null || signCodeFromUri.length() == 0) {
            Logger2.m("Navigation >> check sign fail, target url does not have signature: %s", uri);
            return false;
        }

        String calcSignCode = calcSignCode(uri, Collections.singleton(KEY_SIGN));
        // The comparison is exact and case-sensitive, and it fails when no adapter is set because
        // calcSignCode then gives null.
        if (signCodeFromUri.equals(calcSignCode)) {
            return true;
        } else {
            Logger2.m("Navigation >> check sign fail, signature mismatch: %s", uri);
            return false;
        }
    }
}
