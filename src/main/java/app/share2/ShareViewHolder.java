/*
 * Holds a share button's text view, image view and action so the dialog can redraw the button's
 * text and image.
 */
package app.share2;

import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ShareViewHolder {

    // 图片
    private ImageView imageView;

    // 文案
    private TextView textView;

    //Action
    private ShareAction2 action;

    public ShareViewHolder(TextView textView, ImageView imageView, ShareAction2 action) {
        // get() is called at once, so the fields keep ordinary strong references, not weak ones.
        this.textView = new WeakReference<TextView>(textView).get();
        this.imageView = new WeakReference<ImageView>(imageView).get();
        this.action = new WeakReference<ShareAction2>(action).get();
    }


    /**
     * 更新分享按钮UI
     *
     * @param isAvailable 可用性
     */
    public void updateState(boolean isAvailable) {
        // Any missing part skips the update, for example after performShare was called with a null
        // view.
        if (null == textView || null == imageView || null == action) {
            return;
        }
        this.action.setAvailable(isAvailable);
        this.textView.setText(this.action.text);
        this.imageView.setImageResource(this.action.imageRes);
    }

}
