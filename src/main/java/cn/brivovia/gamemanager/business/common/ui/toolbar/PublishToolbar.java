/*
 * Horizontal top bar for publishing, with a left image, a title and a publish text button, all
 * inflated into this LinearLayout on construction. Callers set the texts, the left image or a
 * tinted version of it, the enabled state of the publish button and the click listeners through
 * setters that act directly on those child views.
 */
package cn.brivovia.gamemanager.business.common.ui.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.util.DrawableUtils;

/**
 * 发布顶栏
 */
public class PublishToolbar extends LinearLayout {
    private ImageView leftImageView;
    private TextView titleTextView;
    private TextView publishTextView;

    public PublishToolbar(Context context) {
        super(context);
        initView();
    }

    public PublishToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PublishToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates first, so the child lookups below find their views, then lays the bar out
        // horizontally and centred vertically.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_toolbar_publish, this, true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        leftImageView = findViewById(R.id.leftImageView);
        titleTextView = findViewById(R.id.titleTextView);
        publishTextView = findViewById(R.id.publishTextView);
    }

    /**
     * Turns the publish button on or off through its enabled state only; its text and listener
     * stay as they are.
     */
    public void setPublishEnabled(boolean enabled) {
        this.publishTextView.setEnabled(enabled);
    }

    public void setLeftDrawableRes(@DrawableRes int id) {
        this.leftImageView.setImageResource(id);
    }

    /**
     * 设置顶栏左侧图片的着色
     *
     * @param id   资源ID
     * @param tint 着色
     */
    public void setLeftDrawableRes(@DrawableRes int id, int tint) {
        Drawable drawable = DrawableUtils.getDrawable(getContext(), id);
        DrawableUtils.tint(drawable, tint);
        this.leftImageView.setImageDrawable(drawable);
    }


    /**
     * Both click setters attach the listener to a single child, so the left image and the publish
     * button are handled separately.
     */
    public void setOnLeftImageClickListener(OnClickListener onLeftImageClickListener) {
        this.leftImageView.setOnClickListener(onLeftImageClickListener);
    }

    public void setOnPublishClickListener(View.OnClickListener onPublishClickListener) {
        this.publishTextView.setOnClickListener(onPublishClickListener);
    }

    public void setPublishText(@NonNull CharSequence text) {
        this.publishTextView.setText(text);
    }

    public void setTitle(@NonNull CharSequence title) {
        this.titleTextView.setText(title);
    }
}
