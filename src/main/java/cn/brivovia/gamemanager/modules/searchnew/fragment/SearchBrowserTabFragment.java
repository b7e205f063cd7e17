/*
 * Hosts one search result page as a PHAProxyWebViewFragment child, loaded from the url and keyword
 * in this fragment's arguments. On key_word_change it re-reads the keyword from its own arguments.
 * If the keyword differs, it either reloads the child or, when the url holds seamlessRefresh=true,
 * posts the new keyword to the page's script and shows a loading state. That loading state ends on
 * search_result_load_finish or after 1000 ms, whichever comes first.
 */
package cn.brivovia.gamemanager.modules.searchnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.pha.PHAProxyWebViewFragment;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.modules.model.pojo.KeywordInfo;

import com.alibaba.fastjson.JSONObject;

import app.activity.Notification2;
import app.keys2.BundleUtils2;
import log.Logger2;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;

public class SearchBrowserTabFragment extends BaseBizRootViewFragment {

    /**
     * Notification names registered in onCreate and unregistered in onDestroy; onNotify dispatches
     * on them.
     */
    public static final String KEYWORD_CHANGE_ID = "key_word_change";
    public static final String SEARCH_RESULT_LOAD_FINISH = "search_result_load_finish";

    /**
     * Holds the url of the last load() after the pha rewrite. It stays null until the first load,
     * so that first call is never skipped.
     */
    private String mOriginalURL;
    private String mUrl;
    private KeywordInfo mKeywordInfo;
    private PHAProxyWebViewFragment mPhaProxyWebViewFragment;
    /**
     * mLoadingForReSearch is true while a seamless refresh shows loading. mReSearchSeq numbers
     * each such refresh so that only its own timeout can end it.
     */
    private boolean isUsePha = false;
    private boolean mLoadingForReSearch = false;
    private int mReSearchSeq = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUsePha = BundleUtils2.getBoolean(getBundleArguments(), "is_use_pha", false);
        registerNotification(KEYWORD_CHANGE_ID, this);
        registerNotification(SEARCH_RESULT_LOAD_FINISH, this);
    }

    @Override
    public View onInflateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle
            bundle) {
        return layoutInflater.inflate(R.layout.fragment_search_result_tab_item, null);
    }

    @Override
    public void onInitView() {
        mKeywordInfo = (KeywordInfo) BundleUtils2.getParcelable(getBundleArguments(), "keyword_parcelable");
        // Without a keyword in the arguments no child is created, and later keyword changes find
        // the child null and only record the keyword.
        if (mKeywordInfo != null) {
            mUrl = BundleUtils2.getString(getBundleArguments(), "url");
            setFragmentLoadUrl();
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_container, mPhaProxyWebViewFragment)
                    .commit();
        }
    }


    @Override
    public boolean isParent() {
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onNotify(Notification2 notification) {
        if (KEYWORD_CHANGE_ID.equals(notification.name)) {
            // The new keyword is read from this fragment's arguments, not from the notification,
            // so the arguments must be updated before the notification is sent.
            handleKeywordChanged((KeywordInfo) BundleUtils2.getParcelable(getBundleArguments(), "keyword_parcelable"));
        } else if (SEARCH_RESULT_LOAD_FINISH.equals(notification.name)) {
            handleSearchResultLoadFinish();
        }
        super.onNotify(notification);
    }

    @Override
    public void onDestroy() {
        unregisterNotification(KEYWORD_CHANGE_ID, this);
        unregisterNotification(SEARCH_RESULT_LOAD_FINISH, this);
        super.onDestroy();
    }

    private void handleKeywordChanged(KeywordInfo keywordInfo) {
        if (keywordInfo == null) {
            Logger2.error("keyword is empty");
            return;
        }
        // An equal keyword is ignored, so repeated notifications for the same search do not reload
        // the page.
        if (keywordInfo.equals(mKeywordInfo)) {
            Logger2.error("is same load");
            return;
        }
        mKeywordInfo = keywordInfo;
        if (mPhaProxyWebViewFragment != null) {
            mUrl = BundleUtils2.getString(getBundleArguments(), "url");
            // The url is re-read from the arguments on each change. seamlessRefresh=true anywhere
            // in it selects the in-page update instead of a reload.
            if (mUrl.contains("seamlessRefresh=true")) {
                seamlessRefresh();
            } else {
                this.load();
            }
        }
    }

    private void handleSearchResultLoadFinish() {
        // Only ends a loading state that seamlessRefresh started; a finish notification at any
        // other time is ignored.
        if (mLoadingForReSearch) {
            mLoadingForReSearch = false;
            mPhaProxyWebViewFragment.showContent();
        }
    }

    private void seamlessRefresh() {
        JSONObject seamlessRefreshData = new JSONObject();
        seamlessRefreshData.put("keyword", mKeywordInfo.getKeyword());
        seamlessRefreshData.put("keywordType", mKeywordInfo.getKeywordType());
        seamlessRefreshData.put("queryId", mKeywordInfo.getQueryId());
        if (mPhaProxyWebViewFragment != null) {
            mPhaProxyWebViewFragment.postNotificationToJS("search_key_word_change", seamlessRefreshData.toJSONString());
        }
        // While loading is already showing, a further change is still posted to the page, but no
        // new timer starts.
        if (!mLoadingForReSearch) {
            mPhaProxyWebViewFragment.showLoading();
            mLoadingForReSearch = true;
            // Example: refresh 1 gets seq 1 and finishes early, then refresh 2 starts with seq 2.
            // When the first timer fires, 1 != 2, so refresh 2 waits for its own timer or finish
            // notice.
            final int seq = ++mReSearchSeq;
            TaskExecutors.postToMainDelayed(1000L, new Runnable() {
                @Override
                public void run() {
                    if (mLoadingForReSearch && seq == mReSearchSeq) {
                        mLoadingForReSearch = false;
                        mPhaProxyWebViewFragment.showContent();
                    }
                }
            });
        }
    }

    private void setFragmentLoadUrl() {
        // With PHA on, "pha=false" becomes "pha=true", a url with no "pha" gets "&pha=true"
        // appended, and a url that already contains "pha" in any other form is left unchanged.
        if (isUsePha) {
            if (mUrl.contains("pha=false")) {
                mUrl = mUrl.replace("pha=false", "pha=true");
            } else if (!mUrl.contains("pha")) {
                mUrl += "&pha=true";
            }
        }
        // The child is created once and reused, and only its arguments are replaced on each call.
        if (mPhaProxyWebViewFragment == null) {
            mPhaProxyWebViewFragment = new PHAProxyWebViewFragment();
        }
        mPhaProxyWebViewFragment.setBundleArguments(new BundleBuilder2()
                .putBoolean("fullscreen", true)
                .putString("url", mUrl)
                .build());
    }

    public void load() {
        // Skips the reload when the url equals the one stored by the last load().
        if (mUrl.equals(mOriginalURL)) {
            return;
        }
        setFragmentLoadUrl();
        mPhaProxyWebViewFragment.load();
        mOriginalURL = mUrl;
    }
}
