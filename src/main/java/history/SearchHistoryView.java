package history;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import java.util.List;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.search2.KeywordAdapter;
import app.search3.SearchHistoryManager;
import cn.brivovia.library.uikit.generic.NGExpandLineBreakLayout;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import searchview.SearchPagePart;
import ui2.DensityUtils;

/**
 * Block of the recent search keywords (newest first) on the search home page, with a button that
 * clears them. It is hidden while there is no history, and follows "search_history_change".
 */
public class SearchHistoryView extends SearchPagePart implements INotify {

    private static final String NOTIFY_HISTORY_CHANGE = "search_history_change";

    private final KeywordAdapter mAdapter;

    public SearchHistoryView(ViewStub viewStub) {
        this.mContext = viewStub.getContext();
        ViewGroup container = (ViewGroup) viewStub.inflate();
        this.mRootView = container;
        mAdapter = new KeywordAdapter(mContext);
        container.addView(createContent(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameworkManager.getInstance().getEnvironment().registerNotification(NOTIFY_HISTORY_CHANGE, this);
        SearchHistoryManager.getInstance().loadHistoryAsync();
        refresh();
    }

    private View createContent() {
        int padding = DensityUtils.dpToPx(mContext, 16);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, padding / 2);

        LinearLayout header = new LinearLayout(mContext);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(mContext);
        title.setText("历史搜索");
        title.setTextColor(Color.parseColor("#222222"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView clear = new TextView(mContext);
        clear.setText("清除");
        clear.setTextColor(Color.parseColor("#999999"));
        clear.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        clear.setOnClickListener(v -> {
            SearchHistoryManager.getInstance().clearHistory();
            refresh();
        });
        header.addView(clear);
        content.addView(header);

        NGExpandLineBreakLayout keywords = new NGExpandLineBreakLayout(mContext);
        keywords.setAdapter(mAdapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding / 2;
        content.addView(keywords, params);
        return content;
    }

    public void setOnTabClickListener(KeywordAdapter.OnKeywordClickListener<KeywordInfo> listener) {
        mAdapter.setOnKeywordClickListener(listener);
    }

    /**
     * Puts the keyword first in the history (a repeated one moves to the front).
     */
    public void addKeyword(KeywordInfo keywordInfo) {
        if (keywordInfo == null) {
            return;
        }
        SearchHistoryManager.getInstance().addHistory(keywordInfo.getKeyword());
        refresh();
    }

    private void refresh() {
        List<KeywordInfo> history = SearchHistoryManager.getInstance().getHistoryKeywords();
        mAdapter.setKeywords(history);
        setRootViewVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onForeground() {
        refresh();
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onDestroyView() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(NOTIFY_HISTORY_CHANGE, this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        if (NOTIFY_HISTORY_CHANGE.equals(notification.messageName)) {
            refresh();
        }
    }
}
