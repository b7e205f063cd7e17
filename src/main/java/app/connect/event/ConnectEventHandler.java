/*
 * Callback contract with handler methods for connect, disconnect, network and kick-off events,
 * plus a method that receives Packet objects to dispatch.
 */
package app.connect.event;

import cn.selberix.ucc.core.export.entity.Packet;

public interface ConnectEventHandler {
    void handleUserConnect();

    void handleAutoConnect();

    void handleUserDisconnect();

    void handleAutoDisconnect();

    void handleNetConnect();

    void handleNetDisconnect();

    void handleKickOff();

    void dispatchPacket(Packet packet);

}
