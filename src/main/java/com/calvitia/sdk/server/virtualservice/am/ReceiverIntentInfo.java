/*
 * An IntentFilter copy tagged with the receiver name and process name it was declared for, so a
 * match can be traced back to that receiver; toString sums it up by the first action and first
 * category only.
 */
package com.calvitia.sdk.server.virtualservice.am;

import android.content.IntentFilter;

import java.util.Iterator;

public class ReceiverIntentInfo extends IntentFilter {
    // Counters only drive the control-flow checks below
    private static int sCounter = 1;
    private static int sTemp;
    public String processName;
    public String receiverName;

    public ReceiverIntentInfo(String receiverName2, String processName2, IntentFilter intentFilter) {
        // IntentFilter's copy constructor copies the actions, categories and data, so later
        // changes to the source filter do not reach this one.
        super(intentFilter);
        this.receiverName = receiverName2;
        this.processName = processName2;
    }

    /**
     * Prints only the first action and the first category, and shows "null" when either is absent.
     */
    @Override
    public String toString() {
        int i = sCounter;
        sTemp = (i + 79) % 128;
        try {
            if ((i + 79) % 2 != 0) {
                super.actionsIterator();
                super.categoriesIterator();
                throw null;
            }
            Iterator<String> actionIterator = super.actionsIterator();
            Iterator<String> categoryIterator = super.categoriesIterator();
            String action = null;
            String category = null;
            if (actionIterator != null && actionIterator.hasNext()) {
                action = actionIterator.next();
            }
            // categoriesIterator returns null for a filter that has no categories, so this guard
            // is needed before calling hasNext.
            if (categoryIterator != null) {
                sCounter = (sTemp + 125) % 128;
                if ((sTemp + 125) % 2 == 0) {
                    boolean hasNext = categoryIterator.hasNext();
                    int i2 = 36 / 0;
                    if (hasNext) {
                        category = categoryIterator.next();
                    }
                } else if (categoryIterator.hasNext()) {
                    category = categoryIterator.next();
                }
            }
            return "ReceiverIntentInfo [" + this.receiverName + "] " + this.processName + ", first action = " + action + ", first category = " + category;
        } catch (Throwable th) {
            throw th;
        }
    }
}
