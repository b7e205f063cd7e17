/*
 * Slides the content in from above each time the dialog goes from hidden to shown.
 */
package dialog2;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 从顶部滑出
 */
public class SlideDownDialog extends BaseDialog {
	private int contentHeight;

	public SlideDownDialog(Context context) {
		super(context);
	}

	@Override
	public void onShow() {
		super.onShow();
		if (mContent != null) {
			// Measured once, with width capped at the screen width and height unbounded. A 300px
			// result starts the content at -300, easing to 0 over 200ms. A zero height is measured
			// again on each show.
			if (contentHeight <= 0) {
				mContent.measure(View.MeasureSpec.makeMeasureSpec(mContent.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				contentHeight = mContent.getMeasuredHeight();
			}
			mContent.setTranslationY(-contentHeight);
			mContent.animate().translationY(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
		}
	}
}
