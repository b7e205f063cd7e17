/*
 * Plain mutable holder that groups an application, an HTTP loader, an image size and an intercept
 * callback in public fields with no checks.
 */
package app.imageloader;

import android.app.Application;

import com.r2.diablo.arch.component.imageloader.InterceptCallback;
import com.r2.diablo.arch.component.imageloader.phenix.AGHttpLoader;

public class ImageLoaderConfig {
    public Application application;
    public AGHttpLoader httpLoader;
    public ImageSize imageSize;
    public InterceptCallback interceptCallback;
}
