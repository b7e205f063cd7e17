/*
 * Stops a download when the game has a data package and storage permission is missing, and asks
 * for the permission instead. The request is asynchronous: intercept returns true at once. If the
 * user grants access, the same bundle and result listener are sent again as a start-download
 * message. A denial only shows a toast, and both outcomes are logged.
 */
package download.handler;

import android.app.Activity;
import android.os.Bundle;

import app.activity.FrameworkManager;
import app.permission4.PermissionCallback2;
import app.permission4.PermissionHelper;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.ToastUtils;
import app.permissioncheck.PermissionChecker2;

import com.brivovia.library.permission.PermType;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

/**
 * 下载带数据包的游戏时检查存储权限，未授权则申请权限并拦截下载
 */
public class StoragePermissionInterceptor implements BundleInterceptor {

    @Override
    public boolean intercept(final Bundle bundle, final IResultListener resultListener) {
        // With no current activity there is nothing to request the permission from, so the request
        // passes through.
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null) {
            return false;
        }

        DownLoadItemDataWrapper dataWrapper = bundle.getParcelable("bundle_download_item_data_wrapper");
        if (dataWrapper == null) {
            return false;
        }

        boolean hasDataPackage = dataWrapper.hasDataPackage();
        // Games without a data package skip the check, and an already held permission lets the
        // default download run.
        if (!hasDataPackage || PermissionChecker2.hasPermission(activity, PermType.STORAGE)) {
            return false;
        } else {
            PermissionHelper.requestStoragePermission(activity, new PermissionCallback2() {
                @Override
                public void onPermissionDenied() {
                    ToastUtils.showAppShortMessage("下载此游戏需要存储权限！");
                    BizLogBuilder2.makeTech("download_data_apk")
                            .setArgs("column_name", "storage")
                            .setArgs("column_element_name", "deny")
                            .commit();
                }

                @Override
                public void onPermissionGranted() {
                    MsgBrokerFacade.INSTANCE.sendMessageForResult("download_start_download_app", bundle, resultListener);
                    BizLogBuilder2.makeTech("download_data_apk")
                            .setArgs("column_name", "storage")
                            .setArgs("column_element_name", "grant")
                            .commit();
                }
            });
            // This returns before the user answers, so the default download stops here; the grant
            // callback above is what starts it again.
            return true;
        }
    }

}
