/*
 * Variant of the recommended-video rank row that also shows an event's open time and name. After
 * the parent binds the row, bind shows the big-event area when the game's event has a start time
 * or a name. The open-time text appears only when there is a start time, and the event-name label
 * only when there is a name. That label is shifted 4dp right when the time sits before it.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivovia.gamemanager.model.game.Event;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;

import ui2.DensityUtils;

public class SubscribeGameViewHolder extends ItemRankGameRecVideoViewHolder {

    private TextView mTvOpenTime;
    private TextView mtvOpenType;

    public SubscribeGameViewHolder(View convertView) {
        super(convertView);
        init();
    }

    public SubscribeGameViewHolder(View convertView, int position) {
        super(convertView, position);
        init();
    }

    /**
     * True when the game has an event with a non-empty start time or a non-empty name.
     */
    private boolean hasBigEvent(Game game) {
        Event bigEvent = game.event;
        if (bigEvent == null) {
            return false;
        }
        return !TextUtils.isEmpty(bigEvent.startTime) || !TextUtils.isEmpty(game.event.name);
    }

    /**
     * Looks up the two extra labels in itemView; called after super in both constructors.
     */
    private void init() {
        mTvOpenTime = itemView.findViewById(R.id.open_time);
        mtvOpenType = itemView.findViewById(R.id.open_test_type);
    }

    @Override
    public void bind(GameItemData data) {
        super.bind(data);
        // mBigEventArea comes from the parent holder.
        mBigEventArea.setVisibility(hasBigEvent(data.game) ? View.VISIBLE : View.GONE);

        Event event = data.game.event;

        // The label's text is data.openTestText, not the event time itself. Without a start time,
        // the type label loses its left gap so it sits flush.
        if (event == null || TextUtils.isEmpty(event.startTime)) {
            mTvOpenTime.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) mtvOpenType.getLayoutParams()).leftMargin = 0;
        } else {
            mTvOpenTime.setVisibility(View.VISIBLE);
            mTvOpenTime.setText(data.openTestText);
            ((ViewGroup.MarginLayoutParams) mtvOpenType.getLayoutParams()).leftMargin = DensityUtils.dpToPx(getContext(), 4);
        }

        if (event == null || TextUtils.isEmpty(event.name)) {
            mtvOpenType.setVisibility(View.GONE);
        } else {
            mtvOpenType.setVisibility(View.VISIBLE);
            mtvOpenType.setText(event.name);
        }

    }
}
