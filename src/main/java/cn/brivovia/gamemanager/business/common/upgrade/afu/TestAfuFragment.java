/*
 * Test screen for trying out dynamic (AFU) updates and reading remote configuration. onInitView
 * binds the views, routes the buttons to onClick and prints the original and installed version
 * data. It also subscribes to the "check_afu_dynamic_update_message" notification and to the
 * preload helper; onDestroy removes both subscriptions. onClick either sends an IPC message (a
 * forced update check, or a test download built from the edited fields) or writes a configuration
 * map into the message view. Text from notifications and preload callbacks goes through
 * addMessage, which puts it on top of the log on the UI thread.
 */
package cn.brivovia.gamemanager.business.common.upgrade.afu;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeInfo;
import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeMsg;
import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeTypeInfo;
import cn.brivovia.library.ipc.message.IPCMessageTransfer;
import cn.brivovia.library.util.JsonUtil;
import cn.brivovia.library.util.PackageHelper;
import cn.brivovia.library.util.ToastUtils;

import com.taobao.orange.OrangeConfig;

import app.activity.Notification2;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.BundleBuilder2;

import alnevik.afu.core.AfuBaseApplication;
import alnevik.afu.core.preload.AfuPreloadHelper;
import alnevik.afu.core.version.AfuVersionUtil;

import app.prefs2.SdkEnvironment;
import app.configs.RemoteConfig;
import app.feature.FeatureListManager;
import channel.ChannelUtil;
import log.Logger2;

public class TestAfuFragment extends BaseBizRootViewFragment implements AfuPreloadHelper.OnAfuPreloadStatusListener {
    /**
     * mEditUrl through mScrollView are bound in onInitView and stay null before it runs, which is
     * what the null checks in addMessage, showConfig and onClick allow for.
     */
    public EditText mEditUrl;
    public EditText mEditTitle;
    public EditText mEditSubTitle;
    public EditText mEditJumpUrl;
    public TextView mTextMsg;
    public ScrollView mScrollView;
    public EditText mEtTid;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; the returned view becomes this fragment's
        // root.
        return inflater.inflate(R.layout.fragment_afu_test, container, false);
    }

    @Override
    public void onInitView() {
        ToolBar toolBar = (ToolBar) $(R.id.tool_bar);
        toolBar.setSubMode("","");
        toolBar.setRightIcon1Visible(false);
        toolBar.setRightIcon2Visible(false);
        mTextMsg = (TextView) $(R.id.text_message);
        mEditUrl = (EditText) $(R.id.edit_url);
        mEditTitle = (EditText) $(R.id.edit_afu_title);
        mEditSubTitle = (EditText) $(R.id.edit_afu_subtitle);
        mEditJumpUrl = (EditText) $(R.id.edit_afu_url);
        mScrollView = (ScrollView) $(R.id.scroll);
        $(R.id.area_test_action).setVisibility(View.VISIBLE);
        // These buttons all route to onClick on this fragment, which tells them apart by view id.
        $(R.id.btn_configs_system).setOnClickListener(this);
        $(R.id.btn_configs_live_stream).setOnClickListener(this);
        $(R.id.btn_configs_applicationmonitor).setOnClickListener(this);
        $(R.id.btn_configs_tblive).setOnClickListener(this);
        $(R.id.btn_clear).setOnClickListener(this);
        $(R.id.btn_force_update).setOnClickListener(this);
        $(R.id.btn_update_url).setOnClickListener(this);
        $(R.id.btn_config_speed).setOnClickListener(this);
        $(R.id.btn_config_appbar).setOnClickListener(this);
        $(R.id.btn_configs_pha).setOnClickListener(this);
        $(R.id.btn_configs_weex2).setOnClickListener(this);
        // The defaults stay if a lookup below throws, so the label still renders with null or 0
        // for every value not reached; e.g. a failing cast on the next line leaves all five at
        // null or 0.
        String originVersionName = null, versionName = null, baseline = null;
        int originVersionCode = 0, vc = 0;
        try {
            // The original version comes from the application object, which is cast to
            // AfuBaseApplication; a failed cast is caught below like any other exception.
            originVersionName = ((AfuBaseApplication) SdkEnvironment.getInstance().getApplication()).getOriginVersionName();
            originVersionCode = ((AfuBaseApplication) SdkEnvironment.getInstance().getApplication()).getOriginVersionCode();
            // The installed versionName and versionCode read here sit next to the original ones,
            // so the two can be compared on screen.
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;
            vc = packageInfo.versionCode;
            baseline = AfuVersionUtil.getPackageBaselineNoThrow(packageInfo);
        } catch (Exception e) {
            Logger2.error(e);
        }
        ((TextView) $(R.id.text_current_version)).setText("ovn=" +
                originVersionName + ", ovc=" + originVersionCode + ", baseline=" + baseline + "\nvn=" + versionName + ", vc=" + vc);
        // Notifications with this name arrive in onNotify; onDestroy removes this registration.
        getEnvironment().registerNotification("check_afu_dynamic_update_message", this);

        // Of the preload callbacks, only onAfuPreloadMessage and onAfuPreloadServiceConnected do
        // anything on this screen.
        AfuPreloadHelper.getInstance(getContext()).registerListener(this);
    }

    /**
     * Puts msg above the existing log with a blank line between, so the newest entry is on top;
     * e.g. with "b" shown, addMessage("a") shows "a\n\nb". The update is posted through the scroll
     * view, so it runs on the UI thread even when called from a callback thread; before the scroll
     * view is bound nothing is posted.
     */
    private void addMessage(String msg) {
        if (mScrollView != null) {
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (mTextMsg != null) {
                        StringBuilder builder = new StringBuilder(msg).append("\n\n").append(mTextMsg.getText());
                        mTextMsg.setText(builder);
                    }
                }
            });
        }
    }

    /**
     * Replaces the whole log text, without appending, with the configuration map for the given
     * namespace, or with "config is empty" when nothing comes back. A blank key or an unbound text
     * view does nothing.
     */
    private void showConfig(String key) {
        if (mTextMsg == null || TextUtils.isEmpty(key)) {
            return;
        }
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(key);
        String msg;
        if (configs == null || configs.isEmpty()) {
            msg = "config is empty";
        } else {
            msg = configs.toString();
        }
        mTextMsg.setText(msg);
    }

    @Override
    public void onNotify(Notification2 notification2) {
        super.onNotify(notification2);
        Bundle bundle = notification2 == null ? null : notification2.bundle;
        if (bundle != null) {
            addMessage(bundle.getString("message"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both registrations made in onInitView, so later notifications and preload
        // messages no longer reach this fragment.
        getEnvironment().unregisterNotification("check_afu_dynamic_update_message", this);
        AfuPreloadHelper.getInstance(getContext()).unregisterListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Asks the update side over IPC to check for a new dynamic version, with is_force_update
        // set to true.
        if (viewId == R.id.btn_force_update) {
            IPCMessageTransfer.sendMessage("check_new_dynamic_update_version", new BundleBuilder2().put("is_force_update", true).build());
        } else if (viewId == R.id.btn_update_url) {
            // Builds an upgrade record of type AFU from the edited fields and sends it to the
            // update side for a test download.
            UpgradeInfo upgradeInfo = new UpgradeInfo();
            upgradeInfo.setUpgrade(true);
            UpgradeTypeInfo typeInfo = new UpgradeTypeInfo();
            typeInfo.setType("AFU");
            UpgradeMsg upgradeMsg = new UpgradeMsg();
            upgradeMsg.setUrl(mEditUrl.getText().toString());
            upgradeMsg.setTitle(mEditTitle.getText().toString());
            upgradeMsg.setSubtitle(mEditSubTitle.getText().toString());
            upgradeMsg.setUrl(mEditJumpUrl.getText().toString());
            typeInfo.setUpgradeMsg(upgradeMsg);
            upgradeInfo.setTypeInfo(typeInfo);
            Pattern pattern = Pattern.compile("\\d+(\\.\\d+){3}");
            Matcher matcher = pattern.matcher(mEditUrl.getText().toString());
            if (matcher.find()) {
                upgradeInfo.setVersionName(matcher.group(0));
            }
            upgradeInfo.setDownloadUrl(mEditUrl.getText().toString());
            // The baseline sent is the installed package's, read with the helper variant that does
            // not throw.
            upgradeInfo.setAfuBaseline(AfuVersionUtil.getPackageBaselineNoThrow(PackageHelper.getOwnPackageInfo(getContext())));
            // The record travels as a Parcelable, so UpgradeInfo.writeToParcel and its Parcel
            // constructor decide what arrives.
            IPCMessageTransfer.sendMessage("test_download_dynamic_update_version", new BundleBuilder2()
                    .putParcelable("upgrade_info", upgradeInfo)
                    .build());
        } else if (viewId == R.id.btn_clear) {
            if (mTextMsg != null) {
                mTextMsg.setText(null);
            }
        } else if (viewId == R.id.btn_configs_system) {
            if (mTextMsg == null) {
                return;
            }
            Map<String, String> configs = RemoteConfig.getInstance().getAllConfigs();
            String msg;
            if (configs == null || configs.isEmpty()) {
                msg = "no config";
            } else {
                msg = configs.toString();
            }
            mTextMsg.setText(msg);
        } else if (viewId == R.id.btn_configs_live_stream) {
            showConfig("liveStream");
        } else if (viewId == R.id.btn_configs_applicationmonitor) {
            showConfig("applicationmonitor");
        } else if (viewId == R.id.btn_configs_tblive) {
            showConfig("tblive");
        } else if (viewId == R.id.btn_baidu_cid) {
            String cid = ChannelUtil.getCid(SdkEnvironment.getInstance().getApplication());
            ToastUtils.showAppLongMessage("cid:" + cid);
        } else if (viewId == R.id.btn_config_speed) {
            showConfig("speed_up_config");
        } else if (viewId == R.id.btn_config_appbar) {
            showConfig("appbar_config");
            // Also logs the locally valid app bar feature config as JSON, at error level, for
            // comparison with the remote value.
            Log.e("local_appbar_config", JsonUtil.toJsonString(FeatureListManager.getValidConfig()));
        } else if (viewId == R.id.btn_configs_pha) {
            showConfig("pha_tab_config");
        } else if (viewId == R.id.btn_configs_weex2) {
            showConfig("weexv2_option_abconfig");
        }
    }

    /**
     * The start, complete, failed and step callbacks are left empty; preload progress reaches the
     * log only through onAfuPreloadMessage.
     */
    @Override
    public void onAfuPreloadStart(String afuBaseline) {

    }

    @Override
    public void onAfuPreloadComplete(String afuBaseline) {

    }

    @Override
    public void onAfuPreloadFailed(String afuBaseline, int code, String error) {

    }

    @Override
    public void onAfuPreloadStep(String afuBaseline, int step, int stepTotal) {

    }

    @Override
    public void onAfuPreloadMessage(String message) {
        addMessage(message);
    }

    @Override
    public void onAfuPreloadServiceConnected() {
        // Logs a note only if preloading had already completed when the service connected;
        // otherwise nothing is shown.
        if (AfuPreloadHelper.getInstance(getContext()).isCompleted()) {
            addMessage("Afu preload is already completed.");
        }
    }
}
