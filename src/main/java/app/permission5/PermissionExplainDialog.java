/*
 * Explains one or more requested permissions in a non-cancelable dialog. Each show() builds a
 * title and an explanation from the permission types, pushes the reason panel below the status
 * bar, and fills the two text views. It then schedules, 400 ms later, a slide-in of the panel and
 * a fade-in of the base dialog's mask. dismiss closes the dialog only while the host activity is
 * alive and the dialog is showing, and it always cancels the pending animation so nothing animates
 * after closing.
 */
package app.permission5;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.util.DensityUtil;

import com.brivovia.library.permission.PermType;

import dialog2.BaseDialog;

import app.permissioninfo.PermissionDialogInfo;

import java.util.List;

public class PermissionExplainDialog extends BaseDialog {
    private List<PermType> permTypes;
    private Activity activity;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the dialog; that thread must have a Looper.
     */
    private Handler handler = new Handler();
    /**
     * The pending delayed entry animation, kept so dismiss can remove it.
     */
    private Runnable showRunnable = null;

    /**
     * Looked up when the dialog is shown, not in the constructor.
     */
    private View reasonLayout = null;

    /**
     * Turns off both outside-touch and back-key cancelling, so closing goes through dismiss.
     */
    public PermissionExplainDialog(Activity activity, List<PermType> permissions) {
        super(activity);
        this.activity = activity;
        setContentView(cn.brivovia.gamemanager.business.common.R.layout.dialog_layout_permission_desc);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.permTypes = permissions;
    }


    /**
     * A single type selects its own title, and any single type outside the five listed gets an
     * empty title. Zero or several types use the default title. For example, [CAMERA, IMEI] gives
     * the default title plus the camera text, a newline, then the IMEI text. An empty list gives
     * the default title and an empty explanation.
     */
    private PermissionDialogInfo buildExplain(@NonNull List<PermType> permTypes) {
        PermissionDialogInfo permissionDialogInfo = new PermissionDialogInfo();
        String title;

        if (permTypes.size() == 1) {
            PermType type = permTypes.get(0);

            if (type == PermType.STORAGE) {
                title = this.getContext().getString(cn.brivovia.gamemanager.business.common.R.string.permission_explain_title_storage);
            } else if (type == PermType.IMEI) {
                title = this.getContext().getString(cn.brivovia.gamemanager.business.common.R.string.permission_explain_title_imei);
            } else if (type == PermType.CAMERA) {
                title = this.getContext().getString(cn.brivovia.gamemanager.business.common.R.string.permission_explain_title_camera);
            } else if (type == PermType.CALENDAR) {
                title = this.getContext().getString(cn.brivovia.gamemanager.business.common.R.string.permission_explain_title_calendar);
            } else if (type == PermType.RECORD_AUDIO) {
                title = this.getContext().getString(cn.brivovia.gamemanager.business.common.R.string.permission_explain_title_audio);
            } else {
                title = "";
            }
        } else {
            title = this.getContext().getString(cn.brivovia.gamemanager.business.common.R.string.permission_explain_title_default);
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < permTypes.size(); i++) {
            sb.append(getExplainContent(permTypes.get(i)));
            // Adds a newline only between entries, never after the last one.
            if (i != permTypes.size() - 1) {
                sb.append("\n");
            }
        }
        permissionDialogInfo.setExplain(sb.toString());
        permissionDialogInfo.setTitle(title);
        return permissionDialogInfo;
    }


    private void startEnterAnimation(List<PermType> permTypes) {
        // With null types nothing is filled in and no animation is scheduled.
        if (permTypes == null) {
            return;
        }

        PermissionDialogInfo permissionDialogInfo = buildExplain(permTypes);

        reasonLayout = findViewById(R.id.permission_reason_layout);

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) reasonLayout.getLayoutParams();
        // Moves the panel down by the status bar height so it sits below the status bar.
        p.topMargin = DensityUtil.getStatusBarHeight();

        TextView mPermissionTitleView = (TextView) findViewById(R.id.permission_tips_title);
        TextView tvContent = (TextView) findViewById(R.id.permission_tips_explain);
        tvContent.setText(permissionDialogInfo.getExplain());
        mPermissionTitleView.setText(permissionDialogInfo.getTitle());

        // The panel slides from one full height of itself above its place (-1 to 0, relative to
        // self) down into position over 300 ms. In the same 300 ms the mask fades from fully
        // transparent to fully opaque.
        final TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        mTranslateAnimation.setDuration(300L);

        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300L);

        showRunnable = new Runnable() {
            @Override
            public void run() {
                // The slide starts before the panel is made visible. mMask, inherited from
                // BaseDialog, fades in at the same moment.
                reasonLayout.startAnimation(mTranslateAnimation);
                reasonLayout.setVisibility(View.VISIBLE);
                mMask.startAnimation(alphaAnimation);
            }
        };

        // Runs 400 ms after show; dismiss removes it, so a quick dismiss does not start the
        // animation.
        handler.postDelayed(showRunnable, 400);
    }

    /**
     * Maps a type to its explanation. Any type not matched here, STORAGE included, gets the
     * storage text.
     */
    public String getExplainContent(PermType type) {
        String content;
        if (type == PermType.IMEI) {
            content = this.getContext().getString(cn.brivovia.gamemanager.business.common.R.string.permission_explain_content_imei);
        } else if (type == PermType.CAMERA) {
            content = this.getContext().getString(cn.brivovia.gamemanager.business.common.R.string.permission_explain_content_camera);
        } else if (type == PermType.CALENDAR) {
            content = this.getContext().getString(cn.brivovia.gamemanager.business.common.R.string.permission_explain_content_calendar);
        } else if (type == PermType.RECORD_AUDIO) {
            content = this.getContext().getString(cn.brivovia.gamemanager.business.common.R.string.permission_explain_content_audio);
        } else {
            content = this.getContext().getString(cn.brivovia.gamemanager.business.common.R.string.permission_explain_content_storage);
        }
        return content;
    }

    @Override
    public void dismiss() {
        try {
            // Skips the base dismiss if the activity is finishing or destroyed or the dialog is
            // not showing. Exceptions are printed rather than thrown.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the dialog was actually dismissed, so any pending entry animation is
        // dropped.
        handler.removeCallbacks(showRunnable);
    }

    @Override
    public void show() {
        // Every show rebuilds the texts and schedules a new entry animation after the base dialog
        // appears.
        super.show();
        startEnterAnimation(permTypes);
    }
}
