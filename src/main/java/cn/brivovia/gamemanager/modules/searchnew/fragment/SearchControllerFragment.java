/*
 * Runs the search screen: a search bar above three child pages (a pre-search home page, a
 * suggestion list and a multi-tab results page), of which it shows one at a time through hide/show
 * transactions. Searches start from bundle arguments in onInitView, from search-bar callbacks, or
 * from the four aliased notifications. Each path builds a KeywordInfo, writes it into the shared
 * mBundle, and ends in doSearch or in the suggestion page. doSearch first asks the prefetch loader
 * whether the keyword has a password-direct target, and hands such keywords to the interceptor
 * instead of showing results. A theme of 0 or 1 is kept per tab and applied to the status bar,
 * search bar and results page. onInitView must run first, because it sets mBundle and
 * mSearchBarView, which almost every other method reads.
 */
package cn.brivovia.gamemanager.modules.searchnew.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.PasswordDirectDTO;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchFilterKeyWord;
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
import app.keys2.BundleUtils2;
import app.search.ui.SearchBarView;
import app.search3.SearchHistoryManager;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;
import intercept.SearchInterceptor;
import log.Logger2;
import search.stat.SearchStatReporter;

import keep.KeepAnnotation;

import java.util.ArrayList;
import java.util.HashMap;

@KeepAnnotation
@Alias({
    "js_msg_search_keyword", "search_theme_switch",
    "search_item_click", "search_associate_word_click"})
public class SearchControllerFragment extends BaseBizRootViewFragment {

    // Fragment arguments, read once in initSearchParams and then rewritten as the working record
    // of query_id, keyword, keyword_type and recid; copyBundle snapshots it for the child pages.
    private Bundle mBundle;
    // 是否禁用输入框的文本获取自动补全
    private boolean mDisableAutoCompleteOnce;

    // 最近的一次手动输入/手动选择的关键字
    private KeywordInfo mLastKeyWordByManual;

    // 返回时是否回到搜索结果页
    private boolean isBackForVisibleResult;

    // Suggestion page, created on the first non-empty keyword change and placed in
    // R.id.search_auto_complete.
    private SearchAutoCompleteFragment mSearchAutoCompleteFragment;
    // Pre-search home page, created during init when no keyword was passed in, or on the first
    // showMainPage.
    private SearchPreFragment mSearchPreFragment;
    // Results page, created by doSearch when absent or not added, and otherwise reloaded through
    // initData.
    private SearchMultiResultFragment mSearchMultiResultFragment;
    // Board filter prefixed to every results request, e.g. board_id 12 and board_name x give
    // "&fid=12&forumName=x"; empty when both are absent.
    private String mParams = "";

    private SearchBarView mSearchBarView;

    // Receives the password-direct jumps found by tryJumpByPasswordDirect.
    private final SearchInterceptor mSearchInterceptor = new SearchDirectInterceptor();

    // Prefetches results for a keyword; tryJumpByPasswordDirect compares against its cached
    // keyword and PasswordDirectDTO, and initPrefetch registers its callback.
    private final SearchResultLoader mPrefetchModel = new SearchResultLoader();
    private View mTouchView;
    // Results-pager tab index, set by doSearch, respOuterSearchAction and page selection, and
    // copied into every child bundle as tab_index.
    private int mSearchResultPosition;
    // Current tab id, taken from search_tab_id, then from the pager's selected page;
    // getPositionByTabId turns it into a position.
    private String mSearchTabIntent = "total";
    // Read from search_retrun_direct; when true, back from results or suggestions pops this
    // fragment instead of going to the home page.
    private boolean mFromOuterEnterDirect = false;
    // Set only after a password-direct jump with mFromOuterEnterDirect true; onUncover then leaves
    // this fragment.
    private boolean mIsAutoPopOut = false; // 是否是搜索直达后自动退出
    // True when no keyword was passed in; onInitView uses it to open the keyboard after a delay.
    private boolean mAutoKeyboard = true;

    // 当前主题，取值 0 或 1
    private int mSearchTheme = 0;
    // Passed to the results page as is_use_pha.
    private boolean mIsUsePHA = false;
    // Tab id to theme (0 or 1), filled by search_theme_switch; resetSearchTheme puts every listed
    // tab back to 0.
    private HashMap<String, Integer> mSearchTabThemeMap = new HashMap<>();
    // Starts as the ext argument. The first typing prefetch passes it and then clears it, so every
    // later typing prefetch sends an empty string.
    private String mExtParam = "";

    @Override
    public boolean isParent() {
        return true;
    }

    @Override
    public View createSwipeBackLayout() {
        // 不使用侧滑返回
        return null;
    }

    // Animation resources are the alpha fade-in and fade-out; the third slot is 0 and the last one
    // repeats the fade-out.
    public SearchControllerFragment() {
        setUseAnim(true);
        int anm = R.anim.anim_fragment_alpha_in;
        int aout = R.anim.anim_fragment_alpha_out;
        setCustomAnimations(anm, aout, 0, aout);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_controller, container, false);
    }

    // Order matters: initSearchParams fills mBundle and mSearchTabIntent before anything reads
    // them, and initSearchBar creates mSearchBarView before respOuterSearchAction or the delayed
    // keyboard uses it. A keyword argument goes straight to results; without one the home page is
    // shown.
    @Override
    public void onInitView() {
        BootStrapWrapper.getInstance().ensureBootstrap();
        initSearchParams();
        View rootView = $(R.id.layoutSearchBar);

        initTouchView();
        initSearchBar(rootView);

        // The tracking item gets the keyword and recid as passed in, before the branches below
        // rewrite mBundle.
        TrackItem.bindTrackItem(rootView, "")
            .putParam("card_name", "top_search")
            .putParam("item_name", mBundle.getString("keyword"))
            .putParam("recid", mBundle.getString("recid"));

        mIsUsePHA = BundleUtils2.getBoolean(mBundle, "is_use_pha", false);
        // keyword为空时自动弹出键盘
        String keyword = mBundle.getString("keyword");
        mAutoKeyboard = TextUtils.isEmpty(keyword);
        mFromOuterEnterDirect = BundleUtils2.getBoolean(mBundle, "search_retrun_direct", false);

        if (!TextUtils.isEmpty(keyword)) {
            // 外部传入了keyword关键字，直接搜索
            int index;
            // initTabAlias, when present, is the tab index itself and skips the broker lookup for
            // mSearchTabIntent.
            if (mBundle.containsKey("initTabAlias")) {
                index = mBundle.getInt("initTabAlias");
            } else {
                index = getPositionByTabId(mSearchTabIntent);
            }
            // from defaults to "other" and becomes the KeywordInfo type; history is written only
            // when is_record_word is true.
            respOuterSearchAction(keyword,
                mBundle.getString("from", "other"),
                index,
                BundleUtils2.getBoolean(mBundle, "is_record_word", false));
        } else {
            // 没有queryId时生成新的queryId
            String queryId = mBundle.getString("query_id");
            // A query id is generated only when the caller gave none, so later copies of mBundle
            // carry one.
            if (TextUtils.isEmpty(queryId)) {
                queryId = KeywordInfo.newSearchId();
            }
            mBundle.putString("query_id", queryId);

            // 有推荐词时，查询推荐词对应的信息并更新bundle
            String recommendKeyword = mBundle.getString("recommend_keyword_text");
            // The recommended hint becomes the working keyword with type "ad", so child bundles
            // built from mBundle carry it; recid is set only when the broker returns a matching
            // SearchWord.
            if (!TextUtils.isEmpty(recommendKeyword)) {
                mBundle.putString("keyword", recommendKeyword);
                mBundle.putString("keyword_type", "ad");

                SearchWord searchWord = queryRecoKeywork(recommendKeyword);
                if (searchWord != null) {
                    mBundle.putString("recid", searchWord.getRecId());
                }
            }
            // Only this branch builds the home page; the keyword branch reaches doSearch and
            // builds the results page.
            initSearchHomePageFragment();
        }

        // Waits 300 ms and opens the keyboard only if the fragment is still in the foreground by
        // then.
        if (mAutoKeyboard) {
            // 编辑框获得焦点，打开输入法
            TaskExecutors.postToMainDelayed(300, new Runnable() {
                @Override
                public void run() {
                    if (isForeground()) {
                        mSearchBarView.showKeyboard();
                    }
                }
            });
        }
        // 重置搜索页的样式
        resetSearchTheme();
        // Registers the prefetch callback, which re-runs tryJumpByPasswordDirect when a load
        // reports jumpNow.
        initPrefetch();
    }

    // search_tab_id defaults to "total" when absent.
    private void initSearchParams() {
        mBundle = getBundleArguments();
        String boardId = BundleUtils2.getString(mBundle, "board_id");
        String boardName = BundleUtils2.getString(mBundle, "board_name");
        mSearchTabIntent = BundleUtils2.getStringOrDefault(mBundle, "search_tab_id", "total");
        mExtParam = BundleUtils2.getString(mBundle, "ext");

        StringBuilder paramsBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(boardId)) {
            paramsBuilder.append("&fid=").append(boardId);
        }
        if (!TextUtils.isEmpty(boardName)) {
            paramsBuilder.append("&forumName=").append(boardName);
        }
        mParams = paramsBuilder.toString();
    }

    // Any touch on the overlay hides the keyboard; returning false leaves the touch unconsumed for
    // other handlers.
    private void initTouchView() {
        mTouchView = $(R.id.view_touch);
        mTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DensityUtil.hideKeyboardByView(v);
                return false;
            }
        });
    }

    // Manual, suggestion, recommend and item-click searches always record history; outer searches
    // do so only when is_record_word is set.
    private void addHistoryQuery(String text) {
        SearchHistoryManager.getInstance().addHistory(text);
    }


    /**
     * 处理搜索相关的通知
     */
    @Override
    public void onNotify(final Notification2 notification) {
        // Each of the four alias names has its own branch; other names only reach the superclass.
        super.onNotify(notification);
        String notificationName = notification.name;
        if ("js_msg_search_keyword".equals(notificationName)) {
            /*
             * js 传入的搜索关键字
             */
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    // Parsing runs on the main thread; any exception thrown while parsing or
                    // searching is caught and logged, so a bad payload is dropped.
                    String data = BundleUtils2.getString(notification.bundle, "data");
                    try {
                        SearchFilterKeyWord keyWord = JsonUtil.parseObject(data, SearchFilterKeyWord.class);
                        if (!TextUtils.isEmpty(keyWord.keyword)) {
                            mSearchBarView.setKeyword(keyWord.keyword);
                            KeywordInfo keywordInfo = createKeywordInfo(keyWord.keyword, keyWord.keyword_type, keyWord.queryId);
                            // Searches on the tab shown now, and the ext from the payload is
                            // appended to the request params.
                            doSearch(keywordInfo, mSearchResultPosition, keyWord.ext);
                        }
                    } catch (Exception e) {
                        Logger2.error(e);
                    }
                }
            });
        } else if ("search_theme_switch".equals(notificationName)) {
            // A theme is stored even for a tab that is not shown, and applied at once only when it
            // names the selected results tab; an empty tabId is ignored.
            int themeStyle = BundleUtils2.getInt(notification.bundle, "theme_style", 0);
            String tabId = BundleUtils2.getString(notification.bundle, "tabId");
            if (!TextUtils.isEmpty(tabId)) {
                mSearchTabThemeMap.put(tabId, themeStyle);
                if (mSearchMultiResultFragment != null && tabId.equals(mSearchMultiResultFragment.getSelectTabId())) {
                    switchSearchTheme(themeStyle);
                }
            }
        } else if ("search_item_click".equals(notificationName)) {
            // A missing keyword parcelable is ignored.
            KeywordInfo keywordInfo = (KeywordInfo) BundleUtils2.getParcelable(notification.bundle, "keyword");
            if (keywordInfo != null) {
                onSearchItemClick(keywordInfo);
            }
        } else if ("search_associate_word_click".equals(notificationName)) {
            String keyword = BundleUtils2.getString(notification.bundle, "keyword");
            respAssociateClickAction(keyword);
        }
    }

    // A landing URL wins and skips history and search; otherwise the text is set without
    // triggering suggestions, then recorded and searched on the tab for mSearchTabIntent.
    private void onSearchItemClick(KeywordInfo keywordInfo) {
        if (!TextUtils.isEmpty(keywordInfo.getLandingUrl())) {
            // 如果存在落地页则优先打开落地页
            Navigation.jumpTo(keywordInfo.getLandingUrl(), new Bundle());
        } else {
            setSearchTextAndDisableAutoComplete(keywordInfo.getKeyword());
            mSearchBarView.clearEditFocus();
            updateKeyWordByManual(keywordInfo);
            addHistoryQuery(keywordInfo.getKeyword());
            doSearch(keywordInfo);
        }
    }

    // Synchronous broker request; returns whatever parcelable the reply holds under
    // recommend_keyword, or null.
    private SearchWord queryRecoKeywork(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("recommend_keyword_text", keyword);
        Bundle resultBundle = MsgBrokerFacade.INSTANCE.sendMessageSync("search_get_recommend_obj_by_keyword", bundle);
        return resultBundle.getParcelable("recommend_keyword");
    }

    // The hint comes from recommend_keyword_text, and use_recommend_word defaults to true.
    private void initSearchBar(View rootView) {
        final String bundleHint = getBundleArguments().getString("recommend_keyword_text");
        boolean useRecommendWord = getBundleArguments().getBoolean("use_recommend_word", true);
        mSearchBarView = new SearchBarView(rootView);
        mSearchBarView.show(bundleHint, useRecommendWord);
        mSearchBarView.addListener(new SearchBarView.SearchBarListener() {

            @Override
            public void onKeywordChanged(KeywordInfo keywordInfo) {
                // 实时回调
                respKeyworkChangedAction(keywordInfo);
            }

            @Override
            public void onSearch(EditText editTexts, int recommendSourceView, SearchWord searchRecommend,
                                 boolean fromKeyboard) {
                // 有可能宿主已经finish，避免Fragment操作
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // 手动搜索动作
                String uiText = editTexts.getText().toString().trim();
                // The keyboard is closed before branching, so it closes in all three cases.
                DensityUtil.hideKeyboard(getActivity(), editTexts.getWindowToken());
                // Input is trimmed first: "  " with a recommend word searches the recommend word,
                // " abc " searches "abc", and "  " with no recommend word only shows a toast.
                if (uiText.length() == 0 && searchRecommend != null) {
                    // 获取输入框的推荐词
                    SearchStatReporter.reportRecommendWordClick(recommendSourceView, searchRecommend);
                    respRecommendSearchAction(searchRecommend, fromKeyboard);
                } else if (uiText.length() > 0) {
                    // 搜索用户输入的内容
                    respUserSearchAction(uiText, fromKeyboard);
                } else {
                    // 搜索内容为空,toast 提示
                    ToastUtils.showToast(R.string.search_empty_toast);
                }
            }

            @Override
            public void onKeywordSelected(KeywordInfo keywordInfo) {
                // 下拉框选择
                respKeyworkChangedAction(keywordInfo);
            }

            @Override
            public void onBackBtnClicked() {
                onActivityBackPressed();
            }
        });
    }

    // Every KeywordInfo built here carries the direct-entry flag and this class's name as its
    // host.
    private KeywordInfo createKeywordInfo(String keyword, String type, String searchId) {
        KeywordInfo keywordInfo = new KeywordInfo(keyword, type, searchId);
        keywordInfo.setFromOuterEnterDirect(mFromOuterEnterDirect);
        keywordInfo.setHostFragmentClass(getClass().getName());
        return keywordInfo;
    }

    /**
     * 联想词点击的事件
     */
    private void respAssociateClickAction(String keyword) {
        // Type "associate" with no search id; the search runs on the tab for mSearchTabIntent, not
        // on mSearchResultPosition.
        setSearchTextAndDisableAutoComplete(keyword);
        mSearchBarView.clearEditFocus();
        KeywordInfo keywordInfo = createKeywordInfo(keyword, "associate", null);
        keywordInfo.setFromOuterEnterDirect(mFromOuterEnterDirect);
        keywordInfo.setHostFragmentClass(getClass().getName());
        updateBundleByKeyWord(keywordInfo);
        updateKeyWordByManual(keywordInfo);
        addHistoryQuery(keywordInfo.getKeyword());
        doSearch(keywordInfo, getPositionByTabId(mSearchTabIntent));
    }

    /**
     * 手动键入输入框的事件
     */
    private void respKeyworkChangedAction(KeywordInfo keywordInfo) {
        // Consumes the one-shot flag: this call clears it and returns without suggestions or
        // prefetch, and later calls run normally.
        if (mDisableAutoCompleteOnce) {
            mDisableAutoCompleteOnce = false;
            return;
        }
        // 搜索框改变，保存用户手动/程序输入的最后一个keywordInfo, 搜索联想词选择后不置空,以保持与输入框内容一致
        if (keywordInfo == null || keywordInfo.isEmpty()) {
            // Clearing the box returns to the home page and leaves mLastKeyWordByManual unchanged.
            showMainPage();
            return;
        }
        updateKeyWordByManual(keywordInfo);

        // 联想词，autoCompleteFragment重新拉取新数据
        if (mSearchAutoCompleteFragment != null && mSearchAutoCompleteFragment.isAdded()) {
            // An attached suggestion page refreshes in place; otherwise a new one is created and
            // attached later.
            mSearchAutoCompleteFragment.autoGetSuggestions(keywordInfo);
        } else {
            initAutoCompleteFragment(keywordInfo);
        }

        updateBundleByKeyWord(keywordInfo);
        if (!keywordInfo.isEmpty()) {
            showAutoCompleteVisible();
        }
        // Typing prefetches with the flag false, while doSearch prefetches with true.
        mPrefetchModel.loadSearchResult(mSearchTabIntent, keywordInfo, false, mExtParam);
        // ext is sent only with the first typing prefetch.
        mExtParam = "";
    }

    /**
     * 外部传入关键字时，直接查询指定的搜索关键字
     *
     * @param recordWord 是否记录到搜索历史
     */
    private void respOuterSearchAction(String keyword, String from, int position, boolean recordWord) {
        KeywordInfo keywordInfo = createKeywordInfo(keyword, from, null);
        keywordInfo.setFromOuterEnterDirect(mFromOuterEnterDirect);
        keywordInfo.setHostFragmentClass(getClass().getName());
        updateKeyWordByManual(keywordInfo);

        // Stores the position before doSearch, which stores it again.
        mSearchResultPosition = position;

        // The text is shown without starting suggestions.
        setSearchTextAndDisableAutoComplete(keyword);
        if (recordWord) {
            addHistoryQuery(keyword);
        }

        doSearch(keywordInfo, position);
    }

    // Type "normal". The box already holds this text, so it is not set again here.
    private void respUserSearchAction(String keyword, boolean fromKeyboard) {
        KeywordInfo keywordInfo = createKeywordInfo(keyword, "normal", null);
        keywordInfo.setFromOuterEnterDirect(mFromOuterEnterDirect);
        keywordInfo.setHostFragmentClass(getClass().getName());
        updateKeyWordByManual(keywordInfo);

        addHistoryQuery(keyword);
        doSearch(keywordInfo);
        statSearchClick(keywordInfo, fromKeyboard);
    }

    // The text is set, history written and the click logged even when a landing URL replaces the
    // search.
    private void respRecommendSearchAction(SearchWord searchRecommend, boolean fromKeyboard) {
        setSearchTextAndDisableAutoComplete(searchRecommend.getWord());

        KeywordInfo keywordInfo = createKeywordInfo(searchRecommend.getWord(), "ad", null);
        keywordInfo.setRecId(searchRecommend.getRecId());
        keywordInfo.setFromOuterEnterDirect(mFromOuterEnterDirect);
        keywordInfo.setHostFragmentClass(getClass().getName());
        updateKeyWordByManual(keywordInfo);

        addHistoryQuery(keywordInfo.getKeyword());

        if (!TextUtils.isEmpty(searchRecommend.getLandingUrl())) {
            // 搜索栏的推荐词添加了落地页配置,打开落地页
            Navigation.jumpTo(searchRecommend.getLandingUrl(), new Bundle());
        } else {
            doSearch(keywordInfo);
        }

        statSearchClick(keywordInfo, fromKeyboard);
    }

    // btn_name tells keyboard submits from button taps.
    private void statSearchClick(KeywordInfo keywordInfo, boolean fromKeyboard) {
        BizLogBuilder.make("click").eventOfItemClick()
            .setItemArgs("", keywordInfo.getKeyword(), keywordInfo.getFrom())
            .setArgs("card_name", "top_search")
            .setArgs("btn_name", fromKeyboard ? "btn_keyboard" : "btn_search")
            .setArgs("recid", keywordInfo.getRecId())
            .commit();
    }

    // Uses the tab for mSearchTabIntent, not the last results position.
    private void doSearch(KeywordInfo keyword) {
        doSearch(keyword, getPositionByTabId(mSearchTabIntent));
    }

    // Synchronous broker lookup; a reply without a position gives 0, the first tab.
    private int getPositionByTabId(String tabId) {
        Bundle result = MsgBrokerFacade.INSTANCE.sendMessageSync("get_position_by_search_id",
            new BundleBuilder2().putString("search_tab_id", tabId).build());
        return BundleUtils2.getInt(result, "postion", 0);
    }

    private void doSearch(KeywordInfo keywordInfo, int position) {
        doSearch(keywordInfo, position, "");
    }

    // Order: log, write mBundle, then check password-direct. A jump ends here without building or
    // showing results; otherwise the keyword is prefetched, params are built, and the results page
    // is created or reloaded.
    private void doSearch(KeywordInfo keywordInfo, int position, String ext) {
        SearchStatReporter.onKeywordReceived(keywordInfo);
        updateBundleByKeyWord(keywordInfo);
        // 搜索之前先判断是否是搜索直达，如果可以直达的话就走搜索直达的跳转逻辑
        if (tryJumpByPasswordDirect(keywordInfo)) {
            return;
        }
        // 预取搜索直达信息
        mPrefetchModel.loadSearchResult(mSearchTabIntent, keywordInfo, true, mExtParam);
        // 1.添加查询参数
        StringBuilder paramsBuilder = new StringBuilder();
        // With mParams "&fid=12" and ext "a", the params become "&fid=12&ext=a"; an empty ext adds
        // nothing.
        paramsBuilder.append(mParams);
        if (!TextUtils.isEmpty(ext)) {
            paramsBuilder.append("&ext=").append(ext);
        }
        mSearchResultPosition = position;
        // 搜索结果页还未添加时新建
        if (mSearchMultiResultFragment == null || !mSearchMultiResultFragment.isAdded()) {
            // The new page's arguments start from SearchStatReporter.toBundle and add tab, params,
            // PHA, force-update and ext.
            mSearchMultiResultFragment = new SearchMultiResultFragment();

            // 搜索结果页的参数
            Bundle bundle = SearchStatReporter.toBundle(keywordInfo);
            bundle.putBoolean("is_use_pha", mIsUsePHA);
            bundle.putInt("tab_index", position);
            bundle.putString("params", paramsBuilder.toString());
            // is_force_update is true when the results page was the page shown before this search.
            bundle.putBoolean("is_force_update", isBackForVisibleResult);
            bundle.putString("ext", mExtParam);
            mSearchMultiResultFragment.setBundleArguments(bundle);

            getChildFragmentManager().beginTransaction().replace(R.id.search_result, mSearchMultiResultFragment)
                .commitAllowingStateLoss();
            // The callback is registered after the replace, so page changes of this new page reach
            // it.
            mSearchMultiResultFragment.setOnPageChangeCallback(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // 同步当前选中的tab到类的TabId
                    Bundle result = MsgBrokerFacade.INSTANCE.sendMessageSync("get_tab_id_by_position",
                        new BundleBuilder2().putInt("postion", position).build());
                    // Only a non-empty tab id changes the current tab and position; the theme
                    // lookup still runs, and a tab with no stored theme gets 0.
                    String tabId = BundleUtils2.getString(result, "search_tab_id");
                    if (!TextUtils.isEmpty(tabId)) {
                        mSearchTabIntent = tabId;
                        mSearchResultPosition = position;
                    }
                    // 同步当前tab对应的主题
                    Integer themeStyle = mSearchTabThemeMap.get(tabId);
                    switchSearchTheme(themeStyle == null ? 0 : themeStyle);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // A KeywordInfo equal to the one shown skips the reload and the theme reset, but the
            // results page is still brought to the front below.
            if (!keywordInfo.equals(mSearchMultiResultFragment.mKeyWord)) {
                mSearchMultiResultFragment.initData(keywordInfo, position, paramsBuilder.toString(), isBackForVisibleResult);
                // 重置搜索页的样式
                resetSearchTheme();
            }
        }

        showSearchResultVisible();
    }

    // Every tab the broker lists goes to theme 0; mSearchTheme and the status bar are not touched
    // here.
    private void resetSearchTheme() {
        // 各tab的主题重置为默认主题
        Bundle args = MsgBrokerFacade.INSTANCE.sendMessageSync("get_search_tab_info");
        ArrayList<SearchTabInfo> tabInfos = args.getParcelableArrayList("search_tab_info");
        for (SearchTabInfo item : tabInfos) {
            mSearchTabThemeMap.put(item.getTabId(), 0);
        }
    }

    // Does nothing once detached. It attaches the suggestion page if needed, refreshes its bizlog
    // arguments, then in one transaction hides home and results and shows suggestions, always with
    // theme 0.
    private void showAutoCompleteVisible() {
        if(!isAdded()) {
            return;
        }
        mSearchBarView.showSearchButton();
        if (mSearchAutoCompleteFragment != null) {
            if (!mSearchAutoCompleteFragment.isAdded()) {
                // 添加fragment
                getChildFragmentManager().beginTransaction().replace(R.id.search_auto_complete, mSearchAutoCompleteFragment).commitAllowingStateLoss();
            }
            // 更新bizlog参数
            mSearchAutoCompleteFragment.setBundleArguments(copyBundle(mSearchAutoCompleteFragment.getBizLogBundle()));
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (mSearchPreFragment != null && mSearchPreFragment.isAdded()) {
            ft.hide(mSearchPreFragment);
        }

        if (mSearchMultiResultFragment != null && mSearchMultiResultFragment.isAdded()) {
            ft.hide(mSearchMultiResultFragment);
        }

        if (mSearchAutoCompleteFragment != null && mSearchAutoCompleteFragment.isAdded()) {
            ft.show(mSearchAutoCompleteFragment);
        }
        ft.commitAllowingStateLoss();

        // 联想词页使用默认主题
        switchSearchTheme(0);
    }

    // Arguments are set at once, but the replace is posted to the main thread and skipped if this
    // fragment is no longer added by then.
    private void initAutoCompleteFragment(KeywordInfo keywordInfo) {
        mSearchAutoCompleteFragment = new SearchAutoCompleteFragment();
        updateBundleByKeyWord(keywordInfo);
        mSearchAutoCompleteFragment.setBundleArguments(copyBundle(mSearchAutoCompleteFragment.getBizLogBundle()));
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    getChildFragmentManager().beginTransaction().replace(
                        R.id.search_auto_complete, mSearchAutoCompleteFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    // copyBundle gives null only while mBundle is unset, hence the empty-bundle fallback.
    private void initSearchHomePageFragment() {
        mSearchPreFragment = new SearchPreFragment();
        Bundle bundle = copyBundle(mSearchPreFragment.getBizLogBundle());
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("search_tab_id", mSearchTabIntent);
        mSearchPreFragment.setBundleArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.search_home_page, mSearchPreFragment).commitAllowingStateLoss();
    }


    // Priority: visible suggestions, then visible results, then default back. E.g. results, then
    // typing, then back gives results again, because isBackForVisibleResult is still true. Returns
    // true whenever it handled the press itself.
    @Override
    public boolean onBackPressed() {
        //1.返回之前，先删除编辑框的焦点，隐藏掉软键盘
        //2.辅助页面的显示和隐藏
        // ① 默认搜索点击后，页面显示 预搜索页（弹出键盘） - >搜索结果页面（关闭键盘） - >辅助搜索词页面（呼起键盘）-> 返回 -> 搜索结果页
        // ②搜索页面热词推荐->搜索结果页面（关闭键盘） ->辅助搜索词页面（呼起键盘）-> 返回 -> 预搜索页（弹出键盘）
        // ③ 预搜索->搜索结果页 -> 返回
        if (mSearchAutoCompleteFragment != null && !mSearchAutoCompleteFragment.isHidden()) {
            // 辅助页面显示
            if (isBackForVisibleResult) {
                // 联想页出来之前是搜索结果页,展示结果页
                showSearchResultVisible();
            } else {
                // 处理从首页或其他页搜索直接进入搜索直达的页面
                if (mFromOuterEnterDirect) {
                    // With direct entry, back from suggestions closes the whole search screen.
                    popFragment();
                    return true;
                }
                showMainPage();
            }
            return true;
        }
        if (mSearchMultiResultFragment != null && !mSearchMultiResultFragment.isHidden()) {
            // With direct entry, back from results closes the whole search screen instead of
            // showing the home page.
            if (mFromOuterEnterDirect) {
                popFragment();
                return true;
            }
            showMainPage();
            return true;
        }
        // 通知首页搜索条的推荐词变化
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("home_recomend_keyword_change"));
        // The home notification above is sent only when leaving the search screen.
        return super.onBackPressed();
    }

    // Null is ignored; each of the four keys is overwritten with the new value, so later
    // copyBundle snapshots follow the latest search.
    private void updateBundleByKeyWord(KeywordInfo keyWordInfo) {
        if (keyWordInfo == null) {
            return;
        }
        mBundle.putString("query_id", keyWordInfo.getQueryId());
        mBundle.putString("keyword", keyWordInfo.getKeyword());
        mBundle.putString("keyword_type", keyWordInfo.getFrom());
        mBundle.putString("recid", keyWordInfo.getRecId());
    }

    // Keeps the latest manual keyword and caches its keyword, type and search id for stat
    // reporting.
    private void updateKeyWordByManual(KeywordInfo keywordInfo) {
        if (keywordInfo == null) {
            return;
        }
        String keyword = keywordInfo.getKeyword();
        String from = keywordInfo.getKeywordType();
        String searchId = keywordInfo.getSearchId();
        mLastKeyWordByManual = keywordInfo;
        SearchStatReporter.cacheKeywordLog(keyword, from, searchId);
    }


    /**
     * 设置编辑框的内容，并禁止auto complete搜索相关内容，一次有效
     */
    private void setSearchTextAndDisableAutoComplete(String text) {
        // The flag is set only when the bar exists, so no callback is skipped before
        // initSearchBar.
        if (mSearchBarView != null) {
            mDisableAutoCompleteOnce = true;
            mSearchBarView.setKeyword(text);
        }
    }


    // Expects the results page to exist; isBackForVisibleResult, which gates the call from
    // onBackPressed, is set only here. It merges fresh copyBundle values into the page's
    // arguments, then hides the other pages and shows results.
    private void showSearchResultVisible() {
        // 有搜索的结果，展示结果页
        mSearchBarView.hideSearchButton();
        isBackForVisibleResult = true;
        Bundle bundle = mSearchMultiResultFragment.getBundleArguments();
        if (bundle != null) {
            bundle.putAll(copyBundle(mSearchMultiResultFragment.getBizLogBundle()));
        }
        mSearchMultiResultFragment.setBundleArguments(bundle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (mSearchAutoCompleteFragment != null && mSearchAutoCompleteFragment.isAdded()) {
            ft.hide(mSearchAutoCompleteFragment);
        }
        if (mSearchPreFragment != null && mSearchPreFragment.isAdded()) {
            ft.hide(mSearchPreFragment);
        }
        if (mSearchMultiResultFragment != null && mSearchMultiResultFragment.isAdded()) {
            ft.show(mSearchMultiResultFragment);
        }
        ft.commitAllowingStateLoss();

        // 切换主题
        if (mSearchMultiResultFragment != null) {
            String tabId = mSearchMultiResultFragment.getSelectTabId();
            // The theme changes only when the selected tab has a stored theme; otherwise the
            // current one stays.
            if (!TextUtils.isEmpty(tabId) && mSearchTabThemeMap.get(tabId) != null) {
                switchSearchTheme(mSearchTabThemeMap.get(tabId));
            }
        }
    }

    /**
     * 根据搜索结果的样式设置切换主题
     * @param theme 主题，只接受 0 或 1
     */
    private void switchSearchTheme(int theme) {
        // Example: current 0, request 1 stores 1, sets dark-on-light status bar off, and updates
        // the resumed results page and the search bar; a request of 2 is ignored.
        if (theme != 0 && theme != 1) {
            return;
        }

        if (mSearchTheme == theme) {
            // 还是原来的UI，不需要切换
            return;
        }
        mSearchTheme = theme;

        switchStatusTheme(mSearchTheme);
        // A results page that is not resumed is not told; the new theme is already stored in
        // mSearchTheme.
        if (mSearchMultiResultFragment != null && mSearchMultiResultFragment.isResumed()) {
            mSearchMultiResultFragment.setTheme(mSearchTheme);
        }
        if (mSearchBarView != null) {
            mSearchBarView.setTheme(mSearchTheme);
        }
    }

    /**
     * 强制设置状态栏字体颜色
     * @param theme 主题为 0 时使用亮色状态栏
     */
    private void switchStatusTheme(int theme) {
        setStatusLight(0 == theme);
    }

    /**
     * 设置状态栏是否是亮色的
     *
     * @param isLight
     */
    private void setStatusLight(boolean isLight) {
        // Does nothing without an activity or an insets controller. true asks for dark status bar
        // icons suited to a light background.
        Window window = getActivity() == null ? null : getActivity().getWindow();
        WindowInsetsControllerCompat windowInsetsController =
            window == null ? null : ViewCompat.getWindowInsetsController(window.getDecorView());
        if (windowInsetsController != null) {
            // 设置状态栏字体颜色
            windowInsetsController.setAppearanceLightStatusBars(isLight);
        }
    }


    // Creates the home page if absent and clears isBackForVisibleResult, so back from suggestions
    // later leads home, not to results.
    private void showMainPage() {
        mSearchBarView.showSearchButton();

        if (mSearchPreFragment == null) {
            initSearchHomePageFragment();
        }
        isBackForVisibleResult = false;

        // 更新bizlog参数
        mSearchPreFragment.setBundleArguments(copyBundle(mSearchPreFragment.getBizLogBundle()));

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (mSearchAutoCompleteFragment != null && mSearchAutoCompleteFragment.isAdded()) {
            ft.hide(mSearchAutoCompleteFragment);
        }
        if (mSearchMultiResultFragment != null && mSearchMultiResultFragment.isAdded()) {
            ft.hide(mSearchMultiResultFragment);
        }
        if (mSearchPreFragment != null && mSearchPreFragment.isAdded()) {
            ft.show(mSearchPreFragment);
        }
        ft.commitAllowingStateLoss();

        // 主页使用默认主题
        switchSearchTheme(0);
    }

    // Matches only when the prefetch holds the same keyword text and a non-empty jump value. E.g.
    // prefetched "abc" with a jump value and search "abc" returns true; search "abd" returns false
    // and doSearch goes on to show results.
    private boolean tryJumpByPasswordDirect(KeywordInfo keyword) {
        // 检测关键字是否匹配
        if (mPrefetchModel.getKeyword() == null ||
            !mPrefetchModel.getKeyword().getKeyword().equals(keyword.getKeyword())) {
            return false;
        }

        // 获取密令直达
        PasswordDirectDTO passwordDirect = mPrefetchModel.getPasswordDirect();
        // 该搜索是否要进行拦截跳转
        if (passwordDirect != null && !TextUtils.isEmpty(passwordDirect.getJumpVal())) {
            // 触发拦截，执行搜索直达
            mSearchInterceptor.onSearchActionIntercept(keyword, passwordDirect);
            // 回到搜索主页
            showMainPage();
            if (mFromOuterEnterDirect) {
                mIsAutoPopOut = true;
            }
            return true;
        }
        return false;
    }

    // Hides the keyboard whenever the fragment stops.
    @Override
    public void onStop() {
        super.onStop();
        // 回收键盘
        mSearchBarView.hideKeyboard();
    }

    // Restores the light status bar when the search screen is destroyed.
    @Override
    public void onDestroy() {
        super.onDestroy();
        setStatusLight(true);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Leaving for the background also restores the light status bar.
        setStatusLight(true);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Coming back re-applies the bar style for the current theme: light for 0, dark for 1.
        setStatusLight(0 == mSearchTheme);
    }

    // The callback only acts when jumpNow is true; other prefetch results are ignored here.
    private void initPrefetch() {
        mPrefetchModel.setListener(new SearchResultLoader.SearchResultCallback() {
            @Override
            public void onResult(String tabId, KeywordInfo keywordInfo, boolean jumpNow) {
                if (jumpNow) {
                    // 尝试跳转
                    tryJumpByPasswordDirect(keywordInfo);
                }
            }
        });
    }


    // Calls the base back handling directly, skipping this class's page logic in onBackPressed.
    @Override
    public void onUncover() {
        super.onUncover();
        // 回到该fragment时，如果是搜索直达则自动退出
        if (mIsAutoPopOut) {
            super.onBackPressed();
        }
    }

    // Builds a new bundle from mBundle's four keys plus the current tab index, and adds page_name
    // from the child's log bundle when one is given; null while mBundle is unset.
    private Bundle copyBundle(Bundle logBundle) {
        if (mBundle == null) {
            return null;
        }
        Bundle bundle = new BundleBuilder2().putString("query_id", mBundle.getString("query_id"))
            .putString("keyword", mBundle.getString("keyword"))
            .putString("keyword_type", mBundle.getString("keyword_type"))
            .putString("recid", mBundle.getString("recid"))
            .putInt("tab_index", mSearchResultPosition)
            .build();
        if (logBundle != null) {
            bundle.putString("page_name", logBundle.getString("page_name"));// pageName
        }
        return bundle;
    }
}
