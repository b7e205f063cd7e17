/*
 * Scales an item view vertically and shrinks its four margins in proportion. The constructor
 * applies getInitScale to the view's own layout params, then copies the result into
 * mOriginLayoutParams. Later setScale(float) calls always scale from that copy, and if the scaled
 * item's top sits above the window, they push it back down by translation.
 */
package cn.brivovia.gamemanager.modules.game.detail.banner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;

import log.Logger2;

public class WrapContentItemViewHolder<D> extends ItemViewHolder<D> {
    /**
     * Base margins after the initial scale; setScale reads from this copy so repeated calls do not
     * compound, e.g. a 20 px margin at 0.5 stays 10 however often it is called.
     */
    public final RecyclerView.LayoutParams mOriginLayoutParams;

    public WrapContentItemViewHolder(View itemView) {
        super(itemView);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)itemView.getLayoutParams();
        // Scales the live params in place before the copy, so with the default 1.0 the margins are
        // unchanged.
        setScale(layoutParams, getInitScale());
        itemView.setScaleY(getInitScale());
        itemView.setLayoutParams(layoutParams);

        mOriginLayoutParams = new RecyclerView.LayoutParams(layoutParams.width, layoutParams.height);
        mOriginLayoutParams.bottomMargin = layoutParams.bottomMargin;
        mOriginLayoutParams.rightMargin = layoutParams.rightMargin;
        mOriginLayoutParams.leftMargin = layoutParams.leftMargin;
        mOriginLayoutParams.topMargin = layoutParams.topMargin;
    }

    public void setScale(float scaleY) {
        Logger2.debug("", scaleY);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)itemView.getLayoutParams();

        itemView.setScaleY(scaleY);

        params.rightMargin = multiply(mOriginLayoutParams.rightMargin, scaleY);
        params.leftMargin = multiply(mOriginLayoutParams.leftMargin, scaleY);
        params.topMargin = multiply(mOriginLayoutParams.topMargin, scaleY);
        params.bottomMargin = multiply(mOriginLayoutParams.bottomMargin, scaleY);

        itemView.setLayoutParams(params);

        int[] position = new int[2];
        itemView.getLocationInWindow(position);
        Logger2.debug("", position[0], position[1]);

        // A negative window y means the top is cut off; e.g. y = -30 adds 30 to translationY.
        if (position[1] < 0) {
            itemView.setTranslationY(itemView.getTranslationY() + Math.abs(position[1]));
        }
        Logger2.debug("", position[0], position[1]);
    }

    public static int multiply(int margin, float scaleY) {
        // The cast truncates toward zero: 15 * 0.5 = 7.5 gives 7.
        return (int)(margin * scaleY);
    }

    public static void setScale(RecyclerView.LayoutParams params, float scaleY) {
        params.rightMargin = multiply(params.rightMargin, scaleY);
        params.leftMargin = multiply(params.leftMargin, scaleY);
        params.topMargin = multiply(params.topMargin, scaleY);
        params.bottomMargin = multiply(params.bottomMargin, scaleY);
    }

    /**
     * Returns 1.0 here; subclasses override it to start at another scale.
     */
    public float getInitScale() {
        return 1.0F;
    }
}
