/*
 * Callback through which a junk scan reports groups added or updated with an MtopContext, and
 * items added or removed.
 */
package app.junk.callback;

import app.naming.LabelResolver;
import app.naming.NameResolver;
import progress.MtopContext;

public interface JunkScanCallback {
    void onGroupAdded(String groupName, MtopContext mtopContext);

    void onGroupUpdated(String groupName, MtopContext mtopContext);

    void onItemAdded(LabelResolver item);

    void onItemRemoved(NameResolver item);
}
