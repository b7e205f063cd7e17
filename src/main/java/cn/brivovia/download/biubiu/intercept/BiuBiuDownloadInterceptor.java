/*
 * Intercepts download-start requests and may offer to download a game through the biubiu app
 * instead. It acts only when the remote switch is on, when no earlier check has passed, and when
 * biubiu isn't installed. It then fetches the game's biubiu config, fills missing texts from the
 * default config, and queries a biubiu package. If that package has a URL, it shows a dialog with
 * a checkbox. Confirming with the box checked swaps the game's package for the biubiu one and
 * records the binding in key-value storage. Every path resends the start message with the pass
 * flag set, so this interceptor lets it through next time.
 */
package cn.brivovia.download.biubiu.intercept;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.brivovia.download.biubiu.pojo.BiubiuGameInfo;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.impl.R;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.uikit.generic.dialog.NGDialog;
import cn.brivovia.library.util.PackageInfoHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import app.activity.FrameworkManager;

import bundle.BundleBuilder;

import app.prefs2.SdkEnvironment;

import app.dialog2.AlertDialogView;

import app.dialog2.OnDialogButtonClickListener;

import app.configs.RemoteConfig;

import download.handler.BundleInterceptor;

public class BiuBiuDownloadInterceptor implements BundleInterceptor {
    /**
     * The storage entry holds a JSON array string of "pkgName_pkgId" entries, one appended for
     * each confirmed binding.
     */
    public static final String BINDING_DOWNLOAD_IDS_KEY = "binding_download_ids";
    /**
     * biubiu's package name; if it is installed, intercept does nothing.
     */
    public static final String BIUBIU_PKG_NAME = "com.njh.biubiu";
    /**
     * Replaced with the game name in the description, button and option texts.
     */
    private static final String GAME_NAME_PLACEHOLDER = "${gameName}";

    private void sendDownloadStart(Bundle messageData, final IResultListener listener) {
        // With this flag set, intercept returns false at its early check, so the resent message
        // isn't intercepted again.
        messageData.putBoolean("bundle_download_biubiu_binding_check_passed", true);
        MsgBrokerFacade.INSTANCE.sendMessageForResult("download_start_download_app", messageData, listener);
    }

    @Override
    public boolean intercept(Bundle messageData, final IResultListener listener) {
        // Remote switch; when the key is absent it defaults to enabled.
        boolean enable = RemoteConfig.getInstance().getValueOrDefault("flex_biubiu_enable", Boolean.TRUE);
        if (!enable) {
            return false;
        }

        // The current activity may be null; showBindingDialog then skips the dialog and starts the
        // download.
        final Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        final DownLoadItemDataWrapper data = messageData.getParcelable("bundle_download_item_data_wrapper");
        boolean biubiuBindingCheckPassed = messageData.getBoolean("bundle_download_biubiu_binding_check_passed");
        boolean thirdPartyCheckPassed = messageData.getBoolean("bundle_download_thrid_party_passed");
        boolean biubiuInstalled = PackageInfoHelper.isPackageInstalled(activity, BIUBIU_PKG_NAME);
        // 1. 已经通过biubiu绑定检查，则无需处理
        // 2. 如果biubiu 已经安装了，则无适配处理
        // 3. 三方平台接管了下载，则无需处理
        if (data == null || biubiuBindingCheckPassed || thirdPartyCheckPassed || biubiuInstalled) {
            return false;
        }

        // The same gameId bundle serves the config lookups and the download-info query.
        Bundle bundle = new BundleBuilder().putInt("gameId", data.getGameId()).create();
        final BiubiuGameInfo biubiuGameInfo = resolveGameInfo(activity, bundle);
        // The download is taken over only when a config exists and is enabled after the defaults
        // are merged in.
        if (null != biubiuGameInfo && biubiuGameInfo.isEnable()) {
            MsgBrokerFacade.INSTANCE.sendMessageForResult("biubiu_query_download_info", bundle, new IResultListener() {
                @Override
                public void onResult(Bundle resultData) {
                    // Whatever the reply, each branch resends the start message, so the caller's
                    // listener is still reached.
                    if (resultData == null) {
                        // 没有biubiu下载信息，直接启动下载流程
                        sendDownloadStart(messageData, listener);
                        return;
                    }

                    PkgBase biubiuPkgBase = resultData.getParcelable("pkgbase");
                    // Without a biubiu package or a URL, there is nothing to bind, so the normal
                    // download goes ahead.
                    if (biubiuPkgBase == null || TextUtils.isEmpty(biubiuPkgBase.downloadUrl)) {
                        sendDownloadStart(messageData, listener);
                    } else {
                        dispatchBindingDialog(BiuBiuDownloadInterceptor.this, activity, data, biubiuGameInfo, biubiuPkgBase, messageData, listener);
                    }
                }
            });
            // true tells the caller this interceptor now owns the request and will reply
            // asynchronously.
            return true;
        }
        return false;
    }

    /**
     * Returns the game's biubiu config, with empty fields filled in, or null if no config comes
     * back. Without a default config, the game config is returned unchanged.
     */
    private BiubiuGameInfo resolveGameInfo(Context context, Bundle bundle) {
        MsgBrokerFacade facade = MsgBrokerFacade.INSTANCE;
        Bundle biubiuInfoBundle = facade.sendMessageSync("biubiu_get_game_info", bundle);
        if (null == biubiuInfoBundle) {
            return null;
        }

        BiubiuGameInfo gameInfo = null;
        gameInfo = biubiuInfoBundle.getParcelable("data");
        if (null == gameInfo) {
            return null;
        }

        // 缺失的字段使用默认配置兜底
        Bundle biubiuDefaultInfoBundle = facade.sendMessageSync("biubiu_get_default_config", bundle);
        if (null == biubiuDefaultInfoBundle) {
            return gameInfo;
        }

        BiubiuGameInfo biubiuDefaultInfo = biubiuDefaultInfoBundle.getParcelable("data");
        if (null == biubiuDefaultInfo) {
            return gameInfo;
        }

        // 兜底处理
        if (!biubiuDefaultInfo.isEnable()) {
            gameInfo.setEnable(biubiuDefaultInfo.isEnable());
        }
        // Each text falls back in order: the game's text, then the default config's text, then a
        // bundled string resource.
        if (TextUtils.isEmpty(gameInfo.getButtonText())) {
            gameInfo.setButtonText(TextUtils.isEmpty(biubiuDefaultInfo.getButtonText()) ? context.getString(R.string.biubiu_download_title) : biubiuDefaultInfo.getButtonText());
        }

        if (TextUtils.isEmpty(gameInfo.getDescription())) {
            gameInfo.setDescription(TextUtils.isEmpty(biubiuDefaultInfo.getDescription()) ? context.getString(R.string.biubiu_download_desc) : biubiuDefaultInfo.getDescription());
        }

        if (TextUtils.isEmpty(gameInfo.getOptionText())) {
            gameInfo.setOptionText(TextUtils.isEmpty(biubiuDefaultInfo.getOptionText()) ? context.getString(R.string.biubiu_download_option) : biubiuDefaultInfo.getOptionText());
        }
        return gameInfo;
    }

    private void showBindingDialog(final Activity activity, final DownLoadItemDataWrapper wrapper, BiubiuGameInfo biubiuGameInfo, final PkgBase biubiuPkgBase, final Bundle messageData, final IResultListener listener) {
        if (activity == null) {
            sendDownloadStart(messageData, listener);
            return;
        }

        final AlertDialogView.Builder builder = new AlertDialogView.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.biubiu_download_dialog_binding, null);

        TextView descTextView = view.findViewById(R.id.tv_desc);
        // For example, with a game named "Foo", the text "Get ${gameName}" becomes "Get Foo".
        descTextView.setText(biubiuGameInfo.getDescription().replace(GAME_NAME_PLACEHOLDER, wrapper.getGameName()));

        ImageLoadView iconImageView = view.findViewById(R.id.iv_icon);
        ImageUtils.loadImage(iconImageView, wrapper.getIconUrl());

        final TextView buttonView = view.findViewById(R.id.tv_button);
        // Kept so that checking the box again restores the biubiu button text.
        final String s = biubiuGameInfo.getButtonText().replace(GAME_NAME_PLACEHOLDER, wrapper.getGameName());
        buttonView.setText(s);

        final CheckBox box = view.findViewById(R.id.checkbox);
        final String text = biubiuGameInfo.getOptionText().replace(GAME_NAME_PLACEHOLDER, wrapper.getGameName());
        box.setText(text);
        // Checking the box shows the selected style and the biubiu text; unchecking it switches to
        // the plain style and the normal-download text.
        box.setOnCheckedChangeListener((buttonView1, isChecked) -> {
            if (isChecked) {
                buttonView.setBackground(activity.getResources().getDrawable(R.drawable.biubiu_download_dialog_btn_selected_bg));
                buttonView.setTextColor(activity.getResources().getColor(R.color.white));
                buttonView.setText(s);
            } else {
                buttonView.setBackground(activity.getResources().getDrawable(R.drawable.biubiu_download_dialog_btn_bg));
                buttonView.setTextColor(activity.getResources().getColor(R.color.color_fff67b29));
                buttonView.setText(R.string.normal_download);
            }
        });

        // The container of ng_common_aler has no padding of its own.
        builder.setContentView(view)
                .setTitleVisible(false)
                .setRightButtonVisible(false)
                .setLeftButtonVisible(false);
        // Only the tv_button click is handled; the dialog's own buttons are hidden above.
        final OnDialogButtonClickListener buttonClickListener = (dialog, button) -> {
            int id = button.getId();
            if (id == R.id.tv_button) { // confirm button
                // Unchecked box: the original package downloads unchanged.
                if (!box.isChecked()) { // 取消绑定
                    startDownloadDirect(BiuBiuDownloadInterceptor.this, messageData, listener);
                    BizLogBuilder2.makeTech("biubiu_download_cancel").setArgs("game_id", wrapper.getGameIdStr()).commit();
                    dialog.dismiss();
                } else { // 绑定下载
                    // Marks both the biubiu package and any existing record with zipComment 1.
                    biubiuPkgBase.zipComment = 1;
                    if (wrapper.getDownloadRecord() != null) {
                        wrapper.getDownloadRecord().zipComment = 1;
                    }
                    // The biubiu package keeps the game's package name and replaces the game's
                    // package; pkgDatas is cleared.
                    biubiuPkgBase.pkgName = wrapper.getPkgName();
                    wrapper.getGame().pkgBase = biubiuPkgBase;
                    wrapper.getGame().pkgDatas = null;

                    // 存储一下Key
                    IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
                    String key = BINDING_DOWNLOAD_IDS_KEY;
                    // An empty or unparseable value gives a null array, so a new array is started.
                    String value = storage.get(key, "");
                    // 解析成jsonArray，追加后重新写入storage，此方式使用jsonarray做jsonstring的存储方式
                    JSONArray jsonArray = JSON.parseArray(value);
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    // For example, package "com.a" with pkgId 7 adds "com.a_7". Repeated
                    // confirmations add repeated entries, because nothing checks for duplicates.
                    jsonArray.add(wrapper.getPkgName() + "_" + wrapper.getPkgId());
                    storage.put(key, jsonArray.toString());

                    messageData.putBoolean("bundle_download_biubiu_binding_check_passed", true);
                    startDownloadDirect(BiuBiuDownloadInterceptor.this, messageData, listener);
                    BizLogBuilder2.makeTech("biubiu_download_confirm").setArgs("game_id", wrapper.getGameIdStr()).commit();
                    dialog.dismiss();
                }
            }
        };
        // The AlertDialogView built above is wrapped in an NGDialog, and the confirm click goes to
        // buttonClickListener.
        new NGDialog.Builder<>(activity)
                .setContentView(builder.create())
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .setBackgroundColor(R.color.transparent_00)
                .setDimEnabled(false)
                .setOnButtonClickListener(buttonClickListener)
                .setGravity(NGDialog.Gravity.CENTER)
                .create()
                .show();

        // Logged each time the dialog is shown; confirm and cancel are logged separately above.
        BizLogBuilder2.makeTech("biubiu_download_dialog_show").setArgs("game_id", wrapper.getGameIdStr()).commit();
    }

    /**
     * Static entry point that forwards to the instance's private sendDownloadStart.
     */
    public static void startDownloadDirect(BiuBiuDownloadInterceptor interceptor, Bundle messageData, IResultListener listener) {
        interceptor.sendDownloadStart(messageData, listener);
    }

    /**
     * Static entry point that forwards to the instance's private showBindingDialog.
     */
    public static void dispatchBindingDialog(BiuBiuDownloadInterceptor interceptor, Activity activity, DownLoadItemDataWrapper wrapper, BiubiuGameInfo biubiuGameInfo, PkgBase biubiuPkgBase, Bundle messageData, IResultListener resultListener) {
        interceptor.showBindingDialog(activity, wrapper, biubiuGameInfo, biubiuPkgBase, messageData, resultListener);
    }
}
