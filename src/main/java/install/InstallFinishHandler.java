/*
 * Closes the external install flow once a result comes back. An uninstall result, flagged by the
 * argument or by the resultIsUninstall extra, only finishes the inherited activity. An install
 * result first sends an inner clean-scan message and logs install_finish against the inherited
 * installTask. It may then open the result page before finishing. Install errors and install start
 * are ignored.
 */
package install;

import android.content.Intent;
import android.os.Bundle;

import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.activity.OutsideInstallHandler2;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;

/**
 * @description 外部安装，回到主流程result，统一处理
 */
public class InstallFinishHandler extends OutsideInstallHandler2 {

    public InstallFinishHandler(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void handleInstallResult(Intent intent, boolean isUninstall) {
        if (isUninstall) {
            activity.finish();
            return;
        }
        // Checked after the argument, so either source of the uninstall flag ends the flow before
        // any message or log is sent.
        boolean resultIsUninstall = intent.getBooleanExtra("resultIsUninstall", false);
        if (resultIsUninstall) {
            activity.finish();
            return;
        }
        MsgBrokerFacade.INSTANCE.sendMessage("msg_inner_clean_scan", new BundleBuilder2().build());
        String cause = intent.getStringExtra("bundle_key_install_result_cause");
        InstallStatLogger.logInstallEvent("install_finish", installTask, "msg", cause);
        Bundle extras = intent.getExtras();
        // Only a result code of exactly 1 opens InstallResultFragment, which receives every extra
        // of the intent. A missing key reads as 0 and skips the page, but the activity still
        // finishes below.
        if (extras != null && extras.getInt("bundle_key_install_result", 0) == 1) {
            activity.getEnvironment().startFragment("cn.brivovia.gamemanager.page.fragment.InstallResultFragment", extras);
            InstallStatLogger.logInstallEvent("install_open_result", installTask, "msg", cause);
        }
        activity.finish();
    }

    @Override
    public String getStatType() {
        return "finish";
    }

    @Override
    public void handleInstallError(Intent intent, int from, String fileUri, int code) {
        // do nothing
    }

    @Override
    public void onInstallStart() {
        //do nothing
    }
}
