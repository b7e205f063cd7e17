package cn.gardero.oss.sdk.internal;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An upload stream that knows how many bytes it carries.
 */
public class LengthInputStream extends FilterInputStream {

    private final long length;

    public LengthInputStream(InputStream in, long length) {
        super(in);
        this.length = length;
    }

    /** The length of the stream's content. */
    public long getLength() {
        return length;
    }
}
