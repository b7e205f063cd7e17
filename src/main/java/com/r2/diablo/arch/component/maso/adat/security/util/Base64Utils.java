package com.r2.diablo.arch.component.maso.adat.security.util;

import android.util.Base64;

/**
 * Standard Base64 (RFC 2045 alphabet, padded, no line breaks) for the ADAT payloads and keys.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Decodes the text; line breaks and spaces are ignored.
     *
     * @throws Base64DecoderException when the text is null or not Base64
     */
    public static byte[] decode(String text) throws Base64DecoderException {
        if (text == null) {
            throw new Base64DecoderException("null input");
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
