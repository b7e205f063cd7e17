// Stand-in for androidx.fragment.app.FragmentTransaction: a list of operations that its FragmentManager runs on
// commit, and runs backwards when it is popped from the back stack.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;

public class FragmentTransaction implements FragmentManager.BackStackEntry {

    public static final int TRANSIT_FRAGMENT_OPEN = 0x1001;
    public static final int TRANSIT_FRAGMENT_CLOSE = 0x2002;

    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;
    private static final int OP_HIDE = 4;
    private static final int OP_SHOW = 5;
    private static final int OP_DETACH = 6;
    private static final int OP_ATTACH = 7;
    private static final int OP_SET_MAX_LIFECYCLE = 8;

    private static final class Op {
        final int mCmd;
        final Fragment mFragment;
        final ArrayList<Fragment> mReplaced = new ArrayList<>();
        int mMaxState;
        int mOldMaxState;

        Op(int cmd, Fragment fragment) {
            mCmd = cmd;
            mFragment = fragment;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private ArrayList<Runnable> mCommitRunnables;
    private boolean mCommitted;
    boolean mAddToBackStack;
    private String mName;
    int mIndex = -1;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    @Override
    public int getId() {
        return mIndex;
    }

    @Override
    public String getName() {
        return mName;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return doAddOp(0, fragment, tag, OP_ADD);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return doAddOp(containerViewId, fragment, null, OP_ADD);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return doAddOp(containerViewId, fragment, tag, OP_ADD);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Class<? extends Fragment> fragmentClass, Bundle args) {
        Fragment fragment;
        try {
            fragment = fragmentClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate fragment " + fragmentClass.getName(), e);
        }
        fragment.setArguments(args);
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        return doAddOp(containerViewId, fragment, tag, OP_REPLACE);
    }

    private FragmentTransaction doAddOp(int containerViewId, Fragment fragment, String tag, int cmd) {
        if (tag != null) {
            if (fragment.mTag != null && !tag.equals(fragment.mTag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment + ": was " + fragment.mTag + " now " + tag);
            }
            fragment.mTag = tag;
        }
        if (containerViewId != 0) {
            if (fragment.mFragmentId != 0 && fragment.mFragmentId != containerViewId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment);
            }
            fragment.mContainerId = fragment.mFragmentId = containerViewId;
        }
        mOps.add(new Op(cmd, fragment));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mOps.add(new Op(OP_HIDE, fragment));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mOps.add(new Op(OP_SHOW, fragment));
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mOps.add(new Op(OP_DETACH, fragment));
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mOps.add(new Op(OP_ATTACH, fragment));
        return this;
    }

    /** Caps the fragment's state: it moves no higher than the given lifecycle state. */
    public FragmentTransaction setMaxLifecycle(Fragment fragment, Lifecycle.State state) {
        Op op = new Op(OP_SET_MAX_LIFECYCLE, fragment);
        op.mMaxState = state == Lifecycle.State.RESUMED ? Fragment.RESUMED
                : state == Lifecycle.State.STARTED ? Fragment.STARTED : Fragment.CREATED;
        mOps.add(op);
        return this;
    }

    /** Animations are not played by the stand-in. */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    public FragmentTransaction setTransition(int transit) {
        return this;
    }

    /** Shared element transitions are not played by the stand-in. */
    public FragmentTransaction addSharedElement(View sharedElement, String name) {
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        mName = name;
        return this;
    }

    public FragmentTransaction disallowAddToBackStack() {
        if (mAddToBackStack) {
            throw new IllegalStateException("This transaction is already being added to the back stack");
        }
        return this;
    }

    public FragmentTransaction runOnCommit(Runnable runnable) {
        if (mCommitRunnables == null) {
            mCommitRunnables = new ArrayList<>();
        }
        mCommitRunnables.add(runnable);
        return this;
    }

    public int commit() {
        return commitInternal(false);
    }

    public int commitAllowingStateLoss() {
        return commitInternal(false);
    }

    public void commitNow() {
        commitInternal(true);
    }

    public void commitNowAllowingStateLoss() {
        commitInternal(true);
    }

    private int commitInternal(boolean now) {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        return mManager.commit(this, now);
    }

    void runOnCommitRunnables() {
        if (mCommitRunnables != null) {
            for (Runnable r : mCommitRunnables) {
                r.run();
            }
            mCommitRunnables = null;
        }
    }

    void bumpBackStackNesting(int amount) {
        for (Op op : mOps) {
            op.mFragment.mBackStackNesting += amount;
            for (Fragment f : op.mReplaced) {
                f.mBackStackNesting += amount;
            }
        }
    }

    void executeOps() {
        FragmentManager fm = mManager;
        for (Op op : mOps) {
            Fragment f = op.mFragment;
            switch (op.mCmd) {
                case OP_ADD:
                    fm.addFragment(f);
                    break;
                case OP_REPLACE:
                    for (Fragment old : fm.getFragments()) {
                        if (old != f && old.mContainerId == f.mContainerId) {
                            op.mReplaced.add(old);
                            if (mAddToBackStack) {
                                old.mBackStackNesting++;
                            }
                            fm.removeFragment(old);
                        }
                    }
                    if (!f.mAdded) {
                        fm.addFragment(f);
                    }
                    break;
                case OP_REMOVE:
                    fm.removeFragment(f);
                    break;
                case OP_HIDE:
                    fm.hideFragment(f);
                    break;
                case OP_SHOW:
                    fm.showFragment(f);
                    break;
                case OP_DETACH:
                    fm.detachFragment(f);
                    break;
                case OP_ATTACH:
                    fm.attachFragment(f);
                    break;
                case OP_SET_MAX_LIFECYCLE:
                    op.mOldMaxState = f.mMaxState;
                    f.mMaxState = op.mMaxState;
                    break;
                default:
                    break;
            }
        }
    }

    void executePopOps() {
        FragmentManager fm = mManager;
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.mFragment;
            switch (op.mCmd) {
                case OP_ADD:
                    fm.removeFragment(f);
                    break;
                case OP_REPLACE:
                    fm.removeFragment(f);
                    for (Fragment old : op.mReplaced) {
                        fm.addFragment(old);
                    }
                    break;
                case OP_REMOVE:
                    fm.addFragment(f);
                    break;
                case OP_HIDE:
                    fm.showFragment(f);
                    break;
                case OP_SHOW:
                    fm.hideFragment(f);
                    break;
                case OP_DETACH:
                    fm.attachFragment(f);
                    break;
                case OP_ATTACH:
                    fm.detachFragment(f);
                    break;
                case OP_SET_MAX_LIFECYCLE:
                    f.mMaxState = op.mOldMaxState;
                    break;
                default:
                    break;
            }
        }
    }
}
