/*
 * Lazily keeps one PhenixImageLoader and a matching PhenixImageAssist in static fields.
 * getImageAssist returns null until getImageLoader has run once.
 */
package app.imageloader;

import com.r2.diablo.arch.component.imageloader.AbsImageLoader;
import com.r2.diablo.arch.component.imageloader.ImageAssist;
import com.r2.diablo.arch.component.imageloader.phenix.PhenixImageAssist;
import com.r2.diablo.arch.component.imageloader.phenix.PhenixImageLoader;

public class ImageLoaderHolder {

    private static AbsImageLoader imageLoader;
    private static ImageAssist imageAssist;


    public static ImageAssist getImageAssist() {
        return imageAssist;
    }


    public static AbsImageLoader getImageLoader() {
        // Creates both objects together on first use, and replaces any stored loader that is not a
        // PhenixImageLoader, so later calls return the same instance.
        if (imageLoader instanceof PhenixImageLoader) {
            return imageLoader;
        }

        imageLoader = new PhenixImageLoader();
        imageAssist = new PhenixImageAssist();
        return imageLoader;
    }
}
