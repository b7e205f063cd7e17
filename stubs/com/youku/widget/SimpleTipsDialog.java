// Stand-in for the video UI kit's two-button tips dialog: the message above a negative and a
// positive button; each click calls its hook, whose default closes the dialog.
package com.youku.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleTipsDialog extends Dialog {
    public SimpleTipsDialog(Activity activity, String message, String positiveText, String negativeText) {
        super(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(activity);
        text.setText(message);
        root.addView(text);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button negative = new Button(activity);
        negative.setText(negativeText);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeButtonClicked();
            }
        });
        Button positive = new Button(activity);
        positive.setText(positiveText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveButtonClicked();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negative, lp);
        buttons.addView(positive, new LinearLayout.LayoutParams(lp));
        root.addView(buttons);
        setContentView(root);
    }

    public void onPositiveButtonClicked() {
        dismiss();
    }

    public void onNegativeButtonClicked() {
        dismiss();
    }
}
