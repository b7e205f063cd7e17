/*
 * Base for the image views in this package, extending the AppCompat image view with a setImageUri
 * method that takes a URI string and a load listener but has an empty body here.
 */
package cn.brivovia.accountsdk.app.uikit.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import account.login3.ImageLoader.ImageLoadListener;

public class ImageViewWrapper extends AppCompatImageView {

	public ImageViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setImageUri(String uri, ImageLoadListener listener) {
	}

}
