/*
 * Builds the search home page's two tabs, hot games and hot live, and maps each tab id to the
 * fragment class that shows it. The list is published through LiveData, so observers get it only
 * after loadFragmentInfo runs.
 */
package cn.brivovia.gamemanager.modules.search.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.brivovia.gamemanager.business.common.ui.tablayout.TopTabViewData;
import cn.brivovia.gamemanager.business.common.ui.viewpager.LazyFragmentStatePageAdapter.FragmentInfo;
import cn.brivovia.gamemanager.modules.search.fragment.SearchHotGameFragment;
import cn.brivovia.gamemanager.modules.search.fragment.SearchHotLiveFragment;
import cn.brivovia.gamemanager.modules.search.pojo.SearchTabViewData;

import java.util.ArrayList;
import java.util.List;

public class HomePageViewModel extends ViewModel {

    /**
     * These ids tag the tab data and become the fragment ids; loadFragmentInfo picks the fragment
     * class by matching them.
     */
    public static String TAB_ID_HOT_GAME = "hot_game";
    public static String TAB_ID_HOT_LIVE = "hot_live";

    private final MutableLiveData<List<FragmentInfo>> mFragmentInfoListLiveData = new MutableLiveData<>();

    private List<SearchTabViewData> getTabViewDataList() {
        // A raw List lets the variable typed as TopTabViewData be added while the method still
        // returns SearchTabViewData items.
        List result = new ArrayList<>(2);

        TopTabViewData tabViewData = new SearchTabViewData();
        tabViewData.setTabId(TAB_ID_HOT_GAME);
        tabViewData.setTabName("热门游戏");
        tabViewData.setSelectTextSize(16);
        tabViewData.setUnSelectTextSize(16);
        result.add(tabViewData);

        tabViewData = new SearchTabViewData();
        tabViewData.setTabId(TAB_ID_HOT_LIVE);
        // Only the live tab gets a Lottie asset path.
        tabViewData.setLottieJson("lottie/ng_live_video_label_orange_forindex.json");
        tabViewData.setTabName("热门直播");
        tabViewData.setSelectTextSize(16);
        tabViewData.setUnSelectTextSize(16);
        result.add(tabViewData);

        return result;
    }

    public MutableLiveData<List<FragmentInfo>> getFragmentInfoListLiveData() {
        return mFragmentInfoListLiveData;
    }

    public void loadFragmentInfo() {

        List<SearchTabViewData> tabViewDataList = getTabViewDataList();

        List<FragmentInfo> fragmentInfoList = new ArrayList<>();
        FragmentInfo fragmentInfo;
        for (SearchTabViewData tabViewData : tabViewDataList) {
            // Reset on each pass so a tab id with no match adds no entry, rather than repeating
            // the previous fragment.
            fragmentInfo = null;

            String tabId = tabViewData.getTabId();

            if (TAB_ID_HOT_GAME.equals(tabId)) {
                fragmentInfo = new FragmentInfo();
                fragmentInfo.setFragmentClassName(SearchHotGameFragment.class.getName());
            } else if (TAB_ID_HOT_LIVE.equals(tabId)) {
                fragmentInfo = new FragmentInfo();
                fragmentInfo.setFragmentClassName(SearchHotLiveFragment.class.getName());
            }

            if (null != fragmentInfo) {
                fragmentInfo.setFragmentId(tabId);
                fragmentInfo.setTopTabData(tabViewData);
                fragmentInfoList.add(fragmentInfo);
            }
        }

        // postValue can be called from any thread and hands the list to observers on the main
        // thread.
        mFragmentInfoListLiveData.postValue(fragmentInfoList);
    }
}
