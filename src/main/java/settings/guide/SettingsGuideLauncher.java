/*
 * Starts a system-settings guide through the inherited permission request flow and reports its
 * completion to a listener. launch stores the listener and passes this object as the callback.
 * launch must therefore run before callBack fires.
 */
package settings.guide;

import android.content.Context;
import android.content.Intent;

import app.permission7.PermissionRequester;

public class SettingsGuideLauncher extends PermissionRequester implements PermissionRequester.PermissionCallback2{
    private OnSettingGuideResultListener resultListener;
    private Context context;

    @Override
    public void callBack() {
        resultListener.onSysSettingGuideResult();
    }

    public void launch(Context context, OnSettingGuideResultListener resultListener){
        this.context = context;
        this.resultListener = resultListener;
        Intent intent = new Intent();
        intent.putExtra("KEY_TYPE", 9);
        requestPermission(context, intent, this);
    }

    public interface OnSettingGuideResultListener {
        void onSysSettingGuideResult();
    }
}
