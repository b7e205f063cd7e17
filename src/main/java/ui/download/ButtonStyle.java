/*
 * Lists integer style codes 0 to 3 plus deprecated codes 10 and 11, with a source-only, memberless
 * StyleType annotation.
 */
package ui.download;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ButtonStyle {
    /**
     * 强烈提示
     */
    public static final int STRONG_STYLE = 0;
    /**
     * 弱提示
     */
    public static final int WEAK_STYLE = 1;
    /**
     * 白色
     */
    public static final int WHITE_STYLE = 2;
    public static final int ALWAYS_WEAK_STYLE = 3;
    @Deprecated
    public static final int INNER_ORANGE_STRONG_STYLE = 10;
    @Deprecated
    public static final int INNER_ORANGE_WEAK_STYLE = 11;

    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleType{

    }
}
