// Stand-in for androidx.fragment.app.FragmentManager: runs transactions (add, replace, remove, show, hide) on the
// main looper, keeps the back stack, and moves its fragments along with the state of its host (an activity or a
// parent fragment).
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentManager {

    public static final int POP_BACK_STACK_INCLUSIVE = 1;

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    public interface BackStackEntry {
        int getId();

        String getName();
    }

    /** Told of each fragment's moves; registered with recursive=true it hears the child fragments too. */
    public abstract static class FragmentLifecycleCallbacks {
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        }

        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        }

        public void onFragmentStarted(FragmentManager fm, Fragment f) {
        }

        public void onFragmentResumed(FragmentManager fm, Fragment f) {
        }

        public void onFragmentPaused(FragmentManager fm, Fragment f) {
        }

        public void onFragmentStopped(FragmentManager fm, Fragment f) {
        }

        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        }

        public void onFragmentDetached(FragmentManager fm, Fragment f) {
        }
    }

    private static final class CallbackRecord {
        final FragmentLifecycleCallbacks mCallback;
        final boolean mRecursive;

        CallbackRecord(FragmentLifecycleCallbacks callback, boolean recursive) {
            mCallback = callback;
            mRecursive = recursive;
        }
    }

    /** One step of pending work: a transaction to run or a pop to do. */
    private interface PendingAction {
        void run();
    }

    final FragmentActivity mHost;
    final Fragment mParent;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<Fragment> mActive = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final ArrayList<PendingAction> mPending = new ArrayList<>();
    private final ArrayList<OnBackStackChangedListener> mBackStackListeners = new ArrayList<>();
    private final CopyOnWriteArrayList<CallbackRecord> mCallbacks = new CopyOnWriteArrayList<>();
    private int mCurState = Fragment.INITIALIZING;
    private boolean mExecuting;
    private boolean mDestroyed;
    private int mNextBackStackId;

    private final Runnable mExecCommit = this::execPendingActions;

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public boolean executePendingTransactions() {
        return execPendingActions();
    }

    public boolean isStateSaved() {
        return false;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f.mFragmentId == id) {
                return f;
            }
        }
        for (Fragment f : mActive) {
            if (f.mFragmentId == id) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        for (Fragment f : mActive) {
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    /** The added fragments, in the order they were added. */
    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(mAdded));
    }

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    public BackStackEntry getBackStackEntryAt(int index) {
        return mBackStack.get(index);
    }

    public void addOnBackStackChangedListener(OnBackStackChangedListener listener) {
        mBackStackListeners.add(listener);
    }

    public void removeOnBackStackChangedListener(OnBackStackChangedListener listener) {
        mBackStackListeners.remove(listener);
    }

    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb, boolean recursive) {
        mCallbacks.add(new CallbackRecord(cb, recursive));
    }

    public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb) {
        for (CallbackRecord record : mCallbacks) {
            if (record.mCallback == cb) {
                mCallbacks.remove(record);
            }
        }
    }

    // ---- back stack ----

    public void popBackStack() {
        enqueue(() -> popBackStackState(null, -1, 0));
    }

    public boolean popBackStackImmediate() {
        execPendingActions();
        return popBackStackState(null, -1, 0);
    }

    public void popBackStack(String name, int flags) {
        enqueue(() -> popBackStackState(name, -1, flags));
    }

    public boolean popBackStackImmediate(String name, int flags) {
        execPendingActions();
        return popBackStackState(name, -1, flags);
    }

    public void popBackStack(int id, int flags) {
        if (id < 0) {
            throw new IllegalArgumentException("Bad id: " + id);
        }
        enqueue(() -> popBackStackState(null, id, flags));
    }

    /** Pops the top entry, or every entry above the one named (by name or id), that one too when inclusive. */
    private boolean popBackStackState(String name, int id, int flags) {
        int index;
        if (name == null && id < 0) {
            index = mBackStack.size() - 1;
            if (index < 0) {
                return false;
            }
        } else {
            index = mBackStack.size() - 1;
            while (index >= 0) {
                FragmentTransaction r = mBackStack.get(index);
                if ((name != null && name.equals(r.getName())) || (id >= 0 && id == r.mIndex)) {
                    break;
                }
                index--;
            }
            if (index < 0) {
                return false;
            }
            if ((flags & POP_BACK_STACK_INCLUSIVE) != 0) {
                // the same name may stand several times in a row
                while (index > 0) {
                    FragmentTransaction r = mBackStack.get(index - 1);
                    if ((name != null && name.equals(r.getName())) || (id >= 0 && id == r.mIndex)) {
                        index--;
                    } else {
                        break;
                    }
                }
            } else {
                index++;
            }
        }
        if (index >= mBackStack.size()) {
            return false;
        }
        for (int i = mBackStack.size() - 1; i >= index; i--) {
            FragmentTransaction r = mBackStack.remove(i);
            r.bumpBackStackNesting(-1);
            r.executePopOps();
        }
        moveAllToExpectedState();
        reportBackStackChanged();
        return true;
    }

    private void reportBackStackChanged() {
        for (OnBackStackChangedListener l : new ArrayList<>(mBackStackListeners)) {
            l.onBackStackChanged();
        }
    }

    // ---- transactions ----

    int commit(FragmentTransaction r, boolean now) {
        if (r.mAddToBackStack) {
            r.mIndex = mNextBackStackId++;
        }
        if (now) {
            execPendingActions();
            runTransaction(r);
        } else {
            enqueue(() -> runTransaction(r));
        }
        return r.mIndex;
    }

    private void enqueue(PendingAction action) {
        synchronized (mPending) {
            mPending.add(action);
            if (mPending.size() == 1) {
                mHandler.post(mExecCommit);
            }
        }
    }

    private void runTransaction(FragmentTransaction r) {
        if (mDestroyed) {
            return;
        }
        if (r.mAddToBackStack) {
            r.bumpBackStackNesting(1);
        }
        r.executeOps();
        if (r.mAddToBackStack) {
            mBackStack.add(r);
        }
        moveAllToExpectedState();
        r.runOnCommitRunnables();
        if (r.mAddToBackStack) {
            reportBackStackChanged();
        }
    }

    boolean execPendingActions() {
        if (mExecuting) {
            return false;
        }
        boolean didSomething = false;
        mExecuting = true;
        try {
            while (true) {
                ArrayList<PendingAction> actions;
                synchronized (mPending) {
                    if (mPending.isEmpty()) {
                        break;
                    }
                    actions = new ArrayList<>(mPending);
                    mPending.clear();
                    mHandler.removeCallbacks(mExecCommit);
                }
                for (PendingAction action : actions) {
                    action.run();
                }
                didSomething = true;
            }
        } finally {
            mExecuting = false;
        }
        return didSomething;
    }

    void addFragment(Fragment f) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        mAdded.add(f);
        f.mAdded = true;
        f.mRemoving = false;
        f.mDetached = false;
    }

    void removeFragment(Fragment f) {
        mAdded.remove(f);
        f.mAdded = false;
        f.mRemoving = true;
    }

    void showFragment(Fragment f) {
        if (f.mHidden) {
            f.mHidden = false;
            if (f.mView != null) {
                f.mView.setVisibility(View.VISIBLE);
            }
            f.onHiddenChanged(false);
        }
    }

    void hideFragment(Fragment f) {
        if (!f.mHidden) {
            f.mHidden = true;
            if (f.mView != null) {
                f.mView.setVisibility(View.GONE);
            }
            f.onHiddenChanged(true);
        }
    }

    void detachFragment(Fragment f) {
        if (!f.mDetached) {
            f.mDetached = true;
            mAdded.remove(f);
            f.mAdded = false;
        }
    }

    void attachFragment(Fragment f) {
        if (f.mDetached) {
            f.mDetached = false;
            if (!mAdded.contains(f)) {
                mAdded.add(f);
            }
            f.mAdded = true;
        }
    }

    // ---- states ----

    /** The host moved: fragments follow it. */
    void dispatchStateChange(int state) {
        mCurState = state;
        if (state == Fragment.INITIALIZING) {
            mDestroyed = true;
        }
        moveAllToExpectedState();
        if (!mDestroyed) {
            execPendingActions();
        }
    }

    private void moveAllToExpectedState() {
        for (Fragment f : new ArrayList<>(mActive)) {
            moveToState(f, expectedState(f));
            if (f.mState == Fragment.INITIALIZING && !f.mAdded) {
                mActive.remove(f);
            }
        }
    }

    private int expectedState(Fragment f) {
        int max = Math.min(mCurState, f.mMaxState);
        if (f.mRemoving) {
            max = Math.min(max, f.isInBackStack() ? Fragment.CREATED : Fragment.INITIALIZING);
        }
        if (f.mDetached) {
            max = Math.min(max, Fragment.CREATED);
        }
        return max;
    }

    private void moveToState(Fragment f, int newState) {
        if (f.mState < newState) {
            if (f.mState < Fragment.ATTACHED) {
                f.performAttach(this);
            }
            if (f.mState < Fragment.CREATED && newState >= Fragment.CREATED) {
                f.performCreate();
            }
            if (f.mState < Fragment.VIEW_CREATED && newState >= Fragment.VIEW_CREATED) {
                f.performCreateView(findContainer(f));
            }
            if (f.mState < Fragment.ACTIVITY_CREATED && newState >= Fragment.ACTIVITY_CREATED) {
                f.performActivityCreated();
            }
            if (f.mState < Fragment.STARTED && newState >= Fragment.STARTED) {
                f.performStart();
            }
            if (f.mState < Fragment.RESUMED && newState >= Fragment.RESUMED) {
                f.performResume();
            }
        } else if (f.mState > newState) {
            if (f.mState > Fragment.STARTED && newState <= Fragment.STARTED) {
                f.performPause();
            }
            if (f.mState > Fragment.ACTIVITY_CREATED && newState <= Fragment.ACTIVITY_CREATED) {
                f.performStop();
            }
            if (f.mState > Fragment.CREATED && newState <= Fragment.CREATED) {
                f.performDestroyView();
            }
            if (f.mState > Fragment.ATTACHED && newState <= Fragment.ATTACHED) {
                f.performDestroy();
            }
            if (f.mState > Fragment.INITIALIZING && newState <= Fragment.INITIALIZING) {
                f.performDetach();
            }
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainerId == 0) {
            return null;
        }
        View view;
        if (mParent != null) {
            view = mParent.mView != null ? mParent.mView.findViewById(f.mContainerId) : null;
        } else {
            view = mHost.findViewById(f.mContainerId);
        }
        if (!(view instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " for fragment " + f);
        }
        return (ViewGroup) view;
    }

    // ---- lifecycle callbacks ----

    private interface CallbackCall {
        void call(FragmentLifecycleCallbacks cb);
    }

    private void dispatchCallbacks(CallbackCall call, boolean onlyRecursive) {
        for (CallbackRecord record : mCallbacks) {
            if (!onlyRecursive || record.mRecursive) {
                call.call(record.mCallback);
            }
        }
        if (mParent != null && mParent.mFragmentManager != null) {
            mParent.mFragmentManager.dispatchCallbacks(call, true);
        }
    }

    void dispatchOnFragmentAttached(Fragment f, Context context) {
        dispatchCallbacks(cb -> cb.onFragmentAttached(this, f, context), false);
    }

    void dispatchOnFragmentCreated(Fragment f, Bundle savedInstanceState) {
        dispatchCallbacks(cb -> cb.onFragmentCreated(this, f, savedInstanceState), false);
    }

    void dispatchOnFragmentStarted(Fragment f) {
        dispatchCallbacks(cb -> cb.onFragmentStarted(this, f), false);
    }

    void dispatchOnFragmentResumed(Fragment f) {
        dispatchCallbacks(cb -> cb.onFragmentResumed(this, f), false);
    }

    void dispatchOnFragmentPaused(Fragment f) {
        dispatchCallbacks(cb -> cb.onFragmentPaused(this, f), false);
    }

    void dispatchOnFragmentStopped(Fragment f) {
        dispatchCallbacks(cb -> cb.onFragmentStopped(this, f), false);
    }

    void dispatchOnFragmentDestroyed(Fragment f) {
        dispatchCallbacks(cb -> cb.onFragmentDestroyed(this, f), false);
    }

    void dispatchOnFragmentDetached(Fragment f) {
        dispatchCallbacks(cb -> cb.onFragmentDetached(this, f), false);
    }
}
