/*
 * Bottom slide-up sheet that lets the user pick a feedback type and reports the choice to an
 * optional listener. onCreate builds a vertical root with bottom gravity, sets the title and calls
 * createContentView. createContentView inflates the two buttons and wires each one to send
 * TYPE_SUGGEST or TYPE_BUG as the position argument of onItemClick before dismissing.
 */
package app.beta;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.brivovia.gamemanager.modules.game.R;

import dialog2.SlideUpDialog;

import ui.list.callback.ItemClickListener;

public class FeedbackDialog extends SlideUpDialog {
    /**
     * Passed in the position slot of onItemClick so the listener can tell which button was
     * pressed.
     */
    public static final int TYPE_BUG = 0x1;
    public static final int TYPE_SUGGEST = 0x2;

    private ItemClickListener callback;

    public FeedbackDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        setMaskBackgroundColor(Color.parseColor("#99000000"));
    }

    public View createContentView(LinearLayout root) {
        // Runs after onCreate has set the grey background, so the root ends up white.
        root.setBackgroundColor(Color.WHITE);

        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        View blank = inflater.inflate(R.layout.dialog_beta_feedback, root, false);
        blank.findViewById(R.id.btn_suggest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing callback is allowed; the click then only dismisses the dialog.
                if (callback != null) {
                    callback.onItemClick(v, null, TYPE_SUGGEST, null);
                }
                dismiss();
            }
        });
        blank.findViewById(R.id.btn_bug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClick(v, null, TYPE_BUG, null);
                }
                dismiss();
            }
        });
        root.addView(blank);

        return root;
    }

    /**
     * Returns this for chaining. Set it before the user taps, since each click reads the field at
     * that moment.
     */
    public FeedbackDialog setCallback(ItemClickListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;

        setTitle("选择反馈类型");

        setContentView(createContentView(rootLayout), lp);
    }
}
