/*
 * Binds a GameEvent to a row that shows its time and name after an icon. The row at position 0
 * keeps the icon from the layout, and every later row gets a white calendar icon.
 */
package cn.brivovia.gamemanager.modules.game.detail.fragment;

import android.text.TextUtils;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.model.game.vo.GameEvent;
import cn.brivovia.gamemanager.modules.game.R;

public class GameEventItemViewHolder extends ItemViewHolder<GameEvent> {
    public static final int RES_ID = R.layout.layout_game_event_item;

    private final TextView mTvGameEvent;
    private final ImageView mIcon;
    /**
     * Captured from the layout at construction, so a holder reused at position 0 can restore it
     * after showing the calendar icon.
     */
    private final Drawable mLayoutIcon;

    public GameEventItemViewHolder(View itemView) {
        super(itemView);
        mTvGameEvent = (TextView) $(R.id.tv_game_event);
        mIcon = (ImageView) $(R.id.iv_icon);
        mLayoutIcon = mIcon.getDrawable();
    }

    @Override
    public void onBindItemData(GameEvent item) {
        super.onBindItemData(item);
        if (item == null) return;
        if (getItemPosition() > 0) {
            mIcon.setImageResource(R.drawable.ic_ng_findgame_test_calendar_white_icon);
        } else {
            mIcon.setImageDrawable(mLayoutIcon);
        }
        // With no showTime only the name is shown. Otherwise the text is the time, a space, then
        // the name.
        if (TextUtils.isEmpty(item.showTime)) {
            mTvGameEvent.setText(String.format("%s", item.name));
        } else {
            mTvGameEvent.setText(String.format("%s %s", item.showTime, item.name));
        }
    }
}
