/*
 * Checks the running app's signing signature against one expected value and, on a mismatch, shows
 * a dialog offering to download the official package or quit. checkOfficialApp reads the signature
 * through DensityUtil, converts it with SignatureHelper and compares the result. The confirm
 * button leads to launchDownloadPage, which opens the download URL from string resources with an
 * ACTION_VIEW intent and logs rather than throws on failure.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.library.util.DensityUtil;

import signature.SignatureHelper;

import log.Logger2;

/**
 * <p>description：辨别是否为官方客户端app(校验签名)</p>
 */
public class OfficialAppGuard {

    public static void openOfficialDownload(Context context) {
        launchDownloadPage(context);
    }

    public static boolean checkOfficialApp(final Activity activity) {
        String signatureV2 = DensityUtil.getSignature(activity);
        String signature = SignatureHelper.signatureOf(signatureV2);

        // The dialog appears only when both strings are non-empty and differ from the expected
        // value; an empty result from either step counts as a pass and returns true.
        if (!TextUtils.isEmpty(signatureV2) && !TextUtils.isEmpty(signature)
                && !TextUtils.equals(signature, "pzlZmMwiJjbi1uuomeHtJ63XbfbQzKMHrzyf9cDDlKBht49yquyLMUdPVQpwaY8i")) {
            CommonDialog.Builder.create()
                    .setMessage("该应用非官方应用，请重新下载安装官方应用包")
                    .setConfirmText("去下载")
                    .setCancelText("退出应用")
                    .showWithListener(activity, new CommonDialog.DialogListener() {

                        @Override
                        public void onDialogCancel() {
                            // Quitting kills the current process outright instead of finishing the
                            // activity, so no further lifecycle callbacks are relied on.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }

                        @Override
                        public void onDialogConfirm() {
                            openOfficialDownload(activity);
                        }
                    });
            // Returns false as soon as the dialog is shown; the user's choice arrives later
            // through the listener.
            return false;
        }
        return true;
    }


    private static void launchDownloadPage(Context context) {
        try {
            String downloadUrlResId = context.getString(R.string.official_apk_url);
            Uri uri = Uri.parse(downloadUrlResId);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            // NEW_TASK lets the intent start from a context that is not an activity, such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.warn(e);
        }
    }
}
