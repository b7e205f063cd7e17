/*
 * Connected state: packets go straight to the channel, and entry reports the connection to the
 * reconnect policy through onConnected. A remote disconnect moves to DISCONNECTED with
 * AUTO_DISCONNECT, which DisconnectedState answers by reconnecting to the same connectors.
 * Kick-off and user disconnect close the channel before going IDLE.
 */
package state;

import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.entity.Packet;

import retry.ReconnectPolicy;
import log.Logger2;
import channel.StateContext;
import base.BaseState;

public class WorkingState extends BaseState {
    private static final String TAG = "[ucc]WorkingState";
    private final ReconnectPolicy listener;

    public WorkingState(StateContext owner, ReconnectPolicy listener) {
        super(ChannelStatus.WORKING, owner);
        this.listener = listener;
    }

    @Override
    public void sendPacket(Packet packet) {
        owner.getChannel().send(packet);
    }

    @Override
    public void onEnter(Reason reason) {
        listener.onConnected();
    }

    @Override
    public void handleAutoConnect() {
        Logger2.error(TAG, "异常事件 handleAutoConnect()");
    }

    @Override
    public void handleAutoDisconnect() {
        // Unlike the kick-off and user paths, this path does not close the channel before
        // switching.
        owner.switchState(ChannelStatus.DISCONNECTED, Reason.AUTO_DISCONNECT);
    }

    @Override
    public void handleKickOff() {
        owner.getChannel().close();
        owner.switchState(ChannelStatus.IDLE, Reason.KICK_OFF);
    }

    @Override
    public void handleNetConnect() {
        Logger2.info(TAG, "网络连上");
    }

    @Override
    public void handleNetDisconnect() {
        Logger2.warn(TAG, "网络断开");
    }

    @Override
    public void handleUserConnect() {
        Logger2.warn(TAG, "无效调用 handleUserConnect()");
    }

    @Override
    public void handleUserDisconnect() {
        owner.getChannel().close();
        owner.switchState(ChannelStatus.IDLE, Reason.USER_DISCONNECT);
    }

    @Override
    public void onExit() {

    }
}
