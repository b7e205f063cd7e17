/*
 * Shows a non-cancelable, centered Lottie loading animation over a translucent mask. It loops
 * indefinitely because a repeat count of -1 means infinite.
 */
package dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.threads2.TaskExecutors;
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;

/**
 * Loading 对话框
 */
public class LoadingDialog extends BaseDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMaskBackgroundColor(Color.parseColor("#4D000000"));
		setCancelable(false);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
		layoutParams.gravity = Gravity.CENTER;
		RTLottieAnimationView progressView = new RTLottieAnimationView(context);
		progressView.setAnimation("lottie/ng_page_loading.json");
		progressView.setRepeatCount(-1);
		setContentView(progressView, layoutParams);
		// Playback is posted to the main thread rather than started inside the constructor, so it
		// begins on a later pass of the main loop.
		TaskExecutors.postToMain(new Runnable() {
			@Override
			public void run() {
				progressView.playAnimation();
			}
		});
	}
}
