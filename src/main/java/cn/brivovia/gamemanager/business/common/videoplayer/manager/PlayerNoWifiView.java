/*
 * Vertical prompt that inflates its layout, renders the tip string as HTML and lets the caller
 * handle the confirm button.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.R;

/**
 * 非 WiFi 网络环境下的播放视图
 */
public class PlayerNoWifiView extends LinearLayout {

    private Button confirmButton;

    public PlayerNoWifiView(Context context) {
        // Both shorter constructors chain to the three-argument one, so initViews runs exactly
        // once per instance.
        this(context, null);
    }

    public PlayerNoWifiView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerNoWifiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflates with this view as parent, so the layout's children become children of this
        // LinearLayout.
        LinearLayout.inflate(getContext(), R.layout.player_no_wifi_layout, this);
        TextView tvWifiTips = findViewById(R.id.tv_wifi_tips);
        tvWifiTips.setText(Html.fromHtml(getResources().getString(R.string.video_wifi_tip)));
        confirmButton = findViewById(R.id.btn_wifi_confirm);
    }

    public void setComfirmListener(View.OnClickListener l) {
        // Requires btn_wifi_confirm in the layout; confirmButton is set in initViews, so this
        // works right after construction.
        confirmButton.setOnClickListener(l);
    }
}
