/*
 * Records one playback session of an IMediaPlayer as timed events and hands each event to a single
 * static MediaPlayerStatHandler shared by all instances. startPlay opens a session with a fresh
 * UUID and start time. startBuffering and endBuffering add up stall time and count. reportPlayEnd
 * or reportError closes the session by setting playStartTime back to 0. Every instance event goes
 * through sendStat, which merges the session fields from buildParams into that event's own
 * parameters.
 */
package com.r2.diablo.arch.component.uniformplayer.stat;

import android.text.TextUtils;

import com.norrirel.videoplayer.api.IMediaPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.prefs2.SdkEnvironment;
import app.device.NetworkUtils2;

public class MediaPlayerStat {
    /**
     * Static, so one handler receives events from every instance; while it is null, instance
     * events are still built (including player calls) but then dropped.
     */
    public static MediaPlayerStatHandler statHandler;
    public IMediaPlayer player;
    public String sessionId;
    public String url;
    public Map<String, String> extras;
    /**
     * 0 means no session is open; startPlay, reportPlayEnd and reportError all test it.
     */
    public long playStartTime = 0;
    /**
     * 0 means no buffering interval is open, which endBuffering relies on.
     */
    public long bufferStartTime;
    public long bufferTotal;
    public long bufferCount;

    private Map<String,String> extStat;

    public static class ParamMap extends HashMap<String,String> {
        /**
         * Skips null keys, null values and values whose text is empty, so add("k", 0) stores "0"
         * but add("k", "") stores nothing; returns this for chaining.
         */
        public ParamMap add(String k, Object v) {
            if(k != null && v != null) {
                String sv = v.toString();
                if(!TextUtils.isEmpty(sv)) {
                    this.put(k, sv);
                }
            }
            return this;
        }
    }

    public interface MediaPlayerStatHandler {
        void onStat(String event, Map<String,String> param);
    }

    public void setExtStat(Map<String, String> extStat) {
        this.extStat = extStat;
    }

    public static void setStatHandler(MediaPlayerStatHandler statHandler) {
        MediaPlayerStat.statHandler = statHandler;
    }

    /**
     * Static, so it needs no instance; it skips buildParams and sends only the message under key
     * k9.
     */
    public static void reportAssert(String msg) {
        if(statHandler != null) {
            HashMap<String,String> map = new HashMap<>();
            map.put("k9", msg);
            statHandler.onStat("media_play_assert", map);
        }
    }

    public MediaPlayerStat(IMediaPlayer player) {
        this.player = player;
    }

    /**
     * Later puts win: an extStat entry named url or duration replaces the value set above. The
     * player is queried on every event, so it must be non-null.
     */
    public Map<String,String> buildParams() {
        HashMap<String,String> map = new HashMap<>();
        map.put("url", url);
        map.put("k1", sessionId);
        map.put("k2", String.valueOf(player.getPlayerCoreType()));
        map.put("k3", extras != null ? extras.toString() : "");
        map.put("net_type", NetworkUtils2.getNetworkType(SdkEnvironment.getInstance().getApplication()));
        map.put("duration", String.valueOf(player.getDuration()));
        if(extStat != null)map.putAll(extStat);
        return map;
    }

    public void sendStat(String state, Map<String,String> params) {
        // Built entries overwrite same-named keys already in params, so session fields take
        // precedence over event fields; params must be mutable.
        params.putAll(buildParams());
        if(statHandler != null) {
            statHandler.onStat(state, params);
        }
    }

    public void reportRenderStart() {
        // Time since startPlay, e.g. a start at 1000 and a call at 1800 give buffer_duration 800;
        // the session stays open.
        long t = (System.currentTimeMillis() - playStartTime);
        sendStat("media_play_render_start", new ParamMap().add("buffer_duration", t));
    }

    public void reportPrepared() {
        long t = (System.currentTimeMillis() - playStartTime);
        sendStat("media_play_prepared", new ParamMap().add("buffer_duration", t));
    }

    public void play(String url) {
        startPlay(url, null);
    }

    public void startPlay(String url, Map<String,String> extras) {
        // Ignores a second start while a session is open; one can start again only after
        // reportPlayEnd or reportError resets playStartTime to 0.
        if(playStartTime > 0)return;
        this.sessionId = UUID.randomUUID().toString();
        this.url = url;
        this.extras = extras;
        this.playStartTime = System.currentTimeMillis();
        this.bufferCount = this.bufferTotal = 0;
        sendStat("media_play_start", new ParamMap());
    }

    public void startBuffering() {
        this.bufferStartTime = System.currentTimeMillis();
        sendStat("media_play_buffer_start", new ParamMap());
    }

    public void endBuffering() {
        // Ignores an end with no matching start, and any repeated end.
        if(bufferStartTime == 0)return;
        // E.g. buffering from 2000 to 2500 adds 500 to bufferTotal and 1 to bufferCount.
        long t = System.currentTimeMillis() - bufferStartTime;
        bufferTotal += t;
        bufferCount ++;
        sendStat("media_play_buffer_end", new ParamMap().add("buffer_duration", t));
        bufferStartTime = 0;
    }

    public void reportPlayEnd() {
        // Closes the session once; after this or reportError, further end or error calls return
        // early.
        if(playStartTime == 0)return;
        long t = System.currentTimeMillis() - playStartTime;
        sendStat("media_play_end", new ParamMap().add("k9", 0)
            .add("k7", bufferCount)
            .add("k6", bufferTotal)
            .add("watch_duration", t));
        playStartTime = 0;
    }

    /**
     * Sends the same totals as reportPlayEnd plus the error code and message, and likewise closes
     * the session.
     */
    public void reportError(int err,String msg) {
        if(playStartTime == 0)return;
        long t = System.currentTimeMillis() - playStartTime;
        sendStat("media_play_error", new ParamMap().add("k9", err)
            .add("k8", msg)
            .add("k7", bufferCount)
            .add("k6", bufferTotal)
            .add("watch_duration", t)
        );
        playStartTime = 0;
    }
}
