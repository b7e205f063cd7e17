/*
 * A handler that rewrites badge requests so they name the host app instead of the virtual one. The
 * rewrite happens only when BadgePolicy approves the current virtual package. It scans the
 * arguments for the string "change_badge" and edits the first Bundle found after it: "package"
 * becomes the host package, and "class" becomes the host launch activity's class. The call is then
 * delegated to the inherited onInvoke, and errors caused by SecurityException or
 * IllegalArgumentException turn into a null result.
 */
package com.calvitia.sdk.hooks;

import android.os.Bundle;
import android.text.TextUtils;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.logger.AppLogger;

import java.lang.reflect.Method;

/**
 * 改写 change_badge 调用中 Bundle 的包名和类名
 */
public class PackageHook extends ProxyServiceHook.MethodHandler {
    private static int seq = 1;
    private static int state = 0;
    public final BadgeHook owner;

    /**
     * The superclass is an inner class of ProxyServiceHook, so it needs the BadgeHook as its
     * enclosing instance, and the same object is kept in owner.
     */
    public PackageHook(BadgeHook asm) {
        asm.super();
        owner = asm;
    }

    /**
     * 调用代理方法
     */
    @Override
    public Object onInvoke(Object proxy, Method method, Object... args) throws Throwable {

        if (
            // 判断当前虚拟应用是否需要改写角标参数
                BadgePolicy.getInstance().shouldRewrite(VirtualClient.getInst().getVirtualClientPkgName())) {
        boolean isChangeBadge = false;
        // The marker string must come before the Bundle in args. A Bundle that appears before
        // "change_badge" is passed through unchanged.
        for (int i = 0; i < args.length; i++) {
            if ((args[i] instanceof String) && "change_badge".equals(args[i])) {
                isChangeBadge = true;
            }
            // Since (char) 28 is never 'Y', this test passes only after isChangeBadge has been
            // set.
            if (((!isChangeBadge ? 'Y' : (char)28) != 'Y') && (args[i] instanceof Bundle)) {
                int status = seq + 53;
                state = status % 128;
                int check = status % 2;
                if (check == 0) {
                    Bundle bundle = (Bundle) args[i];
                    // 修改包名
                    if (!TextUtils.isEmpty(bundle.getString("package"))) {
                        status = state + 79;
                        seq = status % 128;
                        bundle.putString("package", HostContext.getPackageName());
                        if (status % 2 == 0) {
                            throw null;
                        }
                    }
                    // 修改class
                    if (!TextUtils.isEmpty(bundle.getString("class"))) {
                        try {
                            // Any exception here, including the launch intent or its component
                            // being null, is caught, and the original class value is kept.
                            String name = HostPackageManager.get()
                                    .getLaunchIntentForPackage(HostContext.getPackageName())
                                    .getComponent()
                                    .getClassName();
                            if (!TextUtils.isEmpty(name)) {
                                int status2 = seq + 125;
                                state = status2 % 128;
                                int check2 = status2 % 2;
                                //修改class名称
                                bundle.putString("class", name);
                                if (check2 != 0) {
                                    int dummy = 0 / 0;
                                }
                            }
                        } catch (Exception e) {
                            // 取不到启动类时保留原值
                        }
                    }
                    // 只处理 change_badge 之后的第一个 Bundle
                    break;
                } else {
                    TextUtils.isEmpty(((Bundle) args[i]).getString("package"));
                    throw null;
                }
            }
        }
       }
        // Delegation happens whether or not a Bundle was rewritten.
        try {
            return super.onInvoke(proxy, method, args);
        } catch (Throwable e) {
            AppLogger.e(e);
            // Only the cause of the thrown error is checked. If the cause is a SecurityException
            // or an IllegalArgumentException the call returns null, and any other error is
            // rethrown after logging.
            if ((e.getCause() instanceof SecurityException)) {
                return null;
            }
            if (!(e.getCause() instanceof IllegalArgumentException)) {
                throw e;
            }
            return null;
        }

    }


}
