package format;

import community.comment.CommentFormatter;

/**
 * Counts as the community pages show them: plain below 10000, then in 万 ("1.5万", "12万",
 * capped at "999万+").
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    public static String formatCount(int count) {
        return CommentFormatter.formatCountWan(count);
    }

    public static String format(int count) {
        return formatCount(count);
    }
}
