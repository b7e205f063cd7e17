package checker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brivovia.library.permission.PermType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.chain.ChainLink;
import app.permission7.PermissionRequester;

/**
 * Checks and asks for the app's permission types (PermType). A request first runs its presenter
 * chain (the explaining dialog), then asks through BridgeActivity and reports which types are
 * approved and which are denied.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * Whether every Android permission of the type is granted (below Android M: granted at install).
     */
    public static boolean checkPermission(Context context, PermType type) {
        if (context == null || type == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : type.getPermissions()) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static PermissionRequest createRequest(Activity activity, PermType... types) {
        return new PermissionRequest(activity, types);
    }

    /**
     * Result of a request: the types granted and the types refused.
     */
    public interface PermissionResultListener {
        void onResult(PermType[] approved, PermType[] denied);
    }

    public static class PermissionRequest extends PermissionRequester {
        private final Activity activity;
        private final PermType[] types;
        private ChainLink presenter;
        private PermissionResultListener resultListener;

        PermissionRequest(Activity activity, PermType[] types) {
            this.activity = activity;
            this.types = types != null ? types : new PermType[0];
        }

        /**
         * Chain run before the system request; the request goes on only when it passes.
         */
        public PermissionRequest setPresenter(ChainLink presenter) {
            this.presenter = presenter;
            return this;
        }

        public PermissionRequest setResultListener(PermissionResultListener listener) {
            this.resultListener = listener;
            return this;
        }

        /**
         * Runs the presenter chain, then asks for the permissions.
         */
        public void execute() {
            if (presenter == null) {
                request(false);
                return;
            }
            presenter.process(new ChainLink.PassCallback() {
                @Override
                public void onPass() {
                    request(false);
                }

                @Override
                public void unPass() {
                    report();
                }
            });
        }

        /**
         * Asks for the permissions at once; a refusal leads to the app's settings page.
         */
        public void start() {
            request(true);
        }

        private void request(boolean goSetting) {
            Set<String> missing = new LinkedHashSet<>();
            for (PermType type : types) {
                if (!checkPermission(activity, type)) {
                    Collections.addAll(missing, type.getPermissions());
                }
            }
            if (missing.isEmpty() || activity == null) {
                report();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(KEY_PERMISSIONS, missing.toArray(new String[0]));
            intent.putExtra(KEY_GO_SETTING, goSetting);
            requestPermission(activity, intent, new PermissionCallback2() {
                @Override
                public void callBack() {
                    report();
                }
            });
        }

        private void report() {
            List<PermType> approved = new ArrayList<>();
            List<PermType> denied = new ArrayList<>();
            for (PermType type : types) {
                if (checkPermission(activity, type)) {
                    approved.add(type);
                } else {
                    denied.add(type);
                }
            }
            if (resultListener != null) {
                resultListener.onResult(approved.toArray(new PermType[0]), denied.toArray(new PermType[0]));
            }
        }
    }
}
