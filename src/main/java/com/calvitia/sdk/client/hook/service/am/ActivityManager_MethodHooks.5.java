package com.calvitia.sdk.client.hook.service.am;

import android.app.ActivityManager;
import android.app.IServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.hook.utils.ServiceConnectionProxyInClient;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.MainPackageEnvironment;
import com.calvitia.sdk.core.AppPackageManager;
import com.calvitia.sdk.core.MethodHook;
import com.calvitia.sdk.core.VAActivityManager;
import com.calvitia.sdk.core.VAServiceManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.CurrentUser;
import com.calvitia.sdk.proxy.ProxyIntentFactory;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.server.virtualservice.am.AppTaskInfo;
import com.calvitia.sdk.servicehook.utils.ServiceConnectionProxy;
import com.calvitia.sdk.utils.PackageUtils;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityManager_MethodHooks {

    public static class AdjustArgsInvoke extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The arguments are adjusted in place before the real call, so the caller's array is
            // changed too.
            adjustArgs(args);
            return method.invoke(who, args);
        }
    }

    public static class AdjustArgsForward extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            adjustArgs(args);
            return method.invoke(who, args);
        }
    }

    public static class GetCallingComponent extends MethodHook {
        @Override
        public Object afterInvoke(Object who, Method method, Object[] args, Object result) throws Throwable {
            // A non-null real result is replaced by the component the virtual manager records for
            // the token in args[0]. If no component is found, the default handling applies, except
            // for the package checked below, which gets null.
            if (result != null) {
                android.content.ComponentName _r = VAActivityManager.getInst().getComponentForToken(
                        (android.os.IBinder) args[0],
                        VirtualClient.getInst().getVirtualClientPkgName());
                if (_r == null) {
                    // com.google.android.apps.tachyon 时保留空结果
                    if (!TextUtils.equals(VirtualClient.getInst().getVirtualClientPkgName(), "com.google.android.apps.tachyon")) {
                        return super.afterInvoke(who, method, args, result);
                    }
                }
                return _r;
            }

            // 针对gmail特殊处理
            if (TextUtils.equals(VirtualClient.getInst().getVirtualClientPkgName(), "com.google.android.gm")) {
                return VAActivityManager.getInst().getComponentForToken((android.os.IBinder) args[0], VirtualClient.getInst().getVirtualClientPkgName());
            }

            return super.afterInvoke(who, method, args, result);
        }
    }

    public static class GetTasks extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            List<ActivityManager.RunningTaskInfo> _r = (List<ActivityManager.RunningTaskInfo>) method.invoke(who, args);
            // The real list is filtered in place through its iterator, so the call must return a
            // non-null list. Tasks without a virtual record are removed.
            Iterator<ActivityManager.RunningTaskInfo> _it = _r.iterator();
            final String _packageName = VirtualClient.getInst().getVirtualClientPkgName();
            boolean _isSystemApp = PackageUtils.isSystemApp(_packageName);
            SparseArray<AppTaskInfo> _taskArray = new SparseArray<>();
            // A non-system app loads its own tasks once and indexes them by task id. A system app
            // looks up each task id on its own, without limiting it to its package's tasks.
            if (!_isSystemApp) {
                List<AppTaskInfo> _taskList = VAActivityManager.getInst().getTasks(_packageName);
                for (AppTaskInfo _task : _taskList) {
                    _taskArray.put(_task.taskId, _task);
                }
            }
            while (_it.hasNext()) {
                ActivityManager.RunningTaskInfo _task = _it.next();
                AppTaskInfo _vTask;
                if (_isSystemApp) {
                    _vTask = VAActivityManager.getInst().getTask(_task.id);
                } else {
                    _vTask = _taskArray.get(_task.id);
                }
                if (_vTask != null) {
                    _task.baseActivity = _vTask.baseActivity;
                    _task.topActivity = _vTask.topActivity;
                } else {
                    _it.remove();
                    continue;
                }

                // From Q on the base intent and the reflected realActivity field are also
                // overwritten, and above Q so is topActivityInfo. A reflection failure is logged
                // and the entry is still returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    _task.baseIntent = _vTask.baseIntent;
                    try {
                        RefHelper.setObjectField(_task, "realActivity", _task.baseActivity);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                            RefHelper.setObjectField(_task, "topActivityInfo",
                                    AppPackageManager.getInst().getActivityInfo(_task.topActivity, 0));
                    } catch (Throwable e) {
                        AppLogger.e(e);
                    }
                }

            }
            return _r;
        }
    }

    public static class ReplaceLastPackageArg extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The last argument is replaced by the host package name only when it is a String.
            if (args[args.length - 1] instanceof String)
                args[args.length - 1] = HostContext.getPackageName();
            prepareArgs(args);
            return method.invoke(who, args);
        }
    }

    public static class PreparedForwardingHook extends ForwardingHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            prepareArgs(args);
            return super.invoke(who, method, args);
        }
    }

    public static class SimpleForwardingHook extends ForwardingHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return super.invoke(who, method, args);
        }
    }

    public static class StopPackage extends MethodHook {

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // A package name in args[0] is handled entirely by the virtual manager and reports 0
            // without the real call.
            if (args[0] instanceof String) {
                VAActivityManager.getInst().stopPackage((String) args[0]);
                return 0;
            }
            prepareArgs(args);
            return super.invoke(who, method, args);
        }
    }

    public static class ReplaceFirstPackageArg extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The first argument is replaced only from API 15 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                if (args.length > 0 && args[0] instanceof String) {
                    // 替换为宿主包名
                    args[0] = HostContext.getPackageName();
                }
            }
            return method.invoke(who, args);
        }
    }

    public static class GetRunningAppProcesses extends MethodHook {

        @SuppressWarnings("unchecked")
        @Override
        synchronized public Object invoke(Object who, Method method, Object... args) throws Throwable {
            if (VirtualClient.getInst().hasInit()) {
                List<ActivityManager.RunningAppProcessInfo> _r = (List<ActivityManager.RunningAppProcessInfo>) method.invoke(who, args);
                if (_r != null) {
                    List<ActivityManager.RunningAppProcessInfo> _runningAppProcessInfoList = new ArrayList<>(_r);
                    Iterator<ActivityManager.RunningAppProcessInfo> _it = _runningAppProcessInfoList.iterator();
                    final int _uid = VirtualClient.getInst().getVirtualClientUid();
                    boolean _isSystemApp = PackageUtils.isSystemApp(VirtualClient.getInst().getVirtualClientPkgName());
                    while (_it.hasNext()) {
                        ActivityManager.RunningAppProcessInfo _info = _it.next();
                        // 只处理宿主uid下的进程
                        if (_info.uid == HostContext.getUid()) {
                            // A host-uid process that is not a registered virtual process is
                            // dropped if its name starts with the server host or host package
                            // name. Any other name is kept as is.
                            if (!VAActivityManager.getInst().isVirtualProcess(_info.pid)) {
                                if (_info.processName.startsWith(MainPackageEnvironment.getServerHostPkgName())) {
                                    _it.remove();
                                    continue;
                                } else if (_info.processName.startsWith(HostContext.getPackageName())) {
                                    _it.remove();
                                }
                            } else {
                                // A virtual process with no recorded packages is dropped.
                                List<String> _vPkgList = VAActivityManager.getInst().getPackagesForPid(_info.pid);
                                if (!_vPkgList.isEmpty()) {
                                    // 过滤虚拟进程,只显示当前虚拟用户下的进程
                                    int _vuid = VAActivityManager.getInst().getUidForPid(_info.pid);
                                    // A system app sees virtual processes of every uid. Any other
                                    // app sees only those whose virtual uid matches its own.
                                    if (!_isSystemApp && _uid != _vuid) {
                                        _it.remove();
                                        continue;
                                    }
                                    String _remoteProcName = VAActivityManager.getInst().getProcessNameForPid(_info.pid);
                                    // The importance-reason fields are cleared only when the
                                    // virtual process name is known, together with the name swap.
                                    if (_remoteProcName != null) {
                                        _info.importanceReasonCode = 0;
                                        _info.importanceReasonPid = 0;
                                        _info.importanceReasonComponent = null;
                                        _info.processName = _remoteProcName;
                                    }

                                    _info.pkgList = _vPkgList.toArray(new String[0]); // 获取虚拟应用包名
                                    _info.uid = _vuid; // 获取虚拟的uid
                                } else {
                                    _it.remove();
                                }
                            }
                        }
                    }

                    return _runningAppProcessInfoList;
                }

                return null;
            }

            return method.invoke(who, args);
        }


    }

    /**
     * Calls the real method with the arguments unchanged.
     */
    public static class PassThrough extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return method.invoke(who, args);
        }
    }

    public static class UnbindService extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // 拦截解绑定，取的代理，然后继续执行用户操作
            ServiceConnectionProxy o = ServiceConnectionProxy.removeProxy((IServiceConnection) args[0]);
            boolean isIgnore = ServiceConnectionProxyInClient.removeIgnoreConnection((IServiceConnection) args[0]);

            if (o != null) {
                args[0] = o;
                return method.invoke(who, args);
            } else {
                return isIgnore ? Boolean.FALSE : method.invoke(who, args);
            }
        }
    }

    public static class StopService extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The intent is copied so that args[1] is left unmodified. Its data is kept and its
            // type is set from args[2].
            android.content.Intent _intent = new android.content.Intent((android.content.Intent) args[1]);

            String _type = (String) args[2];
            _intent.setDataAndType(_intent.getData(), _type);
            android.content.ComponentName _component = _intent.getComponent();
            // A component in the host package goes straight to the real call with the original
            // arguments.
            if (_component != null && HostContext.getPackageName().equals(_component.getPackageName())) {
                return method.invoke(who, args);
            }

            // -9999 marks a missing user id. That can only happen in the server process, when the
            // intent lacks the extra, and then the real call is made.
            int userId = HostContext.isServerProcess() ?
                    _intent.getIntExtra("_calvitia_user_id_", -9999) :
                    CurrentUser.getUserId();
            if (userId == -9999) {
                return method.invoke(who, args);
            }

            ServiceInfo info = AppPackageManager.getInst().resolveService(_intent, userId);

            // For an installed virtual package, the stop is delivered as a proxy intent to the
            // running process. The intent carries an explicit component, built from the resolved
            // service when the intent had none. 1 is returned whether or not such a process
            // exists.
            if (info != null && AppPackageManager.getInst().isPackageInstalled(info.packageName)) {
                int _pid = VAActivityManager.getInst().getPidForProcess(info.packageName, info.processName);
                if (_pid == -1) {
                    AppLogger.e("no process exists");
                    return 1;
                } else {
                    android.content.Intent changedIntent = ProxyIntentFactory.createServiceIntent(_pid, info,
                            _component != null ? _component : new android.content.ComponentName(info.packageName, info.name),
                            userId, -1, null);
                    VAServiceManager.getInst().sendServiceIntent(changedIntent);
                    return 1;
                }
            } else if (_component != null && shouldPassThrough(_component.getPackageName())) {
                prepareArgs(args);
                return method.invoke(who, args);
            }

            return 0;
        }
    }

    public static class CheckPermission extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The answer comes only from the virtual manager for the current virtual package; the
            // real method is never called.
            Integer result = VAActivityManager.getInst().checkPermission(
                    (String) args[0], (Integer) args[1], (Integer) args[2],
                    VirtualClient.getInst().getVirtualClientPkgName());
            return result;
        }
    }


    public static class CheckPermissionCompat extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            String permission = (String) args[0];
            Integer result = VAActivityManager.getInst().checkPermission(
                    permission,
                    (Integer) args[1],
                    (Integer) args[2],
                    VirtualClient.getInst().getVirtualClientPkgName());
            return result;
        }
    }

}
