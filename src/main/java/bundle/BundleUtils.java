package bundle;

import app.keys2.BundleUtils2;

/**
 * The app's Bundle readers (app.keys2.BundleUtils2) under the name some callers use: a missing key,
 * a null bundle or a value of another type gives the default.
 */
public class BundleUtils extends BundleUtils2 {
}
