/*
 * Shows a message from a layout in a non-cancelable dialog with BaseDialog's transparent mask. A
 * null message hides the text view, and a layout without that view is left unchanged.
 */
package dialog2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;

/**
 * 消息对话框
 */
public class MessageDialog extends BaseDialog {

	public MessageDialog(Context context, String msg) {
		super(context);
		setCancelable(false);
		// 用于消息
		setContentView(R.layout.dialog_layout_more_noticeable_black);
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
