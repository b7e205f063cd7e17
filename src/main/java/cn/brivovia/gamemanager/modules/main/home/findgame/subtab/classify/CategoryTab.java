/*
 * Category page made of a left navigation list and a right container that holds one child fragment
 * at a time. Navigation data and algorithm parameters are read from the activity-scoped
 * FindGameViewModel when the view is initialised. Selecting an entry swaps the right content for a
 * choice fragment (type 1) or a list fragment (type 2). A sub-category tag from the arguments, or
 * from an "extra_bundle" supplied before the page returns to the foreground, picks which entry to
 * select and scroll to.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.HomeFragmentV2;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryNavigationList;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.fragment.CategoryChoiceTabFragment;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.fragment.CategoryListTabFragment;
import cn.brivovia.gamemanager.modules.main.home.findgame.viewmodel.FindGameViewModel;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.atlog.BizLogBuilder;

import app.CollectionUtils;

import app.activity.FrameworkManager;

import java.util.List;

import app.keys2.BundleUtils2;

import app.util.BundleBuilder2;

public class CategoryTab extends BaseBizRootViewFragment {

    private RecyclerView mLeftNavigationView;
    private FrameLayout mRightContentLayout;

    private CategoryLeftNavigationAdapter mAdapter;

    /**
     * Tag of the entry to preselect. It is emptied once applied to loaded data and stays pending
     * while no data is loaded.
     */
    private String mDefaultSubCategoryTag;

    @Override
    public boolean isParent() {
        return true;
    }

    @Override
    public String getPageName() {
        return "fl";
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.find_game_subtab_category, container, false);
    }

    @Override
    public void onInitView() {
        mLeftNavigationView = (RecyclerView) $(R.id.find_game_category_left_list);
        mRightContentLayout = (FrameLayout) $(R.id.find_game_category_right_content);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mRightContentLayout.setDefaultFocusHighlightEnabled(false);
        }

        mAdapter = new CategoryLeftNavigationAdapter();
        mLeftNavigationView.setLayoutManager(new LinearLayoutManager(getContext()));
        mLeftNavigationView.setAdapter(mAdapter);

        HomeFragmentV2.resizePadding(mLeftNavigationView);
        // Runs for the first-row selection made by setData and for later taps or tag selections.
        // Entries of any type other than 1 or 2 leave the right container unchanged.
        mAdapter.setOnItemViewClickListener((pos, item, prePos, preItem) -> {

            if (item.getType() == 1) {
                BaseFragment fm = FrameworkManager.getInstance().getEnvironment().loadFragment(CategoryChoiceTabFragment.class.getName());
                fm.setBundleArguments(
                        new BundleBuilder2()
                                .putParcelable("data", item)
                                .create());
                setFragmentImpl(fm);

            } else if (item.getType() == 2) {

                BaseFragment fm = FrameworkManager.getInstance().getEnvironment().loadFragment(CategoryListTabFragment.class.getName());
                fm.setBundleArguments(
                        new BundleBuilder2()
                                .putParcelable("data", item)
                                .putBoolean("has_tolbar", false)
                                .create());
                setFragmentImpl(fm);
            }
        });

        Bundle bundle = getBundleArguments();
        // A missing tag defaults to empty, which means no preselection.
        mDefaultSubCategoryTag = BundleUtils2.getString(bundle, "sub_category_tag", "");
        // The view model is only read here. Nothing in this class requests navigation data, so an
        // empty list leaves the left list empty.
        FindGameViewModel viewModel = createActivityViewModel(FindGameViewModel.class);
        fillLeftNavAlgrothmParams(viewModel.getCateNavAlgrothmParams());
        List<CategoryNavigationList.Navigation> data = viewModel.getCategoryNavigation();
        if (!CollectionUtils.isEmpty(data)) {
            fillListData(data);
        }
    }

    private void fillLeftNavAlgrothmParams(AlgorithmParams cateNavAlgrothmParams) {
        if (cateNavAlgrothmParams != null) {
            mAdapter.setAlgorithmParams(cateNavAlgrothmParams);
        }
    }

    /**
     * Order matters. setData selects row 0 and shows its fragment, notifyDataSetChanged then
     * rebinds the list, and only after that does selectDefaultSubCateTag move the selection to the
     * tagged entry, replacing the fragment again.
     */
    private void fillListData(List<CategoryNavigationList.Navigation> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();

        statPageView();
        selectDefaultSubCateTag();
    }

    private void selectDefaultSubCateTag() {
        if (!TextUtils.isEmpty(mDefaultSubCategoryTag) && mAdapter != null) {
            if (CollectionUtils.isEmpty(mAdapter.getData())) {
                return;
            }
            // There is no break, so if several entries share the tag, each one is selected in turn
            // and the last match stays selected.
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                CategoryNavigationList.Navigation navigation = mAdapter.getData().get(i);
                if (navigation != null && mDefaultSubCategoryTag.equals(navigation.getCateTag())) {
                    mLeftNavigationView.scrollToPosition(i);
                    mAdapter.updateSelectItem(i);
                }
            }
            // Cleared even when no entry matched, so a tag is applied at most once.
            mDefaultSubCategoryTag = "";
        }
    }

    private void statPageView() {
        BizLogBuilder.make("page_view")
                .eventOfPageView()
                .put("set_page", getPageName())
                .setArgs("k1", getPageName())
                .commit();
    }

    @Override
    public void onForeground() {
        // "extra_bundle" lets a caller ask for a different sub-category on a page that already
        // exists. It is removed so the same request is not replayed on the next foreground.
        Bundle buninfoleBundle = BundleUtils2.getBundle(getBundleArguments(), "extra_bundle");
        if (buninfoleBundle != null) {
            getBundleArguments().remove("extra_bundle");
            mDefaultSubCategoryTag = BundleUtils2.getString(buninfoleBundle, "sub_category_tag", "");
            selectDefaultSubCateTag();
        }

        super.onForeground();

    }

    /**
     * Replaces whatever fragment is in the right container and tags it with the fragment's name.
     * commitAllowingStateLoss lets the swap go ahead even after state is saved; in that case the
     * change can be lost if the state is restored.
     */
    public void setFragmentImpl(BaseFragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.replace(R.id.find_game_category_right_content, fragment, fragment.getName());
        transaction.commitAllowingStateLoss();
    }
}
