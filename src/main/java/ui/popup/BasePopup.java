/*
 * Shows a content view inside a focusable, clickable FrameLayout that a PopupAnchor adds and
 * removes. show and hide flip mShowing, so the container is added or removed at most once per
 * visible period. setContentView swaps the single child at any time.
 */
package ui.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ui.anchor.PopupAnchor;

public abstract class BasePopup<T extends ViewGroup.LayoutParams> {
    public final Context mContext;
    public final LayoutInflater mLayoutInflater;
    public final PopupAnchor<T> mAnchor;
    public final FrameLayout mContainer;
    /**
     * Tracks whether the container is currently added to the anchor; hide removes it only while
     * this is true.
     */
    private boolean mShowing;
    private Bundle mBundleArguments;
    public View mContent;

    public BasePopup(Context context, final PopupAnchor<T> anchor) {
        mContext = context;
        mAnchor = anchor;
        mLayoutInflater = LayoutInflater.from(mContext);

        mContainer = new FrameLayout(context);
        mContainer.setFocusableInTouchMode(true);// otherwise the onBackPressed() method won't be called.
        mContainer.setClickable(true);// intercept the underlying event.
    }

    public Bundle getBundleArguments() {
        return mBundleArguments;
    }

    public void setBundleArguments(Bundle bundleArguments) {
        mBundleArguments = bundleArguments;
    }

    public Context getContext() {
        return mContext;
    }

    public void hide() {
        if (!mShowing) {
            return;
        }
        mAnchor.remove(mContainer);

        mShowing = false;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void setContentView(View view) {
        // Setting the same view again is a no-op, and null clears the container.
        if (view == mContent) {
            return;
        }
        mContent = view;

        mContainer.removeAllViews();

        if (view != null) {
            // A View can have only one parent, so the view is detached first; otherwise addView
            // would throw IllegalStateException.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mContainer.addView(view);
        }
    }

    public void show() {
        if (!mShowing) {
            mAnchor.add(mContainer);

            mShowing = true;
        }

        // Focus
        mContainer.bringToFront();
        // These steps run even when the popup is already showing, so a repeated show puts the
        // container back on top with focus for key events.
        mContainer.requestFocus();
    }
}
