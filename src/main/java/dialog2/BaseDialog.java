/*
 * Places all dialog content inside one full-screen container with a color mask behind it, and
 * records the last view added as mContent for lookups and subclass animations. show fades the mask
 * in and calls the onShow hook only when the dialog goes from hidden to visible. Touches that
 * reach the container cancel the dialog when cancel-on-touch-outside is enabled.
 */
package dialog2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import log.Logger2;
import ui2.TranslucentDialog;

public class BaseDialog extends TranslucentDialog implements View.OnTouchListener {
	private final FrameLayout mContainer;
	public final View mMask;
	public View mContent;
	private boolean mCanceledOnTouchOutside;
	private boolean mDismissing;

	public BaseDialog(Context context) {
		super(context);
		Window window = this.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		mContainer = new FrameLayout(context);
		mContainer.setClickable(true);
		mContainer.setClipChildren(false);
		mMask = new View(context);
		mMask.setBackgroundColor(0);
		FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(-1, -1);
		// The mask is added first, so any content added later stacks above it.
		mContainer.addView(mMask, clp);
		// Only touches that no child consumes reach this listener.
		mContainer.setOnTouchListener(this);
		// 设置最外层的内容视图
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
		super.setContentView(mContainer, lp);
	}

	/**
	 * Searches only the subtree of the last content view, and returns null when no content was set
	 * or the id is not found.
	 */
	public <T extends View> T $(int viewId) {
		if (mContent == null) {
			return null;
		}
		T result = mContent.findViewById(viewId);
		if (result != null) {
			return result;
		} else {
			return null;
		}
	}

	@Override
	public void addContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
		if (params == null) {
			mContainer.addView(view);
		} else {
			mContainer.addView(view, params);
		}
		mContent = view;
	}

	public void doShowAnimation() {
		mMask.setAlpha(0);
		mMask.animate().alpha(1).setDuration(200).start();
	}

	public View getRootView() {
		return mContainer;
	}

	public void onShow() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Cancels on the first down event and consumes it. The local flag mirrors the one passed
		// to the framework because this method needs it.
		if (mCanceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
			cancel();
			return true;
		}
		return false;
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		mCanceledOnTouchOutside = cancel;
	}

	@Override
	public void setContentView(@NonNull View view) {
		this.setContentView(view, null);
	}

	public void setMaskBackgroundColor(@ColorInt int color) {
		mMask.setBackgroundColor(color);
	}

	@Override
	public void show() {
		try {
			// This is read before super.show(), so calling show on a visible dialog neither
			// replays the fade nor calls onShow again.
			boolean isShowing = isShowing();
			super.show();
			if (!isShowing) {
				doShowAnimation();
				onShow();
			}
		} catch (Exception e) {
			Logger2.error(e);
		}
	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		// Inflating against the container with attachToRoot false gives the root view FrameLayout
		// layout params from its XML, and addView keeps them when no params are passed.
		this.setContentView(this.getLayoutInflater().inflate(layoutResID, mContainer, false), null);
	}

	@Override
	public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
		if (params == null) {
			mContainer.addView(view);
		} else {
			mContainer.addView(view, params);
		}
		mContent = view;
	}
}
