/*
 * Turns off the StrictMode policy that kills the process when a file URI leaves it. Flag values
 * are read reflectively when the class loads, with fixed fallbacks. disableDeathOnFileUriExposure
 * first tries the hidden platform method. If that throws, it clears both flags directly from the
 * VM policy mask.
 */
package com.calvitia.sdk.compat;

import com.calvitia.sdk.reflect.StaticIntFieldDef;
import com.calvitia.sdk.reflect.android.os.Ref_StrictMode;

public class StrictModeCompat {
    public static int detectVmFileUriExposure = 0;
    public static int penaltyDeathOnFileUriExposure = 0;

    static {
        StaticIntFieldDef detect_vm_file_uri_exposure = Ref_StrictMode.DETECT_VM_FILE_URI_EXPOSURE;
        // Each field keeps its hard-coded fallback when the reflection field is null, and
        // otherwise takes the platform's value.
        detectVmFileUriExposure = detect_vm_file_uri_exposure == null ? 8192 : detect_vm_file_uri_exposure.get();
        StaticIntFieldDef penalty_death_on_file_uri_exposure = Ref_StrictMode.PENALTY_DEATH_ON_FILE_URI_EXPOSURE;
        penaltyDeathOnFileUriExposure = penalty_death_on_file_uri_exposure == null ? 67108864 : penalty_death_on_file_uri_exposure.get();
    }




    public static boolean disableDeathOnFileUriExposure() {
        try {
            Ref_StrictMode.disableDeathOnFileUriExposure.invoke(new Object[0]);
            return true;
        } catch (Throwable e) {
            // fall back to clearing the flags from the VM policy mask directly
            try {
                // Clears only the two file-URI bits and leaves every other bit in the mask as it
                // was. For example, a mask with both bits and others set keeps only the others.
                Ref_StrictMode.sVmPolicyMask.set(Ref_StrictMode.sVmPolicyMask.get() &
                        ~(detectVmFileUriExposure | penaltyDeathOnFileUriExposure));
                return true;
            } catch (Throwable e2) {
                e2.printStackTrace();
                return false;
            }
        }
    }

}
