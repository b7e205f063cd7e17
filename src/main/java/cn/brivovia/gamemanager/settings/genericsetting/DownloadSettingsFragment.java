/*
 * Shows the download and install settings: four toggles stored as booleans in the SDK key-value
 * storage, and a row that opens the data-flow reminder dialog next to a label showing its current
 * threshold. initView attaches the listeners, then loads the stored values, then renders the
 * threshold. onCheckedChanged writes user changes back and records click stats for the two
 * package-deletion toggles. The dialog's confirm callback re-renders the label from storage.
 */
package cn.brivovia.gamemanager.settings.genericsetting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.prefs2.SdkEnvironment;
import cn.brivovia.download.fore.dialog.conf.DownloadDataFlowConfDialog;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.uilib.adapter.BaseSubFragment;
import cn.brivovia.library.uilib.adapter.toolbar.SubToolBar;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import stat.ClickStatsTracker;

public class DownloadSettingsFragment extends BaseSubFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private ScrollView mScrollView;


    @Override
    public int getContentLayout() {
        return R.layout.settings_download;
    }

    @Override
    public void initView() {
        mScrollView = (ScrollView) findViewById(R.id.settingScrollViewID);

        ((ToggleButton) findViewById(R.id.cbSilentInstall)).setOnCheckedChangeListener(this);
        ((ToggleButton) findViewById(R.id.cbAutoDeletePkg)).setOnCheckedChangeListener(this);
        ((ToggleButton) findViewById(R.id.cbUninstallAutoDeletePkg)).setOnCheckedChangeListener(this);
        ((ToggleButton) findViewById(R.id.cbAutoOptInstall)).setOnCheckedChangeListener(this);

        // The listeners above are attached before these setChecked calls, so each call does reach
        // onCheckedChanged. The isPressed check there keeps these programmatic loads from being
        // written back or tracked. When a key is absent, silent install defaults to off and the
        // other three toggles default to on.
        IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();

        ((ToggleButton) findViewById(R.id.cbSilentInstall)).setChecked(storage.get("silent_install", false));
        ((ToggleButton) findViewById(R.id.cbAutoDeletePkg)).setChecked(storage.get("auto_delete_pkg", true));
        ((ToggleButton) findViewById(R.id.cbUninstallAutoDeletePkg)).setChecked(storage.get("pref_uninstall_auto_delete_pkg", true));
        boolean installV2AutoOpt = storage.get("install_v2_auto_opt", true);
        ((ToggleButton) findViewById(R.id.cbAutoOptInstall)).setChecked(installV2AutoOpt);

        findViewById(R.id.lyDownloadEnvironment).setOnClickListener(this);

        updateTvDownloadThreshold();
    }

    private void updateTvDownloadThreshold() {
        IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
        // A missing key reads as 0. The value 0 means remind every time and -1 means never remind.
        // A positive value is a megabyte limit, so 50 shows "50MB". Any other negative value
        // leaves the label empty.
        int mdownloadThreshold = storage.get("dconf_tip_threshold", 0);
        String threshold;
        if (0 == mdownloadThreshold) {
            threshold = "每次都提醒";
        } else if (-1 == mdownloadThreshold) {
            threshold = "不提醒";
        } else if (mdownloadThreshold > 0) {
            threshold = mdownloadThreshold + "MB";
        } else {
            threshold = "";
        }
        ((TextView) findViewById(R.id.tvDownloadThreshold)).setText(threshold);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user touches count here. Programmatic setChecked calls, such as the initial load,
        // have isPressed false and are ignored.
        if (buttonView.isPressed()) {
            int vId = buttonView.getId();
            if (vId == R.id.cbSilentInstall) {
                SdkEnvironment.getInstance().getKeyValueStorage().put("silent_install", isChecked);
            } else if (vId == R.id.cbAutoDeletePkg) {
                SdkEnvironment.getInstance().getKeyValueStorage().put("auto_delete_pkg", isChecked);
                // Each new state is saved and also reported as a separate turn-on or turn-off
                // click event.
                if (isChecked) {
                    ClickStatsTracker.getInstance().trackClick("btn_turnon`xzaz_azscazb``");
                } else {
                    ClickStatsTracker.getInstance().trackClick("btn_turnoff`xzaz_azscazb``");
                }
            } else if (vId == R.id.cbUninstallAutoDeletePkg) {
                SdkEnvironment.getInstance().getKeyValueStorage().put("pref_uninstall_auto_delete_pkg", isChecked);
                if (isChecked) {
                    ClickStatsTracker.getInstance().trackClick("btn_turnon`xzaz_xzscazb``");
                } else {
                    ClickStatsTracker.getInstance().trackClick("btn_turnoff`xzaz_xzscazb``");
                }
            } else if (vId == R.id.cbAutoOptInstall) {
                SdkEnvironment.getInstance().getKeyValueStorage().put("install_v2_auto_opt", isChecked);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.lyDownloadEnvironment) {
            CommonDialog.DialogListener listener = new CommonDialog.DialogListener() {
                @Override
                public void onDialogConfirm() {
                    // The label is re-read from storage rather than taken from the dialog, so a
                    // threshold the dialog stored shows up here. Cancelling leaves the label as it
                    // was.
                    updateTvDownloadThreshold();
                }

                @Override
                public void onDialogCancel() {
                }
            };
            DownloadDataFlowConfDialog dialog = new DownloadDataFlowConfDialog(getContext(), listener);
            // The "settings" argument is passed to the dialog as the place it was opened from.
            dialog.showFrom("settings");
        }
    }


    @Override
    public void setupHeaderBar(SubToolBar subToolBar) {
        super.setupHeaderBar(subToolBar);
        subToolBar.setTitle("下载安装设置");
    }

    /**
     * Plain holder for one row's views. Because it is a non-static inner class, each instance
     * needs an enclosing fragment instance.
     */
    public class ViewHolder2 {
        public View root;
        public TextView title;
        public TextView value;
        public ImageView icon;
        public ImageView arrow;
    }

    /**
     * Describes one storage location: its path, whether it is selected (initially not), and its
     * type as one of the three constants below (initially INTERNAL_STORAGE).
     */
    public class StorageOption {
        public static final int NO_STORAGE = 0;
        public static final int INTERNAL_STORAGE = 1;
        public static final int EXTERNAL_STORAGE = 2;

        public String path;
        public boolean selected = false;
        public int storageType = INTERNAL_STORAGE;
    }
}
