package app.textlink;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The patterns LinkifyHelper looks for: web urls, e-mail addresses and phone numbers.
 */
public class LinkPatterns {
    public static final Pattern WEB_URL = Patterns.WEB_URL;
    public static final Pattern EMAIL = Patterns.EMAIL_ADDRESS;
    public static final Pattern PHONE = Patterns.PHONE;
}
