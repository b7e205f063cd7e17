/*
 * Renders one interaction message in a list row and routes taps on it to in-app pages.
 * onCreateView looks up the views, prepares the interact label icon and strings, and makes this
 * holder the click listener. onBindItemData stores the entity in mData and sets each field's text
 * and visibility. onClick resolves a URL from the tapped view, using the foot zone URL as a
 * fallback, and onVisibleToUserDelay reports a display once per entity. Binding sets both the
 * shown and hidden state of views, because a recycled holder keeps whatever the previous item
 * left.
 */
package cn.brivovia.message.viewholder;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.user.UserHonor;
import cn.brivovia.library.emoticon.emotion.EmoticonHelper;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.message.R;
import cn.brivovia.message.model.pojo.MessageEntity;
import cn.brivovia.message.model.pojo.bo.FootZone;

import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;

import app.TextFormatter;

import java.util.List;
import java.util.Objects;

import app.util.BundleBuilder2;

import pushmessage.PushMessageTracker;

import app.cards.MessageStat;

import ui2.DensityUtils;

import vip.VipLevelIcons;

/**
 * @description 消息ItemViewHolder
 */
public class MessageEntityItemViewHolder extends BizLogItemViewHolder<MessageEntity> implements View.OnClickListener {

    private ImageView mIvIcon;
    private TextView mUserNameTv;
    private TextView mTvMsg;
    public LinearLayout mLyUserInfo;
    private ImageView mImgMember;
    private ImageView mAuthorHonour;
    private TextView mTvAuthorJob;
    private TextView mTvForumAuthor;
    private View mContainer;

    private TextView mTvSubjectContent;
    private TextView mTvSecondContent;
    private TextView mTvObjectContent;
    /**
     * 时间
     */
    private TextView mTvTime;

    private TextView mTvBelongName;
    private TextView mTvInteract;
    private TextView mTvComplain;

    private String mStrElitePost;
    private String mStrGoodPost;

    private View mLiSubjectContainer;

    /**
     * Entity from the latest bind, read by onClick; it is null until the first bind or after a
     * null bind.
     */
    private MessageEntity mData;

    public MessageEntityItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View itemView) {
        super.onCreateView(itemView);
        mIvIcon = $(R.id.iv_icon);
        mUserNameTv = $(R.id.author_name);
        mTvMsg = $(R.id.tv_msg);
        mLiSubjectContainer = $(R.id.tv_subject_container);
        mTvSubjectContent = $(R.id.tv_subject_content);
        mTvSecondContent = $(R.id.tv_second_content);
        mTvObjectContent = $(R.id.tv_object_content);
        mTvTime = $(R.id.tv_time);
        mTvBelongName = $(R.id.tv_belong_name);
        mLyUserInfo = $(R.id.ly_author);
        mImgMember = $(R.id.img_member);
        mAuthorHonour = $(R.id.author_honor);
        mTvForumAuthor = $(R.id.forum_author);
        mTvAuthorJob = $(R.id.author_job);
        mTvInteract = $(R.id.tv_interact_text);
        mTvComplain = $(R.id.tv_complain);
        mContainer = $(R.id.ll_container);

        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_ng_messagebox_excellent_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 12 dp
        // square first; without bounds the icon has no size.
        drawable.setBounds(new Rect(0, 0, DensityUtil2.dpToPxInt(getContext(), 12), DensityUtil2.dpToPxInt(getContext(), 12)));
        mTvInteract.setCompoundDrawables(drawable, null, null, null);

        // Resolved once per holder, so each bind of type 111 or 204 only sets a cached string.
        mStrElitePost = getContext().getResources().getString(R.string.text_elite_post);
        mStrGoodPost = getContext().getResources().getString(R.string.text_good_comment);

        // Seven views share this listener, and onClick tells them apart by identity.
        mIvIcon.setOnClickListener(this);
        mUserNameTv.setOnClickListener(this);
        mTvSubjectContent.setOnClickListener(this);
        mTvSecondContent.setOnClickListener(this);
        mTvObjectContent.setOnClickListener(this);
        mImgMember.setOnClickListener(this);
        mContainer.setOnClickListener(this);
    }

    /**
     * Passes tag under the key "from" in the navigation bundle.
     */
    private void jumpTo(String url, String tag) {
        NGNavigation.jumpTo(url,
                new BundleBuilder2().putString("from", tag).create());
    }

    @Override
    public void onClick(View v) {
        if (mData == null) return;

        // The click is reported before any URL is chosen, so taps that end up navigating nowhere
        // are still counted.
        MessageStat.reportItemClick(mData);
        String url = null;
        String footUrl = null;
        // The foot zone URL is a fallback only for the content views and the container; the
        // avatar, the name and the member badge use their own URLs with no fallback.
        FootZone footZone = mData.footZone;
        if (footZone != null) {
            // 使用动作条的统一跳转
            footUrl = footZone.getUrlV2();
        }

        if (v == mIvIcon) {
            url = mData.iconAddressUrl;
        } else if (v == mUserNameTv) {
            url = mData.subjectNameUrl;
        } else if (v == mImgMember) {
            url = mData.subjectNameUrl;
        } else if (v == mTvSubjectContent || v == mTvSecondContent) {
            // Example: tapping the second content line with an empty subjectUrl and a foot zone
            // present opens the foot zone URL; with no foot zone, url stays null and nothing
            // happens.
            if (!TextUtils.isEmpty(mData.subjectUrl)) {
                url = mData.subjectUrl;
            } else {
                url = footUrl;
            }
        } else if (v == mTvObjectContent) {
            if (!TextUtils.isEmpty(mData.objectUrl)) {
                url = mData.objectUrl;
            } else {
                url = footUrl;
            }
        } else if (v == mContainer) {
            if (!TextUtils.isEmpty(mData.objectUrl)) {
                url = mData.objectUrl;
            } else {
                url = footUrl;
            }
        }

        // The push click report and the jump both happen only when a non-empty URL was found.
        if (!TextUtils.isEmpty(url)) {
            // 消息打点上报
            if (getData() != null) {
                PushMessageTracker.onMessageClick(getData().buildStatMap());
            }

            jumpTo(url, mData.from);
        }
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        //打点上报
        MessageEntity data = getData();
        if (data == null) return;
        // hasShow lives on the entity, so the display is reported once per MessageEntity instance,
        // however often the row scrolls back into view or is rebound.
        if (!data.hasShow) {
            PushMessageTracker.onMessageDisplay(data.buildStatMap());
            data.hasShow = true;
        }
    }

    @Override
    public void onBindItemData(MessageEntity data) {
        super.onBindItemData(data);
        mData = data;
        // With null data no view is touched, yet the expose report at the end still runs.
        if (data != null) {
            ImageUtils.loadImageIntoViewWithOptions(mIvIcon, data.icon, new ImageRequestOptions()
                    .setCornerRadius(DensityUtils.dpToPx(getContext(), 6)));

            if (TextUtils.isEmpty(data.subjectName)) {
                mUserNameTv.setVisibility(View.GONE);
            } else {
                mUserNameTv.setVisibility(View.VISIBLE);
                mUserNameTv.setText(data.subjectName);
            }

            // A vipLevel of 0 gives the plain name color and no badge; any other value picks the
            // member color and the icon that VipLevelIcons maps for that level.
            if (data.vipLevel == 0) {
                mUserNameTv.setTextColor(getContext().getResources().getColor(R.color.forum_list_normal_author_color));
                // 非会员不显示标志
                mImgMember.setVisibility(View.GONE);
            } else {
                mUserNameTv.setTextColor(getContext().getResources().getColor(R.color.forum_list_member_author_color));
                // 会员显示标志
                mImgMember.setVisibility(View.VISIBLE);
                mImgMember.setImageResource(VipLevelIcons.getVipIconResId(data.vipLevel));
            }

            // Only the first honour entry is used: certificateType 1 and 2 each select their own
            // drawable, and a null first entry hides the view.
            List<UserHonor> honourInfos = data.honourInfos;
            if (honourInfos != null && !honourInfos.isEmpty()) {
                UserHonor userHonor = data.honourInfos.get(0);
                if (userHonor != null) {
                    int certificateType = userHonor.certificateType;
                    int resid = 0;
                    if (certificateType == 1) {
                        resid = R.drawable.honor_appreciate;
                    } else if (certificateType == 2) {
                        resid = R.drawable.honor_b_client;
                    }
                    mAuthorHonour.setImageResource(resid);
                    mAuthorHonour.setVisibility(View.VISIBLE);
                } else {
                    mAuthorHonour.setVisibility(View.GONE);
                }
            } else {
                mAuthorHonour.setVisibility(View.GONE);
            }

            if (data.isForumAuthor) {
                mTvForumAuthor.setVisibility(View.VISIBLE);
                mTvForumAuthor.setText(getContext().getString(R.string.text_forum_author));
            } else {
                mTvForumAuthor.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.authorJob)) {
                mTvAuthorJob.setVisibility(View.VISIBLE);
                mTvAuthorJob.setText(data.authorJob);
            } else {
                mTvAuthorJob.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(data.msg)) {
                mTvMsg.setVisibility(View.GONE);
            } else {
                mTvMsg.setVisibility(View.VISIBLE);
                mTvMsg.setText(data.msg);
            }

            // Types 111 and 204 show the interact label with the icon set in onCreateView; all
            // other types hide it.
            if (data.type == 111) {
                // 加精,精华帖
                mTvInteract.setVisibility(View.VISIBLE);
                mTvInteract.setText(mStrElitePost);
            } else if (data.type == 204) {
                // 精彩点评
                mTvInteract.setVisibility(View.VISIBLE);
                mTvInteract.setText(mStrGoodPost);
            } else {
                mTvInteract.setVisibility(View.GONE);
            }

            // Second content is handled only inside this branch: when subject content is empty the
            // whole container is hidden, so the second line never shows without a subject line.
            if (TextUtils.isEmpty(data.subjectContent)) {
                mLiSubjectContainer.setVisibility(View.GONE);
            } else {
                mLiSubjectContainer.setVisibility(View.VISIBLE);
                // Markup is stripped before emoticon parsing, so emoticon codes are turned into
                // images on plain text.
                Spannable subjectContent = EmoticonHelper.parseEmoticons(getContext(), mTvSubjectContent, TextFormatter.stripMarkup(data.subjectContent));
                mTvSubjectContent.setText(subjectContent);
                Objects.toString(subjectContent);
                if (!TextUtils.isEmpty(data.secondContent)) {
                    mTvSecondContent.setVisibility(View.VISIBLE);
                    mTvSecondContent.setText(data.secondContent);
                } else {
                    mTvSecondContent.setVisibility(View.GONE);
                }

            }

            if (TextUtils.isEmpty(data.objectContent)) {
                mTvObjectContent.setVisibility(View.GONE);

            } else {
                mTvObjectContent.setVisibility(View.VISIBLE);
                Spannable objectContent = EmoticonHelper.parseEmoticons(getContext(), mTvObjectContent, TextFormatter.stripMarkup(data.objectContent));
                mTvObjectContent.setText(objectContent);
            }

            // The time is formatted from updateTime on each bind; belongName is set with no
            // emptiness check, and its visibility is never changed here.
            mTvTime.setText(TextFormatter.formatTimestamp(data.updateTime));
            mTvBelongName.setText(data.belongName);

            // The complain view is hidden on every bind and is never shown by this holder.
            mTvComplain.setVisibility(View.GONE);
        }

        // Runs on every bind, with whatever getData returns.
        MessageStat.reportItemExpose(itemView, getData());
    }
}
