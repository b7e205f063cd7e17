/*
 * Receives the outcomes of a session's work on a FrameDecoder: load success with MessageInfo or
 * failure with DecodeResult, plus enter, exit, pause, resume and progress events, each naming the
 * reporting session.
 */
package session.event;

import decode.DecodeResult;
import decode.FrameDecoder;

import message.MessageInfo;

public interface SessionListener {
    void onLoadSuccess(SessionCallback session, FrameDecoder decoder, MessageInfo messageInfo);

    void onLoadFailure(SessionCallback session, FrameDecoder decoder, DecodeResult decodeResult);

    void onEnter(SessionCallback session, FrameDecoder decoder);

    void onExit(SessionCallback session, FrameDecoder decoder);

    void onPause(SessionCallback session, FrameDecoder decoder);

    void onResume(SessionCallback session, FrameDecoder decoder);

    /**
     * 进度回调
     */
    void onProgress(SessionCallback session, FrameDecoder decoder, int messagePercent);
}
