/*
 * Search result tab that hosts a PHAProxyWebViewFragment in frame_container and reloads it when
 * the keyword changes. onInitView builds the child from the "url" and "keyword_parcelable"
 * arguments, and setFragmentLoadUrl forces pha=true when "is_use_pha" is set. Keyword-change
 * notifications either post a JS event with a brief loading state, when the URL asks for
 * seamlessRefresh, or reload through load, which skips URLs it has already loaded.
 * mLoadingForReSearch and mReSearchSeq let the load-finish notification or a one-second timeout
 * end that loading state.
 */
package cn.brivovia.gamemanager.modules.search.fragment;

import app.activity.Notification2;
import app.keys2.BundleUtils2;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;
import log.Logger2;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.pha.PHAProxyWebViewFragment;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.modules.model.pojo.KeywordInfo;

import com.alibaba.fastjson.JSONObject;

public class SearchBrowserTabFragment extends BaseBizRootViewFragment {

    public static final String KEYWORD_CHANGE_ID = "key_word_change";
    public static final String SEARCH_RESULT_LOAD_FINISH = "search_result_load_finish";

    private KeywordInfo mKeywordInfo;

    private String mUrl;

    private String mOriginalURL;

    private PHAProxyWebViewFragment mPhaProxyWebViewFragment;

    /**
     * Read once in onCreate from the "is_use_pha" argument.
     */
    private boolean isUsePha = false;

    /**
     * True while a seamless refresh shows loading; mReSearchSeq numbers each such round so only
     * the latest timeout can end it.
     */
    private boolean mLoadingForReSearch = false;
    private int mReSearchSeq = 0;

    @Override
    public android.view.View onInflateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_tab_item, null);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUsePha = BundleUtils2.getBoolean(getBundleArguments(), "is_use_pha", false);
        registerNotification(KEYWORD_CHANGE_ID, this);
        registerNotification(SEARCH_RESULT_LOAD_FINISH, this);
    }

    @Override
    public void onDestroy() {
        unregisterNotification(KEYWORD_CHANGE_ID, this);
        unregisterNotification(SEARCH_RESULT_LOAD_FINISH, this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onInitView() {
        KeywordInfo keywordInfo = (KeywordInfo) BundleUtils2.getParcelable(getBundleArguments(), "keyword_parcelable");
        mKeywordInfo = keywordInfo;
        // Without a keyword no child is created, and later keyword changes are ignored because
        // mPhaProxyWebViewFragment stays null.
        if (keywordInfo != null) {
            mUrl = BundleUtils2.getString(getBundleArguments(), "url");
            setFragmentLoadUrl();

            // 重新load
            getChildFragmentManager().beginTransaction().replace(R.id.frame_container, mPhaProxyWebViewFragment).commit();
        }
    }

    @Override
    public boolean isParent() {
        return true;
    }

    /**
     * 处理关键字改变后的逻辑
     *
     * @param keyword 关键字
     */
    private void handleKeywordChanged(KeywordInfo keyword) {
        if (keyword == null) {
            Logger2.e("keyword is empty");
            return;
        }

        // An equal keyword, judged by KeywordInfo.equals, causes no refresh.
        if (keyword.equals(mKeywordInfo)) {
            Logger2.e("is same load");
            return;
        }

        mKeywordInfo = keyword;
        if (mPhaProxyWebViewFragment != null) {
            // The URL is re-read from this fragment's arguments on every change.
            mUrl = BundleUtils2.getString(getBundleArguments(), "url");
            if (mUrl.contains("seamlessRefresh=true")) {
                // 无痕刷新
                seamlessRefresh();
            } else {
                // 重新load
                load();
            }
        }
    }

    @Override
    public void onNotify(Notification2 notice) {
        if (KEYWORD_CHANGE_ID.equals(notice.id)) {
            // The new keyword is taken from this fragment's arguments, not from the notification,
            // so the arguments must be updated before the notice is posted.
            KeywordInfo keywordInfo = (KeywordInfo) BundleUtils2.getParcelable(getBundleArguments(), "keyword_parcelable");
            handleKeywordChanged(keywordInfo);
        } else if (SEARCH_RESULT_LOAD_FINISH.equals(notice.id)) {
            handleSearchResultLoadFinish();
        }
        super.onNotify(notice);
    }

    private void handleSearchResultLoadFinish() {
        // Ends a seamless-refresh loading state early. Outside one, the notification is ignored.
        if (mLoadingForReSearch) {
            mLoadingForReSearch = false;
            mPhaProxyWebViewFragment.showContent();
        }
    }

    /**
     * 无痕刷新，通知 JS 关键字变化，并短暂显示 loading
     */
    private void seamlessRefresh() {
        JSONObject json = new JSONObject();
        json.put("keyword", mKeywordInfo.getKeyword());
        json.put("keywordType", mKeywordInfo.getKeywordType());
        json.put("queryId", mKeywordInfo.getQueryId());
        if (mPhaProxyWebViewFragment != null) {
            // JS receives keyword, keywordType and queryId as the "search_key_word_change" event
            // payload.
            mPhaProxyWebViewFragment.postNotificationToJS("search_key_word_change", json.toJSONString());
        }

        // While a round is active, further refreshes still notify JS but do not restart the timer.
        if (!mLoadingForReSearch) {
            mPhaProxyWebViewFragment.showLoading();
            mLoadingForReSearch = true;
            final int seq = ++mReSearchSeq;
            TaskExecutors.postToMainDelayed(1000L, new Runnable() {
                @Override
                public void run() {
                    // The timeout acts only if its own round is still active. For example, round 1
                    // starts at 0 ms and finishes at 300 ms, and round 2 starts at 500 ms; round
                    // 1's timer at 1000 ms sees seq 1 against 2 and does nothing, and round 2's
                    // timer ends it at 1500 ms.
                    if (mLoadingForReSearch && seq == mReSearchSeq) {
                        mLoadingForReSearch = false;
                        mPhaProxyWebViewFragment.showContent();
                    }

                }
            });
        }
    }

    /**
     * 设置fragment加载url
     */
    private void setFragmentLoadUrl() {
        if (isUsePha) {
            // For example, "…&pha=false" becomes "…&pha=true" and "…?k=a" becomes
            // "…?k=a&pha=true". A URL that already contains "pha" in any other form is left
            // unchanged.
            if (mUrl.contains("pha=false")) {
                mUrl = mUrl.replace("pha=false", "pha=true");
            } else if (!mUrl.contains("pha")) {
                mUrl += "&pha=true";
            }
        }

        // The child is created once; later calls only replace its arguments, which its own load
        // reads.
        if (mPhaProxyWebViewFragment == null) {
            mPhaProxyWebViewFragment = new PHAProxyWebViewFragment();
        }

        mPhaProxyWebViewFragment.setBundleArguments(new BundleBuilder2()
                .putBoolean("fullscreen", true)
                .putString("url", mUrl)
                .create());
    }

    public void load() {
        // mOriginalURL is null until the first call, so the first reload always runs; after that,
        // loading the same URL again is skipped.
        if (mUrl.equals(mOriginalURL)) {
            return;
        }

        setFragmentLoadUrl();
        mPhaProxyWebViewFragment.load();
        mOriginalURL = mUrl;
    }

}
