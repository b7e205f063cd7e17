package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.view.banner.SwitchableRecyclerView;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.Banner;
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.BannerItemVH;
import cn.brivovia.library.uikit.generic.indicator.CircleIndicator3;

import app.CollectionUtils;

import keep.KeepAnnotation;

import com.r2.diablo.sdk.tracker.TrackItem;

import java.util.ArrayList;
import java.util.List;

@KeepAnnotation
public class UserCenterBannerFragment extends BaseBizRootViewFragment {
    private RecyclerViewAdapter<Banner> mAdapterBanner;
    private SwitchableRecyclerView mRecyclerViewBanner;
    private CircleIndicator3 mIndicator;

    private View mContentView;
    private UserHeadViewModel mPageViewModel;

    public static final int DEFAULT_SWITCH_TIME = 5 * 1000;//轮播图 5 秒钟

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageViewModel = createActivityViewModel(UserHeadViewModel.class);
        if (!mPageViewModel.isHasPreload()){
            mPageViewModel.requestBannerData();
        }


    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_usercenter_banner, null);
    }

    @Override
    public void onInitView() {
        mContentView = $(R.id.content_view);
        mContentView.setVisibility(View.GONE);
        initBanner();

        mPageViewModel.mListBannerData.observe(this, new Observer<List<Banner>>() {

            @Override
            public void onChanged(@Nullable List<Banner> banners) {
                if (!CollectionUtils.isEmpty(banners)) {
                    setData(banners);
                    mContentView.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public TrackItem getTrackItem() {
        return new TrackItem("");
    }

    private void initBanner() {
        initTopPostUI();
    }

    private void initTopPostUI(){
        mRecyclerViewBanner = (SwitchableRecyclerView) findViewById(R.id.recycler_view_banner);
        mRecyclerViewBanner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        MultiTypeViewHolderFactory<Banner> factory = new MultiTypeViewHolderFactory<>();
        factory.addTypeWithLifeCycle(0, R.layout.layout_usercenter_banner_item, BannerItemVH.class, null);

        // 数据多于一条时无限循环轮播
        mAdapterBanner = new RecyclerViewAdapter<Banner>(getContext(), new ArrayList<Banner>(), factory) {
            @Override
            public int getItemCount() {
                return getDataList().size() < 2 ? getDataList().size() : Integer.MAX_VALUE;
            }
            @Override
            public void onBindViewHolder(ItemViewHolder holder, int position) {
                super.onBindViewHolder(holder, position % getDataList().size());
            }
        };

        mRecyclerViewBanner.setAdapter(mAdapterBanner);
        mIndicator = (CircleIndicator3) findViewById(R.id.indicator);
    }

    private void setData(List<Banner> dataList) {
        mAdapterBanner.setAll(dataList);

        mRecyclerViewBanner.setAutoSwitchPeriod(DEFAULT_SWITCH_TIME);
        mRecyclerViewBanner.setAutoSwitch(true);
        mRecyclerViewBanner.setDispatchTouchEvent(false);
        if (dataList != null && dataList.size() > 1) {
            mRecyclerViewBanner.scrollToPosition(dataList.size() * 100);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        if (mRecyclerViewBanner.getLayoutManager() instanceof LinearLayoutManager) {
            mRecyclerViewBanner.post(new Runnable() {
                @Override
                public void run() {
                    mIndicator.attachToRecyclerView(mRecyclerViewBanner, mRecyclerViewBanner.getSnapHelper());
                }
            });
        }
    }
}
