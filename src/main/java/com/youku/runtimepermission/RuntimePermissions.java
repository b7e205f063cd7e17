/*
 * Answers whether Android permissions are granted and wraps the request round trip.
 * filterDeniedPermissions is the core check: below API 23 nothing is denied, WRITE_SETTINGS and
 * SYSTEM_ALERT_WINDOW go to Settings queries, and other permissions go to ContextCompat; where
 * isAbnormalRom holds, a platform grant is re-tested with RomUtils. A request starts with
 * requestPermissionsFromActivity or requestPermissionsFromFragment, and the PermissionRequest2 it
 * returns turns the matching result callback into a PermissionResult. That result can show a
 * dialog kept in a PermissionDialog2, which re-checks on onActivityResult. The AppOps reflection
 * caches are static and shared by all calls.
 */
package com.youku.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.baseproject.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import permissionutils.PermissionStateMapper;
import permissionutils.SystemPermissionHelper;

public class RuntimePermissions {

    /**
     * These are the class's own states. GRANTED and DENIED equal PackageManager.PERMISSION_GRANTED
     * (0) and PERMISSION_DENIED (-1), so maps filled with PackageManager values compare correctly
     * against them. DENIED_FOREVER (-2) is produced only in PermissionRequest2.handleResult.
     */
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = -1;
    public static final int PERMISSION_DENIED_FOREVER = -2;
    public static final String LOG_TAG = "runtimepermission";
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Maps a permission to the name of the AppOpsManager field holding its op number, which
     * filterDeniedByAppOps reads by reflection. A permission missing from this map is never looked
     * up and stays in that method's result list.
     */
    private static final ArrayMap<String, String> PERMISSION_OP_NAMES = new ArrayMap<>();

    static {
        PERMISSION_OP_NAMES.put(Manifest.permission.READ_CONTACTS, "OP_READ_CONTACTS");
        PERMISSION_OP_NAMES.put(Manifest.permission.CAMERA, "OP_CAMERA");
        PERMISSION_OP_NAMES.put(Manifest.permission.WRITE_SETTINGS, "OP_WRITE_SETTINGS");
        PERMISSION_OP_NAMES.put(Manifest.permission.ACCESS_COARSE_LOCATION, "OP_COARSE_LOCATION");
        PERMISSION_OP_NAMES.put(Manifest.permission.ACCESS_FINE_LOCATION, "OP_FINE_LOCATION");
        PERMISSION_OP_NAMES.put(Manifest.permission.VIBRATE, "OP_VIBRATE");
        PERMISSION_OP_NAMES.put(Manifest.permission.SYSTEM_ALERT_WINDOW, "OP_SYSTEM_ALERT_WINDOW");
        PERMISSION_OP_NAMES.put(Manifest.permission.RECORD_AUDIO, "OP_RECORD_AUDIO");
        PERMISSION_OP_NAMES.put(Manifest.permission.WAKE_LOCK, "OP_WAKE_LOCK");
    }

    /**
     * Reflection handles are filled on first use and kept for the life of the process, so each op
     * field and the noteOpNoThrow method are looked up once.
     */
    private static ArrayMap<String, Field> OP_FIELD_CACHE = new ArrayMap<>();
    private static Method noteOpMethod;


    /**
     * Returns true when the only-denied scan finds nothing, which is the case on every device
     * below API 23.
     */
    @Deprecated
    public static boolean hasPermission(Activity activity, String permissionName) {
        return filterDeniedPermissions(activity, true, permissionName).isEmpty();
    }

    @Deprecated
    public static boolean hasPermissions(Activity activity, String... permissionNames) {
        return filterDeniedPermissions(activity, true, permissionNames).isEmpty();
    }

    /**
     * Same test as hasPermissions but for any Context. An empty or null list counts as all
     * granted.
     */
    public static boolean areAllGranted(Context context, String... permissionNames) {
        return filterDeniedPermissions(context, true, permissionNames).isEmpty();
    }

    public static boolean canDrawOverlays(Context context) {
        return SystemPermissionHelper.canDrawOverlays(context);
    }

    public static boolean canWriteSettings(Context context) {
        return SystemPermissionHelper.canWriteSettings(context);
    }

    /**
     * Shows a dialog through PermissionDialogs and wraps it with the single permission, so a later
     * onActivityResult can re-check it.
     */
    public static PermissionDialog2 showPermissionDialog(Activity activity, String permission, String message, int requestCode, OnCancelListener listener) {
        return new PermissionDialog2(PermissionDialogs.showPermissionDialog(activity, message, requestCode, listener), activity, requestCode, permission);
    }

    /**
     * Single-permission form of filterDeniedPermissions that returns the class's own state and
     * never PERMISSION_DENIED_FOREVER. Example: at API 29, with the app targeting 29 and
     * isAbnormalRom true, READ_PHONE_STATE granted by the platform but with an empty device ID
     * falls through to RomUtils and comes back PERMISSION_DENIED.
     */
    @Deprecated
    public static int checkPermission(Context context, String permission) {
        Logger.d(LOG_TAG, "#checkPermission: context = [" + context + "], permission = [" + permission + "]");
        if (permission == null) {
            throw new IllegalArgumentException("permission should not be null !");
        }
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        int commonSdkInt = Build.VERSION.SDK_INT;
        // Runtime permissions start at API 23 (M), so every older release is reported granted
        // without asking anything.
        if (commonSdkInt <= 18) {
            return PERMISSION_GRANTED;
        }
        if (commonSdkInt > 18 && commonSdkInt < 23) {
            return PERMISSION_GRANTED;
        }
        // Apps targeting below M go through PermissionChecker rather than ContextCompat, and the
        // Settings checks below are skipped for them.
        if (targetSdkVersion < Build.VERSION_CODES.M) {
            return PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    ? PERMISSION_DENIED : PERMISSION_GRANTED;
        }
        // These two special permissions are not given through the normal request flow, so they are
        // judged by Settings.System.canWrite and Settings.canDrawOverlays.
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return !Settings.System.canWrite(context) ? PERMISSION_DENIED : PERMISSION_GRANTED;
        }
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return !Settings.canDrawOverlays(context) ? PERMISSION_DENIED : PERMISSION_GRANTED;
        }
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
            return PERMISSION_DENIED;
        }
        // Where isAbnormalRom holds, a platform grant must also pass RomUtils. RomUtils tests only
        // READ_PHONE_STATE, so other permissions keep the platform answer.
        if (isAbnormalRom()) {
            if (RomUtils.isPermissionGranted(context, permission)) {
                return PERMISSION_GRANTED;
            }
            return PERMISSION_DENIED;
        }
        return PERMISSION_GRANTED;
    }

    /**
     * Builds a map from each permission to its PackageManager state. With isOnlyDeniedPermissions
     * true, only denials are stored, so an empty map means all granted; with false, granted
     * entries are added as well. Duplicate names collapse into one key. Null or empty input, and
     * any device below API 23, give an empty map.
     */
    private static ArrayMap<String, Integer> filterDeniedPermissions(Context context, boolean isOnlyDeniedPermissions, String... permissions) {
        ArrayMap<String, Integer> results = new ArrayMap<>();
        if (permissions == null || permissions.length == 0) {
            return results;
        }

        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        Logger.d(LOG_TAG, "#filterDeniedPermissions: context = [" + context + "], isOnlyDeniedPermissions = [" + isOnlyDeniedPermissions + "], permissions = [" + Arrays.toString(permissions) + "]");


        int commonSdkInt = Build.VERSION.SDK_INT;
        if (commonSdkInt <= 18) {
            return results;
        }

        if (commonSdkInt > 18 && commonSdkInt < 23) {
            // Pre-M, the system will automatically allow the permission.
            return results;
        }

        for (String permission : permissions) {
            // For apps targeting below M, only denials are ever stored here, whatever the flag, so
            // a granted permission is simply absent from the map.
            if (targetSdkVersion < Build.VERSION_CODES.M) {
                if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager
                        .PERMISSION_GRANTED) {
                    results.put(permission, PackageManager.PERMISSION_DENIED);
                }
            } else {
                // For M and Global policy, use platform api
                if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                    if (!Settings.System.canWrite(context)) {
                        results.put(Manifest.permission.WRITE_SETTINGS, PackageManager.PERMISSION_DENIED);
                    } else {
                        if (!isOnlyDeniedPermissions) {
                            results.put(Manifest.permission.WRITE_SETTINGS, PackageManager.PERMISSION_GRANTED);
                        }
                    }
                } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                    if (!Settings.canDrawOverlays(context)) {
                        results.put(Manifest.permission.SYSTEM_ALERT_WINDOW, PackageManager.PERMISSION_DENIED);
                    } else {
                        if (!isOnlyDeniedPermissions) {
                            results.put(Manifest.permission.SYSTEM_ALERT_WINDOW, PackageManager.PERMISSION_GRANTED);
                        }
                    }
                } else {

                    if (ContextCompat.checkSelfPermission(context, permission) == PackageManager
                            .PERMISSION_DENIED) {
                        results.put(permission, PackageManager.PERMISSION_DENIED);
                    } else {
                        if (isAbnormalRom()) {
                            // On these ROMs the platform check alone is not trusted; verify again
                            if (!RomUtils.isPermissionGranted(context, permission)) {
                                Logger.d(LOG_TAG, "check Permission for AbnormalRom:" + RomUtils.getManufacturer() + " :" + permission + " = " + PackageManager.PERMISSION_DENIED);
                                results.put(permission, PackageManager.PERMISSION_DENIED);
                            } else {
                                Logger.d(LOG_TAG, "check Permission for AbnormalRom:" + RomUtils.getManufacturer() + " :" + permission + " = " + PackageManager.PERMISSION_GRANTED);
                            }
                        }
                        // The containsKey test keeps a ROM-check denial from being overwritten.
                        // Example: with the flag false and isAbnormalRom true, READ_PHONE_STATE
                        // granted by the platform but with no device ID is stored as -1 above and
                        // stays -1 here, instead of becoming 0.
                        if (!isOnlyDeniedPermissions && !results.containsKey(permission)) {
                            results.put(permission, PackageManager.PERMISSION_GRANTED);
                        }
                    }
                }
            }
        }
        Logger.d(LOG_TAG, "filterDeniedPermissions result : " + results.toString());
        return results;
    }

    /**
     * Passes false, so for apps targeting M or later on API 23+ the map lists every checked
     * permission, with 0 for granted and -1 for denied.
     */
    public static ArrayMap<String, Integer> getDeniedPermissionMap(Context context, String... permissions) {
        return filterDeniedPermissions(context, false, permissions);
    }

    /**
     * Raw-typed pass-through that lets the caller choose the only-denied flag.
     */
    public static ArrayMap getDeniedPermissions(Context context,
                                                boolean isOnlyDeniedPermissions,
                                                String[] permissions) {
        return filterDeniedPermissions(context, isOnlyDeniedPermissions, permissions);
    }


    /**
     * @param context     context
     * @param permissions permissions to check
     * @return a list of permissions which is denied by AppOps
     */
    private static List<String> filterDeniedByAppOps(Context context, List<String> permissions) {
        // Edits the given list in place and returns that same list; a null list gives a new empty
        // one. For each mapped permission, it reads the op number from the cached field and calls
        // noteOpNoThrow by reflection with the op, the app uid and the package name. It then drops
        // the permission when the answer is MODE_ALLOWED.
        if (permissions == null) {
            return new ArrayList<>();
        }
        if (permissions.isEmpty()) {
            return permissions;
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            String pkgName = context.getApplicationContext().getPackageName();
            int uid = context.getApplicationInfo().uid;
            if (noteOpMethod == null) {
                noteOpMethod = appOpsManager.getClass().getDeclaredMethod("noteOpNoThrow", int.class, int.class, String.class);
                noteOpMethod.setAccessible(true);
            }
            // A ListIterator is used so that it.remove can drop allowed entries during the walk;
            // the list passed in must therefore support removal.
            for (ListIterator<String> it = permissions.listIterator(); it.hasNext(); ) {
                String permission = it.next();
                String op = PERMISSION_OP_NAMES.get(permission);
                if (op == null) {
                    continue;
                }
                Field field;
                if (!OP_FIELD_CACHE.containsKey(op)) {
                    field = appOpsManager.getClass().getDeclaredField(op);
                    field.setAccessible(true);
                    OP_FIELD_CACHE.put(op, field);
                } else {
                    field = OP_FIELD_CACHE.get(op);
                }
                int value = (int) field.get(appOpsManager);
                Integer result = (Integer) noteOpMethod.invoke(appOpsManager, value, uid, pkgName);
                if (result == AppOpsManager.MODE_ALLOWED) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            // Any reflection or call failure ends the loop early. The list is returned with only
            // the removals made so far, so the remaining entries read as denied.
            e.printStackTrace();
        }
        return permissions;
    }

    private static List<String> filterDeniedByAppOpsArray(Context context, String... permissions) {
        List<String> permissionList = new ArrayList<>();
        permissionList.addAll(Arrays.asList(permissions));
        return filterDeniedByAppOps(context, permissionList);
    }

    /**
     * Only three of RomUtils' five maker tests count here; the other two are not consulted.
     */
    private static boolean isAbnormalRom() {
        return RomUtils.isMeizu() ||
                RomUtils.isVivo() ||
                RomUtils.isOppo();
    }

    private static boolean isAppOpAllowed(Context context, String permission) {
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(permission));
        return filterDeniedByAppOps(context, list).isEmpty();
    }

    /**
     * Same ROM test as isAbnormalRom. handleResult uses it to decide whether a granted result is
     * re-tested with RomUtils.
     */
    public static boolean needsAppOpsCheck() {
        return isAbnormalRom();
    }

    /**
     * {@link ActivityCompat.OnRequestPermissionsResultCallback}
     */
    public static PermissionRequest2 requestPermissionsFromActivity(Activity activity, int requestCode, String... permissions) {
        // Starts the system request, then returns a PermissionRequest2 holding the application
        // context. The caller must pass the result callback's arguments, with the same
        // requestCode, to its handleResult.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        final Context context = activity.getApplicationContext();
        return new PermissionRequest2(context, requestCode, permissions);
    }

    public static PermissionRequest2 requestPermissionsFromFragment(Fragment fragment, int requestCode, String... permissions) {
        // Uses the Context constructor, so the fragment fallback in handleResult never applies
        // here. getContext is null when the fragment is not attached.
        fragment.requestPermissions(permissions, requestCode);
        final Context context = fragment.getContext();
        return new PermissionRequest2(context, requestCode, permissions);
    }

    public static SpecialPermissionRequest requestOverlayPermission(Activity activity, int requestCode) {
        // Below M no settings screen is opened, yet a request object is still returned. Its
        // isGranted then reports granted, because checkPermission does so below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        }
        return new SpecialPermissionRequest(activity, requestCode, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    public static SpecialPermissionRequest requestWriteSettingsPermission(Activity activity, int requestCode) {
        // The settings screen opens only when writing is not already allowed and the device runs M
        // or later; a request object is returned in every case.
        if (!SystemPermissionHelper.canWriteSettings(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        }
        return new SpecialPermissionRequest(activity, requestCode, Manifest.permission.WRITE_SETTINGS);
    }

    /**
     * Remembers an Activity, a request code and one special permission. isGranted asks
     * checkPermission afresh on each call instead of storing a state.
     */
    public static class SpecialPermissionRequest {
        private final int requestCode;
        private final Activity activity;
        private String permission;

        public SpecialPermissionRequest(Activity activity, int requestCode, String permission) {
            this.requestCode = requestCode;
            this.activity = activity;
            this.permission = permission;
        }

        public boolean isGranted() {
            return RuntimePermissions.checkPermission(activity, permission) == PERMISSION_GRANTED;
        }

        public SpecialPermissionRequest onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == this.requestCode && !TextUtils.isEmpty(permission)) {

            }
            return this;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    /**
     * Holds the request code and the permissions asked for, plus either a Context or a Fragment
     * from which the context is taken when the result arrives.
     */
    public static class PermissionRequest2 {
        private final String[] permissions;
        private final int requestCode;
        private Context context;
        private Fragment fragment;

        public PermissionRequest2(Context context, int requestCode, String... permissions) {
            this.requestCode = requestCode;
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequest2(Fragment fragment, int requestCode, String... permissions) {
            this.requestCode = requestCode;
            this.fragment = fragment;
            this.permissions = permissions;
        }

        public PermissionResult handleResult(int requestCode, String[] permissions, int[] grantResults) {
            // A result for another request code is rejected with IllegalArgumentException, so
            // callers must route callbacks by code before calling this.
            if (requestCode != this.requestCode) {
                throw new IllegalArgumentException("Wrong Argument: your requestCode " + requestCode + " is not match " + this.requestCode);
            }
            if (context == null && fragment != null) {
                context = fragment.getContext();
            }

            // Android passes empty arrays when a request is interrupted. The stored permissions
            // are then checked again with the flag false, and the grant results are built from
            // that map by PermissionStateMapper.
            if (permissions == null || permissions.length == 0) {
                final String[] localPermissions = this.permissions;
                final ArrayMap<String, Integer> deniedPermissions = getDeniedPermissions(context, false, localPermissions);
                return new PermissionResult(context, deniedPermissions, localPermissions, PermissionStateMapper.toGrantResults(deniedPermissions, localPermissions));
            }

            // grantResults must be at least as long as permissions, or the loop throws
            // ArrayIndexOutOfBoundsException.
            final int length = permissions.length;
            ArrayMap<String, Integer> grantStates = new ArrayMap<>();
            for (int i = 0; i < length; i++) {
                String permission = permissions[i];
                int grantState = grantResults[i] == PackageManager.PERMISSION_GRANTED ? PERMISSION_GRANTED : PERMISSION_DENIED;

                // Where isAbnormalRom holds, a grant that fails the RomUtils re-test is marked
                // PERMISSION_DENIED_FOREVER rather than DENIED. Example: READ_PHONE_STATE with a
                // grant result of 0 but an empty device ID is stored as -2.
                if (grantState == PERMISSION_GRANTED && needsAppOpsCheck()) {
                    if (RomUtils.isPermissionGranted(context, permission)) {
                        grantState = PERMISSION_GRANTED;
                    } else {
                        grantState = PERMISSION_DENIED_FOREVER;
                    }
                }

                grantStates.put(permission, grantState);
            }
            // The system's grantResults go along as given; only grantStates carries the ROM
            // re-test.
            return new PermissionResult(context, grantStates, permissions, grantResults);
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    /**
     * Holds the per-permission states from one request and its context. It owns at most one
     * PermissionDialog2, which later dialog calls reuse.
     */
    public static class PermissionResult {
        private PermissionDialog2 permissionDialog;
        private final ArrayMap<String, Integer> grantStates;
        private final Context context;
        private String[] permissions;
        private final int[] results;

        public PermissionResult(Context context, ArrayMap<String, Integer> grantStates, String[] permissions, int[] results) {
            this.grantStates = grantStates;
            this.context = context;
            this.permissions = permissions;
            this.results = results;
        }

        public PermissionDialog2 showDialog(Activity activity, int messageResId, int requestCode) {
            return showDialogWithResId(activity, messageResId, requestCode, null);
        }

        public PermissionDialog2 showDialogWithResId(@NonNull Activity activity, int messageResId, int requestCode, OnCancelListener listener) {
            if (activity == null) {
                throw new IllegalArgumentException("activity should not be null !");
            }
            // The message text is resolved from the activity's resources before the shared dialog
            // path.
            final String message = activity.getResources().getText(messageResId).toString();
            return showDialogWithListener(activity, message, requestCode, listener);
        }

        public PermissionDialog2 showDialogWithMessage(@NonNull Activity activity, String message, int requestCode) {
            return showDialogWithListener(activity, message, requestCode, null);
        }

        public PermissionDialog2 showDialogWithListener(@NonNull Activity activity, String message, int requestCode, OnCancelListener listener) {
            // The first call creates the PermissionDialog2 with this request code. Later calls
            // dismiss the current dialog and swap a new one into the same wrapper. The wrapper
            // keeps the request code from the first call, and handles already held by callers see
            // the new dialog.
            if (permissionDialog == null) {
                final Dialog dialog = PermissionDialogs.showPermissionDialog(activity, message, requestCode, listener);
                permissionDialog = new PermissionDialog2(dialog, activity, requestCode, permissions);
            } else {
                Dialog dialog = permissionDialog.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                final Dialog permissionsDialog = PermissionDialogs.showPermissionDialog(activity, message, requestCode, listener);
                PermissionDialog2.setDialog(permissionDialog, permissionsDialog);
            }
            return permissionDialog;
        }

        /**
         * Ignores the stored states and queries the system again, with the flag false, for the
         * names given.
         */
        @Deprecated
        public ArrayMap<String, Integer> getDeniedMap(String... permissions) {
            return getDeniedPermissionMap(context, permissions);
        }

        /**
         * Every state other than PERMISSION_GRANTED counts, so DENIED_FOREVER entries are
         * included.
         */
        public List<String> getDeniedPermissions() {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : grantStates.keySet()) {
                if (grantStates.get(permission) != PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            return deniedPermissions;
        }

        public ArrayMap<String, Integer> getGrantStates() {
            return grantStates;
        }

        /**
         * Also true for an empty map, since no entry there is granted.
         */
        public boolean hasNoGrantedPermission() {
            for (int grantState : grantStates.values()) {
                if (grantState == PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Vacuously true for an empty map. Only handleResult's main path stores -2, so a result
         * from the empty-callback path is true here only when its map is empty.
         */
        public boolean isAllPermanentlyDenied() {
            for (int state : grantStates.values()) {
                if (state != PERMISSION_DENIED_FOREVER) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Also true for an empty map, for example below API 23, where the empty-callback path
         * yields no entries.
         */
        public boolean isAllGranted() {
            for (int state : grantStates.values()) {
                if (state != PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Records which permissions a dialog covered. isAllGranted re-queries the system through
     * hasPermissions on each call instead of storing an answer.
     */
    public static class PermissionGrantState {
        private final String[] permissions;
        private final Activity activity;

        public PermissionGrantState(Activity activity, String[] permissions) {
            this.permissions = permissions;
            this.activity = activity;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public boolean isAllGranted() {
            return RuntimePermissions.hasPermissions(activity, permissions);
        }
    }

    /**
     * Pairs a shown Dialog with the Activity, request code and permissions it asks about.
     * setDialog can swap the dialog while the other fields stay the same.
     */
    public static class PermissionDialog2 {
        private Dialog dialog;
        private final String[] permissions;
        private final Activity activity;
        private int requestCode;

        public PermissionDialog2(Dialog dialog, Activity activity, int requestCode, String... permissions) {
            this.dialog = dialog;
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.activity = activity;
        }

        public PermissionGrantState onActivityResult(int requestCode, int resultCode, Intent data) {
            // Rejects other request codes. It then shows the dialog again while hasPermissions
            // reports any permission missing, and dismisses it once all are granted.
            if (requestCode != this.requestCode) {
                throw new IllegalArgumentException("requestCode '" + requestCode + "' not match alert RequestCode" + this.requestCode);
            }
            if (!RuntimePermissions.hasPermissions(activity, permissions)) {
                dialog.show();
            } else {
                dialog.dismiss();
            }
            return new PermissionGrantState(activity, permissions);
        }

        /**
         * Static setter that PermissionResult uses to put a freshly shown dialog into an existing
         * wrapper; it returns that dialog.
         */
        public static Dialog setDialog(PermissionDialog2 permissionDialog2, Dialog dialog) {
            permissionDialog2.dialog = dialog;
            return dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    public interface OnConfirmedListener {
        void onconfirmed();
    }

    /**
     * Passed through to PermissionDialogs.showPermissionDialog, which decides when it fires.
     */
    public interface OnCancelListener {
        void onCanceled();
    }

}
