/*
 * Lets the user pick up to five topics and returns them to the caller as a result bundle. On view
 * init it seeds the selection from the "list" argument and adds a recommended-topic child list,
 * passing the board id and name through. Each toolbar search adds a tagged search-result child
 * over that list, and clearing the search or pressing back removes it. Both child lists call back
 * through OnTopicSelectListener to toggle a topic and to ask whether a row is checked, so
 * mSelectedList is the single shared selection. Confirm puts the list into the result and sets
 * mForceBack so that the following back press leaves the page.
 */
package cn.brivovia.gamemanager.modules.community.search.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.search.SearchToolBar;
import cn.brivovia.gamemanager.modules.community.search.topic.fragment.SimpleTopicListFragment;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ForumEditTopicSelectFragment extends BaseBizRootViewFragment implements SimpleTopicListFragment.OnTopicSelectListener {

    /**
     * Cap on selected topics, shown in the button counter and the toast; it is checked only when
     * onSelectTopic adds a topic.
     */
    private static final int MAX = 5;
    // 话题列表搜索结果Fragment TAG
    private static final String SEARCH_RESULT_TAG = "TopicSearchResultFragment";
    private SearchToolBar mToolBar;
    private TextView mBtnConfirm;
    // 当前关键字
    private String mCurrentKeyword;

    /**
     * Topics are matched by topicId, not by object identity, so the same topic tapped in the
     * recommend list or the search list toggles the same entry.
     */
    private final ArrayList<Topic> mSelectedList = new ArrayList<>();

    /**
     * Once set, onBackPressed returns false even while search results are showing, so the page
     * closes instead of only dropping the results.
     */
    private boolean mForceBack;

    /**
     * 搜索
     */
    private void handleSearchClick(String keyword) {
        // Searching the current keyword again does nothing, so a second search for the same word
        // keeps the existing result list instead of reloading it.
        if (TextUtils.isEmpty(keyword) || TextUtils.equals(keyword, mCurrentKeyword)) {
            // 关键字为空或相同
            return;
        }
        mCurrentKeyword = keyword;
        // 移除当前搜索结果
        Fragment searchHistoryFragment = getChildFragmentManager().findFragmentByTag(SEARCH_RESULT_TAG);
        if (searchHistoryFragment != null) {
            // Only one result fragment exists at a time; the old one is removed before the new one
            // is added under the same tag, so the back and clear handling always finds the latest.
            getChildFragmentManager().beginTransaction().remove(searchHistoryFragment).commitAllowingStateLoss();
        }

        Bundle args = new BundleBuilder2().putInt("type", SimpleTopicListFragment.TYPE_SEARCH)
                .putString("keyword", keyword)
                .build();
        SimpleTopicListFragment resultFragment = (SimpleTopicListFragment) loadFragment(SimpleTopicListFragment.class.getName());
        resultFragment.setBundleArguments(args);
        resultFragment.setOnSelectTopicListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The results go into the same container as the recommend list, which stays attached
        // underneath and shows again once this fragment is removed.
        transaction.add(R.id.container_layout, resultFragment, SEARCH_RESULT_TAG);
        transaction.commitAllowingStateLoss();
        DensityUtil.hideSoftInput(getContext(), mRootView.getWindowToken());
    }

    private void initToolBar() {
        mToolBar = findViewById(R.id.toolbar);
        mToolBar.setHint("试试搜索感兴趣的话题吧")
                .setListener(new SearchToolBar.SearchListener() {
                    @Override
                    public void onKeywordChanged(String newKeyword) {
                    }

                    @Override
                    public void onSearch(String keyword) {
                        handleSearchClick(keyword);
                    }

                    @Override
                    public void onBackClick() {
                        onActivityBackPressed();
                    }

                    @Override
                    public void onClearClick() {
                        // Clearing the keyword lets the same word be searched again after a clear.
                        mCurrentKeyword = null;
                        // 移除当前搜索结果
                        Fragment searchHistoryFragment = getChildFragmentManager().findFragmentByTag(SEARCH_RESULT_TAG);
                        if (searchHistoryFragment != null) {
                            getChildFragmentManager().beginTransaction().remove(searchHistoryFragment).commitAllowingStateLoss();
                        }
                    }
                });
    }

    /**
     * For example, with two topics selected the button reads "选好了 (2/5)"; with none it is
     * disabled, so an empty selection cannot be confirmed.
     */
    private void updateBtn() {
        if (mSelectedList.isEmpty()) {
            mBtnConfirm.setEnabled(false);
            mBtnConfirm.setText("选好了");
        } else {
            mBtnConfirm.setEnabled(true);
            mBtnConfirm.setText("选好了" + " (" + mSelectedList.size() + "/" + MAX + ")");
        }
    }

    /**
     * Called by the child lists as rows bind; a linear scan by topicId, in which a null topic or
     * null entries count as not selected.
     */
    @Override
    public boolean isTopicSelected(Topic topic) {
        if (topic == null) {
            return false;
        }
        long topicId = topic.topicId;
        for (Topic item : mSelectedList) {
            if (item != null && topicId == item.topicId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回键被按下处理
     *
     * @return 如果未处理返回false，否则返回true
     */
    @Override
    public boolean onBackPressed() {
        // With results showing, the first back press only removes them, clears the keyword and
        // returns true; the next press finds no tagged fragment and returns false.
        if (mForceBack) {
            return false;
        }

        Fragment searchHistoryFragment = getChildFragmentManager().findFragmentByTag(SEARCH_RESULT_TAG);
        if (searchHistoryFragment == null) {
            return false;
        }

        mCurrentKeyword = null;
        // 移除搜索结果
        getChildFragmentManager().beginTransaction().remove(searchHistoryFragment).commitAllowingStateLoss();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnConfirm) {
            Bundle bundle = new Bundle();
            // Uses the same "list" key that onInitView reads from the arguments, so a caller can
            // pass a previous result back to reopen with those topics checked.
            bundle.putParcelableArrayList("list", mSelectedList);
            setResultBundle(bundle);
            // Must be set before onActivityBackPressed, or onBackPressed would consume the press
            // while results are showing.
            mForceBack = true;
            onActivityBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed on; the superclass receives null.
        super.onCreate(null);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_edit_select_topic, container, false);
    }

    @Override
    public void onInitView() {
        initToolBar();
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        Bundle arguments = getBundleArguments();
        if (arguments != null) {
            ArrayList<Topic> topicList = arguments.getParcelableArrayList("list");
            if (topicList != null && topicList.size() > 0) {
                // The topics are copied into this fragment's own list, so later toggles do not
                // change the caller's list.
                mSelectedList.addAll(topicList);
            }
        }

        updateBtn();
        Bundle args = new BundleBuilder2().putInt("type", SimpleTopicListFragment.TYPE_RECOMMEND)
                .build();
        // Only the recommend list receives the board id and name; the search list gets only the
        // type and the keyword.
        if (getBundleArguments() != null) {
            args.putInt("board_id", getBundleArguments().getInt("board_id"));
            args.putString("board_name", getBundleArguments().getString("board_name"));
        }
        SimpleTopicListFragment newFragment = (SimpleTopicListFragment) loadFragment(SimpleTopicListFragment.class.getName());
        newFragment.setBundleArguments(args);
        newFragment.setOnSelectTopicListener(this);
        // Added without a tag, so the back and clear handling never removes it.
        getChildFragmentManager().beginTransaction().add(R.id.container_layout, newFragment).commitAllowingStateLoss();
    }

    @Override
    public void onSelectTopic(Topic topic) {
        if (topic == null) {
            return;
        }
        // 如果存在，移除
        if (isTopicSelected(topic)) {
            // Removes every entry with this topicId, so duplicates that came in through the
            // arguments are dropped as well.
            Iterator<Topic> iterator = mSelectedList.iterator();
            while (iterator.hasNext()) {
                Topic item = iterator.next();
                if (item != null && item.topicId == topic.topicId) {
                    iterator.remove();
                }
            }
            updateBtn();
        } else {
            // 如果不存在添加
            if (mSelectedList.size() < MAX) {
                mSelectedList.add(topic);
                updateBtn();
            } else {
                ToastUtils.showAppShortMessage("最多只能添加" + MAX + "个话题");
            }
        }
    }
}
