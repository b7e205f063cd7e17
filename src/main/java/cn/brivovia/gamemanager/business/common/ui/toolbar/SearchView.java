/*
 * A toolbar search box that shows a hint word and, when tapped, opens the search page with that
 * hint, the chosen tab and the recommend flag. Construction inflates the layout and asks the
 * message broker synchronously for a shade word. If a non-empty word comes back, it becomes the
 * hint at once. Otherwise a SearchTextChange watcher is registered on the hint view and
 * recommended keywords are requested asynchronously. That watcher is unregistered when the view
 * leaves the window. setTransparent fades the box and re-tints its icon together.
 */
package cn.brivovia.gamemanager.business.common.ui.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import app.keys2.BundleUtils2;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.util.ColorUtils;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.atlog.BizLogBuilder;

import app.bizlog.PageTracker;

/**
 * 主程中的搜索框控件
 */
public class SearchView extends FrameLayout implements View.OnClickListener {

    /**
     * Starts at 0 and is set by setSearchResultDefaultPosition; onClick sends it to the search
     * page as "tab_index" and logs it as k1.
     */
    private int tabIndex;

    private ImageView searchIcon;
    private TextView hintView;
    private View searchContainer;
    /**
     * True unless setUserRecommendWord turns it off; it is sent with the search jump and logged as
     * k2.
     */
    private boolean useRecommendWord = true;

    /**
     * Stays null when a shade word was ready at init, so onDetachedFromWindow has nothing to
     * unregister in that case.
     */
    private SearchTextChange textChangeWatcher;

    /**
     * Set once in initViews; setTransparent uses it as one end of the icon tint blend.
     */
    @ColorInt
    private int hintColor;

    public SearchView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All three constructors end here, so every instance inflates the same layout and binds the
     * same child views before any setter can run.
     */
    private void initViews() {
        hintColor = Color.parseColor("#C2C5CC");
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tool_bar_in_main, this, true);
        hintView = findViewById(R.id.tv_search_hint);
        searchContainer = findViewById(R.id.search_view);
        searchContainer.setOnClickListener(this);
        searchContainer.setAlpha(1f);
        searchIcon = findViewById(R.id.iv_search_icon);
        searchIcon.setImageResource(R.drawable.ic_ng_home_searchbar_icon);

        // The early return below skips startRecommendWatch, so the watcher is only created when no
        // usable shade word is available at construction time.
        Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("get_current_shade_word_info");
        if (bundle != null) {
            String defaultWord = bundle.getString("search_shade_word_text");
            if (!TextUtils.isEmpty(defaultWord)) {
                hintView.setText(defaultWord);
                return;
            }
        }
        startRecommendWatch();
    }

    /**
     * The watcher is registered before the keyword request is sent, so an answer that arrives soon
     * after the request still has a watcher to reach the hint view.
     */
    private void startRecommendWatch() {
        textChangeWatcher = new SearchTextChange(hintView);
        textChangeWatcher.registerNotify();
        MsgBrokerFacade.INSTANCE.sendMessage("search_request_recommend_keywords");
    }

    /**
     * Queries the same shade-word message as initViews, but only overwrites the hint when the word
     * is non-empty. It never starts the recommend watch.
     */
    public void refreshHint() {
        if (hintView != null) {
            Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("get_current_shade_word_info");
            String word = BundleUtils2.getString(bundle, "search_shade_word_text");
            if (!TextUtils.isEmpty(word)) {
                hintView.setText(word);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the search container act; the hint text is read at click time, so it
        // carries whatever the watcher, refreshHint or setSearchHintText set last.
        if (searchContainer == view) {
            // 打开搜索页面
            Bundle bundle = new Bundle();
            String searchHintText = null;
            if (hintView != null && hintView.getText() != null) {
                searchHintText = hintView.getText().toString();
                bundle.putString("recommend_keyword_text", searchHintText);
            }
            // The last page name is updated before the jump, ahead of the search page opening.
            PageTracker.getInstance().updateLastPageName();
            bundle.putInt("tab_index", tabIndex);
            bundle.putBoolean("use_recommend_word", useRecommendWord);
            PageRouterMapping.SEARCH.jumpTo(bundle);
            //上报点击事件
            BizLogBuilder.make("click")
                    .eventOfItemClick()
                    .setArgs("keyword", searchHintText)
                    .setArgs("keyword_type", "normal")
                    .setArgs("k1", tabIndex)
                    .setArgs("k2", useRecommendWord)
                    .commit();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers instances that got a shade word at init and so never created a
        // watcher.
        if (textChangeWatcher != null) {
            textChangeWatcher.unregisterNotify();
        }
    }

    /**
     * Empty or null hints are ignored, so the current hint stays visible instead of being blanked.
     */
    public void setSearchHintText(String hint) {
        if (hintView != null && !TextUtils.isEmpty(hint)) {
            hintView.setText(hint);
        }
    }

    public void setSearchResultDefaultPosition(int tabIndex) {
        this.tabIndex = tabIndex;
    }


    /**
     * The same value drives both the icon tint blend factor, mixing hintColor with
     * ColorUtils.colorHint, and the container alpha. The alpha is 1 at init, so pass a fraction in
     * the 0 to 1 range.
     */
    public void setTransparent(float transparent) {
        int iconColer = ColorUtils.blend(hintColor, ColorUtils.colorHint, transparent);
        DrawableCompat.setTintList(searchIcon.getDrawable(), ColorStateList.valueOf(iconColer));
        searchContainer.setAlpha(transparent);
    }

    public void setUserRecommendWord(boolean useRecommendWord) {
        this.useRecommendWord = useRecommendWord;
    }
}
