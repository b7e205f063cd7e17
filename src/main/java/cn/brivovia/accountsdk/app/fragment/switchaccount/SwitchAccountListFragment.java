/*
 * Screen listing saved logins for account switching; it acts as the PageListView that
 * SwitchAccountListViewModel drives. onViewCreated records the context, builds the toolbar, list
 * and adapter, then binds the view model. onActivityCreated then requests the first page. The view
 * model calls back into showFirstPage, showNextPage, refreshNextPageLoadingStatus and related
 * methods, and these forward to the adapter or views. The view model owns manage mode, and
 * toggleManageStatus mirrors it here by changing the toolbar text, the add-account entry and the
 * adapter rows.
 */
package cn.brivovia.accountsdk.app.fragment.switchaccount;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.fragment.BaseAccountFragment;
import cn.brivovia.accountsdk.app.fragment.switchaccount.model.SwitchAccountListViewModel;
import cn.brivovia.accountsdk.app.uikit.toolbar.TopToolBar;

import track.annotation.PageAnnotation;
import account.ui.dialog.ConfirmDialog;
import listitem.AccountItem;
import listitem.ListItem;
import account.login.bridge.LoginResults;
import app.list.PageListView;
import account.stat.AccountPageReporter;

import java.util.ArrayList;
import java.util.List;

@PageAnnotation("accountSwitch")
public class SwitchAccountListFragment extends BaseAccountFragment<SwitchAccountListViewModel> implements View.OnClickListener, PageListView {

    private TopToolBar mTopBar;
    private RecyclerView mRecyclerView;
    public View mTvAddAccount;
    private Context mContext;
    private View mViewLoading;
    private ConfirmDialog deleteConfirmDialog;

    private SwitchAccountListAdapter mRecyclerAdapter;

    private String mFrom = "";

    /**
     * The result bundle is set before closing, so it is in place when the fragment finishes.
     */
    private void finishFragment(Bundle result) {
        setResult(result);
        finishFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_switch_accounts_layout;
    }

    public void initViews(View rootView) {

        mTopBar = (TopToolBar) rootView.findViewById(R.id.ac_top_tool_bar);
        mTopBar.setTitle("");
        // The toolbar's cancel button serves as the manage toggle. It stays hidden until
        // updateManageBtnVisibility or toggleManageStatus shows it.
        mTopBar.setCancelVisibility(View.INVISIBLE);
        mTopBar.setCancelText("管理");
        mTopBar.setBgColor(getResources().getColor(R.color.account_bg_grey_color));
        mTopBar.setStatusBarEnabled(true);
        // Cancel toggles manage mode. Close leaves manage mode first if it is active, and cancels
        // the screen only when pressed in normal mode.
        mTopBar.setBarClickListener(new TopToolBar.BarClickAdapter() {
            @Override
            public void onCancelClick(View cancelView) {
                AccountPageReporter.reportSwitchPhoneDeleteClick();
                getViewModel().toggleManageStatus();
            }

            @Override
            public void onCloseClick(View closeView) {
                if (getViewModel().isManageStatus()) {
                    getViewModel().toggleManageStatus();
                } else {
                    onUserCancel();
                }
            }
        });

        mRecyclerView = rootView.findViewById(R.id.ac_rv_history);
        mTvAddAccount = rootView.findViewById(R.id.ac_ll_add_account);
        mViewLoading = rootView.findViewById(R.id.ac_fl_loading);

        mTvAddAccount.setOnClickListener(this);

        // mContext must already be set by onViewCreated, because the adapter, layout manager and
        // divider all take it.
        mRecyclerAdapter = new SwitchAccountListAdapter(this.mContext, new ArrayList<ListItem>());
        mRecyclerAdapter.setOnItemClickListener(new SwitchAccountListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View view, AccountItem info, int position) {
                AccountPageReporter.reportSwitchPhoneItemClick(position, info == null ? "" : info.uid);
                // The view model decides what happens with the tapped account; the position is
                // used only for reporting.
                getViewModel().requestPhoneSubAccountLogin(info);
            }

            @Override
            public void onDeleteClick(AccountItem item) {
                showDeleteConfirmDialog(item);
                AccountPageReporter.reportSwitchDeleteEntryClick();
            }

        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ac_login_history_list_divider);
        // If the custom drawable cannot be loaded, the decoration keeps its default divider.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // Binding comes last, so callbacks from the view model find the adapter and views already
        // built.
        getViewModel().bindView(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, after onViewCreated has built the adapter that shows the
        // page.
        loadListInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ac_ll_add_account) {
            // 跳转到新增账号页面
            AccountPageReporter.reportSwitchAddAccountClick();
            getViewModel().openPhoneLoginView();
        }
    }

    /**
     * Loading is skipped when the host activity is gone or closing.
     */
    private void loadListInfo() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        getViewModel().loadFirstPageRecords();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the loading overlay as the view is destroyed; hideLoading returns early if the
        // fragment is detached.
        hideLoading();
    }

    @Override
    public void onUncover() {
        super.onUncover();
    }

    private void onUserCancel() {
        // A close by the user returns a cancel bundle with source "unknown".
        finishFragment(LoginResults.createCancelBundle("unknown"));
    }

    private void showDeleteConfirmDialog(final AccountItem item) {
        Context mContext = this.mContext;
        if (mContext == null || item == null) {
            return;
        }
        ConfirmDialog.ButtonListener listener = new ConfirmDialog.ButtonListener() {

            @Override
            public void onDialogConfirm() {
                if (getViewModel() == null) return;
                // The row is removed from the adapter first. The returned item, which is null if
                // no row has that uid, then goes to the view model to delete the stored record.
                final AccountItem removedData = mRecyclerAdapter.removePhoneCateAccounts(item.uid);
                getViewModel().deleteLocalRecordHistory(removedData);
                AccountPageReporter.reportSwitchManageConfirmClick();
            }

            @Override
            public void onDialogCancel() {
                AccountPageReporter.reportLogoutListCancel();
            }
        };
        String deleteContent = mContext.getResources().getString(R.string.ac_delete_history_dialog_content_phone_cate);
        deleteConfirmDialog = new ConfirmDialog.Builder()
                .setContent(deleteContent)
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setCancelText(mContext.getResources().getString(R.string.ac_delete_history_dialog_cancel))
                .setConfirmText(mContext.getResources().getString(R.string.ac_delete_history_dialog_confirm))
                .setListener(listener).create(mContext);
        // Exposure is reported when the dialog actually appears, not when it is built.
        deleteConfirmDialog.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialog) {
                AccountPageReporter.reportSwitchManageDialogExpose();
            }
        });
        deleteConfirmDialog.show();
    }

    @Override
    public void showFirstPage(List<ListItem> data) {
        // The view-model callbacks check attachment and activity state first, because they may
        // arrive after the fragment has left the screen.
        if (!isAdded()) return;
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        long ucid = AccountContext.getInstance().getAccountManager().getCurrentUcid();
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setCurrentLoginedUcid(ucid);
            mRecyclerAdapter.updateListModel(data);
        }
    }

    @Override
    public void showNextPage(String loadMoreKey, int position, List<ListItem> data) {
        if (!isAdded()) return;
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        // position is the load-more row that this page replaces, as in
        // SwitchAccountListAdapter.insertNextPage.
        mRecyclerAdapter.insertNextPage(loadMoreKey, position, data);

    }

    @Override
    public void reloadData() {
        if (!isAdded()) return;
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        loadListInfo();
    }

    @Override
    public void showLoading() {
        if (!isAdded()) return;
        if (getActivity() == null) return;
        // mViewLoading stays null until initViews runs, so earlier calls do nothing.
        if (mViewLoading == null) return;
        mViewLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (!isAdded()) return;
        if (getActivity() == null) return;
        if (mViewLoading == null) return;
        mViewLoading.setVisibility(View.GONE);
    }

    @Override
    public void exitFragment(Bundle result) {
        if (isAdded() && getActivity() != null) {
            finishFragment(result);
        }
    }

    @Override
    public void refreshNextPageLoadingStatus(int position, String key, int state) {
        if (!isAdded()) return;
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        // The adapter takes its arguments in a different order: state, position, key.
        mRecyclerAdapter.updateLoadMoreStatus(state, position, key);
    }

    public void removeAdapterItem(int headIndex, int tailIndex) {
        if (!isAdded()) return;
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        // Both indices are inclusive adapter positions; removeItems removes them from the tail
        // backwards.
        mRecyclerAdapter.removeItems(headIndex, tailIndex);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context is taken here, before initViews, which depends on it.
        mContext = this.getContext();
        Bundle bundleMap = getBundleArguments();
        // Source of the launch; it defaults to "logout_page" when the argument is absent.
        mFrom = bundleMap.getString("login_from", "logout_page");

        bundleMap.getBundle("pg_param_map");
        initViews(view);

        AccountPageReporter.reportSwitchPageShown();
    }

    @Override
    public void updateManageBtnVisibility(boolean visible) {
        if (!isAdded()) return;
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        if (mTopBar == null) return;
        mTopBar.setCancelVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void toggleManageStatus(boolean manageStatus) {
        // The cancel button reads 完成 in manage mode and 管理 otherwise, and it is always made
        // visible here.
        mTopBar.setCancelText(manageStatus ? "完成" : "管理");
        mTopBar.setCancelVisibility(View.VISIBLE);
        mRecyclerAdapter.toggleManageStatus(manageStatus);
        // INVISIBLE keeps the add-account entry's space while manage mode hides it.
        mTvAddAccount.setVisibility(manageStatus ? View.INVISIBLE : View.VISIBLE);
    }
}
