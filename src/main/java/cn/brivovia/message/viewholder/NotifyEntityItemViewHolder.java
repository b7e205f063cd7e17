/*
 * Renders one system notification row with an unread dot and handles taps on it. onCreateView
 * binds the views, builds one reusable image request with a placeholder and 6 dp corners, and
 * wires the container click. onBindItemData stores the entity and fills in the icon, name,
 * optional tag, time and content, showing the dot while isRead is false. A tap reports the click,
 * jumps to objectUrl when present, hides the dot, and marks the message read through
 * MessageCenterModel and on the entity, so later binds show it as read.
 */
package cn.brivovia.message.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.CompletionCallback;
import cn.brivovia.message.MessageStyleHelper;
import cn.brivovia.message.R;
import cn.brivovia.message.model.MessageCenterModel;
import cn.brivovia.message.model.pojo.MessageEntity;

import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;

import app.TextFormatter;

import app.cards.MessageStat;

import pushmessage.PushMessageTracker;

import app.util.BundleBuilder2;

import ui2.DensityUtils;

/**
 * @description 通知系统ItemViewHolder
 */

public class NotifyEntityItemViewHolder extends BizLogItemViewHolder<MessageEntity> {

    private ImageView mIvIcon;
    private TextView mTvSubjectName;
    private TextView mTvLabel;
    private TextView mTvTime;
    private TextView mTvContent;
    private ImageView mIvRedPoint;

    /**
     * Built once in onCreateView and shared by every bind of this holder.
     */
    private ImageRequestOptions mImageOptions;
    private MessageEntity mData;

    public NotifyEntityItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View itemView) {
        super.onCreateView(itemView);
        mIvIcon = $(R.id.iv_icon);
        mTvSubjectName = $(R.id.tv_subject_name);
        mTvLabel = $(R.id.tv_label);
        mTvTime = $(R.id.tv_time);
        mTvContent = $(R.id.tv_content);
        mIvRedPoint = $(R.id.iv_red_point);
        initClickEvent();
        int r = DensityUtils.dpToPx(getContext(), 6f);
        mImageOptions = new ImageRequestOptions().setPlaceholder(R.drawable.default_icon_9u).setCornerRadius(r);
    }

    /**
     * Returns null before the first bind; the value goes into the navigation bundle as "from".
     */
    private String getFrom() {
        return mData == null ? null : mData.from;
    }

    private void initClickEvent() {
        View view = $(R.id.ll_container);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before the null check, so it runs even when no entity is bound.
                MessageStat.reportItemClick(mData);
                if (mData != null) {
                    if (!TextUtils.isEmpty(mData.objectUrl)) {
                        //消息打点统计上报
                        PushMessageTracker.onMessageClick(getData().buildStatMap());

                        jumpTo(mData.objectUrl);
                    }
                }
                // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not
                // shift; the dot is hidden on any tap, with or without a URL.
                mIvRedPoint.setVisibility(View.INVISIBLE);
                if (mData != null) {
                    // markRead is requested only for unread entities and its result is ignored;
                    // isRead is then set true locally either way, so a rebind hides the dot and a
                    // second tap sends no request.
                    if (!mData.isRead) {
                        MessageCenterModel.getInstance().markRead(mData.msgId, new CompletionCallback<Boolean>() {
                            @Override
                            public void onCompleted(Boolean result) {

                            }
                        });
                    }
                    mData.isRead = true;
                }
            }
        });
    }

    private void jumpTo(String url) {
        NGNavigation.jumpTo(url,
                new BundleBuilder2().putString("from", getFrom()).create());
    }

    @Override
    public void onBindItemData(MessageEntity data) {
        super.onBindItemData(data);
        mData = data;
        if (data != null) {
            ImageUtils.loadImageIntoViewWithOptions(mIvIcon, data.icon, mImageOptions);
            mTvSubjectName.setText(data.subjectName);
            mTvSubjectName.setTextColor(MessageStyleHelper.getSubjectNameColor(getContext(), data.subjectNameStyle));

            // Both states are set because a recycled holder keeps the previous item's label,
            // background and dot.
            if (TextUtils.isEmpty(data.tag)) {
                mTvLabel.setVisibility(View.GONE);
            } else {
                mTvLabel.setVisibility(View.VISIBLE);
                mTvLabel.setText(data.tag);
                Drawable tagBackground = MessageStyleHelper.getTagBackground(getContext(), data.tagStyle);
                DensityUtils.setBackground(mTvLabel, tagBackground);
            }

            mTvTime.setText(TextFormatter.formatTimestamp(data.updateTime));

            mTvContent.setText(data.objectContent);

            // The dot follows isRead on each bind, and the click handler sets isRead to true.
            if (data.isRead) {
                mIvRedPoint.setVisibility(View.INVISIBLE);
            } else {
                mIvRedPoint.setVisibility(View.VISIBLE);
            }
        }
        MessageStat.reportItemExpose(itemView, getData());
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        //打点上报
        if (getData() == null) {
            return;
        }
        // hasShow on the entity limits the display report to once per MessageEntity instance.
        if (!getData().hasShow) {
            PushMessageTracker.onMessageDisplay(getData().buildStatMap());
            getData().hasShow = true;
        }
    }
}
