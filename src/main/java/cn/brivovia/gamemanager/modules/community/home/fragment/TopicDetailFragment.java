/*
 * Shows a topic's home page: a collapsing header whose toolbar fades in as the user scrolls, a tab
 * pager of post-flow fragments, and an expandable publish button. onCreate reads the topic id from
 * the arguments and records a visit. onInitView wires the header, state views and publish button,
 * then starts two independent requests: one for the topic's base info, which fills the header and
 * the page state view, and one for the content categories, which builds the tabs and the category
 * state view. A new-video notification for the same topic switches to the zx tab and hands the
 * posted content to it. Publishing forwards the topic and its first board to the publish helper
 * and collapses the button menu.
 */
package cn.brivovia.gamemanager.modules.community.home.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.model.pojo.TopicCategory;
import cn.brivovia.gamemanager.modules.community.home.model.pojo.TopipHomeBaseInfo;
import cn.brivovia.gamemanager.modules.community.home.view.TopicHeadView;
import cn.brivovia.gamemanager.modules.community.post.edit.PublishHelper;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageResult;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.atlog.BizLogBuilder;

import app.CollectionUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import app.util.BundleBuilder2;

import ui2.DensityUtils;

import app.keys2.BundleUtils2;

import app.visited.TopicVisitHistory;

import app.threads2.TaskExecutors;

import log.Logger2;

/**
 * 话题首页
 */
@Alias("post_new_moment_video")
public class TopicDetailFragment extends BaseBizRootViewFragment implements View.OnClickListener {
    /**
     * Read from the "topic_id" argument in onCreate, and used by both requests, every tab's
     * arguments, the stats and the notification filter.
     */
    private Long mTopicId;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ToolBar mToolBar;
    public FrameLayout mCenterContainer;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Pixel value of 44dp, set in onCreate. The center container starts this far below its resting
     * place and slides up to zero as the header collapses.
     */
    private int mInitPos;
    /**
     * Last collapse fraction applied, already clamped to 1, kept so that near-identical offset
     * callbacks can be skipped.
     */
    private float mLastPercentage;
    private ImageLoadView mAvatar;
    private TextView mInfoName;
    private LazyLoadFragmentPagerAdapter mPagerAdapter;
    private TopicHeadView mBoardHeadView;
    private View mBtnPublish;
    private View mMask;
    private Topic mTopic;
    /**
     * Base info from the last successful request; its first board is passed to the publish screen.
     */
    private TopipHomeBaseInfo mTopicHomeBaseInfo;
    //悬浮按钮
    private View mBtnPublishVideo;
    private View mBtnPublishWord;
    //话题全局状态
    public static final int TYPE_HOT = 1;
    /**
     * Color resource currently on the tab layout, cached so the background is only reset when the
     * 0.95 threshold is crossed.
     */
    private int mTabLayoutColor = R.color.color_bg;
    /**
     * True while the video and word buttons are shown. togglePublishBtn flips it when an animation
     * starts, not when it ends.
     */
    private boolean publishBtnExpand = false;
    /**
     * Whole-page state view, driven by the base-info request.
     */
    public NGStateView mNGStateView;
    /**
     * State view for the tab area, driven by the category request independently of mNGStateView.
     */
    public NGStateView mNGContentView;

    private void initHeader() {
        //app tool bar
        mBoardHeadView = (TopicHeadView) $(R.id.head_view);
        mToolBar = (ToolBar) $(R.id.tool_bar);
        // Starts fully transparent; the offset listener raises it toward 1 as the header
        // collapses.
        mToolBar.setTransparent(0f)
                .setBackIconVisible(true)
                .setListener(new ToolBar.ToolBarListenerAdapter() {
                    @Override
                    public void onBackClick() {
                        NGNavigation.goBack();
                    }
                });
        // Custom bar content holding the avatar and name; the join button is hidden, and both
        // avatar and name send their clicks to onClick.
        View customToolBarLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_tool_bar_custom, null);
        customToolBarLayout.findViewById(R.id.tv_join_btn).setVisibility(View.GONE);
        mAvatar = customToolBarLayout.findViewById(R.id.iv_avatar_bar);
        mAvatar.setOnClickListener(this);
        mInfoName = customToolBarLayout.findViewById(R.id.tv_name_bar);
        mInfoName.setOnClickListener(this);
        mToolBar.setCustomToolBarLayout(customToolBarLayout);
        mToolBar.setRightButtonVisbility(View.GONE);
        mCenterContainer = mToolBar.getCenterContainer();// 初始化中心区域容器并默认向下移动另一个ToolBar的高度
        mCenterContainer.setTranslationY(mInitPos);

        //app tab bar
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) $(R.id.collapse_toolbar);
        // Posted because the toolbar's height is known only after layout. The minimum height keeps
        // the toolbar area visible when the header is fully collapsed.
        mCollapsingToolbarLayout.post(new Runnable() {
            @Override
            public void run() {
                mCollapsingToolbarLayout.setMinimumHeight(mToolBar.getHeight());
            }
        });

        mAppBarLayout = (AppBarLayout) $(R.id.appbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Fraction of the header scrolled away: an offset of -150 with a total range of
                // 300 gives 0.5.
                float percentage = (float) Math.abs(verticalOffset) * 1.0f / (float) appBarLayout.getTotalScrollRange();


                // Skips the update when the fraction moved by less than 0.0001 since the last
                // applied value.
                if (Math.abs(mLastPercentage - percentage) < 0.0001d) {
                    return;//变化太小时不刷新
                }

                // Clamped so the toolbar transparency and the container alpha never go past 1.
                percentage = percentage > 1 ? 1f : percentage;
                mLastPercentage = percentage;


                mToolBar.setTransparent(percentage);
                // Example: with mInitPos at 132 px and a percentage of 0.5, the container sits 66
                // px low; at 1 it reaches 0.
                float translationY = mInitPos - (mInitPos * percentage);

                // 中心视图随着滚动逐渐上移直到达到当前ToolBar的位置
                mCenterContainer.setTranslationY(translationY);

                // 中心视图包含的View渐隐渐显，随着percentage增大，透明度逐渐递增到1
                mCenterContainer.setAlpha(percentage);

                // Near full collapse the tab strip turns white. The cached color makes repeated
                // callbacks no-ops, and the null check covers scrolling before the categories
                // arrive, since mTabLayout is set only in initViewPager.
                if (percentage > 0.95) {
                    if (mTabLayoutColor == R.color.white || mTabLayout == null) {
                        return;
                    }
                    mTabLayoutColor = R.color.white;
                    mTabLayout.setBackgroundColor(getResources().getColor(mTabLayoutColor));
                } else {
                    // Below the threshold the background is restored only if it was white, which
                    // also means mTabLayout was already set.
                    if (mTabLayoutColor == R.color.color_bg) {
                        return;
                    }
                    mTabLayoutColor = R.color.color_bg;
                    mTabLayout.setBackgroundColor(getResources().getColor(mTabLayoutColor));
                }

            }
        });
    }

    private void initPublishBtn() {
        mMask = $(R.id.mask);
        mBtnPublish = $(R.id.btn_publish);
        mBtnPublishVideo = $(R.id.btn_publish_video);
        mBtnPublishWord = $(R.id.btn_publish_word);

        int dp16 = DensityUtils.dpToPx(getContext(), 16.0f);

        // Both secondary buttons start 16dp low and transparent, so the first expansion animates
        // them up into place.
        mBtnPublishVideo.setTranslationY(dp16);
        mBtnPublishVideo.setAlpha(0f);
        mBtnPublishWord.setTranslationY(dp16);
        mBtnPublishWord.setAlpha(0f);

        mMask.setOnClickListener(this);
        mBtnPublishVideo.setOnClickListener(this);
        mBtnPublishWord.setOnClickListener(this);

        // The main button toggles the menu and logs a btn_post click.
        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePublishBtn();
                stat("btn_post");
            }
        });
    }

    /**
     * The tab layout and pager are looked up here, so mTabLayout stays null until categories load.
     * The early return leaves mPagerAdapter null, so getTabPosByTag returns -1 and new-video
     * notifications do nothing.
     */
    private void initViewPager(List<TopicCategory> list) {
        mTabLayout = (TabLayout) $(R.id.tab_layout);
        mViewPager = (ViewPager) $(R.id.view_pager);

        List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfoList = buildFragmentInfoList(list);

        if (fragmentInfoList == null || fragmentInfoList.size() == 0) {
            Logger2.log("list is null");
            return;
        }

        mPagerAdapter = new LazyLoadFragmentPagerAdapter(this, fragmentInfoList);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setShowRedPoint(true);
        mTabLayout.setTabMode(1);
    }

    /**
     * Maps each category to a lazily created TopicHomePostFlowTabFragment. The four known tag
     * names overwrite the category's content type, sort type and column name in place; any other
     * tag keeps the values it arrived with. Null or empty input gives an empty list.
     */
    private List<LazyLoadFragmentPagerAdapter.FragmentInfo> buildFragmentInfoList(List<TopicCategory> list) {
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfoList = new ArrayList();

        if (list == null || list.size() == 0) {
            return fragmentInfoList;
        }

        for (TopicCategory data : list) {
            if ("最热".equals(data.tagName)) {
                data.contentType = 0;
                data.sortType = 1;
                data.columnName = "zr";
            }
            if ("最新".equals(data.tagName)) {
                data.contentType = 0;
                data.sortType = 0;
                data.columnName = "zx";
            }
            if ("视频".equals(data.tagName)) {
                data.contentType = 1;
                data.sortType = 0;
                data.columnName = "sp";
            }
            if ("图文".equals(data.tagName)) {
                data.contentType = 2;
                data.sortType = 0;
                data.columnName = "tw";
            }
            Bundle params = new BundleBuilder2()
                    .putLong("topic_id", mTopicId)
                    .putInt("content_type", data.contentType)
                    .putInt("sort_type", data.sortType)
                    .putString("column_name", data.columnName)
                    .build();
            // Only the tab whose column name is set to zx receives the content_detail passed into
            // this fragment.
            if (getBundleArguments() != null && "最新".equals(data.tagName)) {
                Parcelable contentDetail = getBundleArguments().getParcelable("content_detail");
                params.putParcelable("content_detail", contentDetail);
            }
            fragmentInfoList.add(
                    new LazyLoadFragmentPagerAdapter.FragmentInfo(
                            data.tagName,
                            data.columnName,
                            TopicHomePostFlowTabFragment.class.getName(),
                            params
                    )
            );
        }

        return fragmentInfoList;
    }

    public void showLoading() {
        mNGStateView.setState(NGStateView.ContentState.LOADING);
    }

    /**
     * The publish button stays hidden until base info loads successfully.
     */
    public void showContent() {
        mNGStateView.setState(NGStateView.ContentState.CONTENT);
        mBtnPublish.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        mNGStateView.setState(NGStateView.ContentState.EMPTY);
    }

    public void showError() {
        mNGStateView.setState(NGStateView.ContentState.ERROR);
    }

    /**
     * Both requests start at once and may finish in either order. Each success callback returns
     * early once the fragment is no longer added, so its views are not touched after detachment.
     */
    private void loadData(Long topicId) {
        showLoading();
        mNGContentView.setState(NGStateView.ContentState.LOADING);
        NGRequest.createMtop("mtop.brivovia.cscore.topic.listBaseInfo")
                .put("topicId", topicId)
                .execute(new DataCallback<TopipHomeBaseInfo>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        showError();
                    }

                    @Override
                    public void onSuccess(TopipHomeBaseInfo data) {
                        if (!isAdded()) {
                            return;
                        }
                        // A response without topicDetail shows the empty state and leaves mTopic
                        // and mTopicHomeBaseInfo unchanged, so publishing then sends an empty
                        // topic list and no board.
                        if (data == null || data.topicDetail == null) {
                            showEmpty();
                            return;
                        }
                        //保存home信息
                        mTopicHomeBaseInfo = data;

                        //保存当前topic信息
                        mTopic = data.topicDetail;

                        mBoardHeadView.setData(data);
                        mInfoName.setText(data.topicDetail.topicName);

                        showContent();
                        ImageUtils.loadImageIntoViewWithOptions(
                                mAvatar,
                                data.topicDetail.logoUrl,
                                ImageUtils.getDefaultOptions().setRadius(DensityUtils.dpToPx(getContext(), 5f))
                        );
                    }
                });
        NGRequest.createMtop("mtop.brivovia.cscore.topic.listContentCatagory")
                .put("topicId", topicId)
                .execute(new DataCallback<PageResult<TopicCategory>>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mNGContentView.setState(NGStateView.ContentState.ERROR);
                    }

                    @Override
                    public void onSuccess(PageResult<TopicCategory> data) {
                        if (!isAdded()) {
                            return;
                        }
                        // An empty category list leaves the pager unbuilt.
                        if (data == null || data.getList() == null || data.getList().size() <= 0) {
                            mNGContentView.setState(NGStateView.ContentState.EMPTY);
                            return;
                        }
                        mNGContentView.setState(NGStateView.ContentState.CONTENT);
                        initViewPager(data.getList());
                    }
                });
    }

    /**
     * A mask click collapses the menu; the video and word buttons publish through scenes 1 and 2.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_publish_video) {
            publishBtnClickByScene(1);
        } else if (v.getId() == R.id.btn_publish_word) {
            publishBtnClickByScene(2);
        } else if (v.getId() == R.id.mask) {
            togglePublishBtn();
        }
    }

    /**
     * 发贴
     *
     * @param click 1=视频，2=文字，3=文章
     */
    public void publishBtnClickByScene(int click) {
        // The list holds the current topic only after base info has loaded; is_selected is sent as
        // true either way.
        ArrayList<Topic> topicList = new ArrayList<>();
        if (mTopic != null) {
            topicList.add(mTopic);
        }
        Bundle bundle = new BundleBuilder2()
                .putParcelableArrayList("topic_list", topicList)
                .putBoolean("is_selected", true)
                .build();

        if (mTopicHomeBaseInfo != null
                && !CollectionUtils.isEmpty(mTopicHomeBaseInfo.boardInfoList)) {
            // Only the first board is used; a null entry sends board id 0 and an empty name.
            BoardInfo boardInfo = mTopicHomeBaseInfo.boardInfoList.get(0);

            bundle.putInt("board_id", boardInfo != null ? boardInfo.boardId : 0);
            bundle.putString("board_name", boardInfo == null ? "" : boardInfo.boardName);
        }

        // Only the video scene adds publish_source 2. Scene 3 is not reached from onClick. Any
        // other value publishes nothing but still toggles the menu.
        if (click == 1) {
            bundle.putInt("publish_source", 2);
            PublishHelper.publishOrLogin(1, bundle);
            stat("btn_post_video");
        } else if (click == 2) {
            PublishHelper.publishOrLogin(2, bundle);
            stat("btn_post_thread");
        } else if (click == 3) {
            PublishHelper.publishOrLogin(3, bundle);
            stat("btn_post_article");
        }

        // The menu buttons are visible only while the menu is expanded, so this toggle collapses
        // it after publishing.
        togglePublishBtn();
    }

    /**
     * Logs a click event named after the button, with K4 set to 1 when logged in and 0 otherwise.
     */
    private void stat(String btn) {
        boolean isLogin = AccountHelper.getAccountManager().isLogin();
        BizLogBuilder.make(btn)
                .eventOfItemClick()
                .setArgs("btn_name", btn)
                .setArgs("forum_id", "0")
                .setArgs("K4", isLogin ? 1 : 0)
                .setArgs("topic_id", mTopicId)
                .commit();
    }

    /**
     * 收起、展开 发贴按钮
     */
    private void togglePublishBtn() {
        // Expanding: the main button rotates 45 degrees and is disabled. Video rises after 90 ms
        // and word after 180 ms, each over 100 ms, so the button is re-enabled about 280 ms later,
        // when the word animation ends.
        if (!publishBtnExpand) {
            mBtnPublish.animate().rotationBy(45).setDuration(100).start();
            mBtnPublish.setEnabled(false);

            mBtnPublishWord.setVisibility(View.VISIBLE);
            mBtnPublishVideo.setVisibility(View.VISIBLE);

            mMask.setVisibility(View.VISIBLE);
            mMask.animate().alpha(1f).setDuration(100).setInterpolator(new DecelerateInterpolator()).start();
            sumitTranslationYAnimation(mBtnPublishVideo, 90, 1, 0, null);
            sumitTranslationYAnimation(mBtnPublishWord, 180, 1, 0, new Runnable() {
                @Override
                public void run() {
                    mBtnPublish.setEnabled(true);
                }
            });
            publishBtnExpand = true;
        } else {
            // Collapsing runs in the opposite order: word starts at once and video after 90 ms,
            // and both fade and drop back 16dp. The views are hidden at the end only if still
            // collapsed, because the visible mask can re-expand the menu before this end action
            // runs.
            mBtnPublish.animate().rotationBy(-45).setDuration(100).start();
            mBtnPublish.setEnabled(false);

            mMask.animate().alpha(0f).setDuration(100).setInterpolator(new DecelerateInterpolator()).start();

            int dp16 = DensityUtils.dpToPx(getContext(), 16.0f);

            sumitTranslationYAnimation(mBtnPublishWord, 0, 0, dp16, null);
            sumitTranslationYAnimation(mBtnPublishVideo, 90, 0, dp16, new Runnable() {
                @Override
                public void run() {
                    mBtnPublish.setEnabled(true);
                    if (!publishBtnExpand) {
                        mMask.setVisibility(View.GONE);
                        mBtnPublishWord.setVisibility(View.GONE);
                        mBtnPublishVideo.setVisibility(View.GONE);
                    }
                }
            });
            publishBtnExpand = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view setup, so loadData and the visit record both use it.
        mTopicId = BundleUtils2.getLong(getBundleArguments(), "topic_id");

        // 44dp converted to pixels, for example 132 px at density 3.
        mInitPos = DensityUtils.dpToPx(getContext(), 44.0f);

        TopicVisitHistory.getInstance().addVisit(mTopicId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic_home, container, false);
    }

    /**
     * Order matters: the state views and publish button must exist before loadData, since it calls
     * showLoading at once and its callbacks call showContent, which uses mBtnPublish.
     */
    @Override
    public void onInitView() {
        initHeader();

        mNGStateView = (NGStateView) $(R.id.state_view);
        mNGContentView = (NGStateView) $(R.id.state_view_category);

        initPublishBtn();
        loadData(mTopicId);
    }

    @Override
    public void onNotify(Notification2 notification2) {
        super.onNotify(notification2);
        if ("post_new_moment_video".equals(notification2.messageId)) {//视频发帖成功
            Bundle bundle = notification2.bundleData;
            // Notifications without a bundle or for another topic are ignored.
            if (bundle == null || bundle.getLong("topic_id") != mTopicId) {
                return;
            }
            int pos = getTabPosByTag("zx");
            if (pos >= 0) {
                // The zx tab has no fragment yet, so content_detail is stored in the params the
                // adapter holds for that tab before the switch creates it.
                if (mPagerAdapter.getRegisteredFragment(pos) == null) {//fragment未实例化
                    LazyLoadFragmentPagerAdapter.FragmentInfo fragmentInfo = mPagerAdapter.getCurrentFragmentInfo(pos);
                    if (fragmentInfo != null) {
                        Bundle params = fragmentInfo.params;
                        if (params != null) {
                            params.putParcelable("content_detail", notification2.bundleData.getParcelable("content_detail"));
                        }
                    }
                    switchTab("zx");
                } else {
                    // The fragment already exists: switch to it, then post a follow-up
                    // notification with the same bundle on the main thread so it goes out after
                    // this handler returns.
                    switchTab("zx");
                    TaskExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("post_new_moment_video_add", notification2.bundleData));
                        }
                    });
                }
            }
        }
    }

    /**
     * Scans every tab and returns the index of the last one whose tag equals the argument. It
     * returns -1 when there is no adapter, the tag is empty, or nothing matches.
     */
    private int getTabPosByTag(String tag) {
        int pos = -1;
        if (mPagerAdapter != null) {
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                LazyLoadFragmentPagerAdapter.FragmentInfo fragmentInfo = mPagerAdapter.getCurrentFragmentInfo(i);
                if (!TextUtils.isEmpty(tag) && tag.equals(fragmentInfo.tag)) {
                    pos = i;
                }
            }
        }
        return pos;
    }

    /**
     * Moves the pager only when the target differs from the current page; an unknown tag does
     * nothing.
     */
    private void switchTab(String tag) {
        int pos = getTabPosByTag(tag);
        if (pos < 0) {
            return;
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != pos) {
            mViewPager.setCurrentItem(pos);
        }
    }

    /**
     * 延迟后以动画改变 view 的透明度和 translationY
     */
    private void sumitTranslationYAnimation(
            final View view, long delayMillis,
            final int visibility, final int translationY,
            final Runnable endAction) {

        // After the delay, animates alpha to the visibility value (0 or 1) and translationY to the
        // given pixels over 100 ms with deceleration. endAction runs once the animation finishes.
        TaskExecutors.postToMainDelayed(delayMillis, new Runnable() {
            @Override
            public void run() {
                ViewPropertyAnimator animator = view.animate().alpha(visibility).setDuration(100).translationY(translationY).setInterpolator(new DecelerateInterpolator());
                if (endAction != null) {
                    animator.withEndAction(endAction);
                }
                animator.start();
            }
        });
    }

    @Override
    public boolean isParent() {
        return true;
    }

    @Override
    public String getPageName() {
        return "htzy";
    }

    @Override
    public String getModuleName() {
        return "nr";
    }
}
