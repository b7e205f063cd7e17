/*
 * Names how often a popup may be shown, as string constants.
 */
package app.popup2;

public @interface ShowFrequency {
    /**
     * 只展示一次，不会展示第二次
     */
    String ONCE = "ONCE";
    /**
     * 每次都会展示
     */
    String EVERY = "EVERY";
}
