/*
 * Adds an activity-like lifecycle to BasePopup: dispatch methods move flags for created, started
 * and resumed, and each on* hook runs only on a real state change, so repeated dispatches do
 * nothing. Resume starts first and stop pauses first. Destroy pauses, stops, hides, leaves the
 * list given to dispatchCreate, then calls onDestroy. The container's key listener turns a
 * back-key press into onBackPressed, which by default finishes the popup, and an optional
 * LifecycleListener hears about creation and destruction.
 */
package ui.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ui.anchor.PopupAnchor;

public class LifecyclePopup<T extends ViewGroup.LayoutParams> extends BasePopup<T> implements View.OnKeyListener {
    private boolean mResumed;
    private boolean mCreated;
    private boolean mStarted;
    private boolean mBackConsumed;
    /**
     * The list handed in by dispatchCreate; dispatchDestroy removes this popup from it.
     */
    private List mMyExistList;
    private LifecycleListener mLifeCycleEventListener;

    public LifecyclePopup(Context context, PopupAnchor<T> anchor) {
        super(context, anchor);
        mContainer.setOnKeyListener(this);
    }

    public void dispatchCreate(List myList) {
        // The list is replaced on every call, even when the popup was already created, while
        // onCreate runs only on the first call.
        mMyExistList = myList;
        if (!mCreated) {
            mCreated = true;
            onCreate();
        }
    }

    public void dispatchDestroy() {
        // Pause and stop fire before the container is removed and before onDestroy; hide does
        // nothing if the popup is not showing.
        dispatchPause();
        dispatchStop();

        hide();

        if (mMyExistList != null) {
            mMyExistList.remove(this);
        }

        if (mCreated) {
            mCreated = false;
            onDestroy();
        }
    }

    public void dispatchPause() {
        if (mResumed) {
            mResumed = false;
            onPause();
        }
    }

    public void dispatchResume() {
        dispatchStart();
        if (!mResumed) {
            // Focus goes to the container so its key listener receives the back key.
            mContainer.requestFocus();

            mResumed = true;
            onResume();
        }
    }

    public void dispatchSaveInstanceState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void dispatchStart() {
        if (!mStarted) {
            mStarted = true;
            onStart();
        }
    }

    public void dispatchStop() {
        // Stopping a resumed popup pauses it first, so onPause comes before onStop.
        dispatchPause();
        if (mStarted) {
            mStarted = false;
            onStop();
        }
    }

    public void finish() {
        dispatchDestroy();
    }

    /**
     * @return true if this Popup has been destroyed (and its final
     * {@link #onDestroy} method called), false otherwise.
     */
    public boolean isDestroyed() {
        // Also true before dispatchCreate has run, since mCreated starts false.
        return !mCreated;
    }

    /**
     * called when the back key is pressed.
     *
     * @return true if the back pressed event has been handled, false otherwise.
     */
    public boolean onBackPressed() {
        // By default this closes the popup through the full destroy sequence and reports the key
        // as consumed; subclasses can override it to keep the popup open.
        finish();
        return true;
    }

    public void onCreate() {
        if (mLifeCycleEventListener != null) {
            mLifeCycleEventListener.onPopupCreated(this);
        }
    }

    /**
     * 通知 {@link LifecyclePopup#setLifeCycleEventListener(LifecycleListener)} 注册的监听
     */
    public void onDestroy() {
        if (mLifeCycleEventListener != null) {
            mLifeCycleEventListener.onPopupDestroyed(this);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed on both down and up when onBackPressed handles it, but only the down
        // event triggers onBackPressed, so one press finishes once. Other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                mBackConsumed = onBackPressed();
            }
            return mBackConsumed;
        }
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle bundle) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void setLifeCycleEventListener(LifecycleListener eventListener) {
        mLifeCycleEventListener = eventListener;
    }

    public interface LifecycleListener {
        void onPopupCreated(LifecyclePopup lifecyclePopup);

        void onPopupDestroyed(LifecyclePopup lifecyclePopup);
    }
}
