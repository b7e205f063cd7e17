/*
 * Lets the user pick a game by hosting a search toolbar and swapping SimpleSearchGameListFragment
 * children into its layout, then closing with the chosen game as its result. On view init, one
 * list child goes into container_layout_1: type 0 with the search box hidden for a game forum,
 * otherwise type 1. Each accepted keyword then replaces a second child in container_layout with a
 * type 2 search. Every child gets the same game id, game and id list taken from this fragment's
 * arguments. A child's item click comes back here as a "base_biz_game_choose" notification, which
 * onNotify turns into the result bundle before going back.
 */
package cn.brivovia.gamemanager.modules.community.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;

import app.activity.Notification2;

import java.util.ArrayList;

import app.util.BundleBuilder2;

/**
 * 可以搜索所有的游戏
 */
@Alias("base_biz_game_choose")
public class ForumSearchGameFragment extends BaseBizRootViewFragment {
    /**
     * Only TYPE_GAME_FORUM is compared against the incoming "type". Any other value, including the
     * default 0, takes the searchable path, and TYPE_NON_GAME_FORUM is what search result children
     * receive.
     */
    public static final int TYPE_GAME_FORUM = 1;
    public static final int TYPE_NON_GAME_FORUM = 2;

    private int mType;
    private int mParamGameId;
    private Game mParamGame;
    /**
     * Passed on unchanged to every child under "list"; it is null when the arguments lack that
     * key.
     */
    private ArrayList<Integer> mAddedList;
    private SearchToolBar mToolBar;

    /**
     * The last keyword that loaded a result child, or null after a clear, so the same word can be
     * searched again.
     */
    private String mKeyWord;

    /**
     * Builds a fresh Bundle on each call, so the "type" and "keyword" that callers add never leak
     * between children.
     */
    private Bundle buildBundle() {
        return new BundleBuilder2()
                .putInt("gameId", mParamGameId)
                .putParcelable("game", mParamGame)
                .putIntegerArrayList("list", mAddedList)
                .build();
    }

    private void handleSearchClick(String keyword, boolean needHideKeyboard) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // Example: typing "abc" fires the debounced onKeywordChanged("abc") and loads results.
        // Pressing Enter afterwards calls onSearch("abc"), which returns here, so there is no
        // reload and the keyboard is not hidden.
        if (keyword.equals(mKeyWord)) {
            return;
        }

        mKeyWord = keyword;

        Bundle bundle = buildBundle();
        bundle.putInt("type", TYPE_NON_GAME_FORUM);
        bundle.putString("keyword", keyword);

        BaseFragment fragment = loadFragment(SimpleSearchGameListFragment.class.getName());
        fragment.setBundleArguments(bundle);

        // The fixed tag lets onClearClick find this child, and replace drops any earlier result
        // child in the same container. commitAllowingStateLoss lets the commit run after state has
        // been saved instead of throwing, but the change may then be lost on restore.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container_layout, fragment, "BoardSearchGameFragment")
                .commitAllowingStateLoss();

        // Only explicit searches hide the keyboard; debounced keyword changes leave it open so
        // typing can continue.
        if (needHideKeyboard == true) {
            DensityUtil.hideSoftInputFromWindow(getActivity(), mRootView.getWindowToken());
        }
    }

    private void initToolBar() {
        mToolBar = findViewById(R.id.toolbar);
        mToolBar.setHint("搜索更多游戏")
                .setListener(new SearchToolBar.SearchListener() {
                    @Override
                    public void onSearch(String keyword) {
                        handleSearchClick(keyword, true);
                    }

                    @Override
                    public void onKeywordChanged(String keyword) {
                        handleSearchClick(keyword, false);
                    }

                    @Override
                    public void onBackClick() {
                        onActivityBackPressed();
                    }

                    @Override
                    public void onClearClick() {
                        // Resetting mKeyWord first means retyping the cleared word counts as new
                        // in handleSearchClick. Only the tagged result child is removed; the list
                        // in container_layout_1 stays.
                        mKeyWord = null;
                        Fragment fragment = getChildFragmentManager().findFragmentByTag("BoardSearchGameFragment");
                        if (fragment != null) {
                            getChildFragmentManager()
                                    .beginTransaction()
                                    .remove(fragment)
                                    .commitAllowingStateLoss();
                        }
                    }
                });
    }

    private void initView() {

        // A game forum gets a fixed type 0 list with no search box; otherwise the type 1 list sits
        // under a searchable toolbar.
        if (mType == TYPE_GAME_FORUM) {
            mToolBar.hideSearchBox();

            Bundle bundle = buildBundle();
            bundle.putInt("type", 0);

            BaseFragment fragment = (BaseFragment) loadFragment(SimpleSearchGameListFragment.class.getName());
            fragment.setBundleArguments(bundle);

            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_layout_1, fragment, "")
                    .commitAllowingStateLoss();
        } else {

            Bundle bundle = buildBundle();
            bundle.putInt("type", 1);

            BaseFragment fragment = (BaseFragment) loadFragment(SimpleSearchGameListFragment.class.getName());
            fragment.setBundleArguments(bundle);

            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_layout_1, fragment, "")
                    .commitAllowingStateLoss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getBundleArguments();
        if (bundle != null) {
            // The game and gameId are read only for a game forum; otherwise 0 and null are
            // forwarded. The incoming game is read under "data" but handed to children under
            // "game".
            mType = bundle.getInt("type", 0);
            if (mType == TYPE_GAME_FORUM) {
                mParamGame = bundle.getParcelable("data");
                mParamGameId = bundle.getInt("gameId");
            }

            mAddedList = bundle.getIntegerArrayList("list");
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_search_game_fragment, container, false);
    }

    @Override
    public void onInitView() {
        // initToolBar must run first, because initView calls mToolBar.hideSearchBox(), which needs
        // mToolBar to be set.
        initToolBar();

        initView();
    }

    @Override
    public void onNotify(Notification2 notify) {
        // SimpleSearchGameListFragment sends this on an item click, with the game under "result".
        // That bundle becomes this fragment's result and the fragment backs out.
        if ("base_biz_game_choose".equals(notify.type)) {
            setResultBundle(notify.data);
            onActivityBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
