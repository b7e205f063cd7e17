/*
 * Declares the contract for a danmaku player, grouping layout and appearance settings (line count,
 * line height, leading, speed, alpha, view and danmaku modes), single or batched Danmaku input,
 * playback control (start, stop, pause, resume, seek, time offset), show/hide visibility, and view
 * sizing.
 */
package app.danmaku.control;

import com.selberix.danmakulib.model.DanmakuMode;
import com.selberix.danmakulib.model.DanmakuViewMode;

import java.util.List;

import danmaku.Danmaku;

public interface DanmakuPlayer {

    void setLines(int lines);

    void setLineHeight(float height);

    void setLeading(float leading);

    void setSpeed(float speed);

    void setDanmakuAlpha(float alpha);

    void setDanmakuViewMode(DanmakuViewMode mode);

    void setDanmakuMode(DanmakuMode mode);

    void addDanmaku(Danmaku danmaku);

    void addDanmakus(List<Danmaku> danmakus);

    void setTimeOffset(long offset);

    void start();

    void stop();

    void pause();

    void resume();

    void seek(long position);

    boolean isPause();

    boolean isHide();

    void show();

    void hide();

    void setViewSize( int width, int height );

    boolean isStarted();

}
