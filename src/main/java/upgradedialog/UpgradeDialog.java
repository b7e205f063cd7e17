package upgradedialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeInfo;
import cn.brivovia.gamemanager.business.common.upgrade.view.UpgradeDialogView;

/**
 * 强制升级弹窗: 内容为 UpgradeDialogView, 没有关闭按钮, 返回键和点外部都关不掉.
 */
public class UpgradeDialog extends Dialog {

    public UpgradeDialog(Activity activity, UpgradeInfo upgradeInfo) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        UpgradeDialogView view = new UpgradeDialogView(activity);
        // Without the close icon the view reports the force scene ("qztc").
        view.hideClose();
        view.setUpgradeInfo(upgradeInfo);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A dialog's width (four fifths of the screen), not the width of the widest child.
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
