/*
 * A custom notification banner built on NGShadowLayout that inflates its own layout into itself
 * and exposes setters for the title, the content text and a click listener on the close icon. Each
 * constructor calls initView after super, so the three child references are set before any setter
 * can run.
 */
package cn.brivovia.gamemanager.modules.notification.inner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.modules.notification.R;
import cn.brivovia.library.uikit.container.NGShadowLayout;

public class BottomNotifyView extends NGShadowLayout {

    private TextView titleText;
    private TextView contentText;
    private ImageView closeImage;

    public BottomNotifyView(Context context) {
        super(context);
        initView();
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this shadow
     * layout and findViewById can find them right away. If the layout lacks one of these ids, the
     * matching field stays null and its setter will fail.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_notification, this, true);
        titleText = (TextView) findViewById(R.id.titleTextView);
        contentText = (TextView) findViewById(R.id.contentTextView);
        closeImage = (ImageView) findViewById(R.id.closeImageView);
    }

    public BottomNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The listener is attached only to the close icon. This view neither hides nor removes itself
     * when the icon is tapped, so the listener has to do that.
     */
    public void setCloseClickListener(View.OnClickListener clickListener) {
        closeImage.setOnClickListener(clickListener);
    }

    public void setContentText(@NonNull String text) {
        contentText.setText(text);
    }

    public void setTitleText(@NonNull String text) {
        titleText.setText(text);
    }

}
