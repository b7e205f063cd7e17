/*
 * Registers five method handlers under names it produces at bind time from int arrays by a block
 * routine. decodeBlocks reads the ints in pairs, runs each pair as two 32-bit halves through 16
 * Feistel-style rounds keyed by a copy of keyTable, and writes four chars per pair; the string is
 * then cut to a requested length. That length is computed from Android calls, and each decoded
 * name is interned and handed to addMethodProxy with its handler. All decoding runs under
 * BlockDecoderState.LOCK because the round state lives in that class's static fields.
 */
package com.calvitia.sdk.internal;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

public class IntStringTable extends MethodHook {
    private static int counter = 0, index = 1;
    /**
     * A block reads entries 0 to 17, so this table must hold at least 18 ints whenever
     * decodeBlocks runs.
     */
    public static int[] keyTable = {};

    public IntStringTable(Object obj) {
        super(obj);
    }

    /**
     * Precondition: encodedInts has even length, since each step reads index and index + 1, and
     * charSize is at most twice that length.
     */
    private static void decodeBlocks(int[] encodedInts, int charSize, Object[] outResult) {
        String result;
        // The lock serializes callers because left, right and index are shared static fields of
        // BlockDecoderState.
        synchronized (BlockDecoderState.LOCK) {
            char[] charBlocks = new char[4];
            char[] resultChars = new char[encodedInts.length * 2];
            // Working on a clone keeps anything prepareKeys does to the table local to this call.
            int[] keyTable = IntStringTable.keyTable.clone();
            BlockDecoderState.index = 0;
            while (BlockDecoderState.index < encodedInts.length) {
                charBlocks[0] = (char) (encodedInts[BlockDecoderState.index] >> 16);
                charBlocks[1] = (char) encodedInts[BlockDecoderState.index];
                charBlocks[2] = (char) (encodedInts[BlockDecoderState.index + 1] >> 16);
                charBlocks[3] = (char) encodedInts[BlockDecoderState.index + 1];
                // Splitting into 16-bit chars and recombining restores the original int; for
                // example 0x00010002 becomes chars 0x0001 and 0x0002, then 0x10000 + 2.
                BlockDecoderState.left = (charBlocks[0] << 16) + charBlocks[1];
                BlockDecoderState.right = (charBlocks[2] << 16) + charBlocks[3];
                BlockDecoderState.prepareKeys(keyTable);
                // Each round XORs left with subkey i, mixes roundFunction(left) into right, then
                // swaps halves, using subkeys 0 to 15.
                for (int i = 0; i < 16; i++) {
                    BlockDecoderState.left ^= keyTable[i];
                    BlockDecoderState.right = BlockDecoderState.roundFunction(BlockDecoderState.left) ^ BlockDecoderState.right;
                    int temp = BlockDecoderState.left;
                    BlockDecoderState.left = BlockDecoderState.right;
                    BlockDecoderState.right = temp;
                }
                // Undoes the last round's swap before the final XORs with subkeys 16 and 17.
                int temp2 = BlockDecoderState.left;
                BlockDecoderState.left = BlockDecoderState.right;
                BlockDecoderState.right = temp2;
                BlockDecoderState.right = temp2 ^ keyTable[16];
                BlockDecoderState.left ^= keyTable[17];
                charBlocks[0] = (char) (BlockDecoderState.left >>> 16);
                charBlocks[1] = (char) BlockDecoderState.left;
                charBlocks[2] = (char) (BlockDecoderState.right >>> 16);
                charBlocks[3] = (char) BlockDecoderState.right;
                BlockDecoderState.prepareKeys(keyTable);
                // Pair index i fills four chars starting at 2i; the pair at index 2 fills
                // resultChars[4..7].
                resultChars[BlockDecoderState.index << 1] = charBlocks[0];
                resultChars[(BlockDecoderState.index << 1) + 1] = charBlocks[1];
                resultChars[(BlockDecoderState.index << 1) + 2] = charBlocks[2];
                resultChars[(BlockDecoderState.index << 1) + 3] = charBlocks[3];
                BlockDecoderState.index = BlockDecoderState.index + 2;
            }
            // Truncating to charSize drops any trailing chars of the last block.
            result = new String(resultChars, 0, charSize);
        }
        // The string is returned through the one-element array.
        outResult[0] = result;
    }

    @Override
    public void onBindMethods() {
        MethodHandlers.DefaultHandler defaultHandler = new MethodHandlers.DefaultHandler();
        int[] encoded = {};
        // MeasureSpec.getMode(0) is 0, so this first name is 16 chars long.
        int firstLength = 16 + View.MeasureSpec.getMode(0);
        Object[] firstOut = new Object[1];
        decodeBlocks(encoded, firstLength, firstOut);
        addMethodProxy(((String) firstOut[0]).intern(), defaultHandler);
        CommonHandlers.CallHandler callHandler = new CommonHandlers.CallHandler();
        float volume = AudioTrack.getMinVolume();
        // The sign of the minimum volume is mapped to 1, 0 or -1; a minimum of 0.0f gives length
        // 28.
        int secondLength = 28 - (volume > 0.0f ? 1 : (volume == 0.0f ? 0 : -1));
        Object[] secondOut = new Object[1];
        decodeBlocks(encoded, secondLength, secondOut);
        addMethodProxy(((String) secondOut[0]).intern(), callHandler);
        CommonHandlers.ArgsHandler argsHandler = new CommonHandlers.ArgsHandler();
        // Group position of packed position 0 is 0, giving 35.
        int thirdLength = 35 + ExpandableListView.getPackedPositionGroup(0L);
        Object[] thirdOut = new Object[1];
        decodeBlocks(encoded, thirdLength, thirdOut);
        addMethodProxy(((String) thirdOut[0]).intern(), argsHandler);
        CommonHandlers.ResultHandler resultHandler = new CommonHandlers.ResultHandler();
        int fourthLength = 20 - TextUtils.indexOf("", "");
        Object[] fourthOut = new Object[1];
        decodeBlocks(encoded, fourthLength, fourthOut);
        addMethodProxy(((String) fourthOut[0]).intern(), resultHandler);
        CommonHandlers.ResultHandler resultHandler2 = new CommonHandlers.ResultHandler();
        // resolveSizeAndState(0, 0, 0) resolves to 0, so the fifth name is 11 chars.
        int fifthLength = 11 - (View.resolveSizeAndState(0, 0, 0) + 0);
        Object[] fifthOut = new Object[1];
        decodeBlocks(encoded, fifthLength, fifthOut);
        addMethodProxy(((String) fifthOut[0]).intern(), resultHandler2);
        // counter is never changed in this class, so with its initial 0 this sets index to 53.
        index = (counter + 53) % 128;
        int parity = index % 2;
    }
}
