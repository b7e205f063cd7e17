/*
 * Hosts a fragment flow driven by FragmentHelper. onCreate restores saved state, creates the
 * helper and hands it the launch intent. onNewIntent passes later intents to the helper on the
 * main thread, and back presses go to the helper before the default handling. The window is
 * flagged secure, so its content is kept out of screenshots and non-secure displays.
 */
package cn.brivovia.accountsdk.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.brivovia.accountsdk.app.uikit.fragment.FragmentHelper;

import java.util.Iterator;

public class MobileAuthActivity extends FragmentActivity {

    private FragmentHelper helper;

    private Handler mHandler;

    private void handlePullupIntent(Intent intent) {
        helper.handleInnerIntent(intent);
    }

    /**
     * onCreate时：为恢复的Bundle设置当前的classLoader
     */
    private void interceptOnCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // This must run before super.onCreate reads the bundle. It sets the app class loader on
        // the saved bundle and on each nested bundle under the lifecycle saved-state key, so
        // restored app classes can be resolved.
        ClassLoader classLoader = getClassLoader();
        savedInstanceState.setClassLoader(classLoader);
        Bundle recoverLifeCycleBundle = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        if (recoverLifeCycleBundle != null) {
            Iterator<String> iterator = recoverLifeCycleBundle.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = recoverLifeCycleBundle.get(key);
                if (value instanceof Bundle) {
                    Bundle nestedBundle = (Bundle) value;
                    nestedBundle.setClassLoader(classLoader);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The helper gets the first chance to handle the press; only when it returns false does
        // the activity fall back to the default behaviour.
        boolean handled = helper.onBackPressed();
        if (!handled) {
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        interceptOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The helper is built after super.onCreate and receives the saved state before the launch
        // intent is handed to it.
        helper = new FragmentHelper(this);
        helper.onCreate(savedInstanceState);
        handlePullupIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (null == mHandler) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (null != mHandler) {
            // Posting defers the handling until the current callback has returned, so the helper
            // sees the new intent after the activity's own onNewIntent work.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handlePullupIntent(intent);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void popCurrentFragment() {
        helper.popCurrentFragment();
    }
}
