package app.privacy2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.mode.AppScene;
import com.r2.diablo.oneprivacy.proxy.stat.IPrivacyStat;

import account.config.AccountConfig;
import app.activity.Logger;

/**
 * The user's privacy choice as the account side sees it: agreed, refused into browsing mode,
 * disagreed or revoked, kept in preferences from attach on. Until the user agrees the app runs in
 * silent mode, where privacy-bound calls are blocked.
 */
public class AccountState {

    private static final String TAG = "AccountState";
    private static final String PREFS_NAME = "account_privacy_state";
    private static final String KEY_AGREED = "privacy_agreed";
    private static final String KEY_BROWSING = "privacy_browsing";
    private static final String KEY_REVOKED = "privacy_revoked";
    private static final String KEY_SCENE = "privacy_scene";
    private static final String KEY_UID = "uid";

    private static Application sApplication;
    private static SharedPreferences sPrefs;
    private static boolean sDebug;

    private AccountState() {
    }

    /**
     * Called from the application's constructor, before it has a base context.
     */
    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * Opens the stored state, through the application given to init once it has its base context.
     */
    public static synchronized void attach(Context context) {
        Context app = sApplication != null ? sApplication : context;
        sPrefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (app instanceof Application) {
            // The process-wide account config (package name, version) is set up with the state.
            new AccountConfig.Builder((Application) app).setDebugEnabled(AccountConfig.debugEnabled).apply();
        }
        if (sDebug) {
            Logger.debug(TAG, "attach agreed=" + isPrivacyAccepted() + " browsing=" + isBrowsing());
        }
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void registerStat(IPrivacyStat stat) {
        OnePrivacyManager.get().setPrivacyStat(stat);
    }

    /**
     * False until attach, when no choice can be read yet.
     */
    public static boolean isPrivacyAvailable() {
        return sPrefs != null;
    }

    public static boolean isPrivacyAccepted() {
        return sPrefs != null && sPrefs.getBoolean(KEY_AGREED, false);
    }

    /**
     * In privacy mode the user agreed, so the full app is open.
     */
    public static boolean isPrivacy() {
        return isPrivacyAccepted();
    }

    public static boolean isPrivacyRequired() {
        return !isPrivacyAccepted();
    }

    public static boolean isPrivacyRevoked() {
        return sPrefs != null && sPrefs.getBoolean(KEY_REVOKED, false);
    }

    /**
     * Refused the protocol but kept using the app in browsing mode.
     */
    public static boolean isBrowsing() {
        return sPrefs != null && sPrefs.getBoolean(KEY_BROWSING, false);
    }

    public static boolean isSilentMode() {
        return !isPrivacyAccepted();
    }

    public static boolean isRestricted() {
        return !isPrivacyAccepted() || isBrowsing();
    }

    /**
     * The installed-package list is private data, read only after agreement.
     */
    public static boolean shouldSkipPackageQuery() {
        return !isPrivacyAccepted();
    }

    public static long getUid() {
        return sPrefs == null ? 0 : sPrefs.getLong(KEY_UID, 0);
    }

    public static boolean isLogin() {
        return getUid() > 0;
    }

    public static void onPrivacyGranted() {
        save(true, false, false, null);
    }

    public static void onPrivacyAgree(AppScene scene) {
        save(true, false, false, scene);
    }

    public static void onPrivacyCancel(AppScene scene) {
        save(false, false, true, scene);
    }

    public static void recordAgree(AppScene scene) {
        save(true, false, false, scene);
    }

    public static void recordRefuse(AppScene scene) {
        save(false, true, isPrivacyRevoked(), scene);
    }

    public static void recordDisagree(AppScene scene) {
        save(false, false, isPrivacyRevoked(), scene);
    }

    private static synchronized void save(boolean agreed, boolean browsing, boolean revoked, AppScene scene) {
        if (sPrefs == null) {
            Logger.warn(TAG, "privacy choice before attach is dropped, scene=" + scene);
            return;
        }
        SharedPreferences.Editor editor = sPrefs.edit()
                .putBoolean(KEY_AGREED, agreed)
                .putBoolean(KEY_BROWSING, browsing)
                .putBoolean(KEY_REVOKED, revoked);
        if (scene != null) {
            editor.putString(KEY_SCENE, scene.name());
        }
        editor.apply();
        if (sDebug) {
            Logger.debug(TAG, "agreed=" + agreed + " browsing=" + browsing + " revoked=" + revoked + " scene=" + scene);
        }
    }
}
