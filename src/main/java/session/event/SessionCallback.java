/*
 * Callbacks a session receives as decoders are bound, swapped, shown or hidden, and destroyed;
 * setListener attaches the SessionListener that reports back.
 */
package session.event;

import androidx.annotation.NonNull;

import decode.FrameDecoder;

public interface SessionCallback {

    void setListener(SessionListener listener);

    void onBind(@NonNull FrameDecoder decoder);

    void onUpdate(@NonNull FrameDecoder oldDecoder, @NonNull FrameDecoder newDecoder, boolean flag);

    void onVisibilityChanged(@NonNull FrameDecoder decoder, boolean visible);

    void onDestroy();
}
