/*
 * Reports whether a roll to an anchor succeeded or failed.
 */
package anchor;

public interface RollCallback {
    void success();

    void fail();
}
