/*
 * Click handler for the activity entrance: while the holder has an activity, it hides the tips
 * bubble, opens the activity URL and commits the click statistics to three log channels.
 */
package cn.gallarel.scene.gamezone.navigationbar;

import android.view.View;

import cn.brivovia.library.nav.NGNavigation;

import cn.brivovia.bizlog.GameStats;

public class ActivityEntranceClickListener implements View.OnClickListener {

    public final ActivityEntranceTask task;

    public ActivityEntranceClickListener(ActivityEntranceTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        // The check uses the holder's activity from the view model, not the task's dto, so a
        // holder without one ignores clicks on a visible entrance.
        if (task.holder.mGameActivity != null) {
            task.holder.hideActivityTips();
            NGNavigation.jumpTo(task.holder.mGameActivity.getActivityUrl(), null);
            task.holder.statActivityClick("click", "flrk", task.holder.mGameActivity.getStatFlag());

            GameStats.clickEasterEgg(task.holder.getData().game.gameId, "game_btn", task.holder.mGameZoneViewModel.getAbTestInfo());
            task.holder.getStatBuilder(task.dto).commitToWidgetClick();
        }
    }

}
