/*
 * Builds a top search bar with a text input, a clear icon, a search button and a back icon, laid
 * out vertically under a spacer as tall as the status bar. Every edit copies the text into keyword
 * and shows the clear icon only while the text is non-empty. Each edit also restarts an 800 ms
 * delay, so onKeywordChanged fires only once typing pauses. The Enter key and the search button
 * call onSearch at once with the current keyword. Any pending delayed notification is dropped when
 * the view detaches.
 */
package cn.brivovia.library.uilib.adapter.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DrawableUtils;

/**
 * 顶部搜索条
 */
public class SearchToolBar extends LinearLayout implements View.OnClickListener {

    /**
     * Used only to identify the delayed keyword message in the handler queue.
     */
    private static final int SEARCH_DELAY_MSG = 1947;
    private EditText searchInput;
    private ImageView clearButton;
    private TextView searchButton;
    private ImageView backButton;

    private SearchToolBarListener listener;
    /**
     * Mirrors the input text after every change, and starts empty before any typing.
     */
    private String keyword = "";

    /**
     * A Handler built with no Looper argument binds to the thread that creates the view.
     * handleMessage reads listener when the message arrives, so a listener set after typing still
     * receives it, and a null listener drops it.
     */
    @SuppressLint("HandlerLeak")
    private Handler delayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEARCH_DELAY_MSG) {
                if (listener != null) {
                    listener.onKeywordChanged(keyword);
                }
            }
        }
    };

    public SearchToolBar(Context context) {
        super(context);
        initView(context);
    }

    public SearchToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * The layout is attached to this view, so the findViewById calls below find its children.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tool_bar_search, this, true);

        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);

        backButton = findViewById(R.id.btn_back);
        searchButton = findViewById(R.id.btn_search);
        clearButton = findViewById(R.id.iv_clear);
        searchInput = findViewById(R.id.et_search);
        View space = findViewById(R.id.space_for_tool_bar);

        // On KitKat and later, the spacer reserves exactly the status bar height above the bar
        // content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            space.getLayoutParams().height = DensityUtil.getStatusBarHeight();
        }

        backButton.setImageResource(R.drawable.ic_ng_toolbar_back_icon);
        tintDrawable(backButton.getDrawable(), Color.BLACK);
        clearButton.setImageResource(R.drawable.ic_ng_toolbar_search_input_delete_icon);
        tintDrawable(clearButton.getDrawable(), Color.parseColor("#FFBBBBBB"));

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
                // Debounce trace: typing "a" at t=0 schedules a notification for t=800; typing "b"
                // at t=100 removes it and schedules one for t=900; only onKeywordChanged("ab")
                // fires. Clearing the text also schedules a notification, with an empty keyword.
                keyword = s.toString();
                clearButton.setVisibility(TextUtils.isEmpty(keyword) ? GONE : VISIBLE);
                delayHandler.removeMessages(SEARCH_DELAY_MSG);
                delayHandler.sendEmptyMessageDelayed(SEARCH_DELAY_MSG, 800);
            }
        });

        searchInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key down and key up, but onSearch runs only on
                // ACTION_UP, so one press causes one search. Other keys return false and reach the
                // EditText as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (listener != null && event.getAction() == KeyEvent.ACTION_UP) {
                        listener.onSearch(keyword);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void tintDrawable(Drawable drawable, int color) {
        DrawableUtils.tintDrawable(drawable, color);
    }

    /**
     * Only the input container and the search button are hidden; the back icon and the spacer
     * stay.
     */
    public void hideSearchBox() {
        findViewById(R.id.search_box_container).setVisibility(GONE);
        searchButton.setVisibility(GONE);
    }

    public SearchToolBar setListener(SearchToolBarListener listener) {
        this.listener = listener;
        return this;
    }

    public SearchToolBar setHint(String hintText) {
        searchInput.setHint(hintText);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            if (null != listener) {
                listener.onBackClick();
            }
        } else if (id == R.id.iv_clear) {
            // Setting empty text runs afterTextChanged, which empties keyword, hides the clear
            // icon and schedules a delayed onKeywordChanged(""). onClearClick itself is called at
            // once.
            searchInput.setText("");
            if (null != listener) {
                listener.onClearClick();
            }
        } else if (id == R.id.btn_search) {
            if (null != listener) {
                // keyword always equals the latest input text, because afterTextChanged updates it
                // on every edit.
                listener.onSearch(keyword);
            }
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending message stops the listener from hearing a keyword change after
        // detach; a pause that had not yet ended is lost.
        if (delayHandler != null) {
            delayHandler.removeMessages(SEARCH_DELAY_MSG);
        }
    }

    public interface SearchToolBarListener {
        void onBackClick();

        void onClearClick();

        void onSearch(String keyword);

        void onKeywordChanged(String keyword);
    }

}
