/*
 * Shows the follow tab: a login prompt when signed out and a follow feed child fragment when
 * signed in. onInitView picks one of them from the current login state, and account status
 * notifications switch between them later. The feed is created only the first time a login is
 * seen. The child is attached under a fixed tag and looked up by that tag first, so one instance
 * is reused. Page view notifications with pageType "sy_gz" are logged.
 */
package cn.brivovia.gamemanager.modules.community.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.keys2.BundleUtils2;
import app.route.RouteRequest;
import app.util.BundleBuilder2;
import account.login2.LoginCallback2;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.model.content.moment.MomentSceneCode;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.fragment.ContentListFragment;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;

public class IndexFollowFragment extends BaseBizRootViewFragment implements INotify {

    private LinearLayout mLinearLoginView;
    private FrameLayout mContentListContainer;
    private ContentListFragment mFragment;

    @Override
    public String getPageName() {
        // Falls back to "sy_gz" when the arguments carry no "page_name". This value feeds the
        // login route and the child's event_task_page_name, while the logging filter in onNotify
        // always checks the fixed "sy_gz".
        return BundleUtils2.getString(getBundleArguments(), "page_name", "sy_gz");
    }

    @Override
    public String getModuleName() {
        return "nr";
    }


    @Override
    public boolean isParent() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_account_status_change", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("content_list_page_view", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_account_status_change", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("content_list_page_view", this);

    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index_follow, container, false);
    }

    @Override
    public void onInitView() {
        mLinearLoginView = (LinearLayout) $(R.id.ll_content_login);
        mContentListContainer = (FrameLayout) $(R.id.fl_content_list);
        // Logs the tap and opens login; the prompt hides only when the LOGINED notification
        // arrives.
        mLinearLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "btn_click_dl").commit();
                jumptoLogin();
            }
        });
        if (AccountHelper.getAccountManager().isLogin()) {
            mLinearLoginView.setVisibility(View.GONE);
            // The feed is created only here or on a later LOGINED notification, so while signed
            // out no feed fragment is attached.
            addContentListFragment();
        } else {
            mLinearLoginView.setVisibility(View.VISIBLE);
            mContentListContainer.setVisibility(View.GONE);
        }
    }


    private void addContentListFragment() {
        // Made visible before the lookup so that both the reuse path and the new-fragment path
        // leave the container shown.
        mContentListContainer.setVisibility(View.VISIBLE);
        // A child already registered under the fixed tag, such as one the child fragment manager
        // restored, is reused instead of a second instance being stacked.
        if (getChildFragmentManager()
                .findFragmentByTag("cn.brivovia.gamemanager.modules.community.home.fragment.ContentListFragment") != null) {
            mFragment = (ContentListFragment) getChildFragmentManager()
                    .findFragmentByTag("cn.brivovia.gamemanager.modules.community.home.fragment.ContentListFragment");
            return;
        }

        BaseFragment fragment = FrameworkManager.getInstance().getEnvironment()
                .loadFragment("cn.brivovia.gamemanager.modules.community.home.fragment.ContentListFragment");
        // If this fragment is not attached to an activity, mFragment stays null, so the next
        // LOGINED notification tries again.
        if (isAdded() && getActivity() != null) {
            mFragment = (ContentListFragment) fragment;
            mFragment.setBundleArguments(new BundleBuilder2()
                    .putBoolean("publish_btn", false)
                    .putBoolean("has_ptr", true)
                    .putString("source", MomentSceneCode.SCENECODE_INDEX_FOLLOW)
                    .putString("event_task_page_name", getPageName())
                    .putString("pageType", "sy_gz")
                    .create());
            IndexFollowContentListViewModel contentListViewModel =
                    createActivityViewModel(IndexFollowContentListViewModel.class);
            mFragment.setViewModel(contentListViewModel);
            // The tag is the fixed class-name string with no suffix, which is what lets the lookup
            // at the top of this method find it again.
            getChildFragmentManager().beginTransaction().replace(
                    R.id.fl_content_list, fragment,
                    "cn.brivovia.gamemanager.modules.community.home.fragment.ContentListFragment")
                    .commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        if ("base_biz_account_status_change".equals(notification.name)) {
            String loginAccountStatus = notification.bundle.getString("account_status");
            if (AccountCommonConst.Status.LOGINED.toString().equals(loginAccountStatus)) {
                // A non-null mFragment means the feed already exists, so a repeat login only
                // reveals the container.
                if (mFragment == null) {
                    addContentListFragment();
                }
                mContentListContainer.setVisibility(View.VISIBLE);
                mLinearLoginView.setVisibility(View.GONE);


            }
            if (AccountCommonConst.Status.UNLOGINED.toString().equals(loginAccountStatus)) {
                // The feed fragment is only hidden, not removed, so it stays attached and a later
                // login just shows it again.
                mLinearLoginView.setVisibility(View.VISIBLE);
                mContentListContainer.setVisibility(View.GONE);


            }
        } else if ("content_list_page_view".equals(notification.name)) {
            String pageType = notification.bundle.getString("pageType");
            if ("sy_gz".equals(pageType)) {
                statPageView();
            }
        }
    }

    private void statPageView() {
        BizLogBuilder.make("page_view").eventOfPageView().commit();
    }

    private void jumptoLogin() {
        // Empty callbacks; the switch from prompt to feed comes from the account status
        // notification.
        AccountHelper.getAccountManager().startLogin(RouteRequest.of(getPageName()), new LoginCallback2() {

            @Override
            public void onLoginSucceed() {
            }

            @Override
            public void onLoginFailed(String msg, int accountSdkCode, String subCode) {
            }

            @Override
            public void onLoginCancel() {

            }
        });
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

}
