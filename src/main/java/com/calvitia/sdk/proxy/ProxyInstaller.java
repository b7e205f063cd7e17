/*
 * Routes account-manager calls for a virtualized client to handlers. registerHandlers pairs each
 * MethodHandler subclass with a method name built at run time, then registers it through the
 * inherited register call. A second group of handlers is added only when
 * AndroidVersionCompat.isOreo() is true. Names come from one of two static decoders: decodeXor
 * reads the encrypted array and decodeTable reads table, and each holds its own lock while it
 * moves a shared cursor. When a call arrives, a handler unpacks args by position and casts them.
 * It then either forwards to the VirtualAccountManager singleton, sometimes adding the client
 * package name from VirtualClient, or runs the reflected method on the proxy object.
 */
package com.calvitia.sdk.proxy;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.virtualservice.accounts.VirtualAccountManager;
import com.calvitia.sdk.compat.AndroidVersionCompat;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * ProxyHook subclass that wraps the object given to its constructor. The static fields below
 * configure the two name decoders and are read on every decode, so changing them changes every
 * name that registerHandlers produces.
 */
public class ProxyInstaller extends ProxyHook {
    /**
     * Multiplier mixed into each char in decodeXor as pos * baseKey. The long product is xor-ed in
     * and then cut to 16 bits by the char cast, so only the low 16 bits of each product reach the
     * output.
     */
    public static long baseKey = 6828693100839701670L;
    private static int counter;
    private static int index = 1;
    /**
     * Source chars for decodeXor. Each call reads length entries starting at offset, so offset +
     * length must not exceed the array size, or the read throws ArrayIndexOutOfBoundsException
     * partway through the loop.
     */
    public static char[] encrypted = {};
    /**
     * Lookup source for decodeTable. Every input code, adjusted by offset, is an index into this
     * array, and the char found there minus tableShift becomes one output char.
     */
    public static char[] table = {};
    /**
     * Chooses the decodeTable input. When useBytes is set, the byte input is used whatever
     * useChars says. Otherwise useChars selects the char input, and with both flags cleared the
     * int codes array is used.
     */
    public static boolean useBytes = true;
    public static boolean useChars = true;
    /**
     * Subtracted from each table entry in decodeTable. The char cast wraps a negative difference
     * into the high char range: an entry of 10 gives 10 - 246 = -236, which the cast turns into
     * 65300.
     */
    public static int tableShift = 246;

    /**
     * Passes the wrapped object to ProxyHook. No handler exists until registerHandlers runs.
     */
    public ProxyInstaller(Object object) {
        super(object);
    }

    // Decodes a string by xor-ing entries of "encrypted" with a position-dependent key.
    private static void decodeXor(int offset, char key, int length, Object[] out) {
        String result;
        // The cursor lives in the static XorDecoderState.position, so the lock must cover the
        // whole loop. Without it, two threads decoding at once would move each other's cursor and
        // skip or repeat chars.
        synchronized (XorDecoderState.lock) {
            char[] decoded = new char[length];
            XorDecoderState.position = 0;
            while (true) {
                int pos = XorDecoderState.position;
                if (pos >= length) {
                    break;
                }
                // Each output char is encrypted[offset + pos] ^ (pos * baseKey) ^ key, cut to 16
                // bits. At pos 0 the product is 0, so the first char is just encrypted[offset] ^
                // key. From pos 1 on, the low bits of baseKey times pos also change the result, so
                // the same encrypted char decodes differently at different positions.
                decoded[pos] = (char) (int) (encrypted[offset + pos] ^ pos * baseKey ^ key);
                pos++;
                // The loop advances only because the incremented value is written back to the
                // shared field; incrementing the local copy alone would repeat pos forever.
                XorDecoderState.position = pos;
            }
            // A length of 0 leaves the loop at once and yields an empty string. A negative length
            // throws NegativeArraySizeException when the array is created, before any char is
            // read.
            result = new String(decoded);
        }
        // The result goes back through out[0] rather than as a return value, so callers pass a
        // fresh one-element array and read slot 0 afterwards.
        out[0] = result;
    }

    // Decodes a string by looking up reversed codes in "table" and shifting them back.
    private static void decodeTable(int[] codes, String bytes, String chars, int offset, Object[] out) {
        try {
            // A null argument string becomes a null array here. The branch that later reads that
            // array must then not be taken, because reading its length throws
            // NullPointerException.
            char[] charCodes = (char[]) (chars != null ? chars.toCharArray() : chars);
            byte[] byteCodes = (byte[]) (bytes != null ? bytes.getBytes("") : bytes);
            String result;
            // All three branches share TableDecoderState.position and length, so one lock covers
            // the whole decode. table and tableShift are copied to locals at the start, and the
            // loop uses the values seen on entry.
            synchronized (TableDecoderState.lock) {
                char[] source = table;
                int shift = tableShift;
                // Only one input is used per call. The static flags choose it, not which argument
                // happens to be non-null.
                if (useBytes) {
                    char[] decoded = new char[TableDecoderState.length = byteCodes.length];
                    TableDecoderState.position = 0;
                    while (TableDecoderState.position < TableDecoderState.length) {
                        int pos = TableDecoderState.position;
                        int last = TableDecoderState.length - 1;
                        int current = TableDecoderState.position;
                        // Output is filled front to back from input read back to front: position 0
                        // takes byteCodes[length - 1]. With bytes b0, b1, b2 the output is
                        // table[b2 + offset] - shift, then table[b1 + offset] - shift, then
                        // table[b0 + offset] - shift. Bytes are signed, so a byte above 127 is
                        // negative before offset is added.
                        decoded[pos] = (char) (source[byteCodes[last - current] + offset] - shift);
                        TableDecoderState.position = current + 1;
                    }
                    result = new String(decoded);
                } else if (useChars) {
                    char[] decoded = new char[TableDecoderState.length = charCodes.length];
                    TableDecoderState.position = 0;
                    while (TableDecoderState.position < TableDecoderState.length) {
                        int pos = TableDecoderState.position;
                        int last = TableDecoderState.length - 1;
                        int current = TableDecoderState.position;
                        // The char branch subtracts offset from the code instead of adding it as
                        // the byte branch does, so the same table position needs an offset of the
                        // opposite sign depending on which flag is set.
                        decoded[pos] = (char) (source[charCodes[last - current] - offset] - shift);
                        TableDecoderState.position = current + 1;
                    }
                    result = new String(decoded);
                } else {
                    char[] decoded = new char[TableDecoderState.length = codes.length];
                    TableDecoderState.position = 0;
                    while (TableDecoderState.position < TableDecoderState.length) {
                        int pos = TableDecoderState.position;
                        int last = TableDecoderState.length - 1;
                        int current = TableDecoderState.position;
                        // The int branch also subtracts offset. codes must be non-null on this
                        // path, and its last element supplies output position 0.
                        decoded[pos] = (char) (source[codes[last - current] - offset] - shift);
                        TableDecoderState.position = current + 1;
                    }
                    result = new String(decoded);
                }
            }
            // Assigned outside the lock: once the string is built, no shared state is touched.
            out[0] = result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the name-to-handler table in one pass. The block for the later release adds its
     * entries after the base entries and only when the version check passes.
     */
    @Override
    public void registerHandlers() {
        // These locals are reused for every registration, so each entry has to set every value its
        // decoder reads. A stale key or length left from the previous decodeXor entry would
        // produce a different name.
        MethodHandler handler;
        int offset;
        char key;
        int length;
        Object[] name;

        // Every entry follows four steps: create the handler, derive the decoder arguments, decode
        // into a fresh one-element array, and register the interned result. The xor form needs
        // offset, key and length, while the table form here passes only offset.
        handler = new GetPasswordHandler();
        // offset, key and length combine platform calls with fixed constants. Changing a constant
        // shifts which entries of encrypted are read, and with them the name the handler is
        // registered under.
        offset = ViewConfiguration.getTouchSlop() >> 8;
        float maxVolume = AudioTrack.getMaxVolume();
        // The nested ternary gives the sign of maxVolume as -1, 0 or 1, and key is 1 minus that
        // sign. A positive volume gives 0, zero gives 1, and a negative volume gives 2. The same
        // sign pattern appears below for floats, doubles and longs.
        key = (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
        length = 11 - (KeyEvent.getMaxKeyCode() >> 16);
        name = new Object[1];
        decodeXor(offset, key, length, name);
        // intern returns the canonical String instance for the decoded text. A registered key with
        // the same text as a literal method name is therefore the same object as that literal.
        register(((String) name[0]).intern(), handler);

        handler = new GetUserDataHandler();
        offset = 126 - (byte) KeyEvent.getModifierMetaStateMask();
        name = new Object[1];
        // The table form passes an empty string as the byte input and null for the other two
        // inputs. With useBytes set, only that string and offset reach the decoder, and the null
        // codes array is never read.
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new GetAuthenticatorTypesHandler();
        offset = 127 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new GetAccountsHandler();
        offset = Gravity.getAbsoluteGravity(0, 0) + 11;
        key = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 25671);
        length = android.os.Process.getGidForName("") + 12;
        name = new Object[1];
        decodeXor(offset, key, length, name);
        register(((String) name[0]).intern(), handler);

        handler = new GetAccountsForPackageHandler();
        offset = 127 - (ViewConfiguration.getEdgeSlop() >> 16);
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new GetAccountsByTypeForPackageHandler();
        long cpuTime = android.os.Process.getElapsedCpuTime();
        // The sign of the elapsed CPU time enters offset: a positive time gives 23 - 1 = 22, zero
        // gives 23, and a negative value gives 24.
        offset = 23 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
        key = (char) Gravity.getAbsoluteGravity(0, 0);
        length = View.resolveSize(0, 0) + 27;
        name = new Object[1];
        decodeXor(offset, key, length, name);
        register(((String) name[0]).intern(), handler);

        handler = new GetAccountsAsUserHandler();
        offset = TextUtils.indexOf("", "", 0, 0) + 127;
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new HasFeaturesHandler();
        float complexFloat = TypedValue.complexToFloat(0);
        offset = (complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1) + 127;
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new GetAccountsByFeaturesHandler();
        offset = 127 - View.MeasureSpec.getSize(0);
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new GetAccountByTypeAndFeaturesHandler();
        offset = 127 - (ViewConfiguration.getLongPressTimeout() >> 16);
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new AddAccountExplicitlyHandler();
        offset = TextUtils.lastIndexOf("", '0', 0) + 128;
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new RemoveAccountHandler();
        offset = (ViewConfiguration.getScrollBarSize() >> 8) + 49;
        key = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
        length = TextUtils.getOffsetBefore("", 0) + 13;
        name = new Object[1];
        decodeXor(offset, key, length, name);
        register(((String) name[0]).intern(), handler);

        handler = new RemoveAccountAsUserHandler();
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        // The packed position is a long and its sign is folded in the same way: positive gives
        // 125, zero gives 126, and negative gives 127.
        offset = 126 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new RemoveAccountExplicitlyHandler();
        offset = 127 - View.combineMeasuredStates(0, 0);
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new CopyAccountToUserHandler();
        offset = View.combineMeasuredStates(0, 0) + 62;
        key = (char) (1275 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
        length = 16 - TextUtils.indexOf("", '0', 0, 0);
        name = new Object[1];
        decodeXor(offset, key, length, name);
        register(((String) name[0]).intern(), handler);

        handler = new InvalidateAuthTokenHandler();
        offset = 78 - TextUtils.lastIndexOf("", '0');
        key = (char) View.MeasureSpec.getSize(0);
        length = (ViewConfiguration.getTapTimeout() >> 16) + 19;
        name = new Object[1];
        decodeXor(offset, key, length, name);
        register(((String) name[0]).intern(), handler);

        handler = new PeekAuthTokenHandler();
        offset = TextUtils.indexOf("", '0', 0, 0) + 128;
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new SetAuthTokenHandler();
        offset = Gravity.getAbsoluteGravity(0, 0) + 127;
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new SetPasswordHandler();
        offset = AndroidCharacter.getMirror('0') + 50;
        long cpuTimeForKey = android.os.Process.getElapsedCpuTime();
        // key is the sign of the CPU time minus 1. A positive time gives 0, and zero gives -1,
        // which the char cast turns into 65535.
        key = (char) ((cpuTimeForKey < 0L ? -1 : cpuTimeForKey == 0L ? 0 : 1) - 1);
        length = 11 - Color.green(0);
        name = new Object[1];
        decodeXor(offset, key, length, name);
        register(((String) name[0]).intern(), handler);

        handler = new ClearPasswordHandler();
        offset = 109 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        float complexFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        key = (char) (15523 - (complexFraction > 0.0F ? 1 : complexFraction == 0.0F ? 0 : -1));
        length = KeyEvent.keyCodeFromString("") + 13;
        name = new Object[1];
        decodeXor(offset, key, length, name);
        register(((String) name[0]).intern(), handler);

        handler = new SetUserDataHandler();
        offset = 122 - TextUtils.getCapsMode("", 0, 0);
        key = (char) Color.alpha(0);
        length = TextUtils.getCapsMode("", 0, 0) + 11;
        name = new Object[1];
        decodeXor(offset, key, length, name);
        register(((String) name[0]).intern(), handler);

        handler = new UpdateAppPermissionHandler();
        offset = 127 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new GetAuthTokenHandler();
        offset = 132 - MotionEvent.axisFromString("");
        long realtime = SystemClock.elapsedRealtime();
        // Same form as the key above, using elapsedRealtime: a positive clock gives key 0, and
        // zero gives 65535 after the cast.
        key = (char) ((realtime < 0L ? -1 : realtime == 0L ? 0 : 1) - 1);
        length = View.combineMeasuredStates(0, 0) + 12;
        name = new Object[1];
        decodeXor(offset, key, length, name);
        register(((String) name[0]).intern(), handler);

        handler = new AddAccountHandler();
        offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 127;
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new AddAccountAsUserHandler();
        offset = (ViewConfiguration.getLongPressTimeout() >> 16) + 145;
        key = (char) Color.green(0);
        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // length moves with the sign of the global action key timeout: positive gives 16, zero
        // gives 17, and negative gives 18.
        length = 17 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1);
        name = new Object[1];
        decodeXor(offset, key, length, name);
        register(((String) name[0]).intern(), handler);

        handler = new UpdateCredentialsHandler();
        offset = ExpandableListView.getPackedPositionGroup(0L) + 127;
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new EditPropertiesHandler();
        offset = 160 - (byte) KeyEvent.getModifierMetaStateMask();
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        key = (char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
        float minVolume = AudioTrack.getMinVolume();
        length = 14 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        name = new Object[1];
        decodeXor(offset, key, length, name);
        register(((String) name[0]).intern(), handler);

        handler = new ConfirmCredentialsHandler();
        offset = TextUtils.lastIndexOf("", '0') + 128;
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new AccountAuthenticatedHandler();
        offset = 126 - (byte) KeyEvent.getModifierMetaStateMask();
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new GetAuthTokenLabelHandler();
        double degreesForOffset = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        offset = 127 - (degreesForOffset > 0.0 ? 1 : degreesForOffset == 0.0 ? 0 : -1);
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new RemoveSharedAccountHandler();
        offset = 175 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        key = (char) View.MeasureSpec.getMode(0);
        long threadTime = SystemClock.currentThreadTimeMillis();
        // The comparison is against -1 rather than 0. Any thread time above -1 gives length 22,
        // exactly -1 gives 23, and anything below gives 24.
        length = 23 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
        name = new Object[1];
        decodeXor(offset, key, length, name);
        register(((String) name[0]).intern(), handler);

        handler = new GetSharedAccountsHandler();
        offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 127;
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new AccountUserPassThroughHandler();
        offset = TextUtils.indexOf("", '0', 0, 0) + 128;
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new RenameAccountHandler();
        offset = 127 - View.combineMeasuredStates(0, 0);
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        handler = new GetPreviousNameHandler();
        offset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 127;
        name = new Object[1];
        decodeTable(null, "", null, offset, name);
        register(((String) name[0]).intern(), handler);

        // Handlers in this block are registered only when AndroidVersionCompat.isOreo() is true.
        // On other releases those method names get no entry from this method.
        if (AndroidVersionCompat.isOreo()) {
            handler = new FinishSessionHandler();
            offset = 127 - Color.argb(0, 0, 0, 0);
            name = new Object[1];
            decodeTable(null, "", null, offset, name);
            register(((String) name[0]).intern(), handler);

            handler = new GetAccountVisibilityHandler();
            offset = 127 - KeyEvent.normalizeMetaState(0);
            name = new Object[1];
            decodeTable(null, "", null, offset, name);
            register(((String) name[0]).intern(), handler);

            handler = new AddAccountWithVisibilityHandler();
            offset = View.combineMeasuredStates(0, 0) + 197;
            key = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
            length = 34 - View.combineMeasuredStates(0, 0);
            name = new Object[1];
            decodeXor(offset, key, length, name);
            register(((String) name[0]).intern(), handler);

            handler = new GetAccountsAndVisibilityHandler();
            offset = (android.os.Process.myPid() >> 22) + 127;
            name = new Object[1];
            decodeTable(null, "", null, offset, name);
            register(((String) name[0]).intern(), handler);

            handler = new GetPackagesAndVisibilityHandler();
            offset = TextUtils.indexOf("", '0') + 232;
            long realtimeNanos = SystemClock.elapsedRealtimeNanos();
            // key again comes from a clock sign minus 1, here elapsedRealtimeNanos: a positive
            // value gives 0, and zero wraps to 65535.
            key = (char) ((realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1) - 1);
            length = 34 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            name = new Object[1];
            decodeXor(offset, key, length, name);
            register(((String) name[0]).intern(), handler);

            handler = new SetAccountVisibilityHandler();
            float oreoMaxVolume = AudioTrack.getMaxVolume();
            offset = (oreoMaxVolume > 0.0F ? 1 : oreoMaxVolume == 0.0F ? 0 : -1) + 126;
            name = new Object[1];
            decodeTable(null, "", null, offset, name);
            register(((String) name[0]).intern(), handler);

            handler = new StartAddAccountSessionHandler();
            offset = 127 - (ViewConfiguration.getTouchSlop() >> 8);
            name = new Object[1];
            decodeTable(null, "", null, offset, name);
            register(((String) name[0]).intern(), handler);

            handler = new StartUpdateCredentialsSessionHandler();
            offset = ExpandableListView.getPackedPositionType(0L) + 265;
            // key is a constant plus an indexOf result, reduced modulo 65536 by the char cast, so
            // a result of -1 lowers it by one.
            key = (char) (TextUtils.indexOf("", "", 0) + 65474);
            length = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 29;
            name = new Object[1];
            decodeXor(offset, key, length, name);
            register(((String) name[0]).intern(), handler);

            handler = new RegisterAccountListenerHandler();
            offset = 127 - (ViewConfiguration.getScrollBarSize() >> 8);
            name = new Object[1];
            decodeTable(null, "", null, offset, name);
            register(((String) name[0]).intern(), handler);

            handler = new UnregisterAccountListenerHandler();
            offset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 294;
            key = (char) (android.os.Process.getGidForName("") + 27770);
            length = 25 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            name = new Object[1];
            decodeXor(offset, key, length, name);
            register(((String) name[0]).intern(), handler);

            index = (counter + 65) % 128;
        }
    }

    /**
     * Rethrows any Throwable without a checked-exception declaration. The cast to T is erased at
     * run time, so the original object is thrown unchanged. The RuntimeException return type only
     * lets callers write throw sneakyThrow(...) so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Removes an account listener. args[0] is cast to String[] and passed together with the client
     * package name from VirtualClient, and the handler returns Integer 0 instead of a platform
     * value.
     */
    public static class UnregisterAccountListenerHandler extends MethodHandler {
        /**
         * toggle and index in each handler are static per-class counters kept modulo 128. They are
         * shared by every instance and thread of that class, and each call advances them.
         */
        private static int toggle = 1;
        private static int index;

        private UnregisterAccountListenerHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 75;
            index = next % 128;
            VirtualAccountManager.get()
                    .unregisterAccountListener((String[]) args[0], VirtualClient.getInst().getVirtualClientPkgName());
            Integer result = 0;
            int after = index + 31;
            toggle = after % 128;
            return result;
        }
    }

    /**
     * Registers an account listener for a String[] argument under the client package name from
     * VirtualClient, then returns Integer 0.
     */
    public static class RegisterAccountListenerHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private RegisterAccountListenerHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 91;
            index = next % 128;
            if (next % 2 == 0) {
                VirtualAccountManager.get()
                        .registerAccountListener((String[]) args[0], VirtualClient.getInst().getVirtualClientPkgName());
            } else {
                VirtualAccountManager.get()
                        .registerAccountListener((String[]) args[1], VirtualClient.getInst().getVirtualClientPkgName());
            }
            return 0;
        }
    }

    /**
     * Forwards five positional arguments: the response callback, the account, the auth token type,
     * a Boolean unboxed to boolean, and an options Bundle. A null in the Boolean slot throws
     * NullPointerException before the manager is reached.
     */
    public static class StartUpdateCredentialsSessionHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private StartUpdateCredentialsSessionHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 123;
            index = next % 128;
            // The manager call's return value is not read here; the caller only gets the boxed
            // Integer built below.
            VirtualAccountManager.get()
                    .startUpdateCredentialsSession((IAccountManagerResponse) args[0], (Account) args[1], (String) args[2],
                    ((Boolean) args[3]).booleanValue(), (Bundle) args[4]);
            Integer result = 0;
            int after = toggle + 49;
            index = after % 128;
            if (after % 2 == 0) {
                return result;
            }
            int failure = 35 / 0;
            return result;
        }
    }

    /**
     * Forwards six positional arguments: the response callback, two Strings, a String[] of
     * features, a Boolean unboxed to boolean, and an options Bundle. A missing slot throws
     * ArrayIndexOutOfBoundsException, and a null Boolean throws NullPointerException, before the
     * manager is called.
     */
    public static class StartAddAccountSessionHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private StartAddAccountSessionHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 15;
            toggle = next % 128;
            VirtualAccountManager.get()
                    .startAddAccountSession((IAccountManagerResponse) args[0], (String) args[1], (String) args[2],
                    (String[]) args[3], ((Boolean) args[4]).booleanValue(), (Bundle) args[5]);
            Integer result = 0;
            int after = index + 117;
            toggle = after % 128;
            if (after % 2 != 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Sets an account's visibility for a package. The Boolean from the manager is returned as it
     * is, so the caller sees exactly what VirtualAccountManager reports.
     */
    public static class SetAccountVisibilityHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private SetAccountVisibilityHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 25;
            index = next % 128;
            // args[2] must be a non-null Integer. It is unboxed with intValue, and null there
            // throws NullPointerException before the manager is called.
            Boolean changed = VirtualAccountManager.get()
                    .setAccountVisibility((Account) args[0], (String) args[1], ((Integer) args[2]).intValue());
            int after = toggle + 25;
            index = after % 128;
            if (after % 2 == 0) {
                return changed;
            }
            int failure = 35 / 0;
            return changed;
        }
    }

    /**
     * Returns whatever getPackagesAndVisibilityForAccount gives for the account argument, with no
     * copying or wrapping.
     */
    public static class GetPackagesAndVisibilityHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private GetPackagesAndVisibilityHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 51;
            index = next % 128;
            // The manager is fetched before the argument is chosen, so VirtualAccountManager.get()
            // runs on every call even if the cast then fails.
            VirtualAccountManager manager = VirtualAccountManager.get();
            Object account = next % 2 == 0 ? args[0] : args[1];
            return manager.getPackagesAndVisibilityForAccount((Account) account);
        }
    }

    /**
     * Returns the manager's accounts-and-visibility result for a package name; the second String
     * parameter is always read from args[1].
     */
    public static class GetAccountsAndVisibilityHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private GetAccountsAndVisibilityHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 69;
            toggle = next % 128;
            VirtualAccountManager manager = VirtualAccountManager.get();
            String packageName = (String) (next % 2 == 0 ? args[1] : args[0]);
            return manager.getAccountsAndVisibilityForPackage(packageName, (String) args[1]);
        }
    }

    /**
     * Adds an account with a password, an extras Bundle and a Map, returning the manager's result
     * directly.
     */
    public static class AddAccountWithVisibilityHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private AddAccountWithVisibilityHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 115;
            index = next % 128;
            // The Map is cast without type arguments, so its keys and values are not checked here.
            // A wrong entry type only shows up inside the manager.
            return next % 2 != 0
                    ? VirtualAccountManager.get()
                    .addAccountExplicitlyWithVisibility((Account) args[1], (String) args[1], (Bundle) args[2], (Map) args[2])
                    : VirtualAccountManager.get()
                    .addAccountExplicitlyWithVisibility((Account) args[0], (String) args[1], (Bundle) args[2], (Map) args[3]);
        }
    }

    /**
     * Reads an account's visibility for a package from the manager.
     */
    public static class GetAccountVisibilityHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private GetAccountVisibilityHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 17;
            toggle = next % 128;
            VirtualAccountManager manager = VirtualAccountManager.get();
            Account account = (Account) args[0];
            Object packageName = args[1];
            // The visibility stays boxed in an Integer and is returned without unboxing, so a null
            // from the manager reaches the caller as null rather than throwing here.
            Integer visibility = manager.getAccountVisibility(account, (String) packageName);
            int after = index + 37;
            toggle = after % 128;
            return visibility;
        }
    }

    /**
     * Finishes an account session. It forwards the response callback, a session Bundle, a Boolean,
     * an options Bundle and an Integer, and returns Integer 0.
     */
    public static class FinishSessionHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private FinishSessionHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 125;
            toggle = next % 128;
            // Two arguments are unboxed on the way in: args[2] with booleanValue and args[4] with
            // intValue. A null in either slot throws NullPointerException before finishSession
            // runs.
            VirtualAccountManager.get()
                    .finishSession((IAccountManagerResponse) args[0], (Bundle) args[1],
                    ((Boolean) args[2]).booleanValue(), (Bundle) args[3], ((Integer) args[4]).intValue());
            Integer result = 0;
            int after = toggle + 33;
            index = after % 128;
            if (after % 2 == 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Asks the manager whether credentials should be updated, passing a response callback, an
     * account and a String. The answer is not read here, and the handler returns a boxed Integer.
     */
    public static class CredentialsUpdateSuggestedHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private CredentialsUpdateSuggestedHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 19;
            toggle = next % 128;
            Integer result;
            if (next % 2 == 0) {
                VirtualAccountManager.get()
                        .isCredentialsUpdateSuggested((IAccountManagerResponse) args[1], (Account) args[1], (String) args[3]);
                result = 1;
            } else {
                VirtualAccountManager.get()
                        .isCredentialsUpdateSuggested((IAccountManagerResponse) args[0], (Account) args[1], (String) args[2]);
                result = 0;
            }
            int after = toggle + 33;
            index = after % 128;
            return result;
        }
    }

    /**
     * Runs the reflected method on the proxy object itself with the same args and returns that
     * result unchanged.
     */
    public static class PassThroughHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private PassThroughHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 111;
            toggle = next % 128;
            // Method.invoke wraps any exception thrown by the target in InvocationTargetException,
            // and invoke declares Throwable, so the wrapper propagates to the caller of this
            // handler.
            Object result = method.invoke(proxy, args);
            int after = index + 3;
            toggle = after % 128;
            return result;
        }
    }

    /**
     * Returns the account's previous name as reported by VirtualAccountManager.getPreviousName,
     * without changing it.
     */
    public static class GetPreviousNameHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private GetPreviousNameHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 9;
            index = next % 128;
            Account account = (Account) (next % 2 == 0 ? args[0] : args[1]);
            return VirtualAccountManager.get().getPreviousName(account);
        }
    }

    /**
     * Renames an account through the manager. It forwards the response callback, the account and
     * the new name, then returns Integer 0.
     */
    public static class RenameAccountHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private RenameAccountHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 17;
            toggle = next % 128;
            if (next % 2 == 0) {
                IAccountManagerResponse response = (IAccountManagerResponse) args[1];
                Account account = (Account) args[1];
                String newName = (String) args[5];
                VirtualAccountManager.get().renameAccount(response, account, newName);
            } else {
                IAccountManagerResponse response = (IAccountManagerResponse) args[0];
                Account account = (Account) args[1];
                String newName = (String) args[2];
                VirtualAccountManager.get().renameAccount(response, account, newName);
            }
            return 0;
        }
    }

    /**
     * Checks argument types, then lets the reflected method run on the proxy and returns its
     * result.
     */
    public static class AccountUserPassThroughHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private AccountUserPassThroughHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 93;
            index = next % 128;
            // The Account cast and the unboxing of args[1] run only as checks. A non-Account in
            // slot 0 throws ClassCastException, and a null slot 1 throws NullPointerException,
            // both before the reflected call.
            Account account = (Account) args[0];
            ((Integer) args[1]).intValue();
            // The same args array is passed on, so the reflected method sees the arguments exactly
            // as received.
            Object result = method.invoke(proxy, args);
            int after = toggle + 41;
            index = after % 128;
            if (after % 2 != 0) {
                int failure = 14 / 0;
                return result;
            }
            return result;
        }
    }

    /**
     * Requires args[0] to be a non-null Integer, then defers to the reflected method on the proxy
     * and returns its result unchanged.
     */
    public static class GetSharedAccountsHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private GetSharedAccountsHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 93;
            index = next % 128;
            ((Integer) args[0]).intValue();
            // Unlike the account handlers, this path does not consult VirtualAccountManager; the
            // answer comes from whatever the proxy object's method returns.
            Object result = method.invoke(proxy, args);
            int after = toggle + 29;
            index = after % 128;
            return result;
        }
    }

    /**
     * Checks that slot 0 is an Account and slot 1 a non-null Integer, then invokes the reflected
     * method on the proxy and returns its result.
     */
    public static class RemoveSharedAccountHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private RemoveSharedAccountHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 121;
            index = next % 128;
            Account account = (Account) args[0];
            ((Integer) args[1]).intValue();
            Object result = method.invoke(proxy, args);
            int after = index + 47;
            toggle = after % 128;
            return result;
        }
    }

    /**
     * Requests an auth token label from the manager for an account type and token type. The
     * outcome goes to the manager along with the response callback, and the handler's own value is
     * Integer 0.
     */
    public static class GetAuthTokenLabelHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private GetAuthTokenLabelHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 15;
            toggle = next % 128;
            IAccountManagerResponse response = (IAccountManagerResponse) args[0];
            String accountType = (String) args[1];
            String authTokenType = (String) args[2];
            VirtualAccountManager.get().getAuthTokenLabel(response, accountType, authTokenType);
            Integer result = 0;
            int after = toggle + 79;
            index = after % 128;
            if (after % 2 == 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Passes the account to accountAuthenticated and returns the manager's answer directly.
     */
    public static class AccountAuthenticatedHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private AccountAuthenticatedHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 23;
            index = next % 128;
            Account account = (Account) args[0];
            return VirtualAccountManager.get().accountAuthenticated(account);
        }
    }

    /**
     * Forwards a credential confirmation with the response callback, the account, an options
     * Bundle and the activity-launch flag.
     */
    public static class ConfirmCredentialsHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private ConfirmCredentialsHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 97;
            index = next % 128;
            IAccountManagerResponse response = (IAccountManagerResponse) args[0];
            Account account = (Account) args[1];
            Bundle options = (Bundle) args[2];
            // Assigning the Boolean to a primitive unboxes it, so null in args[3] throws
            // NullPointerException at this line, before the manager is called.
            boolean expectActivityLaunch = (Boolean) args[3];
            VirtualAccountManager.get().confirmCredentials(response, account, options, expectActivityLaunch);
            Integer result = 0;
            int after = index + 35;
            toggle = after % 128;
            if (after % 2 != 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Forwards a request to edit an authenticator's properties for an account type, with the
     * activity-launch flag taken from args[2].
     */
    public static class EditPropertiesHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private EditPropertiesHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 23;
            toggle = next % 128;
            IAccountManagerResponse response = (IAccountManagerResponse) args[0];
            String accountType = (String) args[1];
            // Auto-unboxing here means args[2] must be a non-null Boolean.
            boolean expectActivityLaunch = (Boolean) args[2];
            VirtualAccountManager.get().editProperties(response, accountType, expectActivityLaunch);
            Integer result = 0;
            int after = toggle + 113;
            index = after % 128;
            if (after % 2 == 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Forwards a credential update. It passes five arguments in their received order: the response
     * callback, the account, the auth token type, the activity-launch flag and an options Bundle.
     */
    public static class UpdateCredentialsHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private UpdateCredentialsHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 35;
            index = next % 128;
            IAccountManagerResponse response = (IAccountManagerResponse) args[0];
            Account account = (Account) args[1];
            String authTokenType = (String) args[2];
            // Null in args[3] throws NullPointerException here during unboxing, and the remaining
            // casts never run.
            boolean expectActivityLaunch = (Boolean) args[3];
            Bundle options = (Bundle) args[4];
            VirtualAccountManager.get()
                    .updateCredentials(response, account, authTokenType, expectActivityLaunch, options);
            Integer result = 0;
            int after = toggle + 35;
            index = after % 128;
            if (after % 2 != 0) {
                int failure = 56 / 0;
                return result;
            }
            return result;
        }
    }

    /**
     * Inherits AddAccountHandler's invoke unchanged. The as-user call therefore reads the same six
     * argument positions, and any further arguments are not read.
     */
    public static class AddAccountAsUserHandler extends AddAccountHandler {
        /**
         * AddAccountHandler's static counters belong to that class, so this subclass advances the
         * same toggle and index fields as the parent.
         */
        private AddAccountAsUserHandler() {
            super();
        }
    }

    /**
     * Starts an account addition through the manager. It passes six positional arguments: the
     * response callback, the account type, the auth token type, the required features, the
     * activity-launch flag and an options Bundle.
     */
    public static class AddAccountHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private AddAccountHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 3;
            toggle = next % 128;
            IAccountManagerResponse response = (IAccountManagerResponse) args[0];
            String accountType = (String) args[1];
            String authTokenType = (String) args[2];
            String[] requiredFeatures = (String[]) args[3];
            // The unboxing of args[4] is the only null check on this path; the other casts accept
            // null and pass it on.
            boolean expectActivityLaunch = (Boolean) args[4];
            Bundle options = (Bundle) args[5];
            VirtualAccountManager.get()
                    .addAccount(response, accountType, authTokenType, requiredFeatures, expectActivityLaunch, options);
            // The caller gets Integer 0 whatever happens inside the manager.
            Integer result = 0;
            int after = index + 61;
            toggle = after % 128;
            return result;
        }
    }

    /**
     * Requests an auth token from the manager using six positional arguments, including two
     * Booleans that are unboxed on the way.
     */
    public static class GetAuthTokenHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private GetAuthTokenHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 23;
            toggle = next % 128;
            IAccountManagerResponse response = (IAccountManagerResponse) args[0];
            Account account = (Account) args[1];
            String authTokenType = (String) args[2];
            // Both flags at args[3] and args[4] are unboxed, so a null in either slot throws
            // NullPointerException before the manager is reached.
            boolean notifyOnAuthFailure = (Boolean) args[3];
            boolean expectActivityLaunch = (Boolean) args[4];
            Bundle options = (Bundle) args[5];
            VirtualAccountManager.get()
                    .getAuthToken(response, account, authTokenType, notifyOnAuthFailure, expectActivityLaunch, options);
            Integer result = 0;
            int after = index + 43;
            toggle = after % 128;
            if (after % 2 != 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Unboxes an Integer and a Boolean from the arguments as type and null checks. It then calls
     * the reflected method on the proxy, discards that method's result and returns Integer 0.
     */
    public static class UpdateAppPermissionHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private UpdateAppPermissionHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 73;
            index = next % 128;
            Object grant;
            if (next % 2 != 0) {
                Account account = (Account) args[0];
                String authTokenType = (String) args[0];
                ((Integer) args[4]).intValue();
                grant = args[4];
            } else {
                Account account = (Account) args[0];
                String authTokenType = (String) args[1];
                ((Integer) args[2]).intValue();
                grant = args[3];
            }
            ((Boolean) grant).booleanValue();
            // The reflected call gets the original args array, so the checks above do not change
            // what the target method receives.
            method.invoke(proxy, args);
            return 0;
        }
    }

    /**
     * Stores a key/value string pair as user data on an account through the manager and returns a
     * boxed Integer.
     */
    public static class SetUserDataHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private SetUserDataHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 37;
            index = next % 128;
            Integer result;
            if (next % 2 == 0) {
                Account account = (Account) args[0];
                String key = (String) args[1];
                String value = (String) args[2];
                VirtualAccountManager.get().setUserData(account, key, value);
                result = 0;
            } else {
                Account account = (Account) args[1];
                String key = (String) args[0];
                String value = (String) args[3];
                VirtualAccountManager.get().setUserData(account, key, value);
                result = 1;
            }
            return result;
        }
    }

    /**
     * Clears the stored password of the account in args[0] through the manager and returns a boxed
     * Integer.
     */
    public static class ClearPasswordHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private ClearPasswordHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 35;
            toggle = next % 128;
            Integer result;
            if (next % 2 != 0) {
                Account account = (Account) args[0];
                VirtualAccountManager.get().clearPassword(account);
                result = 0;
            } else {
                Account account = (Account) args[0];
                VirtualAccountManager.get().clearPassword(account);
                result = 1;
            }
            int after = toggle + 9;
            index = after % 128;
            if (after % 2 == 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Sets the password of the account in args[0] to the String in args[1] through the manager. A
     * null password is passed on as is, since only a cast is applied.
     */
    public static class SetPasswordHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private SetPasswordHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 35;
            index = next % 128;
            Account account = (Account) args[0];
            String password = (String) args[1];
            VirtualAccountManager.get().setPassword(account, password);
            Integer result = 0;
            int after = index + 39;
            toggle = after % 128;
            if (after % 2 != 0) {
                return result;
            }
            int failure = 23 / 0;
            return result;
        }
    }

    /**
     * Stores an auth token for an account and token type through the manager, then returns Integer
     * 0.
     */
    public static class SetAuthTokenHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private SetAuthTokenHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 53;
            index = next % 128;
            Account account = (Account) args[0];
            String authTokenType = (String) args[1];
            String authToken = (String) args[2];
            VirtualAccountManager.get().setAuthToken(account, authTokenType, authToken);
            Integer result = 0;
            int after = index + 77;
            toggle = after % 128;
            if (after % 2 != 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Looks up a cached auth token for an account and token type and returns the String from the
     * manager unchanged, including null.
     */
    public static class PeekAuthTokenHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private PeekAuthTokenHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 123;
            toggle = next % 128;
            Account account = (Account) args[0];
            String authTokenType = (String) args[1];
            String token = VirtualAccountManager.get().peekAuthToken(account, authTokenType);
            int after = toggle + 71;
            index = after % 128;
            if (after % 2 != 0) {
                int failure = 71 / 0;
                return token;
            }
            return token;
        }
    }

    /**
     * Invalidates an auth token for an account type through the manager and returns a boxed
     * Integer.
     */
    public static class InvalidateAuthTokenHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private InvalidateAuthTokenHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 123;
            toggle = next % 128;
            Integer result;
            if (next % 2 == 0) {
                String accountType = (String) args[1];
                String authToken = (String) args[1];
                VirtualAccountManager.get().invalidateAuthToken(accountType, authToken);
                result = 1;
            } else {
                String accountType = (String) args[0];
                String authToken = (String) args[1];
                VirtualAccountManager.get().invalidateAuthToken(accountType, authToken);
                result = 0;
            }
            return result;
        }
    }

    /**
     * Checks the response, account and two Integer arguments, then invokes the reflected method on
     * the proxy. That call's result is dropped, and a boxed Integer is returned instead.
     */
    public static class CopyAccountToUserHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private CopyAccountToUserHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 1;
            toggle = next % 128;
            Integer result;
            if (next % 2 != 0) {
                IAccountManagerResponse response = (IAccountManagerResponse) args[0];
                Account account = (Account) args[1];
                ((Integer) args[2]).intValue();
                ((Integer) args[3]).intValue();
                method.invoke(proxy, args);
                result = 0;
            } else {
                IAccountManagerResponse response = (IAccountManagerResponse) args[1];
                Account account = (Account) args[0];
                ((Integer) args[5]).intValue();
                ((Integer) args[4]).intValue();
                method.invoke(proxy, args);
                result = 1;
            }
            int after = index + 105;
            toggle = after % 128;
            if (after % 2 != 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Removes an account without a callback and returns the manager's Boolean directly.
     */
    public static class RemoveAccountExplicitlyHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private RemoveAccountExplicitlyHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 83;
            toggle = next % 128;
            Account account = (Account) args[0];
            Boolean removed = VirtualAccountManager.get().removeAccountExplicitly(account);
            int after = index + 59;
            toggle = after % 128;
            return removed;
        }
    }

    /**
     * Removes an account through the same removeAccount call as RemoveAccountHandler, using
     * args[0] to args[2]; slots after index 2 are not read.
     */
    public static class RemoveAccountAsUserHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private RemoveAccountAsUserHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 41;
            toggle = next % 128;
            IAccountManagerResponse response = (IAccountManagerResponse) args[0];
            Account account = (Account) args[1];
            // Null in args[2] throws NullPointerException while unboxing, before the manager is
            // called.
            boolean expectActivityLaunch = (Boolean) args[2];
            VirtualAccountManager.get().removeAccount(response, account, expectActivityLaunch);
            Integer result = 0;
            int after = toggle + 27;
            index = after % 128;
            if (after % 2 != 0) {
                int failure = 63 / 0;
                return result;
            }
            return result;
        }
    }

    /**
     * Forwards an account removal with the response callback, the account and the activity-launch
     * flag, then returns Integer 0.
     */
    public static class RemoveAccountHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private RemoveAccountHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 13;
            toggle = next % 128;
            if (next % 2 != 0) {
                IAccountManagerResponse response = (IAccountManagerResponse) args[0];
                Account account = (Account) args[1];
                boolean expectActivityLaunch = (Boolean) args[2];
                VirtualAccountManager.get().removeAccount(response, account, expectActivityLaunch);
            } else {
                IAccountManagerResponse response = (IAccountManagerResponse) args[1];
                Account account = (Account) args[1];
                boolean expectActivityLaunch = (Boolean) args[3];
                VirtualAccountManager.get().removeAccount(response, account, expectActivityLaunch);
            }
            return 0;
        }
    }

    /**
     * Adds an account directly with a password and an extras Bundle and returns the manager's
     * Boolean.
     */
    public static class AddAccountExplicitlyHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private AddAccountExplicitlyHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 77;
            toggle = next % 128;
            Account account;
            String password;
            Object extras;
            if (next % 2 != 0) {
                account = (Account) args[0];
                password = (String) args[1];
                extras = args[2];
            } else {
                account = (Account) args[0];
                password = (String) args[0];
                extras = args[5];
            }
            // extras is held as Object and cast to Bundle only after the branch, so a non-Bundle
            // argument fails here with ClassCastException. A null extras passes through as a null
            // Bundle.
            Bundle bundle = (Bundle) extras;
            Boolean added = VirtualAccountManager.get().addAccountExplicitly(account, password, bundle);
            int after = index + 13;
            toggle = after % 128;
            if (after % 2 == 0) {
                int failure = 69 / 0;
                return added;
            }
            return added;
        }
    }

    /**
     * Forwards a features query for an account type with the client package name from
     * VirtualClient added as the last parameter, then returns Integer 0.
     */
    public static class GetAccountsByFeaturesHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private GetAccountsByFeaturesHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 57;
            index = next % 128;
            IAccountManagerResponse response = (IAccountManagerResponse) args[0];
            String accountType = (String) args[1];
            String[] features = (String[]) args[2];
            VirtualAccountManager.get()
                    .getAccountsByFeatures(response, accountType, features, VirtualClient.getInst().getVirtualClientPkgName());
            Integer result = 0;
            int after = index + 119;
            toggle = after % 128;
            return result;
        }
    }

    /**
     * Asks whether an account has the given features, passing the client package name from
     * VirtualClient, and returns a boxed Integer.
     */
    public static class HasFeaturesHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private HasFeaturesHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 55;
            index = next % 128;
            Integer result;
            if (next % 2 == 0) {
                IAccountManagerResponse response = (IAccountManagerResponse) args[0];
                Account account = (Account) args[1];
                String[] features = (String[]) args[2];
                VirtualAccountManager.get()
                        .hasFeatures(response, account, features, VirtualClient.getInst().getVirtualClientPkgName());
                result = 0;
            } else {
                IAccountManagerResponse response = (IAccountManagerResponse) args[0];
                Account account = (Account) args[0];
                String[] features = (String[]) args[4];
                VirtualAccountManager.get()
                        .hasFeatures(response, account, features, VirtualClient.getInst().getVirtualClientPkgName());
                result = 1;
            }
            int after = index + 21;
            toggle = after % 128;
            if (after % 2 != 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Answers with getAccountsByType for the String in args[0]. No other argument is read, so this
     * handler passes nothing else to the manager.
     */
    public static class GetAccountsAsUserHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private GetAccountsAsUserHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 41;
            index = next % 128;
            String accountType = (String) args[0];
            Account[] accounts = VirtualAccountManager.get().getAccountsByType(accountType);
            int after = toggle + 15;
            index = after % 128;
            return accounts;
        }
    }

    /**
     * Routed to getAccountsByFeatures with the client package name added, then returns Integer 0
     * rather than a single account.
     */
    public static class GetAccountByTypeAndFeaturesHandler extends MethodHandler {
        private static int toggle = 1;
        private static int index;

        private GetAccountByTypeAndFeaturesHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 99;
            index = next % 128;
            if (next % 2 != 0) {
                IAccountManagerResponse response = (IAccountManagerResponse) args[0];
                String accountType = (String) args[1];
                String[] features = (String[]) args[4];
                VirtualAccountManager.get()
                        .getAccountsByFeatures(response, accountType, features, VirtualClient.getInst().getVirtualClientPkgName());
            } else {
                IAccountManagerResponse response = (IAccountManagerResponse) args[0];
                String accountType = (String) args[1];
                String[] features = (String[]) args[2];
                VirtualAccountManager.get()
                        .getAccountsByFeatures(response, accountType, features, VirtualClient.getInst().getVirtualClientPkgName());
            }
            Integer result = 0;
            int after = toggle + 89;
            index = after % 128;
            return result;
        }
    }

    /**
     * Returns getAccountsByType for args[0]. The package argument is not passed on, so the result
     * depends on the type alone.
     */
    public static class GetAccountsByTypeForPackageHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private GetAccountsByTypeForPackageHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 83;
            index = next % 128;
            String accountType = (String) args[0];
            return VirtualAccountManager.get().getAccountsByType(accountType);
        }
    }

    /**
     * Calls getAccountsByType with a null type. The String cast of args[0] only checks its type.
     */
    public static class GetAccountsForPackageHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private GetAccountsForPackageHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 57;
            toggle = next % 128;
            String packageName = (String) args[0];
            Account[] accounts = VirtualAccountManager.get().getAccountsByType((String) null);
            int after = toggle + 73;
            index = after % 128;
            if (after % 2 == 0) {
                return accounts;
            }
            int failure = 39 / 0;
            return accounts;
        }
    }

    /**
     * Returns the accounts of the type in args[0] as given by the manager; a null type is passed
     * through as it is.
     */
    public static class GetAccountsHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private GetAccountsHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 35;
            index = next % 128;
            String accountType = (String) args[0];
            Account[] accounts = VirtualAccountManager.get().getAccountsByType(accountType);
            int after = index + 45;
            toggle = after % 128;
            if (after % 2 == 0) {
                int failure = 89 / 0;
                return accounts;
            }
            return accounts;
        }
    }

    /**
     * Fetches the authenticator descriptions from the manager and returns the array as received.
     */
    public static class GetAuthenticatorTypesHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private GetAuthenticatorTypesHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 123;
            index = next % 128;
            if (next % 2 == 0) {
                AuthenticatorDescription[] descriptions = VirtualAccountManager.get().getAuthenticatorTypes();
                int after = index + 27;
                toggle = after % 128;
                if (after % 2 != 0) {
                    return descriptions;
                }
                int failure = 40 / 0;
                return descriptions;
            }
            VirtualAccountManager.get().getAuthenticatorTypes();
            throw null;
        }
    }

    /**
     * Reads one user-data value for an account and key from the manager and returns the String
     * unchanged, including null.
     */
    public static class GetUserDataHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private GetUserDataHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = toggle + 111;
            index = next % 128;
            Account account = (Account) args[0];
            String key = (String) args[1];
            String value = VirtualAccountManager.get().getUserData(account, key);
            int after = index + 83;
            toggle = after % 128;
            if (after % 2 != 0) {
                return value;
            }
            throw null;
        }
    }

    /**
     * Returns the password that VirtualAccountManager.getPassword gives for the account in
     * args[0], unchanged.
     */
    public static class GetPasswordHandler extends MethodHandler {
        private static int index;
        private static int toggle = 1;

        private GetPasswordHandler() {}

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int next = index + 49;
            toggle = next % 128;
            Account account = (Account) args[0];
            String password = VirtualAccountManager.get().getPassword(account);
            int after = index + 75;
            toggle = after % 128;
            return password;
        }
    }
}
