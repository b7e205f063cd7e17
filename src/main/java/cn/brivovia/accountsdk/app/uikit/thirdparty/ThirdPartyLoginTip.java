/*
 * Shows a hint bubble for third-party login that the user can dismiss; the layout's close icon
 * hides the whole tip. setTipType sets the text first. Through two posted tasks it then reads the
 * bubble background's measured width and the anchor's position on screen, and shifts the tip so
 * the bubble is centred over the anchor.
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
 * 第三方登录的特性提示气泡
 */
public class ThirdPartyLoginTip extends FrameLayout {
    private static final int layoutRes = R.layout.account_third_party_login_tip;

    public ThirdPartyLoginTip(Context context) {
        super(context);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThirdPartyLoginTip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public ThirdPartyLoginTip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ThirdPartyLoginTip(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private View rootView;
    private TextView textView;
    private View bgView;

    private void initView(Context context) {
        rootView = LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        textView = rootView.findViewById(R.id.tv_third_party_tip);
        bgView = rootView.findViewById(R.id.ll_third_party_tip_bg);
        // Closing uses GONE, so the tip also stops taking layout space; nothing in this class
        // shows it again.
        rootView.findViewById(R.id.iv_third_party_tip_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyLoginTip.this.setVisibility(GONE);
            }
        });
    }

    /**
     * 设置提示文字，并使提示水平居中对准anchor
     */
    public void setTipType(final View anchor, String tipText) {
        textView.setText(tipText);

        // anchor is dereferenced inside the posted task without a null check, so callers pass a
        // non-null view.
        bgView.post(new Runnable() {
            @Override
            public void run() {
                int bgWidth = getBgView(ThirdPartyLoginTip.this).getMeasuredWidth();
                anchor.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect loginViewRect = new Rect();
                        anchor.getGlobalVisibleRect(loginViewRect);

                        int loginViewWidth = anchor.getWidth();
                        // Example: anchor visible left 200px, anchor width 80px and background
                        // width 160px give x = 200 + 40 - 80 = 160. Unlike the last-login tip, the
                        // offset goes to the root view, which is this tip itself, so the whole
                        // frame moves.
                        int x = loginViewRect.left + loginViewWidth / 2 - bgWidth / 2;
                        getRootView(ThirdPartyLoginTip.this).setX(x);
                    }
                });
            }
        });
    }

    public static View getBgView(ThirdPartyLoginTip tip) {
        return tip.bgView;
    }

    /**
     * Returns the view that inflate returned in initView, which is this tip itself.
     */
    public static View getRootView(ThirdPartyLoginTip tip) {
        return tip.rootView;
    }
}
