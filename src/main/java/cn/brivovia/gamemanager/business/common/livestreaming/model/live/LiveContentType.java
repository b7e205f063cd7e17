package cn.brivovia.gamemanager.business.common.livestreaming.model.live;

/**
 * 直播间放的内容
 */
public enum LiveContentType {
    /** 直播中 */
    LIVE,
    /** 预热(预告) */
    PREHEAT,
    /** 回放 */
    PLAYBACK,
    /** 重播 */
    REPLAY
}
