/*
 * Drives the search bar at the top of the search page: it looks up its views under a root view,
 * styles the edit text, fills the hint from recommended keywords, and forwards typing, taps,
 * search and back actions to registered SearchBarListener objects. bindSearchWord must run before
 * any other method that touches the views, since it is the only path that calls findViews and
 * attaches the text, touch and click listeners. The listener list is created lazily by addListener
 * and read by every notify path. bindSearchWord also records the window's system UI flags and
 * forces a fixed value, which onDestroyView later puts back.
 */
package search.ui;

import searchview.SearchPagePart;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchWord;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.KeyboardUtil;

import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLLinearLayout;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.activity.FrameworkManager;
import search.config.SearchStats;
import ui2.DensityUtils;

/**
 * 搜索页顶部的搜索栏
 *
 */
public class SearchBarView extends SearchPagePart {

    /**
     * 默认的系统UI状态flags
     */
    private static final int DEFAULT_UI_FLAGS = 9216;

    /**
     * 搜索文本框
     */
    public EditText searchEditText;
    /**
     * 删除按钮
     */
    public ImageView clearButton;
    /**
     * 搜索按钮
     */
    private TextView searchButton;
    /**
     * 后退按钮
     */
    private ImageView backButton;

    /**
     * Stays null until the first addListener call; null entries are skipped by the search, back
     * and text-change paths.
     */
    public List<SearchBarListener> listeners;

    /**
     * Recommended keywords fetched by updateHint; used only as a random fallback when the broker
     * returns no keyword for the page name.
     */
    private List<SearchWord> searchWords;
    /**
     * Keyword currently shown as the hint, passed to listeners on search and bound for exposure
     * stats; null means the default string hint is shown.
     */
    private SearchWord searchWord;
    /**
     * Position of searchWord, either as returned by the broker or as the random pick from
     * searchWords.
     */
    private int searchWordIndex;

    /**
     * 输入框提示内容
     */
    private KeywordInfo hintInfo;
    private BLLinearLayout bgLayout;
    /**
     * Starts at DEFAULT_UI_FLAGS, so onDestroyView changes nothing if bindSearchWord never
     * recorded the real flags.
     */
    private int originalUiVisibility = DEFAULT_UI_FLAGS;

    /**
     * Only stores the root and its context; views are not looked up until bindSearchWord.
     */
    public SearchBarView(View rootView) {
        mRootView = rootView;
        mContext = rootView.getContext();
    }

    /**
     * Tests both the press point and the release point against the view's own bounds, since touch
     * coordinates from onTouch are local to the view. Edges count as inside: on a 300x80 view,
     * down (10,20) and up (300,80) pass, while an up at x=301 fails.
     */
    private boolean isPointInView(float downX, float downY, float upX, float upY, View view) {
        float viewLeft = 0;
        float viewRight = view.getWidth();
        float viewTop = 0;
        float viewBottom = view.getHeight();

        return viewLeft <= upX && upX <= viewRight
                && viewLeft <= downX && downX <= viewRight
                && viewTop <= upY && upY <= viewBottom
                && viewTop <= downY && downY <= viewBottom;
    }

    /**
     * Sends the current text, tagged "normal", to each listener's onEditTextClicked, building a
     * new KeywordInfo per listener.
     */
    private void notifyKeywordEntered() {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (SearchBarListener listener : listeners) {
            listener.onEditTextClicked(new KeywordInfo(searchEditText.getText().toString(), "normal"));
        }
    }

    private int colorOf(@ColorRes int color) {
        return ContextCompat.getColor(mContext, color);
    }

    /**
     * Resolves ids against the stored root view, so lookups are limited to that root's subtree.
     */
    @Override
    public <V extends View> V findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    private void setupEditText() {

        searchEditText.setSaveEnabled(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        // Input is capped at 60 characters; longer typed or pasted text is cut by the filter.
        searchEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(60)
        });

        // 用于判断触发坐标是否在同一个EditText中
        final float[] downX = {0};
        final float[] downY = {0};
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Remember where the press started so the release can be checked against it.
                if (v == searchEditText && event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX[0] = event.getX();
                    downY[0] = event.getY();
                }
                if (v == searchEditText && event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts only when both press and release fall inside the field; a drag
                    // that ends outside leaves the cursor where it was.
                    if (isPointInView(downX[0], downY[0], event.getX(), event.getY(), searchEditText)) {
                        // 最终抬起的位置也仍在EditText中时认为点击到该EditText，此时移动光标到触摸处
                        moveCursorToTouch(event);
                    }
                }
                // Returning false lets the EditText still handle the event itself, so focus and
                // normal text handling keep working.
                return false;
            }
        });
    }

    /**
     * Must run before the setup methods and applyTheme, which dereference these fields.
     */
    private void findViews() {
        searchEditText = findViewById(R.id.etSearch);
        clearButton = findViewById(R.id.btnClearEditBox);
        searchButton = findViewById(R.id.btnSearch);
        backButton = findViewById(R.id.btnBack);
        bgLayout = findViewById(R.id.searchBgView);
    }

    /**
     * When updateSearchWord is true, refreshes the keyword list and asks the broker for the
     * keyword matching pageName; when false, the previous searchWord and index are reused and only
     * the hint is rebuilt.
     */
    private void updateHint(String pageName,boolean updateSearchWord) {
        if (updateSearchWord) {
            MsgBrokerFacade requester = MsgBrokerFacade.INSTANCE;

            Bundle sendMessageSyncBundle = requester.sendMessageSync("search_get_recommend_keyword");
            searchWords = sendMessageSyncBundle.getParcelableArrayList("recommend_keywords");

            Bundle inBundle = new Bundle();
            inBundle.putString("recommend_keyword_text", pageName);
            Bundle outBundle = requester.sendMessageSync("search_get_recommend_obj_by_keyword", inBundle);
            searchWord = outBundle.getParcelable("recommend_keyword");
            searchWordIndex = outBundle.getInt("search_shade_word_index");
            if (null == searchWord) {
                // With no match, picks a random entry: for 5 keywords nextInt(5) gives an index
                // from 0 to 4, stored in searchWordIndex so stats and listeners see the same
                // position. A null or empty list leaves searchWord null.
                int searchWordsSize = searchWords == null ? 0 : searchWords.size();
                if (searchWords != null && searchWordsSize > 0) {
                    searchWordIndex = new Random().nextInt(searchWordsSize);
                    searchWord = searchWords.get(searchWordIndex);
                }
            }
        }

        if (searchWord != null) {
            hintInfo = new KeywordInfo(searchWord.getWord(), "associate");
        } else {
            // Without a keyword the hint falls back to the string resource, tagged "other".
            hintInfo = new KeywordInfo(mContext.getString(R.string.custom_search_hint), mContext.getString(R.string.custom_search_hint), "other");
        }
        searchEditText.setHint(hintInfo.getKeyword());
        if (null != searchWord) {
            // Exposure stats are bound only for a real keyword, not for the default hint.
            SearchStats.bindWordExposure(searchEditText, searchWordIndex, searchWord);
        }
    }

    /**
     * 将光标移动到指定位置
     */
    private void moveCursorToTouch(MotionEvent event) {
        // Reports the tap and hides the soft keyboard, then places the cursor at the character
        // nearest the touch point.
        notifyKeywordEntered();
        KeyboardUtil.hideSoftInput(searchEditText);
        int offset = searchEditText.getOffsetForPosition(event.getX(), event.getY());
        searchEditText.setSelection(offset);
    }

    private void setupClickListeners() {
        // 绑定清空按钮事件
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空搜索框内容，清除并聚焦（显示手机键盘）
                searchEditText.setText("");
                // hintInfo is set by updateHint, which bindSearchWord runs before this listener is
                // attached, so it is present by the time the button can be tapped.
                searchEditText.setHint(hintInfo.getKeyword());
                searchEditText.requestFocus();
                DensityUtils.showInput(mContext.getApplicationContext(), searchEditText);
            }
        });

        searchButton.getPaint().setFakeBoldText(true);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false marks a button tap, as opposed to the keyboard search key handled in
                // setupTextListeners.
                notifySearchClicked(false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (SearchBarListener listener : listeners) {
                    if (listener != null) {
                        listener.onBackBtnClicked();
                    }
                }
            }
        });
    }

    /**
     * The same listener added twice is stored and called twice.
     */
    public void addListener(SearchBarListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);
    }

    public void clearInputFocus() {
        searchEditText.clearFocus();
    }

    public void showKeyboard() {
        KeyboardUtil.showSoftInput(searchEditText.getContext(), searchEditText);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    /**
     * Restores the flags recorded by bindSearchWord; if they already equalled DEFAULT_UI_FLAGS
     * nothing was overridden, so nothing is restored.
     */
    @Override
    public void onDestroyView() {
        View decorView = FrameworkManager.getInstance().getEnvironment().getCurrentActivity().getWindow().getDecorView();
        if (originalUiVisibility != DEFAULT_UI_FLAGS) {
            decorView.setSystemUiVisibility(originalUiVisibility);
        }
    }

    /**
     * Runs the setup in a fixed order: views first, then the status-bar height, edit text, hint,
     * text and click listeners, and finally the system UI flags. Each call adds another
     * TextWatcher and touch listener setup, so calling it twice makes text changes reach listeners
     * twice.
     */
    public void bindSearchWord(String pageName, boolean updateSearchWord ) {
        findViews();

        // 增加content的view与虚拟状态栏一样的高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Gives the background layer a height equal to the status bar height; when it has no
            // layout params, new MATCH_PARENT-wide params are created, otherwise the existing
            // height is changed in place.
            final int statusBarHeight = DensityUtils.getStatusBarHeight(mContext.getResources());
            View backgroundView = findViewById(R.id.background_layer);
            if (backgroundView != null) {
                ViewGroup.LayoutParams params = backgroundView.getLayoutParams();

                if (params == null) {
                    backgroundView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
                } else {
                    params.height = statusBarHeight;
                }
            }
        }

        setupEditText();
        updateHint(pageName, updateSearchWord);
        setupTextListeners();
        setupClickListeners();

        View decorView = FrameworkManager.getInstance().getEnvironment().getCurrentActivity().getWindow().getDecorView();
        // Record the current flags before overriding them so onDestroyView can put them back.
        originalUiVisibility = decorView.getSystemUiVisibility();
        if (originalUiVisibility != DEFAULT_UI_FLAGS) {
            decorView.setSystemUiVisibility(DEFAULT_UI_FLAGS);
        }
    }

    /**
     * Each non-null listener gets the live EditText plus the current hint keyword and its index,
     * so it can search the typed text or fall back to the hint.
     */
    public void notifySearchClicked(boolean editorAction) {
        if (listeners == null) {
            return;
        }

        for (SearchBarListener listener : listeners) {
            if (null != listener) {
                listener.onSearchClicked(searchEditText, searchWordIndex, searchWord, editorAction);
            }
        }
    }

    public void setupTextListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

                if (listeners == null || listeners.isEmpty()) {
                    return;
                }

                for (SearchBarListener listener : listeners) {
                    if (listener == null) {
                        continue;
                    }

                    // Empty text is reported as null rather than as an empty KeywordInfo.
                    if (s.length() <= 0) {
                        listener.onKeywordChanged(null);
                    } else {
                        listener.onKeywordChanged(new KeywordInfo(s.toString(), "normal"));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions are ignored but still consumed, since true is returned for
                // every action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    notifySearchClicked(true);
                }
                return true;
            }
        });
    }

    public void setInputText(String text) {
        searchEditText.setText(text);
        // Places the cursor after the new text; text must be non-null because its length is read.
        searchEditText.setSelection(text.length());
    }

    public void applyTheme(int themeType) {
        // Theme type 1 selects white text, outline and icons; any other value uses the grey and
        // orange palette.
        final boolean darkTheme = themeType == 1;

        searchEditText.setTextColor(ContextCompat.getColor(mContext, darkTheme ? R.color.white : R.color.color_main_grey_1));
        searchButton.setTextColor(ContextCompat.getColor(mContext, darkTheme ? R.color.white : R.color.color_main_orange));
        // Builds a rounded outline with a 2dp stroke and 20dp corner radius, converted to pixels
        // for the current screen density.
        Drawable drawable = new DrawableCreator.Builder()
                .setStrokeWidth(DensityUtil.dpToPx(mContext, 2f))
                .setCornersRadius(DensityUtil.dpToPx(mContext, 20f))
                .setStrokeColor(colorOf(darkTheme ? R.color.white : R.color.color_main_grey_2))
                .build();
        bgLayout.setBackground(drawable);

        clearButton.setImageResource(darkTheme ? R.drawable.ic_ng_bar_delete_white_icon : R.drawable.ic_ng_bar_delete_icon);
        backButton.setImageResource(darkTheme ? R.drawable.ic_ng_navbar_back_icon_white : R.drawable.ic_ng_navbar_back_icon);
    }

    public interface SearchBarListener {
        /**
         * 用户点击顶部返回按钮后的回调方法
         */
        void onBackBtnClicked();

        /**
         * 搜索栏内容变化的回调方法
         *
         * @param info 最新的关键字信息
         */
        void onKeywordChanged(KeywordInfo info);

        /**
         * 用户点击键盘搜索按钮（或者搜索栏右侧的搜索按钮）后的回调方法
         *
         * @param editText      搜索栏EditText
         * @param searchWordIdx 搜索词位置
         * @param searchWord    搜索词对象
         * @param editorAction  是否点击键盘上的搜索按钮导致的回调
         */
        void onSearchClicked(EditText editText, int searchWordIdx, SearchWord searchWord, boolean editorAction);

        /**
         * 搜索栏获得焦点且点击到EditText后的回调方法
         */
        void onEditTextClicked(KeywordInfo info);
    }

    public void hideKeyboard() {
        KeyboardUtil.hideSoftInput(searchEditText);
    }
}
