package args;

import app.util.BundleBuilder2;

/**
 * The app's fluent Bundle builder (app.util.BundleBuilder2) under the name the notification
 * senders use for their arguments.
 */
public class ArgsBuilder extends BundleBuilder2 {
}
