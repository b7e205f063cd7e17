/*
 * Row of single-digit boxes for entering a numeric code, each box a MultiEditText. setupEditTexts
 * must run before focusFirstEdit or setText, since it creates the boxes, spreads them by equal
 * weight, links each box to its neighbours through pre and next, and hooks the last box's
 * completion callback. When the last box gets a character, the text of every box is trimmed and
 * concatenated, then handed to the caller's listener. setText feeds a whole string in through the
 * first box, which passes one character per box along the chain.
 */
package cn.brivovia.accountsdk.app.fragment.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.brivovia.accountsdk.R;

import ui2.DensityUtils;
import util.ViewIdGenerator;

public class MultiEditLayout extends LinearLayout {

    private int editCount = 1;
    private Context context;
    /**
     * Null until setupEditTexts runs, so focusFirstEdit and setText require that call first.
     */
    private MultiEditText[] editTexts;


    public MultiEditLayout(Context context) {
        super(context);
        init(context);
    }

    public MultiEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public MultiEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MultiEditLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Static accessor that the completion callback uses to read the current boxes of the layout.
     */
    public static MultiEditText[] getEditTexts(MultiEditLayout layout) {
        return layout.editTexts;
    }

    private void init(Context context) {
        this.context = context;

        // The divider is drawn only between children, giving the gap between adjacent boxes.
        setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.ac_login_edit_layout_divider));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void focusFirstEdit() {
        // Focus is cleared first so requestFocus takes effect even when the box already holds it,
        // and the soft keyboard is then shown for that box.
        editTexts[0].clearFocus();
        editTexts[0].requestFocus();
        DensityUtils.showSoftInput(context, editTexts[0]);
    }

    public void setupEditTexts(int editCount, final OnEditCompleteListener listener) {
        this.editCount = editCount;
        // The array is replaced before the zero check, so a count of 0 leaves an empty array and
        // no child views.
        editTexts = new MultiEditText[this.editCount];
        int totalWidth = -1;
        removeAllViews();
        if (this.editCount == 0) {
            return;
        }
        Context context = getContext();
        int singleWidth = DensityUtils.dp2px(context, 48f);
        int singleHeight = DensityUtils.dp2px(context, 48f);
        int innerHDivider = DensityUtils.dp2px(context, 7f);
        int innerVDivider = DensityUtils.dp2px(context, 8f);
        int innerPadding = DensityUtils.dp2px(context, 5f);//单个输入框
        int textSize = DensityUtils.dp2px(context, 20f);//文字大小

        for (int i = 0; i < this.editCount; i++) {
            MultiEditText editText = new MultiEditText(context);
            editText.setId(ViewIdGenerator.generateViewId());
            editText.setBackgroundResource(R.drawable.ac_login_num_edit_bg);
            editText.setGravity(Gravity.CENTER);
            editText.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
            editText.setMaxLines(1);
            editText.setSingleLine();
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            editText.setTextColor(Color.parseColor(""));
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setCursorVisible(false);
            //允许TextView获取焦点
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            // Width -1 is MATCH_PARENT; with weight 1 on every box, the boxes share the row width
            // equally, e.g. four boxes each take a quarter.
            LinearLayout.LayoutParams params = new LayoutParams(totalWidth, singleHeight);
            params.weight = 1;
            addView(editText, params);
            editTexts[i] = editText;
        }
        for (int i = 0; i < this.editCount; i++) {
            // The ends of the chain map to -1 and then to null, e.g. with 4 boxes box 0 has no pre
            // and box 3 has no next.
            int pre = (i == 0) ? -1 : i - 1;
            int next = (i == this.editCount - 1) ? -1 : i + 1;
            editTexts[i].pre = pre == -1 ? null : editTexts[pre];
            editTexts[i].next = next == -1 ? null : editTexts[next];
        }
        editTexts[0].requestFocus();

        // Only the last box gets a listener; it fires when that box receives a character, and the
        // text it passes is ignored in favour of reading all boxes.
        editTexts[editCount - 1].setOnEditCompleteListener(new OnEditCompleteListener() {
            @Override
            public void onEditComplete(String text) {
                StringBuilder sb = new StringBuilder();
                for (MultiEditText nineEditText : getEditTexts(MultiEditLayout.this)) {
                    // Empty boxes contribute nothing, so the result can be shorter than editCount,
                    // e.g. boxes holding 1, nothing, 3, 4 yield "134".
                    sb.append(nineEditText.getText().toString().trim());
                }
                listener.onEditComplete(sb.toString());
            }
        });
    }

    public void setText(String code) {
        // Starting from the first box, sendText writes one character per box down the chain and
        // clears every box beyond the string's length.
        editTexts[0].sendText(code);
    }

    public interface OnEditCompleteListener {
        void onEditComplete(String text);
    }
}
