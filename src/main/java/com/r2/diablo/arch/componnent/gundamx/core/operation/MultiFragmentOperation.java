/*
 * Carries a request to open several fragments at once, described by parallel arrays of IDs,
 * bundles and modes.
 */
package com.r2.diablo.arch.componnent.gundamx.core.operation;

import android.os.Bundle;

import java.util.Arrays;

public class MultiFragmentOperation extends Operation{

    public Bundle[] params;

    public int[] modes;

    public String[] fragmentIDs;

    /**
     * The arrays are stored as given. Index i of each array describes the same fragment.
     */
    public MultiFragmentOperation(String[] fragmentIDs, Bundle[] params, int[] modes) {
        this.fragmentIDs = fragmentIDs;
        this.params = params;
        this.modes = modes;
        setNeedShowLoading(true);
    }

    @Override
    public int getOperationKey() {
        // Arrays.toString turns ["a", "b"] into "[a, b]", so the key depends on every ID and on
        // their order.
        return generateOpKey(Arrays.toString(fragmentIDs));
    }
}
