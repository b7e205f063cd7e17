/*
 * Startup step contract: needShow tests the arguments and jumpTo acts on them.
 */
package startup;

import android.os.Bundle;

public interface LaunchHandler {

    boolean jumpTo(Bundle startupArgs);

    boolean needShow(Bundle startupArgs);
}
