/*
 * Shows a list of other accounts in a RecyclerView, with a manual-login entry and cancel controls,
 * driven by OtherAccountListViewModel. onViewCreated keeps the context and builds the views and
 * the adapter, then binds this fragment to the view model as its PullupListView. onActivityCreated
 * then asks for the first page. The view model sends results back through showFirstPage,
 * showNextPage, refreshNextPageLoadingStatus, removeAdapterItem, the loading toggles and
 * exitFragment, which this class passes to the adapter or to finishFragment.
 */
package cn.brivovia.accountsdk.app.fragment.pullup.other;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.bean.PullupParam;
import cn.brivovia.accountsdk.app.fragment.BaseAccountFragment;
import cn.brivovia.accountsdk.app.fragment.pullup.other.model.OtherAccountListViewModel;
import cn.brivovia.accountsdk.core.network.bean.response.GameAccountInfoDTO;

import track.annotation.PageAnnotation;
import contract.PullupListView;
import item.AccountListItem;
import account.login.bridge.LoginResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 更多账号页面
 *
 */
@PageAnnotation("accountSwitch")
public class OtherAccountListFragment extends BaseAccountFragment<OtherAccountListViewModel> implements View.OnClickListener, PullupListView {
    private RecyclerView mRecyclerView;
    private OtherAccountListAdapter mRecyclerAdapter;
    private View mContainer;
    private View mTvCancel;
    private View mTvManualLogin;
    private View mViewLoading;
    private Context mContext;

    private void finishFragment(Bundle result) {
        setResult(result);
        finishFragment();
    }

    /**
     * 取更多列表数据
     */
    private void loadListInfo() {
        // Skips the load when there is no activity or the activity is finishing, so no request
        // starts for a page that is closing.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        getViewModel().loadFirstPageRecords();
    }

    /**
     * Cancelling, either with the button or by tapping the container, ends the page with a cancel
     * bundle tagged unknown.
     */
    private void onUserCancel() {
        finishFragment(LoginResults.createCancelBundle("unknown"));
    }

    @Override
    public void exitFragment(Bundle result) {
        // Results can arrive after the fragment is detached. These checks stop it from finishing a
        // fragment that is no longer attached.
        if (!isAdded()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        finishFragment(result);
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_pullup_other_accounts_layout;
    }

    @Override
    public PullupParam getPullUpParam() {
        // The pull-up parameters are read from the arguments as a Parcelable under the key
        // parasms.
        PullupParam pullupParam = getBundleArguments().getParcelable("parasms");
        return pullupParam;
    }

    @Override
    public void hideLoading() {
        if (!isAdded()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        // Covers calls made before initViews has found the loading view.
        if (mViewLoading == null) {
            return;
        }

        mViewLoading.setVisibility(View.GONE);
    }

    public void initViews(View root) {
        mContainer = root.findViewById(R.id.ac_other_container);
        mRecyclerView = root.findViewById(R.id.ac_rv_history);
        mTvCancel = root.findViewById(R.id.ac_tv_cancel);
        mTvManualLogin = root.findViewById(R.id.ac_tv_manual_login);
        mViewLoading = root.findViewById(R.id.ac_fl_loading);
        mTvManualLogin.setOnClickListener(this);
        mContainer.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        // The adapter starts with an empty list, and showFirstPage swaps in the real one later.
        // mContext must already be set by onViewCreated, because the adapter and the layout
        // manager both take it.
        mRecyclerAdapter = new OtherAccountListAdapter(mContext, new ArrayList<>());
        mRecyclerAdapter.setOnItemClickListener(new OtherAccountListAdapter.ItemClickListener() {
            @Override
            public void onLoadMoreClick(View view, String suffix, int position) {
                // Passes on the load-more row's position and key, the same pair that showNextPage
                // and refreshNextPageLoadingStatus take back.
                getViewModel().loadNextPageRecords(position, suffix);
            }

            @Override
            public void onAccountClick(View view, GameAccountInfoDTO account, int position) {
                // Hands the tapped account to requestSubAccountVcode; the position is not passed
                // on.
                getViewModel().requestSubAccountVcode(account);
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLayoutManager(layoutManager);

        // Binding happens only after the adapter and its listener exist, so view-model callbacks
        // that reach the adapter find it already created.
        getViewModel().bindView(this);

        // Reports the page exposure with the card type and the game id from AccountContext, the
        // game id as a string.
        pageExposed("other_account", new HashMap<String, String>() {
            {
                put("card_type", AccountContext.getInstance().getCardType());
                put("game_id", String.valueOf(AccountContext.getInstance().getGameId()));
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested here, after onViewCreated has built the views and the
        // adapter.
        loadListInfo();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ac_tv_manual_login) {
            // Only these three view ids have this listener, and a click on any other id does
            // nothing.
            getViewModel().openPhoneLoginView();
        } else if (vId == R.id.ac_tv_cancel
                || vId == R.id.ac_other_container) {
            onUserCancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the loading view as the view is destroyed. hideLoading returns early if the
        // fragment is no longer added.
        hideLoading();
    }

    @Override
    public void onUncover() {
        super.onUncover();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        final Bundle argBundle = getBundleArguments();
        Bundle uriInfoMap = argBundle.getBundle("pg_param_map");

        initViews(view);
    }

    @Override
    public void refreshNextPageLoadingStatus(int position, String suffix, int statusType) {
        // Like the other list callbacks, this ignores calls once the fragment is detached, has no
        // activity, or its activity is finishing, so late results do not touch the list.
        if (!isAdded()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        mRecyclerAdapter.updateLoadMoreStatus(statusType, position, suffix);
    }

    @Override
    public void reloadData() {
        if (!isAdded()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        loadListInfo();
    }

    public void removeAdapterItem(int start, int end) {
        if (!isAdded()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        // start and end are inclusive adapter positions.
        mRecyclerAdapter.removeItems(start, end);
    }

    @Override
    public void showFirstPage(List<AccountListItem> data) {
        if (!isAdded()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        long currentUcid = AccountContext.getInstance().getLoginState().getCurrentUcid();

        // mRecyclerAdapter is null until initViews runs, and in that case the data is dropped.
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setCurrentLoginedUcid(currentUcid);
            mRecyclerAdapter.updateListModel(data);
        }
    }

    @Override
    public void showLoading() {
        if (!isAdded()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (mViewLoading == null) {
            return;
        }

        mViewLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNextPage(String suffix, int positionForInserting, List<AccountListItem> data) {
        if (!isAdded()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        // Replaces the load-more row at positionForInserting with this page and clears the key's
        // stored status.
        mRecyclerAdapter.insertNextPage(suffix, positionForInserting, data);
    }
}
