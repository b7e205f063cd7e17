/*
 * Opens the privacy policy or the user agreement inside AndroidNativeWebFragment by passing a
 * Bundle with url, title and toolbar_mode through NGNavigation. Both methods read their strings
 * from the application held by SdkEnvironment, so it must already hold the application.
 */
package app;

import android.app.Application;
import android.os.Bundle;

import app.prefs2.SdkEnvironment;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.AndroidNativeWebFragment;
import cn.brivovia.library.nav.NGNavigation;

public class PrivacyNavigation {

    /**
     * 隐私政策页
     */
    public static void openPrivacyPolicy() {
        Bundle bundle = new Bundle();
        Application app = SdkEnvironment.getInstance().getApplication();
        bundle.putString("url", app.getResources().getString(R.string.about_label_privacy_url));
        bundle.putString("title", app.getResources().getString(R.string.about_label_privacy_title));
        bundle.putInt("toolbar_mode", 2);
        NGNavigation.jumpToClass(AndroidNativeWebFragment.class, bundle);
    }

    /**
     * 用户协议页
     */
    public static void openUserAgreement() {
        Application app = SdkEnvironment.getInstance().getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("url", app.getResources().getString(R.string.about_label_user_agreement_url));
        // Unlike the privacy page, the agreement title is a fixed literal rather than a string
        // resource.
        bundle.putString("title", "示例应用用户协议");
        bundle.putInt("toolbar_mode", 2);
        NGNavigation.jumpToClass(AndroidNativeWebFragment.class, bundle);
    }
}
