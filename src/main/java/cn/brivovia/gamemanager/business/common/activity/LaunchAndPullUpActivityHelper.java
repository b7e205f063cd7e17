package cn.brivovia.gamemanager.business.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;

import app.pullup.PullUpInfo;
import app.pullup.PullUpIntentParser;
import cn.brivovia.library.util.ApkPullUpHelper;

/**
 * Hands an activity's launch intents to the start-up flow: the pull-up, push or scheme link the
 * intent carries becomes the "url" and "params" that the start-up controller opens, and a plain
 * launch opens the home page.
 */
public class LaunchAndPullUpActivityHelper {

    private static final String MSG_STARTUP_ON_CREATE = "cn.brivovia.gamemanager.startup.oncreate";
    private static final String MSG_STARTUP_ON_LAUNCHER = "cn.brivovia.gamemanager.startup.onlauncher";

    private Activity mActivity;
    /**
     * A pass-through host closes once it has handed the launch on.
     */
    private boolean mPassThrough;

    public LaunchAndPullUpActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void handleOnCreate(Bundle savedInstanceState, boolean passThrough) {
        mPassThrough = passThrough;
        Bundle startupArgs = readStartupArgs();
        MsgBrokerFacade.INSTANCE.sendMessageSync(MSG_STARTUP_ON_CREATE, startupArgs);
        // A recreated activity restores its pages, and one opened to host a page shows it, instead
        // of starting the flow again.
        if (savedInstanceState == null && !isPageHandOff(mActivity.getIntent())) {
            launch(startupArgs);
        }
    }

    /**
     * A page hand-off from the framework (an intent naming a fragment) is the activity's own
     * business; any other intent is a new launch.
     */
    public void handleOnNewIntent(Intent intent) {
        if (mActivity == null || intent == null || isPageHandOff(intent)) {
            return;
        }
        mActivity.setIntent(intent);
        launch(readStartupArgs());
    }

    private static boolean isPageHandOff(Intent intent) {
        return intent != null && intent.hasExtra(BaseActivity.INTENT_EXTRA_FRAGMENT_TAG);
    }

    public void handleOnDestory() {
        mActivity = null;
    }

    private Bundle readStartupArgs() {
        Bundle args = new Bundle();
        // The install package's comment link counts for the first launch only.
        String zipCommentUrl = ApkPullUpHelper.getPullUpResult(mActivity).pullUpUrl;
        PullUpInfo info = PullUpIntentParser.parseLaunchIntent(mActivity, zipCommentUrl);
        if (!TextUtils.isEmpty(info.getUrl())) {
            args.putString("url", info.getUrl());
            Bundle params = info.getIntentExtras();
            args.putBundle("params", params != null ? params : new Bundle());
        }
        return args;
    }

    private void launch(Bundle startupArgs) {
        MsgBrokerFacade.INSTANCE.sendMessage(MSG_STARTUP_ON_LAUNCHER, startupArgs);
        if (mPassThrough && mActivity != null) {
            mActivity.finish();
        }
    }
}
