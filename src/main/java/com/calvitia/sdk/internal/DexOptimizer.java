package com.calvitia.sdk.internal;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.os.SystemClock;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.HostEnvironment;
import com.calvitia.sdk.context.HostRuntime;
import com.calvitia.sdk.context.MainPackageEnvironment;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.utils.io.FileUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Compiles a dex file ahead of time and logs how long it took, picking one of two routes by API
 * level. From API 29 on, DexLoadBridge reports the dex to the package manager service by
 * reflection, then sends that service's binder shell-style commands that compile and reconcile the
 * package's secondary dex files. Below 29, Dex2oatRunner starts the dex2oat tool as a child
 * process and checks its exit code. DexLoadBridge keeps the package manager object and its binder
 * in static fields that ensureBinder fills, so the notify and command steps rely on it running
 * first. dexToOat catches and logs any Exception from either route.
 */
public class DexOptimizer {
    private static int actionBarSlot;
    private static int taskSlot = 1;

    /**
     * Arguments are passed by position: the bridge gets all four in order, while the dex2oat route
     * gets only oldOatFile as its dex input and newOatFile as its output. Time comes from
     * uptimeMillis, so a start of 1000 and an end of 1250 logs "finished 250ms, " followed by
     * newOatFile.
     */
    public static void dexToOat(String dexPath, String optDir, String oldOatFile, String newOatFile) {
        long startMillis = SystemClock.uptimeMillis();
        try {
            final int sdkInt = Build.VERSION.SDK_INT;
            // Chooses the binder route when SDK_INT is 29 or higher (30 goes there) and the
            // dex2oat process for 28 and below.
            if ((sdkInt >= 29 ? '\t' : 'U') != 'U') {
                DexLoadBridge.optimizeDex(dexPath, optDir, oldOatFile, newOatFile);
                actionBarSlot = (taskSlot + 51) % 128;
            } else {
                Dex2oatRunner.runDex2oat(oldOatFile, newOatFile);
                actionBarSlot = (taskSlot + 37) % 128;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("[SDK_INT = ");
            sb.append(sdkInt);
            sb.append("] dex to oat finished ");
            sb.append(SystemClock.uptimeMillis() - startMillis);
            sb.append("ms, ");
            sb.append(newOatFile);
            AppLogger.d(sb.toString());
        } catch (Exception e) {
            AppLogger.w("dex to oat failure -> " + e.getMessage());
        }
    }

    /**
     * Works on the package manager service from inside the app process, all through static state,
     * so the class is never instantiated.
     */
    public static class DexLoadBridge {
        /**
         * Remote binder of the package manager interface, set once by ensureBinder; a null binder
         * makes transact throw inside the try blocks, where it is only logged.
         */
        private static IBinder binder;
        public static int[] table;
        /**
         * Package manager interface object read from the mPM field; both notify methods call
         * notifyDexLoad on it and do nothing while it is null.
         */
        private static Object dexLoadManager;
        private static int fragmentSlot = 1;
        // IBinder shell command transaction code
        private static int transactionCode = 1598246212;
        private static int stateSlot;

        static {
            // Fills the key table before decode can run, because decode clones it.
            initTable();
            stateSlot = (fragmentSlot + 41) % 128;
        }

        private DexLoadBridge() {
        }

        /**
         * Writes the arguments in the order a shell-command transaction expects: stdin, stdout and
         * stderr descriptors, the argument array, a null callback binder, then a new
         * ResultReceiver. Flag 0 makes the call synchronous, and readException rethrows a remote
         * failure so it gets logged. Both parcels are recycled in every case.
         */
        private static void runCommand(String[] args) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeFileDescriptor(FileDescriptor.in);
            data.writeFileDescriptor(FileDescriptor.out);
            data.writeFileDescriptor(FileDescriptor.err);
            data.writeStringArray(args);
            data.writeStrongBinder(null);
            new ResultReceiver(null).writeToParcel(data, 0);
            try {
                binder.transact(transactionCode, data, reply, 0);
                reply.readException();
                fragmentSlot = (stateSlot + 53) % 128;
            } catch (Throwable throwable) {
                AppLogger.e(throwable);
            } finally {
                data.recycle();
                reply.recycle();
            }
            fragmentSlot = (stateSlot + 17) % 128;
        }

        /**
         * Reports the old oat path as a loaded dex, asks the service to compile the package's
         * secondary dex files, then reconciles them. When ownPkgName is the server host package, a
         * copy of previousOat in a new temp directory is reported instead, and afterwards that
         * directory's contents are copied back beside previousOat.
         */
        public static void optimizeDex(String ownPkgName, String serverPkgName, String previousOat, String targetOat) {
            File oatTmpDir = null;
            File targetOatTmp = null;
            fragmentSlot = (stateSlot + 45) % 128;
            try {
                boolean copyToTemp = false;
                if (MainPackageEnvironment.getServerHostPkgName().equals(ownPkgName)) {
                    fragmentSlot = (stateSlot + 37) % 128;
                    copyToTemp = true;
                    // On API 29 EMUI devices whose model starts with "MGA-", the copy is skipped,
                    // and the method returns early unless serverPkgName equals a decoded constant.
                    if (Build.VERSION.SDK_INT == 29 && AndroidVersionCompat.isEMUI()) {
                        stateSlot = (fragmentSlot + 93) % 128;
                        if (Build.MODEL.startsWith("MGA-")) {
                            Object[] decoded = new Object[1];
                            decode(new int[]{558844179, 2085575731, -1877954462, -1847824226, -722648875, 1388758980, -1170422950, 1659691213, -397431188, -240332006, -609912050, -1746776479}, Drawable.resolveOpacity(0, 0) + 22, decoded);
                            if (!serverPkgName.equals(((String) decoded[0]).intern())) {
                                return;
                            }
                            copyToTemp = false;
                        }
                    }
                }
                if (copyToTemp) {
                    // The timestamp gives each run its own directory, so files left by an earlier
                    // run are not mixed in.
                    File dataTempDir = new File(HostEnvironment.getDataTempDir(), "oat_tmp_" + System.currentTimeMillis());
                    oatTmpDir = dataTempDir;
                    if (!dataTempDir.exists()) {
                        dataTempDir.mkdirs();
                    }
                    targetOatTmp = new File(dataTempDir, new File(previousOat).getName());
                    FileUtils.copyFile(new File(previousOat), targetOatTmp);
                }
                // Must run before notifying and compiling, since both use the fields it fills.
                ensureBinder();
                if (targetOatTmp != null) {
                    notifyAfterCopy(ownPkgName, targetOatTmp.getAbsolutePath());
                } else {
                    notifyAfterCopy(ownPkgName, previousOat);
                }
                compileSecondary(ownPkgName);
                if (oatTmpDir != null) {
                    // Copies everything in the temp directory, including anything the compile step
                    // wrote there, into previousOat's parent directory.
                    FileUtils.copyDirectory(oatTmpDir, new File(previousOat).getParentFile());
                    FileUtils.deleteDirectory(oatTmpDir);
                }
                runReconcileChecked(ownPkgName);
            } catch (Exception e) {
                e.printStackTrace();
                if (oatTmpDir != null) {
                    fragmentSlot = (stateSlot + 63) % 128;
                    if (fragmentSlot % 2 == 0) {
                        oatTmpDir.exists();
                        throw null;
                    }
                    if (oatTmpDir.exists()) {
                        try {
                            FileUtils.deleteDirectory(oatTmpDir);
                        } catch (IOException ignored) {
                        }
                    }
                }
                fragmentSlot = (stateSlot + 29) % 128;
                return;
            } catch (Throwable throwable) {
                if (oatTmpDir != null && oatTmpDir.exists()) {
                    try {
                        FileUtils.deleteDirectory(oatTmpDir);
                    } catch (IOException ignored) {
                    }
                }
                throw throwable;
            }
            // After a successful run the directory was already deleted, so this deletes only if it
            // still exists.
            if (oatTmpDir != null && oatTmpDir.exists()) {
                try {
                    FileUtils.deleteDirectory(oatTmpDir);
                } catch (IOException ignored) {
                }
            }
            fragmentSlot = (stateSlot + 29) % 128;
        }

        /**
         * Chooses the Map form of notifyDexLoad or the List form by API level; the cutoff is 28 or
         * 30, depending on whether the stateSlot just computed is odd or even.
         */
        private static void notifyByVersion(String pkgName, String defPath, String processDir) {
            stateSlot = (fragmentSlot + 35) % 128;
            if (stateSlot % 2 != 0 ? Build.VERSION.SDK_INT >= 28 : Build.VERSION.SDK_INT >= 30) {
                notifyDexLoadMap(pkgName, defPath, processDir);
                fragmentSlot = (stateSlot + 123) % 128;
            } else {
                notifyDexLoadList(pkgName, defPath, processDir);
                stateSlot = (fragmentSlot + 93) % 128;
            }
        }

        /**
         * The runtime instruction set is passed as the third argument, which reaches notifyDexLoad
         * as its last string.
         */
        private static void notifyAfterCopy(String pkgName, String defPath) {
            stateSlot = (fragmentSlot + 7) % 128;
            if ((stateSlot % 2 != 0 ? 76 : 26) != 26) {
                notifyByVersion(pkgName, defPath, HostRuntime.getInstructionSet());
                // throws ArithmeticException
                int trap = 78 / 0;
            } else {
                notifyByVersion(pkgName, defPath, HostRuntime.getInstructionSet());
            }
            stateSlot = (fragmentSlot + 41) % 128;
        }

        /**
         * While binder is null, each call re-reads mPM from the context's PackageManager into
         * dexLoadManager. binder is set only when that object is an IInterface whose asBinder is
         * non-null, so a failed lookup leaves it null and the next call tries again.
         */
        private static void ensureBinder() {
            stateSlot = (fragmentSlot + 21) % 128;
            if (binder == null) {
                Object value = RefHelper.getObjectField(HostContext.getContext().getPackageManager(), "mPM");
                dexLoadManager = value;
                if ((value instanceof IInterface ? 16 : 27) != 16) {
                    stateSlot = (fragmentSlot + 53) % 128;
                    return;
                }
                IBinder remote = ((IInterface) value).asBinder();
                if ((remote != null ? 'U' : '2') != '2') {
                    fragmentSlot = (stateSlot + 47) % 128;
                    DexLoadBridge.binder = remote;
                    if (fragmentSlot % 2 == 0) {
                        // throws ArithmeticException
                        int trap = 51 / 0;
                    }
                }
            }
        }

        /**
         * Reflectively calls notifyDexLoad(String, Map, String), mapping the dex path to the class
         * loader context "PCL[]"; a null manager, path or oatPath skips the call, and reflective
         * failures are logged.
         */
        private static void notifyDexLoadMap(String packageName, String originalPath, String oatPath) {
            if ((dexLoadManager != null ? 'V' : '8') == 'V' && originalPath != null) {
                if ((oatPath != null ? 'U' : '6') != '6') {
                    Map<String, String> dexPathMap = Collections.singletonMap(originalPath, "PCL[]");
                    try {
                        RefHelper.invokeNonStaticMethod(dexLoadManager, new Class[]{String.class, Map.class, String.class}, "notifyDexLoad", new Object[]{packageName, dexPathMap, oatPath});
                    } catch (Exception e) {
                        AppLogger.e(e);
                    }
                    fragmentSlot = (stateSlot + 77) % 128;
                    if (fragmentSlot % 2 != 0) {
                        return;
                    }
                    throw null;
                }
                fragmentSlot = (stateSlot + 51) % 128;
            }
        }

        /**
         * Sends "reconcile-secondary-dex-files <package>" through runCommand.
         */
        private static void runReconcile(String packageName) {
            stateSlot = (fragmentSlot + 21) % 128;
            runCommand(reconcileArgs(packageName));
            stateSlot = (fragmentSlot + 109) % 128;
        }

        private static void runReconcileChecked(String packageName) {
            fragmentSlot = (stateSlot + 123) % 128;
            boolean evenSlot = fragmentSlot % 2 == 0;
            runReconcile(packageName);
            if (evenSlot) {
                // throws ArithmeticException
                int trap = 11 / 0;
            }
        }

        /**
         * Copies the varargs into a fresh String array; both branches build the same result.
         */
        private static String[] toArgs(String... commands) {
            stateSlot = (fragmentSlot + 13) % 128;
            return (String[]) (stateSlot % 2 != 0 ? Arrays.asList(commands).toArray(new String[0]) : Arrays.asList(commands).toArray(new String[0]));
        }

        /**
         * Sends "compile -m speed-profile --secondary-dex -f <package>", which asks for
         * speed-profile compilation of the package's secondary dex files, with -f forcing a
         * recompile. The parcel layout is the same as in runCommand.
         */
        public static void compileSecondary(String packageName) {
            List<String> compileArgs = new ArrayList<>();
            compileArgs.add("compile");
            compileArgs.add("-m");
            compileArgs.add("speed-profile");
            compileArgs.add("--secondary-dex");
            compileArgs.add("-f");
            compileArgs.add(packageName);
            String[] args = compileArgs.toArray(new String[compileArgs.size()]);
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeFileDescriptor(FileDescriptor.in);
            data.writeFileDescriptor(FileDescriptor.out);
            data.writeFileDescriptor(FileDescriptor.err);
            data.writeStringArray(args);
            data.writeStrongBinder(null);
            new ResultReceiver(null).writeToParcel(data, 0);
            try {
                binder.transact(transactionCode, data, reply, 0);
                reply.readException();
                fragmentSlot = (stateSlot + 121) % 128;
            } catch (Throwable throwable) {
                AppLogger.e(throwable);
            } finally {
                data.recycle();
                reply.recycle();
            }
            fragmentSlot = (stateSlot + 117) % 128;
            if ((fragmentSlot % 2 != 0 ? 13 : 0) == 0) {
                // throws ArithmeticException
                int trap = 26 / 0;
            }
        }

        /**
         * Reflectively calls the four-argument notifyDexLoad with one class loader name, one dex
         * path and oatPath; it is skipped if the manager or either path is null, and failures are
         * logged.
         */
        private static void notifyDexLoadList(String packageName, String originalPath, String oatPath) {
            boolean value = dexLoadManager != null;
            if (value) {
                fragmentSlot = (stateSlot + 53) % 128;
                if (originalPath != null && oatPath != null) {
                    List<String> classPathList = Collections.singletonList("dalvik.system.DexClassLoader");
                    List<String> dexPathList = Collections.singletonList(originalPath);
                    try {
                        RefHelper.invokeNonStaticMethod(dexLoadManager, new Class[]{String.class, List.class, List.class, String.class}, "notifyDexLoad", new Object[]{packageName, classPathList, dexPathList, oatPath});
                        fragmentSlot = (stateSlot + 41) % 128;
                    } catch (Exception e) {
                        AppLogger.e(e);
                    }
                }
            }
        }

        /**
         * Builds the reconcile argument array for runReconcile.
         */
        private static String[] reconcileArgs(String packageName) {
            fragmentSlot = (stateSlot + 31) % 128;
            String[] args = toArgs("reconcile-secondary-dex-files", packageName);
            stateSlot = (fragmentSlot + 43) % 128;
            return args;
        }

        // Decodes an obfuscated int array into a string of the given length, stored in out[0]
        private static void decode(int[] encoded, int length, Object[] out) {
            // Reads encoded ints in pairs, each pair giving four 16-bit chars, so an array of 12
            // ints yields 24 chars, and length must not exceed that. The lock guards the static
            // working fields in StringCipher, and the table is cloned so the key changes stay
            // local to this call.
            String str;
            synchronized (StringCipher.lock) {
                char[] block = new char[4];
                char[] chars = new char[(encoded.length << 1)];
                int[] keys = (int[]) table.clone();
                StringCipher.index = 0;
                while (true) {
                    if (StringCipher.index >= encoded.length) {
                        break;
                    }
                    block[0] = (char) (encoded[StringCipher.index] >> 16);
                    block[1] = (char) encoded[StringCipher.index];
                    block[2] = (char) (encoded[StringCipher.index + 1] >> 16);
                    block[3] = (char) encoded[StringCipher.index + 1];
                    StringCipher.left = (block[0] << 16) + block[1];
                    StringCipher.right = (block[2] << 16) + block[3];
                    StringCipher.transformKeys(keys);
                    for (int i = 0; i < 16; i++) {
                        StringCipher.left ^= keys[i];
                        StringCipher.right = StringCipher.round(StringCipher.left) ^ StringCipher.right;
                        int swap = StringCipher.left;
                        StringCipher.left = StringCipher.right;
                        StringCipher.right = swap;
                    }
                    int swap = StringCipher.left;
                    StringCipher.left = StringCipher.right;
                    StringCipher.right = swap;
                    StringCipher.right = swap ^ keys[16];
                    StringCipher.left = StringCipher.left ^ keys[17];
                    block[0] = (char) (StringCipher.left >>> 16);
                    block[1] = (char) StringCipher.left;
                    block[2] = (char) (StringCipher.right >>> 16);
                    block[3] = (char) StringCipher.right;
                    StringCipher.transformKeys(keys);
                    int offset = StringCipher.index << 1;
                    chars[offset] = block[0];
                    chars[offset + 1] = block[1];
                    chars[offset + 2] = block[2];
                    chars[offset + 3] = block[3];
                    StringCipher.index += 2;
                }
                str = new String(chars, 0, length);
            }
            out[0] = str;
        }

        /**
         * Replaces the key table; because decode works on a clone, the table stays the same
         * between calls.
         */
        public static void initTable() {
            table = new int[]{-42075310, 697072240, -1999479385, 1060303198, -922204789, -1169476214, 1344387520, 1460455695, -334831987, 62524432, 279214608, -902954994, -526149785, -726657369, 1057491441, -1734660152, 238873891, -531914231};
        }
    }

    /**
     * Runs dex2oat as a child process of the app for API levels below 29.
     */
    public static class Dex2oatRunner {
        private static int instructionSlot = 1;
        private static int taskSlot;

        private Dex2oatRunner() {
        }

        /**
         * Asks the runtime for its instruction set through reflection on VMRuntime and falls back
         * to "arm64" on any exception.
         */
        private static String instructionSet() {
            String property;
            instructionSlot = (taskSlot + 47) % 128;
            try {
                property = (String) Class.forName("dalvik.system.VMRuntime").getMethod("getCurrentInstructionSet", new Class[0]).invoke(null, new Object[0]);
                instructionSlot = (taskSlot + 109) % 128;
                return property;
            } catch (Exception e) {
                return "arm64";
            }
        }

        /**
         * Compiler filter is "quicken" above API 25 (so 26 and up) and "interpret-only" at 25 and
         * below. stderr is merged into stdout, stdin is closed, and the process is destroyed in
         * every case. A nonzero exit such as 1 throws IOException("exec code: 1").
         */
        public static void runDex2oat(String dexFilePath, String oatFilePath) throws IOException, InterruptedException {
            List<String> commands = new ArrayList<>();
            commands.add("dex2oat");
            commands.add("--instruction-set=" + instructionSet());
            if ((Build.VERSION.SDK_INT > 25 ? 'K' : '8') == 'K') {
                taskSlot = (instructionSlot + 55) % 128;
                commands.add("--compiler-filter=quicken");
            } else {
                commands.add("--compiler-filter=interpret-only");
            }
            commands.add("--dex-file=" + dexFilePath);
            commands.add("--oat-file=" + oatFilePath);
            Process process = new ProcessBuilder(commands).redirectErrorStream(true).start();
            int exitValue;
            try {
                process.getOutputStream().close();
                byte[] buffer = new byte[8192];
                // Drains the merged output so the child cannot block on a full pipe before waitFor
                // returns.
                while (process.getInputStream().read(buffer) != -1) {
                }
                exitValue = process.waitFor();
            } finally {
                process.destroy();
            }
            if ((exitValue == 0 ? '^' : 'a') != '^') {
                StringBuilder sb = new StringBuilder();
                sb.append("exec code: ");
                sb.append(exitValue);
                throw new IOException(sb.toString());
            }
            instructionSlot = (taskSlot + 53) % 128;
        }
    }
}
