/*
 * Shows a tip screen asking the user to allow installs from unknown sources before an install
 * continues. onInitView binds the views, wires the close and confirm buttons, loads the guide
 * image, highlights a quoted phrase in the tip text, and logs exposure events. It also reads the
 * download record from the nested install_bundle_data bundle. Close logs and navigates back, while
 * confirm logs and calls InstallPermissionHelper with this fragment. When onActivityResult later
 * arrives with request code 1000, the fragment goes back and rebroadcasts the install bundle,
 * marked as having shown the guide.
 */
package cn.brivovia.install.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.threads2.TaskExecutors;

import download.stat.DownloadStat;

import permission.InstallPermissionHelper;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.impl.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

public class InstallPermissionTipFragment extends BaseBizRootViewFragment {

    /**
     * Image address that onInitContent loads into mIvPermissionGuid with the default image
     * settings.
     */
    private final String mGuidUrl = "https://media.9game.cn/gamebase/2021/4/29/227028680.gif";
    private View mTvClose;
    private TextView mTvConfirm;
    private ImageLoadView mIvPermissionGuid;
    private TextView mTvPermissionGuidTip;
    /**
     * Set in onInitView from the arguments and passed to each DownloadStat call. It stays null if
     * the nested bundle or the record is absent, or if reading them throws.
     */
    private DownloadRecord mDownloadRecord;

    public InstallPermissionTipFragment() {
        setCustomAnimations(0, 0, 0, 0);
    }

    /**
     * Dereferences all four view fields, so it must run after onInitView has bound them.
     */
    private void onInitContent() {
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statClickPermissionTipDlg("suspend");
                // mDownloadRecord is read when the click happens, not when the listener is
                // created. The record assigned later in onInitView is therefore the one logged.
                DownloadStat.logDownloadState("install_permission_tips_cancel", mDownloadRecord, null);
                NGNavigation.goBack();
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statClickPermissionTipDlg("continue");
                DownloadStat.logDownloadState("install_permission_tips_confirm", mDownloadRecord, null);
                // Besides the logging, this is the only action taken. The screen stays open until
                // the close button or onActivityResult navigates back.
                InstallPermissionHelper.requestInstallPermission(getContext(), InstallPermissionTipFragment.this);
            }
        });

        ImageUtils.loadImageIntoViewWithDefaults(mIvPermissionGuid, mGuidUrl);

        String s = getString(R.string.txt_install_permission_tip);
        // The highlight covers the first occurrence of the quoted phrase in the localized tip.
        // endIndex adds the phrase length, so a phrase found at index 5 with length 10 gives a
        // span from 5 to 15.
        int startIndex = s.indexOf("“允许安装未知应用”"); // 需要高亮的文字
        int endIndex = startIndex + "“允许安装未知应用”".length();
        // Without a context the span colour falls back to 0 instead of calling ContextCompat.
        int orangeColor = getContext() == null ? 0 : ContextCompat.getColor(getContext(), R.color.color_main_orange);
        SpannableString spannableString = new SpannableString(s);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(orangeColor);
        // With SPAN_INCLUSIVE_INCLUSIVE, text inserted at either edge of the span also takes the
        // colour.
        spannableString.setSpan(colorSpan
                , startIndex
                , endIndex
                , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPermissionGuidTip.setText(spannableString);

    }


    /**
     * Writes install_guide_showed=true into the nested bundle held by the fragment arguments and
     * sends that same bundle as msg_install_app. Nothing is sent when the nested bundle is absent.
     */
    private void sendInstallMessage() {
        Bundle data = getBundleArguments().getBundle("install_bundle_data");
        if (data != null) {
            data.putBoolean("install_guide_showed", true);
            MsgBrokerFacade.INSTANCE.sendMessage("msg_install_app", data);
        }
    }


    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_install_permission_tip, container, false);
    }

    @Override
    public void onInitView() {
        mTvClose = $(R.id.ivClose);
        mTvConfirm = (TextView) $(R.id.tvSet);
        mTvPermissionGuidTip = (TextView) $(R.id.tvTipContent);
        mIvPermissionGuid = (ImageLoadView) $(R.id.ivPermissionGuid);
        onInitContent();
        // Logs one show event per button, continue and suspend, each time the view is initialised.
        statShowView();
        // Any exception while reading the record is swallowed, which leaves mDownloadRecord null.
        try {
            Bundle data = getBundleArguments().getBundle("install_bundle_data");
            if (data != null) {
                mDownloadRecord = data.getParcelable("install_download_record");
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code get only the superclass handling.
        if (requestCode == 1000) {
            // Navigation and the message run in a task posted to the main thread with a delay of
            // 1, not inside this callback. goBack runs before sendInstallMessage.
            TaskExecutors.postToMainDelayed(1L, new Runnable() {
                @Override
                public void run() {
                    NGNavigation.goBack();
                    sendInstallMessage();
                }
            });
        }
    }


    private void statShowView() {
        statShowPermissionTipDlg("continue");
        statShowPermissionTipDlg("suspend");
    }

    private void statClickPermissionTipDlg(String btnName) {
        BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("card_name", "tips_install")
                .setArgs("sub_card_name", "authorization")
                .setArgs("btn_name", btnName)
                .commit();
    }

    private void statShowPermissionTipDlg(String btnName) {
        BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs("card_name", "tips_install")
                .setArgs("sub_card_name", "authorization")
                .setArgs("btn_name", btnName)
                .commit();
    }
}
