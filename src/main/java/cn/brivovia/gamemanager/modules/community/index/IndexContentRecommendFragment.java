/*
 * Shows the recommended feed tab: a login banner across the top and, below it, a feed child
 * fragment backed by an IndexRecommendContentListViewModel from createActivityViewModel.
 * onInitView builds the banner first, so mLinearContent exists before its visibility is set from
 * the current login state, and then attaches the feed. From onCreate to onDestroy the fragment
 * listens for account status changes, which collapse or restore the banner. It also listens for
 * feed page views, which it logs only when their pageType is "sq_rm".
 */
package cn.brivovia.gamemanager.modules.community.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.route.RouteRequest;
import app.util.BundleBuilder2;
import account.login2.LoginCallback2;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.model.content.moment.MomentSceneCode;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.fragment.ContentListFragment;
import cn.brivovia.gamemanager.modules.community.index.model.pojo.GuideTipsInfo;

import com.r2.diablo.atlog.BizLogBuilder;

import ui2.DensityUtils;

public class IndexContentRecommendFragment extends BaseBizRootViewFragment implements View.OnClickListener {

    private ContentListFragment mContentFragment;
    private GuideTipsViewHolder guideTipsViewHolder;
    private LinearLayout mLinearContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each name registered here is unregistered in onDestroy using the same string.
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_account_status_change", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("content_list_page_view", this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_account_status_change", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("content_list_page_view", this);

    }

    private void addContentListFragment() {
        Fragment fragment = FrameworkManager.getInstance().getEnvironment()
                .loadFragment("cn.brivovia.gamemanager.modules.community.home.fragment.ContentListFragment");
        // The child is configured and attached only while this fragment is added to an activity;
        // otherwise the loaded instance is dropped and mContentFragment keeps its previous value.
        if (isAdded() && getActivity() != null) {
            IndexRecommendContentListViewModel contentListViewModel =
                    createActivityViewModel(IndexRecommendContentListViewModel.class);

            mContentFragment = (ContentListFragment) fragment;
            mContentFragment.setViewModel(contentListViewModel);
            // The pageType "sq_rm" passed here is the value onNotify checks before logging a page
            // view for this tab.
            mContentFragment.setBundleArguments(new BundleBuilder2()
                    .putBoolean("publish_btn", false)
                    .putBoolean("has_ptr", true)
                    .putString("source", MomentSceneCode.SCENECODE_INDEX_SQUARE_HOT_TAB)
                    .putString("event_task_page_name", "sq_rm")
                    .putString("card_name", "xxl")
                    .putString("pageType", "sq_rm")
                    .create());
            // replace removes whatever already sits in follow_container, and the tag appends the
            // instance's hashCode, so each call attaches under a new tag.
            // commitNowAllowingStateLoss runs the transaction at once and does not throw if state
            // was already saved.
            getChildFragmentManager().beginTransaction().replace(
                    R.id.follow_container, fragment,
                    "cn.brivovia.gamemanager.modules.community.home.fragment.ContentListFragment" + fragment.hashCode())
                    .commitNowAllowingStateLoss();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index_content_recommend, container, false);
    }

    @Override
    public void onInitView() {
        // initTipView must run first because it assigns mLinearContent, which the visibility check
        // below reads.
        initTipView();
        if (AccountHelper.getAccountManager().isLogin()) {
            mLinearContent.setVisibility(View.GONE);
        } else {
            mLinearContent.setVisibility(View.VISIBLE);
        }
        addContentListFragment();
    }

    @Override
    public boolean isParent() {
        return true;
    }

    @Override
    public String getPageName() {
        return "sq_rm";
    }

    @Override
    public String getModuleName() {
        return "nr";
    }

    @Override
    public void onNotify(Notification2 notification) {
        if ("base_biz_account_status_change".equals(notification.name)) {
            String loginAccountStatus = notification.bundle.getString("account_status");
            // LOGINED and UNLOGINED are tested separately; any other status string, or a missing
            // one, leaves the banner as it is.
            if (AccountCommonConst.Status.LOGINED.toString().equals(loginAccountStatus)) {
                if (null != guideTipsViewHolder) {
                    // Collapses the banner to height 0 and then sets it GONE; the restore in the
                    // UNLOGINED branch undoes both steps.
                    guideTipsViewHolder.animToCloseTipsView();
                }
            }
            if (AccountCommonConst.Status.UNLOGINED.toString().equals(loginAccountStatus)) {
                ViewGroup.LayoutParams layoutParams = mLinearContent.getLayoutParams();
                // The collapse animation left the height at 0; the layout gives the banner 48dp.
                layoutParams.height = DensityUtils.dipToPx(getContext(), 48.0f);
                mLinearContent.setLayoutParams(layoutParams);
                mLinearContent.setVisibility(View.VISIBLE);
            }
        } else if ("content_list_page_view".equals(notification.name)) {
            String pageType = notification.bundle.getString("pageType");
            // Only page views reported with pageType "sq_rm", as configured for the child in
            // addContentListFragment, are logged here.
            if ("sq_rm".equals(pageType)) {
                statPageView();
            }
        }
    }

    private void statPageView() {
        BizLogBuilder.make("page_view").eventOfPageView().commit();
    }

    /**
     * 顶部引导登录view
     */
    private void initTipView() {
        // Passed to the holder as its root view. The holder looks up ll_content again, and
        // findViewById matches the root itself, so the holder's collapse and the restore in
        // onNotify act on this one view.
        mLinearContent = (LinearLayout) $(R.id.ll_content);
        guideTipsViewHolder = new GuideTipsViewHolder(mLinearContent);
        // Binds a fixed prompt text and button label, since the banner content does not come from
        // data.
        guideTipsViewHolder.onBindItemData(new GuideTipsInfo("登录后会有更多精彩内容", "登录"));
        guideTipsViewHolder.setListerner(new GuideTipsViewHolder.GuideTipsClickListener() {
            @Override
            public void onCloseViewClick() {
                // A close tap only logs here; the holder has already started the collapse before
                // calling back.
                BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "btn_click_close").commit();
            }

            @Override
            public void onItemClick() {
                // Tapping the banner body and tapping its button log the same btn_name and both
                // start login.
                BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "btn_click_dl").commit();
                jumptoLogin();
            }

            @Override
            public void onButtonClick() {
                BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "btn_click_dl").commit();
                jumptoLogin();
            }
        });
    }

    private void jumptoLogin() {
        // The callbacks are empty; the banner reacts to a login only through the account status
        // notification handled in onNotify.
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


    @Override
    public void onClick(View v) {

    }
}
