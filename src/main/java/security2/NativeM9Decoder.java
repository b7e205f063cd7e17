/*
 * Synchronized pass-through to NativeUtil.m9Decode, which M9Codec uses for the new-marker format.
 */
package security2;

import cn.brivovia.library.util.NativeUtil;

public class NativeM9Decoder {
    public static synchronized byte[] decodeNative(byte[] byteData) {
        return NativeUtil.m9Decode(byteData);
    }
}
