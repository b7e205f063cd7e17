/*
 * Wraps a UiAutomation connection in a method proxy that replaces selected calls. connect is
 * answered by building a dynamic IAccessibilityServiceConnection proxy that forwards to a
 * host-side lite connection and handing it to the caller's init. Permission and lifecycle calls
 * return null without reaching the remote, and shell commands are sent to a content provider in
 * the host package.
 */
package com.calvitia.sdk.client.hook.unittest;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.accessibility.AccessibilityWindowInfo;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.proxy.MethodHandler;
import com.calvitia.sdk.proxy.MethodProxyHook;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class UiAutomationHook extends MethodProxyHook {

    /**
     * Static, so it is shared by every UiAutomationHook, and each new hook replaces the connection
     * for earlier ones too.
     */
    private static ConnectionProxyFilter connectionFilter = new ConnectionProxyFilter();

    public UiAutomationHook(Object remote, ILiteAccessibilityServiceConnection liteConn) {
        super(remote);
        connectionFilter.setConnection(liteConn);
    }

    @Override
    public void onBindMethods() {
        super.onBindMethods();
        // Only connect uses the shared filter; every other name gets a new handler instance,
        // though PermissionFilter and ShellCommandFilter hold no state.
        addMethodHandler("connect", connectionFilter);
        addMethodHandler("disconnect", new PermissionFilter());
        addMethodHandler("shutdown", new PermissionFilter());
        addMethodHandler("adoptShellPermissionIdentity", new PermissionFilter());
        addMethodHandler("dropShellPermissionIdentity", new PermissionFilter());
        addMethodHandler("getAdoptedShellPermissions", new PermissionFilter());
        addMethodHandler("grantRuntimePermission", new PermissionFilter());
        addMethodHandler("revokeRuntimePermission", new PermissionFilter());
        addMethodHandler("executeShellCommand", new ShellCommandFilter());
        addMethodHandler("executeShellCommandWithStderr", new ShellCommandFilter());
    }

    // Hands the UiAutomation a proxied accessibility connection backed by the host's connection
    public static class ConnectionProxyFilter extends MethodHandler {

        private ILiteAccessibilityServiceConnection connection;

        public static ILiteAccessibilityServiceConnection getConnection(ConnectionProxyFilter filter) {
            return filter.connection;
        }

        public void setConnection(ILiteAccessibilityServiceConnection connection) {
            this.connection = connection;
        }

        @Override
        public Object call(Object who, Method method, Object[] args) throws Throwable {
            // A fresh proxy is built on each connect call, and it looks up the connection through
            // getConnection only when invoked, so a later setConnection changes where an existing
            // proxy forwards.
            Object connObj = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IAccessibilityServiceConnection.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String methodName = method.getName();
                    if (methodName.equals("performGlobalAction")) {
                        int action = (int) args[0];
                        return getConnection(ConnectionProxyFilter.this).performGlobalAction(action);
                    }else if(methodName.equals("getServiceInfo")) {
                        return getConnection(ConnectionProxyFilter.this).getServiceInfo();
                    }else if(methodName.equals("findFocus")){
                        int focusNodeId= (int) args[0];
                        return getConnection(ConnectionProxyFilter.this).findFocus(focusNodeId);
                    }else if(methodName.equals("setServiceInfo")) {
                        getConnection(ConnectionProxyFilter.this).setServiceInfo((AccessibilityServiceInfo) args[0]);
                        return null;
                    } else if (methodName.equals("getWindows")) {
                        List<AccessibilityWindowInfo> windows = getConnection(ConnectionProxyFilter.this).getWindows();
                        // The lite connection returns a plain list, which is stored under key 0 in
                        // a new AccessibilityWindowInfo$WindowListSparseArray, and that array is
                        // what the proxy returns for getWindows.
                        Object objArray = Class.forName("android.view.accessibility.AccessibilityWindowInfo$WindowListSparseArray").newInstance();
                        RefHelper.callMethod(objArray, "put", 0, windows);
                        return objArray;
                    } else if (methodName.equals("getWindowsOnAllDisplays")) {
                        // Below Android R this returns null without calling the lite connection.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            return getConnection(ConnectionProxyFilter.this).getWindowsOnAllDisplays();
                        } else {
                            return null;
                        }
                    } else if (methodName.equals("getRootInActiveWindow")) {
                        return getConnection(ConnectionProxyFilter.this).getRootInActiveWindow();
                    }
                    // Any other method name, including Object methods such as hashCode, falls
                    // through to null; when the proxied method returns a primitive, the proxy then
                    // throws NullPointerException.
                    return null;
                }
            });
            // args[0] is the object passed to connect; its init receives the proxy, the literal 1
            // and null, and init's return value becomes connect's result.
            return RefHelper.callMethod(args[0], "init", connObj, 1, null);
        }


    }

    public class PermissionFilter extends MethodHandler {
        private PermissionFilter() {}

        @Override
        public Object call(Object who, Method method, Object[] args) throws Throwable {
            // Returns null for every call it handles, so disconnect, shutdown and the permission
            // calls never reach the remote connection, and getAdoptedShellPermissions yields null.
            return null;
        }
    }

    // Runs shell commands through the host's shell content provider
    public class ShellCommandFilter extends MethodHandler {
        private ShellCommandFilter() {}

        @Override
        public Object call(Object who, Method method, Object[] args) throws Throwable {
            Context context = HostContext.getContext();
            // The authority is the host package name followed by .shell.provider, so the host must
            // publish a provider there; the command string in args[0] is sent as the call's arg
            // under the method name shell.
            Uri shellUri = Uri.parse("content://" + HostContext.getPackageName() + ".shell.provider/");
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.call(shellUri, "shell", (String) args[0], null);
            // The provider's reply Bundle is discarded and null is returned to the caller of
            // executeShellCommand.
            return null;
        }
    }
}
