/*
 * Synchronously fetches a URL and returns a String, throwing JSON or IO exceptions.
 */
package net.dorrenex;

import java.io.IOException;

import org.json.JSONException;

public interface JsonFetcher {
    /**
     * 同步fetch
     */
    String fetch(String url) throws JSONException, IOException;
}
