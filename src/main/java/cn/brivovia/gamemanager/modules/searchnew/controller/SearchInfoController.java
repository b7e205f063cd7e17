/*
 * Keeps the search suggestion state in memory and answers bus messages about it. That state is a
 * default keyword list, sent out as shade words; a hot word list; and a SearchLooper that steps
 * through both. Data arrives either as a whole SearchDTO through CACHE_SEARCH_DATA or from
 * SearchModel requests, and each path replaces a list field and broadcasts a change notification.
 * Synchronous messages read those fields, or the looper's current position, into a fresh Bundle.
 * onInit must run first, since it creates the SearchModel that both request paths and the
 * search_model_request reply use.
 */
package cn.brivovia.gamemanager.modules.searchnew.controller;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.modules.searchnew.model.SearchModel;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchDTO;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchInterveneInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchWord;
import cn.brivovia.library.network.DataCallback;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.BizMessage;
import com.r2.diablo.arch.component.navigation.BundleBuilder;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.CollectionUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.search3.SearchHistoryManager;
import app.threads2.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

import search2.SearchInfoMeasureHelper;
import searchloop.SearchLooper;

/**
 * Of these eleven messages, the three that start work (recommend keywords, hot keywords,
 * CACHE_SEARCH_DATA) are handled in handleMessage, and the other eight are answered in
 * handleMessageSync.
 */
@BizMessage({"search_get_recommend_keyword",//获取推荐搜索
        "search_get_recommend_obj_by_keyword",
        "search_get_recommend_landing_url_by_keyword",
        "search_request_recommend_keywords",
        "search_model_request",
        "CACHE_SEARCH_DATA",
        "search_request_hot_keywords",
        "search_get_recommend_text_list",
        "search_get_hot_word_list",
        "get_current_shade_word_info",
        "get_current_hot_word_info"})
public class SearchInfoController extends BaseController {

    // Default keywords are replaced wholesale by cacheSearchRecommendKeyword and never edited in
    // place here; the lookup messages search them linearly by word text.
    private ArrayList<SearchWord> mDefaultKeywords = new ArrayList<>();

    // Hot words are replaced by cacheSearchHotKeyword and are split into groups only when
    // cacheSearchData rebuilds the looper.
    private ArrayList<SearchWord> mHotWords = new ArrayList<>();

    private SearchModel mSearchModel;

    private int MAX_HOT_WORD_COUNT = 12;

    // Null until the first CACHE_SEARCH_DATA; each later one stops and replaces it, so this
    // controller keeps at most one looper running.
    private SearchLooper mSearchLooper;

    @Override
    public Bundle handleMessageSync(String message, Bundle bundle) {
        // A fresh Bundle is returned for every message, so an unmatched message or a null looper
        // yields an empty result rather than null.
        Bundle bd = new Bundle();
        if ("search_model_request".equals(message)) {
            bd.putSerializable("callbackId", mSearchModel);
        } else if ("search_get_recommend_keyword".equals(message)) {
            bd.putParcelableArrayList("recommend_keywords", this.getSearchRecommendKeyword());
        } else if ("search_get_recommend_obj_by_keyword".equals(message)) {
            String recommendKeywordText = bundle.getString("recommend_keyword_text");
            // Index -1 and a null word are returned when the list is empty, the text is empty or
            // no word matches. The first match wins: text "b" over words ["a","b","b"] gives index
            // 1.
            int index = -1;
            SearchWord searchWord = null;
            if (CollectionUtils.isNotEmpty(mDefaultKeywords) && !TextUtils.isEmpty(recommendKeywordText)) {
                for (int i = 0; i < mDefaultKeywords.size(); i++) {
                    if (recommendKeywordText.equals(mDefaultKeywords.get(i).getWord())) {
                        searchWord = mDefaultKeywords.get(i);
                        index = i;
                        break;
                    }
                }
            }
            bd.putParcelable("recommend_keyword", searchWord);
            bd.putInt("search_shade_word_index", index);
        } else if ("search_get_recommend_landing_url_by_keyword".equals(message)) {
            String recommendKeywordText = bundle.getString("recommend_keyword_text");
            SearchWord word = null;
            if (CollectionUtils.isNotEmpty(mDefaultKeywords) && !TextUtils.isEmpty(recommendKeywordText)) {
                for (int i = 0; i < mDefaultKeywords.size(); i++) {
                    if (recommendKeywordText.equals(mDefaultKeywords.get(i).getWord())) {
                        word = mDefaultKeywords.get(i);
                        break;
                    }
                }
            }
            // Returns the landing URL of the first word whose text matches, or an empty string
            // when none matches.
            bd.putString("data", word == null ? "" : word.getLandingUrl());
        } else if ("search_get_recommend_text_list".equals(message)) {
            bd.putParcelableArrayList("recommend_keyword_text_list", mDefaultKeywords);
        } else if ("search_get_hot_word_list".equals(message)) {
            bd.putParcelableArrayList("hot_words", mHotWords);
        } else if ("get_current_shade_word_info".equals(message)) {
            // Returns nothing until a looper exists. After that it reports the looper's current
            // word, its index and the same stat bundle that onSwitch broadcasts, so a pulled
            // answer matches the pushed one.
            if (mSearchLooper != null && mSearchLooper.getCurrentWord() != null) {
                bd.putParcelable("search_shade_word_info", mSearchLooper.getCurrentWord());
                bd.putString("search_shade_word_text", mSearchLooper.getCurrentWord().getWord());
                bd.putInt("search_shade_word_index", mSearchLooper.getCurrentIndex());
                bd.putBundle("stat", buildSearchShadeStatBundle(mSearchLooper.getCurrentWord(), mSearchLooper.getCurrentIndex()));
            }
        } else if ("get_current_hot_word_info".equals(message)) {
            if (mSearchLooper != null) {
                bd.putParcelableArrayList("search_hot_word_info", mSearchLooper.getHotWords());
            }
        }
        return bd;
    }

    // Each field falls back to an empty string for a null word, except position, which is the
    // 1-based index: index 0 gives "1" and index -1 gives "0".
    private Bundle buildSearchShadeStatBundle(SearchWord searchWord, int index) {
        return new BundleBuilder()
                .putString("keyword", searchWord == null ? "" : searchWord.getWord())
                .putString("keyword_type", searchWord == null ? "" : searchWord.getKeywordType())
                .putString("query_id", searchWord == null ? "" : searchWord.getQueryId())
                .putString("recid", searchWord == null ? "" : searchWord.getRecId())
                .putString("slot_id", searchWord == null ? "" : searchWord.getSlotId())
                .putString("scene_id", searchWord == null ? "" : searchWord.getSceneId() + "")
                .putString("item_type", searchWord == null ? "" : searchWord.getTypeStat())
                .putString("position", (index + 1) + "")
                .create();
    }

    @Nullable
    private ArrayList<SearchWord> getSearchRecommendKeyword() {
        return mDefaultKeywords;
    }

    @Override
    public void handleMessage(String message, Bundle bundle, IResultListener callback) {
        if ("search_request_recommend_keywords".equals(message)) {
            // The recommend keyword request is deferred by 3000 ms on TaskExecutors and the call
            // returns at once; no branch here uses callback.
            TaskExecutors.scheduleDelayed(3000L, new Runnable() {
                @Override
                public void run() {
                    requestSearchRecommendKeywords();
                }
            });
        } else if ("CACHE_SEARCH_DATA".equals(message)) {
            // A null bundle is ignored. A bundle without search_data passes null to
            // cacheSearchData, which returns there.
            if (bundle != null)
                cacheSearchData((SearchDTO) bundle.getParcelable("search_data"));
        } else if ("search_request_hot_keywords".equals(message)) {
            requestSearchHotKeywords();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Created before any message is handled, since both request paths and search_model_request
        // read it.
        mSearchModel = new SearchModel();
        mSearchModel.preload();//数据预加载
        SearchHistoryManager.getInstance().loadHistoryAsync();
    }

    private void requestSearchHotKeywords() {
        // A failure is dropped, so the previous hot words stay. A success replaces them but builds
        // no new looper, so the looper keeps what cacheSearchData last gave it.
        mSearchModel.requestHotWord(new DataCallback<ArrayList<SearchWord>>() {
            @Override
            public void onSuccess(ArrayList<SearchWord> wordList) {
                cacheSearchHotKeyword(wordList);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    // Replaces both lists from the DTO, then builds the looper from the fields, so the lists must
    // be cached first or the looper would get the old ones. A section missing from the DTO leaves
    // that list unchanged, and the new looper reuses it.
    private void cacheSearchData(SearchDTO dto) {
        if (dto == null) {
            return;
        }
        //获取推荐的搜索词
        if (dto.searchShadeInfo != null) {
            // The list is copied into a new ArrayList, so later changes to the DTO's list do not
            // reach mDefaultKeywords.
            cacheSearchRecommendKeyword(new ArrayList<>(dto.searchShadeInfo.getList()));
        }
        //获取热词
        if (dto.searchHotInfo != null) {
            cacheSearchHotKeyword(new ArrayList<>(dto.searchHotInfo.getList()));
        }

        //给兜底词和热词做查看
        if (mSearchLooper != null) {
            // The old looper is stopped before the reference is dropped, so two loopers started
            // here are never left running together.
            mSearchLooper.stop();
            mSearchLooper = null;
        }

        //热词分组
        List<ArrayList<SearchWord>> hotWordGroup = SearchInfoMeasureHelper.INSTANCE.splitIntoGroups(mHotWords);
        // onSwitch turns each looper step into two broadcasts. search_recommend_switch carries the
        // shade word, its index and the stat bundle; search_hot_word_switch carries the current
        // hot word group. A null shade word is still sent, with empty text.
        mSearchLooper = new SearchLooper(mDefaultKeywords, hotWordGroup) {
            @Override
            public void onSwitch(SearchWord shadeWord, ArrayList<SearchWord> hotWord, int index) {
                Bundle shadeBundle = new Bundle();
                //兜底词
                shadeBundle.putInt("search_shade_word_index", index);
                shadeBundle.putParcelable("search_shade_word_info", shadeWord);
                shadeBundle.putString("search_shade_word_text", shadeWord == null ? "" : shadeWord.getWord());
                shadeBundle.putBundle("stat", buildSearchShadeStatBundle(shadeWord, index));
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("search_recommend_switch", shadeBundle));

                //热词
                Bundle hotBundle = new Bundle();
                hotBundle.putParcelableArrayList("search_hot_word_info", hotWord);
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("search_hot_word_switch", hotBundle));
            }
        };
        mSearchLooper.start();
    }

    // Stores the list as given and broadcasts home_hot_keyword_change with no payload; the list
    // itself is only reachable through the sync messages.
    private void cacheSearchHotKeyword(ArrayList<SearchWord> wordList) {
        mHotWords = wordList;
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("home_hot_keyword_change"));
    }

    private void cacheSearchRecommendKeyword(ArrayList<SearchWord> wordList) {
        mDefaultKeywords = wordList;
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("home_recomend_keyword_change"));
    }

    // Returns the first cached intervene entry whose keyword equals the word, or null when none
    // does. TextUtils.equals makes a null keyword match a null word.
    private SearchInterveneInfo getSearchInterveneInfo(String searchWord) {
        ArrayList<SearchInterveneInfo> searchInterveneCache = mSearchModel.getSearchInterveneCache();
        int count = searchInterveneCache.size();
        for (int i = 0; i < count; i++) {
            SearchInterveneInfo interveneInfo = searchInterveneCache.get(i);
            if (TextUtils.equals(interveneInfo.getKeyWord(), searchWord)) {
                return interveneInfo;
            }
        }
        return null;
    }

    private void requestSearchRecommendKeywords() {
        // A failure keeps the current default keywords. A success replaces them and broadcasts,
        // without rebuilding the looper.
        mSearchModel.requestSearchRecommendKeywords(new DataCallback<ArrayList<SearchWord>>() {
            @Override
            public void onSuccess(ArrayList<SearchWord> wordList) {
                cacheSearchRecommendKeyword(wordList);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }
}
