/*
 * Shows the hot search words, capped at 12, in an expandable line-break layout, and tracks their
 * exposure, expansion and clicks. The constructor builds the adapter, sends an asynchronous
 * request for hot keywords and registers for the "home_hot_keyword_change" notification. The words
 * arrive through that notification: onNotify fetches the list synchronously, passes it to
 * setHotWords and then asks for the root to be shown. onDestroyView removes the registration made
 * in the constructor.
 */
package cn.brivovia.gamemanager.modules.search.searchviews;

import android.view.View;

import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchWord;
import cn.brivovia.library.uikit.generic.NGExpandLineBreakLayout;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.CollectionUtils;

import app.search2.KeywordAdapter;

import search.config.SearchStats;

import searchview.SearchPagePart;

import track.metalog.MetaLogTracker;

import java.util.ArrayList;

public class SearchHotWordView extends SearchPagePart implements INotify {
    private KeywordAdapter.OnKeywordClickListener<KeywordInfo> onTabClickListener;
    private KeywordAdapter mAdapter;
    private NGExpandLineBreakLayout mNgLineBreakLayout;

    public SearchHotWordView(View rootView) {
        this.mRootView = rootView;
        this.mContext = rootView.getContext();
        initSearchHotWords();
        FrameworkManager.getInstance().getEnvironment().registerNotification("home_hot_keyword_change", this);
    }

    private void initSearchHotWords() {
        mAdapter = new KeywordAdapter(mContext);
        mNgLineBreakLayout = mRootView.findViewById(R.id.ll_search_hot_words);
        // Exposure is tracked when the layout switches to collapsed. An expand click is tracked
        // only while the layout is collapsed.
        mNgLineBreakLayout.setCollapseListener(new NGExpandLineBreakLayout.OnExpandListener() {
            @Override
            public void onCollapseChanged(boolean collapsed) {
                if (collapsed) {
                    SearchStats.trackWidgetExpose("hot_term");
                }
            }

            @Override
            public void onExpandClicked(boolean collapsed) {
                if (collapsed) {
                    SearchStats.trackWidgetClick("hot_term");
                }
            }
        });
        mNgLineBreakLayout.setAdapter(mAdapter);
        // Only starts the request. The result comes back through the notification handled in
        // onNotify.
        MsgBrokerFacade.INSTANCE.sendMessage("search_request_hot_keywords");
    }

    /**
     * A null or empty list returns early, so the words already shown stay. Only the first 12
     * entries are used: 20 words produce 12 keywords.
     */
    private void setHotWords(final ArrayList<SearchWord> words) {
        if (CollectionUtils.isEmpty(words)) {
            return;
        }
        ArrayList<KeywordInfo> list = new ArrayList<>();
        final int count = Math.min(words.size(), 12);
        for (int i = 0; i < count; i++) {
            KeywordInfo keywordInfo = new KeywordInfo(words.get(i).getWord(), "hot_word");
            keywordInfo.setLandingUrl(words.get(i).getLandingUrl());
            list.add(keywordInfo);
        }
        // Installed before the keywords are handed over, and it reads the original SearchWord list
        // by position to tag each bound view with a click tracker.
        mAdapter.setOnKeywordBoundListener(new KeywordAdapter.OnKeywordBoundListener() {
            @Override
            public void onBound(final View view, int position) {
                // The guard keeps bound positions inside the copied range; with count 12, only
                // positions 0 to 11 are tagged. Positions are reported 1-based.
                if (position >= 0 && position < count) {
                    final SearchWord searchWord = words.get(position);
                    MetaLogTracker.getInstance().createClickTracker(view, "hot_term")
                            .putParam("keyword", searchWord.getWord())
                            .putParam("item_type", searchWord.getTypeStat())
                            .putParam("recid", searchWord.getSlotId())
                            .putParam("scene_id", searchWord.getSceneId())
                            .putParam("query_id", searchWord.getQueryId())
                            .putParam("position", position + 1);
                }
            }
        });
        mAdapter.setKeywords(list);
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onDestroyView() {
        // Unregisters the same message name and receiver that the constructor registered.
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("home_hot_keyword_change", this);
    }

    @Override
    public void onNotify(Notification2 msg) {
        if ("home_hot_keyword_change".equals(msg.messageName)) {
            // The synchronous reply is a Bundle, and its "hot_words" list is used as SearchWord
            // items without a type check.
            ArrayList hotWords = MsgBrokerFacade.INSTANCE.sendMessageSync("search_get_hot_word_list", null)
                    .getParcelableArrayList("hot_words");
            if (CollectionUtils.isNotEmpty(hotWords)) {
                setHotWords(hotWords);
                // Called after setHotWords, so the adapter already holds items when
                // setRootViewVisibility checks its count.
                setRootViewVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Kept in a field and passed straight to the adapter, which the constructor always creates.
     */
    public void setOnTabClickListener(KeywordAdapter.OnKeywordClickListener<KeywordInfo> mListener) {
        this.onTabClickListener = mListener;
        if (mAdapter != null)
            mAdapter.setOnKeywordClickListener(onTabClickListener);
    }


    @Override
    public void setRootViewVisibility(int visibility) {
        // The requested value is only a wish. The view becomes VISIBLE only if VISIBLE is
        // requested and the adapter has items; anything else, including INVISIBLE, becomes GONE.
        // setVisibility is called only when the value changes.
        if (mNgLineBreakLayout.getAdapter().getCount() > 0 && visibility == View.VISIBLE) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        if (mRootView.getVisibility() != visibility) {
            mRootView.setVisibility(visibility);
        }
    }


}
