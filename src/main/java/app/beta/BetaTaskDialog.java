/*
 * Modal result dialog for beta task actions that picks one of four layouts from a type code passed
 * in a Bundle. The static show method packs the type, the code text and the success flag into that
 * Bundle. The constructor sets the layout, reads those values into fields, then binds the views
 * and dispatches on the type. The phone, activation-key and gift branches show the code and a
 * success icon when success is true, and otherwise share showFailure with a type-specific message.
 * The task-finish branch ignores success and uses the code as the task name.
 */
package app.beta;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.library.util.BundleUtils2;
import cn.brivovia.library.util.ClipboardUtils;
import cn.brivovia.library.util.ToastUtils;

import dialog2.BaseDialog;

public class BetaTaskDialog extends BaseDialog {
    /**
     * 手机号领取结果对话框
     */
    public static final int TYPE_PHONE_NUM = 0;
    /**
     * 激活码领取结果对话框
     */
    public static final int TYPE_CD_KEY = 1;
    /**
     * 礼包码领取结果对话框
     */
    public static final int TYPE_GIFT = 2;
    /**
     * 任务完成对话框
     */
    public static final int TYPE_TASK_FINISH = 3;

    /**
     * Bundle keys written by show and read back in readArguments. Callers that build their own
     * Bundle must use these same keys.
     */
    public static final String KEY_SUCCESS = "key_success";
    public static final String KEY_DIALOG_TYPE = "key_dialog_type";
    public static final String KEY_DIALOG_CODE = "key_dialog_code";

    /**
     * Overwritten by readArguments during construction, so this initial value only stands until
     * then.
     */
    private int dialogType = TYPE_PHONE_NUM;
    private boolean success;
    private String dialogCode;

    private TextView titleView;
    private TextView contentView;
    private TextView codeView;
    private TextView buttonView;
    private ImageView iconView;

    public BetaTaskDialog(Context context, Bundle args) {
        super(context);
        // Sets a translucent black mask behind the dialog content.
        setMaskBackgroundColor(Color.parseColor("#99000000"));
        setContentView(R.layout.dialog_beta_task);
        // Taps outside the dialog do not close it, while cancel stays enabled. The close icon and
        // each button close it through dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Order matters: the layout is set before initViews looks up views, and arguments are read
        // before initViews switches on dialogType.
        readArguments(args);
        initViews();
    }

    private void readArguments(Bundle args) {
        success = BundleUtils2.getBoolean(args, KEY_SUCCESS);
        dialogCode = BundleUtils2.getString(args, KEY_DIALOG_CODE);
        dialogType = BundleUtils2.getInt(args, KEY_DIALOG_TYPE);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        contentView = (TextView) findViewById(R.id.tv_dialog_content);
        codeView = (TextView) findViewById(R.id.tv_dialog_code);
        buttonView = (TextView) findViewById(R.id.tv_dialog_btn);
        iconView = (ImageView) findViewById(R.id.iv_dialog_icon);

        findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A type outside 0 to 3 matches no case, leaving texts, icon and button as the layout
        // defines them, with no click handler on the button.
        switch (dialogType) {
            case TYPE_PHONE_NUM: {
                showPhoneNumResult();
                break;
            }
            case TYPE_CD_KEY: {
                showCdKeyResult();
                break;
            }
            case TYPE_GIFT: {
                showGiftResult();
                break;
            }
            case TYPE_TASK_FINISH: {
                showTaskFinished();
                break;
            }
        }
    }

    /**
     * Convenience entry point that builds the argument Bundle and shows a new dialog at once. The
     * code is displayed, copied or formatted according to the type.
     */
    public static void show(Context context, int type, String code, boolean success) {
        new BetaTaskDialog(
                context,
                new BundleBuilder2()
                        .putInt(KEY_DIALOG_TYPE, type)
                        .putString(KEY_DIALOG_CODE, code)
                        .putBoolean(KEY_SUCCESS, success)
                        .build()
        ).show();
    }

    private void showCdKeyResult() {
        if (success) {
            titleView.setText("抢到激活码啦");
            contentView.setText("复制激活码，到游戏中粘贴就可以玩啦");
            codeView.setText(dialogCode);
            // The code view is made visible only in success branches; failure leaves it as the
            // layout defines it.
            codeView.setVisibility(View.VISIBLE);
            buttonView.setText("点击复制");
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the text shown in codeView, which was set from dialogCode just above.
                    ClipboardUtils.copyToClipboard(codeView.getText().toString());
                    ToastUtils.showAppShortMessage("已复制激活码");
                    dismiss();
                }
            });
            iconView.setImageResource(R.drawable.ng_beta_dialog_img_success);
        } else {
            showFailure("名额已被抢光");
        }
    }

    /**
     * Shared failure layout for the phone, activation-key and gift types; only the content line
     * differs between callers.
     */
    private void showFailure(String content) {
        titleView.setText("手慢啦~");
        contentView.setText(content);
        buttonView.setText("确定");
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iconView.setImageResource(R.drawable.ng_beta_dialog_img_fail);
    }

    private void showTaskFinished() {
        titleView.setText("恭喜你完成任务！");
        // dialogCode is inserted as the task name, so a code of "Demo" renders a second line
        // quoting 「Demo」.
        contentView.setText(String.format("恭喜你已经完成\n「%s」的内测任务", dialogCode));
        iconView.setImageResource(R.drawable.ng_beta_dialog_img_finish);
        buttonView.setText("关闭");
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showGiftResult() {
        if (success) {
            titleView.setText("领取成功!");
            contentView.setText("复制礼包码，在游戏中粘贴即可使用");
            codeView.setText(dialogCode);
            codeView.setVisibility(View.VISIBLE);
            buttonView.setText("点击复制");
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardUtils.copyToClipboard(codeView.getText().toString());
                    ToastUtils.showAppShortMessage("已复制礼包码");
                    dismiss();
                }
            });
            iconView.setImageResource(R.drawable.ng_beta_dialog_img_success);
        } else {
            showFailure("礼包码已发放完毕");
        }
    }

    /**
     * Success shows dialogCode but, unlike the key and gift branches, its button only closes the
     * dialog without copying anything.
     */
    private void showPhoneNumResult() {
        if (success) {
            titleView.setText("抢到名额啦");
            contentView.setText("下载内测包，用手机号登录就可以玩啦");
            codeView.setText(dialogCode);
            codeView.setVisibility(View.VISIBLE);
            buttonView.setText("关闭");
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            iconView.setImageResource(R.drawable.ng_beta_dialog_img_success);
        } else {
            showFailure("名额已被抢光");
        }
    }

}
