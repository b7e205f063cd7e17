package com.calvitia.sdk.compat;

import android.app.job.JobWorkItem;
import android.content.Intent;

import com.calvitia.sdk.context.UserIntent;
import com.calvitia.sdk.reflect.android.app.job.Ref_JobWorkItem;

public class JobWorkItemCompat {

    /**
     * Turns a work item dequeued from the host back into the app's: the app's intent is taken out
     * of the proxy intent it was wrapped in (see JobWorkItemHelper.wrapWorkItem), and the work id,
     * grants and delivery count are carried over. An item that was not wrapped is returned as is;
     * a null item gives null.
     */
    public static JobWorkItem convert(JobWorkItem workItem) {
        if (workItem == null) {
            return null;
        }
        Intent intent = Ref_JobWorkItem.getIntent.invoke(workItem);
        if (intent == null || !intent.hasExtra("_calvitia_intent_")) {
            return workItem;
        }
        Intent original = new UserIntent(intent).intent;
        if (original == null) {
            return workItem;
        }
        JobWorkItem result = (JobWorkItem) Ref_JobWorkItem.ctor.newInstance(original);
        int mWorkId = Ref_JobWorkItem.mWorkId.get(workItem);
        Ref_JobWorkItem.mWorkId.set(result, mWorkId);
        Object mGrants = Ref_JobWorkItem.mGrants.get(workItem);
        Ref_JobWorkItem.mGrants.set(result, mGrants);
        int mDeliveryCount = Ref_JobWorkItem.mDeliveryCount.get(workItem);
        Ref_JobWorkItem.mDeliveryCount.set(result, mDeliveryCount);
        return result;
    }
}
