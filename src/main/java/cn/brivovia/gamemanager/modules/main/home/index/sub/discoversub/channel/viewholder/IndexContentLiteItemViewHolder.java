/*
 * Binds one lite content item of a discover channel list into a card: background image, video
 * badge, tags, follow mark, title, author name and avatar, like count, an optional corner marker
 * row and an edit-mode selection checkbox. The constructor looks up every child view once.
 * onBindItemData fills those views from the IndexContentLite, onBindItemEvent routes their clicks
 * to onClick, and the visibility callbacks send exposure logs. The list position stored in the
 * data decides which image URL is loaded. It is also sent as column_position in the logs and as an
 * extra when opening a user's home.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import app.util.BundleBuilder2;

import app.callback4.ItemBinder;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.tag.OneLineTagLayout;
import cn.brivovia.gamemanager.model.content.CornerMarker;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.pojo.IndexContentLite;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DimensionUtil;
import cn.brivovia.library.util.DrawableUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import app.drawable.GradientCapsuleDrawable;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import ui.StatusBarMode;

public class IndexContentLiteItemViewHolder extends BizLogItemViewHolder<IndexContentLite> implements View.OnClickListener {

    public static final int ITEM_TYPE = 0;
    public static final int ITEM_LAYOUT = R.layout.layout_index_content_lite_item;

    public ImageLoadView mBg;
    public View mIvVideoIcon;

    public View mFollowView;

    // 用户昵称
    public TextView mUserNameTv;
    // 标题
    public TextView mTitleTv;
    public TextView mThumbUpCountTv;
    public ImageLoadView mUserIconIv;
    public OneLineTagLayout mTagContainer;

    /**
     * Like icon drawn left of the like count; its bounds are fixed once in the constructor and the
     * same drawable is reused on every bind.
     */
    public Drawable mLikeDrawable;
    /**
     * Event pill holding the corner marker's icon and name; shown or hidden on each bind depending
     * on whether the marker has a desc.
     */
    @Nullable
    private View mEventContainer;
    @Nullable
    public ImageLoadView mIvEventIcon;
    @Nullable
    public TextView mTvEventName;
    @Nullable
    public TextView mTvEventTime;

    /**
     * Row holding the corner marker; it is hidden when the content has no marker.
     */
    @Nullable
    private View mCornerContainer;
    //编辑状态布局
    public FrameLayout mFlChoiceMask;
    //编辑状态是否选中
    public ImageView mChoiceIv;
    public IndexContentLiteItemViewHolder(View itemView) {
        super(itemView);

        mBg = (ImageLoadView) $(R.id.iv_background);
        mIvVideoIcon = $(R.id.iv_video_img);
        mUserNameTv = (TextView) $(R.id.tv_user_name);
        mThumbUpCountTv = (TextView) $(R.id.tv_thump_up_counts);
        mUserIconIv = (ImageLoadView) $(R.id.iv_user_icon);
        mTitleTv = (TextView) $(R.id.tv_title);
        mTagContainer = (OneLineTagLayout) $(R.id.tag_layout);
        mFollowView = $(R.id.follow_container);
        mLikeDrawable = getDrawableById(R.drawable.ic_ng_like_icon_11);
        // setCompoundDrawables draws a drawable at its current bounds rather than its intrinsic
        // size, so the bounds are set here to 11dp by 11dp before first use.
        mLikeDrawable.setBounds(0, 0, DimensionUtil.dpToPx(getContext(), 11.0F), DimensionUtil.dpToPx(getContext(), 11.0F));

        mEventContainer = $(R.id.ll_event_container);
        mIvEventIcon = (ImageLoadView) $(R.id.iv_event_icon);
        mTvEventName = (TextView) $(R.id.tv_event_name);
        mTvEventTime = (TextView) $(R.id.tv_event_time);
        mCornerContainer = $(R.id.ll_event_time_container);

        mFlChoiceMask = (FrameLayout) $(R.id.fl_select);
        mChoiceIv = (ImageView) $(R.id.iv_select);
    }

    // 按列表位置决定加载动态图还是静态图
    private boolean canMove() {
        // Positions 0 and 3 return true, and 1 and 2 return false. Above 3, pos = position / 2 is
        // at least 2, so the modulo never divides by zero. An even pos returns true when position
        // is a multiple of pos, and an odd pos returns true when it is not. For example, 4 gives
        // pos 2 and true, 5 gives false, 6 gives pos 3 and false, 7 gives true, and 8 gives pos 4
        // and true.
        final int position = getData().position;

        if (position > 3) {
            final int pos = position / 2;

            if (pos % 2 == 0) {
                return position % pos == 0;
            } else {
                return position % pos != 0;
            }
        }

        return position == 0 || position == 3;
    }

    private Drawable getDrawableById(@DrawableRes int resId) {
        return DrawableUtils.getDrawable(getContext(), resId);
    }

    /**
     * Sends the show exposure log only for pageType 2, tagged with the forum id, or pageType 3,
     * tagged with the game id; any other page type logs nothing. column_position is the zero-based
     * list position plus one.
     */
    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();

        final IndexContentLite data = getData();

        // Without bound data there is nothing to report.
        if (data == null) {
            return;
        }

        if (data.pageType == 2) {
            BizLogBuilder.make("show")
                    .eventOfItemExpro()
                    .setArgs("content_id", data.simpleContent.contentId)
                    .setArgs("content_type", data.simpleContent.isMomentContent() ? "sp" : "tw")
                    .setArgs("column_name", data.mChannelColumnName)
                    .setArgs("column_position", data.position + 1)
                    .setArgs("recid", data.getRecId())
                    .setArgs("forum_id", data.getFid())
                    .commit();
        } else if (data.pageType == 3) {
            BizLogBuilder.make("show")
                    .eventOfItemExpro()
                    .setArgs("content_id", data.simpleContent.contentId)
                    .setArgs("content_type", data.simpleContent.isMomentContent() ? "sp" : "tw")
                    .setArgs("column_name", data.mChannelColumnName)
                    .setArgs("column_position", data.position + 1)
                    .setArgs("recid", data.getRecId())
                    .setArgs("game_id", data.mGameId)
                    .commit();
        }
    }

    /**
     * 曝光结束上报
     */
    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();
        final IndexContentLite data = getData();

        if (data == null) {
            return;
        }

        // Unlike the show event, show_time is sent for every page type and carries both forum_id
        // and game_id.
        BizLogBuilder.make("show_time")
                .eventOfItemExpro()
                .setArgs("content_id", data.simpleContent.contentId)
                .setArgs("content_type", data.simpleContent.isMomentContent() ? "sp" : "tw")
                .setArgs("column_name", data.mChannelColumnName)
                .setArgs("column_position", data.position + 1)
                .setArgs("recid", data.getRecId())
                .setArgs("forum_id", data.getFid())
                .setArgs("game_id", data.mGameId)
                .commit();
    }

    @Override
    public void onBindItemData(IndexContentLite data) {
        super.onBindItemData(data);

        // The background and video badge are updated only for mediaType below 108; for 108 and
        // above, both keep whatever they showed before this bind.
        if (data.mediaType < 108) {

            ImageUtils.loadImageIntoViewWithDefaults(mBg, canMove() ? data.getMediaUrl() : data.getStaticUrl());
            mIvVideoIcon.setVisibility(data.isVideo() ? View.VISIBLE : View.GONE);
        }

        // The tag row and follow mark are optional views; when present, each is shown or hidden on
        // every bind so a recycled holder does not keep the previous item's state.
        if (mTagContainer != null) {
            if (data.hasTagList()) {
                mTagContainer.setVisibility(View.VISIBLE);
                mTagContainer.setData(data.simpleContent.tagList);
            } else {
                mTagContainer.setVisibility(View.GONE);
            }
        }

        if (null != mFollowView) {
            mFollowView.setVisibility(data.hasFollow() ? View.VISIBLE : View.GONE);
        }

        mTitleTv.setText(data.getTitle());
        StatusBarMode.bindUserName(data.simpleContent.user, mUserNameTv, 12);
        ImageUtils.loadImageIntoView(mUserIconIv, data.getUserAvatar());

        // 有点赞量则显示点赞量
        int likeCount = data.simpleContent.likeCount;
        // A count of zero or less leaves the text empty while the icon is still attached, so the
        // like icon shows on its own.
        mThumbUpCountTv.setText(likeCount > 0 ? String.valueOf(likeCount) : "");
        mThumbUpCountTv.setCompoundDrawables(mLikeDrawable, null, null, null);

        // In edit mode the selection mask covers the card, and the checkbox reflects
        // isEditModeSelected, the same flag that setChoice flips on click.
        if (mFlChoiceMask != null) {
            mFlChoiceMask.setVisibility(data.isEditMode ? View.VISIBLE : View.GONE);
            if (mChoiceIv != null) {
                mChoiceIv.setImageResource(data.isEditModeSelected ? R.drawable.ic_ng_checkbox_checked : R.drawable.ic_photo_chose_box_nor);
            }
        }

        if (mCornerContainer != null) {
            mCornerContainer.setVisibility(data.simpleContent.cornerMarker == null ? View.GONE : View.VISIBLE);
            final CornerMarker cornerMarker = data.simpleContent.cornerMarker;
            // Returning here ends the whole bind, so anything placed after this block would be
            // skipped for items without a corner marker.
            if (cornerMarker == null) {
                return;
            }
            mTvEventName.setText(cornerMarker.desc);
            mTvEventTime.setText(cornerMarker.timeDesc);
            // With no desc, the event pill is hidden and the time text gets an 8dp left margin;
            // with a desc, the pill is shown and the gap shrinks to 4dp. The cast requires the
            // time view's parent to be a LinearLayout.
            if (TextUtils.isEmpty(cornerMarker.desc)) {
                LinearLayout.LayoutParams tvEventTimeLp = (LinearLayout.LayoutParams) mTvEventTime.getLayoutParams();
                tvEventTimeLp.leftMargin = DensityUtil.dpToPx(getContext(), 8.0F);
                mEventContainer.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams tvEventTimeLp = (LinearLayout.LayoutParams) mTvEventTime.getLayoutParams();
                tvEventTimeLp.leftMargin = DensityUtil.dpToPx(getContext(), 4.0F);
                mEventContainer.setVisibility(View.VISIBLE);
                // Without timeDesc the pill uses a plain background resource; with one it gets a
                // new GradientCapsuleDrawable on each bind.
                if (TextUtils.isEmpty(cornerMarker.timeDesc)) {
                    mEventContainer.setBackgroundResource(R.drawable.ng_newgame_single_game_event_bg);
                } else {
                    mEventContainer.setBackground(new GradientCapsuleDrawable());
                }
                if (mIvEventIcon != null) {
                    // The marker icon is loaded only when cornerUrl is non-empty; otherwise it is
                    // hidden.
                    if (TextUtils.isEmpty(cornerMarker.cornerUrl)) {
                        mIvEventIcon.setVisibility(View.GONE);
                    } else {
                        mIvEventIcon.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageIntoViewWithDefaults(mIvEventIcon, cornerMarker.cornerUrl);
                    }
                }
            }
        }
    }

    /**
     * Registers this holder as the click listener for the author name, avatar, background and
     * title, and for the selection mask and checkbox when present; onClick tells them apart by
     * view id.
     */
    @Override
    public void onBindItemEvent(IndexContentLite data, Object extra) {
        super.onBindItemEvent(data, extra);
        mUserNameTv.setOnClickListener(this);
        mUserIconIv.setOnClickListener(this);
        if(mBg != null) {
            mBg.setOnClickListener(this);
        }
        mTitleTv.setOnClickListener(this);
        if (mFlChoiceMask != null) {
            mFlChoiceMask.setOnClickListener(this);
        }
        if (mChoiceIv != null) {
            mChoiceIv.setOnClickListener(this);
        }
    }

    /**
     * There are three click groups. Author views open the user's home, the background or title
     * hands the item to an ItemBinder listener, and the selection views toggle the edit-mode
     * choice.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_user_name || v.getId() == R.id.iv_user_icon) {
            if (getData().simpleContent.user != null) {
                // Runs only when the content has a user. from_column_position here is the raw
                // zero-based position, while the click and exposure logs send position + 1.
                PageRouterMapping.USER_HOME.jumpTo(new BundleBuilder2()
                        .putString("from_column", getData().mChannelColumnName)
                        .putInt("from_column_position", getData().position)
                        .putString("rec_id", getData().getRecId())
                        .putLong("ucid", getData().simpleContent.user.ucid).create());
            }
        } else if (v.getId() == R.id.iv_background || v.getId() == R.id.tv_title) {
            // Both the delegation and the click log require the listener to be an ItemBinder; with
            // any other listener the tap does nothing here. The log follows the same pageType 2
            // and 3 split as the show event.
            if (getListener() instanceof ItemBinder) {
                ((ItemBinder) getListener()).bind(v, getData(), getData().position);

                if (getData().pageType == 2) {
                    BizLogBuilder.make("click")
                            .eventOfItemClick()
                            .setArgs("content_id", getData().simpleContent.contentId)
                            .setArgs("column_name", getData().mChannelColumnName)
                            .setArgs("recid", getData().getRecId())
                            .setArgs("forum_id", getData().getFid())
                            .setArgs("column_position", getData().position + 1)
                            .commit();
                } else if (getData().pageType == 3) {
                    BizLogBuilder.make("click")
                            .eventOfItemClick()
                            .setArgs("content_id", getData().simpleContent.contentId)
                            .setArgs("column_name", getData().mChannelColumnName)
                            .setArgs("column_position", getData().position + 1)
                            .setArgs("recid", getData().getRecId())
                            .setArgs("game_id", getData().mGameId)
                            .commit();
                }
            }
        } else if (v.getId() == R.id.fl_select || v.getId() == R.id.iv_select) {
            IndexContentLite data = getData();
            // setChoice runs first so the bundle carries the new state, for example true after
            // tapping an unselected item, together with mFavoriteId identifying the item to
            // whoever receives the notification.
            setChoice(!data.isEditModeSelected);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_selected",data.isEditModeSelected);
            bundle.putString("id",data.mFavoriteId);
            FrameworkManager.getInstance().getEnvironment()
                    .sendNotification(Notification2.obtain("user_center_favorite_vodeo_select_change", bundle));
        }
    }

    /**
     * Stores the choice on the bound data object and not only on the view, so onBindItemData draws
     * the same checkbox state when the holder is rebound.
     */
    private void setChoice(Boolean choice) {
        IndexContentLite data = getData();
        getData().isEditModeSelected=choice;
        mChoiceIv.setImageResource(data.isEditModeSelected ? R.drawable.ic_ng_checkbox_checked : R.drawable.ic_photo_chose_box_nor);

    }
}
