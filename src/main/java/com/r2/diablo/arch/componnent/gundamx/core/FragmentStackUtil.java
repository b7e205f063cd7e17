package com.r2.diablo.arch.componnent.gundamx.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the pages of a fragment back stack, bottom first.
 */
public class FragmentStackUtil {

    /**
     * The fragments named by the back-stack entries, bottom first; entries whose fragment is gone
     * are left out. Null without a manager.
     */
    public static List<Fragment> getCurrentFragments(FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        int count = fm.getBackStackEntryCount();
        List<Fragment> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(i).getName());
            if (fragment != null) {
                list.add(fragment);
            }
        }
        return list;
    }
}
