// Stand-in for the Phenix image-loading SDK. It loads images from file, content, resource (android.resource
// and the app's res://<id>) and http(s) URLs (on a background pool, network images over a plain HTTP connection), decodes them
// no larger than asked, runs the bitmap processors and shows the result in the target view.
package com.taobao.phenix.intf;

import android.content.Context;
import android.view.View;

import com.taobao.phenix.request.ImageRequest;

import java.util.Map;
import java.util.WeakHashMap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();

    final ExecutorService executor = Executors.newFixedThreadPool(3);
    volatile Context context;
    /** the latest load of each view: a newer load into the same view cancels the one before */
    final Map<View, ImageRequest> loads = new WeakHashMap<>();

    public static Phenix instance() {
        return INSTANCE;
    }

    /** the application context, known once an image was loaded into a view */
    public Context applicationContext() {
        return context;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(this, url);
    }
}
