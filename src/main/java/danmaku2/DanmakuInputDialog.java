/*
 * Bottom-anchored, full-screen dialog for typing and sending danmaku text, with a draft kept
 * between showings. show() reads the stored draft and lets super.show() run onCreate on first
 * display to bind the views. After a short delay it focuses the field, raises the keyboard and
 * restores the draft. dismiss() writes the current text back under DRAFT_KEY. Sending through the
 * button or the keyboard's send action calls the onSend() hook, then the InputListener, then
 * clears the field, while a TextWatcher hides the send button whenever the text is blank.
 */
package danmaku2;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import app.prefs2.SdkEnvironment;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.videoloader.R;

import log.Logger2;
import ui2.TranslucentDialog;

public class DanmakuInputDialog extends TranslucentDialog implements View.OnClickListener {
    public EditText inputView;
    public TextView sendButton;
    public View cancelButton;
    public View clearButton;
    private static final String DRAFT_KEY = "danmuku_input_draft";
    /**
     * The two-argument constructor replaces this only with a non-zero id, and any layout used must
     * contain the four view ids looked up in onCreate.
     */
    private int layoutId = R.layout.view_danmaku_input;
    /**
     * show() overwrites this from storage each time, so a value set earlier lasts only until the
     * next show().
     */
    public String draftText = "";
    /**
     * These mirror the framework dialog's cancel flags, are kept in step by the two setter
     * overrides below, and are read by onTouchEvent.
     */
    public boolean cancelable;
    public boolean touchOutsideCancelable;
    /**
     * Holds a label given to setInputText before onCreate has bound sendButton, and onCreate
     * applies it.
     */
    private CharSequence pendingText;
    public InputListener listener;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, including the setText calls from clearInput and show(), so the
            // button always matches the current text.
            updateSendButton();
        }
    };

    /**
     * Null, empty and whitespace-only text all count as blank, so "  " trims to "" and is blank.
     */
    private boolean isBlank(Editable text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        return TextUtils.isEmpty(text.toString().trim());
    }

    private void updateSendButton() {
        if (isBlank(inputView.getText())) {
            sendButton.setEnabled(false);
            sendButton.setVisibility(View.GONE);
        } else {
            sendButton.setEnabled(true);
            sendButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Empty hook that runs before the listener on each send, for subclasses to override.
     */
    public void onSend() {

    }

    public void clearInput() {
        inputView.setText("");
    }


    @Override
    public void dismiss() {

        DensityUtil.hideSoftKeyboard(inputView);
        if (listener != null) {
            listener.onDismiss();
        }
        // Anything typed but not sent is saved here and restored by the next show().
        SdkEnvironment.getInstance().getKeyValueStorage().put(DRAFT_KEY, inputView.getText().toString());
        super.dismiss();
    }

    public void setInputText(CharSequence text) {
        if (sendButton == null) {
            pendingText = text;
        } else {
            sendButton.setText(text);
        }
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public void setDraft(String draft) {
        // An empty draft clears the field, which needs onCreate to have run, and leaves draftText
        // unchanged, so its earlier value is what gets stored.
        if (!TextUtils.isEmpty(draft)) {
            draftText = draft;
        } else {
            clearInput();
        }
        SdkEnvironment.getInstance().getKeyValueStorage().put(DRAFT_KEY, draftText);
    }

    @Override
    public void onClick(final View v) {
        if (cancelButton == v) {
            cancel();
        } else if (sendButton == v) {
            if (inputView.getText().length() <= 0) {
                return;
            }
            onSend();
            if (listener != null) {
                listener.onSend(inputView.getText());
            }
            // The stored draft is reset here, and after clearInput a later dismiss() stores empty
            // text as well.
            SdkEnvironment.getInstance().getKeyValueStorage().put(DRAFT_KEY, "");
            clearInput();
        } else if (clearButton == v) {
            inputView.setText("");
        }
    }

    public DanmakuInputDialog(@NonNull Context context) {
        super(context);
    }

    public DanmakuInputDialog(@NonNull Context context, @LayoutRes int layoutId) {
        super(context);
        if (layoutId != 0) {
            this.layoutId = layoutId;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.BOTTOM;
        // The window fills the screen while gravity pins the content to the bottom, and ADJUST_PAN
        // pans it so the field stays above the keyboard.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Through the override below this also turns cancelable on, so by default a touch reaching
        // onTouchEvent cancels the dialog.
        setCanceledOnTouchOutside(true);
        setContentView(layoutId);
        inputView = (EditText) findViewById(R.id.et_danmaku);
        sendButton = (TextView) findViewById(R.id.btn_danmaku_send);
        cancelButton = findViewById(R.id.btn_danmaku_cancel);
        clearButton = findViewById(R.id.btn_clear_dt);
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        inputView.addTextChangedListener(textWatcher);
        inputView.setText(draftText);
        if (pendingText != null) {
            sendButton.setText(pendingText);
        }

        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions and blank text return false so the editor's default handling
                // still runs.
                if (actionId != EditorInfo.IME_ACTION_SEND) {
                    return false;
                }
                if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
                    return false;
                }
                onSend();
                if (listener != null) {
                    listener.onSend(inputView.getText());
                }
                // This path leaves the stored draft as it is, and the next dismiss() overwrites it
                // with the cleared text.
                clearInput();
                return true;
            }
        });
        decorView = (ViewGroup) getWindow().getDecorView();
        hideSystemUi();

        // Each system UI visibility change reapplies the hiding flags, so bars that come back are
        // hidden again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideSystemUi();
            }
        });
    }

    private ViewGroup decorView;

    private void hideSystemUi() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        decorView.setSystemUiVisibility(flags);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Every touch that arrives here is consumed, but the dialog is cancelled only when both
        // flags are on.
        if (cancelable && touchOutsideCancelable) {
            cancel();
        }
        return true;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
        // Turning cancel off also turns off cancel on touch outside, while turning it on leaves
        // that setting alone.
        if (!cancelable) {
            this.touchOutsideCancelable = cancelable;
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (cancel) {
            this.cancelable = true;
        }
        this.touchOutsideCancelable = cancel;
    }

    @Override
    public void show() {
        final Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        super.show();
        // This runs after super.show(), so onCreate's setText used the previous draftText and the
        // delayed task below applies this fresh value.
        draftText = SdkEnvironment.getInstance().getKeyValueStorage().get(DRAFT_KEY, "");

        // Runs 100 ms after show() returns. The keyboard is raised only if the dialog is still
        // showing, but focus, text and cursor are set either way, and exceptions are logged.
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isShowing()) {
                        DensityUtil.showSoftKeyboard(inputView);
                    }
                    inputView.requestFocus();
                    inputView.setText(draftText);
                    // Puts the cursor at the end of the draft, for example offset 5 for "hello",
                    // or 0 when empty.
                    inputView.setSelection(TextUtils.isEmpty(draftText)?0:(draftText.length()));
                } catch(Exception e) {
                    Logger2.error(e);
                }
            }
        }, 100);
    }

    public interface InputListener {
        void onSend(Editable text);

        void onDismiss();
    }
}
