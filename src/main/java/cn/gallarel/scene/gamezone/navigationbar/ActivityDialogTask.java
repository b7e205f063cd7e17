/*
 * Runnable that opens the easter-egg popup for an activity, aims it at the holder's main download
 * button, and attaches a dismiss listener that later brings up the activity entrance; it reads the
 * holder's bound game, so the holder must be bound first.
 */
package cn.gallarel.scene.gamezone.navigationbar;

import android.graphics.Point;

import cn.gallarel.scene.gamezone.model.GameZoneActivityDTO;

import easteregg.EasterEggDialog;

public class ActivityDialogTask implements Runnable {
    public final GameZoneNavigationBarViewHolder holder;
    public final GameZoneActivityDTO dto;

    public ActivityDialogTask(GameZoneNavigationBarViewHolder holder, GameZoneActivityDTO dto) {
        this.holder = holder;
        this.dto = dto;
    }

    @Override
    public void run() {
        EasterEggDialog dialog = new EasterEggDialog(holder.itemView.getContext());
        dialog.bindPopup(dto, holder.getData().game);
        dialog.show();

        int[] locationInWindow = new int[2];
        holder.mBtnDownload.getLocationInWindow(locationInWindow);
        Point point = new Point();
        // The target is the button's right edge at half its height, in window coordinates: a
        // button at (40, 900) sized 200 by 80 gives (240, 940).
        point.x = locationInWindow[0] + holder.mBtnDownload.getWidth();
        point.y = locationInWindow[1] + holder.mBtnDownload.getHeight() / 2;
        dialog.setTargetPoint(point);
        dialog.setOnDismissListener(new DialogDismissListener(this));
    }

}
