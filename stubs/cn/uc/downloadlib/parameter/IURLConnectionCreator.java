// Stand-in for the UC download library (cn.uc.downloadlib), whose own pieces in src/main/java call it.
package cn.uc.downloadlib.parameter;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/** Opens every connection the download library makes. */
public interface IURLConnectionCreator {
    URLConnection URLConnectionCreator(URL url) throws IOException;
}
