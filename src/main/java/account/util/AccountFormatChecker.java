package account.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Formats of the login names the login pages show masked: a mainland mobile number, or an email
 * address.
 */
public final class AccountFormatChecker {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private AccountFormatChecker() {
    }

    /** 11 digits starting with 1. */
    public static boolean isPhoneNumber(String text) {
        return !TextUtils.isEmpty(text) && PHONE.matcher(text).matches();
    }

    public static boolean isMaskableFormat(String text) {
        return isPhoneNumber(text);
    }

    public static boolean isMaskableAltFormat(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }
}
