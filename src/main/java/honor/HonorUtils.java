package honor;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.model.user.UserHonor;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.nav.NGNavigation;
import ui2.DensityUtils;

/**
 * Shows a user's honor (the first of the list, as elsewhere) in a text view: its title, with the
 * badge of its certificate type on the left.
 */
public class HonorUtils {

    /**
     * Badge of a certificate type: 1 appreciation, 2 B-side client; 0 for any other type.
     */
    public static int getHonorIcon(int certificateType) {
        switch (certificateType) {
            case 1:
                return R.drawable.honor_appreciate;
            case 2:
                return R.drawable.honor_b_client;
            default:
                return 0;
        }
    }

    /**
     * Hides the view when the user has no honor.
     *
     * @param iconSizeDp size of the badge in dp
     * @param showIcon   whether the badge is drawn left of the title
     * @param clickable  whether a click opens the honor's description page, when it has one
     */
    public static void bindHonor(User user, TextView textView, int iconSizeDp, boolean showIcon, boolean clickable) {
        if (textView == null) {
            return;
        }
        final UserHonor honor = user == null ? null : user.getHonor();
        if (honor == null || TextUtils.isEmpty(honor.honorTitle)) {
            textView.setVisibility(View.GONE);
            textView.setOnClickListener(null);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(honor.honorTitle);
        Drawable icon = null;
        int iconRes = getHonorIcon(honor.certificateType);
        if (showIcon && iconRes != 0) {
            icon = textView.getResources().getDrawable(iconRes);
            int size = DensityUtils.dpToPx(textView.getContext(), iconSizeDp);
            icon.setBounds(0, 0, size, size);
        }
        textView.setCompoundDrawables(icon, null, null, null);
        if (clickable && !TextUtils.isEmpty(honor.certificateDescUrl)) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NGNavigation.jumpTo(honor.certificateDescUrl, null);
                }
            });
        } else {
            textView.setOnClickListener(null);
            textView.setClickable(false);
        }
    }
}
