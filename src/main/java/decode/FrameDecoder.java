/*
 * Decodes a byte-array slice, with a string map, into a non-null pair of DecodeResult and integer;
 * also exposes its settings and reader.
 */
package decode;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.Map;

import settings.DecoderSettings;

public interface FrameDecoder {
    @NonNull
    Pair<DecodeResult, Integer> decode(Map<String, String> map, byte[] data, int offset, int length);

    DecoderSettings getSettings();

    FrameReader getReader();
}
