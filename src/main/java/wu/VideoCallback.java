package wu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.wireless.aliprivacy.router.listener.OnOpenSettingListener;

import org.json.JSONObject;

import log.Logger;

/**
 * Set-up of the privacy library and the way to the app's permission settings page.
 */
public class VideoCallback {

    private static final String FRAGMENT_TAG = "AliPrivacyOpenSettingFragment";

    private static volatile Context appContext;
    private static volatile InitParams initParams;
    // settings page action; the remote config may name another one for the devices it targets
    private static volatile String settingsAction = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

    public static void init(Context context, InitParams params) {
        appContext = context.getApplicationContext();
        initParams = params;
        if (params.getConfigAdapter() != null) {
            params.getConfigAdapter().onRegistered();
        }
    }

    public static InitParams getInitParams() {
        return initParams;
    }

    /**
     * @param config JSON with the settings intent action under "action"; null keeps the current one
     */
    public static void applySettingsConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            String action = new JSONObject(config).optString("action");
            if (!TextUtils.isEmpty(action)) {
                settingsAction = action;
            }
        } catch (Exception e) {
            Logger.warn("AliPrivacy", "bad settings config: " + config);
        }
    }

    private static Intent settingsIntent(Context context) {
        Intent intent = new Intent(settingsAction);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    public static void openSettingsPage(Context context, int requestCode) {
        Context target = context != null ? context : appContext;
        if (target == null) {
            return;
        }
        try {
            Intent intent = settingsIntent(target);
            if (target instanceof Activity) {
                ((Activity) target).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                target.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.warn("AliPrivacy", "cannot open settings: " + e.getMessage());
        }
    }

    /**
     * From an Activity the listener is told the result when the user comes back; from any other
     * context the page opens without a result.
     */
    public static void openSettingsPageWithListener(Context context, int requestCode, OnOpenSettingListener listener) {
        if (!(context instanceof Activity) || listener == null) {
            openSettingsPage(context, requestCode);
            return;
        }
        FragmentManager manager = ((Activity) context).getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        fragment.listener = listener;
        try {
            fragment.startActivityForResult(settingsIntent(context), requestCode);
        } catch (Exception e) {
            Logger.warn("AliPrivacy", "cannot open settings: " + e.getMessage());
        }
    }

    /**
     * Headless fragment that receives the settings page's result.
     */
    public static class ResultFragment extends Fragment {
        OnOpenSettingListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (listener != null) {
                listener.onResult(resultCode);
                listener = null;
            }
        }
    }
}
