/*
 * Rebuilds a JobWorkItem around the intent returned by IntentWrapper.wrap, carrying over the old
 * item's work id, grants and delivery count by reflection. A null item gives null.
 */
package com.calvitia.sdk.compat;

import android.app.job.JobWorkItem;
import android.content.Intent;

import com.calvitia.sdk.reflect.android.app.job.Ref_JobWorkItem;
import com.calvitia.sdk.intent.IntentUtils;
import com.calvitia.sdk.intent.IntentWrapper;

public class WorkItemCompat {
    public static JobWorkItem wrapWorkItem(JobWorkItem workItem) {
        if (workItem != null) {
            Intent prevIntent = Ref_JobWorkItem.getIntent.invoke(workItem);
            // An intent that already carries this extra is taken as wrapped, so the item is
            // returned unchanged rather than wrapped twice.
            if (prevIntent.hasExtra("_calvitia_intent_")) {
                return workItem;
            }
            Intent intent = IntentWrapper.wrap(workItem.getIntent(), false).intent;
            // Extras of the new intent are then read with the class loader that loaded this class.
            IntentUtils.setClassLoader(intent, WorkItemCompat.class.getClassLoader());
            // The constructor takes only the intent, so the three fields below are copied from the
            // old item onto the new one.
            JobWorkItem result = (JobWorkItem) Ref_JobWorkItem.ctor.newInstance((Object) intent);
            int mWorkId = Ref_JobWorkItem.mWorkId.get(workItem);
            Ref_JobWorkItem.mWorkId.set(result, mWorkId);
            Object mGrants = Ref_JobWorkItem.mGrants.get(workItem);
            Ref_JobWorkItem.mGrants.set(result, mGrants);
            int mDeliveryCount = Ref_JobWorkItem.mDeliveryCount.get(workItem);
            Ref_JobWorkItem.mDeliveryCount.set(result, mDeliveryCount);
            return result;
        }
        return null;
    }
}
