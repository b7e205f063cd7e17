/*
 * Marker annotation on int style parameters; it declares no members or retention policy.
 */
package statusbar;

public @interface StatusBarStyle {
}
