package account;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import app.prefs2.SdkEnvironment;

/**
 * Process facts and the feature switches read across the app. The switch value comes from no
 * remote config in this build, so every switch is on (-1 would be off).
 */
public class FeatureSwitch {

    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    private final int mValue = 1;
    private String mProcessName;

    private FeatureSwitch() {
    }

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    public static FeatureSwitch getSwitch() {
        return INSTANCE;
    }

    public int getValue() {
        return mValue;
    }

    public boolean isOn() {
        return mValue != -1;
    }

    public boolean isEnabled() {
        return isOn();
    }

    /**
     * -1 keeps pull-up broadcasts back.
     */
    public int getPullUpMode() {
        return mValue;
    }

    public boolean isPrivacyCheckEnabled() {
        return isOn();
    }

    public boolean isAegisEnabled() {
        return isOn();
    }

    public boolean isAliveStatEnabled() {
        return isOn();
    }

    /**
     * Foreground state is only known in the main process, where the activities run.
     */
    public boolean isForegroundCheckEnabled() {
        return isMainProcess();
    }

    public boolean shouldInitGameIdentify() {
        return isMainProcess();
    }

    public boolean shouldInitForegroundDownload() {
        return isMainProcess();
    }

    /**
     * The part of the process name after ':' ("main" for the main process), reported with alive
     * stats.
     */
    public String getAliveTag() {
        String name = getProcessName();
        int index = name.indexOf(':');
        return index < 0 ? "main" : name.substring(index + 1);
    }

    public String getProcessName() {
        if (TextUtils.isEmpty(mProcessName)) {
            String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
            if (TextUtils.isEmpty(name)) {
                Application app = SdkEnvironment.getInstance().getApplication();
                name = app != null ? app.getPackageName() : "";
            }
            mProcessName = name;
        }
        return mProcessName;
    }

    /**
     * The main process carries the package name alone.
     */
    public boolean isMainProcess() {
        return getProcessName().indexOf(':') < 0;
    }

    public boolean isSubProcess() {
        return !isMainProcess();
    }
}
