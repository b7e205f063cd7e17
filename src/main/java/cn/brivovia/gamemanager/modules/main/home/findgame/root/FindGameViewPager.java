/*
 * A ViewPager whose pages come from setSubTabs, which wraps the given fragment descriptions in a
 * LazyLoadFragmentPagerAdapter tied to the parent fragment. Both constructors call an init method
 * whose body is empty.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.root;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import callback.FragmentCallback;

import java.util.List;

public class FindGameViewPager extends ViewPager {

    private LazyLoadFragmentPagerAdapter mAdapter;

    public FindGameViewPager(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Each call builds a fresh adapter and replaces the previous one. The load listener is
     * attached before setAdapter, so it is set before the pager starts creating pages.
     */
    public void setSubTabs(BaseFragment parentFragment, List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfos, FragmentCallback fragmentCallback) {
        mAdapter = new LazyLoadFragmentPagerAdapter(parentFragment, fragmentInfos);
        mAdapter.setLoadFragmentListener(fragmentCallback);
        setAdapter(mAdapter);
    }

    private void init() {
    }

    public FindGameViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

}
