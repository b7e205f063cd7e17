package com.calvitia.sdk.client.hook.service.am;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import com.calvitia.sdk.client.HostProviders;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.IntentTranslator;
import com.calvitia.sdk.core.MethodHook;
import com.calvitia.sdk.core.ProviderProxies;
import com.calvitia.sdk.core.VirtualActivityManager;
import com.calvitia.sdk.core.VirtualConfigManager;
import com.calvitia.sdk.core.VirtualPackageManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.StubProviders;
import com.calvitia.sdk.proxy.VirtualUsers;
import com.calvitia.sdk.reflect.BooleanFieldDef;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.app.Ref_IActivityManager;
import com.calvitia.sdk.reflect.android.app.Ref_LoadedApk;
import com.calvitia.sdk.reflect.android.content.Ref_ContentProviderHolderOreo;
import com.calvitia.sdk.reflect.android.content.Ref_IIntentReceiverJB;
import com.calvitia.sdk.reflect.android.content.Ref_IntentFilter;
import com.calvitia.sdk.utils.ComponentUtils;
import com.calvitia.sdk.utils.SystemVersionUtils;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.WeakHashMap;

/**
 * ActivityManager Method Hooks
 */
public class ActivityManager_MethodHooks {

    public static class IntentArgAtOneHook extends IntentArgHook {
        public IntentArgAtOneHook() {
            // The intent is argument 1 instead of the default position.
            mDefaultIntentIndex = 1;
        }

    }

    public static class ArgsHook extends BaseArgsHook {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            return super.invoke(proxy, method, args);
        }
    }

    public static class GetContentProviderExternal extends GetContentProvider {
        @Override
        public int resolveIndex() {
            // The external variant has one fewer leading argument: 1 on Q and later, 0 before.
            return AndroidVersionCompat.isQ() ? 1 : 0;
        }
    }

    public static class CallerArgHook extends MethodHook {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            fixCallerArgs(args);
            return method.invoke(proxy, args);
        }
    }


    public static class PassThroughHook extends MethodHook {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            return method.invoke(proxy, args);
        }
    }

    public static class GetContentProvider extends MethodHook {
        public int resolveIndex() {
            // Position of the authority argument: 2 from Android Q on, 1 before.
            return AndroidVersionCompat.isQ() ? 2 : 1;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int providerIndex = resolveIndex();
            String providerName = (String) args[providerIndex];
            // Stub and host authorities go straight to the system after only the argument fix-up.
            if (providerName.contains(StubProviders.getAuthorityPrefix())
                    || providerName.equals(HostProviders.getHostAuthority(HostContext.getContext()))) {
                // 特殊声明，跳过
                fixProviderArgs(args);
                return method.invoke(proxy, args);
            }
            if (AndroidVersionCompat.isQ()) {
                // On Q the argument before the authority is the calling package when it is a
                // String.
                if (args[providerIndex - 1] instanceof String) {
                    // calling package goes out as the host's package
                    args[providerIndex - 1] = HostContext.getPackageName();
                }
            }

            int callingUserId = VirtualUsers.getCallingUserId();
            int userId = callingUserId; // 用户空间
            ProviderInfo provider = VirtualPackageManager.get().resolveContentProvider(providerName, 0);
            // A resolved but disabled provider yields null without asking the system.
            if (provider != null && !provider.enabled) {
                return null;
            }
            // Not a provider of an installed virtual app: the host's provider is used unless its
            // authority is on the disabled list.
            if (provider == null || !VirtualPackageManager.get().isAppInstalled(provider.packageName)) {
                // 此Provider不属于虚拟应用，交给宿主处理
                if (VirtualConfigManager.get().getConfig().getDisableHostProviderAuthorities().contains(providerName)) {
                    // 禁用HostProvider，将直接返回
                    return null;
                }
                fixProviderArgs(args);
                Object holder = method.invoke(proxy, args);
                if (holder == null) {
                    return null;
                }
                // The system's holder is kept, and its provider binder is wrapped under the
                // holder's authority.
                IInterface cp = Ref_ContentProviderHolderOreo.provider.get(holder);
                ProviderInfo holderInfo = Ref_ContentProviderHolderOreo.info.get(holder);
                if (cp != null) {
                    cp = ProviderProxies.wrap(true, holderInfo.authority, cp);
                }
                Ref_ContentProviderHolderOreo.provider.set(holder, cp);
                return holder;
            }
            // provider of a virtual app: start its process and ask through the stub authority
            int targetPid = VirtualActivityManager.get().initProcess(provider.packageName, provider.processName);
            // -1 means the provider's process could not be started.
            if (targetPid == -1) {
                AppLogger.e("failed to initProcess for provider: " + providerName);
                return null;
            }
            // The system is asked for the stub authority of the started process, not the app's own
            // authority.
            args[providerIndex] = StubProviders.getAuthority(targetPid, provider.packageName);
            fixProviderArgs(args);
            Object holder = method.invoke(proxy, args);
            if (holder == null) {
                return null;
            }
            IInterface cp = Ref_ContentProviderHolderOreo.provider.get(holder);
            boolean needFake = false;
            // When the holder carries a provider, it is replaced by the client acquired from the
            // virtual manager for this user. If that fails, the result is null.
            if (cp != null) {
                cp = VirtualActivityManager.get().acquireProviderClient(userId, provider);
                if (cp != null) {
                    cp = ProviderProxies.wrap(false, providerName, cp);
                }
            } else {
                // No provider in the holder: it is returned with the virtual provider's info and a
                // null provider.
                needFake = true;
            }
            if (cp == null) {
                if (needFake) {
                    AppLogger.w("Loading provider: " + provider.authority + "(" + provider.processName + ")");
                    Ref_ContentProviderHolderOreo.info.set(holder, provider);
                } else {
                    AppLogger.e("acquireProviderClient fail: " + provider.authority + "(" + provider.processName + ")");
                    return null;
                }
            } else {
                Ref_ContentProviderHolderOreo.provider.set(holder, cp);
                Ref_ContentProviderHolderOreo.info.set(holder, provider);
            }
            return holder;
        }

        private boolean isBinderAlive(Object token) {
            if (token != null) {
                // reads the waitProcessStart flag of the MIUI provider holder
                BooleanFieldDef waitProcessStart = Ref_IActivityManager.ContentProviderHolderMIUI.waitProcessStart;
                if (waitProcessStart != null) {
                    return waitProcessStart.get(token);
                }
            }
            return false;
        }
    }

    /**
     * registerReceiver hook: reports the receiver to the virtual activity manager
     * and hands the system an IIntentReceiverProxy in its place
     */
    public static class RegisterReceiver extends MethodHook {

        // positions of the arguments in the hooked call
        public int receiverIndex = 2;
        public int filterIndex = 3;
        public int bindIndex = 4;
        public int userIndex = 5;
        public int flagsIndex = 6;

        private final WeakHashMap<IBinder, IIntentReceiver> receiverMap = new WeakHashMap<>();


        private void dispatch(Object proxy, Method method, Object[] args) {
            try {
                IntentFilter filter = new IntentFilter((IntentFilter) args[filterIndex]);
                // Filters with the static-receiver category are not reported to the virtual
                // manager; invoke registers them with the system directly.
                if (filter.hasCategory("_calvitia_static_receiver_")) {
                    return;
                }
                String pkg = VirtualClient.getInst().getVirtualClientPkgName();
                String processName = VirtualClient.getInst().getVirtualClientProcessName();

                IIntentReceiver receiver = (IIntentReceiver) args[receiverIndex];
                // Unwrap the proxy so the app's own receiver is recorded; UnregisterReceiver
                // unwraps the same way, so both sides use the same key.
                if (receiver instanceof IIntentReceiverProxy) {
                    receiver = (IIntentReceiver) ((IIntentReceiverProxy) receiver).provider;
                }
                int userId = (int) args[userIndex];
                int flags = (int) args[flagsIndex];
                VirtualActivityManager.get().registerReceiver(pkg, processName, receiver, filter, userId, flags);
            } catch (Throwable e) {
                // Failures here are only logged, so the system registration below still happens.
                AppLogger.e(proxy + "." + method.getName() + "(" + Arrays.toString(args) + ") error -> " + e.getMessage());
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // dispatch runs before the caller, receiver and filter are rewritten, so the virtual
            // manager records the receiver and filter exactly as the app passed them.
            dispatch(proxy, method, args);
            fixCallerArgs(args);
            fixReceiverArgs(args);

            args[bindIndex] = null;
            IntentFilter filter = (IntentFilter) args[filterIndex];
            if (filter == null) {
                return method.invoke(proxy, args);
            }

            IntentFilter newFilter = new IntentFilter(filter);
            //静态广播：去掉标记后直接注册
            if (newFilter.hasCategory("_calvitia_static_receiver_")) {
                Ref_IntentFilter.mCategories.get(newFilter).remove("_calvitia_static_receiver_");
                return method.invoke(proxy, args);
            }
            IntentTranslator.translateFilter(newFilter);
            args[filterIndex] = newFilter;

            if (args.length > receiverIndex && args[receiverIndex] instanceof IIntentReceiver
                    && !(args[receiverIndex] instanceof IIntentReceiverProxy)) {
                final IInterface binderIntentReceiver = (IInterface) args[receiverIndex];
                final IBinder binder = binderIntentReceiver.asBinder();
                if (binder != null) {
                    binder.linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            binder.unlinkToDeath(this, 0);
                            // Drop the map entry once the app-side receiver binder dies.
                            receiverMap.remove(binder);
                        }
                    }, 0);
                    // One proxy per receiver binder, so registering the same receiver again hands
                    // the system the same proxy object.
                    IIntentReceiver newInterface = receiverMap.get(binder);
                    if (newInterface == null) {
                        newInterface = new IIntentReceiverProxy(binderIntentReceiver, newFilter);
                        receiverMap.put(binder, newInterface);
                    }
                    // The proxy is installed only when the receiver has a LoadedApk dispatcher;
                    // that dispatcher is repointed to the proxy. Otherwise the original receiver
                    // goes to the system unchanged.
                    WeakReference reference = Ref_LoadedApk.ReceiverDispatcher.InnerReceiver.mDispatcher.get(binderIntentReceiver);
                    if (reference != null) {
                        Ref_LoadedApk.ReceiverDispatcher.mIIntentReceiver.set(reference.get(), newInterface);
                        args[receiverIndex] = newInterface;
                    }
                }
            }
            Intent intent = (Intent) method.invoke(proxy, args);
            // A returned intent, such as a sticky broadcast, is translated for the calling user;
            // null passes through.
            return (intent != null) ? IntentTranslator.translateIntent(VirtualUsers.getCallingUserId(), intent) : intent;
        }


        public static class IIntentReceiverProxy extends IIntentReceiver.Stub {
            public IInterface provider;
            public IntentFilter filter;

            public IIntentReceiverProxy(IInterface target, IntentFilter filter) {
                this.provider = target;
                this.filter = filter;
            }

            @Override
            public void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered, boolean sticky, int sendingUser) {

                // Incoming broadcasts are translated for the calling user and their fill-in extras
                // are unpacked with the virtual client's class loader before the app's receiver
                // sees them.
                Intent newIntent = IntentTranslator.translateIntent(VirtualUsers.getCallingUserId(), intent);

                onPerformReceive(ordered, newIntent);
                ComponentUtils.unpackFillIn(newIntent, VirtualClient.getInst().getClassLoader());
                // From Android 14 the target's performReceive takes three more parameters, filled
                // here with false, -1 and null.
                if (!SystemVersionUtils.isAbove14()) {
                    Ref_IIntentReceiverJB.performReceive.invoke(provider, newIntent, resultCode, data, extras, ordered, sticky, sendingUser);
                } else {
                    RefHelper.callMethodNotAuto(provider, "performReceive", new Class[]{Intent.class, int.class, String.class, Bundle.class, boolean.class, boolean.class, boolean.class, int.class, int.class, String.class}, newIntent, resultCode, data, extras, ordered, sticky, Boolean.FALSE, sendingUser, -1, null);
                }
            }

            public void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered, boolean sticky) {
                // The six-argument form forwards with sendingUser 0.
                this.performReceive(intent, resultCode, data, extras, ordered, sticky, 0);
            }
        }


    }

    public static class ShiftedRegisterReceiver extends RegisterReceiver {

        /**
         * Same arguments shifted right: on S and later by two (receiver 2 becomes 4), otherwise by
         * one (receiver becomes 3).
         */
        public ShiftedRegisterReceiver() {
            if (AndroidVersionCompat.isS()) {
                receiverIndex = 4;
                filterIndex = 5;
                bindIndex = 6;
                userIndex = 7;
                flagsIndex = 8;
            } else {
                receiverIndex = 3;
                filterIndex = 4;
                bindIndex = 5;
                userIndex = 6;
                flagsIndex = 7;
            }
        }
    }

    /**
     * 用于解除注册广播时 通知虚拟广播管理器同步更新
     */
    public static class UnregisterReceiver extends MethodHook {
        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            try {
                // Unwrap so the receiver removed is the one recorded at registration; errors are
                // logged and the system call still runs.
                IIntentReceiver intentReceiver = (IIntentReceiver) args[0];
                if (intentReceiver instanceof RegisterReceiver.IIntentReceiverProxy) {
                    intentReceiver = (IIntentReceiver) ((RegisterReceiver.IIntentReceiverProxy) intentReceiver).provider;
                }
                VirtualActivityManager.get().unregisterReceiver(intentReceiver);
            } catch (Throwable e) {
                AppLogger.e(proxy + "." + method.getName() + "(" + Arrays.toString(args) + ") error -> " + e.getMessage());
            }
            return method.invoke(proxy, args);
        }
    }
}
