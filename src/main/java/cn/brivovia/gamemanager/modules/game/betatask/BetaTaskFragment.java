/*
 * Shows a paged list of beta tasks for one game, loaded through a BetaTaskViewModel that is built
 * from the "gameId" bundle argument. firstLoadData replaces the whole list, and loadNext appends
 * pages when the load-more footer asks for them; each network callback returns early once the
 * fragment is detached. Row buttons and the "beta_task_complete_sub_task" notification both lead
 * to performCompleteTask. That method asks the model to complete a sub-task, then either refreshes
 * just that row through performUpdateTask or reacts to error codes with a dialog, a full reload or
 * a toast. Package notifications redraw the rows, and login or logout notifications reload the
 * list.
 */
package cn.brivovia.gamemanager.modules.game.betatask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.beta.BetaLog;
import app.beta.BetaTaskDialog;
import app.beta.TaskActionListener;
import app.beta.TaskStateListener;
import com.r2.diablo.arch.component.hradapter.model.TypeItem;
import game.betatask.BetaTaskInfo;
import game.betatask.BetaTaskItem;
import game.betatask.UserTaskResult;
import beta.task.BetaTaskUtils;
import bundle.BundleHelper;
import app.CollectionUtils;
import ui2.DensityUtils;
import dialog2.LoadingDialog;
import app.loadmore.OnLoadMoreListener2;
import account.login2.LoginCallback2;
import app.activity.Notification2;
import app.route.RouteRequest;

import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.RecyclerLoadMoreView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.business.common.user.UserModel;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.betatask.bean.BetaTaskPackageInfo;
import cn.brivovia.gamemanager.modules.game.betatask.util.BetaTaskViewHelper;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.NGCode;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.uikit.recyclerview.decoration.BasicDividerItemDecoration;
import cn.brivovia.library.util.BundleUtils2;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;

import java.util.ArrayList;
import java.util.List;

/**
 * 内测任务
 */
@Alias(value = {"beta_task_complete_sub_task",
        "base_biz_package_add",
        "base_biz_package_replace2",
        "base_biz_account_status_change",
})
public class BetaTaskFragment extends TemplateListFragment<BetaTaskViewModel> {
    // Value of the "event_type" argument that makes handBundleEvent start the task named by the
    // "id" argument once a non-empty list has loaded.
    public static final String EVENT_TYPE = "start_cloud_game";

    // Read from the "gameId" argument; passed to the model and to the page-view logs.
    private long mGameId;
    // The one completion dialog on screen; showLoadingView replaces it on each request.
    private LoadingDialog mLoadingView;
    private boolean mLogPageView = false;
    // Last login state acted on. Starting empty means the first LOGINED or UNLOGINED notice always
    // reloads the list, while a repeat of the same state is skipped.
    private String mPreAccountState = "";

    // Runs after every successful non-empty refresh, so while the arguments stay set, each reload
    // tries to start the same task again.
    private void handBundleEvent() {
        if (getBundleArguments() != null) {
            String eventType = getBundleArguments().getString("event_type");
            if (EVENT_TYPE.equals(eventType)) {
                String taskId = getBundleArguments().getString("id");
                if (taskId != null) {
                    BetaTaskViewHelper.findAndStartTask((BetaTaskAdapter) mAdapter, taskId);
                }
            }
        }
    }

    // Does nothing when no dialog was ever created or it is already dismissed.
    private void hideLoadingView() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    // True once the fragment has left its activity; callbacks check it before touching views or
    // the adapter.
    private boolean isFinished() {
        return getActivity() == null || !isAdded();
    }

    private void loadNext() {
        getModel().loadNext(new ListDataCallback<List<TypeItem>, PageInfo>() {

            @Override
            public void onSuccess(List<TypeItem> list, PageInfo pageInfo) {
                if (isFinished()) {
                    return;
                }

                // Appends the page to the rows already shown; the footer state then follows the
                // model's hasNext.
                mAdapter.addAll(list);
                if (getModel().hasNext()) {
                    showHasMoreStatus();
                } else {
                    showNoMoreStatus();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // Same test as isFinished.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                showLoadMoreErrorStatus();
                // The code is matched as a substring. A ticket-invalid failure asks the user to
                // log in, and any other failure offers a tap to retry.
                if (code.contains(String.valueOf(NGCode.ANDROID_SYS_TICKET_INVALID.code))) {
                    ((RecyclerLoadMoreView) mLoadMoreView.getErrorView()).setMoreText("网络加载失败，请先登陆");
                } else {
                    ((RecyclerLoadMoreView) mLoadMoreView.getErrorView()).setMoreText("网络加载失败，点击重试");
                }

            }
        });
    }

    private void performCompleteTask(BetaTaskItem bean, BetaTaskInfo subTask) {
        // Stays empty except for type 2 tasks that carry package info; for example, packageId 88
        // gives "88".
        String optId = "";
        if (subTask.taskType == 2) {
            BetaTaskPackageInfo packageInfo = BetaTaskUtils.getPackageInfo(subTask);
            if (packageInfo != null) {
                optId = String.valueOf(packageInfo.packageId);
            }
        }

        // Both callbacks hide the dialog before their isFinished check, so it is dismissed even
        // when the fragment has already left.
        showLoadingView();
        getModel().completeTask(subTask.id, optId, String.valueOf(subTask.taskType), new DataCallback<UserTaskResult>() {
            @Override
            public void onSuccess(UserTaskResult userTaskResult) {
                hideLoadingView();
                if (isFinished()) return;

                // Refreshes only this task's row instead of reloading the list; the listener's
                // callback is empty.
                performUpdateTask(subTask, new TaskStateListener() {
                    @Override
                    public void onTaskChanged(BetaTaskItem item) {
                    }
                });

                // Runs right after the row refresh is requested, without waiting for it to finish.
                BetaTaskUtils.reportTaskReward(getContext(), bean, subTask, userTaskResult);
            }

            @Override
            public void onFailure(String errorMessage, String errorMsg) {
                hideLoadingView();
                if (isFinished()) return;

                // Matching uses the first argument, but the toast shows the second. An empty code
                // shows no toast. Any code not listed shows a toast.
                boolean needToast;
                needToast = true;
                if (TextUtils.isEmpty(errorMessage)) {
                    needToast = false;
                } else if (errorMessage.contains("4012111")) {
                    // A type 3 task refreshes its row and opens the phone-number dialog without a
                    // toast. Other types reload the whole list and still show a toast.
                    if (subTask.taskType == 3) {
                        performUpdateTask(subTask, null);
                        BetaTaskDialog.show(getContext(), BetaTaskDialog.TYPE_PHONE_NUM, "", false);
                        needToast = false;
                    } else {
                        firstLoadData();
                    }
                } else if (errorMessage.contains("4012203")) {
                    // Type 4 opens the CD-key dialog and type 5 the gift dialog, each after a row
                    // refresh. Any other type only gets the toast.
                    if (subTask.taskType == 4) {
                        performUpdateTask(subTask, null);
                        BetaTaskDialog.show(getContext(), BetaTaskDialog.TYPE_CD_KEY, "", false);
                        needToast = false;
                    } else if (subTask.taskType == 5) {
                        performUpdateTask(subTask, null);
                        BetaTaskDialog.show(getContext(), BetaTaskDialog.TYPE_GIFT, "", false);
                        needToast = false;
                    }
                } else if (errorMessage.contains("4012114") || errorMessage.contains("4012100")
                        || errorMessage.contains("4012106") || errorMessage.contains("4012111")) {
                    // Reloads the list and still shows a toast.
                    firstLoadData();
                }

                if (needToast) {
                    // The ignore report is sent only on the paths that also show a toast.
                    BetaTaskUtils.onTaskIgnored(bean, subTask);
                    ToastUtils.showAppShortMessage(errorMsg);
                }
            }
        });
    }

    // Reached from the retry button set up by showUnloginError. A successful login reloads the
    // list and then fetches user info with empty callbacks. Cancel and failure leave the page as
    // it is.
    private void performLogin() {
        AccountHelper.getAccountManager().startLogin(RouteRequest.of("user_center"), new LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                firstLoadData();

                long ucid = AccountHelper.getAccountManager().getUcid();
                UserModel.getInstance().getUserInfo(ucid, new DataCallback<User>() {
                    @Override
                    public void onSuccess(User userInfo) {
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                    }
                });
            }

            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onLoginFailed(String errorMsg, int errorCode, String subCode) {
            }
        });
    }

    private void performUpdateTask(BetaTaskInfo subTask, final TaskStateListener listener) {
        // Fetches one task by its id and swaps it into the adapter; the listener is passed on to
        // the model.
        getModel().updateTaskByTaskId(subTask.id, new DataCallback<BetaTaskItem>() {
            @Override
            public void onSuccess(BetaTaskItem task) {
                if (isFinished()) return;
                ((BetaTaskAdapter) mAdapter).updateTask(task);
            }

            @Override
            public void onFailure(String errorMessage, String errorMsg) {
                ToastUtils.showAppShortMessage("任务异常");
            }
        }, listener);

    }

    private void showLoadingView() {
        // Dismisses any earlier dialog first, so at most one is on screen at a time.
        hideLoadingView();
        mLoadingView = null;
        mLoadingView = new LoadingDialog(getContext());
        mLoadingView.show();
    }

    // Called on start, after login, after some completion errors and on account changes. Each call
    // shows the loading state and asks the model for a fresh first page.
    @Override
    public void firstLoadData() {
        showLoading();
        getModel().refresh(true, new ListDataCallback<List<TypeItem>, PageInfo>() {
            @Override
            public void onSuccess(List<TypeItem> betaTaskDetailBeans, PageInfo page) {
                if (isFinished()) {
                    return;
                }
                // An empty result shows the empty state and logs the page view with false; a
                // non-empty one replaces every row, sets the footer, handles the deep-link event
                // and logs with true.
                if (CollectionUtils.isEmpty(betaTaskDetailBeans)) {
                    showEmpty();
                    BetaLog.logPageView(mGameId, mAdapter, false);
                } else {
                    mAdapter.setAll(betaTaskDetailBeans);
                    showContent();
                    if (getModel().hasNext()) {
                        showHasMoreStatus();
                    } else {
                        showNoMoreStatus();
                    }
                    handBundleEvent();
                    BetaLog.logPageView(mGameId, mAdapter, true);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                showError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_beta_task;
    }

    @Override
    public String getPageName() {
        return "ncrwlb";
    }

    @Override
    public void onDestroy() {
        // mAdapter is always the BetaTaskAdapter created in setupList, so the cast holds.
        super.onDestroy();
        ((BetaTaskAdapter) mAdapter).onClear();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        findViewById(R.id.ll_content).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_bg_grey));
    }

    @Override
    public void onNotify(Notification2 message) {
        // Handles the four message ids listed in @Alias.
        if ("beta_task_complete_sub_task".equals(message.messageId)) {
            //完成任务
            long subTaskId = BundleHelper.getLong(message.bundleData, "id");
            // Ids that are zero or negative are ignored.
            if (subTaskId <= 0) {
                return;
            }

            // Both the group and the sub-task must be in the loaded list; a notice for a task not
            // shown is dropped.
            BetaTaskItem mainTask = BetaTaskUtils.findTaskGroupById(mAdapter.getDataList(), subTaskId);
            BetaTaskInfo subTask = BetaTaskUtils.findTaskById(mAdapter.getDataList(), subTaskId);

            if (mainTask == null || subTask == null) {
                return;
            }
            performCompleteTask(mainTask, subTask);
        } else if ("base_biz_package_add".equals(message.messageId) ||
                "base_biz_package_replace2".equals(message.messageId)) {
            //安装包变化，刷新列表
            if (mAdapter != null) {
                // Rebinds every row from the data it already holds, without asking the model
                // again.
                mAdapter.notifyDataSetChanged();
            }
        } else if ("base_biz_account_status_change".equals(message.messageId)) {
            String status = message.bundleData.getString("account_status");
            // Only a real change between LOGINED and UNLOGINED reloads; for example, two LOGINED
            // notices in a row reload once.
            if ((AccountCommonConst.Status.LOGINED.toString().equals(status) ||
                    AccountCommonConst.Status.UNLOGINED.toString().equals(status))
                    && !mPreAccountState.equals(status)) { // 登录，登出刷新数据
                mPreAccountState = status;
                firstLoadData();
            }
        }
    }

    @Override
    public void setBundleArguments(Bundle arguments) {
        super.setBundleArguments(arguments);
        // createModel reads this field, so the model gets the right game only if the arguments are
        // set before the model is created.
        mGameId = BundleUtils2.getLong(arguments, "gameId");
    }

    @Override
    public void setupList() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, rows changed by updateTask redraw in place without a change
        // animation.
        mRecyclerView.setItemAnimator(null);
        // Adds a 4dp gap between rows.
        mRecyclerView.addItemDecoration(new BasicDividerItemDecoration(0, DensityUtils.dp2px(getContext(), 4.0F)));

        // Each row's view type comes from its TypeItem; only type 1 is registered below.
        MultiTypeViewHolderFactory<TypeItem> factory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<TypeItem>() {
            @Override
            public int convert(List<TypeItem> list, int pos) {
                return list.get(pos).getItemType();
            }
        });

        // Selecting a sub-task refreshes its row, and its action button completes it.
        factory.addTypeWithListener(1, BetaTaskItemViewHolder.ITEM_LAYOUT,
                BetaTaskItemViewHolder.class, new TaskActionListener() {
                    @Override
                    public void onSelected(BetaTaskInfo subTask) {
                        performUpdateTask(subTask, null);
                    }

                    @Override
                    public void onItemAction(BetaTaskItem bean, BetaTaskInfo subTask) {
                        performCompleteTask(bean, subTask);
                    }
                });

        // Starts empty; firstLoadData fills it.
        mAdapter = new BetaTaskAdapter(getContext(), new ArrayList(), factory);
        mRecyclerView.setAdapter(mAdapter);

        // The footer calls loadNext when the list needs another page.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                loadNext();
            }
        });
        // The no-more text is changed only when the footer view is a RecyclerLoadMoreView.
        if (mLoadMoreView.getNoMoreView() instanceof RecyclerLoadMoreView) {
            ((RecyclerLoadMoreView) mLoadMoreView.getNoMoreView()).setMoreText("已经到底了");
        }
    }

    @Override
    public void setupToolBar() {
        mToolBar.setTitle("内测任务");
        mToolBar.setListener(new ToolBar.ToolBarListenerAdapter() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        mToolBar.setBackColor(ContextCompat.getColor(getContext(), R.color.color_bg_grey));
    }

    // Swaps the error view's retry action for login and relabels its button.
    public void showUnloginError() {
        showError("请登录查看内容", "请登录查看内容", R.drawable.ng_empty_default_img);
        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLogin();
            }
        });
        mNGStateView.setErrorButton("立即登录");
    }

    @Override
    public BetaTaskViewModel createModel() {
        return new BetaTaskViewModel(mGameId);
    }
}
