/*
 * Binds a ranked game row and, on top of what the parent holder binds, shows a big-event area, an
 * open-time label and an event-name label. Each piece is shown or hidden depending on which fields
 * of the game's event are non-empty, and the name label's left margin depends on whether the time
 * label is shown.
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

public class WantedGameViewHolder extends ItemRankGameViewHolder {


    private final TextView mTvOpenTime;

    private final TextView mtvOpenType;

    public WantedGameViewHolder(View itemView) {
        super(itemView);
        mTvOpenTime = itemView.findViewById(R.id.open_time);
        mtvOpenType = itemView.findViewById(R.id.open_test_type);

    }

    /**
     * True when the game has an event with a start time or a name; a null event, or one with both
     * fields empty, hides the whole big-event area.
     */
    private boolean hasBigEvent(Game game) {

        if(game.event==null){
            return false;
        }

        return !TextUtils.isEmpty(game.event.startTime) || !TextUtils.isEmpty(game.event.name);


    }

    @Override
    public void bind(GameItemData itemData) {
        super.bind(itemData);
        this.mBigEventArea.setVisibility(hasBigEvent(itemData.game) ? View.VISIBLE : View.GONE);

        Event event = itemData.game.event;
        // The start time only decides visibility; the label itself shows itemData.openTestText.
        if (event == null || TextUtils.isEmpty(event.startTime)) {
            // With the time hidden, the event-name label's left margin is set to 0 so it sits
            // flush; otherwise it gets 4 dp of spacing after the time label.
            mTvOpenTime.setVisibility(View.GONE);

            ((ViewGroup.MarginLayoutParams) mtvOpenType.getLayoutParams()).leftMargin = 0;

        } else {
            mTvOpenTime.setVisibility(View.VISIBLE);
            mTvOpenTime.setText(itemData.openTestText);

            ((ViewGroup.MarginLayoutParams) mtvOpenType.getLayoutParams()).leftMargin = DensityUtils.dpToPx(getContext(), 4.0F);
        }


        if (event == null || TextUtils.isEmpty(event.name)) {
            mtvOpenType.setVisibility(View.GONE);
        } else {

            mtvOpenType.setVisibility(View.VISIBLE);
            mtvOpenType.setText(event.name);
        }
    }


}
