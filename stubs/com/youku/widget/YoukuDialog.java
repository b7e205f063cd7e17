// Stand-in for the video UI kit's dialog: a message and up to two buttons with the given actions.
package com.youku.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YoukuDialog extends Dialog {
    public enum TYPE { normal }

    private final TextView message;
    private final Button negative;
    private final Button positive;

    public YoukuDialog(Activity activity, TYPE type) {
        super(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        message = new TextView(activity);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(activity);
        negative = new Button(activity);
        positive = new Button(activity);
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negative, lp);
        buttons.addView(positive, new LinearLayout.LayoutParams(lp));
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setNormalNegtiveBtn(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
        negative.setVisibility(View.VISIBLE);
    }

    public void setNormalPositiveBtn(String text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
        positive.setVisibility(View.VISIBLE);
    }
}
