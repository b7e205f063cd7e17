package ui;

import android.util.TypedValue;
import android.widget.TextView;

import cn.brivovia.gamemanager.model.user.User;

/**
 * Shows a content author's nick name in a list item, at the given text size; empty without an
 * author.
 */
public class StatusBarMode {

    public static void bindUserName(User user, TextView nameView, int textSizeSp) {
        if (nameView == null) {
            return;
        }
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        nameView.setText(user == null || user.nickName == null ? "" : user.nickName);
    }
}
