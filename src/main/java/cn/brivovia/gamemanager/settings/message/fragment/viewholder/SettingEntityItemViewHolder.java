/*
 * Binds a SettingEntity to a row with a title, a description and a toggle, and acts as that
 * toggle's change listener itself. When the toggle changes, the bound entity's type picks which
 * storage key receives the new state and which click event is tracked. It uses the same keys the
 * settings fragment reads, so the next list it builds shows the saved state.
 */
package cn.brivovia.gamemanager.settings.message.fragment.viewholder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.gamemanager.settings.message.fragment.pojo.SettingEntity;

import stat.ClickStatsTracker;
import app.prefs2.SdkEnvironment;

public class SettingEntityItemViewHolder extends ItemViewHolder<SettingEntity> implements CompoundButton.OnCheckedChangeListener {

    private ToggleButton mTbReceive;
    private TextView mTvTitle;
    private TextView mTvContent;
    private SettingEntity mData;

    public SettingEntityItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View itemView) {
        super.onCreateView(itemView);
        mTvTitle = $(R.id.tv_title);
        mTvContent = $(R.id.tv_content);
        mTbReceive = $(R.id.tb_receive);

    }

    @Override
    public void onBindItemData(SettingEntity data) {
        super.onBindItemData(data);
        // Stored before the toggle is updated, so any change callback refers to the entity now
        // bound.
        mData = data;
        mTvTitle.setText(data.title);
        mTvContent.setText(data.content);

        mTbReceive.setChecked(data.checked);

        mTbReceive.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes that arrive before the first bind.
        if (mData == null) return;
        // Types other than the two constants persist nothing and track nothing.
        switch (mData.type) {
            case SettingEntity.TYPE_OPEN_TEST: {
                SdkEnvironment.getInstance().getKeyValueStorage().put("pref_receive_open_test_notifications", isChecked);
                // Event name follows the new state, e.g. switching on sends btn_turnon with this
                // setting's own tag.
                ClickStatsTracker.getInstance().trackClick(isChecked ? "btn_turnon" : "btn_turnoff", "xxsz_kcxx");
                break;
            }
            case SettingEntity.TYPE_GIFT_PUT_AWAY: {
                SdkEnvironment.getInstance().getKeyValueStorage().put("pref_receive_gift_put_away_notifications", isChecked);
                ClickStatsTracker.getInstance().trackClick(isChecked ? "btn_turnon" : "btn_turnoff", "xxsz_lbsjxx");
                break;
            }
        }
    }
}
