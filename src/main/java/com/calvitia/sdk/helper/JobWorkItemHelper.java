/*
 * Rewraps a JobWorkItem so that its intent goes through the proxy intent that ComponentUtils
 * builds for the given user and package. The work id, grants and delivery count are copied over
 * from the original item by reflection. An item whose intent already has the "_calvitia_intent_"
 * extra comes back unchanged, and a null item gives null.
 */
package com.calvitia.sdk.helper;

import android.app.job.JobWorkItem;
import android.content.Intent;

import com.calvitia.sdk.reflect.android.app.job.Ref_JobWorkItem;
import com.calvitia.sdk.utils.ComponentUtils;

public class JobWorkItemHelper{

    public static JobWorkItem wrapWorkItem(int userId, JobWorkItem jobWorkItem, String pkg) {
        if (jobWorkItem != null) {
            Intent intent = Ref_JobWorkItem.getIntent.invoke(jobWorkItem);
            // The marker extra shows that the intent is already a proxy intent, so returning early
            // stops a second call from nesting one proxy inside another.
            if (intent.hasExtra("_calvitia_intent_")) {
                return jobWorkItem;
            }
            Intent wrappedIntent = ComponentUtils.getProxyIntentSenderIntent(userId, 4, pkg, intent, 0);
            // The constructor takes only the intent, so the three fields copied below carry over
            // the item's identity, its grants and its delivery bookkeeping.
            JobWorkItem result = (JobWorkItem) Ref_JobWorkItem.ctor.newInstance(wrappedIntent);
            int mWorkId = Ref_JobWorkItem.mWorkId.get(jobWorkItem);
            Ref_JobWorkItem.mWorkId.set(result, mWorkId);
            Object mGrants = Ref_JobWorkItem.mGrants.get(jobWorkItem);
            Ref_JobWorkItem.mGrants.set(result, mGrants);
            int mDeliveryCount = Ref_JobWorkItem.mDeliveryCount.get(jobWorkItem);
            Ref_JobWorkItem.mDeliveryCount.set(result, mDeliveryCount);
            return result;
        }
        return null;
    }
}
