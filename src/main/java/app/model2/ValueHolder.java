/*
 * Mutable pair of a text value and an enabled flag.
 */
package app.model2;

public class ValueHolder {
    public String text;
    public boolean enabled;
}
