package account.login3;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片加载接口
 */
public interface ImageLoader {
    // 加载图片
    void loadImage(String url, int width, int height, ImageLoadListener listener);
    // 展示图片
    void displayImage(String url, ImageView imageView, ImageLoadListener listener);
    /**
     * 图片加载回调监听
     */
    interface ImageLoadListener {
        // 图片加载成功
        void onLoadComplete(String imageUri, View view, Bitmap loadedImage);
        // 图片加载失败
        void onLoadFailed(String imageUri, View view, String errorMessage);
    }
}
