/*
 * Shows the author and description section of a video detail page: avatar, name, first honor,
 * video and fan counts, view count, publish time, IP location, and a two-line expandable
 * description. The description starts with clickable topic tags and can end with a link to the
 * original source. onCreateView finds the views and inflates the like/comment row into the main
 * layout. setData fills every view, binds that row, then posts the guide logic, which offers a
 * like bubble when the post is not yet liked and otherwise a left-slide bubble, at most one per
 * data object. While attached, it listens to four notifications that refresh the like state, hide
 * the Lottie like animation, log a click, or play the animation.
 */
package cn.brivovia.moment.videodetail.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.TextFormatter;
import app.CollectionUtils;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.guide.PopWindowManager;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.popwindow.ViewDropPopWindow;
import cn.brivovia.gamemanager.business.common.ui.touchspan.LinkSpan;
import cn.brivovia.gamemanager.business.common.ui.touchspan.RichTextBuilder;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.model.user.UserHonor;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.uikit.generic.ExpandTextView;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.TimeUtils2;
import cn.brivovia.moment.videodetail.fragment.VideoCommentListFragment;
import cn.brivovia.moment.videodetail.model.pojo.VideoAuthInfoVO;
import cn.brivovia.moment.videodetail.model.pojo.VideoInteractiveVO;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;
import com.r2.diablo.atlog.BizLogBuilder;

import android.text.style.ImageSpan;

import log.Logger2;

import moment.ui.GuideToastFactory;
import moment.ui.VideoInteractiveHolder;

import app.prefs2.SdkEnvironment;

import ui2.DensityUtils;

import stat.ContentStat;

import java.util.HashMap;
import java.util.List;

public class VideoAuthViewHolder extends BizLogItemViewHolder<VideoAuthInfoVO> implements INotify {

    public static final int ITEM_VH_TYPE = 1102;
    public static final int ITEM_LAYOUT = R.layout.layout_video_auth_info_vh;
    private ImageView mAvatarView;
    private TextView mAuthName;
    private TextView mAuthHonor;
    private LinearLayout mAuthInfoLayout;
    private TextView mAuthPostNum;
    private TextView mAuthFansNum;
    private ExpandTextView mContentDesc;
    /**
     * Created in onCreateView after its layout is inflated into mMainLayout; the null checks
     * elsewhere only matter for calls made before that.
     */
    private VideoInteractiveHolder mInteractiveViewHolder;
    /**
     * Lottie guide that hideLikeGuideAnim hides when the row becomes invisible, on several
     * notifications and at the end of every setData; only showLikeGuideAnim makes it visible.
     */
    private RTLottieAnimationView mLikeAnimGuideSecond;
    private TextView mTvViewCount;
    private TextView mTvPublishTime;
    /**
     * Last bound data, compared by reference in setData to set mChangeData; onAttachedToWindow
     * also writes through it.
     */
    private VideoAuthInfoVO mVideoAuthInfoVO;
    private ViewGroup mMainLayout;
    /**
     * 是否已展示点赞引导动画
     */
    private boolean mIsShowed;
    /**
     * 数据是否发生了变化
     */
    private boolean mChangeData;
    private TextView mTvIpLocation;
    /**
     * showLikeGuideAnim can run many times, once per "notify_play_5s" for example, so this flag
     * keeps the end listener from being added to the Lottie view more than once.
     */
    private boolean mLikeAnimListenerAdded;

    public VideoAuthViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 获取发帖前缀标签
     */
    private SpannableStringBuilder getPreTopicTag(List<Topic> list) {

        // Builds one blue clickable "#name# " per topic, each followed by a space, so topics A and
        // B give "#A#  #B#  ". A null list yields an empty builder, never null.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (list != null) {
            for (Topic topic : list) {
                stringBuilder.append(
                                new RichTextBuilder(getContext())
                                        .setTextColor(Color.parseColor("#FF3F75C0"))
                                        .appendClickable("#" + topic.topicName + "# ", new LinkSpan.LinkCallback() {
                                            @Override
                                            public void onSelected(Object spanText) {
                                                // getData() is read at tap time, so the log uses
                                                // whatever data is bound when the tag is tapped.
                                                Bundle bundle = new BundleBuilder2().putLong("topic_id", topic.topicId).build();
                                                PageRouterMapping.TOPIC_DETAIL.jumpTo(bundle);

                                                BizLogBuilder.make("click")
                                                        .eventOfItemClick()
                                                        .setArgs("btn_name", "topic_click")
                                                        .setArgs("content_id", getData().mContentDetail.contentId)
                                                        .setArgs("forum_id", getData().mContentDetail.getBoardId())
                                                        .setArgs("topic_id", topic.topicId)
                                                        .commit();
                                            }
                                        })
                                        .getSpannable())
                        .append(" ");

                // An exposure event is logged for each topic every time the description is
                // rebuilt, that is, on each setData with a title and topics.
                BizLogBuilder.make("show")
                        .eventOfItemExpro()
                        .setArgs("btn_name", "topic_show")
                        .setArgs("content_id", getData().mContentDetail.contentId)
                        .setArgs("forum_id", getData().mContentDetail.getBoardId())
                        .setArgs("topic_id", topic.topicId)
                        .commit();
            }
        }
        return stringBuilder;
    }


    /**
     * The null check covers calls made before onCreateView has found the view.
     */
    private void hideLikeGuideAnim() {
        if (mLikeAnimGuideSecond != null) {
            mLikeAnimGuideSecond.cancelAnimation();
            mLikeAnimGuideSecond.setVisibility(View.GONE);
        }
    }

    /**
     * A single span instance is reused across bindings; it reads getData() at tap time and
     * navigates to originalUrl only when that URL is non-empty.
     */
    private final ClickableSpan mLinkClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            VideoAuthInfoVO data = getData();
            if (data != null) {
                ContentDetail mContentDetail = data.mContentDetail;
                if (mContentDetail != null && !TextUtils.isEmpty(mContentDetail.originalUrl)) {
                    NGNavigation.jumpTo(mContentDetail.originalUrl, null);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the source link at 13dp in the link color with no underline, overriding the
            // TextView style for that range only.
            ds.setUnderlineText(false);
            ds.setTextSize(DensityUtils.dpToPx(getContext(), 13.0F));
            ds.setColor(getContext().getResources().getColor(R.color.moment_flow_link_color));
        }
    };


    /**
     * Example: title "Hi", originalName "Src". link is " Src" (4 chars) and the text becomes "Hi
     * # Src" (10 chars), so linkStart = 6. The image span covers index 5, the "#", and the
     * clickable span covers 6 to 10. The indices are counted from the end, so a topic prefix of
     * any length leaves them correct.
     */
    private void setContentText(ContentDetail contentDetail) {
        SpannableStringBuilder spanString = null;
        if (!CollectionUtils.isEmpty(contentDetail.topicList)) {
            spanString = getPreTopicTag(contentDetail.topicList);
        }
        // Covers the case with no topics, so the appends below always have a builder.
        if (spanString == null) {
            spanString = new SpannableStringBuilder();
        }
        if (TextUtils.isEmpty(contentDetail.originalName) || TextUtils.isEmpty(contentDetail.originalUrl)) {
            // The link is added only when both originalName and originalUrl are present; otherwise
            // the title stands alone.
            spanString.append(contentDetail.title);
        } else {
            String link = " " + contentDetail.originalName;
            spanString.append(contentDetail.title + "   #").append(link);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ng_link_icon);
            // An ImageSpan needs drawable bounds, and here they come from the drawable's minimum
            // size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ImageSpan imageSpan = new ImageSpan(drawable);
            int linkStart = spanString.length() - link.length();
            spanString.setSpan(imageSpan, linkStart - 1, linkStart, 1);
            int linkEnd = linkStart + link.length();
            spanString.setSpan(mLinkClickableSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        SpannableStringBuilder finalSpanString = spanString;
        // The Runnable needs the effectively final copy. The text is set later from the view's
        // message queue, and LinkMovementMethod is what makes the clickable spans respond to taps.
        mContentDesc.post(new Runnable() {
            @Override
            public void run() {
                mContentDesc.setCloseText(finalSpanString);
                mContentDesc.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    /**
     * A null or empty title hides the whole description, including topic tags and the source link,
     * since setContentText is then never called.
     */
    private void setContentView(ContentDetail contentDetail) {
        if (!TextUtils.isEmpty(contentDetail.title)) {
            mContentDesc.setVisibility(View.VISIBLE);
            setContentText(contentDetail);
        } else {
            mContentDesc.setVisibility(View.GONE);
        }
    }


    /**
     * A missing VO, content detail, user or ipLocation hides the label; otherwise the location
     * goes into the ip_location_from string resource.
     */
    private void setIpLocation(VideoAuthInfoVO videoAuthInfoVO) {
        if (videoAuthInfoVO == null || videoAuthInfoVO.mContentDetail == null
                || videoAuthInfoVO.mContentDetail.user == null || TextUtils.isEmpty(videoAuthInfoVO.mContentDetail.user.ipLocation)) {
            mTvIpLocation.setVisibility(View.GONE);
        } else {
            mTvIpLocation.setVisibility(View.VISIBLE);
            mTvIpLocation.setText(getContext().getString(R.string.ip_location_from, videoAuthInfoVO.mContentDetail.user.ipLocation));
        }
    }

    private void setUserData(User user) {
        // A user counts as real only when ucid > 0; otherwise the avatar, name, honor and both
        // count rows are all hidden.
        if (user != null && user.ucid > 0) {
            mAuthName.setText(user.nickName);
            mAuthName.setVisibility(View.VISIBLE);
            mAvatarView.setVisibility(View.VISIBLE);
            ImageUtils.loadImageIntoView(mAvatarView, user.avatarUrl);
            List<UserHonor> honorList = user.honorList;
            if (honorList != null && !honorList.isEmpty()) {
                mAuthHonor.setVisibility(View.VISIBLE);
                // Only the first honor in the list is shown.
                mAuthHonor.setText(user.honorList.get(0).honorTitle);
            } else {
                mAuthHonor.setVisibility(View.GONE);
            }

            boolean showVideoCount;
            boolean showFansCount;
            int videoCount = user.videoCount;
            // Counts of zero or less hide their label, so 12 videos and 0 fans shows only "12视频".
            if (videoCount > 0) {
                showVideoCount = true;
            } else {
                showVideoCount = false;
            }
            if (showVideoCount) {
                mAuthPostNum.setText(String.format("%d视频", videoCount));
                mAuthPostNum.setVisibility(View.VISIBLE);
            } else {
                mAuthPostNum.setVisibility(View.GONE);
            }

            int fansCount = user.fansCount;
            if (fansCount > 0) {
                showFansCount = true;
            } else {
                showFansCount = false;
            }
            if (showFansCount) {
                mAuthFansNum.setText(String.format("%d粉丝", fansCount));
                mAuthFansNum.setVisibility(View.VISIBLE);
            } else {
                mAuthFansNum.setVisibility(View.GONE);
            }

            // With both counts shown, each side of the divider gets a 6dp margin and the divider
            // goes between them; with one or none shown, the margins are reset to 0 and the
            // divider drawable is removed.
            if (showFansCount && showVideoCount) {
                // 显示分割线
                updateAuthLayoutMargin(DensityUtil.dipToPx(getContext(), 6.0f));
                Drawable dividerDrawable = mAuthInfoLayout.getResources().getDrawable(R.color.color_main_grey_4);
                mAuthInfoLayout.setDividerDrawable(dividerDrawable);
                mAuthInfoLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            } else {
                // 不显示分割线
                updateAuthLayoutMargin(0);
                mAuthInfoLayout.setDividerDrawable(null);
            }

            mAuthInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mAvatarView.setVisibility(View.GONE);
            mAuthName.setVisibility(View.GONE);
            mAuthHonor.setVisibility(View.GONE);
            mAuthInfoLayout.setVisibility(View.GONE);
            mAuthPostNum.setVisibility(View.GONE);
            mAuthFansNum.setVisibility(View.GONE);
        }
    }


    /**
     * The like guide takes priority when the post is not liked; the slide guide runs only when
     * showLikeGuideToast returns false, meaning nothing was shown and no guide was shown earlier
     * for this data.
     */
    private void showGuideAnim(ContentDetail contentDetail) {
        boolean guideInflated = false;
        if (contentDetail != null && !VideoInteractiveHolder.isLiked(contentDetail)) {
            // 还没有点赞则优先查看点赞教程
            guideInflated = showLikeGuideToast();
        }
        // 没有展示点赞气泡则默认展示左滑来发评论的气泡
        if (!guideInflated) {
            showSlideGuideAnim();
        }
    }

    /**
     * When mIsShowed is set, it returns early. Otherwise it places the Lottie view 2dp left of the
     * like icon's window x: an icon at 900px with density 3 gives leftMargin 894. The cast assumes
     * the view sits in a FrameLayout.
     */
    private void showLikeGuideAnim() {
        if (mIsShowed) {
            return;
        }
        mLikeAnimGuideSecond.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLikeAnimGuideSecond.getLayoutParams();
        final int[] location = new int[2];
        mInteractiveViewHolder.getLikeIconView().getLocationInWindow(location);
        layoutParams.leftMargin = location[0] - DensityUtils.dpToPx(getContext(), 2.0F);

        // Cancelling before playing restarts the animation from the beginning if it is already
        // running; when it ends, the listener hides the view.
        mLikeAnimGuideSecond.post(new Runnable() {
            @Override
            public void run() {
                if (!mLikeAnimListenerAdded) {
                    mLikeAnimListenerAdded = true;
                    mLikeAnimGuideSecond.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            hideLikeGuideAnim();
                        }
                    });
                }
                mLikeAnimGuideSecond.cancelAnimation();
                mLikeAnimGuideSecond.playAnimation();
            }
        });
    }

    /**
     * 展示点赞视频气泡提示
     *
     * @return true 表示展示了，false 表示没有展示
     */
    private boolean showLikeGuideToast() {
        // Returns true when a guide was already shown for this data, so showGuideAnim does not
        // fall through to the slide guide.
        if (getData().mHasAlreadyShowGuide) {
            Logger2.debug("current page has already show guide");
            return true;
        }

        IKeyValueStorage kvs = SdkEnvironment.getInstance().getKeyValueStorage();
        // The stored flag works as a one-shot trigger: once it is seen, it is cleared and the
        // current time is stored under the same key that canShow is given below.
        if (kvs.get("prefs_key_video_show_like_guide", false)) {
            // 记录气泡开启后的时间
            kvs.put("prefs_key_video_show_like_guide", false);
            kvs.put("video_detail_like_guide_time", System.currentTimeMillis());
        }

        if (PopWindowManager.getInstance().canShow("video_detail_like_guide_time")) {
            // The flag is set on the data object, so later binds of the same data skip both
            // guides.
            getData().mHasAlreadyShowGuide = true;
            HashMap<Object, Object> statMap = getData().buildStatMap();
            statMap.put("column_name", "dzyd");
            ViewDropPopWindow popWindow = GuideToastFactory.showLikeGuide(getContext(), VideoCommentListFragment.class.getName());
            PopWindowManager.getInstance().showViewDropPopWindow(mInteractiveViewHolder.getLikeContainer(), statMap,
                    "video_detail_like_guide_time",
                    popWindow, 3, 0, 0);
            showLikeGuideAnim();
            // Set only after showLikeGuideAnim, because that method returns early when mIsShowed
            // is already true; later "notify_play_5s" events then do nothing until the next
            // setData.
            mIsShowed = true;
            return true;
        }
        return false;
    }

    /**
     * 展示左滑来发评论的气泡提示
     */
    private void showSlideGuideAnim() {
        // Mirrors showLikeGuideToast with its own storage keys and column name, but anchors the
        // bubble at the avatar and adds the author ucid to the stats when it is known.
        if (getData().mHasAlreadyShowGuide) {
            Logger2.debug("current page has already show guide");
            return;
        }
        IKeyValueStorage kvs = SdkEnvironment.getInstance().getKeyValueStorage();
        if (kvs.get("prefs_key_video_show_guide", false)) {
            // 记录气泡开启后的时间
            kvs.put("prefs_key_video_show_guide", false);
            kvs.put("VIDEO_DETAIL_LEFT_SLIDE_GUIDE_TIME", System.currentTimeMillis());
        }

        if (PopWindowManager.getInstance().canShow("VIDEO_DETAIL_LEFT_SLIDE_GUIDE_TIME")) {
            getData().mHasAlreadyShowGuide = true;
            HashMap<Object, Object> statMap = getData().buildStatMap();
            statMap.put("column_name", "zhyd");
            if (getData().mContentDetail != null && getData().mContentDetail.user != null) {
                statMap.put("attention_ucid", getData().mContentDetail.user.ucid);
            }

            ViewDropPopWindow popWindow = GuideToastFactory.showSlideGuide(getContext(), VideoCommentListFragment.class.getName());
            PopWindowManager.getInstance().showViewDropPopWindow(mAvatarView, statMap, "VIDEO_DETAIL_LEFT_SLIDE_GUIDE_TIME", popWindow, 2, -DensityUtils.dpToPx(getContext(), 2.0F), DensityUtils.dpToPx(getContext(), 6.0F));
        }
    }

    /**
     * Changes the existing params in place, setting the right margin of the post count and the
     * left margin of the fan count, so the divider gets px on each side; null params are skipped.
     */
    private void updateAuthLayoutMargin(int px) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAuthPostNum.getLayoutParams();
        if (params != null) {
            params.rightMargin = px;
        }
        params = (LinearLayout.LayoutParams) mAuthFansNum.getLayoutParams();
        if (params != null) {
            params.leftMargin = px;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Copies the current content detail into the interactive VO and refreshes the like state
        // each time the row attaches again.
        if (mInteractiveViewHolder != null) {
            if (getData() != null && getData().mContentDetail != null) {
                mVideoAuthInfoVO.mVideoInteractiveVO.mContentDetail = getData().mContentDetail;
                mInteractiveViewHolder.updateLikeState(mVideoAuthInfoVO.mVideoInteractiveVO.mContentDetail);
            }
        }

        // These four registrations must match the unregistrations in onDetachedFromWindow, or a
        // detached holder would keep receiving onNotify calls.
        FrameworkManager.getInstance().getEnvironment().registerNotification("forum_favorite_change", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("notify_select_personal_page", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("forum_post_upvote", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("notify_play_5s", this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("forum_favorite_change", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("notify_select_personal_page", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("forum_post_upvote", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("notify_play_5s", this);
    }

    @Override
    public void onCreateView(View view) {
        super.onCreateView(view);

        mAvatarView = (ImageView) $(R.id.iv_author_avatar);
        mAuthName = (TextView) $(R.id.tv_author_name);
        mAuthHonor = (TextView) $(R.id.tv_video_author_honor);
        mAuthInfoLayout = (LinearLayout) $(R.id.ll_author_info);

        mAuthPostNum = (TextView) $(R.id.tv_author_post_num);
        mAuthFansNum = (TextView) $(R.id.tv_author_fans_num);
        mContentDesc = (ExpandTextView) $(R.id.tv_content_desc);
        mLikeAnimGuideSecond = (RTLottieAnimationView) $(R.id.like_anim_guide_2);
        mTvViewCount = (TextView) $(R.id.tv_view_count);
        mTvPublishTime = (TextView) $(R.id.tv_publish_time);
        mTvIpLocation = (TextView) $(R.id.tv_ip_location);

        // Shared by the avatar and the title row. With no data, content or user it does nothing;
        // otherwise it sends "notify_video_frame_personal" and logs the tap.
        View.OnClickListener contentUserClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getData() == null || getData().mContentDetail == null || getData().mContentDetail.user == null) {
                    return;
                }

                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("notify_video_frame_personal", null));
                ContentStat.statAction("spzw",
                        getData().mContentDetail.contentId,
                        String.valueOf(getData().mContentDetail.getBoardId()),
                        String.valueOf(getData().mContentDetail.getAuthorUcid()),
                        "user",
                        null,
                        null,
                        getData().mContentDetail.getRecId());
            }
        };
        mAvatarView.setOnClickListener(contentUserClickListener);
        $(R.id.ll_author_title).setOnClickListener(contentUserClickListener);

        // The description starts collapsed at two lines and is measured against the full screen
        // width; expanding it logs a click with the item's stat map.
        mContentDesc.setMaxLines(2);
        mContentDesc.setmHasClose(false);
        mContentDesc.initWidth(DensityUtil.getScreenWidth());
        mContentDesc.setOnExpandListener(new ExpandTextView.OnExpandListener() {
            @Override
            public void onExpand() {
                BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs("btn_name", "block_click")
                        .setArgs("column_name", "gdms")
                        .setArgs(getData().buildStatMap())
                        .commit();
            }
        });

        mMainLayout = (ViewGroup) itemView.findViewById(R.id.ll_vid_auth_main);
        // The interactive layout is attached into mMainLayout, and the holder then binds over the
        // whole itemView, so its view ids must not clash with this layout's ids.
        LayoutInflater.from(itemView.getContext()).inflate(VideoInteractiveHolder.ITEM_LAYOUT, mMainLayout, true);
        mInteractiveViewHolder = new VideoInteractiveHolder(itemView);
        mInteractiveViewHolder.bindViews(itemView);
    }

    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();
        // Stops the like animation once the row leaves the screen.
        hideLikeGuideAnim();
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Favorite and upvote changes go to the interactive holder so it can redraw, and both hide
        // the like guide.
        if ("forum_favorite_change".equals(notification.messageName)) {
            if (mInteractiveViewHolder != null) {
                mInteractiveViewHolder.onNotification(notification);
            }
            hideLikeGuideAnim();
        } else if ("notify_select_personal_page".equals(notification.messageName)) {
            hideLikeGuideAnim();
            // Logs a click with the author ucid only when the content and user are known.
            if (getData().mContentDetail != null && getData().mContentDetail.user != null) {
                BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs("btn_name", "btn_user")
                        .setArgs("column_element_name", "zh")
                        .setArgs(getData().buildStatMap())
                        .setArgs("attention_ucid", getData().mContentDetail.user.ucid)
                        .commit();
            }
        } else if ("forum_post_upvote".equals(notification.messageName)) {
            if (mInteractiveViewHolder != null) {
                mInteractiveViewHolder.onNotification(notification);
            }
            hideLikeGuideAnim();
        } else if ("notify_play_5s".equals(notification.messageName)) {
            if (mInteractiveViewHolder != null) {
                // Plays the like animation only if a like bubble has not already set mIsShowed for
                // the current binding.
                showLikeGuideAnim();
            }
        }
    }


    @Override
    public void setData(VideoAuthInfoVO data) {
        super.setData(data);
        // Reference comparison only: binding an equal but distinct object still counts as a
        // change.
        if (mVideoAuthInfoVO != data) {
            mChangeData = true;
        } else {
            mChangeData = false;
        }
        mVideoAuthInfoVO = data;

        // data and data.mContentDetail are used without a null check, so both must be non-null
        // here.
        setUserData(data.mContentDetail.user);

        // A view count of zero or less hides the label; otherwise it shows the formatted count
        // followed by "次浏览".
        if (data.mContentDetail.viewCount > 0) {
            mTvViewCount.setVisibility(View.VISIBLE);
            mTvViewCount.setText(TextFormatter.formatAtLeastOne(data.mContentDetail.viewCount) + "次浏览");
        } else {
            mTvViewCount.setVisibility(View.GONE);
        }
        if (data.mContentDetail.publishTime > 0) {
            mTvPublishTime.setVisibility(View.VISIBLE);
            mTvPublishTime.setText(TimeUtils2.formatMinuteDateTime(data.mContentDetail.publishTime) + " 发布");
        } else {
            mTvPublishTime.setVisibility(View.GONE);
        }
        setIpLocation(data);
        setContentView(data.mContentDetail);
        if (mInteractiveViewHolder != null) {
            // The interactive VO is created once per data object, then always pointed at the
            // current content detail before binding.
            if (mVideoAuthInfoVO.mVideoInteractiveVO == null) {
                mVideoAuthInfoVO.mVideoInteractiveVO = new VideoInteractiveVO(data.mContentDetail);
            }
            mVideoAuthInfoVO.mVideoInteractiveVO.mContentDetail = mVideoAuthInfoVO.mContentDetail;
            mInteractiveViewHolder.bind(mVideoAuthInfoVO.mVideoInteractiveVO);

            // Runs after setData returns, so it sees mIsShowed already reset below and the new
            // binding's views already filled; it uses the captured data rather than getData().
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    showGuideAnim(data.mContentDetail);
                }
            });
        }
        hideLikeGuideAnim();
        // Resets the guard for the new binding so showLikeGuideAnim may run again.
        mIsShowed = false;
    }
}
