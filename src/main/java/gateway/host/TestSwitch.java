/*
 * Lazily created, double-checked singleton holding two flags; isActive is true only when debug has
 * been turned on and enabled is still on, so by default it reports false.
 */
package gateway.host;

public class TestSwitch {
    private boolean enabled = true;
    private boolean debug = false;

    private static volatile TestSwitch instance = null;

    private TestSwitch() {
    }

    public static TestSwitch getInstance() {
        if (instance == null) {
            synchronized (TestSwitch.class) {
                if (instance == null) {
                    instance = new TestSwitch();
                }
            }
        }
        return instance;
    }

    public boolean isActive() {
        return debug && enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
