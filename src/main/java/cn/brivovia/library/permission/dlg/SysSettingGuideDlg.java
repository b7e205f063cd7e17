/*
 * Shows a modal guide dialog that explains one system setting and, on confirm, sends the user to
 * it. Callers fill a Builder, whose setType derives the icon, title and HTML description for the
 * chosen SysSettingType, then call build with a live Activity. The private constructor copies the
 * builder's options into the dialog and binds its views. The OK button launches
 * SettingsGuideLauncher, dismisses the dialog and reports to the DialogListener. When the launcher
 * calls back, the dialog re-checks usage-access permission and broadcasts the result as a
 * framework notification.
 */
package cn.brivovia.library.permission.dlg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ViewStyler;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.util.DensityUtil;
import dialog2.BaseDialog;
import app.permissioninfo.PermissionDialogInfo;
import settings.guide.SettingsGuideLauncher;

/**
 * 系统权限引导设置框
 *
 */
public class SysSettingGuideDlg extends BaseDialog {

    /**
     * Each constant selects a branch in both Builder.setType and openSystemSetting, so a new
     * constant needs a case in each; otherwise it gets no guide info and the OK button opens
     * nothing.
     */
    public enum SysSettingType {
        USAGE_ACCESS_SETTINGS //使用情况访问权限
    }

    /**
     * Dialog 构建工具
     */
    public static class Builder {

        /**
         * 按钮文字
         */
        private String text;

        /**
         * 是否可以用点击空白消失
         */
        private boolean cancelable;

        /**
         * 设置设置引导类型
         */
        private SysSettingType type;

        /**
         * 设置信息
         */
        private PermissionDialogInfo guideInfo;

        /**
         * 回调事件
         */
        private DialogListener listener;

        /**
         * 创建 builder
         *
         * @return builder
         */
        public static Builder create() {
            return new Builder();
        }

        /**
         * 获取回调事件
         *
         * @return 回调事件
         */
        public static DialogListener getListener(Builder builder) {
            // These static accessors let the dialog's constructor read the builder's private
            // fields; each returns the value as set, or its default (null or false) when it was
            // never set.
            return builder.listener;
        }

        /**
         * 是否可以用点击空白消失
         *
         * @return 是否可以用点击空白消失
         */
        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        /**
         * 获取类型
         *
         * @return 类型
         */
        public static SysSettingType getType(Builder builder) {
            return builder.type;
        }

        /**
         * 获取按钮文字
         *
         * @return 按钮文字
         */
        public static String getText(Builder builder) {
            return builder.text;
        }

        /**
         * 获取信息信息
         *
         * @return 信息信息
         */
        public static PermissionDialogInfo getGuideInfo(Builder builder) {
            return builder.guideInfo;
        }

        /**
         * 设置 是否可以用点击空白消失
         *
         * @param cancelable 是否可以用点击空白消失
         * @return builder
         */
        public Builder setCancelable4(boolean cancelable) {
            // cancelable defaults to false, so without this call the dialog ignores both outside
            // touches and the back key.
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置 按钮文字
         *
         * @return builder
         */
        public Builder setText(String text) {
            // A null or empty text leaves the layout's default button label, because the
            // constructor only applies non-empty text.
            this.text = text;
            return this;
        }

        /**
         * 设置回调事件
         *
         * @param listener 回调事件
         * @return builder
         */
        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 设置权限的配置项
         *
         * @param type 配置类型
         * @return builder
         */
        public Builder setType(SysSettingType type) {
            // type must not be null, since switching on a null enum throws NullPointerException.
            // Only USAGE_ACCESS_SETTINGS fills guideInfo; any other type leaves guideInfo as it
            // was, and the constructor then stops before setting the title, description and icon.
            PermissionDialogInfo info = new PermissionDialogInfo();
            this.type = type;
            switch (type) {
                case USAGE_ACCESS_SETTINGS:
                    info.setIconRes(R.drawable.ng_popup_comment_guide_time);
                    // The description is HTML: the constructor renders it through Html.fromHtml,
                    // so its tags take effect instead of showing as text.
                    info.setDesc("在「使用情况访问权限」列表找到 </br>样例应用并<font color=#F96432>开启权限</font>");
                    info.setName("记录游戏时长");
                    guideInfo = info;
                    break;
                default:
                    break;
            }
            return this;
        }

        /**
         * activity 有效时创建 dialog，否则返回 null
         *
         * @param activity 所属的activity
         */
        public SysSettingGuideDlg build(Activity activity) {
            // Returns null for a null or finishing activity, so callers must null-check the result
            // before showing it.
            if (activity != null && !activity.isFinishing()) {
                return new SysSettingGuideDlg(activity, this);
            }
            return null;
        }
    }

    /**
     * 确认点击事件
     */
    private void openSystemSetting() {
        // type comes from the builder and is null when setType was never called; then the OK
        // button only dismisses the dialog and notifies the listener.
        if (null == type) {
            return;
        }
        switch (type) {
            case USAGE_ACCESS_SETTINGS:
                SettingsGuideLauncher launcher = new SettingsGuideLauncher();
                // Permission is checked inside the callback, not before the launch, so the result
                // reflects the state at the moment the launcher reports back.
                launcher.launch(getContext(), new SettingsGuideLauncher.OnSettingGuideResultListener() {
                    @Override
                    public void onSysSettingGuideResult() {
                        // Both checks must pass for true; if either fails, the notification
                        // carries false.
                        boolean hasPermission = DensityUtil.isUsageAccessGranted(getContext()) && DensityUtil.hasUsageStatsPermission(getContext());
                        Bundle bundle = new BundleBuilder2()
                                .putBoolean("bool", hasPermission)
                                .build();
                        // Subscribers receive a notification named "forum_usage_access_state"
                        // whose bundle holds the result under the key "bool".
                        FrameworkManager.getInstance().getEnvironment()
                                .sendNotification(Notification2.create("forum_usage_access_state", bundle));
                    }
                });
                break;
        }
    }

    /**
     * 控件绑定
     */
    private void bindViews() {
        // Must run after setContentView, since findViewById searches the inflated layout; before
        // it, all five fields would stay null.
        btnOk = findViewById(R.id.idBtnOk);
        tvTitle = findViewById(R.id.idTvTitle);
        tvContent = findViewById(R.id.idTvContent);
        ivGuide = findViewById(R.id.idIvGuide);
        ivClose = findViewById(R.id.idSvgClose);
        ViewStyler.applyStyle(btnOk);
    }

    /**
     * 给控件注册点击事件
     */
    private void bindClickListeners() {
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launch comes before dismiss and before onDialogConfirm, so the listener is
                // told only after the settings screen was requested.
                openSystemSetting();
                dismiss();
                if (null != listener) {
                    listener.onDialogConfirm();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing never opens settings; it only dismisses the dialog and reports
                // onDialogCloseClick.
                dismiss();
                if (null != listener) {
                    listener.onDialogCloseClick();
                }
            }
        });
    }

    /*type*/
    private SysSettingType type;

    /*设置类型*/
    private void setType(SysSettingType type) {
        this.type = type;
    }

    /*回调*/
    private DialogListener listener;

    /*ok按钮*/
    private TextView btnOk;

    /*标题*/
    private TextView tvTitle;

    /*内容*/
    private TextView tvContent;

    /*引导图*/
    private ImageView ivGuide;

    /*关闭按钮*/
    private ImageView ivClose;

    /**
     * 获取回调
     *
     * @return listener
     */
    public DialogListener getListener() {
        return listener;
    }

    /**
     * 设置回调
     *
     * @param listener 回调
     */
    public SysSettingGuideDlg setListener(DialogListener listener) {
        // Replaces the listener copied from the builder. Null silences all three callbacks,
        // because each call site checks for null.
        this.listener = listener;
        return this;
    }

    /**
     * 事件监听接口
     */
    public interface DialogListener {
        /**
         * 点击确定按钮
         */
        void onDialogConfirm();

        /**
         * 点击关闭按钮
         */
        void onDialogCloseClick();

        /**
         * dialog显示的回调
         */
        void onDialogShow();
    }

    @Override
    public void onShow() {
        // The listener hears onDialogShow only after the base class's onShow has run.
        super.onShow();
        if (null != listener) {
            listener.onDialogShow();
        }
    }

    /**
     * 私有构造函数
     *
     * @param context 上下文
     * @param builder 构造
     */
    private SysSettingGuideDlg(Context context, Builder builder) {
        // build always passes a builder, but with null nothing below runs: no content view is set
        // and every view field stays null.
        super(context);
        if (null != builder) {
            // The colour is ARGB: alpha 0x4D (77 of 255, about 30%) over black.
            this.setMaskBackgroundColor(Color.parseColor("#4D000000"));
            this.setContentView(R.layout.dialog_layout_setting_guide);
            // The single cancelable flag drives both touch-outside and back-key dismissal.
            this.setCanceledOnTouchOutside(Builder.isCancelable(builder));
            this.setCancelable(Builder.isCancelable(builder));

            /*设置类型*/
            this.setType(Builder.getType(builder));
            /*设置回调*/
            this.setListener(Builder.getListener(builder));

            // Order matters: the click listeners attach to the views that bindViews finds, so
            // swapping these calls would dereference null fields.
            bindViews();
            bindClickListeners();

            if (!TextUtils.isEmpty(Builder.getText(builder))) {
                btnOk.setText(Builder.getText(builder));
            }

            // Without guide info, the title, description and icon keep the layout's defaults; the
            // button text above has already been applied.
            if (null == Builder.getGuideInfo(builder)) {
                return;
            }

            if (!TextUtils.isEmpty(Builder.getGuideInfo(builder).getName())) {
                tvTitle.setText(Builder.getGuideInfo(builder).getName());
            }

            if (!TextUtils.isEmpty(Builder.getGuideInfo(builder).getDesc())) {
                tvContent.setText(Html.fromHtml(Builder.getGuideInfo(builder).getDesc()));
            }

            // Any non-negative resource id is applied, including 0.
            if (Builder.getGuideInfo(builder).getIconRes() >= 0) {
                ivGuide.setImageResource(Builder.getGuideInfo(builder).getIconRes());
            }

        }
    }

}
