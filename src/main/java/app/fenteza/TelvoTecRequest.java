/*
 * Holds a request's url, version, headers and path, which are set once by the constructor and only
 * read back through getters. The headers map is stored and returned by reference, not copied.
 */
package app.fenteza;

import java.util.HashMap;

public class TelvoTecRequest {
    private String url;
    private HashMap<String, String> headers;
    private int version;
    private String path;

    /**
     * The parameter order (url, version, headers, path) differs from the order the fields are
     * declared in.
     */
    public TelvoTecRequest(String url, int version, HashMap<String, String> headers,
                         String path) {
        this.url = url;
        this.version = version;
        this.headers = headers;
        this.path = path;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
