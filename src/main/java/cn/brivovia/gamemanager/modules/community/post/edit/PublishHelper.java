/*
 * Opens the right editor for a publish type, logging the user in first when publishOrLogin is
 * used. A video goes through an album picker, whose result is merged into the arguments before the
 * moment-posting page opens. Short and long posts jump straight to their edit fragments.
 */
package cn.brivovia.gamemanager.modules.community.post.edit;

import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.ForumEditFragmentLong;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.ForumEditFragmentShort;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.videouploader.album.VideoAlbumFragment;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.activity.FrameworkManager;

import account.login2.LoginCallback2;

import app.route.RouteRequest;

public class PublishHelper {

    /**
     * Values for type; any other value makes launchPublishPage open nothing.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_SHORT_POST = 2;
    public static final int TYPE_LONG_POST = 3;

    /**
     * Skips the login check that publishOrLogin performs.
     */
    public static void publish(int type, Bundle args) {
        launchPublishPage(type, args);
    }

    private static void launchPublishPage(int type, Bundle bundle) {
        // A fresh Bundle replaces null or the shared Bundle.EMPTY, because args is written to
        // later with putAll and putString.
        final Bundle args = (bundle == null || bundle == Bundle.EMPTY) ? new Bundle() : bundle;

        if (type == TYPE_VIDEO) {
            FrameworkManager.getInstance().getEnvironment()
                    .startFragmentForResult(VideoAlbumFragment.class.getName(), bundle, new IResultListener() {
                        @Override
                        public void onResult(Bundle bundle) {
                            // The flow continues only for a result bundle with "result" set to
                            // true; a null bundle or a false flag ends it with nothing opened.
                            if (bundle != null && bundle.getBoolean("result")) {
                                args.putAll(bundle);
                                args.putString("from", "");
                                // args now holds the caller's values plus every key from the
                                // picker's result, with "from" set to an empty string.
                                FrameworkManager.getInstance().getEnvironment().startFragment("cn.brivovia.moment.post.PostMomentFragment", args);

                            }
                        }
                    });

        } else if (type == TYPE_SHORT_POST) {
            NGNavigation.jumpToClass(ForumEditFragmentShort.class, args);
        } else if (type == TYPE_LONG_POST) {
            NGNavigation.jumpToClass(ForumEditFragmentLong.class, args);
        }
    }

    public static void publishOrLogin(final int type, final Bundle bundle) {
        // When the user is not logged in, publishing resumes only on login success, with the
        // original type and bundle; cancel and failure end the flow silently.
        if (!AccountHelper.getAccountManager().isLogin()) {
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("publish"), new LoginCallback2() {
                @Override
                public void onLoginSucceed() {
                    publish(type, bundle);
                }

                @Override
                public void onLoginCancel() {

                }

                @Override
                public void onLoginFailed(String s, int i, String s1) {

                }
            });
        } else {
            launchPublishPage(type, bundle);
        }
    }

}
