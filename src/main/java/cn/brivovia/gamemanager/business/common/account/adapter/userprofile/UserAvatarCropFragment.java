package cn.brivovia.gamemanager.business.common.account.adapter.userprofile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import log.Logger2;

/**
 * 头像裁剪: 显示选中的图片(参数 imageUrl), 确定后取中间的正方形存成 JPEG,
 * 以相册选图的结果格式(uriList, select_album_pictures)返回
 */
public class UserAvatarCropFragment extends BaseBizRootViewFragment {

    private static final int AVATAR_SIZE = 480;

    private Uri mImageUri;
    private Bitmap mBitmap;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setId(View.generateViewId());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag("crop_image");
        FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        imageLp.gravity = Gravity.CENTER;
        root.addView(imageView, imageLp);

        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.addView(createButton(inflater, "取消", "crop_cancel"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(createButton(inflater, "确定", "crop_confirm"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        FrameLayout.LayoutParams barLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barLp.gravity = Gravity.BOTTOM;
        root.addView(bar, barLp);
        return root;
    }

    private TextView createButton(LayoutInflater inflater, String text, String tag) {
        TextView button = new TextView(inflater.getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 40, 0, 40);
        button.setTag(tag);
        return button;
    }

    @Override
    public void onInitView() {
        Bundle args = getBundleArguments();
        mImageUri = args != null ? (Uri) args.getParcelable("imageUrl") : null;
        final View root = getView();
        if (root == null) {
            return;
        }
        final ImageView imageView = root.findViewWithTag("crop_image");
        mBitmap = decode(mImageUri);
        if (mBitmap != null) {
            imageView.setImageBitmap(mBitmap);
        }
        // 裁剪框是一个占满宽度的正方形
        root.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.height = root.getWidth();
                imageView.setLayoutParams(lp);
            }
        });
        root.findViewWithTag("crop_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });
        root.findViewWithTag("crop_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri result = saveCrop();
                if (result != null) {
                    ArrayList<Uri> uriList = new ArrayList<>();
                    uriList.add(result);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("uriList", uriList);
                    bundle.putParcelableArrayList("select_album_pictures", uriList);
                    setResultBundle(bundle);
                }
                popFragment();
            }
        });
    }

    private Bitmap decode(Uri uri) {
        if (uri == null || getContext() == null) {
            return null;
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger2.logException(e);
            return null;
        }
    }

    /**
     * 取中间的正方形缩到头像大小, 存到缓存目录
     */
    private Uri saveCrop() {
        if (mBitmap == null || getContext() == null) {
            return null;
        }
        int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2, (mBitmap.getHeight() - side) / 2, side, side);
        Bitmap avatar = Bitmap.createScaledBitmap(square, Math.min(side, AVATAR_SIZE), Math.min(side, AVATAR_SIZE), true);
        File file = new File(getContext().getCacheDir(), "avatar_crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            Logger2.logException(e);
            return null;
        }
    }
}
