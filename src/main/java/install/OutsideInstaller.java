/*
 * Installer link that starts OutsideInstallActivity with an install action and the request's
 * FileProvider URI typed as an APK. The request's stat bundle, task id, install source and hijack
 * and V2 flags go in as extras. It returns true as soon as the activity is started, without
 * waiting for any result.
 */
package install;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brivovia.gamemanager.activity.InstallerChain;
import cn.brivovia.gamemanager.activity.OutsideInstallActivity;
import cn.brivovia.install.request.InstallRequest;
import cn.brivovia.library.util.ActivityUtils;

/**
 * @description 外部拉起安装方式实现类
 */
public class OutsideInstaller extends InstallerChain {


    @Override
    public boolean startInstall(Context context, InstallRequest request, Bundle bundle) {
        Intent intent = new Intent(context, OutsideInstallActivity.class);
        intent.setAction("cn.brivovia.gamemanager.install_app");
        intent.setDataAndType(request.fileProviderUri, "application/vnd.android.package-archive");
        // The whole stat bundle travels as one nested Bundle under the same key that launchInstall
        // used for the wrapper inside it.
        intent.putExtra("bundle_key_install_stat_wrapper", bundle);
        intent.putExtra("bundle_key_defense_hijack", request.defenseHijack);
        intent.putExtra("bundle_key_install_task_id", request.taskId);
        intent.putExtra("bundle_key_install_from", request.installFrom);
        intent.putExtra("bundle_key_disable_v2_install", request.disableV2Install);
        // pullUpFrom is set only when the app is not in the foreground.
        if (!ActivityUtils.isAppOnTop(context)) {
            intent.putExtra("pullUpFrom", "inside_install");
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public void handleInstallException(Context context, InstallRequest request, Exception e) {

    }
}
