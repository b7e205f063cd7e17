package popupview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.brivovia.sandbox.SandboxStorage;
import sandboxpopup.SandboxPopupWindow;
import ui2.DensityUtils;

/**
 * Tip at the bottom of the page for games just installed and not started yet, each with a start
 * button; starting one closes the tip.
 */
public class BottomInstallTipDialog extends Dialog {

    private final Activity mActivity;
    private final LinearLayout mList;

    public BottomInstallTipDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dpToPx(activity, 16);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        float radius = DensityUtils.dpToPx(activity, 12);
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        root.setBackground(background);

        TextView title = new TextView(activity);
        title.setText("游戏已安装完成，快去玩吧");
        title.setTextColor(Color.parseColor("#222222"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(title);

        mList = new LinearLayout(activity);
        mList.setOrientation(LinearLayout.VERTICAL);
        root.addView(mList);
        setContentView(root);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setData(List<SandboxStorage.GameStartStatusInfo> games) {
        mList.removeAllViews();
        if (games == null) {
            return;
        }
        for (SandboxStorage.GameStartStatusInfo game : games) {
            mList.addView(SandboxPopupWindow.createGameRow(mActivity, game, this::dismiss));
        }
    }

    @Override
    public void show() {
        if (mActivity.isFinishing()) {
            return;
        }
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
