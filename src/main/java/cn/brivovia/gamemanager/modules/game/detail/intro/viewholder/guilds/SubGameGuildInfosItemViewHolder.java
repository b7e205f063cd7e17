/*
 * Binds one GuildInfo into a guild card. The card shows name, icon, member, chat-group and gift
 * counts with coloured numbers, a level badge, a slogan and an honour tag. Tapping the card opens
 * the guild home page. The join button starts a join request or shows the already-joined state,
 * depending on joinStatus. Visibility callbacks are forwarded to the listener when it implements
 * the nested ItemEventListener.
 */
package cn.brivovia.gamemanager.modules.game.detail.intro.viewholder.guilds;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.GameJoinGuildCheckModel;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GuildInfo;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.ToastUtils;
import app.font.FontManager;

public class SubGameGuildInfosItemViewHolder extends BizLogItemViewHolder<GuildInfo> {
    /**
     * Layout for the horizontal guild card; every id looked up in the constructor must exist in
     * it.
     */
    public static final int RES_ID_LANDSCAPE = R.layout.layout_game_detail_header_media_guild;

    private final ImageView mIvGuildImage;
    private final TextView mIvGuildName;
    private final TextView mIvGuildLevel;
    private final TextView mIvGuildMember;
    private final TextView mIvGuildChatGroup;
    private final TextView mIvGuildGiftCount;
    private final TextView mIvGuildInfo;
    private final TextView mIvGuildJoinBtn;
    private final TextView mIvGuildHonour;
    private final View mIvGuildHonourBgView;


    public SubGameGuildInfosItemViewHolder(View itemView) {
        super(itemView);

        mIvGuildImage = (ImageView) $(R.id.iv_guild_icon);
        mIvGuildName = (TextView) $(R.id.tv_guild_name);
        mIvGuildLevel = (TextView) $(R.id.tv_guild_level);
        mIvGuildMember = (TextView) $(R.id.tv_guild_member);
        mIvGuildChatGroup = (TextView) $(R.id.tv_guild_chat_group);
        mIvGuildGiftCount = (TextView) $(R.id.tv_guild_gift_count);
        mIvGuildInfo = (TextView) $(R.id.tv_guild_info);
        mIvGuildJoinBtn = (TextView) $(R.id.tv_guild_join_btn);
        mIvGuildHonour = (TextView) $(R.id.tv_guild_honour);
        mIvGuildHonourBgView = $(R.id.tv_guild_honour_bgView);
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        // The listener is only told about visibility when it implements ItemEventListener; other
        // listener types are ignored here.
        if (getListener() instanceof ItemEventListener) {
            ((ItemEventListener) getListener()).onVisibleToUser();
        }
    }

    @Override
    public void onBindItemData(GuildInfo bean) {
        super.onBindItemData(bean);
        // A null item leaves the card as it was bound last time.
        if (null == bean) {
            return;
        }
        final GuildInfo info = bean;
        // Name, icon, slogan and level are only written when present. A missing value leaves
        // whatever the view already showed, whereas the counts and honour below toggle visibility
        // instead.
        if (info.name != null && info.name.length() > 0) {
            mIvGuildName.setText(info.name);
        }
        if (info.imageUrl != null && info.imageUrl.length() > 0) {
            ImageUtils.loadImageIntoViewWithDefaults(mIvGuildImage, info.imageUrl);
        }
        // Only the digits are coloured: for 25 members the text is "25成员" and the span covers
        // characters 0 to 2, the length of "25". A count of zero or less hides the view.
        if (info.totalUsers > 0) {
            mIvGuildMember.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(info.totalUsers + "成员");
            spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#F96432")), 0,
                    String.valueOf(info.totalUsers).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            mIvGuildMember.setText(spannableString);
        } else {
            mIvGuildMember.setVisibility(View.GONE);
        }
        // Same digit-only colouring as the member count, applied to the chat-group count.
        if (info.groupCount > 0) {
            mIvGuildChatGroup.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(info.groupCount + "群聊");
            spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#F96432")), 0,
                    String.valueOf(info.groupCount).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            mIvGuildChatGroup.setText(spannableString);
        } else {
            mIvGuildChatGroup.setVisibility(View.GONE);
        }
        // Same digit-only colouring, applied to the remaining gift count.
        if (info.remainGiftCount > 0) {
            mIvGuildGiftCount.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(info.remainGiftCount + "礼包");
            spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#F96432")), 0,
                    String.valueOf(info.remainGiftCount).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            mIvGuildGiftCount.setText(spannableString);
        } else {
            mIvGuildGiftCount.setVisibility(View.GONE);
        }
        // Zero is a valid level and is drawn. The badge uses the shared bold font in italic at
        // 8dp.
        if (info.level >= 0) {
            FontManager fontManager = FontManager.getInstance();
            mIvGuildLevel.setTypeface(fontManager.getBoldFont(), Typeface.ITALIC);
            mIvGuildLevel.setText(String.valueOf(info.level));
            mIvGuildLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        }
        if (info.slogan != null && info.slogan.length() > 0) {
            mIvGuildInfo.setText(info.slogan);
        }
        // The honour text's background view is what gets shown or hidden. The honour TextView
        // itself keeps its own visibility.
        if (info.honour != null && info.honour.length() > 0) {
            mIvGuildHonourBgView.setVisibility(View.VISIBLE);
            mIvGuildHonour.setText(info.honour);
        } else {
            mIvGuildHonourBgView.setVisibility(View.GONE);
        }
        // The card click is reset on each bind, so it always opens the guild home for the guild
        // bound most recently. It passes the id as a long under the key "guildId".
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouterMapping.GUILD_HOME.jumpTo(
                        new BundleBuilder2()
                                .putLong("guildId", info.guildId.longValue())
                                .create()
                );
            }
        });
        // joinStatus 0 is treated as not joined. Any other value shows the grey "已加入" style and
        // makes the button non-clickable.
        if (info.joinStatus == 0) {
            mIvGuildJoinBtn.setBackgroundResource(R.drawable.bg_follow_board);
            mIvGuildJoinBtn.setTextColor(Color.parseColor("#FFFFFFFF"));
            mIvGuildJoinBtn.setText("加入");
            mIvGuildJoinBtn.setClickable(true);

            mIvGuildJoinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Success is not handled here. A failure only shows the server's error message
                    // as a short toast, and the button stays in its "加入" state.
                    new GameJoinGuildCheckModel().requestGuildInfoById(true, info.guildId, new DataCallback() {

                        @Override
                        public void onSuccess(Object data) {

                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            ToastUtils.showAppShortMessage(errorMessage);
                        }
                    });
                }
            });
        } else {
            mIvGuildJoinBtn.setBackgroundResource(R.drawable.bg_follow_board_toolbar_added);
            mIvGuildJoinBtn.setTextColor(Color.parseColor("#FF919499"));
            mIvGuildJoinBtn.setClickable(false);
            mIvGuildJoinBtn.setText("已加入");
        }
    }


    /**
     * Optional listener contract. Only onVisibleToUser is called from this holder.
     */
    public interface ItemEventListener<D> {
        void onItemClick(View view, int position, D data);

        void onVisibleToUser();
    }
}
