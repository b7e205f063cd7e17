/*
 * Binds one media Image into a banner item's ImageView through ImageLoader, falling back to a
 * default drawable when the load fails. Clicks, the delayed became-visible event and the left-view
 * event are forwarded to the holder's listener, but only when that listener implements
 * GameMediaImageItemListener; any other listener gets nothing.
 */
package cn.brivovia.gamemanager.modules.game.detail.banner;

import android.view.View;
import android.widget.ImageView;

import cn.brivovia.gamemanager.model.common.Image;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;

public class GameMediaImageItemViewHolder extends BizLogItemViewHolder<Image> {

    /**
     * Whichever of these two layouts inflates itemView must contain an ImageView with id
     * iv_game_image, because the constructor casts that view without a null check.
     */
    public static final int RES_ID_PORTRAIT = R.layout.layout_game_detail_header_media_image_portrait,
            RES_ID_LANDSCAPE = R.layout.layout_game_detail_header_media_image_landscape;

    private final ImageView mIvGameImage;
    /**
     * Built once per holder and reused on every bind, so each load uses the same error fallback.
     */
    private final ImageRequestOptions mIvGameImageOptions;

    public GameMediaImageItemViewHolder(View itemView) {
        super(itemView);

        mIvGameImage = (ImageView) $(R.id.iv_game_image);

        mIvGameImageOptions = new ImageRequestOptions();
        mIvGameImageOptions.setErrorResId(R.drawable.default_icon_9u);

        mIvGameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast is to the raw interface type, so the bound Image is passed as the data
                // argument.
                if (getListener() instanceof GameMediaImageItemListener) {
                    ((GameMediaImageItemListener) getListener()).onItemClick(v, getAdapterPosition(), getData());
                }
            }
        });
    }

    @Override
    public void onInvisibleToUser() {
        // Reports how long the item stayed visible, using the base class's duration, when it
        // scrolls out of view.
        super.onInvisibleToUser();
        if (getListener() instanceof GameMediaImageItemListener) {
            ((GameMediaImageItemListener) getListener()).onVisibleDuration(getVisibleToUserDuration());
        }
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        if (getListener() instanceof GameMediaImageItemListener) {
            ((GameMediaImageItemListener) getListener()).onVisibleToUser();
        }
    }

    @Override
    public void onBindItemData(Image data) {
        super.onBindItemData(data);
        // data must be non-null, since its url field is read directly.
        ImageLoader.loadImageInto(mIvGameImage, data.url, mIvGameImageOptions);
    }


    /**
     * The holder always passes an Image as D; the two visibility callbacks feed exposure tracking
     * for the item.
     */
    public interface GameMediaImageItemListener<D> {

        void onItemClick(View view, int position, D data);

        /**
         * 从可以看到的位置滑动到了看不到的地方
         *
         * @param duration 可以看到的时间的总时长
         */
        void onVisibleDuration(long duration);

        /**
         * 进入到可以看到的位置
         */
        void onVisibleToUser();
    }
}
