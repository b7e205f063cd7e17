// Stand-in for the PHA (progressive hybrid app) container SDK: the manifest manager. Each app URI gets an id (its hash); a manifest stored for the id is
// handed to the app that asks. Nothing is fetched from a server: an app without a stored manifest has none.
package com.taobao.pha.core.manifest;

import android.net.Uri;

import com.taobao.pha.core.model.ManifestModel;

import java.util.concurrent.ConcurrentHashMap;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private final ConcurrentHashMap<Integer, Uri> uris = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, ManifestModel> manifests = new ConcurrentHashMap<>();

    public static b_2 m() {
        return INSTANCE;
    }

    /** registers the app URI and gives its id */
    public int s(Uri uri) {
        int id = uri == null ? 0 : uri.toString().hashCode();
        if (uri != null) {
            uris.put(id, uri);
        }
        return id;
    }

    public void put(int id, ManifestModel manifest) {
        if (manifest == null) {
            manifests.remove(id);
        } else {
            manifests.put(id, manifest);
        }
    }

    /** the manifest stored for the id, or null */
    public ManifestModel j(int id) {
        return manifests.get(id);
    }

    public Uri getUri(int id) {
        return uris.get(id);
    }
}
