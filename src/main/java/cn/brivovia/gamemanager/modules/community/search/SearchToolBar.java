/*
 * A search bar view with back, search and clear buttons around a text field, which forwards user
 * actions to one SearchListener. Each edit stores the text in keyword, toggles the clear button,
 * and restarts an 800 ms delayed message on the view's Handler. When that message fires, the
 * listener gets onKeywordChanged with whatever keyword holds at that moment. The search button and
 * an Enter key-up report the same keyword at once through onSearch. Pending messages are dropped
 * when the view is detached.
 */
package cn.brivovia.gamemanager.modules.community.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DrawableUtils;

public class SearchToolBar extends LinearLayout implements View.OnClickListener {
    /**
     * Its only role is to tag the debounce message, so that removeMessages and handleMessage can
     * pick it out.
     */
    private static final int MSG_SEARCH_DELAY = 1947;
    private ImageView backButton;
    private TextView searchButton;
    private EditText searchInput;
    /**
     * Starts empty and is rewritten on every edit; onSearch and onKeywordChanged both read it at
     * call time.
     */
    private String keyword = "";
    private ImageView clearButton;
    private SearchListener listener;

    public SearchToolBar(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEARCH_DELAY) {
                if (listener != null) {
                    // Reads keyword when the message fires, not when it was posted, so only the
                    // latest text is reported.
                    listener.onKeywordChanged(keyword);
                }
            }
        }
    };

    public SearchToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tool_bar_search_community, this, true);
        setBackgroundColor(0xFFFFFFFF);
        setOrientation(LinearLayout.VERTICAL);

        backButton = (ImageView) findViewById(R.id.btn_back);
        searchButton = (TextView) findViewById(R.id.btn_search);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        searchInput = (EditText) findViewById(R.id.et_search);
        View spaceView = findViewById(R.id.space_for_tool_bar);

        // On KITKAT and newer the spacer is sized to the status bar height; on older versions it
        // keeps the height from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams params = spaceView.getLayoutParams();
            params.height = DensityUtil.getStatusBarHeight();
        }
        backButton.setImageResource(R.drawable.ic_ng_toolbar_back_icon2);
        DrawableUtils.tint(backButton.getDrawable(), 0xFF000000);
        clearButton.setImageResource(R.drawable.ic_ng_toolbar_search_input_delete_icon2);
        DrawableUtils.tint(clearButton.getDrawable(), 0xFFBBBBBB);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString();

                clearButton.setVisibility(TextUtils.isEmpty(keyword) ? GONE : VISIBLE);

                // Debounce: report the keyword only after typing pauses
                handler.removeMessages(MSG_SEARCH_DELAY);
                // Example: typing "a" at 0 ms and then "ab" at 300 ms removes the first message.
                // Only one onKeywordChanged("ab") arrives, at about 1100 ms.
                handler.sendEmptyMessageDelayed(MSG_SEARCH_DELAY, 800);
            }
        });

        searchInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matches both key down and key up, but calls onSearch only on key up.
                // Returning true keeps Enter from reaching the field's own handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // keyword is already current, because afterTextChanged updates it
                    // synchronously. A still-pending debounce will fire later with the same word.
                    if (listener != null && event.getAction() == KeyEvent.ACTION_UP) {
                        listener.onSearch(keyword);
                    }
                    return true;
                }

                return false;
            }
        });
    }


    /**
     * Hides both the input container and the search button, leaving only the back button.
     */
    public void hideSearchBox() {
        findViewById(R.id.search_box_container).setVisibility(View.GONE);

        searchButton.setVisibility(GONE);
    }
    /**
     * Only one listener is held, so a later call replaces the earlier one. Returning this allows
     * chained calls such as setHint(...).setListener(...).
     */
    public SearchToolBar setListener(SearchListener listener) {
        this.listener = listener;
        return this;
    }

    public SearchToolBar setHint(String hint) {
        searchInput.setHint(hint);
        return this;
    }

    public void hideKeyboard() {
        DensityUtil.hideSoftInput(searchInput);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            if (listener != null) {
                listener.onBackClick();
            }
        } else if (id == R.id.iv_clear) {
            // Clearing the text runs afterTextChanged, which hides the clear button and queues
            // onKeywordChanged("") 800 ms later. onClearClick itself is called right away.
            searchInput.setText("");

            if (listener != null) {
                listener.onClearClick();
            }
        } else if (id == R.id.btn_search) {
            if (listener != null) {
                listener.onSearch(keyword);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (handler != null) {
            handler.removeMessages(MSG_SEARCH_DELAY);
        }
    }

    /**
     * onSearch reports explicit searches and onKeywordChanged reports debounced edits, which may
     * be the empty string after a clear. onClearClick comes after the field has already been
     * emptied.
     */
    public interface SearchListener {
        void onSearch(String keyword);

        void onKeywordChanged(String keyword);

        void onBackClick();

        void onClearClick();
    }
}
