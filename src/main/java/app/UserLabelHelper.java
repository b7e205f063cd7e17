package app;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.model.user.UserHonor;

/**
 * Shows a user's first honor title (e.g. "鉴定师") in a label next to the name.
 */
public class UserLabelHelper {

    /**
     * @param textSizeSp the label's text size
     * @param setSize    whether to apply textSizeSp; false keeps the layout's size
     * @param hideEmpty  whether to hide the label of a user without a honor; false leaves it shown
     *                   with no text
     */
    public static void showUserLabel(User user, TextView label, int textSizeSp, boolean setSize, boolean hideEmpty) {
        if (label == null) {
            return;
        }
        UserHonor honor = user == null ? null : user.getHonor();
        String title = honor == null ? null : honor.honorTitle;
        if (TextUtils.isEmpty(title)) {
            label.setText("");
            if (hideEmpty) {
                label.setVisibility(View.GONE);
            }
            return;
        }
        if (setSize) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
        label.setText(title);
        label.setVisibility(View.VISIBLE);
    }

    public static void showUserHonor(User user, TextView label, int textSizeSp, boolean setSize, boolean hideEmpty) {
        showUserLabel(user, label, textSizeSp, setSize, hideEmpty);
    }
}
