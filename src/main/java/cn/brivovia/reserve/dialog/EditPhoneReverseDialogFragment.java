/*
 * Dialog that lets the user correct a phone number and resubmit a game reservation with it.
 * Arguments read in onCreate supply the game id, stat info, result listener and scene context.
 * onCreateView logs an exposure, prefills the field from the last saved number and wires the two
 * buttons. Cancel reports a failed reservation with code forgive_reserve. Confirm validates the
 * number, saves it Base64-encoded for the next prefill and calls GameReserveController.reserveGame
 * with reserve_from_app; both buttons then close the dialog.
 */
package cn.brivovia.reserve.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs2.SdkEnvironment;
import cn.brivovia.gamemanager.impl.R;
import cn.brivovia.library.security.Base64DecoderException;
import cn.brivovia.library.security.Base642;
import cn.brivovia.library.util.FileSizeUtil;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.reserve.core.GameReserveController;

import com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;

import log.Logger2;

/**
 * 修改手机号码后提交预约
 */
public class EditPhoneReverseDialogFragment extends BaseDialogFragment {

    private View mRootView;
    private EditText mEditText;
    private TextView mCancelBtn;
    private TextView mCommitBtn;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mGameId = 0;
    private IResultListener mListener;
    private String mScene;
    private Bundle mStatInfo;

    @Override
    public void initDialogStyle(Dialog dialog) {
        super.initDialogStyle(dialog);
        // A tap outside closes the dialog without running the cancel handler, so no result is sent
        // to mListener in that case.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getBundleArguments();
        if (bundle != null) {
            mGameId = bundle.getInt("gameId");
            mStatInfo = bundle.getParcelable("from_stat_info_bundle");
            // The listener arrives inside the arguments as a parcelable, and the same object is
            // called from both buttons.
            mListener = bundle.getParcelable("bundle_key_reserve_call_back");
            // mScene holds the scene_context value, which is passed on unchanged to the
            // reservation call.
            mScene = bundle.getString("scene_context");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dialog_phone_edit_reserve, container, false);

        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs(mStatInfo)
                .setArgs("game_id", mGameId)
                .setArgs("column_name", "sjhmtx")
                .commit();
        // initView must run first, since initListener attaches handlers to the buttons it looks
        // up.
        initView();
        initListener();
        return mRootView;
    }

    private void initListener() {
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs(mStatInfo)
                        .setArgs("game_id", mGameId)
                        .put("column_name", "sjhmtx")
                        .setArgs("column_element_name", "cancel").commit();
                GameReserveController.callBackReserveResult(false, "用户主动放弃预约", "forgive_reserve", mListener);
                dismissAllowingStateLoss();
            }
        });

        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs("game_id", mGameId)
                        .setArgs(mStatInfo)
                        .setArgs("column_name", "sjhmtx")
                        .setArgs("column_element_name", "confirm").commit();
                String phoneNumber = mEditText.getText().toString();
                // An invalid number shows a toast and returns with the dialog still open, so the
                // user can edit and confirm again.
                if (!FileSizeUtil.isPhoneNumber(phoneNumber)) {
                    ToastUtils.showAppShortMessage("请输入正确的手机号");
                    return;
                }
                // 在缓存里面存一份手机号
                SdkEnvironment.getInstance().getKeyValueStorage().put("user_last_edit_phone", Base642.encode(phoneNumber.getBytes()));
                // 重新发起预约
                GameReserveController.reserveGame(mGameId, phoneNumber, mScene, mStatInfo, "reserve_from_app", mListener);
                // Closing after the reserve call leaves reporting to the reservation flow, which
                // receives mListener.
                dismissAllowingStateLoss();
            }
        });
    }

    private void initView() {
        mEditText = mRootView.findViewById(R.id.edit_content);
        mCancelBtn = mRootView.findViewById(R.id.btn_cancel);
        mCommitBtn = mRootView.findViewById(R.id.btn_ok);

        // The stored value is Base64 of the phone's bytes in the platform charset, written by the
        // confirm handler. The empty default leaves the field blank on first use.
        String lastEditNumber = SdkEnvironment.getInstance().getKeyValueStorage().get("user_last_edit_phone", "");
        if (!TextUtils.isEmpty(lastEditNumber)) {
            // 设置为上次编辑的手机号码
            try {
                mEditText.setText(new String(Base642.decode(lastEditNumber)));
            } catch (Base64DecoderException e) {
                // A value that fails to decode is only logged, leaving the field empty.
                Logger2.error(e);
            }
        }
    }
}
