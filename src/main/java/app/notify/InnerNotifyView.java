/*
 * Frame layout that inflates the normal-style inner notification layout into itself and fills its
 * icon, title and summary from an InnerNotifyData.
 */
package app.notify;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.notification.R;
import cn.brivovia.library.notification.pojo.InnerNotifyData;

public class InnerNotifyView extends FrameLayout {

    private ImageView iconView;
    private TextView titleView, summaryView;

    public InnerNotifyView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot true adds the inflated views as children of this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.inner_notify_normal_style, this, true);
        iconView = findViewById(R.id.iv_notify_image);
        titleView = findViewById(R.id.tv_notify_title);
        summaryView = findViewById(R.id.tv_notify_summary);
    }

    public void bind(@NonNull InnerNotifyData notifyData) {
        // A null or empty imageUrl shows the bundled app icon; otherwise the image is loaded from
        // the URL with the ImageUtils defaults.
        if (TextUtils.isEmpty(notifyData.imageUrl)) {
            iconView.setImageResource(R.mipmap.ninge_game_ic_app);
        } else {
            ImageUtils.loadImageIntoViewWithDefaults(iconView, notifyData.imageUrl);
        }
        titleView.setText(notifyData.title);
        summaryView.setText(notifyData.summary);
    }
}
