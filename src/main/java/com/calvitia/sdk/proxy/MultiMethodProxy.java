/*
 * Wraps a service object and registers thirteen hooks, one for each MultiMethodHooks handler
 * class, each under a method name that is computed at run time. Each name comes from one of two
 * decoders: decryptString does a table lookup over bytes, chars or ints, and decodeInts runs a
 * block cipher over packed ints. Both decoders hand their result back through a one-element Object
 * array. Both keep their loop state in static fields of DecodeState or CipherState, so each holds
 * that class's LOCK for the whole decode. The tables they read are public static fields of this
 * class.
 */
package com.calvitia.sdk.proxy;

import android.text.TextUtils;
import android.view.ViewConfiguration;

public class MultiMethodProxy extends ServiceProxy {
    /**
     * Each decoded char is charTable[index] - shift, so every index the encoded input can produce
     * must fall inside this array.
     */
    public static char[] charTable = new char[0];
    private static int counter = 0;
    private static int state = 1;
    /**
     * Chooses the source in decryptString: useBytes wins over useChars, and the int values are
     * read only when both are false.
     */
    public static boolean useBytes = true;
    public static boolean useChars = true;
    public static int shift = 111;
    /**
     * Copied on each call by decodeInts; it needs at least 18 entries, since the rounds read
     * key[0] to key[15] and the final step reads key[16] and key[17].
     */
    public static int[] keyTable = new int[]{};

    public MultiMethodProxy(Object obj) {
        super(obj);
    }

    // Decodes a string by reading the source in reverse and looking each value up in charTable.
    private static void decryptString(String encodedBytes, String encodedChars, int[] encodedInts, int offset, Object[] out) {
        try {
            char[] chars = encodedChars != null ? encodedChars.toCharArray() : null;
            // Any exception thrown here or in the loops below, such as an index outside charTable,
            // leaves through rethrow unchanged.
            byte[] bytes = encodedBytes != null ? encodedBytes.getBytes("") : null;
            String result;
            // DecodeState.index and DecodeState.length are shared statics used as loop counter and
            // size, so concurrent decodes would overwrite each other without this lock.
            synchronized (DecodeState.LOCK) {
                char[] table = charTable;
                int shiftValue = shift;
                if (useBytes) {
                    char[] decoded = new char[DecodeState.length = bytes.length];
                    DecodeState.index = 0;
                    while (DecodeState.index < DecodeState.length) {
                        int current = DecodeState.index;
                        // Example: for bytes {a, b, c}, decoded[0] comes from c, decoded[1] from b
                        // and decoded[2] from a. The byte path adds offset to the signed byte to
                        // get the table index, while the char and int paths below subtract it.
                        decoded[current] = (char) (table[bytes[(DecodeState.length - 1) - current] + offset] - shiftValue);
                        DecodeState.index = current + 1;
                    }
                    result = new String(decoded);
                } else if (useChars) {
                    char[] decoded = new char[DecodeState.length = chars.length];
                    DecodeState.index = 0;
                    while (DecodeState.index < DecodeState.length) {
                        int current = DecodeState.index;
                        decoded[current] = (char) (table[chars[(DecodeState.length - 1) - current] - offset] - shiftValue);
                        DecodeState.index = current + 1;
                    }
                    result = new String(decoded);
                } else {
                    char[] decoded = new char[DecodeState.length = encodedInts.length];
                    DecodeState.index = 0;
                    while (DecodeState.index < DecodeState.length) {
                        int current = DecodeState.index;
                        decoded[current] = (char) (table[encodedInts[(DecodeState.length - 1) - current] - offset] - shiftValue);
                        DecodeState.index = current + 1;
                    }
                    result = new String(decoded);
                }
            }
            out[0] = result;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Decodes a string from packed ints with a 16-round Feistel cipher keyed by keyTable.
    private static void decodeInts(int[] encoded, int length, Object[] out) {
        String result;
        synchronized (CipherState.LOCK) {
            char[] block = new char[4];
            char[] chars = new char[encoded.length << 1];
            // Works on a copy, so whatever transformKey does to the array it receives never
            // reaches keyTable.
            int[] key = (int[]) keyTable.clone();
            CipherState.index = 0;
            while (true) {
                int pos = CipherState.index;
                if (pos >= encoded.length) {
                    break;
                }
                // Each pass consumes two ints as one 64-bit block: each int is split into high and
                // low 16-bit halves and then rejoined, so left equals encoded[pos] and right
                // equals encoded[pos + 1]. encoded.length must be even, or encoded[pos + 1] runs
                // past the end on the last block.
                block[0] = (char) (encoded[pos] >> 16);
                block[1] = (char) encoded[pos];
                block[2] = (char) (encoded[pos + 1] >> 16);
                pos++;
                block[3] = (char) encoded[pos];
                CipherState.left = (block[0] << 16) + block[1];
                CipherState.right = (block[2] << 16) + block[3];
                CipherState.transformKey(key);
                // Each round folds key[round] into left, mixes that into right, then swaps the
                // halves.
                for (int round = 0; round < 16; round++) {
                    CipherState.right = CipherState.mix(CipherState.left ^= key[round])
                            ^ CipherState.right;
                    int swap = CipherState.left;
                    CipherState.left = CipherState.right;
                    CipherState.right = swap;
                }
                // Undoes the swap made by the last round before the two final keys are applied.
                int swapped = CipherState.left;
                CipherState.left = CipherState.right;
                CipherState.right = swapped;
                CipherState.right = swapped ^ key[16];
                CipherState.left ^= key[17];
                int leftValue = CipherState.left;
                block[0] = (char) (leftValue >>> 16);
                block[1] = (char) leftValue;
                int rightValue = CipherState.right;
                block[2] = (char) (rightValue >>> 16);
                block[3] = (char) rightValue;
                CipherState.transformKey(key);
                int done = CipherState.index;
                // done steps by 2 per block while the output index is done << 1, so block n writes
                // chars 4n to 4n + 3. For example, 4 ints give two blocks and 8 chars.
                chars[done << 1] = block[0];
                chars[(done << 1) + 1] = block[1];
                chars[(done << 1) + 2] = block[2];
                chars[(done << 1) + 3] = block[3];
                CipherState.index = done + 2;
            }
            // length trims padding from the last block and must not exceed encoded.length * 2; 4
            // ints allow at most 8 chars.
            result = new String(chars, 0, length);
        }
        out[0] = result;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables pass without a
        // throws clause. The RuntimeException return type lets callers write throw rethrow(th), so
        // the compiler sees that path end.
        throw (T) thrown;
    }

    /**
     * Every registration takes the same steps: create the handler, decode its method name into a
     * fresh one-element array, intern the string and register it with addHook. The offsets and
     * lengths given to the decoders are computed from platform calls at run time.
     */
    @Override
    public void onBindMethods() {
        MultiMethodHooks.FirstHook firstHook = new MultiMethodHooks.FirstHook();
        int offset1 = (ViewConfiguration.getFadingEdgeLength() >> 16) + 127;
        int flag = 1;
        Object[] out1 = new Object[1];
        decryptString("", null, null, offset1, out1);
        addHook(((String) out1[0]).intern(), firstHook);
        MultiMethodHooks.SecondHook secondHook = new MultiMethodHooks.SecondHook();
        int[] encoded2 = {};
        int length2 = (android.os.Process.myTid() >> 22) + 15;
        Object[] out2 = new Object[1];
        decodeInts(encoded2, length2, out2);
        addHook(((String) out2[0]).intern(), secondHook);
        MultiMethodHooks.ThirdHook thirdHook = new MultiMethodHooks.ThirdHook();
        int[] encoded3 = {};
        int length3 = 14 - TextUtils.indexOf("", '0', 0, 0);
        Object[] out3 = new Object[1];
        decodeInts(encoded3, length3, out3);
        addHook(((String) out3[0]).intern(), thirdHook);
        MultiMethodHooks.FourthHook fourthHook = new MultiMethodHooks.FourthHook();
        int offset4 = 127 - android.view.View.resolveSizeAndState(0, 0, 0);
        Object[] out4 = new Object[1];
        decryptString("", null, null, offset4, out4);
        addHook(((String) out4[0]).intern(), fourthHook);
        MultiMethodHooks.FifthHook fifthHook = new MultiMethodHooks.FifthHook();
        int offset5 = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 127;
        Object[] out5 = new Object[1];
        decryptString("", null, null, offset5, out5);
        addHook(((String) out5[0]).intern(), fifthHook);
        MultiMethodHooks.SixthHook sixthHook = new MultiMethodHooks.SixthHook();
        int[] encoded6 = {};
        int length6 = 22 - android.view.Gravity.getAbsoluteGravity(0, 0);
        Object[] out6 = new Object[1];
        decodeInts(encoded6, length6, out6);
        addHook(((String) out6[0]).intern(), sixthHook);
        MultiMethodHooks.SeventhHook seventhHook = new MultiMethodHooks.SeventhHook();
        int offset7 = 127 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        Object[] out7 = new Object[1];
        decryptString("", null, null, offset7, out7);
        addHook(((String) out7[0]).intern(), seventhHook);
        MultiMethodHooks.EighthHook eighthHook = new MultiMethodHooks.EighthHook();
        int[] encoded8 = {};
        int length8 = 18 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] out8 = new Object[1];
        decodeInts(encoded8, length8, out8);
        addHook(((String) out8[0]).intern(), eighthHook);
        MultiMethodHooks.NinthHook ninthHook = new MultiMethodHooks.NinthHook();
        int[] encoded9 = {};
        int length9 = TextUtils.lastIndexOf("", '0', 0, 0) + 14;
        Object[] out9 = new Object[1];
        decodeInts(encoded9, length9, out9);
        addHook(((String) out9[0]).intern(), ninthHook);
        MultiMethodHooks.TenthHook tenthHook = new MultiMethodHooks.TenthHook();
        int[] encoded10 = {};
        int length10 = 15 - TextUtils.lastIndexOf("", '0', 0);
        Object[] out10 = new Object[1];
        decodeInts(encoded10, length10, out10);
        addHook(((String) out10[0]).intern(), tenthHook);
        MultiMethodHooks.EleventhHook eleventhHook = new MultiMethodHooks.EleventhHook();
        int[] encoded11 = {};
        int length11 = 12 - (ViewConfiguration.getTapTimeout() >> 16);
        Object[] out11 = new Object[1];
        decodeInts(encoded11, length11, out11);
        addHook(((String) out11[0]).intern(), eleventhHook);
        MultiMethodHooks.TwelfthHook twelfthHook = new MultiMethodHooks.TwelfthHook();
        int offset12 = 127 - android.view.View.resolveSizeAndState(0, 0, 0);
        Object[] out12 = new Object[1];
        decryptString("", null, null, offset12, out12);
        addHook(((String) out12[0]).intern(), twelfthHook);
        MultiMethodHooks.ThirteenthHook thirteenthHook = new MultiMethodHooks.ThirteenthHook();
        int offset13 = TextUtils.lastIndexOf("", '0', 0, 0) + 128;
        Object[] out13 = new Object[1];
        decryptString("", null, null, offset13, out13);
        addHook(((String) out13[0]).intern(), thirteenthHook);
        int next = counter + 85;
        state = next % 128;
        if ((next % 2 != 0 ? 0 : flag) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
