/*
 * Decompresses into caller-supplied byte arrays, either whole or within a position and limit,
 * declaring ZipException.
 */
package app.zip;

import cn.brivovia.library.zip.exception.ZipException;

public interface ZipDecompressor {

    public int decompress(byte[] out) throws ZipException;

    public int decompressRange(byte[] out, int position, int limit) throws ZipException;
}
