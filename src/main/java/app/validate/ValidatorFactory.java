/*
 * Builds anonymous InputValidator subclasses for required, matching and length checks, each bound
 * to the given listener. When a required argument is null it returns null instead of a validator,
 * so callers must check the result.
 */
package app.validate;

import android.text.TextUtils;

import cn.brivovia.accountsdk.app.fragment.view.widget.clearedittext.ClearEditText;

/**
 * 验证器工厂类
 */

public class ValidatorFactory {

    /**
     * 创建验证必填验证器
     */
    public static InputValidator requireNotEmpty(InputValidator.ValidationListener listener) {
        if (listener == null) {
            return null;
        }

        InputValidator validator = new InputValidator(listener) {
            @Override
            public CharSequence getIllegalTips() {
                return "";
            }

            @Override
            public boolean isInvalid(CharSequence content) {
                // Whitespace-only input counts as empty: "  " trims to "" and is invalid, and null
                // content is invalid too.
                String charsTrim  = content != null ? content.toString().trim() : null;
                return TextUtils.isEmpty(charsTrim);
            }
        };

        return validator;
    }

    public static InputValidator requireMatch(final ClearEditText referenceInput, InputValidator.ValidationListener listener) {
        if (listener == null || referenceInput == null) {
            return null;
        }
        InputValidator validator = new InputValidator(listener) {
            @Override
            public CharSequence getIllegalTips() {
                return "两次输入密码不一致！";
            }

            @Override
            public boolean isInvalid(CharSequence content) {
                String pw = referenceInput.getText().toString();
                // An empty value on either side is not treated as a mismatch, so an empty field
                // passes here and is left to the required check. The reference text is read on
                // each call, so later edits to it are taken into account.
                if (TextUtils.isEmpty(pw) || TextUtils.isEmpty(content.toString())) {
                    return false;
                }

                return !pw.equals(content.toString());
            }
        };
        return validator;
    }

    public static InputValidator requireLength(InputValidator.ValidationListener listener) {
        if (listener == null) {
            return null;
        }
        InputValidator validator = new InputValidator(listener) {
            @Override
            public CharSequence getIllegalTips() {
                return "密码由6-12位字母、数字、符号组合";
            }

            @Override
            public boolean isInvalid(CharSequence content) {
                // Valid when empty or between 6 and 12 characters long: 5 characters fails, 12
                // passes, 13 fails.
                return !TextUtils.isEmpty(content) && !(content.length() >= 6 && content.length() <= 12);
            }
        };

        return validator;
    }
}
