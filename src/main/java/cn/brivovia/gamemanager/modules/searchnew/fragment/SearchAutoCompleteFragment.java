/*
 * Shows search suggestions for the keyword in the search box, with game rows first and then word
 * rows. Each keyword passed to autoGetSuggestions clears the list and replaces any pending request
 * with one delayed by 120 ms on a handler, so fast typing sends only the last keyword. When the
 * delay ends, handleMessage asks SearchModel for suggestions, and the reply is shown only if it
 * still matches the current keyword. Page start, view and exit events are logged around this flow.
 */
package cn.brivovia.gamemanager.modules.searchnew.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.gamemanager.modules.searchnew.model.SearchModel;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchAssociateGame;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchAssociateInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchAssociateWord;
import cn.brivovia.gamemanager.modules.searchnew.searchviews.AutoCompleteItemViewHolder;
import cn.brivovia.gamemanager.modules.searchnew.searchviews.viewholder.SearchAssociateGameViewHolder;
import cn.brivovia.library.network.DataCallback;

import com.r2.diablo.atlog.BizLogBuilder;

import app.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import search.config.SearchStats;

import app.bizlog.TraceIdUtil;

import handlers.WeakHandler;

import item.ListItem;

/**
 * Auto complete view for search
 *
 */

public class SearchAutoCompleteFragment extends BaseBizRootViewFragment implements Handler.Callback {

    /**
     * Delay in milliseconds between the last keyword change and the request. AUTO_SEARCH_FLAG is
     * the message what that is used to find and cancel a pending request.
     */
    private static final int AUTO_SEARCH_INTERVAL = 120;
    private static final int AUTO_SEARCH_FLAG = 700;

    /**
     * initValue gives the handler a WeakReference to this fragment as its Handler.Callback, which
     * is how the delayed messages reach handleMessage below.
     */
    @SuppressLint("HandlerLeak")
    private final WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public WeakReference<Handler.Callback> initValue() {
            return new WeakReference<>(SearchAutoCompleteFragment.this);
        }
    };

    /**
     * auto suggest keywords view
     */
    private RecyclerView mRvAutoCompleteSuggestions;

    /**
     * 搜索框里面的关键词
     */
    private String mSearchKeyword;

    private RecyclerViewAdapter mAdapter;

    /**
     * View types stored in each ListItem. initAutoCompleteView maps each one to a view holder, so
     * the two values must stay distinct.
     */
    public static final int TYPE_AUTO_COMPLETE_WORD = 1;
    public static final int TYPE_AUTO_COMPLETE_GAME = 2;

    @Override
    public String getModuleName() {
        return "ss";
    }

    @Override
    public String getPageName() {
        return "lxss";
    }

    @Override
    public View onInflateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.layout_search_autcomplete, null);
    }

    @Override
    public void onInitView() {
        // The view is built before autoGetSuggestions runs, so the adapter already exists when the
        // first keyword from the arguments clears it.
        statPageView();
        initAutoCompleteView();
        autoGetSuggestions(SearchStats.fromBundle(getBundleArguments()));
    }

    @Override
    public void onPause() {
        super.onPause();
        statPageExit();
    }

    private void initAutoCompleteView() {
        mRvAutoCompleteSuggestions = (RecyclerView) findViewById(R.id.lv_auto_complete_suggestions);
        mRvAutoCompleteSuggestions.setLayoutManager(new LinearLayoutManager(getContext()));
        // With item animations off, each setAll replaces the rows without animating them.
        mRvAutoCompleteSuggestions.setItemAnimator(null);
        // The view type is read from each ListItem, so every item added to the adapter needs a
        // type registered below.
        MultiTypeViewHolderFactory<ListItem<Object>> factory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem<Object>>() {
            @Override
            public int convert(List<ListItem<Object>> itemList, int position) {
                return itemList.get(position).getItemType();
            }
        });

        factory.addType(TYPE_AUTO_COMPLETE_WORD, AutoCompleteItemViewHolder.LAYOUT_ID, AutoCompleteItemViewHolder.class);
        factory.addType(TYPE_AUTO_COMPLETE_GAME, SearchAssociateGameViewHolder.Companion.getLayoutId(), SearchAssociateGameViewHolder.class);
        mAdapter = new RecyclerViewAdapter(requireContext(), new ArrayList<>(), factory);
        mRvAutoCompleteSuggestions.setAdapter(mAdapter);

    }

    /**
     * Empty keyword text sends no request. keywordStr is captured so the reply can be compared
     * with whatever the box holds when it arrives.
     */
    private void requestSearchAutoComplete(final KeywordInfo keyword) {
        String keywordStr = keyword.getKeyword();
        if (TextUtils.isEmpty(keywordStr)) {
            return;
        }
        SearchModel.get().requestSearchAutoComplete(keywordStr, new DataCallback<SearchAssociateInfo>() {
            @Override
            public void onSuccess(SearchAssociateInfo autoCompleteBean) {
                // A reply for an older keyword is dropped, for example a "ab" reply that arrives
                // after the box changed to "abc". A null reply is dropped too.
                if (autoCompleteBean == null || !TextUtils.equals(keywordStr, mSearchKeyword)) {
                    return;
                }
                List<ListItem<Object>> tempList = new ArrayList<>();
                //游戏
                if (!CollectionUtils.isEmpty(autoCompleteBean.getGames())) {
                    for (SearchAssociateGame game : autoCompleteBean.getGames()) {
                        // Each game and each word is stamped with the current box text before
                        // display. Games are added before words, so they appear first.
                        game.setKeyword(mSearchKeyword);
                        tempList.add(new ListItem<>(game, TYPE_AUTO_COMPLETE_GAME));
                    }
                }

                //关键词
                if (autoCompleteBean.getAssociativeWords() != null && !CollectionUtils.isEmpty(autoCompleteBean.getAssociativeWords().getList())) {
                    for (SearchAssociateWord associativeWord : autoCompleteBean.getAssociativeWords().getList()) {
                        //将输入框的词存点不变
                        associativeWord.setInputKeyword(mSearchKeyword);
                        tempList.add(new ListItem<>(associativeWord, TYPE_AUTO_COMPLETE_WORD));
                    }
                }
                if(mAdapter != null) {
                    mAdapter.setAll(tempList);
                }
                // page_view reports status 1 when any row is shown and 0 for an empty reply; a new
                // trace id is set after the event is committed.
                statPageView(keyword, tempList.size());

                TraceIdUtil.newAndSetTraceId();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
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

    private void statPageView(KeywordInfo keywordInfo, int size) {
        BizLogBuilder.make("page_view")
                .eventOfPageView()
                .setArgs("page", getPageName())
                .setArgs("keyword", keywordInfo.getKeyword())
                .setArgs("recid", keywordInfo.getRecId())
                .setArgs("query_id", keywordInfo.getQueryId())
                .setArgs("status", size == 0 ? 0 : 1)
                .commit();
    }

    /**
     * 动态获取搜索联想词
     *
     * @param keyword 搜索关键词
     */
    public synchronized void autoGetSuggestions(KeywordInfo keyword) {
        // Clearing first removes old suggestions as soon as the text changes, and a null or empty
        // keyword then leaves the list empty.
        if(mAdapter != null) {
            mAdapter.clear();
        }
        // Removing the pending message before posting keeps only the newest keyword: typing "a",
        // "ab" and "abc" within 120 ms sends one request, for "abc".
        mHandler.removeMessages(AUTO_SEARCH_FLAG);
        // The keyword is updated even for null or empty input, so any reply still in flight no
        // longer matches and is dropped.
        mSearchKeyword = keyword == null ? null : keyword.getKeyword();
        if (keyword == null || keyword.isEmpty()) {
            return;
        }

        // 延迟120毫秒后再执行搜索
        Message msg = mHandler.obtainMessage(AUTO_SEARCH_FLAG, keyword);
        mHandler.sendMessageDelayed(msg, AUTO_SEARCH_INTERVAL);
    }

    @Override
    public boolean handleMessage(Message message) {

        if (message.what == AUTO_SEARCH_FLAG) {
            KeywordInfo keyword = message.obj instanceof KeywordInfo ? (KeywordInfo) message.obj : new KeywordInfo("");
            requestSearchAutoComplete(keyword);
        }

        // Returning false reports the message as not consumed by this callback.
        return false;
    }
}
