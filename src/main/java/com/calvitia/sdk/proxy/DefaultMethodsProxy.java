/*
 * Registers a default hook for each of two method names on the proxied object, building each name
 * at runtime before handing it to addMethodProxy. The private decrypt helper writes the built
 * string into a one-element array while holding the StringDecoderState lock, because the index,
 * the current and previous characters and the count it updates are static and shared.
 * onBindMethods calls decrypt twice, interns each result and binds a fresh DefaultHook to it.
 */
package com.calvitia.sdk.proxy;

import android.os.Process;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public class DefaultMethodsProxy extends BaseProxy {
    /**
     * keyA is added to key1 to form the first character of every decoded string.
     */
    public static int keyA = 1297225914;
    public static int offset = 89;
    /**
     * keyB is added to keyBase to find where a name's entries sit in the table.
     */
    public static int keyB = 1460739846;
    public static byte[] byteData = new byte[]{};
    public static short[] shortData;
    private static int phase = 1;
    private static int pendingPhase = 0;

    public DefaultMethodsProxy(Object base) {
        super(base);
    }

    // Decodes an obfuscated method name from the byte (or short) table into out[0], reading backwards.
    private static void decrypt(short deltaShort, byte deltaByte, int key1, int offsetSeed, int keyBase, Object[] out) {
        String result;
        synchronized (StringDecoderState.lock) {
            StringBuilder builder = new StringBuilder();
            // Length is offsetSeed plus offset, so with offsetSeed 10 and offset 89 the string is
            // 99 characters long; only a sum of exactly -1 makes the length come from the table
            // instead.
            int length = offsetSeed + offset;
            boolean useStored = (length == -1);
            if (useStored) {
                byte[] byteData = DefaultMethodsProxy.byteData;
                if (byteData != null) {
                    // The stored length is cast back to byte or short, so a table entry can yield
                    // zero or a negative length, which leaves the builder empty.
                    length = (byte) (byteData[keyB + keyBase] + offset);
                } else {
                    length = (short) (shortData[keyB + keyBase] + offset);
                }
            }
            if (length > 0) {
                // Reading starts at the far end of the run and moves toward lower indices; with
                // length 3 and no stored length, index starts at keyBase + keyB + 1 and reads that
                // entry and then the one below it.
                StringDecoderState.index = keyBase + length - 2 + keyB + (useStored ? 1 : 0);
                // The first character comes from the keys alone, not from the table.
                StringDecoderState.current = (char) (key1 + keyA);
                builder.append(StringDecoderState.current);
                StringDecoderState.previous = StringDecoderState.current;
                StringDecoderState.count = 1;
                while (StringDecoderState.count < length) {
                    byte[] byteData2 = DefaultMethodsProxy.byteData;
                    if (byteData2 != null) {
                        int offset = StringDecoderState.index;
                        StringDecoderState.index = offset - 1;
                        byte b = byteData2[offset];
                        // Each character is the previous one plus the transformed table entry, so
                        // one wrong entry shifts every character after it.
                        StringDecoderState.current = (char) (StringDecoderState.previous + ((byte) (b + deltaShort) ^ deltaByte));
                    } else {
                        int offset = StringDecoderState.index;
                        StringDecoderState.index = offset - 1;
                        short s = shortData[offset];
                        StringDecoderState.current = (char) (StringDecoderState.previous + ((short) (s + deltaShort) ^ deltaByte));
                    }
                    builder.append(StringDecoderState.current);
                    StringDecoderState.previous = StringDecoderState.current;
                    StringDecoderState.count++;
                }
            }
            result = builder.toString();
        }
        // The result is written after the lock is released; the string is already complete by
        // then.
        out[0] = result;
    }

    @Override
    public void onBindMethods() {
        MethodHook.DefaultHook callback = new MethodHook.DefaultHook();
        Object[] args = new Object[1];
        decrypt((short) ((KeyEvent.getMaxKeyCode() >> 16) - 112), (byte) (-72 - (ViewConfiguration.getWindowTouchSlop() >> 8)), -1297225799 - (Process.myPid() >> 22), -68 - ExpandableListView.getPackedPositionGroup(0L), View.MeasureSpec.getMode(0) - 1460739846, args);
        // Interning makes the bound key the canonical instance of the decoded name.
        addMethodProxy(((String) args[0]).intern(), callback);
        MethodHook.DefaultHook callback2 = new MethodHook.DefaultHook();
        Object[] args2 = new Object[1];
        decrypt((short) (77 - AndroidCharacter.getMirror('0')), (byte) (TextUtils.getOffsetBefore("", 0) - 11), -1297225811 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), TextUtils.indexOf("", '0') - 67, -1460739827 - (byte) KeyEvent.getModifierMetaStateMask(), args2);
        addMethodProxy(((String) args2[0]).intern(), callback2);
        // Advances the static phase counter once per binding pass.
        pendingPhase = (phase + 121) % 128;
        int state = pendingPhase;
        boolean odd = state % 2 != 0;
        if (odd) {
            throw null;
        }
    }
}
