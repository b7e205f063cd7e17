/*
 * Shows a message from its layout in a non-cancelable dialog over a translucent mask. It hides the
 * text view when the message is null and skips it if the layout lacks one.
 */
package dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;

public class NoticeDialog extends BaseDialog {

	public NoticeDialog(Context context, String msg) {
		super(context);
		setMaskBackgroundColor(Color.parseColor("#4D000000"));
		setCancelable(false);
		// 用于消息
		setContentView(R.layout.dialog_layout_more_noticeable);
		TextView tvMsg = findViewById(R.id.tv_msg);
		if (tvMsg != null) {
			if (msg != null) {
				tvMsg.setText(msg);
			} else {
				tvMsg.setVisibility(View.GONE);
			}
		}
	}

}
