package com.calvitia.sdk.client.hook.service.am;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.internal.CipherState;
import com.calvitia.sdk.internal.MethodHook;
import com.calvitia.sdk.internal.VirtualServiceClient;
import com.calvitia.sdk.logger.AppLogger;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ActivityManager_MethodHooks {

    public static class VersionedArgIndexHook extends ArgIndexHook {

        @Override
        public int argIndex() {
            // The argument index moves by one on Android Q and later: index 1 there, index 0
            // before.
            return AndroidVersionCompat.isQ() ? 1 : 0;
        }
    }

    public static class PrepareArgsHook extends MethodHook {

        @Override
        public Object invoke(Object target, Method method, Object... args) throws Throwable {
            // Arguments are prepared in place before the call is forwarded unchanged to the
            // target.
            MethodHook.prepareArgs(args);
            return method.invoke(target, args);
        }
    }

    public static class IntentLaunchHook extends MethodHook {

        private static final String contentScheme = "content";
        private static final String fileScheme = "file";
        public static int[] cipherKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        /**
         * Returns the largest of flag and every match value, e.g. flag 0 with matches 3 and 5
         * gives 5; a null list returns flag as is.
         */
        private int lowestMatch(int flag, List<ResolveInfo> infos) {
            if (infos != null) {
                for (ResolveInfo inf : infos) {
                    if (flag >= inf.match) {
                        continue;
                    }
                    flag = inf.match;
                }
            }
            return flag;
        }

        private void removeOwnActivities(Intent intent, List<ResolveInfo> infos) {
            // Only runs when the virtual client's package name equals this one fixed package name.
            if (!"com.arbys.android.arbysapp".equals(VirtualClient.getInst().getVirtualClientPkgName())) {
                return;
            }
            if (!shouldExcludeSelf(intent)) {
                return;
            }
            if (infos != null && infos.size() > 0) {
                for (int i = 0; i < infos.size(); i++) {
                    ResolveInfo info = infos.get(i);
                    if (info.activityInfo.packageName.equals(VirtualClient.getInst().getVirtualClientPkgName())) {
                        infos.remove(i);
                        // Stepping back after a removal keeps the element that shifted into slot i
                        // from being skipped.
                        i--;
                    }
                }
            }
        }

        public static boolean isOnlyOfHostPackage(Intent intent, int flags) {
            // An intent that resolves to a virtual activity is never treated as host-only,
            // whatever its component says.
            if (VirtualServiceClient.get().resolveVirtualActivity(intent, flags) != null) {
                return false;
            }
            android.content.ComponentName comp = intent.getComponent();
            if (comp != null) {
                String pkgName = comp.getPackageName();
                if (HostContext.getPackageName().equals(pkgName)) {
                    return true;
                }
                // A host-side package counts only if the host package manager also reports it as
                // installed.
                if (MethodHook.isHostSidePackage(pkgName) &&
                        HostPackageManager.get().getApplicationInfoOrNull(pkgName, 0) != null) {
                    return true;
                }
            }
            return false;
        }

        private void clearRingtoneType(Intent intent, Object[] args) {
            if (intent == null) {
                return;
            }
            String action;
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.get(Intent.EXTRA_INTENT) != null && bundle.get(Intent.EXTRA_INTENT) instanceof Intent) {
                    action = ((Intent) bundle.get(Intent.EXTRA_INTENT)).getAction();
                } else {
                    action = "";
                }
            } catch (Throwable t) {
                AppLogger.w(t);
                action = "";
            }
            // Ringtone picker requests wrapped in EXTRA_INTENT keep their type untouched.
            if (RingtoneManager.ACTION_RINGTONE_PICKER.equals(action)) {
                return;
            }
            String mimeType = intent.getType();
            // With no type on the intent, argument 4 is cleared only when it is set; with a type,
            // both are always cleared.
            if (mimeType == null) {
                if (args[4] != null) {
                    args[4] = null;
                    intent.setType(null);
                }
            } else {
                args[4] = null;
                intent.setType(null);
            }
        }

        /**
         * 处理插入联系人的Intent
         */
        private Object handleInsertIntent(Intent intent, Object target, Method method, Object... args) throws Throwable {
            if ("android.intent.action.INSERT".equals(intent.getAction()) && ("vnd.android.cursor.dir/contact".equals(intent.getType()) || Uri.parse("content://com.android.contacts/contacts").equals(intent.getData()))) {
                // 查找本地有没有满足的Activity
                ResolveInfo resolveInfo = HostPackageManager.get().resolveActivity(intent, 0);
                // An explicit intent into the client's own package returns null, the same result
                // as a non-matching intent.
                if (intent.getComponent() != null && intent.getPackage() != null &&
                        intent.getComponent().getPackageName().equals(VirtualClient.getInst().getVirtualClientPkgName())) {
                    // 如果是指定内部的Activity，直接跳入
                    return null;
                }
                if (resolveInfo != null) {
                    if (intent.hasExtra("data")) {
                        try {
                            return method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            // Only an IllegalArgumentException gets one retry without the "data"
                            // extra; any other failure is rethrown.
                            if (e.getCause() instanceof IllegalArgumentException) {
                                // retry without the "data" extra
                                intent.removeExtra("data");
                                return method.invoke(target, args);
                            }
                            throw e;
                        }
                    } else {
                        return method.invoke(target, args);
                    }
                }
                // No host activity can handle the insert, so 0 is returned without invoking the
                // target.
                return 0;
            }
            return null;
        }

        public static boolean isShareIntent(Intent intent) {
            try {
                if (TextUtils.equals("android.intent.action.SEND", intent.getAction())) {
                    return true;
                } else if (TextUtils.equals("android.intent.action.VIEW", intent.getAction()) && intent.getType() != null) {
                    return true;
                } else if (TextUtils.equals("android.intent.action.CHOOSER", intent.getAction())) {
                    return true;
                } else return TextUtils.equals("com.huawei.intent.action.hwCHOOSER", intent.getAction())
                        || TextUtils.equals("com.hihonor.intent.action.hwCHOOSER", intent.getAction());
            } catch (Exception e) {
                AppLogger.w(e);
                return false;
            }
        }

        // Decodes packed char data block by block with the key table.
        private static void decrypt(int[] data, int length, Object[] out) {
            String s;
            // CipherState is static and shared, so the whole decode holds its lock.
            synchronized (CipherState.lock) {
                char[] block = new char[4];
                // Each int unpacks into two chars.
                char[] chars = new char[data.length << 1];
                // The key is cloned because mixKey changes it and cipherKey must stay as it is.
                int[] key = cipherKey.clone();
                CipherState.index = 0;
                while (true) {
                    int pos = CipherState.index;
                    if (pos >= data.length) {
                        break;
                    }
                    block[0] = (char) (data[pos] >> 16);
                    block[1] = (char) data[pos];
                    // Each step reads two ints, so data.length must be even.
                    block[2] = (char) (data[pos + 1] >> 16);
                    pos++;
                    block[3] = (char) data[pos];
                    CipherState.left = (block[0] << 16) + block[1];
                    CipherState.right = (block[2] << 16) + block[3];
                    CipherState.mixKey(key);
                    for (int r = 0; r < 16; r++) {
                        CipherState.right = CipherState.feistel(CipherState.left ^= key[r])
                                ^ CipherState.right;
                        int tmp = CipherState.left;
                        CipherState.left = CipherState.right;
                        CipherState.right = tmp;
                    }
                    // The last round's swap is undone, then key[16] and key[17] are XORed in.
                    int tmp = CipherState.left;
                    CipherState.left = CipherState.right;
                    CipherState.right = tmp;
                    CipherState.right = tmp ^ key[16];
                    CipherState.left ^= key[17];
                    int left = CipherState.left;
                    block[0] = (char) (left >>> 16);
                    block[1] = (char) left;
                    int right = CipherState.right;
                    block[2] = (char) (right >>> 16);
                    block[3] = (char) right;
                    CipherState.mixKey(key);
                    int index = CipherState.index;
                    chars[index << 1] = block[0];
                    chars[(index << 1) + 1] = block[1];
                    chars[(index << 1) + 2] = block[2];
                    chars[(index << 1) + 3] = block[3];
                    // Moves on by the two ints just consumed, which is four chars of output.
                    CipherState.index = index + 2;
                }
                // length must not exceed twice data.length.
                s = new String(chars, 0, length);
            }
            out[0] = s;
        }
    }

    public static class BinderReleaseHook extends MethodHook {

        @Override
        public Object invoke(Object target, Method method, Object... args) throws Throwable {
            IInterface iInterface = (IInterface) args[0];
            // A null argument skips the release, but the call is still forwarded.
            if (iInterface != null) {
                IBinder iBinder = iInterface.asBinder();
                VirtualServiceClient.get().releaseBinder(iBinder);
            }
            return method.invoke(target, args);
        }
    }
}
