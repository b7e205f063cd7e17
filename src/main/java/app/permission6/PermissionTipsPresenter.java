/*
 * Acts as a chain step that asks for permissions through a dialog. handle builds a non-cancelable
 * PermissionDialog2 listing the given PermTypes, installs a delegate listener and shows the
 * dialog. The delegate passes the chain on when the user confirms and forwards show and confirm to
 * the earlier listener. It also logs an expose or click event named after the joined permission
 * names. Without a confirm, the callback is not called from here.
 */
package app.permission6;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.chain.ChainLink;
import app.chain.ChainedInterceptor;
import app.permission4.PermissionHelper;
import app.permission5.PermissionDialog2;

import com.brivovia.library.permission.PermType;

import java.util.ArrayList;
import java.util.List;

import app.permissioninfo.PermissionDialogInfo;

import track.metalog.SpmEventBuilder;

public class PermissionTipsPresenter extends ChainedInterceptor {
    private PermissionDialog2.DialogListener dialogListener;
    private PermissionDialog2 dialog;
    /**
     * The delegate this class last set on the dialog, kept to tell it apart from a listener set by
     * others.
     */
    private PermissionDialog2.DialogListener installedDelegate;
    private PermissionDialog2.DialogListener dialogOwnListener;
    private final List<PermType> permTypes;
    private final Activity activity;

    public PermissionTipsPresenter(Activity activity, List<PermType> permTypes) {
        this.permTypes = permTypes;
        this.activity = activity;
    }

    /**
     * Joins each name() with underscores, so two types named A and B give A_B; null gives an empty
     * string.
     */
    private String joinPermNames(List<PermType> perms) {
        if (perms == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < perms.size(); i++) {
            builder.append(perms.get(i).name());
            if (i != perms.size() - 1) {
                builder.append("_");
            }
        }
        return builder.toString();
    }

    /**
     * Returns whatever build gives; if that is null, handle shows nothing and does not call the
     * callback.
     */
    @Nullable
    private PermissionDialog2 createDialog() {
        PermissionDialog2.Builder builder = PermissionDialog2.Builder.create()
                .setPermissions(buildPermissionItems())
                .setCancelable(false);

        return builder.build(activity);
    }

    private List<PermissionDialogInfo> buildPermissionItems() {
        List<PermissionDialogInfo> permissionDialogInfos = new ArrayList<>();
        if (permTypes != null) {
            for (PermType permType : permTypes) {
                PermissionDialogInfo info = PermissionHelper.buildPermissionInfo(permType);
                permissionDialogInfos.add(info);
            }
        }
        return permissionDialogInfos;
    }

    @Override
    public void handle(ChainLink.PassCallback callback) {
        if (dialog == null) {
            dialog = createDialog();
        }

        if (dialog != null) {
            PermissionDialog2.DialogListener current = dialog.getListener();
            // On a repeat call the dialog still holds the previous delegate, so it is skipped and
            // the stored own listener is kept, which stops delegates from wrapping each other.
            if (current != installedDelegate) {
                dialogOwnListener = current;
            }
            // A listener already on the dialog takes precedence over one from setDialogListener.
            PermissionDialog2.DialogListener listener = dialogOwnListener != null ? dialogOwnListener : dialogListener;
            PermissionDialog2.DialogListener delegate = new PermissionDialog2.DialogListener() {
                @Override
                public void onDialogConfirm() {
                    // The chain is passed on before the forwarded listener and the event run.
                    callback.onPass();
                    if (listener != null) {
                        listener.onDialogConfirm();
                    }
                    new SpmEventBuilder().
                            addSpmB("privacy_permission")
                            .isVirtualPage(true)
                            .add("cdynamic", "true")
                            .add("card_name", joinPermNames(permTypes))
                            .commitToWidgetClick();
                }

                @Override
                public void onDialogShow() {
                    if (listener != null) {
                        listener.onDialogShow();
                    }
                    new SpmEventBuilder().
                            addSpmB("privacy_permission")
                            .isVirtualPage(true)
                            .add("cdynamic", "true")
                            .add("card_name", joinPermNames(permTypes))
                            .commitToWidgetExpose();
                }
            };
            installedDelegate = delegate;
            dialog.setListener(delegate);
            dialog.show();
        }
    }

    /**
     * A dialog set here is used by the next handle instead of building one.
     */
    public void setDialog(PermissionDialog2 dialog) {
        this.dialog = dialog;
    }

    public void setDialogListener(PermissionDialog2.DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
