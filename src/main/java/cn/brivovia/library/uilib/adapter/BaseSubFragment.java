/*
 * Abstract base for sub-pages that wraps a subclass layout inside a shared layout with a
 * SubToolBar. onInflateView and onInitView are final, so the order is fixed: the shared layout is
 * inflated and the subclass content layout goes into its fl_sub_content frame. Then the toolbar is
 * looked up and set up before the subclass initView runs. Helpers cover popping the page, a lazily
 * made loading dialog, broker messages and starting other fragments by class name.
 */
package cn.brivovia.library.uilib.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uilib.adapter.toolbar.SubToolBar;
import cn.brivovia.library.uilib.adapter.toolbar.SubToolBarAdapter;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import dialog2.LoadingDialog;

public abstract class BaseSubFragment extends BaseBizRootViewFragment {
    private SubToolBar mToolBar;
    public LoadingDialog mSpinningDialog;

    public abstract int getContentLayout();

    public abstract void initView();

    public SubToolBar getHeaderBar() {
        return mToolBar;
    }

    @Override
    public final View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params declared on the XML root are not
        // applied.
        View view = inflater.inflate(R.layout.base_sub_fragment_layout, null);
        final FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.fl_sub_content);
        inflater.inflate(getContentLayout(), contentLayout, true);
        return view;
    }

    @Override
    public final void onInitView() {
        // Assigned before initView runs, so getHeaderBar is non-null inside a subclass initView.
        mToolBar = (SubToolBar) $(R.id.tool_bar);
        setupHeaderBar(mToolBar);
        initView();
    }

    public void popCurrentFragment() {
        if(getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            // Pops only while the activity is in the foreground and not finishing; otherwise the
            // call does nothing.
            if(baseActivity.isForeground() && !getActivity().isFinishing()) {
                baseActivity.popCurrentFragment();
            }
        }
    }

    public void sendMessageForResult(String name,Bundle args,IResultListener listener) {
        MsgBrokerFacade.INSTANCE.sendMessageForResult(name, args, listener);
    }

    /**
     * The default handler goes back on back and close and does nothing on title and more; override
     * this method to install a different adapter.
     */
    public void setupHeaderBar(SubToolBar subToolBar) {
        subToolBar.setActionListener(new ToolBarClickAdapter() {

        });
    }

    public void showWaitDialog() {
        FragmentActivity activity = getActivity();
        // When the fragment has no activity, no dialog is made.
        if (activity == null) return;
        // Each fragment has one dialog, created on first use and shown at most once at a time.
        if (mSpinningDialog == null) {
            mSpinningDialog = new LoadingDialog(activity);
        }
        if(!mSpinningDialog.isShowing()) {
            mSpinningDialog.show();
        }
    }

    public void startFragment(Class<? extends BaseFragment> clz) {
        startFragment(clz, null);
    }

    /**
     * @param clz  目标页面的class
     * @param args 传递的参数
     */
    public void startFragmentForResult(Class clz, Bundle args, IResultListener listener) {
        // The target is passed to the environment by class name.
        getEnvironment().startFragmentForResult(clz.getName(), args, listener);
    }

    public void startFragment(Class<? extends BaseFragment> clz, Bundle args) {
        getEnvironment().startFragment(clz.getName(), args);
    }

    /**
     * Non-static inner class, so each adapter belongs to a fragment instance.
     */
    public abstract class ToolBarClickAdapter extends SubToolBarAdapter {

        @Override
        public void onTitleClick() {

        }

        @Override
        public void onMoreClick() {

        }

        @Override
        public void onBackClick() {
            NGNavigation.goBack();
        }

        @Override
        public void onCloseClick() {
            NGNavigation.goBack();
        }
    }
}
