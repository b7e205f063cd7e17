package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.brivovia.gamemanager.activity.model.pojo.RedPacketInfo;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.UrlUtils;

import com.r2.diablo.arch.component.navigation.Navigation;

/**
 * The red packet of a game's activity: its picture; a tap opens the activity page (from=hbdlg,
 * the address the page was preloaded under), a tap beside it closes the dialog.
 */
public class RedPacketDialog extends Dialog {

    private final Activity mActivity;
    private final ImageLoadView mImageView;
    private RedPacketInfo mInfo;

    public RedPacketDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mImageView = new ImageLoadView(activity);
        mImageView.setAdjustViewBounds(true);
        setContentView(mImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openActivityPage();
            }
        });
    }

    public void setData(RedPacketInfo info) {
        mInfo = info;
        if (info != null) {
            mImageView.setImageUrl(info.activityDialogrPic);
        }
    }

    private void openActivityPage() {
        if (mInfo == null || TextUtils.isEmpty(mInfo.activityUrl)) {
            return;
        }
        String url = UrlUtils.appendParam(mInfo.activityUrl, "from", "hbdlg");
        url = UrlUtils.appendParam(url, "launchMode", "3");
        Navigation.jumpTo(url, null);
    }

    @Override
    public void show() {
        if (mActivity != null && !mActivity.isFinishing()) {
            super.show();
        }
    }
}
