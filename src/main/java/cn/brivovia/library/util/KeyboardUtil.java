package cn.brivovia.library.util;

import android.content.Context;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for an input field.
 */
public class KeyboardUtil {

    public static void showKeyboard(Context context, EditText editText) {
        DensityUtil.showSoftInput(context, editText);
    }

    public static void showSoftInput(Context context, EditText editText) {
        DensityUtil.showSoftInput(context, editText);
    }

    public static void hideKeyboard(EditText editText) {
        DensityUtil.hideSoftInput(editText);
    }

    public static void hideSoftInput(EditText editText) {
        DensityUtil.hideSoftInput(editText);
    }
}
