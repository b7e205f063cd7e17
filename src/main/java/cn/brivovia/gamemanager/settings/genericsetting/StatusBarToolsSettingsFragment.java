/*
 * Shows one toggle for the resident notification-bar tools, backed by the stored key
 * "prefs_key_on_status_bar_tools", which defaults to on. Each change stores the new value, sends
 * "base_biz_settings_status_bar_tools_changed" and logs an open or close click.
 */
package cn.brivovia.gamemanager.settings.genericsetting;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.ipc.notification.IPCNotificationTransfer;
import cn.brivovia.library.uilib.adapter.BaseSubFragment;
import cn.brivovia.library.uilib.adapter.toolbar.SubToolBar;

import com.r2.diablo.atlog.BizLogBuilder;

import app.prefs2.SdkEnvironment;

public class StatusBarToolsSettingsFragment extends BaseSubFragment implements CompoundButton.OnCheckedChangeListener {

    @Override
    public int getContentLayout() {
        return R.layout.settings_status_bar_tools;
    }

    @Override
    public void initView() {
        ToggleButton tb = (ToggleButton) findViewById(R.id.switch_bar_tools);
        boolean isOn = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_on_status_bar_tools", true);
        // The stored value is applied before the listener is attached, so restoring it does not
        // write, send a notification or log a click.
        tb.setChecked(isOn);
        tb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The value is stored before the notification is sent, so a receiver that reads this key
        // sees the new state.
        SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_on_status_bar_tools", isChecked);
        IPCNotificationTransfer.sendNotification("base_biz_settings_status_bar_tools_changed");

        bizBlockToggle(isChecked);
    }

    private void bizBlockToggle(boolean enabled) {
        // true is logged as "open", false as "close".
        String toggle = enabled ? "open" : "close";
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .put("column_name", "tzl_tools")
                .put("column_element_name", toggle)
                .commit();
    }

    @Override
    public void setupHeaderBar(SubToolBar subToolBar) {
        super.setupHeaderBar(subToolBar);
        subToolBar.setTitle("常驻通知栏工具");
        subToolBar.setMessageBoxVisible(false);
    }

}
