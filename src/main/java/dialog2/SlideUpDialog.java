/*
 * Slides the content in from below each time the dialog goes from hidden to shown.
 */
package dialog2;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 从底部滑出
 */
public class SlideUpDialog extends BaseDialog {
	private int mContentHeight;

	public SlideUpDialog(Context context) {
		super(context);
	}

	@Override
	public void onShow() {
		super.onShow();
		if (mContent != null) {
			// Measured once, with width capped at the screen width and height unbounded. A 300px
			// result starts the content 300px lower, easing to 0 over 200ms. A zero height is
			// measured again on each show.
			if (mContentHeight <= 0) {
				mContent.measure(View.MeasureSpec.makeMeasureSpec(mContent.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				mContentHeight = mContent.getMeasuredHeight();
			}
			mContent.setTranslationY(mContentHeight);
			mContent.animate().translationY(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
		}
	}
}
