/*
 * Static helpers over the Navigation component. They recognise in-app link strings and turn URIs,
 * actions, page types or classes into navigation. Recognition first asks a pluggable
 * SchemeValidator, which must be installed with setSchemeValidator before isBrivoViaUrl or
 * isSchemeValid runs, then a fixed prefix list. navigateUri and navigateAction dispatch through
 * DiablobaseLinks, while executeAction and the String jumpTo go through NavigationInterceptor. The
 * page-type and class helpers call jumpTo on the PageType or Action directly.
 */
package cn.brivovia.library.nav;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.component.navigation.NavigationActionCallback;
import com.r2.diablo.arch.component.navigation.NavigationInterceptor;
import com.r2.diablo.base.links.DiablobaseLinks;

import app.activity.FrameworkManager;

import org.json.JSONObject;

/**
 * 扩展 {@link Navigation}
 *
 */
@Deprecated
public class NGNavigation {
    /**
     * 跳转目标：启动模式
     */
    public static final String KEY_LAUNCH_MODE = "launchMode";


    /**
     * Decides whether a string counts as an app scheme; isSchemeValid delegates to it.
     */
    public interface SchemeValidator {
        /**
         * 校验 Scheme 的合法性
         *
         * @param scheme
         * @return true: 合法
         */
        public boolean isValidScheme(String scheme);
    }

    public static String[] allowedPrefixes = new String[]{
            "examplebox://",
            "example://",
            "http://web.example/share?",
            "https://web.example/share?",
            "http://a.example/",
            "https://a.example/",
            "https://www.publisher.example/",
            "http://www.publisher.example/"
    };

    /**
     * 验证 Scheme 合法性的回调方法
     */
    public static SchemeValidator schemeValidator;

    /**
     * Go back.
     */
    public static boolean goBack() {
        // Only an activity that is not finishing receives the back press; otherwise false tells
        // the caller nothing happened.
        Activity topActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (topActivity != null && !topActivity.isFinishing()) {
            topActivity.onBackPressed();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是自定义的 Uri Scheme
     */
    public static boolean isBrivoViaUrl(String scheme) {
        // Null and empty strings are rejected before the validator sees them.
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        // The validator is asked first; the prefix list is checked only when it rejects the
        // string.
        if (NGNavigation.isSchemeValid(scheme)) {
            return true;
        }
        for (String allowedPrefix : allowedPrefixes) {
            if (scheme.startsWith(allowedPrefix)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Navigate to the given uri.
     */
    public static boolean navigateUri(Uri uri, Bundle initData) {
        if (uri == null) {
            return false;
        }
        // An unparseable URI yields no action and false.
        Navigation.Action action = Navigation.Action.parse(uri, initData);
        if (action == null) {
            return false;
        }
        // Dispatches through DiablobaseLinks rather than NavigationInterceptor, unlike
        // executeAction.
        return DiablobaseLinks.getInstance().navigation(action);
    }

    /**
     * Navigate to the given action
     *
     * @param action
     * @return
     */
    public static boolean executeAction(Navigation.Action action) {
        if (action == null) {
            return false;
        }
        // Runs the action through the interceptor with no result callback.
        return NavigationInterceptor.getInstance().execute(action, null);
    }

    /**
     * @param action
     * @param callback Action 执行回调，handler 执行结果。
     * @return
     */
    public static boolean executeActionWithCallback(Navigation.Action action, NavigationActionCallback callback) {
        if (action == null) {
            return false;
        }
        return NavigationInterceptor.getInstance().execute(action, callback);
    }

    /**
     * Navigate to the given pageType
     *
     * @param pageType
     * @return
     */
    public static boolean jumpToPageType(Navigation.PageType pageType) {
        return pageType.jumpTo();
    }

    /**
     * Navigate to the given type from one page
     *
     * @param pageType
     * @return
     */
    public static boolean jumpToPageTypeWithBundle(Navigation.PageType pageType, Bundle initData) {
        // jumpTo(PageType, Bundle) and navigate are aliases of this method.
        return pageType.jumpTo(initData);
    }

    /** Same as jumpToPageTypeWithBundle. */
    public static boolean jumpTo(Navigation.PageType pageType, Bundle initData) {
        return jumpToPageTypeWithBundle(pageType, initData);
    }

    /** Same as jumpToPageTypeWithBundle. */
    public static boolean navigate(Navigation.PageType pageType, Bundle initData) {
        return jumpToPageTypeWithBundle(pageType, initData);
    }

    /**
     * Navigate to the given class.
     *
     * @param clz    the class name.
     * @param bundle the bundle to transfer.
     */
    public static boolean jumpToClass(Class clz, Bundle bundle) {
        if (clz == null) {
            return false;
        }
        // The class name becomes the action target and the bundle its parameters.
        return Navigation.Action.newAction(clz.getName()).setParams(bundle).jumpTo();
    }

    public static boolean navigateAction(Navigation.Action action) {
        if (action == null) {
            return false;
        }
        return DiablobaseLinks.getInstance().navigation(action);
    }

    /**
     * 设置 Scheme 校验的方法
     *
     * @param schemeValidator
     */
    public static void setSchemeValidator(SchemeValidator schemeValidator) {
        // Static, so it replaces any earlier validator for every caller in the process.
        NGNavigation.schemeValidator = schemeValidator;
    }

    /**
     * 验证 Scheme是否合法
     *
     * @param scheme
     * @return
     */
    public static boolean isSchemeValid(String scheme) {
        // Requires a validator to be set, since it is called without a null check.
        return schemeValidator.isValidScheme(scheme);
    }


    /**
     * Navigate to the given uri.
     */
    @Keep
    public static boolean jumpTo(String uri, Bundle initData) {
        // Unlike navigateUri, the parsed action goes through NavigationInterceptor via
        // executeAction.
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Navigation.Action action = Navigation.Action.parse(uri, initData);
        if (action == null) {
            return false;
        }
        return executeAction(action);
    }

    /**
     * Not supported; always returns false.
     */
    @Keep
    public static boolean jumpTo(JSONObject json) {
        // The JSON is ignored.
        return false;
    }

    @Nullable
    public static Uri buildPullUpUri(String pageType, String sourceType) {
        // May return null, as the annotation states, so callers must check the result.
        return Navigation.toPullUpUri(pageType, sourceType);
    }
}
