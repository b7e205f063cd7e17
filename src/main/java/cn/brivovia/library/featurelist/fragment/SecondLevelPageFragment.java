/*
 * A host page for second-level features: it shows a toolbar titled from the "title" argument and
 * fills its content area with a fragment whose class is named by the "class_name" argument. The
 * content is loaded in onViewCreated and again in onNewIntent, so reusing the page with new
 * arguments swaps both the title and the inner fragment.
 */
package cn.brivovia.library.featurelist.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

/**
 * 二级页面的中转页
 */
public class SecondLevelPageFragment extends BaseBizRootViewFragment implements INotify, View.OnClickListener {

    private ToolBar mToolBar;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from XML are not applied
        // against a container.
        return inflater.inflate(R.layout.fragment_second_level_page, null);
    }

    @Override
    public void onInitView() {
        // The toolbar is raised on the Z axis so it draws above the content; the content then gets
        // a negative top margin of the status bar height, pulling it up under the toolbar.
        mToolBar = (ToolBar) $(R.id.tool_bar_page);
        mToolBar.setZ(100);
        ((LinearLayout.LayoutParams) $(R.id.content_page).getLayoutParams()).topMargin = -DensityUtil.getStatusBarHeight();
    }

    @Override
    public void onNewIntent(Bundle arguments) {
        super.onNewIntent(arguments);
        init();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        // Needs the "title" and "class_name" arguments, which FeatureListInterceptor supplies.
        mToolBar.setSubMode(getBundleArguments().getString("title"));

        try {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            // The class is loaded by name and placed into the content_page container through the
            // parent fragment manager. Any failure, such as an unknown class name, is printed and
            // the content is left as it was.
            transaction.replace(R.id.content_page, (Class) Class.forName(getBundleArguments().getString("class_name")), null);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
