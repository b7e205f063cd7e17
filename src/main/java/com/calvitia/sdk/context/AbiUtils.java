/*
 * Static helpers that describe the running process's native ABI and VM: mapping an ABI string to
 * an architecture name, reading the device's preferred ABI, detecting ART and 64-bit execution,
 * and renaming the process. Below API 23 bitness is read through reflection wrappers around the
 * hidden VMRuntime, and the instruction set and process renaming always go through such wrappers.
 */
package com.calvitia.sdk.context;

import android.os.Build;

import com.calvitia.sdk.reflect.android.ddm.Ref_DdmHandleAppNameJBMR1;
import com.calvitia.sdk.reflect.android.os.Ref_Process;
import com.calvitia.sdk.reflect.dalvik.system.Ref_VMRuntime;

import java.util.regex.Pattern;

public class AbiUtils {

    public static String archFor(String abi) {
        if ("arm64-v8a".equals(abi)) {
            return "arm64";
        } else if (Pattern.matches("armeabi|armeabi-v7a", abi)) {
            return "arm";
        } else {
            throw new UnsupportedOperationException("Unsupported abi: " + abi);
        }
    }

    public static boolean isArtRuntime() {
        String versionString = System.getProperty("java.vm.version");
        // ART reports a VM version starting with "2", while Dalvik reports 1.x; a missing property
        // counts as not ART.
        return versionString != null && versionString.startsWith("2");
    }

    /**
     * Build.SUPPORTED_ABIS is in preference order, so index 0 is the preferred ABI; null comes
     * back only for an empty array.
     */
    public static String primaryAbi() {
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        if (supportedAbis != null && supportedAbis.length > 0) {
            return supportedAbis[0];
        }
        return null;
    }

    public static String instructionSet() {
        return Ref_VMRuntime.getCurrentInstructionSet.invoke();
    }

    public static String withBitness(String abi) {
        if (is64Bit()) {
            // Example: "arm" becomes "arm64" in a 64-bit process and "arm32" otherwise.
            abi += "64";
        } else {
            abi += "32";
        }
        return abi;
    }

    public static void setProcessName(String processName){
        // Both the native argv[0] and the name the debugger shows are updated, so tools list the
        // new name.
        Ref_Process.setArgV0.invoke(processName);
        Ref_DdmHandleAppNameJBMR1.setAppName.invoke(processName,0);
    }

    public static boolean is64Bit() {
        // Process.is64Bit exists from API 23; earlier releases ask the VMRuntime instance through
        // reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit();
        } else {
            Object runtime = Ref_VMRuntime.getRuntime.invoke();
            return Ref_VMRuntime.is64Bit.invoke(runtime);
        }
    }

    /**
     * File name of a native library: "foo" gives "libfoo.so"; a name already ending in ".so" is
     * kept.
     */
    public static String getLibFileName(String libName) {
        if (libName.endsWith(".so")) {
            return libName;
        }
        return System.mapLibraryName(libName);
    }
}
