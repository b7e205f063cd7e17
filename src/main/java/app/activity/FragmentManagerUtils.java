/*
 * Static lookups of pages in an androidx FragmentManager, searched from the newest end, either
 * through back stack entry names or through the list of added fragments.
 */
package app.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import java.util.List;

public class FragmentManagerUtils {
    public static BaseFragment findFragmentFromBackStack(FragmentManager mgr) {
        int count = mgr.getBackStackEntryCount();
        for (int i = count - 1; i >= 0; i--) {
            FragmentManager.BackStackEntry backStackEntry = mgr.getBackStackEntryAt(i);
            // Each back stack entry's name is used as a fragment tag. An entry whose name finds no
            // fragment, or finds a fragment that is not a BaseFragment, is skipped for the next
            // older one. An empty stack gives null.
            Fragment fragment = mgr.findFragmentByTag(backStackEntry.getName());
            if (fragment instanceof BaseFragment) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    public static Fragment getFragmentAt(FragmentManager mgr, int index) {
        // An index below zero or past the end gives null instead of an exception.
        if (index < 0) {
            return null;
        }
        List<Fragment> list = mgr.getFragments();
        if (index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static BaseFragment findLastBaseFragment(FragmentManager mgr) {
        List<Fragment> list = mgr.getFragments();
        int count = list.size();
        // Walks getFragments from its last element down and returns null when none is a
        // BaseFragment.
        for (int i = count - 1; i >= 0; i--) {
            Fragment fragment = list.get(i);
            if (fragment instanceof BaseFragment) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }
}
