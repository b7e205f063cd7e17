/*
 * Shows the last-used third-party login hint as a bubble inflated from a layout, and lets callers
 * slide that bubble sideways so its centre lines up with the centre of a given anchor view. Every
 * constructor leads into initView, which caches the inner views. alignToAnchor then pushes its
 * measuring work onto the message queue, so it runs after layout.
 */
package cn.brivovia.accountsdk.app.uikit.thirdparty;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.accountsdk.R;

/**
 * 第三方登录的上次登录提示，用于第三方登录按钮处，指示用户上次登录的第三方
 */
public class ThirdPartyLastLoginTip extends FrameLayout {
    private static final int layoutRes = R.layout.account_third_party_lastlogin_tip;

    public ThirdPartyLastLoginTip(Context context) {
        super(context);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThirdPartyLastLoginTip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public ThirdPartyLastLoginTip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ThirdPartyLastLoginTip(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private View rootView;
    private TextView textView;
    private View parentView;

    /**
     * Inflating with this as root and attach set to true adds the layout's content under this
     * FrameLayout and returns this frame itself, so rootView is the tip, not the inflated child.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        textView = rootView.findViewById(R.id.tv_third_party_tip);
        parentView = rootView.findViewById(R.id.ll_third_party_tip_parent);
    }

    /**
     * 改变提示文字位置，使其水平居中对准anchor
     */
    public void alignToAnchor(final View anchor) {
        // A null anchor leaves the bubble where it is.
        if (anchor == null) return;
        // Both reads are posted because widths are zero until the views have been measured; the
        // inner post also waits for the anchor's own queue.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                int parentWidth = getParentView(ThirdPartyLastLoginTip.this).getMeasuredWidth();
                anchor.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect loginViewRect = new Rect();
                        anchor.getGlobalVisibleRect(loginViewRect);

                        int loginViewWidth = anchor.getWidth();
                        // Centre alignment example: anchor visible left 100px, anchor width 60px
                        // and bubble width 120px give x = 100 + 30 - 60 = 70. Only the inner
                        // parent view moves, not the whole tip.
                        int x = loginViewRect.left + loginViewWidth / 2 - parentWidth / 2;
                        getParentView(ThirdPartyLastLoginTip.this).setX(x);
                    }
                });
            }
        });
    }

    public static View getParentView(ThirdPartyLastLoginTip tip) {
        return tip.parentView;
    }
}
