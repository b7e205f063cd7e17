/*
 * Binds one preset avatar cell. setData loads the first text of the TextTriple into the round
 * image through the shared ImageLoader, shows a default drawable if loading fails, and then sets
 * the cell to unchecked. setAvatarState shows or hides the default image and its border together
 * as the selection marker.
 */
package cn.brivovia.accountsdk.app.viewholder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.uikit.image.ARoundImageView;

import app.data.TextTriple;

import account.login3.ImageLoader;

public class AvatarItemViewHolder extends RecyclerView.ViewHolder {

    public static final int RES_ID = R.layout.account_avatar_item;

    public ARoundImageView mAvatarImageView;
    public ImageView mDefaultImage;
    public ImageView mDefaultImageBorder;


    public AvatarItemViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        mAvatarImageView = itemView.findViewById(R.id.riv_avatar);
        mDefaultImage = itemView.findViewById(R.id.iv_default);
        mDefaultImageBorder = itemView.findViewById(R.id.iv_default_border);
    }

    public void setAvatarState(boolean isChecked) {
        mDefaultImage.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        mDefaultImageBorder.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    public void setData(TextTriple data) {
        // Data must be non-null here, since getFirst is called without a check.
        ImageLoader imageLoader = AccountContext.get().getImageLoader();
        if (imageLoader != null) {
            // An empty address skips loading, leaving the image view as it was.
            if (!TextUtils.isEmpty(data.getFirst())) {
                imageLoader.displayImage(data.getFirst(), mAvatarImageView, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadFailed(String url, View bindView, String failReason) {
                        // Falls back to the default avatar drawable when the load fails; a
                        // successful load needs no extra step.
                        mAvatarImageView.setImageResource(R.drawable.ac_login_def_avatar_img_sytle1);
                    }

                    @Override
                    public void onLoadComplete(String url, View bindView, Bitmap bitmap) {

                    }
                });
            }
        }

        // Runs even without a loader or an address, so every bind starts unchecked.
        setAvatarState(false);
    }
}
