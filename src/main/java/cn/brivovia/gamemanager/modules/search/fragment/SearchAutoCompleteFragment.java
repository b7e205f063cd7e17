/*
 * Shows autocomplete suggestions for a search keyword in a RecyclerView. autoGetSuggestions
 * records the current keyword and schedules a delayed message on a WeakHandler; handleMessage then
 * calls requestSearchAutoComplete, whose callback drops responses for any keyword other than the
 * current one. Each suggestion becomes either a word row or a game row, and clicks and keyword
 * spans are forwarded to a callback set through setOnActionItemViewClickListener. The static
 * counters in AutoCompleteWord are reset and refilled with each accepted response. Page start,
 * view and exit events are logged.
 */
package cn.brivovia.gamemanager.modules.search.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bizlog.TraceIdUtil;
import handlers.WeakHandler;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.gamemanager.modules.search.pojo.AutoCompleteWord;
import cn.brivovia.gamemanager.modules.search.searchviews.AutoCompleteItemViewHolder;
import cn.brivovia.gamemanager.modules.search.searchviews.SearchGameItemViewHolder;
import cn.brivovia.gamemanager.modules.searchnew.model.SearchModel;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.gamemanager.viewholder.CommonGameItemViewHolder;
import cn.brivovia.gamemanager.viewholder.pojo.CommonGameItemData;
import cn.brivovia.library.network.DataCallback;

import com.r2.diablo.atlog.BizLogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import search.config.SearchStats;

import item.ListItem;

/**
 * 搜索自动补全
 */
public class SearchAutoCompleteFragment extends BaseBizRootViewFragment implements Handler.Callback {


    /**
     * These item type values tie the rows built in requestSearchAutoComplete to the holder layouts
     * registered in initAutoCompleteView.
     */
    public final static int TYPE_AUTO_COMPLETE_WORD = 1;
    public final static int TYPE_AUTO_COMPLETE_GAME = 2;

    /**
     * AUTO_SEARCH_FLAG is the message "what" used to cancel and recognise the debounced request,
     * and AUTO_SEARCH_INTERVAL is its delay in milliseconds.
     */
    private final static int AUTO_SEARCH_FLAG = 700;
    private final static int AUTO_SEARCH_INTERVAL = 120;
    private RecyclerView mRvAutoCompleteSuggestions;
    private RecyclerViewAdapter mAdapter;
    /**
     * The keyword of the latest autoGetSuggestions call; responses for any other keyword are
     * ignored.
     */
    private String mSearchKeyword;

    @SuppressLint("HandlerLeak")
    private final WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public WeakReference<Callback> initValue() {
            return new WeakReference<Callback>(SearchAutoCompleteFragment.this);
        }
    };
    private AutoCompleteItemViewHolder.KeywordClickListener mAutoCompleteCallback;

    private void initAutoCompleteView() {

        mRvAutoCompleteSuggestions = (RecyclerView) findViewById(R.id.lv_auto_complete_suggestions);
        mRvAutoCompleteSuggestions.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, replacing the whole list on each response happens without change
        // animations.
        mRvAutoCompleteSuggestions.setItemAnimator(null);

        MultiTypeHolderFactory factory = new MultiTypeHolderFactory(new MultiTypeHolderFactory.ViewTypeConverter<ListItem>() {
            @Override
            public int convert(List<ListItem> items, int position) {
                // The view type is the type stored on each ListItem, so it must match a type
                // registered with withTypeAndListener.
                return items.get(position).getItemType();
            }
        });

        // One listener serves both word and game rows. Without an external callback, clicks do
        // nothing and keywords appear as plain text.
        AutoCompleteItemViewHolder.KeywordClickListener clickListener = new AutoCompleteItemViewHolder.KeywordClickListener<AutoCompleteWord>() {
            @Override
            public void onKeywordClick(View v, AutoCompleteWord value, int position) {

            }

            @Override
            public void onItemViewClick(View v, AutoCompleteWord value, int position) {
                if (mAutoCompleteCallback != null) {
                    mAutoCompleteCallback.onItemViewClick(v, value, position);
                }
            }

            @Override
            public Spannable getKeywordSpan(AutoCompleteWord key, int position) {
                if (mAutoCompleteCallback != null) {
                    return mAutoCompleteCallback.getKeywordSpan(key, position);
                }
                return new SpannableString(key.name);
            }
        };

        factory.withTypeAndListener(TYPE_AUTO_COMPLETE_WORD, R.layout.layout_auto_complete_item, AutoCompleteItemViewHolder.class, clickListener);
        factory.withTypeAndListener(TYPE_AUTO_COMPLETE_GAME, CommonGameItemViewHolder.DEFAULT_LAYOUT, SearchGameItemViewHolder.class, clickListener);

        // The adapter starts empty and is filled only by setAll in the response callback.
        mAdapter = new RecyclerViewAdapter(getContext(), new ArrayList(), factory);

        mRvAutoCompleteSuggestions.setAdapter(mAdapter);
    }

    public void setOnActionItemViewClickListener(AutoCompleteItemViewHolder.KeywordClickListener callback) {
        mAutoCompleteCallback = callback;
    }

    private void requestSearchAutoComplete(final KeywordInfo keywordInfo) {

        final String key = keywordInfo.getKeyword();
        final String queryId = keywordInfo.getQueryId();
        // An empty keyword sends no request, which leaves the list cleared by autoGetSuggestions.
        if (!TextUtils.isEmpty(key)) {
            SearchModel.get().requestSearchAutoCompleteOld(key, new DataCallback<List<AutoCompleteWord>>() {
                @Override
                public void onSuccess(List<AutoCompleteWord> autoCompleteWordList) {
                    // Guards against out-of-order responses. For example, if "ab" was typed before
                    // the reply for "a" arrived, the "a" reply is discarded.
                    if (!TextUtils.equals(key, mSearchKeyword)) {
                        return;
                    }
                    int size = autoCompleteWordList.size();
                    // An empty result shows nothing and logs no view, so a page_view event is only
                    // logged when there are results.
                    if (size == 0) {
                        return;
                    }

                    // These counters and PAGE_SIZE are static and shared by every instance; they
                    // are reset here before the loop increments them again for this response.
                    AutoCompleteWord.GameIndex.totalCount = 0;
                    AutoCompleteWord.DefIndex.totalCount = 0;

                    List<ListItem> items = new ArrayList<>(size);
                    AutoCompleteWord.PAGE_SIZE = size;
                    for (int i = 0; i < size; i++) {
                        AutoCompleteWord autoCompleteWord = autoCompleteWordList.get(i);

                        // The request's keyword and query id are stamped on each word so later
                        // clicks and stats see the query that produced it.
                        autoCompleteWord.setKeyword(key);
                        autoCompleteWord.queryId = queryId;

                        Game game;
                        // Only showType 2 with a non-null game becomes a game row. For example,
                        // [word, game, showType 2 without game] yields WORD, GAME, WORD rows, with
                        // one game-index increment and two index increments.
                        if (autoCompleteWord.showType == 2 &&
                                (game = autoCompleteWord.game) != null) {
                            CommonGameItemData data = new CommonGameItemData(game);
                            data.setExtra(autoCompleteWord);
                            items.add(new ListItem(data, TYPE_AUTO_COMPLETE_GAME));
                            autoCompleteWord.getGameIndex().incrementAndGet();
                        } else {
                            items.add(new ListItem(autoCompleteWord, TYPE_AUTO_COMPLETE_WORD));
                            autoCompleteWord.getIndex().incrementAndGet();
                        }

                    }
                    mAdapter.setAll(items);

                    statPageView(keywordInfo, size);

                    // A new trace id is set after each accepted result has been shown and logged.
                    TraceIdUtil.newAndSetTraceId();
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {

                }
            });
        }
    }

    /**
     * Debounce: each call clears the list and cancels the pending message, so only the last
     * keyword within 120 ms is requested. For example, keys typed 50 ms apart send one request,
     * about 120 ms after the last key. A request already sent is not cancelled, but its response
     * is dropped once the keyword has changed.
     */
    public synchronized void autoGetSuggestions(KeywordInfo s) {
        if (mAdapter != null) {
            mAdapter.clear();
        }

        mHandler.removeMessages(AUTO_SEARCH_FLAG);
        mSearchKeyword = s == null ? null : s.getKeyword();
        if (s != null && !s.isEmpty()) {
            Message msg = mHandler.obtainMessage(AUTO_SEARCH_FLAG, s);
            mHandler.sendMessageDelayed(msg, AUTO_SEARCH_INTERVAL);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Object obj = msg.obj;
        if (msg.what == AUTO_SEARCH_FLAG) {
            // A message without a KeywordInfo is turned into an empty keyword, which
            // requestSearchAutoComplete does not send.
            KeywordInfo k = obj instanceof KeywordInfo ? (KeywordInfo) obj : new KeywordInfo("");
            requestSearchAutoComplete(k);
        }
        // Returning false means, under the Handler.Callback contract, the message is not reported
        // as handled.
        return false;
    }


    @Override
    public String getPageName() {
        return "lxss";
    }

    @Override
    public String getModuleName() {
        return "ss";
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating without a parent means layout parameters from the layout's root are not
        // applied.
        return inflater.inflate(R.layout.layout_search_autcomplete, null);
    }

    @Override
    public void onInitView() {
        statPageView();

        // The adapter must exist before the first autoGetSuggestions call, because the response
        // callback calls setAll without a null check.
        initAutoCompleteView();

        // The initial keyword comes from the fragment arguments through SearchStats.fromBundle.
        autoGetSuggestions(SearchStats.fromBundle(getBundleArguments()));
    }

    private void statPageView() {
        BizLogBuilder.make("page_start")
                .eventOfPageView()
                .setArgs("page", getPageName())
                .commit();
    }

    private void statPageExit() {
        BizLogBuilder.make("page_exit")
                .eventOfPageView()
                .setArgs("page", getPageName())
                .commit();
    }

    /**
     * The second argument is the result count; status is 0 for zero results and 1 otherwise.
     */
    private void statPageView(KeywordInfo keywordInfo, int showType) {
        BizLogBuilder.make("page_view")
                .eventOfPageView()
                .setArgs("page", getPageName())
                .setArgs("keyword", keywordInfo.getKeyword())
                .setArgs("recid", keywordInfo.getRecId())
                .setArgs("query_id", keywordInfo.getQueryId())
                .setArgs("status", showType == 0 ? 0 : 1)
                .commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // An exit event is logged on every pause, while page_start is logged only in onInitView.
        statPageExit();
    }
}
