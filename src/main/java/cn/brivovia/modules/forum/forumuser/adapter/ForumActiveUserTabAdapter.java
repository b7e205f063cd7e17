/*
 * Supplies the two pages and tab titles for a ViewPager. For position 0 or 1, getItem asks the
 * parent fragment to load a sub-fragment by class name, gives it the framework environment and a
 * bundle holding the parent's fid, and returns it. Titles come from the same position constants.
 * The parent must be a ForumUserFragment, because getItem casts it to read the fid.
 */
package cn.brivovia.modules.forum.forumuser.adapter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.brivovia.modules.forum.forumuser.fragment.ForumUserFragment;
import cn.brivovia.modules.forum.forumuser.fragment.SubForumActiveUserFragment;
import cn.brivovia.modules.forum.forumuser.fragment.SubForumNewAddUserFragment;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import app.activity.FrameworkManager;

public class ForumActiveUserTabAdapter extends FragmentPagerAdapter {
    public static final int ITEM_COUNT = 2;
    public static final int INDEX_FORUM_ACTIVE_USER = 0;
    public static final int INDEX_FORUM_NEW_ADD_USER = 1;
    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null, and
     * getItem dereferences it on every call.
     */
    public BaseFragment mParentFragment;

    public ForumActiveUserTabAdapter(FragmentManager fm, BaseFragment fragment) {
        this(fm);
        mParentFragment = fragment;

    }

    public ForumActiveUserTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new bundle is built on each call. Both pages get the same fid under "fid", the key
        // SubForumActiveUserFragment reads in initView.
        Bundle bundle = new Bundle();
        bundle.putInt("fid", ((ForumUserFragment)mParentFragment).getFid());
        switch (position) {
            case INDEX_FORUM_ACTIVE_USER:

                SubForumActiveUserFragment forumActiveUserFragment = (SubForumActiveUserFragment) mParentFragment.loadFragment(SubForumActiveUserFragment.class.getName());
                forumActiveUserFragment.setEnvironment(FrameworkManager.getInstance().getEnvironment());
                forumActiveUserFragment.setBundleArguments(bundle);
                return forumActiveUserFragment;

            case INDEX_FORUM_NEW_ADD_USER:
                SubForumNewAddUserFragment forumNewAddUserFragment = (SubForumNewAddUserFragment) mParentFragment.loadFragment(SubForumNewAddUserFragment.class.getName());
                forumNewAddUserFragment.setEnvironment(FrameworkManager.getInstance().getEnvironment());
                forumNewAddUserFragment.setBundleArguments(bundle);
                return forumNewAddUserFragment;
        }
        // Returned for any position other than 0 or 1; getCount limits the pager to positions 0
        // and 1.
        return null;
    }

    @Override
    public int getCount() {
        return ITEM_COUNT;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case INDEX_FORUM_ACTIVE_USER:

                return "本周活跃";

            case INDEX_FORUM_NEW_ADD_USER:
                return "最近加入";

            // Positions outside 0 and 1 get an empty title rather than null.
            default:
                return "";
        }
    }
}
