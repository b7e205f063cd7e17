package cn.brivovia.gamemanager.business.common.share.adapter.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;

import app.listener.event.MenuGroup;
import app.listener2.ListenerRegistry;
import app.share2.ShareAction2;

/**
 * 分享面板: 每组一行(可带标题), 每项一个图标加文字, 点了交给该项的点击事件
 */
public class SharePanelLayout extends FrameLayout {

    /** 与 ShareUIFacade.THEME_BACKGROUND_BLACK 相同 */
    private static final int THEME_BACKGROUND_BLACK = 1;

    public SharePanelLayout(Context context, ListenerRegistry listenerManager, int themeType) {
        super(context);
        int textColor = themeType == THEME_BACKGROUND_BLACK ? Color.WHITE : Color.parseColor("#333333");
        LinearLayout groups = new LinearLayout(context);
        groups.setOrientation(LinearLayout.VERTICAL);
        addView(groups, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (listenerManager == null) {
            return;
        }
        for (MenuGroup group : listenerManager.getListeners()) {
            if (!TextUtils.isEmpty(group.title)) {
                TextView title = new TextView(context);
                title.setText(group.title);
                title.setTextColor(textColor);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                title.setPadding(dp(16), dp(12), dp(16), 0);
                groups.addView(title);
            }
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(dp(8), dp(12), dp(8), dp(12));
            // Every item shows: ShareAction2 starts each one with visible and available false and
            // nothing sets them again; a click refreshes the item's own text and image instead.
            for (ShareAction2 item : group.getItems()) {
                row.addView(createItem(context, item, textColor));
            }
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.addView(row);
            groups.addView(scroll);
        }
    }

    private LinearLayout createItem(Context context, ShareAction2 item, int textColor) {
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(72), ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(lp);
        // The ids updateView looks up in the clicked item.
        ImageView icon = new ImageView(context);
        icon.setId(R.id.action_image);
        if (item.imageRes != 0) {
            icon.setImageResource(item.imageRes);
        }
        itemView.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        TextView text = new TextView(context);
        text.setId(R.id.action_text);
        text.setText(item.text);
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, dp(6), 0, 0);
        itemView.addView(text);
        itemView.setOnClickListener(item.clickListener);
        return itemView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
