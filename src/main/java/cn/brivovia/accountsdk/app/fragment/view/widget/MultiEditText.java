/*
 * Single-character numeric box that forms one link in a chain of boxes built by MultiEditLayout.
 * Input filters keep at most one non-blank character per box. Once a box gains text, its watcher
 * moves focus to next, or on the last box calls the completion listener. The delete key clears
 * boxes and steps focus back through pre, and sendText writes a string across the chain one
 * character per box.
 */
package cn.brivovia.accountsdk.app.fragment.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class MultiEditText extends AppCompatEditText implements View.OnKeyListener {

    private static final String TAG = "MultiEditText";
    public MultiEditText pre;
    public MultiEditText next;
    private MultiEditLayout.OnEditCompleteListener mOnEditCompleteListener;

    public MultiEditText(Context context, int i) {
        super(context);
        init();
    }

    public MultiEditText(Context context) {
        super(context);
        init();
    }

    public MultiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setOnKeyListener(this);
        addTextChangedListener(textWatcher);
        // Blank input is rejected first, then the length filter caps the box at one character, so
        // typing "12" into an empty box keeps only "1".
        setFilters(new InputFilter[]{new BlankInputFilter(), new InputFilter.LengthFilter(1)});
        // Select-all on focus makes the next typed digit replace the existing one instead of being
        // cut by the one-character cap.
        setSelectAllOnFocus(true);
        // Highlight color 0 is fully transparent, hiding the selection that select-all would
        // otherwise show.
        setHighlightColor(0);
    }

    private TextWatcher textWatcher = new TextWatcher() {//当输入时，文本的监听器。
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reacts only when text was added; clearing a box, as the delete handling does, moves
            // no focus.
            if (!TextUtils.isEmpty(editable)) {
                if (next != null) {
                    next.requestFocus();
                } else {
                    if (mOnEditCompleteListener != null) {
                        // Passes null, because MultiEditLayout's listener rebuilds the code from
                        // all boxes itself.
                        mOnEditCompleteListener.onEditComplete(null);
                    }
                }
            }
        }
    };

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down is handled, so one press is not processed twice; false is returned
        // throughout so the default key handling still runs.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (!isFocused()) {
                return false;
            }
            // On an empty box, delete moves back and clears the previous box, so repeated presses
            // erase digits from right to left.
            if (getText() == null || getText().length() == 0) {
                if (pre != null) {
                    pre.requestFocus();
                    pre.setText(null);
                }
                return false;
            }
            // On a filled box, delete clears it here, and the move back is posted with a 50 ms
            // delay so it happens after this key event has been handled by the current box.
            setText(null);
            if (pre != null) {
                pre.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pre.requestFocus();
                    }
                }, 50);
            }
        }
        return false;
    }

    public void sendText(String code) {
        // Input is trimmed; null or empty gives length 0, which clears this box and, through the
        // recursion, every later box.
        String text = TextUtils.isEmpty(code) ? null : code.trim();
        int length = TextUtils.isEmpty(text) ? 0 : text.length();
        if (length == 0) {
            setText(null);
            if (next != null) {
                next.sendText(null);
            }
        } else {
            // The first character stays here and the rest recurses into next, e.g. "4821" across
            // four boxes gives 4, 8, 2, 1; characters beyond the last box are dropped. Each
            // setText fires the watcher, so filling the last box this way also triggers
            // completion.
            setText(text.substring(0, 1));
            String remain = text.substring(1);
            if (next != null) {
                next.sendText(remain);
                next.requestFocus();
            }
        }
    }

    public void setOnEditCompleteListener(MultiEditLayout.OnEditCompleteListener onEditCompleteListener) {
        mOnEditCompleteListener = onEditCompleteListener;
    }

    /**
     * Turns whitespace-only input into nothing, so a space never occupies a box.
     */
    public class BlankInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String s = source.toString().trim();
            if (TextUtils.isEmpty(s)) return "";
            return source;
        }
    }
}
