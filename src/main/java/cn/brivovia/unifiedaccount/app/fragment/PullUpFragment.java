/*
 * Runs the quick-login account list. onViewCreated looks up the views, configures the toolbar,
 * search entry and scroll paging, and binds this fragment to the view model. onActivityCreated
 * then asks the view model for the first page, and onResume refreshes both logos. The adapter is
 * built over the view model's account list. Paging runs through the view model, triggered by the
 * footer, by scrolling to the bottom and by LiveData observers. The PullupParam travels in the
 * arguments under the key "parasms". The view model reads it when the arguments are set, and
 * getPullUpParam reads it back from the same key.
 */
package cn.brivovia.unifiedaccount.app.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.cache.AidTracker;
import pullup.PullupView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.unifiedaccount.app.SearchAccountFragment;
import cn.brivovia.unifiedaccount.app.bean.PullupParam;
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean;
import cn.brivovia.unifiedaccount.app.fragment.pullup.model.PullupViewModel;
import cn.brivovia.unifiedaccount.app.fragment.pullup.viewholder.LoadMoreViewHolder;
import cn.brivovia.unifiedaccount.app.fragment.pullup.viewholder.PullUpAccountItemViewHolder;
import cn.brivovia.unifiedaccount.app.uikit.SearchView;
import cn.brivovia.unifiedaccount.app.uikit.fragment.FragmentHelper;
import cn.brivovia.unifiedaccount.app.uikit.toolbar.TopToolBar;

import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory;

/**
 * Quick-login screen that lists game accounts. As PullupView, it lets the view model drive
 * loading, logos, the account list and exit.
 */
public class PullUpFragment extends BaseAccountFragment<PullupViewModel> implements PullupView {

    @Override
    public int getLayoutId() {
        return R.layout.unified_account_pullup;
    }

    public interface PullUpCallback {
        /**
         * Result and error reports for the caller. setCallback passes the callback on to the view
         * model.
         */
        void onResult(String accountInfo, boolean change);

        void onError(int errCode, String errMsg);
    }

    private TopToolBar mTopToolBar;
    private RecyclerViewAdapter<GameAccountInfoBean> mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private LoadMoreViewHolder mLoadMoreViewHolder;
    private TextView mCreateAccountTextView;
    private ImageLoadView mAppLogo;
    private ImageLoadView mGameLogo;
    private TextView mLoginAccountText;
    private ImageView mLoginTypeLogo;
    private Context mContext;
    private SearchView mSearchView;
    private View mViewLoading;
    /**
     * Set by showLoading and cleared by hideLoading. The delayed runnable checks it, so a load
     * that finishes within the delay never shows the loading view.
     */
    private boolean mIsLoading = false;
    /**
     * Delay in milliseconds before the loading view may appear.
     */
    private final long SHOW_LOADING_DELAY = 800L;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initLoadMoreView() {
        mLoadMoreViewHolder = new LoadMoreViewHolder(requireContext(),
                LayoutInflater.from(requireContext())
                        .inflate(R.layout.unified_account_pullup_other_accounts_item_load_more, mRecyclerView, false));
        // The footer starts in state 4.
        mLoadMoreViewHolder.bindData(4);
        mLoadMoreViewHolder.itemView.setOnClickListener(v -> {
            Integer loadMoreState;
            // A missing state is treated as 4, which makes a click do nothing.
            if (getViewModel().getLoadMoreState().getValue() == null) {
                loadMoreState = 4;
            } else {
                loadMoreState = getViewModel().getLoadMoreState().getValue();
            }

            // Only states 3 and 0 trigger a next-page load. For example, a click in state 3 calls
            // loadNext, while a click in state 4 is ignored.
            if (loadMoreState == 3 || loadMoreState == 0) {
                getViewModel().loadNext();
            }

        });
        // Needs mRecyclerAdapter, so this must run after initView has created the adapter.
        mRecyclerAdapter.addFooter(mLoadMoreViewHolder.itemView);

    }

    private void initObserver(){
        // Observers use the view lifecycle owner, so they stop when the view is destroyed.
        // mLoadMoreViewHolder must already exist, which is why initLoadMoreView runs first.
        getViewModel().getLoadMoreState().observe(getViewLifecycleOwner(),integer -> {
            mLoadMoreViewHolder.bindData(integer);
        });

        getViewModel().getRefresh().observe(getViewLifecycleOwner(), refreshing -> {
            // A refresh hides the search entry. onReachBottom can show it again.
            if (refreshing) {
                if (mSearchView != null) {
                    mSearchView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured before initView, which uses it for the layout manager, the divider and the logo
        // text.
        mContext = getContext();
        AidTracker.INSTANCE.reportPageVisit();
        initView(view);
        mTopToolBar.setTitle("快速登录");
        mTopToolBar.setCancelText("登录其他账号");
        mTopToolBar.setCancelVisibility(View.VISIBLE);
        mTopToolBar.showBackIcon(true);
        mTopToolBar.setBgColor(getResources().getColor(R.color.account_bg_grey_color));
        // Cancel stops the countdown before opening another-account login. Back reports close,
        // removes the fragment, then reports an empty result with change set to false.
        mTopToolBar.setBarClickListener(new TopToolBar.BarClickListener() {
            @Override
            public void onCancelClick(View view) {
                AidTracker.INSTANCE.reportSwitchAccount();
                getViewModel().stopCountDown();
                getViewModel().loginOtherAccount(requireActivity());
            }

            @Override
            public void onBackClick(View view) {
                AidTracker.INSTANCE.reportLoginClose();
                finishFragment();
                getViewModel().callbackPullUpResult("", false);
            }
        });
        initSearchView();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int itemCount = layoutManager.getItemCount();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastItemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Turns the count into the last index. With 12 items, a last visible position of
                // 11 satisfies 11 >= 11 and calls onReachBottom.
                itemCount--;
                if (lastItemPosition >= itemCount) {
                    onReachBottom();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
    }

    private void initSearchView() {
        // Opens the search screen with the current game id under the key "gameId".
        mSearchView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("gameId", getViewModel().getGameIdInt());
            FragmentHelper.startFragment(requireActivity(), SearchAccountFragment.class, bundle, null);
            AidTracker.INSTANCE.reportLoginSearch();
        });
    }

    /**
     * Asks for the next page each time the bottom is reached. Once the adapter holds at least 10
     * items and the search entry is hidden, it reports the search view and shows the entry.
     */
    private void onReachBottom() {
        getViewModel().loadNext();
        if (mRecyclerAdapter.getItemCount() >= 10 && mSearchView != null && mSearchView.getVisibility() == View.GONE) {
            AidTracker.INSTANCE.reportLoginSearchView();
            mSearchView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBundleArguments(final Bundle arguments) {
        super.setBundleArguments(arguments);
        // The arguments must carry a PullupParam under "parasms". Otherwise the view model
        // receives null.
        getViewModel().setPullupParams(arguments.getParcelable("parasms"));
    }

    public void setCallback(PullUpCallback callback) {
        getViewModel().setCallback(callback);
    }

    private void initView(@NonNull View view) {
        mTopToolBar = view.findViewById(R.id.ac_top_tool_bar);
        mAppLogo = view.findViewById(R.id.ac_ic_avatar);
        mGameLogo = view.findViewById(R.id.ac_ic_game);
        mLoginAccountText = view.findViewById(R.id.ac_tv_cur_login_phone);
        mLoginTypeLogo = view.findViewById(R.id.ac_iv_cur_login_type);
        mViewLoading = view.findViewById(R.id.ac_fl_loading);
        mCreateAccountTextView = view.findViewById(R.id.tv_create_account);
        mSearchView = view.findViewById(R.id.search_view);
        mCreateAccountTextView.setOnClickListener(v -> {
            getViewModel().createAccountDialog(requireContext());
            AidTracker.INSTANCE.reportCreateAidClick();
        });
        AidTracker.INSTANCE.reportCreateAidView();
        mRecyclerView = view.findViewById(R.id.ac_rv_history);
        ItemViewHolderFactory factory = new ItemViewHolderFactory();
        // Registers the account row holder as view type 0.
        factory.add(0, PullUpAccountItemViewHolder.Companion.getLayoutId(), PullUpAccountItemViewHolder.class);

        // The adapter is built over the list object the view model returns.
        mRecyclerAdapter = new RecyclerViewAdapter<>(requireContext(), getViewModel().getAccountList(), factory);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLayoutManager(manager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        // The custom divider is applied only if the drawable resolves. Otherwise
        // DividerItemDecoration keeps its default.
        Drawable divider = ContextCompat.getDrawable(mContext, R.drawable.ac_login_history_list_divider);
        if (divider != null) {
            dividerItemDecoration.setDrawable(divider);
        }
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Binds the view model to this fragment after the adapter exists and before the footer and
        // observers are set up.
        getViewModel().bindView(this);
        initLoadMoreView();
        initObserver();
    }

    @Override
    public void showLoading() {
        // Without a loading view there is nothing to show, and the flag stays unchanged.
        if (mViewLoading == null) {
            return;
        }
        mIsLoading = true;
        mViewLoading.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (mViewLoading == null) {
                    return;
                }
                if (mIsLoading) {
                    mViewLoading.setVisibility(View.VISIBLE);
                }
            }
        }, SHOW_LOADING_DELAY);
    }

    @Override
    public void hideLoading() {
        // The flag is cleared and the view hidden only while the fragment is attached.
        if (isAdded() && getActivity() != null && null != mViewLoading) {
            mIsLoading = false;
            mViewLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void exitView() {
        finishFragment();
    }

    @Override
    public void updateLoginTypeLogo(int id) {
        if (isAdded() && getActivity() != null && null != mLoginTypeLogo) {
            // A positive resource id shows that icon. Zero or a negative id hides it.
            if (id > 0) {
                mLoginTypeLogo.setImageResource(id);
                mLoginTypeLogo.setVisibility(View.VISIBLE);
            } else {
                mLoginTypeLogo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateLoginPhone(String phone) {
        if (isAdded() && getActivity() != null && null != mLoginAccountText) {
            // Inserts the given phone into the formatted info string resource.
            mLoginAccountText
                    .setText(mContext.getResources()
                            .getString(R.string.unified_ac_pullup_phone_info, phone));
        }
    }

    @Override
    public PullupParam getPullUpParam() {
        // Assumes the arguments were set, because getParcelable is called on the bundle directly.
        Bundle bundle = getBundleArguments();
        PullupParam param = bundle.getParcelable("parasms");
        return param;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested once the view, adapter and view model binding exist.
        getViewModel().loadFirstPage();
    }

    @Override
    public boolean onBackPressed() {
        // Reports an empty result with change false and returns true to consume the press. It does
        // not close the fragment itself.
        getViewModel().callbackPullUpResult("",false);
        return true;
    }

    @Override
    public void addItemToHead(GameAccountInfoBean accountInfoBean) {
        // Puts the new account at the top of the list.
        mRecyclerAdapter.add(accountInfoBean, 0);

    }

    @Override
    public void onDestroy() {
        // Stops the countdown before the base class removes the view model's lifecycle observer.
        getViewModel().stopCountDown();
        super.onDestroy();
    }

    @Override
    public void onLicenseAgreeChange(boolean licenseAgree) {
        // Leaves the screen when license agreement is withdrawn. Agreement causes no change.
        if (!licenseAgree) {
            finishFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logos are reapplied on every resume, so changes made while the screen was in the
        // background show up.
        mAppLogo.setImageDrawable(getViewModel().getAppLogo());
        mGameLogo.setImageDrawable(getViewModel().getGameLogo());
    }
}
