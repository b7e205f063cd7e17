/*
 * Gives activity-manager calls and start-result codes that work across platform versions, reaching
 * hidden framework members through reflection wrappers. Start-result constants are read once from
 * the platform when the class loads, with fixed fallbacks. Orientation and finish requests pick
 * the reflective signature that matches the running SDK level. If a direct orientation call fails,
 * the request is sent to the activity manager instead.
 */
package com.calvitia.sdk.compat;

import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.StaticIntFieldDef;
import com.calvitia.sdk.reflect.android.app.Ref_Activity;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityManager;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityManagerNative;
import com.calvitia.sdk.reflect.android.app.Ref_IActivityManager;
import com.calvitia.sdk.reflect.android.app.Ref_IActivityManagerICS;
import com.calvitia.sdk.reflect.android.app.Ref_IActivityManagerL;
import com.calvitia.sdk.reflect.android.app.Ref_IActivityManagerN;

public class ActivityManagerCompat {
    public static final int CODE_0_B = 0;
    public static final int CODE_0_A = 0;
    public static final int CODE_1_A = 1;
    public static final int CODE_1_B = 1;
    public static final int CODE_2_B = 2;
    public static final int CODE_1_C = 1;
    public static final int CODE_5 = 5;
    public static final int CODE_2_C = 2;
    public static final int CODE_4 = 4;
    public static final int CODE_3 = 3;
    public static final int CODE_2_A = 2;
    public static final int CODE_0_C = 0;

    public static final int START_SUCCESS;
    public static final int START_INTENT_NOT_RESOLVED;
    public static final int START_NOT_CURRENT_USER_ACTIVITY;
    public static final int START_CLASS_NOT_FOUND;
    public static final int START_TASK_TO_FRONT;
    /** A start that could not be made: the platform's START_CANCELED (-96). */
    public static final int START_FAILED = -96;

    static {
        // Each constant takes the platform's value when its reflection field resolved, and the
        // hard-coded fallback when the field is null. For example, a missing START_TASK_TO_FRONT
        // field leaves it at 2, and a missing START_SUCCESS leaves it at 0.
        StaticIntFieldDef start_success = Ref_ActivityManager.START_SUCCESS;
        START_SUCCESS = start_success == null ? 0 : start_success.get();
        StaticIntFieldDef start_class_not_found = Ref_ActivityManager.START_CLASS_NOT_FOUND;
        START_CLASS_NOT_FOUND = start_class_not_found == null ? -1 : start_class_not_found.get();
        StaticIntFieldDef start_intent_not_resolved = Ref_ActivityManager.START_INTENT_NOT_RESOLVED;
        START_INTENT_NOT_RESOLVED = start_intent_not_resolved == null ? -1 : start_intent_not_resolved.get();
        StaticIntFieldDef start_not_current_user_activity = Ref_ActivityManager.START_NOT_CURRENT_USER_ACTIVITY;
        START_NOT_CURRENT_USER_ACTIVITY = start_not_current_user_activity == null ? -8 : start_not_current_user_activity.get();
        StaticIntFieldDef start_task_to_front = Ref_ActivityManager.START_TASK_TO_FRONT;
        START_TASK_TO_FRONT = start_task_to_front == null ? 2 : start_task_to_front.get();
    }

    /**
     * Tries the normal Activity call first and only falls back to reflection when that throws.
     * Errors in the fallback are printed and swallowed, so the method never throws.
     */
    public static void setRequestedOrientation(android.app.Activity activity, int requestedOrientation) {
        try {
            activity.setRequestedOrientation(requestedOrientation);
        } catch (Throwable throwable) {
            AppLogger.w(throwable);
            // fall back to asking the activity manager directly with the top-level activity's token
            android.app.Activity parent = activity;
            // Follows the mParent chain up to the topmost activity, so the token used below
            // belongs to the root of an embedded-activity hierarchy.
            while (true) {
                android.app.Activity next = Ref_Activity.mParent.get(parent);
                if (next == null) {
                    break;
                }
                parent = next;
            }
            IBinder mToken = Ref_Activity.mToken.get(parent);
            try {
                Ref_IActivityManager.setRequestedOrientation.invoke(
                        Ref_ActivityManagerNative.getDefault.invoke(),
                        mToken, requestedOrientation);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the finishActivity signature by SDK level: an int finishTask from 24, a boolean from
     * 21 to 23, and no finish flag below 21.
     */
    public static boolean finishActivity(IBinder token, int resultCode, Intent resultData, int finishTask) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Ref_IActivityManagerN.finishActivity.invoke(Ref_ActivityManagerNative.getDefault.invoke(), token, resultCode, resultData, finishTask).booleanValue();
        } else if (Build.VERSION.SDK_INT >= 21) {
            // The int flag becomes true only when it equals 1. For example, finishTask 2 is passed
            // as false.
            return Ref_IActivityManagerL.finishActivity.invoke(Ref_ActivityManagerNative.getDefault.invoke(), token, resultCode, resultData, 1 == finishTask).booleanValue();
        } else {
            // The older signature's result is not read, so false is returned here whatever the
            // call did.
            Ref_IActivityManagerICS.finishActivity.invoke(Ref_ActivityManagerNative.getDefault.invoke(), token, resultCode, resultData);
            return false;
        }
    }
}
