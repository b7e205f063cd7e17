/*
 * Redirects shortcut-service calls made by a guest app so that they act for the host package.
 * onBindMethods decodes each proxied method name with decodeTable or decodeChars and registers a
 * handler under it. Depending on the handler, a package-name argument is overwritten with the host
 * package, or each ShortcutInfo is rewritten in place through fixShortcut, or the call is answered
 * by ShortcutManagerClient and its result is passed through asFuture. asFuture wraps results in a
 * completed AndroidFuture on the SDK levels that wrapFuture selects. The two decoders keep their
 * working state in static holder classes and lock on each holder's lock object.
 */
package com.calvitia.sdk.hook;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ParceledListSlice;
import android.content.pm.ShortcutInfo;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.android.internal.infra.AndroidFuture;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.compat.ParceledListSliceCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.proxy.UserIdProvider;
import com.calvitia.sdk.proxy.IntentWrapper;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.content.pm.Ref_ShortcutInfo;
import com.calvitia.sdk.reflect.com.android.internal.infra.Ref_AndroidFuture;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Method proxies for the shortcut service.
 */
public class ShortcutServiceStub extends ServiceStub {
    // Tables and constants used to decode the proxied method names.
    public static short[] shortTable;
    // Opaque counters used only for control-flow obfuscation.
    private static int stateA;
    private static int stateB = 1;
    /**
     * Added to the caller's firstChar in decodeTable to give the first decoded character; the sum
     * is cast to char, so it wraps modulo 65536.
     */
    public static int charBase = -1531612730;
    /**
     * Added to the requested length in decodeTable; when length plus this bias is exactly -1, the
     * real length is read from the table instead.
     */
    public static int lengthBias = 2;
    /**
     * Preferred source for decodeTable; only when this reference is null does the decoder read
     * shortTable instead.
     */
    public static byte[] byteTable = {};
    /**
     * Added to every caller offset in decodeTable to turn it into an index into byteTable or
     * shortTable.
     */
    public static int tableOffset = 1123515261;
    /**
     * Subtracted from every character in decodeChars after the caller's shift is added, so the net
     * change per character is shift minus this value.
     */
    public static int charShift = 109;

    /**
     * The service object is handed unchanged to ServiceStub; the handlers registered in
     * onBindMethods are what change its behaviour.
     */
    public ShortcutServiceStub(Object service) {
        super(service);
    }

    /**
     * Public entry used by the handlers to turn a plain return value into whatever the calling SDK
     * level expects; the value itself comes from wrapFuture.
     */
    public static Object asFuture(Object value) {
        int flow = stateB + 43;
        stateA = flow % 128;
        if ((flow % 2 != 0 ? 7 : 89) != 7) {
            Object result = wrapFuture(value);
            int flow2 = stateA + 121;
            stateB = flow2 % 128;
            if ((flow2 % 2 == 0 ? 32 : 9) != 9) {
                try {
                    int trap = 99 / 0;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return result;
        }
        wrapFuture(value);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Mutates the given ShortcutInfo in place through rewriteShortcut, so the caller's object and
     * any slice holding it now carry the host package.
     */
    public static void fixShortcut(ShortcutInfo info) {
        int flow = stateA + 41;
        stateB = flow % 128;
        int parity = flow % 2;
        rewriteShortcut(info);
        int flow2 = stateA + 53;
        stateB = flow2 % 128;
        if ((flow2 % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Points the shortcut, its icon and its intents at the host package.
    private static void rewriteShortcut(ShortcutInfo info) {
        int flow = stateA + 81;
        stateB = flow % 128;
        Intent[] intents;
        resolveIntents: {
            if ((flow % 2 == 0 ? 0 : 1) != 1) {
                // The guest package must be read before mPackageName is overwritten, because
                // getPackage would afterwards return the host package and fixIcon would get the
                // wrong source package.
                String originalPackage = info.getPackage();
                Ref_ShortcutInfo.mPackageName.set(info, HostContext.getPackageName());
                IconUtils.fixIcon(Ref_ShortcutInfo.mIcon.get(info),
                        VirtualClient.getInst().getContext(), originalPackage, true);
                // When the reflected field read returns null, the intent rewrite below is skipped,
                // but mActivity is still cleared at the end.
                if (RefHelper.getObjectField(info, "") == null) {
                    intents = null;
                    break resolveIntents;
                }
            } else {
                String originalPackage = info.getPackage();
                Ref_ShortcutInfo.mPackageName.set(info, HostContext.getPackageName());
                IconUtils.fixIcon(Ref_ShortcutInfo.mIcon.get(info),
                        VirtualClient.getInst().getContext(), originalPackage, true);
                if ((RefHelper.getObjectField(info, "") == null ? 70 : 77) != 77) {
                    intents = null;
                    break resolveIntents;
                }
            }
            // Reached on either branch when the reflected field is non-null; getIntents may still
            // return null, which the next check handles.
            intents = info.getIntents();
            int flow2 = stateA + 73;
            stateB = flow2 % 128;
            int parity2 = flow2 % 2;
        }
        // Each intent is passed through IntentWrapper.wrap, and the returned intent is given the
        // host package, an action and a null component, so it resolves by package rather than by a
        // fixed class. The original array is then stored back through the reflected setIntents
        // method.
        if ((intents != null ? 0 : 1) == 0) {
            int length = intents.length;
            for (int index = 0; index < length; index++) {
                int flow3 = stateA + 61;
                stateB = flow3 % 128;
                int parity3 = flow3 % 2;
                Intent intent = IntentWrapper.wrap(intents[index]);
                intent.setAction("");
                intent.setPackage(HostContext.getPackageName());
                intent.setComponent(null);
            }
            Ref_ShortcutInfo.setIntents.invoke(info, new Object[]{intents});
        }
        // Cleared in every case, even when no intents were rewritten, so the shortcut keeps no
        // activity component from the guest package.
        Ref_ShortcutInfo.mActivity.set(info, null);
    }

    // Wraps the value in a completed AndroidFuture on API 31 and 32.
    private static <T> Object wrapFuture(T value) {
        int flow = stateB + 75;
        int next = flow % 128;
        stateA = next;
        int sdk;
        // Which pair of SDK checks runs depends on the counter's parity. SDK 32 reaches the wrap
        // at the bottom whichever branch was taken, and any other level not matched on the branch
        // falls through unchanged.
        if ((flow % 2 != 0 ? 77 : 33) != 77) {
            sdk = Build.VERSION.SDK_INT;
            if ((sdk != 31 ? 2 : 71) == 71) {
                // completedFuture yields an already finished future holding value, so a caller
                // that waits on it gets the result at once.
                value = (T) AndroidFuture.completedFuture(value);
                return value;
            }
        } else {
            sdk = Build.VERSION.SDK_INT;
            if ((sdk != 37 ? 57 : 69) != 57) {
                value = (T) AndroidFuture.completedFuture(value);
                return value;
            }
        }
        // Levels other than the one matched above and 32 return the value unwrapped; for example,
        // SDK 33 always returns the plain value here.
        if (sdk != 32) {
            return value;
        }
        next += 63;
        stateB = next % 128;
        int parity = next % 2;
        value = (T) AndroidFuture.completedFuture(value);
        return value;
    }

    // Decodes a string from the byte or short table into out[0].
    private static void decodeTable(short key, byte mask, int firstChar, int length, int offset, Object[] out) {
        String decoded;
        // position, current, previous and count are static fields shared by every call, so
        // concurrent decodes would overwrite each other's progress without this lock.
        synchronized (TableDecoderState.lock) {
            StringBuilder builder = new StringBuilder();
            int bias = lengthBias;
            int count = length + bias;
            int lengthInTable;
            // A sum of -1 marks a table-stored length. lengthInTable then also shifts the read
            // position by one so that the length entry itself is not decoded as a character.
            if (count == -1) {
                lengthInTable = 1;
            } else {
                lengthInTable = 0;
            }
            if (lengthInTable != 0) {
                byte[] bytes = byteTable;
                if (bytes != null) {
                    // The table entry plus bias becomes the character count, truncated to byte or
                    // short width before it is stored in count.
                    count = (byte) (bytes[tableOffset + offset] + bias);
                } else {
                    count = (short) (shortTable[tableOffset + offset] + bias);
                }
            }
            // A count of zero or less yields an empty string, and out[0] still receives it.
            if (count > 0) {
                // Characters are read backwards from this index. With base index 10 (offset plus
                // tableOffset) and count 4 it starts at 12 and reads 12, 11 and 10; with a
                // table-stored length at 10 it starts at 13 and reads 13, 12 and 11, skipping the
                // length entry.
                TableDecoderState.position = offset + count - 2 + tableOffset + (lengthInTable != 0 ? 1 : 0);
                // The first character comes from firstChar rather than the table, which is why the
                // loop below runs only count minus one times.
                builder.append(TableDecoderState.current = (char) (firstChar + charBase));
                TableDecoderState.previous = TableDecoderState.current;
                TableDecoderState.count = 1;
                while (TableDecoderState.count < count) {
                    byte[] bytes = byteTable;
                    if (bytes != null) {
                        // Each step adds the key and truncates to byte, then XORs with the
                        // sign-extended mask and adds the result to the previous character. Every
                        // character therefore depends on all the ones before it, and an error in
                        // one corrupts the rest.
                        byte value = bytes[TableDecoderState.position--];
                        TableDecoderState.current = (char) (TableDecoderState.previous
                                + ((byte) (value + key) ^ mask));
                    } else {
                        short value = shortTable[TableDecoderState.position--];
                        TableDecoderState.current = (char) (TableDecoderState.previous
                                + ((short) (value + key) ^ mask));
                    }
                    builder.append(TableDecoderState.current);
                    TableDecoderState.previous = TableDecoderState.current;
                    TableDecoderState.count++;
                }
            }
            decoded = builder.toString();
        }
        // The result goes out through a one-element array, so the caller casts out[0] back to
        // String.
        out[0] = decoded;
    }

    @Override
    public void onBindMethods() {
        // Called first so the base class's proxies exist before the ones below are added under
        // their names.
        super.onBindMethods();
        PackageNameHandler packageNameHandler = new PackageNameHandler();
        // Each block builds the decoder arguments from platform calls, decodes one proxied method
        // name, interns it and registers the handler created just before the block. Changing a
        // block's arguments changes which method name its handler is bound to.
        short key1 = (short) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        byte mask1 = (byte) (android.os.Process.getGidForName("") - 81);
        int firstChar1 = 1531612830 - (ViewConfiguration.getLongPressTimeout() >> 16);
        int length1 = ImageFormat.getBitsPerPixel(0) - 2;
        long uptimeMillis = SystemClock.uptimeMillis();
        int offset1 = -1123515262 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        Object[] out1 = new Object[1];
        decodeTable(key1, mask1, firstChar1, length1, offset1, out1);
        addMethodProxy(((String) out1[0]).intern(), packageNameHandler);
        MethodProxy.Default defaultProxy1 = new MethodProxy.Default();
        short key2 = (short) (android.os.Process.myPid() >> 22);
        byte mask2 = (byte) (TextUtils.getOffsetAfter("", 0) + 21);
        int firstChar2 = TextUtils.getOffsetBefore("", 0) + 1531612831;
        int length2 = android.view.View.combineMeasuredStates(0, 0) - 3;
        int offset2 = -1123515246 - TextUtils.indexOf("", '0', 0, 0);
        Object[] out2 = new Object[1];
        decodeTable(key2, mask2, firstChar2, length2, offset2, out2);
        addMethodProxy(((String) out2[0]).intern(), defaultProxy1);
        MethodProxy.Default defaultProxy2 = new MethodProxy.Default();
        short key3 = (short) ExpandableListView.getPackedPositionGroup(0L);
        byte mask3 = (byte) (41 - (android.os.Process.myTid() >> 22));
        int firstChar3 = android.view.View.resolveSize(0, 0) + 1531612833;
        int length3 = -3 - Color.argb(0, 0, 0, 0);
        int offset3 = android.view.MotionEvent.axisFromString("") - 1123515229;
        Object[] out3 = new Object[1];
        decodeTable(key3, mask3, firstChar3, length3, offset3, out3);
        addMethodProxy(((String) out3[0]).intern(), defaultProxy2);
        MethodProxy.Default defaultProxy3 = new MethodProxy.Default();
        short key4 = (short) (-1 - ExpandableListView.getPackedPositionChild(0L));
        byte mask4 = (byte) (-73 - android.view.View.MeasureSpec.getMode(0));
        int firstChar4 = 1531612833 - TextUtils.indexOf("", "");
        int length4 = android.view.View.getDefaultSize(0, 0) - 3;
        int offset4 = -1123515209 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        Object[] out4 = new Object[1];
        decodeTable(key4, mask4, firstChar4, length4, offset4, out4);
        addMethodProxy(((String) out4[0]).intern(), defaultProxy3);
        MethodProxy.Default defaultProxy4 = new MethodProxy.Default();
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int length5 = 21 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        int rotation5 = android.view.Gravity.getAbsoluteGravity(0, 0) + 12;
        int shift5 = (ViewConfiguration.getFadingEdgeLength() >> 16) + 211;
        Object[] out5 = new Object[1];
        // decodeChars takes the length, the rotation, the reverse flag and the shift instead of a
        // key and a mask. Its length must not exceed the encoded string's length, or indexing the
        // source array throws.
        decodeChars(length5, rotation5, false, shift5,
                "", out5);
        addMethodProxy(((String) out5[0]).intern(), defaultProxy4);
        MethodProxy.Default defaultProxy5 = new MethodProxy.Default();
        short key6 = (short) Color.red(0);
        byte mask6 = (byte) (TextUtils.getTrimmedLength("") + 29);
        int firstChar6 = 1531612833 - android.view.View.combineMeasuredStates(0, 0);
        int length6 = android.view.View.MeasureSpec.getSize(0) - 3;
        long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
        int offset6 = (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1) - 1123515189;
        Object[] out6 = new Object[1];
        decodeTable(key6, mask6, firstChar6, length6, offset6, out6);
        addMethodProxy(((String) out6[0]).intern(), defaultProxy5);
        MethodProxy.Default defaultProxy6 = new MethodProxy.Default();
        int length7 = 18 - TextUtils.indexOf("", "", 0, 0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int rotation7 = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 7;
        int shift7 = 216 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        Object[] out7 = new Object[1];
        decodeChars(length7, rotation7, false, shift7,
                "", out7);
        addMethodProxy(((String) out7[0]).intern(), defaultProxy6);
        MethodProxy.Default defaultProxy7 = new MethodProxy.Default();
        short key8 = (short) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        byte mask8 = (byte) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) - 5);
        float complexToFloat = TypedValue.complexToFloat(0);
        int firstChar8 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1531612841;
        int length8 = android.view.MotionEvent.axisFromString("") - 2;
        int offset8 = Color.rgb(0, 0, 0) - 1106737942;
        Object[] out8 = new Object[1];
        decodeTable(key8, mask8, firstChar8, length8, offset8, out8);
        addMethodProxy(((String) out8[0]).intern(), defaultProxy7);
        MethodProxy.Default defaultProxy8 = new MethodProxy.Default();
        short key9 = (short) (-1 - TextUtils.indexOf("", '0', 0, 0));
        byte mask9 = (byte) ((ViewConfiguration.getDoubleTapTimeout() >> 16) - 32);
        int firstChar9 = TextUtils.lastIndexOf("", '0') + 1531612835;
        int length9 = -3 - android.view.View.MeasureSpec.makeMeasureSpec(0, 0);
        int offset9 = -1123515139 - Color.alpha(0);
        Object[] out9 = new Object[1];
        decodeTable(key9, mask9, firstChar9, length9, offset9, out9);
        addMethodProxy(((String) out9[0]).intern(), defaultProxy8);
        MethodProxy.Default defaultProxy9 = new MethodProxy.Default();
        int length10 = (ViewConfiguration.getTouchSlop() >> 8) + 25;
        int rotation10 = 20 - android.view.KeyEvent.keyCodeFromString("");
        int shift10 = -16777003 - Color.rgb(0, 0, 0);
        Object[] out10 = new Object[1];
        decodeChars(length10, rotation10, false, shift10,
                "",
                out10);
        addMethodProxy(((String) out10[0]).intern(), defaultProxy9);
        MethodProxy.Default defaultProxy10 = new MethodProxy.Default();
        int length11 = android.view.KeyEvent.normalizeMetaState(0) + 22;
        int rotation11 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 19;
        int shift11 = TextUtils.getCapsMode("", 0, 0) + 215;
        Object[] out11 = new Object[1];
        decodeChars(length11, rotation11, true, shift11,
                "",
                out11);
        addMethodProxy(((String) out11[0]).intern(), defaultProxy10);
        // IntentActionHandler answers from ShortcutManagerClient rather than calling through to
        // the real service.
        IntentActionHandler intentActionHandler = new IntentActionHandler();
        int length12 = 12 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int rotation12 = android.view.KeyEvent.keyCodeFromString("") + 6;
        int shift12 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 216;
        Object[] out12 = new Object[1];
        decodeChars(length12, rotation12, false, shift12, "", out12);
        addMethodProxy(((String) out12[0]).intern(), intentActionHandler);
        MethodProxy.Default defaultProxy11 = new MethodProxy.Default();
        int length13 = 24 - ExpandableListView.getPackedPositionGroup(0L);
        int rotation13 = TextUtils.lastIndexOf("", '0', 0, 0) + 3;
        int shift13 = 214 - android.view.View.MeasureSpec.getSize(0);
        Object[] out13 = new Object[1];
        decodeChars(length13, rotation13, false, shift13,
                "",
                out13);
        addMethodProxy(((String) out13[0]).intern(), defaultProxy11);
        // ShortcutSenderHandler rewrites the shortcut before asking ShortcutManagerClient to pin
        // it for the host package.
        ShortcutSenderHandler shortcutSenderHandler = new ShortcutSenderHandler();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int length14 = 19 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        int rotation14 = 3 - android.view.View.getDefaultSize(0, 0);
        int shift14 = TextUtils.getOffsetBefore("", 0) + 216;
        Object[] out14 = new Object[1];
        decodeChars(length14, rotation14, true, shift14,
                "", out14);
        addMethodProxy(((String) out14[0]).intern(), shortcutSenderHandler);
        // ParceledListHandler still runs the real call, but replaces any non-null result with an
        // empty slice.
        ParceledListHandler parceledListHandler = new ParceledListHandler();
        short key15 = (short) (android.os.Process.getGidForName("") + 1);
        byte mask15 = (byte) (ExpandableListView.getPackedPositionChild(0L) - 106);
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int firstChar15 = (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 1531612833;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int length15 = -2 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        int offset15 = -1123515114 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] out15 = new Object[1];
        decodeTable(key15, mask15, firstChar15, length15, offset15, out15);
        addMethodProxy(((String) out15[0]).intern(), parceledListHandler);
        // ShortcutRewriteHandler rewrites every shortcut in the slice before updating them under
        // the host package.
        ShortcutRewriteHandler shortcutRewriteHandler = new ShortcutRewriteHandler();
        int length16 = 19 - Color.red(0);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int rotation16 = 11 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        int shift16 = (ViewConfiguration.getPressedStateDuration() >> 16) + 213;
        Object[] out16 = new Object[1];
        decodeChars(length16, rotation16, true, shift16,
                "", out16);
        addMethodProxy(((String) out16[0]).intern(), shortcutRewriteHandler);
        // ShortcutRewriteSubHandler adds nothing to ShortcutRewriteHandler, so this second name
        // gets the same rewrite-and-update behaviour.
        ShortcutRewriteSubHandler shortcutRewriteSubHandler = new ShortcutRewriteSubHandler();
        int length17 = 19 - android.view.KeyEvent.normalizeMetaState(0);
        int rotation17 = 12 - android.view.KeyEvent.keyCodeFromString("");
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int shift17 = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 214;
        Object[] out17 = new Object[1];
        decodeChars(length17, rotation17, false, shift17,
                "", out17);
        addMethodProxy(((String) out17[0]).intern(), shortcutRewriteSubHandler);
        // ProviderQueryHandler builds its slice purely from ShortcutManagerClient.listShortcuts
        // for the package given as the first argument.
        ProviderQueryHandler providerQueryHandler = new ProviderQueryHandler();
        short key18 = (short) (ViewConfiguration.getPressedStateDuration() >> 16);
        byte mask18 = (byte) (-108 - ExpandableListView.getPackedPositionChild(0L));
        long packedPositionForChild1 = ExpandableListView.getPackedPositionForChild(0, 0);
        int firstChar18 = 1531612832 - (packedPositionForChild1 < 0L ? -1 : packedPositionForChild1 == 0L ? 0 : 1);
        int length18 = -4 - android.view.MotionEvent.axisFromString("");
        float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int offset18 = -1123515096 - (complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1);
        Object[] out18 = new Object[1];
        decodeTable(key18, mask18, firstChar18, length18, offset18, out18);
        addMethodProxy(((String) out18[0]).intern(), providerQueryHandler);
        // ShortcutPreparer rewrites one shortcut and returns ShortcutManagerClient's result
        // intent, either directly or through a future.
        ShortcutPreparer shortcutPreparer = new ShortcutPreparer();
        float complexToFraction2 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int length19 = (complexToFraction2 > 0.0F ? 1 : complexToFraction2 == 0.0F ? 0 : -1) + 26;
        int rotation19 = 25 - TextUtils.indexOf("", "");
        float scrollFriction1 = ViewConfiguration.getScrollFriction();
        int shift19 = 215 - (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1);
        Object[] out19 = new Object[1];
        decodeChars(length19, rotation19, true, shift19,
                "",
                out19);
        addMethodProxy(((String) out19[0]).intern(), shortcutPreparer);
        // ShortcutListHandler is an inner, non-static class, so it needs this enclosing instance,
        // which is why it is created here.
        ShortcutListHandler shortcutListHandler = new ShortcutListHandler();
        float complexToFloat1 = TypedValue.complexToFloat(0);
        short key20 = (short) (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1);
        byte mask20 = (byte) ((ViewConfiguration.getPressedStateDuration() >> 16) + 26);
        int firstChar20 = (android.os.Process.myTid() >> 22) + 1531612847;
        int length20 = -3 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int offset20 = (ViewConfiguration.getScrollBarSize() >> 8) - 1123515077;
        Object[] out20 = new Object[1];
        decodeTable(key20, mask20, firstChar20, length20, offset20, out20);
        addMethodProxy(((String) out20[0]).intern(), shortcutListHandler);
        // NullFutureHandler returns asFuture(null): on the SDK levels that wrapFuture wraps this
        // is a completed future holding null, and otherwise plain null.
        NullFutureHandler nullFutureHandler = new NullFutureHandler();
        short key21 = (short) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        byte mask21 = (byte) ((byte) android.view.KeyEvent.getModifierMetaStateMask() - 3);
        int firstChar21 = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 1531612842;
        int length21 = ImageFormat.getBitsPerPixel(0) - 2;
        int offset21 = -1123515062 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] out21 = new Object[1];
        decodeTable(key21, mask21, firstChar21, length21, offset21, out21);
        addMethodProxy(((String) out21[0]).intern(), nullFutureHandler);
        // Never forwards to the real service; each matched call gets a fresh, empty
        // ParceledListSlice. Its counters are separate from the outer class's.
        MethodProxy.Default emptyListHandler = new MethodProxy.Default() {
            private static int stateA;
            private static int stateB = 1;

            @Override
            public Object invoke(Object receiver, Method method, Object... args) {
                ParceledListSlice slice = ParceledListSliceCompat.create(new ArrayList<>());
                int flow = stateB + 15;
                stateA = flow % 128;
                if ((flow % 2 != 0 ? 0 : 1) == 1) {
                    return slice;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        };
        int length22 = 19 - TextUtils.lastIndexOf("", '0', 0);
        int rotation22 = 8 - TextUtils.indexOf("", '0');
        double convertQuartSecToDecDegrees1 = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int shift22 = 214 - (convertQuartSecToDecDegrees1 > 0.0 ? 1 : convertQuartSecToDecDegrees1 == 0.0 ? 0 : -1);
        Object[] out22 = new Object[1];
        decodeChars(length22, rotation22, false, shift22,
                "",
                out22);
        addMethodProxy(((String) out22[0]).intern(), emptyListHandler);
        // FirstArgHandler changes only argument 0 before the base invoke runs.
        FirstArgHandler firstArgHandler = new FirstArgHandler();
        short key23 = (short) Color.green(0);
        long packedPositionForChild2 = ExpandableListView.getPackedPositionForChild(0, 0);
        byte mask23 = (byte) (-113 - (packedPositionForChild2 < 0L ? -1 : packedPositionForChild2 == 0L ? 0 : 1));
        int firstChar23 = 1531612835 - TextUtils.getTrimmedLength("");
        int length23 = android.view.KeyEvent.getDeadChar(0, 0) - 3;
        int offset23 = android.view.View.resolveSizeAndState(0, 0, 0) - 1123515043;
        Object[] out23 = new Object[1];
        decodeTable(key23, mask23, firstChar23, length23, offset23, out23);
        addMethodProxy(((String) out23[0]).intern(), firstArgHandler);
        int flow = stateA + 63;
        stateB = flow % 128;
        if ((flow % 2 == 0 ? 0 : 1) != 1) {
            try {
                int trap = 89 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // Decodes a shifted, rotated and optionally reversed char sequence into out[0].
    private static void decodeChars(int length, int rotation, boolean reverse, int shift, String encoded, Object[] out) {
        // A null encoded string leaves source null, so any positive length throws a
        // NullPointerException at the first read.
        char[] source = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        String decoded;
        synchronized (CharDecoderState.lock) {
            char[] chars = new char[length];
            CharDecoderState.index = 0;
            while (true) {
                int index = CharDecoderState.index;
                if (index >= length) {
                    break;
                }
                CharDecoderState.current = source[index];
                // The char cast wraps the sum at 16 bits. For example, with shift 215 and
                // charShift 109, every character moves up by 106 modulo 65536.
                chars[CharDecoderState.index] = (char) (CharDecoderState.current
                        + shift);
                int current = CharDecoderState.index;
                chars[current] -= charShift;
                CharDecoderState.index = current + 1;
            }
            // Rotates left by rotation places: with length 5 and rotation 2, abcde becomes cdeab.
            // A rotation larger than length makes arraycopy throw, and zero or negative skips the
            // step.
            if (rotation > 0) {
                CharDecoderState.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int amount = CharDecoderState.rotation;
                // The first rotation characters of the copy go to the end, and the remaining
                // length minus rotation characters go to the front.
                System.arraycopy(copy, 0, chars, length - amount, amount);
                int remaining = CharDecoderState.rotation;
                System.arraycopy(copy, remaining, chars, 0, length - remaining);
            }
            // Reversal runs after rotation, so with length 5, rotation 2 and reverse set, abcde
            // becomes baedc.
            if (reverse) {
                char[] reversed = new char[length];
                CharDecoderState.index = 0;
                while (true) {
                    int index = CharDecoderState.index;
                    if (index >= length) {
                        break;
                    }
                    reversed[index] = chars[length - index - 1];
                    index++;
                    CharDecoderState.index = index;
                }
                chars = reversed;
            }
            decoded = new String(chars);
        }
        out[0] = decoded;
    }

    /**
     * Before delegating to MethodProxy.invoke, passes the last argument's index to
     * MethodProxy.replacePackageName. The constructor is private, so only code inside
     * ShortcutServiceStub, including subclasses such as PackageNameHandler, can create one.
     */
    public static class LastArgHandler extends MethodProxy {
        private static int stateB = 1;
        private static int stateA;

        private LastArgHandler() {}

        @Override
        public Object invoke(Object receiver, Method method, Object[] args) throws Throwable {
            int flow = stateA + 7;
            stateB = flow % 128;
            int parity = flow % 2;
            // The index is args.length - 1, so an empty argument array gives -1.
            MethodProxy.replacePackageName(args, args.length - 1);
            Object result = super.invoke(receiver, method, args);
            int flow2 = stateB + 71;
            stateA = flow2 % 128;
            int parity2 = flow2 % 2;
            return result;
        }
    }

    public static class FirstArgHandler extends MethodProxy {
        private static int stateA;
        private static int stateB = 1;

        private FirstArgHandler() {}

        @Override
        public Object invoke(Object receiver, Method method, Object[] args) throws Throwable {
            int flow = stateA + 105;
            stateB = flow % 128;
            int parity = flow % 2;
            // Index 0 is used regardless of how many arguments the call has.
            MethodProxy.replacePackageName(args, 0);
            Object result = super.invoke(receiver, method, args);
            int flow2 = stateA + 89;
            stateB = flow2 % 128;
            if ((flow2 % 2 == 0 ? 1 : 0) == 0) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Overwrites argument 0 or 1 with the host package, then lets LastArgHandler handle the last
     * index before the base invoke. For a two-argument call the else branch therefore touches
     * index 1 twice.
     */
    public static class PackageNameHandler extends LastArgHandler {
        private static int stateA;
        private static int stateB = 1;

        private PackageNameHandler() {
            super();
        }

        @Override
        public Object invoke(Object receiver, Method method, Object[] args) throws Throwable {
            int flow = stateB + 69;
            stateA = flow % 128;
            // Which index is overwritten depends on the counter's parity, so args must hold at
            // least two elements for either branch to be valid.
            if ((flow % 2 != 0 ? 41 : 24) != 41) {
                args[0] = HostContext.getPackageName();
            } else {
                args[1] = HostContext.getPackageName();
            }
            Object result = super.invoke(receiver, method, args);
            int flow2 = stateB + 49;
            stateA = flow2 % 128;
            int parity = flow2 % 2;
            return result;
        }
    }

    public class ShortcutListHandler extends MethodProxy.Default {
        private static int stateB = 1;
        private static int stateA;

        private ShortcutListHandler() {}

        @Override
        public Object invoke(Object receiver, Method method, Object[] args) throws Throwable {
            // Argument 0 is the package name and argument 1 is the slice. The same slice object,
            // with its shortcuts rewritten in place, is what setDynamicShortcuts receives.
            String packageName = (String) args[0];
            ParceledListSlice slice = (ParceledListSlice) args[1];
            List list = slice.getList();
            // A slice with a null list skips the rewrite, but the call to ShortcutManagerClient
            // still happens.
            if ((list != null ? 1 : 0) == 1) {
                for (ShortcutInfo info : (List<ShortcutInfo>) list) {
                    ShortcutServiceStub.fixShortcut(info);
                    int flow = stateB + 75;
                    stateA = flow % 128;
                    int parity = flow % 2;
                }
            }
            // The Boolean from setDynamicShortcuts, made for the current virtual user id, goes
            // through asFuture, so the caller gets either a Boolean or a future completed with
            // one.
            Object result = ShortcutServiceStub.asFuture(Boolean.valueOf(ShortcutManagerClient.get()
                    .setDynamicShortcuts(packageName, slice, UserIdProvider.getUserId())));
            int flow = stateA + 31;
            stateB = flow % 128;
            if ((flow % 2 == 0 ? 31 : 14) != 31) {
                return result;
            }
            try {
                int trap = 13 / 0;
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static class ParceledListHandler extends MethodProxy.Default {
        private static int stateA;
        private static int stateB = 1;

        @Override
        public Object invoke(Object receiver, Method method, Object... args) throws Throwable {
            int flow = stateA + 5;
            stateB = flow % 128;
            int parity = flow % 2 == 0 ? 0 : 1;
            // The real call runs for its effect; a null result is passed back as null, and
            // anything else is replaced by an empty slice.
            Object result = super.invoke(receiver, method, args);
            if (parity != 1) {
                try {
                    int trap = 33 / 0;
                } catch (Throwable e) {
                    throw e;
                }
                if (result == null) {
                    return null;
                }
            } else if (result == null) {
                return null;
            }
            // A new empty list is built on each call, so callers never share one slice.
            ParceledListSlice slice = ParceledListSliceCompat.create(new ArrayList<>());
            int flow2 = stateB + 71;
            stateA = flow2 % 128;
            int parity2 = flow2 % 2;
            return slice;
        }
    }

    /**
     * Returns a fixed result. On Android S below T it holds an AndroidFuture completed with that
     * result instead, and on T and later it delivers the result through the call's fourth argument
     * when that is a CompletableFuture.
     */
    public static class FutureResultHandler extends MethodProxy.Default {
        private static int stateA;
        private static int stateB = 1;
        private int index;
        private Object result;

        public FutureResultHandler(int index, Object result) {
            this.index = index;
            this.result = result;
            if (AndroidVersionCompat.isS() && !AndroidVersionCompat.isT()) {
                // The future comes from a reflective constructor. If it is not a CompletableFuture
                // it is stored without being completed.
                Object future = Ref_AndroidFuture.create();
                if (future instanceof CompletableFuture) {
                    ((CompletableFuture) future).complete(result);
                }
                this.result = future;
            }
        }

        @Override
        public Object invoke(Object receiver, Method method, Object... args) throws Throwable {
            int flow = stateB + 105;
            stateA = flow % 128;
            if (flow % 2 != 0) {
                boolean isT = AndroidVersionCompat.isT();
                int marker;
                try {
                    int trap = 28 / 0;
                    marker = isT ? 11 : 25;
                } catch (Throwable e) {
                    throw e;
                }
                if (marker == 25) {
                    return result;
                }
            } else if ((AndroidVersionCompat.isT() ? 90 : 51) != 90) {
                return result;
            }
            // On T and later, a CompletableFuture at index 3 is completed with the result and the
            // call returns null; any other object there leaves the result as the return value.
            Object callback = args[3];
            if (callback instanceof CompletableFuture) {
                ((CompletableFuture) callback).complete(result);
                int flow2 = stateA + 79;
                stateB = flow2 % 128;
                int parity = flow2 % 2;
                return null;
            }
            return result;
        }
    }

    public static class NullFutureHandler extends MethodProxy {
        private static int stateA;
        private static int stateB = 1;

        @Override
        public Object invoke(Object receiver, Method method, Object[] args) throws Throwable {
            int flow = stateB + 55;
            stateA = flow % 128;
            if ((flow % 2 != 0 ? 15 : 33) != 15) {
                Object result = ShortcutServiceStub.asFuture(null);
                int flow2 = stateA + 99;
                stateB = flow2 % 128;
                int parity = flow2 % 2;
                return result;
            }
            ShortcutServiceStub.asFuture(null);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static class ProviderQueryHandler extends MethodProxy {
        private static int stateA;
        private static int stateB = 1;

        private ProviderQueryHandler() {}

        @Override
        public Object invoke(Object receiver, Method method, Object[] args) throws Throwable {
            int flow = stateB + 99;
            stateA = flow % 128;
            int parity = flow % 2;
            // The real service is never called; argument 0 selects the package whose shortcuts
            // ShortcutManagerClient lists.
            String packageName = (String) args[0];
            ParceledListSlice slice = ParceledListSliceCompat.create(ShortcutManagerClient.get()
                    .listShortcuts(packageName));
            int flow2 = stateB + 59;
            stateA = flow2 % 128;
            if ((flow2 % 2 != 0 ? 1 : 0) == 0) {
                return slice;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static class IntentActionHandler extends MethodProxy {
        private static int stateA;
        private static int stateB = 1;

        private IntentActionHandler() {}

        @Override
        public Object invoke(Object receiver, Method method, Object... args) throws Throwable {
            int flow = stateB + 65;
            stateA = flow % 128;
            int parity = flow % 2;
            // Argument 1 must be an Integer, and argument 2 is unboxed and discarded, so a null
            // there still throws before the client is asked.
            String packageName = (String) args[0];
            int flags = (Integer) args[1];
            ((Integer) args[2]).intValue();
            Object result = ShortcutManagerClient.get()
                    .getShortcuts(packageName, flags, UserIdProvider.getUserId());
            // Below T the result goes through asFuture; on T and later it is returned as
            // ShortcutManagerClient produced it.
            if ((AndroidVersionCompat.isT() ? 8 : 82) != 8) {
                result = ShortcutServiceStub.asFuture(result);
                int flow2 = stateA + 29;
                stateB = flow2 % 128;
                if ((flow2 % 2 == 0 ? 0 : 1) != 1) {
                    try {
                        int trap = 34 / 0;
                        return result;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
            return result;
        }
    }

    public static class ShortcutRewriteHandler extends MethodProxy.Default {
        private static int stateB = 1;
        private static int stateA;

        private ShortcutRewriteHandler() {}

        @Override
        public Object invoke(Object receiver, Method method, Object[] args) throws Throwable {
            int flow = stateA + 21;
            stateB = flow % 128;
            int parity = flow % 2;
            // Argument 1 is the slice whose shortcuts are rewritten in place, and argument 0 is
            // ignored.
            ParceledListSlice slice = (ParceledListSlice) args[1];
            List list = slice.getList();
            if ((list != null ? 0 : 1) != 1) {
                Iterator iterator = list.iterator();
                while ((iterator.hasNext() ? 0 : 1) != 1) {
                    int flow2 = stateB + 97;
                    stateA = flow2 % 128;
                    if ((flow2 % 2 != 0 ? 54 : 58) != 58) {
                        ShortcutServiceStub.fixShortcut((ShortcutInfo) iterator.next());
                        try {
                            int trap = 94 / 0;
                            continue;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    ShortcutServiceStub.fixShortcut((ShortcutInfo) iterator.next());
                }
            }
            // The update always goes out under the host package, so every caller's update is
            // attributed to the host.
            Object result = ShortcutServiceStub.asFuture(Boolean.valueOf(ShortcutManagerClient.get()
                    .updateShortcuts(HostContext.getPackageName(), slice)));
            int flow3 = stateA + 111;
            stateB = flow3 % 128;
            int parity3 = flow3 % 2;
            return result;
        }
    }

    /**
     * Exists only so that a second method name can be registered with the same behaviour as its
     * parent.
     */
    public static class ShortcutRewriteSubHandler extends ShortcutRewriteHandler {
        private ShortcutRewriteSubHandler() {
            super();
        }
    }

    public static class ShortcutPreparer extends MethodProxy.Default {
        private static int stateA;
        private static int stateB = 1;

        private ShortcutPreparer() {}

        @Override
        public Object invoke(Object receiver, Method method, Object... args) throws Throwable {
            int odd = 1;
            // The shortcut at argument 1 is rewritten before either path hands it to
            // ShortcutManagerClient.
            ShortcutInfo info = (ShortcutInfo) args[1];
            ShortcutServiceStub.fixShortcut(info);
            // On T and later the result is delivered through the AndroidFuture at argument 3 and
            // the call returns null. Earlier levels get a null future and return the wrapped
            // result instead.
            if ((AndroidVersionCompat.isT() ? 0 : 1) != 1) {
                int flow = stateB + 75;
                stateA = flow % 128;
                int parity = flow % 2;
                ShortcutManagerClient.get().createShortcutResultIntent(info, (AndroidFuture) args[3]);
                return null;
            }
            Object result = ShortcutServiceStub.asFuture(ShortcutManagerClient.get().createShortcutResultIntent(info, null));
            int flow = stateB + 59;
            stateA = flow % 128;
            if ((flow % 2 == 0 ? 0 : odd) == 0) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static class ShortcutSenderHandler extends MethodProxy.Default {
        private static int stateB = 1;
        private static int stateA;

        private ShortcutSenderHandler() {}

        @Override
        public Object invoke(Object receiver, Method method, Object... args) throws Throwable {
            // Argument 1 must be a ShortcutInfo and argument 2 an IntentSender; the shortcut is
            // rewritten before the pin request is made.
            ShortcutInfo info = (ShortcutInfo) args[1];
            IntentSender sender = (IntentSender) args[2];
            ShortcutServiceStub.fixShortcut(info);
            // On T and later the pin result goes through the AndroidFuture at argument 4 and the
            // call returns null. Earlier levels pass a null future and return the Boolean through
            // asFuture.
            if ((AndroidVersionCompat.isT() ? 87 : 71) != 71) {
                int flow = stateB + 9;
                stateA = flow % 128;
                int parity = flow % 2;
                ShortcutManagerClient.get()
                        .requestPinShortcut(HostContext.getPackageName(), info, sender, (AndroidFuture) args[4]);
                int flow2 = stateA + 77;
                stateB = flow2 % 128;
                if ((flow2 % 2 == 0 ? 0 : 1) == 1) {
                    return null;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return ShortcutServiceStub.asFuture(Boolean.valueOf(ShortcutManagerClient.get()
                    .requestPinShortcut(HostContext.getPackageName(), info, sender, null)));
        }
    }
}
