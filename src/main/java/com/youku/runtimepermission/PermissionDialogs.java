/*
 * Shows permission prompts and sends the user to a settings screen for a result. showConfirmDialog
 * asks for consent and reports the choice through the optional confirm and cancel listeners.
 * showPermissionDialog offers a settings-or-cancel choice in a tips dialog. If that dialog's class
 * cannot be loaded, it falls back to an AlertDialog. Every settings route ends in
 * startSettingsActivity, which starts the intent with the caller's request code so the outcome
 * returns to that activity.
 */
package com.youku.runtimepermission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.youku.widget.SimpleTipsDialog;
import com.youku.widget.YoukuDialog;

import settings.SettingsIntents;

public class PermissionDialogs {
    /**
     * 对话框提示
     */
    public static void showConfirmDialog(final Activity activity, String message, final RuntimePermissions.OnConfirmedListener confirmListener, final RuntimePermissions.OnCancelListener cancelListener) {
        new SimpleTipsDialog(activity, message, "允许", "以后再说") {
            @Override
            public void onPositiveButtonClicked() {
                // The base handling runs before the listener is told.
                super.onPositiveButtonClicked();
                // Both listeners are optional; with null, the click only runs the base handling.
                if (confirmListener != null) {
                    confirmListener.onconfirmed();
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                super.onNegativeButtonClicked();
                if (cancelListener != null) {
                    cancelListener.onCanceled();
                }
            }
        }.show();
    }

    /**
     * 打开设置界面
     */
    public static void openSettings(final Activity activity, int requestCode) {
        // The settings screen's result returns to the activity's onActivityResult under
        // requestCode.
        startSettingsActivity(activity, requestCode);
    }

    /**
     * 显示默认的权限请求失败对话框
     */
    public static Dialog showPermissionDialog(final Activity activity, String message, final int requestCode, final RuntimePermissions.OnCancelListener listener) {
        Dialog dialog;
        // If SimpleTipsDialog is absent at run time, the error surfaces as NoClassDefFoundError.
        // ClassNotFoundException is caught too because showTipsDialog declares it.
        try {
            dialog = showTipsDialog(activity, message, requestCode, listener);
        } catch (NoClassDefFoundError | ClassNotFoundException e) {
            // The fallback is non-cancelable, so the user must pick a button. The settings action
            // sits on the negative button and cancel on the positive one, and each dismisses after
            // acting.
            dialog = new AlertDialog.Builder(activity).
                    setMessage(message).setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openSettings(activity, requestCode);
                    dialog.dismiss();
                }
            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCanceled();
                    }
                    dialog.dismiss();
                }
            }).setCancelable(false).show();
        }

        return dialog;
    }

    @NonNull
    private static Dialog showTipsDialog(final Activity activity, String message, final int requestCode, final RuntimePermissions.OnCancelListener listener) throws ClassNotFoundException {
        Dialog dialog;SimpleTipsDialog dialog1 = new SimpleTipsDialog(activity, message, "去设置", "取消") {
            @Override
            public void onPositiveButtonClicked() {
                openSettings(activity, requestCode);
            }

            @Override
            public void onNegativeButtonClicked() {
                super.onNegativeButtonClicked();
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        };
        dialog1.show();
        dialog = dialog1;
        return dialog;
    }

    /**
     * Builds the same non-cancelable settings-or-cancel prompt as the fallback with YoukuDialog,
     * with settings on the negative button.
     */
    private static Dialog showYoukuDialog(final Activity activity, String message, final int requestCode, final RuntimePermissions.OnCancelListener listener) throws ClassNotFoundException {
        // throws ClassNotFoundException when YoukuDialog is not available
        Class.forName(YoukuDialog.class.getName());
        YoukuDialog dialog;
        dialog = new YoukuDialog(activity, YoukuDialog.TYPE.normal);
        dialog.setMessage(message);
        dialog.setNormalNegtiveBtn("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings(activity, requestCode);
            }
        });
        dialog.setNormalPositiveBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCanceled();
                }
                // Only the cancel button dismisses here; the settings button leaves the dialog
                // showing.
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * 启动设置页
     */
    private static void startSettingsActivity(Activity context, int requestCode) {
        // Any failure to build or start the intent, such as no activity handling it, is printed
        // and swallowed, so callers get no signal.
        try {
            Intent intent;
            // Vivo devices get a ROM-specific settings intent, and all other devices get the app
            // settings intent.
            if (RomUtils.isVivo()) {
                intent = SettingsIntents.getRomSettingsIntent(context);
                context.startActivityForResult(intent, requestCode);
            } else {
                intent = SettingsIntents.getAppSettingsIntent(context);
                context.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
