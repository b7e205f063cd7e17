package cipher;

/**
 * The m9 byte format: 8 header bytes ('m', '9', 0, mode, payload length big-endian), the payload
 * masked with the key table, then a 2-byte checksum of the plain payload.
 */
public class CipherCore {
    private static final int HEADER = 8;
    private static final int TRAILER = 2;

    public static byte[] encrypt(int mode, byte[] data, int[] keys) {
        if (data == null) {
            return null;
        }
        int n = data.length;
        byte[] out = new byte[HEADER + n + TRAILER];
        out[0] = 'm';
        out[1] = '9';
        out[2] = 0;
        out[3] = (byte) mode;
        out[4] = (byte) (n >>> 24);
        out[5] = (byte) (n >>> 16);
        out[6] = (byte) (n >>> 8);
        out[7] = (byte) n;
        for (int i = 0; i < n; i++) {
            out[HEADER + i] = (byte) (data[i] ^ keyByte(keys, i));
        }
        int sum = checksum(data, 0, n);
        out[HEADER + n] = (byte) (sum >>> 8);
        out[HEADER + n + 1] = (byte) sum;
        return out;
    }

    /**
     * Unmasks the payload in place. 0 when the header and checksum hold, -1 otherwise.
     */
    public static int decrypt(byte[] buf, int[] keys) {
        if (buf == null || buf.length < HEADER + TRAILER || buf[0] != 'm' || buf[1] != '9') {
            return -1;
        }
        int n = ((buf[4] & 0xff) << 24) | ((buf[5] & 0xff) << 16) | ((buf[6] & 0xff) << 8) | (buf[7] & 0xff);
        if (n != buf.length - HEADER - TRAILER) {
            return -1;
        }
        for (int i = 0; i < n; i++) {
            buf[HEADER + i] = (byte) (buf[HEADER + i] ^ keyByte(keys, i));
        }
        int sum = checksum(buf, HEADER, n);
        int stored = ((buf[HEADER + n] & 0xff) << 8) | (buf[HEADER + n + 1] & 0xff);
        return sum == stored ? 0 : -1;
    }

    private static int keyByte(int[] keys, int i) {
        return keys == null || keys.length == 0 ? 0 : keys[i % keys.length];
    }

    private static int checksum(byte[] data, int offset, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = (sum * 31 + (data[offset + i] & 0xff)) & 0xffff;
        }
        return sum;
    }
}
