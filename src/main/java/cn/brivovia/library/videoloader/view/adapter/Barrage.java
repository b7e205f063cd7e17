package cn.brivovia.library.videoloader.view.adapter;

/**
 * One danmaku line over a video: its text, when it was sent (also its id on screen) and whether the
 * user sent it (drawn with the owner's background).
 */
public class Barrage {

    public final long timestamp;
    private final String content;
    private final boolean self;

    public Barrage(String content, long timestamp, boolean self) {
        this.content = content;
        this.timestamp = timestamp;
        this.self = self;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelf() {
        return self;
    }
}
