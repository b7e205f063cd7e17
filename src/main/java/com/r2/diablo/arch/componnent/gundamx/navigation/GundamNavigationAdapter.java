/*
 * Connects the Navigation framework to the app's fragment system. It accepts URIs whose scheme and
 * host match the prefix from getUriPrefix. For pull-up it rewrites web links on that host into the
 * app scheme and passes any other URL through the subclass's buildBrowserUrl. A target missing
 * from the navigation config is loaded as a class by name and opened as a dialog or fragment,
 * after any launch mode is copied into the bundle.
 */
package com.r2.diablo.arch.componnent.gundamx.navigation;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.activity.FrameworkManager;

import log.Logger2;

import java.util.ArrayList;
import java.util.List;

public abstract class GundamNavigationAdapter extends Navigation.NavigationAdapter {

    public abstract String buildBrowserUrl(String normalUrl);

    /**
     * Returns a new one-element list on each call, so the loops below handle the single prefix the
     * same way as a list.
     */
    @Override
    public List<String> getUriPrefixs() {
        List<String> list = new ArrayList<>();
        list.add(getUriPrefix());
        return list;
    }

    @Override
    public Navigation.Action finalTransform(Navigation.Action target) {
        return target;
    }

    @Override
    public boolean validUri(Uri uri, Bundle extras) {
        if (uri == null) {
            return false;
        }
        for (String uriPrefix : getUriPrefixs()) {
            String uriScheme = Uri.parse(uriPrefix).getScheme();
            String uriHost = Uri.parse(uriPrefix).getHost();
            if (TextUtils.equals(uri.getHost(), uriHost) && TextUtils.equals(uri.getScheme(), uriScheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers no replacement action for URIs this adapter does not recognise.
     */
    @Override
    public Navigation.Action transformUnknownUri(Uri uri, Bundle extras) {
        return null;
    }

    @Override
    public Uri toPullUpUri(String originUrl, String pullUpFrom) {
        boolean isValid = false;
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }
        for (String uriPrefix : getUriPrefixs()) {
            // A URL that already starts with this prefix is used as it is.
            if (originUrl.startsWith(uriPrefix)) {
                isValid = true;
                break;
            }
            String uriScheme = Uri.parse(uriPrefix).getScheme();
            String uriHost = Uri.parse(uriPrefix).getHost();
            String uriHostPath = Uri.parse(uriPrefix).getPath();
            if (originUrl.startsWith("http://" + uriHost + uriHostPath + "?")) {
                isValid = true;
                originUrl = uriScheme + "://" + originUrl.substring("http://".length());
                break;
            } else if (originUrl.startsWith("https://" + uriHost + uriHostPath + "?")) {
                isValid = true;
                originUrl = uriScheme + "://" + originUrl.substring("https://".length());
                break;
            }
        }

        if (!isValid) {
            originUrl = buildBrowserUrl(originUrl);
        }
        // Appended with "&" because the rewritten links always carry a query already.
        if (!TextUtils.isEmpty(pullUpFrom)) {
            originUrl += "&pullUpFrom=" + pullUpFrom;
        }

        return Uri.parse(originUrl);
    }

    /**
     * Loads target without initializing the class. When a class is found, it opens the target as a
     * dialog or fragment, and a sender that is an IResultListener receives the result. Returns
     * false in every case, even after a successful start.
     */
    @Override
    public boolean unknownTarget(String target, Bundle bundle, Object sender) {
        // 如果配置中无此页面，那么优先作为原生解析
        if (!TextUtils.isEmpty(target)) {
            Class<?> cls = null;
            try {
                cls = Class.forName(target, false, FrameworkManager.getInstance().getEnvironment().getApplicationContext().getClassLoader());
            } catch (Exception e) {
                Logger2.warn(e);
            }
            if (cls != null) {
                IResultListener resultListener = null;
                if (sender instanceof IResultListener) {
                    resultListener = (IResultListener) sender;
                }

                // The stored value may be any type, and its toString is parsed. Both "2" and
                // Integer 2 give 2, which is written under "extra_ba_mode". Text that does not
                // parse is logged, and nothing is written.
                if (bundle.containsKey(Navigation.KEY_LAUNCH_MODE)) {
                    String stringLaunchMode = null;
                    Object v = bundle.get(Navigation.KEY_LAUNCH_MODE);
                    if (v != null) {
                        stringLaunchMode = v.toString();
                    }
                    if (!TextUtils.isEmpty(stringLaunchMode)) {
                        int iLaunchMode = 0;
                        try {
                            iLaunchMode = Integer.parseInt(stringLaunchMode);
                            bundle.putInt("extra_ba_mode", iLaunchMode);
                        } catch (Exception e) {
                            Logger2.error(e);
                        }
                    } else {
                        // Reached when the stored value is null or its text is empty. getInt then
                        // falls back to 0, so mode 0 is written.
                        int iLaunchMode = bundle.getInt(Navigation.KEY_LAUNCH_MODE);
                        bundle.putInt("extra_ba_mode", iLaunchMode);
                    }
                }
                // The dialog check comes first. A class that is neither subtype is loaded but not
                // opened.
                if (BaseDialogFragment.class.isAssignableFrom(cls)) {
                    FrameworkManager.getInstance().getEnvironment().startDialogFragment(target, bundle, resultListener);
                } else if (BaseFragment.class.isAssignableFrom(cls)) {
                    FrameworkManager.getInstance().getEnvironment().startFragmentForResult(target, bundle, resultListener);
                }
            }
        }
        return false;
    }
}
