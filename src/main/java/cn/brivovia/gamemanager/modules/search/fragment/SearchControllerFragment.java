/*
 * Runs a search page that keeps three child fragments in one layout (a home page, an autocomplete
 * list and a tabbed result view) and shows one of them at a time as the user types, taps
 * suggestions or history, or submits. Each path turns its input into a KeywordInfo, writes its
 * fields into the shared mBundle, and copyBundle then builds each child's arguments from that
 * state. A prefetch model loads results while the user types and again on submit, and doSearch
 * checks the prefetched result for a direct jump before showing results. A per-tab theme map
 * decides between theme 0 and 1, which drives the status bar, the search bar and the result view.
 * onInitView must fill mBundle through initSearchParams before any other step reads it.
 */
package cn.brivovia.gamemanager.modules.search.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.touchspan.RichTextBuilder;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.gamemanager.modules.search.pojo.AutoCompleteWord;
import cn.brivovia.gamemanager.modules.search.pojo.SearchCombineDTO;
import cn.brivovia.gamemanager.modules.search.pojo.SearchFilterKeyWord;
import cn.brivovia.gamemanager.modules.search.searchviews.AutoCompleteItemViewHolder;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchWord;
import cn.brivovia.library.adapter.bootstrap.BootStrapWrapper;
import cn.brivovia.library.util.JsonUtil;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.resourceposition.component.pojo.SearchTabInfo;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import keep.KeepAnnotation;

import java.util.ArrayList;
import java.util.HashMap;

import search.ui.SearchBarView;
import search.config.SearchStats;
import app.search.SearchHistory;
import app.search2.KeywordAdapter;
import app.threads2.TaskExecutors;
import app.keys2.BundleUtils2;
import app.util.BundleBuilder2;
import log.Logger2;
import interceptor.SearchActionInterceptor;

/**
 * The two aliases are the same notification keys that onNotify branches on.
 */
@Alias({"js_msg_search_keyword", "search_theme_switch"})
@KeepAnnotation
public class SearchControllerFragment extends BaseBizRootViewFragment {

    @Override
    public boolean isParent() {
        return true;
    }

    // Arguments read in initSearchParams and then rewritten with the current keyword fields by
    // updateBundleByKeyWord; copyBundle reads those fields when building child arguments.
    private Bundle mBundle;

    private SearchHomePageFragment mSearchHomePageFragment;

    private SearchAutoCompleteFragment mSearchAutoCompleteFragment;

    private SearchMultiResultFragment mSearchMultiResultFragment;

    private SearchBarView mSearchBarView;

    /**
     * 是否手动做过搜索，true：是从相关搜索界面回到结果页，false：其他情况，如从首页回结果页
     */
    private boolean isBackForVisibleResult;

    // Extra query string built from the board arguments, such as "&fid=12" when only board_id "12"
    // is set; doSearch puts it at the front of the result fragment's params.
    private String mParams = "";

    // Receives the prefetched password-direct data when tryJumpByPasswordDirect decides to jump
    // instead of showing results.
    private final SearchActionInterceptor mSearchInterceptor = new SearchDirectInterceptor();
    // Loaded with isAutoSearch false on each keyword change and true on each doSearch; keeps the
    // last keyword and result that tryJumpByPasswordDirect compares against.
    private final SearchPrefetchModel mPrefetchModel = new SearchPrefetchModel();

    // Current result tab id. It changes on an association click and when the result pager selects
    // a tab with a non-empty id.
    private String mSearchTabIntent = "total"; // search_tab_id
    // Current result tab index; copyBundle passes it to children as tab_index.
    private int mSearchResultPosition; // search_result_tab_position
    // Read from the "search_retrun_direct" argument. When true, back from autocomplete or results
    // pops this page instead of going to the home page, and a direct jump marks the page for auto
    // pop-out.
    private boolean mFromOuterEnterDirect = false;
    // One-shot flag. The next keyword-change callback is ignored and the flag is cleared, so text
    // set by code does not open autocomplete.
    private boolean mDisableAutoCompleteOnce;
    // Set after a direct jump when the page was entered directly from outside; onUncover then pops
    // this page.
    private boolean mIsAutoPopOut = false;
    // True only when no initial keyword was passed; it triggers the delayed keyboard in
    // onInitView.
    private boolean mAutoKeyboard = true;
    // Last keyword from a user action; the autocomplete span uses its text, or an empty string
    // before any action.
    private KeywordInfo mLastKeyWordByManual;
    // Only 0 or 1 is ever stored; 0 gives a light status-bar appearance, 1 a dark one.
    private int mSearchTheme = 0;
    private boolean mIsUsePHA = false;
    // Tab id to theme. resetSearchTheme sets every listed tab to 0, and the search_theme_switch
    // notification overwrites single entries.
    private HashMap<String, Integer> mSearchTabThemeMap = new HashMap<>();
    // Cleared to empty after the first keyword-change prefetch, so only searches issued before
    // that carry the ext value.
    private String mExtParam = "";


    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_controller, container, false);
    }

    // Two start paths. With a keyword argument it searches at once; without one it makes sure a
    // query id exists, applies any recommended word and shows the home page. Theme reset and the
    // prefetch listener come last.
    @Override
    public void onInitView() {
        BootStrapWrapper.getInstance().ensureReady();

        // Must run first: it assigns mBundle, which every later line here reads.
        initSearchParams();
        View mSearchLayout = $(R.id.layoutSearchBar);
        initSearchBar(mSearchLayout);

        TrackItem.bindTrackItem(mSearchLayout, "").putParam("card_name", "top_search")
                .putParam("item_name", mBundle.getString("keyword"))
                .putParam("recid", mBundle.getString("recid"));

        mIsUsePHA = BundleUtils2.getBoolean(mBundle, "is_use_pha", false);

        String keyword = mBundle.getString("keyword");

        // The keyboard opens automatically only when there is no keyword to search.
        mAutoKeyboard = TextUtils.isEmpty(keyword);
        mFromOuterEnterDirect = BundleUtils2.getBoolean(mBundle, "search_retrun_direct", false);
        if (!TextUtils.isEmpty(keyword)) {
            String keywordType = mBundle.getString("from", "other");
            // An explicit initTabAlias index wins; otherwise the index comes from the tab id, so
            // search_tab_id "total" maps to whatever position the broker returns for "total" (0 if
            // none).
            int index = mBundle.containsKey("initTabAlias") ?
                    mBundle.getInt("initTabAlias") : getPositionByTabId(mSearchTabIntent);
            respOuterSearchAction(keyword, keywordType, index);
        } else {
            String queryId = mBundle.getString("query_id");
            // Without a supplied query id a new search id is generated, so later copies of mBundle
            // always carry one.
            if (TextUtils.isEmpty(queryId)) {
                queryId = KeywordInfo.newSearchId();
            }
            mBundle.putString("query_id", queryId);
            String recommendKeyword = mBundle.getString("recommend_keyword_text");
            // A recommended word becomes the keyword with type "ad", and its slot id becomes recid
            // when the broker finds the word.
            if (!TextUtils.isEmpty(recommendKeyword)) {
                mBundle.putString("keyword", recommendKeyword);
                mBundle.putString("keyword_type", "ad");
                SearchWord searchWord = queryRecoKeywork(recommendKeyword);
                if (searchWord != null) {
                    mBundle.putString("recid", searchWord.getSlotId());
                }
            }
            initSearchHomePageFragment();
        }
        if (mAutoKeyboard) {
            // Shows the keyboard after 300 ms, but only if the page is still in the foreground by
            // then.
            TaskExecutors.postToMainDelayed(300L, new Runnable() {
                @Override
                public void run() {
                    if (isForeground()) {
                        mSearchBarView.showKeyboard();
                    }
                }
            });
        }
        resetSearchTheme();
        initPrefetch();
    }

    // Asks the broker for the tab list and sets each listed tab's theme back to 0. Entries for tab
    // ids not in the list stay, and mSearchTheme itself is not changed here.
    private void resetSearchTheme() {
        Bundle searchTabInfoReqBundle = MsgBrokerFacade.INSTANCE.sendMessageSync("get_search_tab_info");
        ArrayList<SearchTabInfo> searchTabInfos = searchTabInfoReqBundle.getParcelableArrayList("search_tab_info");
        for (SearchTabInfo tabInfo : searchTabInfos) {
            mSearchTabThemeMap.put(tabInfo.getTabId(), 0);
        }

    }

    // Synchronous broker lookup of the recommendation object; the result is null when the response
    // has no "recommend_keyword" entry.
    private SearchWord queryRecoKeywork(String recommendKeyword) {
        Bundle bundle = new Bundle();
        bundle.putString("recommend_keyword_text", recommendKeyword);
        Bundle resBundle = MsgBrokerFacade.INSTANCE.sendMessageSync("search_get_recommend_obj_by_keyword", bundle);
        return (SearchWord) resBundle.getParcelable("recommend_keyword");
    }

    // doSearch passes true and keyword changes pass false, so only results of a submitted search
    // re-run the direct-jump check. This covers a result that arrives after doSearch has already
    // checked the prefetch.
    private void initPrefetch() {
        mPrefetchModel.setResultListener(new SearchPrefetchModel.OnSearchResultListener() {
            @Override
            public void onSearchResult(String tabIntent, KeywordInfo k, boolean isAutoSearch, SearchCombineDTO searchCombineDTO) {
                if (isAutoSearch) {
                    tryJumpByPasswordDirect(k);
                }
            }
        });
    }

    // Reads tab id (default "total") and ext, then appends each non-empty board field. For
    // example, id "12" and name "A" give "&fid=12&forumName=A", and neither gives "".
    private void initSearchParams() {
        mBundle = getBundleArguments();
        String boardId = BundleUtils2.getString(mBundle, "board_id");
        String boardName = BundleUtils2.getString(mBundle, "board_name");

        mSearchTabIntent = BundleUtils2.getString(mBundle, "search_tab_id", "total"); // search_tab_id
        mExtParam = BundleUtils2.getString(mBundle, "ext");
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(boardId)) {
            builder.append("&fid=");
            builder.append(boardId);
        }

        if (!TextUtils.isEmpty(boardName)) {
            builder.append("&forumName=");
            builder.append(boardName);
        }
        mParams = builder.toString();
    }

    // Routes search-bar events. Typing and tapping the field both go to the keyword-change path,
    // submit goes to one of three cases, and back goes through the activity back handling.
    private void initSearchBar(View view) {
        String recommendKeyword = getBundleArguments().getString("recommend_keyword_text");
        boolean isUseRecommendKeyword = getBundleArguments().getBoolean("use_recommend_word", true);
        mSearchBarView = new SearchBarView(view);
        mSearchBarView.bindSearchWord(recommendKeyword, isUseRecommendKeyword);
        mSearchBarView.addListener(new SearchBarView.SearchBarListener() {
            @Override
            public void onKeywordChanged(KeywordInfo keywordInfo) {
                respKeyworkChangedAction(keywordInfo);
            }

            @Override
            public void onSearchClicked(EditText editText, int index, SearchWord searchWord, boolean keybord) {
                // Ignores a submit that arrives after the fragment has left its activity.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                String keyword = editText.getText().toString().trim();
                DensityUtil.hideSoftInput(getActivity(), editText.getWindowToken());
                // Empty text with a recommended word searches that word; typed text searches the
                // text; empty text with no word only shows a toast.
                if (TextUtils.isEmpty(keyword) && searchWord != null) {
                    SearchStats.trackRecommendWordClick(index, searchWord);
                    respRecommendSearchAction(searchWord, keybord);
                } else if (!TextUtils.isEmpty(keyword)) {
                    respUserSearchAction(keyword, keybord);
                } else {
                    ToastUtils.showAppShortToast(R.string.search_empty_toast);
                }
            }

            @Override
            public void onEditTextClicked(KeywordInfo keywordInfo) {
                respKeyworkChangedAction(keywordInfo);
            }

            @Override
            public void onBackBtnClicked() {
                onActivityBackPressed();
            }
        });
    }
    // Drives autocomplete from the current text. It skips the one suppressed callback, returns to
    // the home page on empty input, otherwise updates or creates the autocomplete list, shows it
    // and starts a non-submit prefetch.
    private void respKeyworkChangedAction(KeywordInfo keywordInfo) {
        if (mDisableAutoCompleteOnce) {
            mDisableAutoCompleteOnce = false;
            return;
        }
        // Empty or null input shows the home page and starts no prefetch.
        if (keywordInfo == null || keywordInfo.isEmpty()) {
            showMainPage();
            return;
        }

        updateKeyWordByManual(keywordInfo);
        // Reuses the attached autocomplete fragment and asks it for new suggestions; otherwise it
        // creates one for this keyword.
        if (mSearchAutoCompleteFragment != null && mSearchAutoCompleteFragment.isAdded()) {
            mSearchAutoCompleteFragment.autoGetSuggestions(keywordInfo);
        } else {
            initAutoCompleteFragment(keywordInfo);
        }
        updateBundleByKeyWord(keywordInfo);
        if (!keywordInfo.isEmpty()) {
            showAutoCompleteVisible();
        }

        // Passes the ext value only once, since it is cleared right after.
        mPrefetchModel.loadSearchResult(mSearchTabIntent, keywordInfo, false, mExtParam);
        mExtParam = "";
    }

    // Puts the tapped suggestion into the bar without reopening autocomplete, records it as the
    // manual keyword and in history, then searches. wordSourceType 2 picks the "content" tab and
    // any other value picks "total".
    private void respAssociateClickAction(AutoCompleteWord info) {
        setSearchTextAndDisableAutoComplete(info.name);
        mSearchBarView.clearInputFocus();
        KeywordInfo keywordInfo = createKeywordInfo(info.name,
                "associate", info.queryId);
        keywordInfo.setRecId(info.recId);
        keywordInfo.setFromOuterEnterDirect(mFromOuterEnterDirect);
        keywordInfo.setHostFragmentClass(getClass().getName());
        updateBundleByKeyWord(keywordInfo);
        updateKeyWordByManual(keywordInfo);
        addHistoryQuery(keywordInfo.getKeyword());

        if (info.wordSourceType == 2) {
            mSearchTabIntent = "content";
        } else {
            mSearchTabIntent = "total";
        }
        doSearch(keywordInfo, getPositionByTabId(mSearchTabIntent));
    }

    // Creates the autocomplete fragment, wires its click and highlight callbacks, and sets its
    // arguments from mBundle after storing k in it.
    private void initAutoCompleteFragment(final KeywordInfo k) {
        mSearchAutoCompleteFragment = new SearchAutoCompleteFragment();
        mSearchAutoCompleteFragment.setOnActionItemViewClickListener(new AutoCompleteItemViewHolder.KeywordClickListener<AutoCompleteWord>() {
            @Override
            public void onKeywordClick(View view, AutoCompleteWord data, int position) {

            }

            @Override
            public void onItemClick(View view, AutoCompleteWord data, int position) {
                // showType 2 entries with a game open a game page instead of running a search. A
                // beta-task game goes to the beta task page, any other to game detail.
                if (data.showType == 2 && data.game != null) {
                    if (!data.game.isBetaTask()) {
                        Bundle bundle = new BundleBuilder2().putNumber("gameId", data.game.getGameId())
                                .putString("keyword", k.getKeyword())
                                .putString("keyword_type", "associate")
                                .putString("query_id", data.queryId)
                                .putString("rec_id", data.getRecId())
                                .putParcelable("game", data.game).build();
                        PageRouterMapping.GAME_DETAIL.jumpTo(bundle);
                    } else {
                        Bundle bundle = new BundleBuilder2()
                                .putString("gameId", data.game.getGameId() + "").build();
                        PageRouterMapping.GAME_BETA_TASK.jumpTo(bundle);

                    }
                } else {
                    respAssociateClickAction(data);
                }
            }

            // Colors the whole suggestion name and passes the last manual keyword to bold. A null
            // name is treated as "".
            @Override
            public Spannable getKeywordSpan(AutoCompleteWord keyword, int position) {
                String name = keyword.name == null ? "" : keyword.name;
                String preStr = mLastKeyWordByManual == null ? "" : mLastKeyWordByManual.getKeyword();
                RichTextBuilder builder = new RichTextBuilder(getContext())
                        .appendText(name)
                        .setTextColorRes(R.color.color_fff67b29);
                builder.bold(preStr);
                return builder.getSpannable();
            }
        });
        updateBundleByKeyWord(k);
        mSearchAutoCompleteFragment.setBundleArguments(copyBundle(mSearchAutoCompleteFragment.getBizLogBundle()));

        // Posted to the main thread; the isAdded check skips the transaction if this page was
        // detached before it runs.
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.search_auto_complete, mSearchAutoCompleteFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    // Every KeywordInfo built here carries the outer-entry flag and this class name as host.
    private KeywordInfo createKeywordInfo(String keyword, String keywordType, String queryId) {
        KeywordInfo keywordInfo = new KeywordInfo(keyword, keywordType, queryId);
        keywordInfo.setFromOuterEnterDirect(mFromOuterEnterDirect);
        keywordInfo.setHostFragmentClass(getClass().getName());
        return keywordInfo;
    }

    // Writes query id, keyword, type and recid into mBundle; a null argument leaves the bundle as
    // it was.
    private void updateBundleByKeyWord(KeywordInfo keywordInfo) {
        if (keywordInfo == null) {
            return;
        }
        mBundle.putString("query_id", keywordInfo.getQueryId());
        mBundle.putString("keyword", keywordInfo.getKeyword());
        mBundle.putString("keyword_type", keywordInfo.getFrom());
        mBundle.putString("recid", keywordInfo.getRecId());
    }

    // The flag is set before the text so the keyword-change callback that follows is ignored once;
    // nothing happens if the bar is not built.
    private void setSearchTextAndDisableAutoComplete(String keyword) {
        if (mSearchBarView != null) {
            mDisableAutoCompleteOnce = true;
            mSearchBarView.setInputText(keyword);
        }
    }

    // Creates the home page if needed, hides the other two children, shows the home page and
    // forces theme 0. It also clears isBackForVisibleResult, so the next back from autocomplete
    // returns here.
    private void showMainPage() {
        if (mSearchHomePageFragment == null) {
            initSearchHomePageFragment();
        }
        isBackForVisibleResult = false;
        mSearchHomePageFragment.setBundleArguments(copyBundle(mSearchHomePageFragment.getBizLogBundle()));

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (mSearchAutoCompleteFragment != null && mSearchAutoCompleteFragment.isAdded()) {
            fragmentTransaction.hide(mSearchAutoCompleteFragment);
        }
        if (mSearchMultiResultFragment != null && mSearchMultiResultFragment.isAdded()) {
            fragmentTransaction.hide(mSearchMultiResultFragment);
        }
        if (mSearchHomePageFragment != null && mSearchHomePageFragment.isAdded()) {
            fragmentTransaction.show(mSearchHomePageFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        switchSearchTheme(0);
    }

    // Builds a new bundle from mBundle's four keyword fields plus the current tab index, and adds
    // page_name from the child's log bundle when one is given. Returns null while mBundle is
    // unset.
    private Bundle copyBundle(Bundle origin) {
        if (mBundle == null) {
            return null;
        }
        Bundle bundle = new BundleBuilder2()
                .putString("query_id", mBundle.getString("query_id"))
                .putString("keyword", mBundle.getString("keyword"))
                .putString("keyword_type", mBundle.getString("keyword_type"))
                .putString("recid", mBundle.getString("recid"))
                .putNumber("tab_index", mSearchResultPosition)
                .build();
        if (origin != null) {
            bundle.putString("page_name", origin.getString("page_name"));
        }
        return bundle;
    }

    // Attaches the autocomplete fragment if it is not yet added and refreshes its arguments. It
    // then hides the other children, shows autocomplete and forces theme 0.
    private void showAutoCompleteVisible() {
        if (!isAdded()) {
            return;
        }
        if (mSearchAutoCompleteFragment != null) {
            if (!mSearchAutoCompleteFragment.isAdded()) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.search_auto_complete, mSearchAutoCompleteFragment)
                        .commitAllowingStateLoss();
            }
            mSearchAutoCompleteFragment.setBundleArguments(copyBundle(mSearchAutoCompleteFragment.getBizLogBundle()));
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (mSearchHomePageFragment != null && mSearchHomePageFragment.isAdded()) {
            fragmentTransaction.hide(mSearchHomePageFragment);
        }
        if (mSearchMultiResultFragment != null && mSearchMultiResultFragment.isAdded()) {
            fragmentTransaction.hide(mSearchMultiResultFragment);
        }
        if (mSearchAutoCompleteFragment != null && mSearchAutoCompleteFragment.isAdded()) {
            fragmentTransaction.show(mSearchAutoCompleteFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        switchSearchTheme(0);
    }


    // Searches on the tab that mSearchTabIntent currently maps to.
    private void doSearch(KeywordInfo keywordInfo) {
        doSearch(keywordInfo, getPositionByTabId(mSearchTabIntent));
    }

    private void doSearch(KeywordInfo keywordInfo, int position) {
        doSearch(keywordInfo, position, "");
    }

    // The direct-jump check runs after the bundle update but before any loading, so a jump opens
    // no result view. Otherwise the prefetch request starts and the result fragment is reused or
    // created, then shown.
    private void doSearch(KeywordInfo keywordInfo, int position, String ext) {
        SearchStats.logKeyword(keywordInfo);
        updateBundleByKeyWord(keywordInfo);

        if (tryJumpByPasswordDirect(keywordInfo)) {
            return;
        }

        mPrefetchModel.loadSearchResult(mSearchTabIntent, keywordInfo, true, mExtParam);
        // For example, mParams "&fid=12" with ext "x" gives "&fid=12&ext=x"; an empty ext adds
        // nothing.
        StringBuilder builder = new StringBuilder(mParams);
        if (!TextUtils.isEmpty(ext)) {
            builder.append("&ext=").append(ext);
        }
        this.mSearchResultPosition = position;
        if (mSearchMultiResultFragment != null && mSearchMultiResultFragment.isAdded()) {
            // An attached result fragment is re-initialised only for a different keyword; a new
            // keyword also resets the per-tab themes.
            if (!keywordInfo.equals(mSearchMultiResultFragment.mKeyWord)) {
                mSearchMultiResultFragment.initData(keywordInfo, position, builder.toString(), isBackForVisibleResult);
                resetSearchTheme();
            }
        } else {
            mSearchMultiResultFragment = new SearchMultiResultFragment();
            Bundle bundle = SearchStats.toBundle(keywordInfo);

            bundle.putBoolean("is_use_pha", mIsUsePHA);
            bundle.putInt("tab_index", mSearchResultPosition);
            bundle.putString("params", builder.toString());
            bundle.putBoolean("is_force_update", isBackForVisibleResult);
            bundle.putString("ext", mExtParam);
            mSearchMultiResultFragment.setBundleArguments(bundle);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.search_result, mSearchMultiResultFragment)
                    .commitAllowingStateLoss();

            // On each page change the broker maps the position to a tab id. A non-empty id updates
            // the current tab and index, and the theme comes from the map, with 0 when the tab has
            // no entry.
            mSearchMultiResultFragment.setOnPageChangeCallback(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int postion) {
                    Bundle bundle = new BundleBuilder2().
                            putNumber("postion", postion)
                            .build();
                    Bundle tabBundle = MsgBrokerFacade.INSTANCE.sendMessageSync(
                            "get_tab_id_by_position", bundle
                    );
                    String tabId = BundleUtils2.getString(tabBundle, "search_tab_id");
                    if (!TextUtils.isEmpty(tabId)) {
                        mSearchTabIntent = tabId;
                        mSearchResultPosition = postion;
                    }
                    Integer obj = mSearchTabThemeMap.get(tabId);
                    int theme = obj == null ? 0 : obj;
                    switchSearchTheme(theme);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        showSearchResultVisible();
    }

    /**
     * 是否要启动直搜
     *
     * @return true 则表示启动直搜
     */
    private boolean tryJumpByPasswordDirect(KeywordInfo keywordInfo) {
        //告知预取面的结果，查看是否需要直接跳转
        if (mPrefetchModel.getKeywordInfo() != null &&
                mPrefetchModel.getKeywordInfo().getKeyword().equals(keywordInfo.getKeyword())) {
            // Matches only when the prefetched keyword text equals this keyword's text; type and
            // query id are not compared.
            SearchCombineDTO combineDTO = mPrefetchModel.getSearchResult();
            if (combineDTO != null) {
                if (combineDTO.getPasswordDirect() != null) {
                    if (!TextUtils.isEmpty(combineDTO.getPasswordDirect().getJumpVal())) {
                        // Hands the jump to the interceptor, then leaves the page on the home
                        // view. For an outer entry, the page is also marked to pop itself when
                        // uncovered.
                        mSearchInterceptor.onSearchActionIntercept(keywordInfo, combineDTO.getPasswordDirect());
                        showMainPage();
                        if (mFromOuterEnterDirect) {
                            mIsAutoPopOut = true;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Marks results as the view to return to, refreshes the result fragment's arguments, shows it
    // alone and applies the selected tab's stored theme if one is recorded.
    private void showSearchResultVisible() {
        isBackForVisibleResult = true;
        // Callers reach this only after doSearch has created the result fragment, since
        // isBackForVisibleResult becomes true only in this method.
        Bundle bundle = mSearchMultiResultFragment.getBundleArguments();
        if (bundle != null) {
            bundle.putAll(copyBundle(mSearchMultiResultFragment.getBizLogBundle()));
        }
        mSearchMultiResultFragment.setBundleArguments(bundle);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (mSearchAutoCompleteFragment != null && mSearchAutoCompleteFragment.isAdded()) {
            fragmentTransaction.hide(mSearchAutoCompleteFragment);
        }
        if (mSearchHomePageFragment != null && mSearchHomePageFragment.isAdded()) {
            fragmentTransaction.hide(mSearchHomePageFragment);
        }
        if (mSearchMultiResultFragment != null && mSearchMultiResultFragment.isAdded()) {
            fragmentTransaction.show(mSearchMultiResultFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();

        if (mSearchMultiResultFragment != null) {
            String tabId = mSearchMultiResultFragment.getSelectTabId();
            if (!TextUtils.isEmpty(tabId)) {
                if (mSearchTabThemeMap.get(tabId) != null) {
                    switchSearchTheme(mSearchTabThemeMap.get(tabId));
                }
            }
        }
    }

    // Creates and attaches the home page with the current keyword fields and tab id. A new bundle
    // is used when mBundle is still unset.
    private void initSearchHomePageFragment() {
        mSearchHomePageFragment = new SearchHomePageFragment();

        Bundle bundle = copyBundle(mSearchHomePageFragment.getBizLogBundle());
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("search_tab_id", mSearchTabIntent);
        mSearchHomePageFragment.setBundleArguments(bundle);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.search_home_page, mSearchHomePageFragment)
                .commitAllowingStateLoss();

        mSearchHomePageFragment.setTagClickListener(new KeywordAdapter.OnKeywordClickListener<KeywordInfo>() {
            @Override
            public void onKeywordClick(View view, KeywordInfo o, int section, int itemPos) {
                // A keyword with no landing URL fills the bar and runs a search; one with a URL
                // only navigates there.
                if (TextUtils.isEmpty(o.getLandingUrl())) {
                    setSearchTextAndDisableAutoComplete(o.getKeyword());
                    mSearchBarView.clearInputFocus();
                    updateKeyWordByManual(o);
                    doSearch(o);
                } else {
                    Navigation.jumpTo(o.getLandingUrl(), new Bundle());
                }
            }
        });
    }


    // Typed searches get type "normal" and no query id, are added to history and stats, and run on
    // the current tab.
    private void respUserSearchAction(String keyword, boolean keyboard) {
        KeywordInfo keywordInfo = createKeywordInfo(keyword, "normal", null);
        keywordInfo.setFromOuterEnterDirect(mFromOuterEnterDirect);
        keywordInfo.setHostFragmentClass(getClass().getName());
        updateKeyWordByManual(keywordInfo);
        addHistoryQuery(keyword);
        doSearch(keywordInfo);
        statSearchClick(keywordInfo, keyboard);
    }

    // Search passed in from outside. History goes straight to the shared history store, because
    // the home page and its history view are not created on this path.
    private void respOuterSearchAction(String keyword, String keywordType, int position) {
        KeywordInfo keywordInfo = createKeywordInfo(keyword, keywordType, null);
        keywordInfo.setFromOuterEnterDirect(mFromOuterEnterDirect);
        keywordInfo.setHostFragmentClass(getClass().getName());
        updateKeyWordByManual(keywordInfo);
        mSearchResultPosition = position;
        setSearchTextAndDisableAutoComplete(keyword);
        SearchHistory.getInstance().recordKeyword(keyword);
        doSearch(keywordInfo, position);
    }

    // Recommended words get type "ad" and their slot id as recid. A landing URL navigates instead
    // of searching, but history and the click stat are recorded in both cases.
    private void respRecommendSearchAction(SearchWord searchWord, boolean keyboard) {
        setSearchTextAndDisableAutoComplete(searchWord.getWord());

        KeywordInfo keywordInfo = createKeywordInfo(searchWord.getWord(), "ad", null);
        keywordInfo.setRecId(searchWord.getSlotId());
        keywordInfo.setFromOuterEnterDirect(mFromOuterEnterDirect);
        keywordInfo.setHostFragmentClass(getClass().getName());

        updateKeyWordByManual(keywordInfo);
        addHistoryQuery(keywordInfo.getKeyword());
        if (TextUtils.isEmpty(searchWord.getLandingUrl())) {
            doSearch(keywordInfo);
        } else {
            Navigation.jumpTo(searchWord.getLandingUrl(), new Bundle());
        }
        statSearchClick(keywordInfo, keyboard);
    }

    // Adds to the visible history list only when the home page and its history view exist;
    // otherwise it records nothing.
    private void addHistoryQuery(String keyword) {
        if (mSearchHomePageFragment != null && mSearchHomePageFragment.getSearchHistoryView() != null) {
            mSearchHomePageFragment.getSearchHistoryView().addKeyword(createKeywordInfo(keyword, "history", null));
        }
    }

    /**
     * 更新记录的最后人工触发的关键字
     */
    private void updateKeyWordByManual(KeywordInfo keywordInfo) {
        // Besides storing the keyword for suggestion highlighting, this caches its text, type and
        // search id for search logging.
        if (keywordInfo == null) {
            return;
        }
        String keyword = keywordInfo.getKeyword();
        String keywordType = keywordInfo.getKeywordType();
        String searchId = keywordInfo.getSearchId();
        mLastKeyWordByManual = keywordInfo;
        SearchStats.cacheKeywordLog(keyword, keywordType, searchId);
    }


    /**
     * 设置状态栏是否使用浅色外观
     */
    private void setStatusLight(boolean isLight) {
        // Does nothing when the activity, its window or the insets controller is missing.
        WindowInsetsControllerCompat controller = null;
        Window window = getActivity() == null ? null : getActivity().getWindow();
        if (window != null) {
            controller = ViewCompat.getWindowInsetsController(window.getDecorView());
        }
        if (controller != null) {
            controller.setAppearanceLightStatusBars(isLight);
        }
    }

    /**
     * 统计搜索点击
     *
     * @param isKeyboard 是否是输入法的搜索按钮
     */
    private void statSearchClick(KeywordInfo keywordInfo, boolean isKeyboard) {
        // The button name tells the keyboard action apart from the on-screen search button.
        BizLogBuilder.make("click").eventOfItemClick()
                .setItemArgs("", keywordInfo.getKeyword(), keywordInfo.getFrom())
                .setArgs("card_name", "top_search")
                .setArgs("btn_name", isKeyboard ? "btn_keyboard" : "btn_search")
                .setArgs("recid", keywordInfo.getRecId())
                .commit();
    }

    // Back closes overlays before leaving. Autocomplete returns to results if they were showing,
    // otherwise to the home page; visible results return to the home page. An outer-entry page
    // pops itself instead of going to the home page.
    @Override
    public boolean onBackPressed() {
        if (mSearchAutoCompleteFragment != null && !mSearchAutoCompleteFragment.isHidden()) {
            if (isBackForVisibleResult) {
                showSearchResultVisible();
            } else {
                if (mFromOuterEnterDirect) {
                    popFragment();
                    return true;
                }
                showMainPage();
            }
            return true;
        } else if (mSearchMultiResultFragment != null && !mSearchMultiResultFragment.isHidden()) {

            if (mFromOuterEnterDirect) {
                popFragment();
                return true;
            }
            showMainPage();
            return true;
        }
        // Reached only when neither autocomplete nor results is visible: it broadcasts the
        // recommended-keyword change, then uses the default back handling.
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("home_recomend_keyword_change"));
        return super.onBackPressed();
    }

    // Foreground restores the status bar for the current theme, while background and destroy
    // always reset it to the light appearance.
    @Override
    public void onForeground() {
        super.onForeground();
        setStatusLight(mSearchTheme == 0);
    }

    @Override
    public void onUncover() {
        super.onUncover();
        // After a direct jump from an outer entry, coming back to this page pops it.
        if (mIsAutoPopOut) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        setStatusLight(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setStatusLight(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        mSearchBarView.hideKeyboard();
    }

    // Ignores any theme other than 0 or 1 and any value equal to the current one. Otherwise it
    // updates the status bar, the result fragment if it is resumed, and the search bar.
    private void switchSearchTheme(int theme) {
        if (theme != 0 && theme != 1) return;
        if (mSearchTheme == theme) return;
        mSearchTheme = theme;

        switchStatusTheme(theme);
        if (mSearchMultiResultFragment != null && mSearchMultiResultFragment.isResumed()) {
            mSearchMultiResultFragment.setTheme(mSearchTheme);
        }
        if (mSearchBarView != null) {
            mSearchBarView.applyTheme(mSearchTheme);
        }
    }

    // Theme 0 maps to the light status-bar appearance and theme 1 to the dark one.
    private void switchStatusTheme(int theme) {
        setStatusLight(theme == 0);
    }

    @Override
    public void onNotify(final Notification2 notification) {
        super.onNotify(notification);
        if ("js_msg_search_keyword".equals(notification.key)) {
            // Parses the keyword JSON on the main thread. A non-empty keyword fills the bar and
            // searches on the current tab with the payload's ext; any parse or search exception is
            // logged and dropped.
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    String data = BundleUtils2.getString(notification.bundle, "data");
                    try {
                        SearchFilterKeyWord searchFilterKeyWord = JsonUtil.parseObject(data, SearchFilterKeyWord.class);
                        if (!TextUtils.isEmpty(searchFilterKeyWord.keyword)) {
                            mSearchBarView.setInputText(searchFilterKeyWord.keyword);

                            KeywordInfo keywordInfo = createKeywordInfo(searchFilterKeyWord.keyword, searchFilterKeyWord.keyword_type, searchFilterKeyWord.queryId);
                            doSearch(keywordInfo, mSearchResultPosition, searchFilterKeyWord.ext);
                        }
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }
                }
            });
        } else if ("search_theme_switch".equals(notification.key)) {
            // Records the tab's theme (0 when absent) and switches now only if that tab is the one
            // currently selected in the result view.
            int theme = BundleUtils2.getInt(notification.bundle, "theme_style", 0);
            String tabId = BundleUtils2.getString(notification.bundle, "tabId");
            if (!TextUtils.isEmpty(tabId)) {
                mSearchTabThemeMap.put(tabId, theme);
                // 当前tab页的主题色修改
                if (mSearchMultiResultFragment != null && tabId.equals(mSearchMultiResultFragment.getSelectTabId())) {
                    switchSearchTheme(theme);
                }
            }
        }
    }

    // Broker lookup of the pager index for a tab id; 0 when the response has no "postion" entry.
    private int getPositionByTabId(String tabId) {

        Bundle bundle = new BundleBuilder2().putString("search_tab_id", tabId)
                .build();
        Bundle resBundle = MsgBrokerFacade.INSTANCE.sendMessageSync("get_position_by_search_id", bundle);
        return BundleUtils2.getInt(resBundle, "postion", 0);
    }

}
