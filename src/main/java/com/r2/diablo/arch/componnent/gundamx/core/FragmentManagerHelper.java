package com.r2.diablo.arch.componnent.gundamx.core;

import androidx.fragment.app.FragmentManager;

import app.activity.Logger;

/**
 * Runs a manager's pending transactions now, so the fragment list and back stack read after it
 * are current.
 */
public class FragmentManagerHelper {

    private static final String TAG = "FragmentManagerHelper";

    public static void executePendingTransactions(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        try {
            fm.executePendingTransactions();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * After a top fragment was removed outside the back stack, its entry stays; entries whose
     * fragment is gone are skipped by FragmentManagerUtils.findFragmentFromBackStack. This settles
     * the removal so the back-stack listeners see the new top.
     */
    public static void refreshBackStack(FragmentManager fm) {
        executePendingTransactions(fm);
    }
}
