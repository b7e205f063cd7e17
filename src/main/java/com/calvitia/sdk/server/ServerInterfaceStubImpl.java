/*
 * Runs the in-process service manager that binder clients ask for named service binders. The
 * single instance lives in Holder, and building it hands initServices to a background executor.
 * initServices fills ServiceRegistry with the built-in virtual services, the content service
 * (registered on the main thread), extra system entries and configured custom services. It then
 * sets prepared, registers broadcast receivers and calls onServerPrepared on each registered
 * binder that implements ServerPreparedListener. Clients should check isPrepared before relying on
 * getServiceBinder. Built-in service names and log texts come from two static decoders whose key
 * state initKeys sets in the static initializer.
 */
package com.calvitia.sdk.server;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.calvitia.sdk.LiteConfig;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.event.IBinderEventCallback;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.NumberUtils;
import com.calvitia.sdk.server.customservice.broadcast.BinderBroadcastManagerService;
import com.calvitia.sdk.server.customservice.config.ConfigurationManagerService;
import com.calvitia.sdk.server.customservice.device.DeviceManagerService;
import com.calvitia.sdk.server.virtualservice.accounts.VirtualAccountManagerService;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.server.virtualservice.content.LiteContentServiceOreo;
import com.calvitia.sdk.server.virtualservice.content.VirtualContentService;
import com.calvitia.sdk.server.virtualservice.job.LiteJobSchedulerService;
import com.calvitia.sdk.server.virtualservice.job.VirtualJobSchedulerService;
import com.calvitia.sdk.server.virtualservice.location.VirtualLocationManagerService;
import com.calvitia.sdk.server.virtualservice.net.LiteConnectivityService;
import com.calvitia.sdk.server.virtualservice.notification.VirtualNotificationManagerService;
import com.calvitia.sdk.server.virtualservice.permission.VirtualPermissionManagerService;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;
import com.calvitia.sdk.server.virtualservice.pm.shortcut.VirtualShortcutManagerService;
import com.calvitia.sdk.server.virtualservice.pm.verify.domain.LiteDomainVerificationService;
import com.calvitia.sdk.server.virtualservice.security.LiteKeystoreService;
import com.calvitia.sdk.server.virtualservice.settings.VirtualSettingsProviderService;
import com.calvitia.sdk.hooks.CipherState;
import com.calvitia.sdk.support.DecodeState;
import com.calvitia.sdk.support.HostBroadcastReceiver;
import com.calvitia.sdk.support.IntentUtils;
import com.calvitia.sdk.support.ThreadPoolFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Binder-side implementation of IServerInterface; every public entry point except get and the two
 * registerService overloads answers calls from other processes.
 */
public class ServerInterfaceStubImpl extends IServerInterface.Stub {
    /**
     * Second choice of decryptStringWith: when set, and useBytes is not, the char source is read.
     */
    public static boolean useChars;
    /**
     * First choice of decryptStringWith: when set, the byte source is read and the other branches
     * are never reached.
     */
    public static boolean useBytes;
    /**
     * Lookup table that decryptStringWith indexes with each shifted source value.
     */
    public static char charTable[];
    /**
     * Subtracted from every table entry that decryptStringWith reads, with char wrap-around.
     */
    public static int tableOffset;
    /**
     * keyA through keyD feed the 16-round mixing in decryptName; keyA and keyB update the second
     * char of a pair, keyC and keyD the first.
     */
    public static char keyA;
    public static char keyB;
    public static char keyC;
    public static char keyD;

    static {
        // This block sits above the other static initializers, so the keys exist before any
        // decoder can run; Holder builds the instance only after this class is initialized.
        initKeys();
    }

    /**
     * Maps a service class name to the binder built from it, so a class configured under several
     * service names is instantiated once; concurrent because binder threads can call
     * registerService(String, String) while initServices runs on the executor.
     */
    private static final Map<String, IBinder> serviceBinders = new ConcurrentHashMap<>();
    /**
     * Lets the background initializer hand work to the main looper; only the content service
     * registration uses it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs initServices so that the constructor, and therefore the first get(), returns without
     * waiting for service setup.
     */
    private static final ExecutorService initExecutor = ThreadPoolFactory.create();
    /**
     * Captured once at construction, so getPid reports the hosting process even when called over
     * binder.
     */
    private final int pid = android.os.Process.myPid();
    /**
     * Turns true exactly once, near the end of initServices, and is never reset; the broadcast
     * receivers and prepared listeners run after it flips.
     */
    private boolean prepared = false;

    private String stripSuffix(String process) {
        // A null name yields "", matching the case where the separator is absent.
        if (process == null) {
            return "";
        }
        Object[] separator = new Object[1];
        // Both helpers decode the same six-character separator; the +6 in parseSuffixId depends on
        // that length.
        decryptName("", 6, separator);
        if (process.contains(((String) separator[0]).intern())) {
            try {
                Object[] separatorAgain = new Object[1];
                decryptName("", 6, separatorAgain);
                // Keeps everything before the first separator; for a name made of prefix,
                // separator and id, only the prefix comes back.
                return process.substring(0, process.indexOf(((String) separatorAgain[0]).intern()));
            } catch (NumberFormatException e) {
                // nothing
            }
        }
        return "";
    }

    private int parseSuffixId(String process) {
        if (process == null) {
            // -1 is the "no id" result for null, a missing separator or an id that fails to parse.
            return -1;
        }
        Object[] separator = new Object[1];
        decryptName("", 6, separator);
        if (!process.contains(((String) separator[0]).intern())) {
            return -1;
        }
        try {
            Object[] separatorAgain = new Object[1];
            decryptName("", 6, separatorAgain);
            // Skips the six separator chars and parses the rest; for prefix + separator + "12" the
            // result is 12, and a NumberFormatException from the parse falls through to -1.
            return NumberUtils.parseInt(process.substring(process.indexOf(((String) separatorAgain[0]).intern()) + 6));
        } catch (NumberFormatException e) {
            // nothing
        }
        return -1;
    }

    private void registerReceivers() {
        // Each receiver has its own try block, so a failure registering the first does not stop
        // the relay receiver from being registered.
        try {
            BroadcastReceiver broadcastReceiver = new HostBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            Object[] action = new Object[1];
            decryptStringWith(null, null, "", 127, action);
            // The filter needs both the action and the data scheme to match, so intents of that
            // action without that scheme are not delivered here.
            intentFilter.addAction(((String) action[0]).intern());
            Object[] scheme = new Object[1];
            decryptStringWith(null, null, "", 127, scheme);
            intentFilter.addDataScheme(((String) scheme[0]).intern());
            HostContext.getContext().registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e) {
            AppLogger.e(e);
        }

        try {
            Object[] action = new Object[1];
            // The relay listens for a single action taken from its filter.
            decryptName("", 39, action);
            IntentFilter intentFilter = new IntentFilter(((String) action[0]).intern());
            // from T on, only this app's own processes (and the system) can reach the relay
            BroadcastReceiver relayReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(final Context context, final Intent intent) {
                    try {
                        if ("".equals(intent.getAction())) {
                            // Clearing package and component makes the re-sent broadcast implicit,
                            // so it reaches any matching receiver instead of the one it was
                            // addressed to.
                            intent.setPackage(null);
                            intent.setComponent(null);
                            // IntentUtils.convert builds the broadcast that is actually sent from
                            // the host context; the 0 is passed through unchanged.
                            final Intent targetIntent = IntentUtils.convert(intent, 0);
                            HostContext.getContext().sendBroadcast(targetIntent);
                        }
                    } catch (Exception e) {
                        AppLogger.e(e);
                    }
                }
            };
            // The three-argument registerReceiver with an export flag exists only from Android 13,
            // so older releases use the two-argument form.
            if (AndroidVersionCompat.isT()) {
                HostContext.getContext().registerReceiver(relayReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                HostContext.getContext().registerReceiver(relayReceiver, intentFilter);
            }
        } catch (Throwable e) {
            // Throwable is caught here, so even an Error while setting up the relay is only logged
            // as a warning.
            AppLogger.w(e);
        }

    }

    private void initServices() {
        // Start of the timing that is logged once all services are registered.
        long startTime = SystemClock.uptimeMillis();
        // set pms at first
        VirtualPackageManagerService packageService = VirtualPackageManagerService.getDefault();
        Object[] packageName = new Object[1];
        decryptStringWith(null, null, "", 127, packageName);
        // registerService drops null binders, so a getDefault() that returns null just leaves that
        // name unregistered.
        registerService(((String) packageName[0]).intern(), packageService);

        VirtualActivityManagerService activityService = VirtualActivityManagerService.getDefault();
        Object[] activityName = new Object[1];
        decryptStringWith(null, null, "", 127, activityName);
        registerService(((String) activityName[0]).intern(), activityService);

        VirtualAccountManagerService accountService = VirtualAccountManagerService.getDefault();
        Object[] accountName = new Object[1];
        decryptStringWith(null, null, "", 127, accountName);
        registerService(((String) accountName[0]).intern(), accountService);

        // The content service must be registered on the main looper, and this background thread
        // waits until that is done so later steps see it in the registry.
        ConditionVariable conditionVariable = new ConditionVariable();
        mainHandler.post(() -> {
            registerContentService(conditionVariable);
        });
        // This waits with no timeout; it works only because initServices runs on the executor and
        // not on the main thread, which would deadlock waiting for its own queued task.
        conditionVariable.block();

        LiteJobSchedulerService jobService = LiteJobSchedulerService.getDefault();
        Object[] jobName = new Object[1];
        decryptStringWith(null, null, "", 127, jobName);
        registerService(((String) jobName[0]).intern(), jobService);

        VirtualNotificationManagerService notificationService = VirtualNotificationManagerService.getDefault();
        Object[] notificationName = new Object[1];
        decryptStringWith(null, null, "", 127, notificationName);
        registerService(((String) notificationName[0]).intern(), notificationService);

        VirtualSettingsProviderService settingsService = VirtualSettingsProviderService.getDefault();
        Object[] settingsName = new Object[1];
        decryptStringWith(null, null, "", 127, settingsName);
        registerService(((String) settingsName[0]).intern(), settingsService);

        VirtualShortcutManagerService shortcutService = VirtualShortcutManagerService.getDefault();
        Object[] shortcutName = new Object[1];
        // Names come from either decoder, each taking its own length or offset argument; a name
        // must stay paired with its arguments.
        decryptName("", 8, shortcutName);
        registerService(((String) shortcutName[0]).intern(), shortcutService);

        VirtualLocationManagerService locationService = VirtualLocationManagerService.getDefault();
        Object[] locationName = new Object[1];
        decryptStringWith(null, null, "", 127, locationName);
        registerService(((String) locationName[0]).intern(), locationService);

        VirtualPermissionManagerService permissionService = VirtualPermissionManagerService.getDefault();
        Object[] permissionName = new Object[1];
        decryptName("", 23, permissionName);
        registerService(((String) permissionName[0]).intern(), permissionService);

        LiteConnectivityService connectivityService = LiteConnectivityService.getDefault();
        Object[] connectivityName = new Object[1];
        decryptStringWith(null, null, "", 127, connectivityName);
        registerService(((String) connectivityName[0]).intern(), connectivityService);

        LiteDomainVerificationService domainVerificationService = LiteDomainVerificationService.getDefault();
        Object[] domainVerificationName = new Object[1];
        decryptName("", 19, domainVerificationName);
        registerService(((String) domainVerificationName[0]).intern(), domainVerificationService);

        LiteKeystoreService keystoreService = LiteKeystoreService.getDefault();
        Object[] keystoreName = new Object[1];
        decryptStringWith(null, null, "", 127, keystoreName);
        registerService(((String) keystoreName[0]).intern(), keystoreService);

        DeviceManagerService deviceService = DeviceManagerService.getDefault();
        Object[] deviceName = new Object[1];
        decryptStringWith(null, null, "", 127, deviceName);
        registerService(((String) deviceName[0]).intern(), deviceService);

        ConfigurationManagerService configurationService = ConfigurationManagerService.getDefault();
        Object[] configurationName = new Object[1];
        decryptName("", 19, configurationName);
        registerService(((String) configurationName[0]).intern(), configurationService);

        BinderBroadcastManagerService binderBroadcastService = BinderBroadcastManagerService.getDefault();
        Object[] binderBroadcastName = new Object[1];
        decryptName("", 22, binderBroadcastName);
        registerService(((String) binderBroadcastName[0]).intern(), binderBroadcastService);

        // System aliases and configured custom services come after the built-ins, so a custom
        // entry under a built-in name is registered last.
        registerSystemServices();
        registerCustomServices();
        // prepared becomes true before the receivers and listener callbacks run, so isPrepared can
        // report true while those last steps are still going.
        prepared = true;
        // The log line joins the decoded texts with the pid, the registry size and the elapsed
        // uptime in milliseconds.
        Object[] textBeforePid = new Object[1];
        decryptName("", 56, textBeforePid);
        String logStart = ((String) textBeforePid[0]).intern();
        int myPid = android.os.Process.myPid();
        Object[] textAfterPid = new Object[1];
        decryptName("", 18, textAfterPid);
        String logAfterPid = ((String) textAfterPid[0]).intern();
        // Counts every registry entry, including aliases and custom services, not only the
        // built-ins above.
        int serviceCount = ServiceRegistry.getServices().size();
        Object[] textAfterCount = new Object[1];
        decryptStringWith(null, null, "", 127, textAfterCount);
        String logAfterCount = ((String) textAfterCount[0]).intern();
        long endTime = SystemClock.uptimeMillis();
        Object[] textAfterTime = new Object[1];
        decryptStringWith(null, null, "", 127, textAfterTime);
        AppLogger.d(logStart + myPid + logAfterPid + serviceCount + logAfterCount + (endTime - startTime)
                + ((String) textAfterTime[0]).intern());
        // Receivers are registered only after every service is in the registry, so relayed
        // broadcasts cannot arrive before the services exist.
        registerReceivers();
        // Listener callbacks run last, on this executor thread, once the full registry is visible.
        notifyServersPrepared();
    }

    private void registerContentService(ConditionVariable conditionVariable) {
        // Releases before Pie get the Oreo variant; both are registered under the same decoded
        // name.
        if (!AndroidVersionCompat.isPie()) {
            LiteContentServiceOreo contentService = LiteContentServiceOreo.getDefault();
            Object[] contentName = new Object[1];
            decryptName("", 7, contentName);
            registerService(((String) contentName[0]).intern(), contentService);
        } else {
            VirtualContentService contentService = VirtualContentService.getDefault();
            Object[] contentName = new Object[1];
            decryptName("", 7, contentName);
            registerService(((String) contentName[0]).intern(), contentService);
        }
        // Opening the condition is what releases initServices, so it must stay the final step and
        // must be reached.
        conditionVariable.open();
    }

    private void registerCustomServices() {
        // Each entry maps a service name (key) to a class name (value).
        Map<String, String> customServices = LiteConfig.get().getCustomServiceClassNames();
        for (Map.Entry<String, String> stringStringEntry : customServices.entrySet()) {
            try {
                String value = stringStringEntry.getValue();
                // A class already built, through an earlier entry or the deprecated
                // registerService, is reused without reflection.
                IBinder service = serviceBinders.get(value);
                if (service != null) {
                    registerService(stringStringEntry.getKey(), service);
                    continue;
                }
                // try a static no-arg method of the configured class
                try {
                    Class<?> serviceClass = Class.forName(value);
                    Object[] methodName = new Object[1];
                    decryptStringWith(null, null, "", 127, methodName);
                    // getDeclaredMethod sees only methods declared on that class, not inherited
                    // ones; setAccessible allows a non-public one.
                    Method staticMethod = serviceClass.getDeclaredMethod(((String) methodName[0]).intern());
                    staticMethod.setAccessible(true);
                    // A result that is not an IBinder throws ClassCastException, which the catch
                    // swallows so the next strategy is tried.
                    service = (IBinder) staticMethod.invoke(null);
                } catch (Exception ignored) {
                }
                if (service == null) {
                    // try the same method on a class whose name is the configured one plus a suffix
                    try {
                        Object[] suffix = new Object[1];
                        decryptName("", 10, suffix);
                        String derivedClassName = value + ((String) suffix[0]).intern();
                        Class<?> derivedClass = Class.forName(derivedClassName);
                        Object[] methodName = new Object[1];
                        decryptStringWith(null, null, "", 127, methodName);
                        // Unlike the first attempt, no setAccessible is called here, so only a
                        // method this code may already access can succeed.
                        Method staticMethod = derivedClass.getDeclaredMethod(((String) methodName[0]).intern());
                        service = (IBinder) staticMethod.invoke(null);
                    } catch (Exception ignored) {
                    }
                }
                if (service == null) {
                    //try create new instance
                    try {
                        Class<?> serviceClass = Class.forName(value);
                        // Last resort needs a no-argument constructor; the service is created
                        // fresh with no arguments.
                        Constructor<?> constructor = serviceClass.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        service = (IBinder) constructor.newInstance();
                    } catch (Exception ignored) {
                    }
                }
                // Only successful results are cached; a class that fails every strategy is tried
                // again for each entry that names it.
                if (service != null) {
                    serviceBinders.put(value, service);
                    registerService(stringStringEntry.getKey(), service);
                }
            } catch (Exception e) {
                // A failure is logged with the entry's key, and the loop goes on to the next
                // custom service.
                Object[] textBeforeKey = new Object[1];
                decryptName("", 25, textBeforeKey);
                String logStart = ((String) textBeforeKey[0]).intern();
                String key = stringStringEntry.getKey();
                Object[] textAfterKey = new Object[1];
                decryptStringWith(null, null, "", 127, textAfterKey);
                AppLogger.e(logStart + key + ((String) textAfterKey[0]).intern(), e);
            }
        }
    }

    public static ServerInterfaceStubImpl get() {
        // The Holder idiom builds the instance on the first call, which also starts service
        // initialization.
        return Holder.getInstance();
    }

    @Override
    public void addBinderEventCallback(IBinderEventCallback callback) throws RemoteException {
        // Callbacks are filed under the calling process; for a call from the same process
        // getCallingPid returns this process's own pid.
        BinderEventCallbacks.addCallback(Binder.getCallingPid(), callback);
    }

    @Override
    public int getPid() {
        // Fixed at construction rather than queried again for each call.
        return pid;
    }

    @Override
    public IBinder getServiceBinder(String name) {
        // Answers straight from the registry, so a name asked for before initialization finishes
        // may not be there yet.
        return ServiceRegistry.getService(name);
    }

    @Override
    public boolean isPrepared() {
        // Clients poll this to learn when the registry is fully populated.
        return prepared;
    }

    public void killAllAppProcess() {
        try {
            // Only processes running under the host app's uid are candidates.
            int uid = HostContext.getContext().getApplicationInfo().uid;
            Context context = HostContext.getContext();
            Object[] serviceName = new Object[1];
            decryptStringWith(null, null, "", 127, serviceName);
            ActivityManager am = (ActivityManager) context.getSystemService(((String) serviceName[0]).intern());
            // getRunningAppProcesses can return null; the resulting exception reaches the outer
            // catch and is logged as a warning.
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.uid == uid) {
                    String processName = process.processName;
                    Object[] separator = new Object[1];
                    decryptName("", 6, separator);
                    // only processes whose name carries the separator are stopped and killed
                    if (processName.contains(((String) separator[0]).intern())) {
                        Object[] logPrefix = new Object[1];
                        decryptStringWith(null, null, "", 127, logPrefix);
                        AppLogger.e(((String) logPrefix[0]).intern() + process.processName);
                        try {
                            // The id and prefix come from the process name via the separator rules
                            // of parseSuffixId and stripSuffix.
                            int serviceId = parseSuffixId(process.processName);
                            String activityName = stripSuffix(process.processName);
                            VirtualActivityManagerService.getDefault().stopStubService(serviceId, activityName);
                        } catch (Exception r) {
                            // A failure stopping the stub service is only logged, so the process
                            // is still killed below.
                            AppLogger.e(r);
                        }
                        // killProcess works only for processes this app is allowed to kill; here
                        // all of them share the host uid.
                        android.os.Process.killProcess(process.pid);
                    }
                }

            }
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    public void registerService(String name, IBinder binder) {
        // A null binder is ignored silently, which lets callers pass getDefault() results without
        // checking them.
        if (binder == null) {
            return;
        }
        // The binder goes into the registry before the debug log, so a logging problem cannot
        // leave it unregistered.
        ServiceRegistry.addService(name, binder);
        Object[] textBeforeName = new Object[1];
        decryptStringWith(null, null, "", 127, textBeforeName);
        String logStart = ((String) textBeforeName[0]).intern();
        Object[] textAfterName = new Object[1];
        decryptStringWith(null, null, "", 127, textAfterName);
        AppLogger.d(logStart + name + ((String) textAfterName[0]).intern() + binder);
    }

    @Override
    @Deprecated
    public void registerService(String name, String clazz) {
        try {
            // Same cache as registerCustomServices, shared between both registration paths.
            IBinder service = serviceBinders.get(clazz);
            if (service == null) {
                Class<?> serviceClass = Class.forName(clazz);
                try {
                    // try a static no-arg method of the class
                    Object[] methodName = new Object[1];
                    decryptStringWith(null, null, "", 127, methodName);
                    // getMethod finds only public methods, including inherited ones, unlike the
                    // getDeclaredMethod lookup in registerCustomServices.
                    Method method = serviceClass.getMethod(((String) methodName[0]).intern());
                    service = (IBinder) method.invoke(null);
                } catch (Exception ignored) {
                    //try to create instance.
                    Constructor<?> constructor = serviceClass.getConstructor();
                    constructor.setAccessible(true);
                    service = (IBinder) constructor.newInstance();
                }
                if (service != null) {
                    serviceBinders.put(clazz, service);
                }
            }
            // A null service reaches registerService, which ignores it, so nothing is registered
            // and nothing is cached.
            registerService(name, service);
        } catch (Exception e) {
            // Any failure, including an unknown class name, is logged with the requested service
            // name and not thrown back to the caller.
            Object[] textBeforeName = new Object[1];
            decryptStringWith(null, null, "", 127, textBeforeName);
            String logStart = ((String) textBeforeName[0]).intern();
            Object[] textAfterName = new Object[1];
            decryptStringWith(null, null, "", 127, textAfterName);
            AppLogger.e(logStart + name + ((String) textAfterName[0]).intern(), e);
        }
    }

    @Deprecated
    private void registerSystemServices() {
        // A single try block covers all entries, so one failure skips every alias after it.
        try {
            Object[] jobName = new Object[1];
            decryptStringWith(null, null, "", 127, jobName);
            // Several singletons already registered by initServices are added again here under
            // further decoded names.
            registerService(((String) jobName[0]).intern(), VirtualJobSchedulerService.getDefault());
            Object[] deviceName = new Object[1];
            decryptName("", 6, deviceName);
            registerService(((String) deviceName[0]).intern(), DeviceManagerService.getDefault());
            Object[] configurationName = new Object[1];
            decryptStringWith(null, null, "", 127, configurationName);
            registerService(((String) configurationName[0]).intern(),
                    ConfigurationManagerService.getDefault());
            Object[] binderBroadcastName = new Object[1];
            decryptName("", 9, binderBroadcastName);
            registerService(((String) binderBroadcastName[0]).intern(),
                    BinderBroadcastManagerService.getDefault());
            Object[] permissionName = new Object[1];
            decryptName("", 10, permissionName);
            registerService(((String) permissionName[0]).intern(),
                    VirtualPermissionManagerService.getDefault());
            Object[] secondJobName = new Object[1];
            decryptName("", 12, secondJobName);
            registerService(((String) secondJobName[0]).intern(), VirtualJobSchedulerService.getDefault());

        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    private void notifyServersPrepared() {
        try {
            // Only binders implementing ServerPreparedListener are told; others are skipped.
            for (Map.Entry<String, IBinder> entry : ServiceRegistry.getServices().entrySet()) {
                try {
                    IBinder binder = entry.getValue();
                    if (binder instanceof ServerPreparedListener) {
                        ((ServerPreparedListener) binder).onServerPrepared();
                    }
                } catch (Exception e) {
                    // Each callback is guarded alone, so one failing listener does not stop the
                    // rest.
                    AppLogger.e(e);
                }
            }

        } catch (Exception e) {
            // The outer catch covers failures while getting or iterating the registry itself.
            AppLogger.e(e);
        }

    }

    // Decodes an encrypted string constant (pairwise block cipher) into out[0].
    private static void decryptName(String str, int length, Object[] out) {
        // The input is handled two chars at a time, so a full pass needs an even number of chars.
        char[] cipher = (str != null) ? str.toCharArray() : null;
        char[] result;
        // CipherState.index is shared static state, so the lock keeps concurrent decodes from
        // disturbing each other's position.
        synchronized (CipherState.lock) {
            result = new char[cipher.length];
            CipherState.index = 0;
            char[] block = new char[2];
            while (CipherState.index < cipher.length) {
                block[0] = cipher[CipherState.index];
                block[1] = cipher[CipherState.index + 1];
                // Delta starts at 0xE370 (58224) and drops by 0x9E37 (40503) each round: 58224,
                // then 17721, then -22782 as an int, which the char arithmetic wraps modulo 65536.
                int delta = 0xE370;
                for (int round = 0; round < 16; round++) {
                    // Each round first updates the second char from the first, then the first from
                    // the updated second; compound assignment narrows the int result back to a
                    // 16-bit char.
                    block[1] -= ((block[0] << 4) + keyA) ^ (block[0] + delta) ^
                            ((block[0] >>> 5) + keyB);
                    block[0] -= ((block[1] << 4) + keyC) ^ (block[1] + delta) ^
                            ((block[1] >>> 5) + keyD);
                    delta -= 0x9E37;
                }
                result[CipherState.index] = block[0];
                result[CipherState.index + 1] = block[1];
                CipherState.index += 2;
            }
            // Only the first length chars are kept, so the decoded text can be shorter than the
            // input.
            out[0] = new String(result, 0, length);
            return;
        }
    }

    // Decodes an encrypted string constant through the character table into out[0].
    private static void decryptStringWith(String xor, int[] xorArr, String seed, int offset, Object[] out) {
        try {
            // getBytes with a charset name throws the checked UnsupportedEncodingException, which
            // is rethrown unchecked through sneakyThrow at the end.
            byte[] seedBytes = (seed != null) ? seed.getBytes("") : null;
            char[] xorChars = (xor != null) ? xor.toCharArray() : null;
            // DecodeState.length and index are shared static fields, so decoding runs under this
            // lock.
            synchronized (DecodeState.lock) {
                char[] table = charTable;
                int keyBase = tableOffset;
                // useBytes wins over useChars; with both flags as initKeys sets them, only this
                // branch ever runs.
                if (useBytes) {
                    DecodeState.length = seedBytes.length;
                    int[] buf = new int[DecodeState.length];
                    char[] decoded = new char[DecodeState.length];
                    for (DecodeState.index = 0; DecodeState.index < DecodeState.length; DecodeState.index++) {
                        // Reads the source back to front and adds offset to the signed byte; a
                        // byte of -100 with offset 127 reads table index 27.
                        buf[DecodeState.index] =
                                seedBytes[DecodeState.length - 1 - DecodeState.index] + offset;
                        // Subtracting keyBase from the table entry gives the output char, wrapping
                        // below zero as a 16-bit value.
                        decoded[DecodeState.index] = (char) (table[buf[DecodeState.index]] - keyBase);
                    }
                    out[0] = new String(decoded);
                    return;
                }

                if (useChars) {
                    DecodeState.length = xorChars.length;
                    int[] buf = new int[DecodeState.length];
                    char[] decoded = new char[DecodeState.length];
                    for (DecodeState.index = 0; DecodeState.index < DecodeState.length; DecodeState.index++) {
                        // The char source is read back to front too, but offset is subtracted
                        // rather than added.
                        buf[DecodeState.index] = xorChars[DecodeState.length - 1 - DecodeState.index] - offset;
                        decoded[DecodeState.index] = (char) (table[buf[DecodeState.index]] - keyBase);
                    }
                    out[0] = new String(decoded);
                    return;
                }

                // Fallback when neither flag is set: the int array source, read back to front
                // minus offset.
                DecodeState.length = xorArr.length;
                int[] buf = new int[DecodeState.length];
                char[] decoded = new char[DecodeState.length];
                for (DecodeState.index = 0; DecodeState.index < DecodeState.length; DecodeState.index++) {
                    buf[DecodeState.index] = xorArr[DecodeState.length - 1 - DecodeState.index] - offset;
                    decoded[DecodeState.index] = (char) (table[buf[DecodeState.index]] - keyBase);
                }
                out[0] = new String(decoded);
            }
        } catch (UnsupportedEncodingException e) {
            // The helper's throw gives a checked exception no throws clause, and the throw here
            // tells the compiler this path never returns.
            throw sneakyThrow(e);
        }
    }

    private ServerInterfaceStubImpl() {
        // Initialization runs asynchronously, so a new instance exists before any service is
        // registered; isPrepared reports when that finishes.
        initExecutor.execute(this::initServices);
    }

    @Override
    public boolean isAlive() {
        // Any call that reaches this object returns true; a dead server process shows up as a
        // failed binder call, never as false.
        return true;
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the checked exception passes
        // through unchanged while the compiler asks for no throws clause.
        throw (T) thrown;
    }

    /**
     * Initialization-on-demand holder: class initialization builds exactly one instance,
     * thread-safely, on the first getInstance call.
     */
    public static class Holder {
        private static final ServerInterfaceStubImpl instance = new ServerInterfaceStubImpl();

        private Holder() {

        }

        /**
         * Every caller gets the same instance; there is no way to reset or replace it.
         */
        public static ServerInterfaceStubImpl getInstance() {
            return instance;
        }
    }

    public static void initKeys() {
        // Called from the static block, this sets the table, branch flags, table offset and four
        // round keys that both decoders read.
        charTable = new char[]{};
        // With both flags true, decryptStringWith always takes its byte branch.
        ServerInterfaceStubImpl.useBytes = true;
        ServerInterfaceStubImpl.useChars = true;
        // tableOffset is subtracted from every table entry that decryptStringWith reads.
        ServerInterfaceStubImpl.tableOffset = 237;
        keyA = 0x098a;
        keyB = 0xc271;
        keyC = 0x1d32;
        keyD = 0x2114;
    }

}
