package dependency;

import channel.StateContext;

/**
 * Makes the transport under the long connection's state machine. The transport tells its owner of
 * each packet that arrives (dispatchPacket), of each packet sent (notifySent) or not sent
 * (notifySendFail), and of a connection that drops (onChannelClosed).
 */
public interface ConnectionFactory {

    StateContext.Channel create(StateContext owner, ConnectionOptions options, SessionStore sessionStore);
}
