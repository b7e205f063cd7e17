package encoding;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Makes the data a page is opened with safe to post as the request body: URL-encoded in UTF-8.
 */
public final class PostDataEncoder {

    private PostDataEncoder() {
    }

    /**
     * A null data gives "".
     */
    public static String encode(String data) {
        if (data == null) {
            return "";
        }
        try {
            return URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return data;
        }
    }
}
