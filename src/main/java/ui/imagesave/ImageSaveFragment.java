/*
 * Forwards every activity result it receives to the ImageSaveFeature set on it. Results that
 * arrive before a feature is set, or after it is set to null, are dropped. It is a framework
 * android.app.Fragment, not a support-library one.
 */
package ui.imagesave;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taobao.uikit.feature.features.ImageSaveFeature;

/**
 * 接收 onActivityResult 回调并转交给 ImageSaveFeature 的 fragment
 */
public class ImageSaveFragment extends Fragment {

    private ImageSaveFeature imageSaveFeature;

    /**
     * Must be called before the result arrives, or the null check below drops that result.
     */
    public void setImageSaveFeature(ImageSaveFeature imageSaveFeature) {
        this.imageSaveFeature = imageSaveFeature;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imageSaveFeature != null) {
            imageSaveFeature.onActivityResult(requestCode, resultCode, data);
        }
    }
}
