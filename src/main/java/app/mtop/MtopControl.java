/*
 * Static wrappers that forward reset and setSecureMode to g() and w(enable) on
 * Mtop.instance(null).
 */
package app.mtop;

import mtopsdk.mtop.intf.Mtop;

@Deprecated
public class MtopControl {

    @Deprecated
    public static void reset() {
        Mtop.instance(null).g();
    }

    @Deprecated
    public static void setSecureMode(boolean enable) {
        Mtop.instance(null).w(enable);
    }
}
