/*
 * A ViewPager that builds and owns a LazyLoadFragmentPagerAdapter from a list of FragmentInfo
 * entries and exposes that list to callers. setSubTabs must run before either getter returns data;
 * until then both return null.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.root;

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
    }


    /**
     * Returns null when no adapter exists yet or pos is not below the list size. For example, pos
     * 3 with three entries gives null.
     */
    public LazyLoadFragmentPagerAdapter.FragmentInfo getFragmentInfo(int pos) {
        if (mAdapter != null && mAdapter.getFragmentInfoList().size() > pos) {
            return mAdapter.getFragmentInfoList().get(pos);
        }
        return null;
    }

    public List<LazyLoadFragmentPagerAdapter.FragmentInfo> getFragmentInfoList() {
        if (mAdapter != null) {
            return mAdapter.getFragmentInfoList();
        }
        return null;
    }

    /**
     * Each call replaces any earlier adapter with a new one. The listener is set before setAdapter
     * hands the adapter to the pager.
     */
    public void setSubTabs(BaseFragment baseFragment, List<LazyLoadFragmentPagerAdapter.FragmentInfo> dataList, FragmentCallback loadFragmentListener) {
        mAdapter = new LazyLoadFragmentPagerAdapter(baseFragment, dataList);
        mAdapter.setLoadFragmentListener(loadFragmentListener);
        setAdapter(mAdapter);
    }

    public FindGameViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
