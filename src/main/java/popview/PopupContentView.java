package popview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import app.popup.PopupItem;
import cn.brivovia.gamemanager.business.common.popwindow.BasePopWindow;
import popcontent.PopContent;

/**
 * Guide toast content: the item's picture, or the lottie animation its text names, at the item's
 * size (its first two values, width and height in pixels). A click anywhere is a click on the pop
 * window.
 */
public class PopupContentView extends FrameLayout implements PopContent {

    private final int viewWidth;
    private final int viewHeight;
    private BasePopWindow.PopWindowClickListener clickListener;

    public PopupContentView(Context context, PopupItem item) {
        super(context);
        viewWidth = item.getIndex();
        viewHeight = item.getType();
        View content;
        if (item.getIcon() != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(item.getIcon());
            content = imageView;
        } else {
            LottieAnimationView lottieView = new LottieAnimationView(context);
            if (!TextUtils.isEmpty(item.getText())) {
                lottieView.setAnimation(item.getText());
                lottieView.playAnimation();
            }
            content = lottieView;
        }
        addView(content, new LayoutParams(viewWidth, viewHeight));
        setSelected(item.isSelected());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPopWindowClick();
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    public void setPopWindowClickListener(BasePopWindow.PopWindowClickListener listener) {
        this.clickListener = listener;
    }
}
