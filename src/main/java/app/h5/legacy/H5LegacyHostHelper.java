/*
 * Wraps an H5LegacyController for a web page host, forwarding finish, transition, intent, fragment
 * manager and menu calls to it, and reacts to Handler messages by resetting the page state kept in
 * H5PageState. The activity and page state are read from the controller once in the constructor,
 * so later changes on the controller's side are not picked up here.
 */
package app.h5.legacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.webview.WVMetaManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.sdk.pha.adapter.h5.H5LegacyController;
import com.r2.diablo.sdk.pha.webview.PHAWVUCWebView;
import com.taobao.pha.core.utils.d_2;

public class H5LegacyHostHelper implements Handler.Callback {
    private static final String HOME_URL = "http://m.taobao.com/index.htm";
    private static final String TIMEOUT_MESSAGE_TAG = "timeoutGoToHome";
    private static final String TAG = H5LegacyHostHelper.class.getSimpleName();
    private static final String FAVORITE_TAG = "Favorite";
    @NonNull
    private H5LegacyController legacyController;
    @NonNull
    private Activity hostActivity;
    @NonNull
    private H5PageState h5Context;
    private BaseActivity baseActivity;
    private BaseFragment fragment;

    @Nullable
    private PHAWVUCWebView webView;

    public H5LegacyHostHelper(@NonNull H5LegacyController controller) {
        this.legacyController = controller;
        this.hostActivity = controller.getActivity();
        this.h5Context = controller.getH5LegacyContext();
    }

    public void finishWithAnimation(boolean hasFinishAnim) {
        // Each forwarding method treats a null controller as doing nothing, returning false or
        // null where a value is expected.
        if (legacyController != null) {
            legacyController.finish(hasFinishAnim);
        }
    }

    public void overrideTransition(int enter, int exit) {
        if (legacyController != null) {
            legacyController.overridePendingTransition(enter, exit);
        }
    }

    private boolean shouldDisableTransition() {
        if (legacyController != null) {
            return legacyController.disableTransition();
        }
        return false;
    }

    private void finishController() {
        if (legacyController != null) {
            legacyController.finish();
        }
    }

    private Intent getHostIntent() {
        if (legacyController != null) {
            return legacyController.getIntent();
        }
        return null;
    }

    private FragmentManager getFragmentManager() {
        if (legacyController != null) {
            return legacyController.getSupportFragmentManager();
        }
        return null;
    }

    private void invalidateOptionsMenu() {
        if (legacyController != null) {
            legacyController.supportInvalidateOptionsMenu();
        }
    }

    public void setWebView(PHAWVUCWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 400: 页面开始加载
        if (msg.what == 400) {
            // Passes the start time to d_2.g, then marks the page as neither finished nor loaded
            // and clears WVMetaManager's shared instance before the new page loads.
            d_2.g("exchain.FullTrace", "BrowserActivity.NOTIFY_PAGE_START: " + System.currentTimeMillis());
            this.h5Context.pageFinished = false;
            this.h5Context.hasLoadedPage = false;
            WVMetaManager.getInstance().clear();
        }

        // Returns true for every message, 400 or not, so the Handler treats each one as handled.
        return true;
    }
}
