package cn.selberix.ucc.core.connect.state.base;

/**
 * States of the long connection channel: IDLE (not wanted), DISPATCHING (fetching addresses),
 * CONNECTING, WORKING (connected) and DISCONNECTED (lost, may retry).
 */
public enum ChannelStatus {
    IDLE,
    DISPATCHING,
    CONNECTING,
    WORKING,
    DISCONNECTED
}
