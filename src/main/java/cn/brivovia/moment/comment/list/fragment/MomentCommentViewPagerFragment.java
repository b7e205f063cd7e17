/*
 * Shows a moment's comments in a bottom sheet that holds two lazily loaded comment lists, one per
 * sort order, switched by two header labels or by swiping. onInitView finds the views, sizes the
 * like animation and reads the arguments, and onViewCreated then wires clicks, attaches the sheet
 * behavior, builds the pager and selects the first page, so the argument fields are filled before
 * the pager arguments are built from them. Notifications keep the shown count in step with deletes
 * and publishes and trigger a two-stage like animation at a given screen y. Pause, resume and back
 * press are broadcast as notifications, and collapsing or hiding the sheet clears
 * CommentItemViewHolder.mShowedList and navigates back.
 */
package cn.brivovia.moment.comment.list.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.comment3.PublishLoginGuard;
import app.keys2.BundleUtils2;
import app.util.BundleBuilder2;
import app.TextFormatter;

import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.moment.comment.list.viewholder.CommentItemViewHolder;
import cn.brivovia.moment.comment.publish.fragment.PublishMomentCommentFragment;
import cn.brivovia.moment.view.BottomSheetUtils;
import cn.brivovia.moment.view.ViewPagerBottomSheetBehavior;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import ui2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * These names are the same message names handled in onNotify.
 */
@Alias({
        "start_like_animation",
        "notify_moment_publish_comment_success", // 发表评论成功
        "notify_moment_comment_delete" // 删除评论
})
public class MomentCommentViewPagerFragment extends BaseBizRootViewFragment {

    // Tags passed both to changeTab and to the pager's FragmentInfo entries; mInitTabIndex is
    // compared against TAG_NEW.
    public static final String TAG_HOT = "TAG_HOT";
    public static final String TAG_NEW = "TAG_NEW";

    private SparseArray<BaseFragment> mFragmentCache = new SparseArray<>();
    // Starts from the "count" argument and is moved by one for each delete or publish
    // notification.
    private int mCommentCount;
    private String mContentId;
    private long mUCId;
    // Passed only to the newest tab's list, so a focused comment reaches that list alone.
    private String mFocusedCommentId;
    // Only a value equal to TAG_NEW opens page 1; null or any other value opens the hot tab.
    private String mInitTabIndex;
    private int mGameId;

    // Side of the square fireworks view, 30% of screen width truncated to int: a 1080 px wide
    // screen gives 324.
    private int mYxWidth;
    private int mEmojiWidth;

    private TextView mTvHot;
    private TextView mTvNew;
    private TextView mTvCount;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private RTLottieAnimationView mLtLikeYXAnim;
    private RTLottieAnimationView mLtLikeEmojiAnim;
    private ViewPagerBottomSheetBehavior mBehavior;
    // Screen y of the root view, measured on the first like and then reused; 0 means not yet
    // measured.
    private int mRootViewY;


    // Registers the slide animations used as this fragment enters and leaves.
    public MomentCommentViewPagerFragment() {
        setCustomAnimations(R.anim.moment_slide_in_from_bottom_600,
                R.anim.moment_slide_out_to_bottom_600,
                R.anim.moment_close_slide_in,
                R.anim.moment_slide_out_to_bottom_600);
    }

    @Override
    public boolean onBackPressed() {
        // Tells listeners the comment panel is closing; false is returned so the press is not
        // reported as handled here.
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain("notify_video_comment_close"));
        return false;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflater does not apply the XML root's layout_ attributes as parent
        // layout params.
        return inflater.inflate(R.layout.fragment_moment_comment_viewpager, null);
    }

    @Override
    public void onInitView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTvHot = (TextView) findViewById(R.id.tv_hot);
        mTvNew = (TextView) findViewById(R.id.tv_new);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mLtLikeYXAnim = (RTLottieAnimationView) findViewById(R.id.lt_like_yx);
        mLtLikeEmojiAnim = (RTLottieAnimationView) findViewById(R.id.lt_like_emoji);

        // Needs only the two animation views found just above, not the arguments read below.
        initLikeAnimation();

        // Read here so that onViewCreated can pass content id, ucid and focused comment id into
        // the tab arguments.
        Bundle bundle = getBundleArguments();
        mCommentCount = BundleUtils2.getInt(bundle, "count");
        mContentId = BundleUtils2.getString(bundle, "content_id");
        mUCId = BundleUtils2.getLong(bundle, "ucid");
        mFocusedCommentId = BundleUtils2.getString(bundle, "comment_id");
        mInitTabIndex = BundleUtils2.getString(bundle, "index");
        mGameId = BundleUtils2.getInt(bundle, "gameId");
    }

    private void initLikeAnimation() {
        mYxWidth = (int) (DensityUtil.getScreenWidth(getContext()) * 0.3);
        mLtLikeYXAnim.getLayoutParams().height = mYxWidth;
        mLtLikeYXAnim.getLayoutParams().width = mYxWidth;
        // Taken from the layout as inflated; playLikeAnimation uses half of it to center the emoji
        // on the touch point.
        mEmojiWidth = mLtLikeEmojiAnim.getLayoutParams().width;
    }

    private void initBottomSheetBehavior() {
        BottomSheetUtils.setupViewPager(mViewPager);

        // The behavior drives the rlyt_content container, not the whole root view.
        mBehavior = ViewPagerBottomSheetBehavior.from(mRootView.findViewById(R.id.rlyt_content));
        // Hideable lets the sheet reach state 5, which the callback below treats as a close.
        mBehavior.setHideable(true);
        mBehavior.setState(3);
        mBehavior.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // 4 and 5 are the collapsed and hidden states
                if (newState == 4 || newState == 5) {
                    // Both states share one exit, so the close button, which sets state 4, and
                    // dragging the sheet down end the fragment the same way.
                    onFragmentFinish();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_hot) {
            changeTab(TAG_HOT);
        } else if (viewId == R.id.tv_new) {
            changeTab(TAG_NEW);
        } else if (viewId == R.id.iv_close || viewId == R.id.space_view) {
            // Collapsing rather than navigating directly lets the state callback perform the exit.
            mBehavior.setState(4);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mTvHot and mTvNew come from onInitView and must already be set when this runs.
        mTvHot.setOnClickListener(this);
        mTvNew.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.space_view).setOnClickListener(this);
        // The bottom bar opens the publish flow behind the login guard.
        view.findViewById(R.id.ll_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublishLayoutClick();
            }
        });
        // Shows the count taken from the "count" argument.
        updateCommentText();

        // The behavior is set before the pager so that close clicks and the state callback have
        // mBehavior to work with.
        initBottomSheetBehavior();
        initViewPager();

        // The adapter has to be set before the initial page can be selected
        if (TAG_NEW.equals(mInitTabIndex)) {
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    private void initViewPager() {
        mTabLayout = (TabLayout) $(R.id.tab_layout);
        mViewPager = (ViewPager) $(R.id.view_pager);

        List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfoList = new ArrayList<>();
        // Hot tab, sort_order 1, without the focused comment id.
        fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("最热", TAG_HOT, MomentCommentListFragment.class.getName(),
                new BundleBuilder2()
                        .putString("content_id", mContentId)
                        .putLong("ucid", mUCId)
                        .putInt("sort_order", 1)
                        .build()));

        // Newest tab, sort_order 0, carrying the focused comment id.
        fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("最新", TAG_NEW, MomentCommentListFragment.class.getName(),
                new BundleBuilder2()
                        .putString("content_id", mContentId)
                        .putLong("ucid", mUCId)
                        .putString("comment_id", mFocusedCommentId)
                        .putInt("sort_order", 0)
                        .build()));

        // Page index follows list order, so 0 is hot and 1 is newest, the mapping that changeTab
        // and onPageSelected rely on.
        LazyLoadFragmentPagerAdapter adapter = new LazyLoadFragmentPagerAdapter(this, fragmentInfoList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setShowRedPoint(true);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the labels in step with swipes; any position other than 0 or 1 falls back
                // to the hot tab.
                switch (position) {
                    case 0:
                        changeTab(TAG_HOT);
                        break;
                    case 1:
                        changeTab(TAG_NEW);
                        break;
                    default:
                        changeTab(TAG_HOT);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // The selected label is disabled and the other enabled, so the disabled state marks the
    // current tab; label clicks and swipes both end here and move the pager.
    private void changeTab(String tag) {
        if (TAG_HOT.equals(tag)) {
            mTvHot.setEnabled(false);
            mTvNew.setEnabled(true);

            mViewPager.setCurrentItem(0);
        } else {
            mTvHot.setEnabled(true);
            mTvNew.setEnabled(false);

            mViewPager.setCurrentItem(1);
        }
    }

    private void updateCommentText() {
        // The count is formatted by formatCountWan before being put into the moment_comment_count
        // string.
        mTvCount.setText(getResources().getString(R.string.moment_comment_count, TextFormatter.formatCountWan(mCommentCount)));
    }

    private void onFragmentFinish() {
        // mShowedList is static and shared with the view holders, so clearing it here means the
        // next panel starts with it empty.
        CommentItemViewHolder.mShowedList.clear();
        NGNavigation.goBack();
    }



    @Override
    public void onPause() {
        super.onPause();
        // Paired with the resume notification below so listeners can track when the panel is in
        // the foreground.
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain("notify_video_comment_onpause"));
    }

    @Override
    public void onResume() {
        super.onResume();
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain("notify_video_comment_onresume"));

    }

    @Override
    public void onNotify(Notification2 notification) {
        switch (notification.messageName) {
            case "notify_moment_comment_delete":
                // Each delete or publish notification shifts the count by one and redraws the
                // label at once.
                mCommentCount--;
                updateCommentText();
                break;
            case "notify_moment_publish_comment_success":
                mCommentCount++;
                updateCommentText();
                break;
            case "start_like_animation":// 动画数据
                // Bundle.getInt returns 0 when "y" is absent, so the animation is then placed as
                // for a touch at the top of the screen.
                Bundle data = notification.bundleData;
                playLikeAnimation(data.getInt("y"));
                break;
            default:
                break;
        }
    }

    private void playLikeAnimation(int y) {
        // Measured lazily because the root's screen position is only known once it is laid out.
        if (mRootViewY == 0) {
            mRootViewY = getY(mRootView);
        }

        // 当前手指触控位置的y坐标，减去mYxWidth的一半，得到礼花LottieView的真实y坐标，再减去mRootView的y坐标，得到相对y坐标
        int yxTopMargin = y - mRootViewY - mYxWidth / 2 - DensityUtils.dpToPx(getContext(), 12F);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLtLikeYXAnim.getLayoutParams();
        layoutParams.topMargin = yxTopMargin;
        mLtLikeYXAnim.setLayoutParams(layoutParams);

        // 先展示礼花 120ms后展示emoji
        int emojiTopMargin = y - mRootViewY - mEmojiWidth / 2 - DensityUtils.dpToPx(getContext(), 15F);
        ViewGroup.MarginLayoutParams emojiLayoutParams = (ViewGroup.MarginLayoutParams) mLtLikeEmojiAnim.getLayoutParams();
        emojiLayoutParams.topMargin = emojiTopMargin;
        mLtLikeEmojiAnim.setLayoutParams(emojiLayoutParams);

        mLtLikeYXAnim.setVisibility(View.VISIBLE);
        mLtLikeYXAnim.clearAnimation();
        mLtLikeYXAnim.playAnimation();

        // The emoji starts 120 ms after the fireworks; neither view is hidden again in this class
        // after a play.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLtLikeEmojiAnim.setVisibility(View.VISIBLE);
                mLtLikeEmojiAnim.clearAnimation();
                mLtLikeEmojiAnim.playAnimation();
            }
        }, 120L);
    }

    // Index 1 of getLocationOnScreen is the y coordinate in screen pixels.
    private int getY(View aView) {
        int[] location = new int[2];
        aView.getLocationOnScreen(location);
        return location[1];
    }


    private void onPublishLayoutClick() {
        // The publish dialog is started from the guard's result callback, with the same content id
        // and ucid the lists use.
        PublishLoginGuard.requireLogin(new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                getEnvironment().startDialogFragment(PublishMomentCommentFragment.class.getName(),
                        new BundleBuilder2()
                                .putString("content_id", mContentId)
                                .putLong("ucid", mUCId)
                                .build());
            }
        });
    }
}
