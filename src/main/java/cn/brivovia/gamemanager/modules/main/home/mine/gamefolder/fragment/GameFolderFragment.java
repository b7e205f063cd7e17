/*
 * Builds the game folder panel: it embeds an installed-games list and a recommended-games list as
 * child fragments, drives a memory-cleaning view and fills a header with one ad item fetched from
 * the network. The views must be looked up before beginClean and loadData run, because both use
 * them. Tapping outside the content area or sending the app to the background finishes the hosting
 * activity. The ad header stays as laid out until the ad request succeeds; then it is shown with
 * the first item or hidden when there is none.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.fragment;

import app.storage.KeyValueStorageManager;
import app.util.BundleBuilder2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.model.game.Adm;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.view.CleanMasterView;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageResult;

import com.r2.diablo.atlog.BizLogBuilder;

import log.Logger2;

public class GameFolderFragment extends BaseBizRootViewFragment {

    /**
     * Sent as the "type" parameter of the ad material request.
     */
    public static final int GAME_FOLDER_AD = 1300;
    private CleanMasterView mCleanMasterView;
    private ImageLoadView mImageHeadAdView;
    private View mHeadAdContainer;
    private TextView mTvGameName;
    private View mCotentView;
    private View mRootContent;

    /**
     * Uses the stored last clean time, with 0 as the default. Example: a clean 10 s ago gives
     * 10000 ms, below 15000, so only the current memory is shown; with no stored time the interval
     * is the whole epoch time and a new clean starts. Math.abs also treats a stored time up to 15
     * s in the future as recent.
     */
    private void beginClean() {

        long lastClearTime = KeyValueStorageManager.getDefaultStorage().get("key_game_folder_last_clean_time", 0L);
        long timeInterval = System.currentTimeMillis() - lastClearTime;
        if (Math.abs(timeInterval) < 1000 * 15) {
            mCleanMasterView.setCurrentMem();
        } else {
            mCleanMasterView.startClean();
        }
    }


    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout_ attributes are not applied
        // against a container.
        return inflater.inflate(R.layout.fragment_gamefolder, null);
    }


    @Override
    public void onInitView() {
        //游戏安装列表
        GameFolderInstallGameFragment gameFragment = new GameFolderInstallGameFragment();
        GameFolderListRecommendGameFragment gameFolderListRecommendGameFragment = new GameFolderListRecommendGameFragment();
        // Both children go into frames inside this fragment's own layout; each loads its own data
        // in its onInitView.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_my_folder_games,
                gameFragment).replace(R.id.frame_my_recommend_games, gameFolderListRecommendGameFragment).commitAllowingStateLoss();
        // These lookups must come before beginClean and loadData, which read mCleanMasterView and
        // the header views.
        mCleanMasterView = (CleanMasterView) $(R.id.clean_master_view);
        mImageHeadAdView = (ImageLoadView) $(R.id.game_icon);
        mTvGameName = (TextView) $(R.id.game_name);
        mHeadAdContainer = $(R.id.head_ad_container);
        beginClean();
        loadData();
        mRootContent = $(R.id.root_layout);
        mCotentView = $(R.id.content_view);
        // A tap on the outer layout closes the whole activity.
        mRootContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The empty listener makes the content view clickable, so taps inside it are consumed
        // there instead of closing the screen.
        mCotentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void loadData() {
        loadTextPicList();

    }

    private void loadTextPicList() {
        // Asks for ad material of placement type 1300; the callback fills the header
        // asynchronously.
        NGRequest page = new NGRequest("mtop.brivovia.cscore.ad.getAdMaterialByAdpId")
                .put("type", GAME_FOLDER_AD);
        NGNetwork.getInstance().asyncMtopCall(page, new DataCallback<PageResult<Adm>>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // A failure only logs, so the header container keeps whatever visibility the
                // layout gave it.
                Logger2.e("onFailure " + errorMessage + errorCode);

            }

            @Override
            public void onSuccess(PageResult<Adm> pageResult) {
                // Only the first list element is used; a null result, null list or empty list
                // hides the header.
                if (pageResult != null && pageResult.getList() != null && pageResult.getList().size() > 0) {
                    Adm adm = pageResult.getList().get(0);
                    // adm is captured by the click listener below, so the click reports and opens
                    // the same item that was shown.
                    ImageUtils.loadImageIntoViewWithDefaults(mImageHeadAdView, adm.imageUrl);
                    mTvGameName.setText(adm.gameName);
                    mHeadAdContainer.setVisibility(View.VISIBLE);
                    BizLogBuilder.make("show").eventOfItemExpro().setArgs("column_name", "ad")
                            .setArgs("ad_position", adm.adpId).setArgs("ad_material", adm.admId)
                            .setArgs("game_id", adm.gameId).commit();
                    mImageHeadAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BizLogBuilder.make("click").eventOfItemClick().setArgs("column_name", "ad")
                                    .setArgs("ad_position", adm.adpId).setArgs("ad_material", adm.admId)
                                    .setArgs("game_id", adm.gameId).commit();
                            // Passes the ad position, material id and game id to the game detail
                            // page.
                            PageRouterMapping.GAME_DETAIL.jumpTo(new BundleBuilder2().putInt("ad_position", adm.adpId).putInt("ad_material", adm.admId)
                                    .putInt("gameId", adm.gameId).build());
                        }
                    });
                } else {
                    mHeadAdContainer.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onBackground() {
        super.onBackground();
        // Any move to the background closes the folder screen, so it is never resumed later.
        getActivity().finish();
    }

    @Override
    public String getPageName() {
        // The same "wdyxwjj" key the hosting activity reports on pull-up.
        return "wdyxwjj";
    }
}
