/*
 * Runs a search bar inside a host view. show binds the child views, sizes a status-bar spacer,
 * sets up the text box, fills its hint from recommended words fetched over the message broker,
 * adds text and click listeners, and switches the window to a light full-screen status bar. User
 * actions go to every registered SearchBarListener: text edits as onKeywordChanged, taps inside
 * the box as onKeywordSelected, the search button and the keyboard search key as onSearch, and the
 * back button as onBackBtnClicked. onDestroyView puts back the status-bar flags that show
 * replaced. Methods that touch views, such as setTheme or setKeyword, need show to have run first.
 */
package app.search.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import app.activity.FrameworkManager;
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

import search.stat.SearchStatReporter;
import ui2.DensityUtils;

public class SearchBarView extends ViewComponent {


    public EditText searchEditText;
    public ImageView clearButton;
    private TextView searchButton;
    private ImageView backButton;
    // 背景布局，用于设置边框和圆角
    private BLLinearLayout searchBackground;

    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    private static final int DEFAULT_UI_FLAGS = 9216;
    /**
     * Set by updateHint. The clear button puts its keyword back as the hint after it empties the
     * box.
     */
    private KeywordInfo hintKeyword;
    /**
     * Null until addListener is first called.
     */
    public List<SearchBarListener> listeners;
    /**
     * The recommended word shown as the hint and its index, both passed to onSearch. updateHint
     * fills them.
     */
    private SearchWord recommendWord;
    private List<SearchWord> recommendWords;
    private int shadeWordIndex;

    /**
     * The last text reported to listeners, used to skip reporting the same text twice.
     */
    private String lastKeyword;
    /**
     * The window flags found when show ran, put back by onDestroyView.
     */
    private int savedUiFlags = DEFAULT_UI_FLAGS;

    public interface SearchBarListener {

        void onKeywordChanged(KeywordInfo keyword);

        void onKeywordSelected(KeywordInfo keyword);

        void onBackBtnClicked();

        /**
         * 用户点击搜索，或者键盘搜索。
         */
        void onSearch(EditText editText, int shadeWordIndex, SearchWord recommendWord, boolean fromKeyboard);
    }

    /**
     * Only stores the view and its context. Child views are looked up later by show.
     */
    public SearchBarView(View view) {
        this.view = view;
        this.context = view.getContext();
    }

    /**
     * 隐藏搜索按钮
     *
     */
    public void hideSearchButton() {
        searchButton.setVisibility(View.GONE);
    }

    /**
     * 显示搜索按钮
     */
    public void showSearchButton() {
        searchButton.setVisibility(View.VISIBLE);
    }

    /**
     * 设置搜索关键词
     */
    public void setKeyword(String keyword) {
        // keyword must not be null. Moving the cursor to keyword.length(), for example 3 for
        // "abc", puts it after the text. setText also fires the text watcher once show has added
        // it.
        searchEditText.setText(keyword);
        // 选中关键字后 光标后置
        searchEditText.setSelection(keyword.length());
    }

    /**
     * 设置主题
     *
     * @param theme 1：白色，其他：深色
     */
    public void setTheme(int theme) {
        // Any theme other than 1 uses the dark grey colours and icons.
        boolean whiteTheme = (theme == 1);
        searchEditText.setTextColor(ContextCompat.getColor(context, whiteTheme ? R.color.white : R.color.color_main_grey_1));
        searchButton.setTextColor(ContextCompat.getColor(context, whiteTheme ? R.color.white : R.color.color_main_grey_1));
        // A background with a 2dp border and 20dp rounded corners, in the theme's border colour.
        Drawable drawable = new DrawableCreator.Builder()
                .setStrokeWidth(DensityUtil.dpToPx(context, 2.0F))
                .setCornersRadius(DensityUtil.dpToPx(context, 20.0F))
                .setStrokeColor(getColorCompat(whiteTheme ? R.color.white : R.color.color_main_grey_2))
                .build();
        searchBackground.setBackground(drawable);
        clearButton.setImageResource(whiteTheme ? R.drawable.ic_ng_bar_delete_white_icon : R.drawable.ic_ng_bar_delete_icon);
        backButton.setImageResource(whiteTheme ? R.drawable.ic_ng_navbar_back_icon_white : R.drawable.ic_ng_navbar_back_icon);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(searchEditText);
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
            KeyboardUtil.showKeyboard(searchEditText.getContext(), searchEditText);
    }

    @Override
    public <V extends View> V findViewById(@IdRes int id) {
        return view.findViewById(id);
    }

    public void show(String hintKeywordText, boolean fetchAssociate) {
        // Binding has to come first, because every later step uses the bound views.
        bindViews();
        // The background layer is given the status bar's height so that content starts below the
        // status bar when the layout is full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DensityUtils.getStatusBarHeight(context.getResources());
            View backgroundLayer = findViewById(R.id.background_layer);
            if (backgroundLayer != null) {// 背景层高度设为状态栏高度
                ViewGroup.LayoutParams layoutParams = backgroundLayer.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = statusBarHeight;
                } else {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                    backgroundLayer.setLayoutParams(layoutParams);
                }
            }
        }
        setupEditText();
        updateHint(hintKeywordText, fetchAssociate);
        setupTextWatcher();
        setupClickListeners();
        Window window = FrameworkManager.getInstance().getEnvironment().getCurrentActivity().getWindow();
        View decorView = window.getDecorView();
        // 保存原始标志位
        savedUiFlags = decorView.getSystemUiVisibility();
        if (savedUiFlags != DEFAULT_UI_FLAGS) {
            // 浅色状态栏，并全屏布局
            decorView.setSystemUiVisibility(DEFAULT_UI_FLAGS);
        }

    }

    @Override
    public void onDestroyView() {
        Activity currentActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        Window window = currentActivity.getWindow();
        View decorView = window.getDecorView();
        // 恢复原始标志位
        if (savedUiFlags != DEFAULT_UI_FLAGS) {
            decorView.setSystemUiVisibility(savedUiFlags);
        }
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * Treats both points as view-local and checks each against the box from 0 to width and 0 to
     * height. Example: width 300, height 40, down at (10,20) and up at (310,20) gives false.
     */
    private boolean isPointInView(float localX, float localY, float absoluteX, float absoluteY, View view) {
        float absoluteViewX1 = 0;
        float absoluteViewX2 = view.getWidth();
        float absoluteViewY1 = 0;
        float absoluteViewY2 = view.getHeight();

        return absoluteViewX1 <= absoluteX && absoluteX <= absoluteViewX2
                && absoluteViewX1 <= localX && localX <= absoluteViewX2
                && absoluteViewY1 <= absoluteY && absoluteY <= absoluteViewY2
                && absoluteViewY1 <= localY && localY <= absoluteViewY2;
    }

    // 记录按下和抬起坐标用于判断是否在editText 可点击范围内
    private float downX = 0, downY = 0;

    private void setupEditText() {
        searchEditText.setSaveEnabled(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        // Input is capped at 60 characters.
        searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The down point is stored so that the up event can check that the whole tap
                // stayed inside the box.
                if (view == searchEditText && event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                if (view == searchEditText && event.getAction() == MotionEvent.ACTION_UP) {
                    // 按下和抬起在 editText 区域
                    if (isPointInView(downX, downY, event.getX(), event.getY(), searchEditText)) {
                        handleTouch(event);
                    }
                }
                // Returning false lets the EditText handle the touch itself after this listener,
                // so focus and cursor behaviour still work.
                return false;
            }
        });
    }


    private void bindViews() {
        searchEditText = findViewById(R.id.etSearch);
        clearButton = findViewById(R.id.btnClearEditBox);
        searchButton = findViewById(R.id.btnSearch);
        backButton = findViewById(R.id.btnBack);
        searchBackground = findViewById(R.id.searchBgView);
    }

    /**
     * @param hintKeywordText 兜底显示的关键词
     * @param fetchAssociate  是否拉取关联词
     */
    private void updateHint(String hintKeywordText, boolean fetchAssociate) {
        // When fetchAssociate is false, the recommendWord and shadeWordIndex from an earlier call
        // are used again.
        if (fetchAssociate) {
            //获取所有预填词，没有匹配的预填词时随机取出其中一个
            List<SearchWord> recommendWords = MsgBrokerFacade.INSTANCE.sendMessageSync("search_get_recommend_keyword").getParcelableArrayList("recommend_keywords");
            this.recommendWords = recommendWords;
            Bundle bundle = new Bundle();
            bundle.putString("recommend_keyword_text", hintKeywordText);
            // Asks for the recommended word matching hintKeywordText. If none matches, a random
            // word from the full list is used, and its index becomes shadeWordIndex. Example: a
            // list of 5 gives an index from 0 to 4.
            Bundle reply = MsgBrokerFacade.INSTANCE.sendMessageSync("search_get_recommend_obj_by_keyword", bundle);
            SearchWord recommendKeyword = reply.getParcelable("recommend_keyword");
            int shadeWordIndex = reply.getInt("search_shade_word_index");
            this.recommendWord = recommendKeyword;
            this.shadeWordIndex = shadeWordIndex;
            if (this.recommendWord == null) {
                int size = recommendWords == null ? 0 : recommendWords.size();
                if (this.recommendWords != null && size > 0) {
                    this.shadeWordIndex = new Random().nextInt(size);
                    this.recommendWord = this.recommendWords.get(this.shadeWordIndex);
                }
            }
        }

        if (this.recommendWord != null) {
            // The keyword's source is "associate" when it comes from a recommended word and
            // "other" when it is the default hint string.
            hintKeyword = new KeywordInfo(recommendWord.getWord(), "associate");
        } else {
            hintKeyword = new KeywordInfo(context.getString(R.string.custom_search_hint), "other");
        }

        // With no recommended word, hintKeywordText is shown here, but hintKeyword holds the
        // string resource, which is what the clear button shows later.
        searchEditText.setHint(recommendWord != null ? recommendWord.getWord() : hintKeywordText);
        if (recommendWord != null) {
            SearchStatReporter.bindShadeWordStat(searchEditText, shadeWordIndex, recommendWord);
        }
    }

    /**
     * Reports the current text as a selected keyword, hides the keyboard, and moves the cursor to
     * the character nearest the tap.
     */
    private void handleTouch(MotionEvent event) {
        notifyKeywordChanged();
        KeyboardUtil.hideKeyboard(searchEditText);
        // 直接获取点击位置的偏移量
        int offset = searchEditText.getOffsetForPosition(event.getX(), event.getY());
        searchEditText.setSelection(offset);
    }

    /**
     * Each listener gets its own KeywordInfo built from the text at the time of the call.
     */
    private void notifyKeywordChanged() {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (SearchBarListener listener : listeners) {
            listener.onKeywordSelected(new KeywordInfo(searchEditText.getText().toString(), "normal"));
        }
    }

    private int getColorCompat(@ColorRes int color) {
        return ContextCompat.getColor(context, color);
    }

    private void setupClickListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which hides the clear button and reports a
                // null keyword. Then the hint is put back, and focus and the keyboard are
                // restored.
                searchEditText.setText("");
                searchEditText.setHint(hintKeyword.getKeyword());
                searchEditText.requestFocus();
                DensityUtils.showSoftInput(context.getApplicationContext(), searchEditText);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifySearch(false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (SearchBarListener listener : listeners) {
                    if (listener != null) {
                        listener.onBackBtnClicked();
                    }
                }
            }
        });
    }

    public void addListener(SearchBarListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void clearEditFocus() {
        searchEditText.clearFocus();
    }

    /**
     * Listeners get the EditText itself, so they read its text at the moment of the call.
     */
    public void notifySearch(boolean fromKeyboard) {
        if (listeners == null) {
            return;
        }
        for (SearchBarListener listener : listeners) {
            if (listener != null) {
                listener.onSearch(searchEditText, shadeWordIndex, recommendWord, fromKeyboard);
            }
        }
    }

    private void setupTextWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is updated before the listener check, so its visibility changes
                // even when no listeners are registered.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (listeners == null || listeners.isEmpty()) {
                    return;
                }
                // Repeated text is skipped only when the last text was not empty. Example: "a" set
                // twice is reported once, but each change to empty reports null again.
                if (!TextUtils.isEmpty(lastKeyword) && lastKeyword.equals(s.toString())) {
                    return;
                }
                lastKeyword = s.toString();
                for (SearchBarListener listener : listeners) {
                    if (listener != null) {
                        if (s.length() <= 0) {
                            listener.onKeywordChanged(null);
                        } else {
                            listener.onKeywordChanged(new KeywordInfo(s.toString(), "normal"));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a search, yet returning true uses up
                // every editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    notifySearch(true);
                }
                return true;
            }
        });
    }
}
