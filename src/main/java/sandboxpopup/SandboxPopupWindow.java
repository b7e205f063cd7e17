package sandboxpopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.sandbox.SandboxFacade;
import cn.brivovia.sandbox.SandboxStorage;
import ui2.DensityUtils;

/**
 * 快捷启动弹窗: the games installed but not yet started (and those downloaded but not installed),
 * each with a button that starts it. Starting one closes the popup.
 */
public class SandboxPopupWindow extends PopupWindow {

    private final Activity mActivity;
    private final LinearLayout mList;

    public SandboxPopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(activity, 16);
        root.setPadding(padding, padding, padding, padding);
        root.setBackground(roundRect(Color.WHITE, dp(activity, 12)));

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(activity);
        title.setText("快捷启动");
        title.setTextColor(Color.parseColor("#222222"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.parseColor("#666666"));
        close.setOnClickListener(v -> dismiss());
        header.addView(close);
        root.addView(header);

        mList = new LinearLayout(activity);
        mList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(mList);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollParams.topMargin = dp(activity, 8);
        root.addView(scroll, scrollParams);

        setContentView(root);
        setWidth(activity.getResources().getDisplayMetrics().widthPixels - dp(activity, 48));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setGameList(List<SandboxStorage.GameStartStatusInfo> games) {
        mList.removeAllViews();
        if (games == null) {
            return;
        }
        for (SandboxStorage.GameStartStatusInfo game : new ArrayList<>(games)) {
            mList.addView(createGameRow(mActivity, game, this::dismiss));
        }
    }

    public void show() {
        if (mActivity.isFinishing()) {
            return;
        }
        View anchor = mActivity.getWindow().getDecorView();
        anchor.post(() -> {
            if (!mActivity.isFinishing()) {
                showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * One game: icon, name and a start button. An installed game is opened; one only downloaded
     * leads to the download manager, where it is installed. afterOpen runs after either.
     */
    public static View createGameRow(Context context, SandboxStorage.GameStartStatusInfo game, Runnable afterOpen) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int vertical = dp(context, 8);
        row.setPadding(0, vertical, 0, vertical);

        ImageView icon = new ImageView(context);
        int iconSize = dp(context, 44);
        row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        ImageUtils.loadImage(icon, game.getGameIcon());

        TextView name = new TextView(context);
        name.setText(game.getGameName());
        name.setTextColor(Color.parseColor("#222222"));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setSingleLine(true);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        nameParams.leftMargin = dp(context, 12);
        row.addView(name, nameParams);

        TextView start = new TextView(context);
        start.setText("启动");
        start.setTextColor(Color.WHITE);
        start.setGravity(Gravity.CENTER);
        start.setPadding(dp(context, 16), dp(context, 6), dp(context, 16), dp(context, 6));
        start.setBackground(roundRect(Color.parseColor("#FF7A00"), dp(context, 14)));
        start.setOnClickListener(v -> {
            String pkgName = game.getPackageName();
            if (pkgName != null && isInstalled(context, pkgName)) {
                SandboxFacade.openAppCompat(context, game.getGameId(), pkgName);
            } else {
                NGNavigation.jumpTo("download_manager", null);
            }
            if (afterOpen != null) {
                afterOpen.run();
            }
        });
        row.addView(start);
        return row;
    }

    private static boolean isInstalled(Context context, String pkgName) {
        return context.getPackageManager().getLaunchIntentForPackage(pkgName) != null;
    }

    private static GradientDrawable roundRect(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private static int dp(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
