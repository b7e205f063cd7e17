// Stand-in for the Phenix image-loading SDK: encoded (not yet decoded) image bytes.
package com.taobao.phenix.entity;

public class EncodedData {
    public final boolean completed;
    public final byte[] bytes;
    public final int offset;
    public final int length;

    public EncodedData(boolean completed, byte[] bytes, int offset, int length) {
        this.completed = completed;
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }
}
