package cn.gardero.oss.sdk.internal;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An upload stream that knows how many bytes it carries.
 */
public class c_2 extends FilterInputStream {

    private final long length;

    public c_2(InputStream in, long length) {
        super(in);
        this.length = length;
    }

    /** The length of the stream's content. */
    public long c() {
        return length;
    }
}
