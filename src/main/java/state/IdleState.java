/*
 * Resting state with no connection: a user connect or any send attempt starts a new cycle in
 * DISPATCHING, and every other event is only logged. On entry it removes queued messages with ids
 * 1004 and 1002 from the owner.
 */
package state;

import cn.selberix.ucc.core.R;
import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.entity.Packet;

import log.Logger2;
import channel.StateContext;
import base.BaseState;

public class IdleState extends BaseState {
    private static final String TAG = "[ucc]IdleState";

    public IdleState(StateContext owner) {
        super(ChannelStatus.IDLE, owner);
    }

    @Override
    public void sendPacket(Packet packet) {
        Logger2.warn(TAG, "无效调用 handleSendMessage()");
        // The switch comes before the failure notice, so a rejected send still starts connecting;
        // the packet itself is not kept for later.
        owner.switchState(ChannelStatus.DISPATCHING, Reason.USER_CONNECT);
        owner.notifySendFail(packet, 2001, owner.resources.getString(R.string.state_unavailable));
    }

    @Override
    public void onEnter(Reason reason) {
        owner.removeMessages(1004);
        owner.removeMessages(1002);
    }

    @Override
    public void handleAutoConnect() {
        Logger2.error(TAG, "异常事件 handleAutoConnect()");
    }

    @Override
    public void handleAutoDisconnect() {
        Logger2.error(TAG, "异常事件 handleAutoDisconnect()");
    }

    @Override
    public void handleKickOff() {
        Logger2.error(TAG, "异常事件 handleKickOff()");
    }

    @Override
    public void handleNetConnect() {
        Logger2.info(TAG, "网络连上");
    }

    @Override
    public void handleNetDisconnect() {
        Logger2.info(TAG, "网络断开");
    }

    @Override
    public void handleUserConnect() {
        owner.switchState(ChannelStatus.DISPATCHING, Reason.USER_CONNECT);
    }

    @Override
    public void handleUserDisconnect() {
        Logger2.warn(TAG, "无效调用 handleUserDisconnect()");
    }

    @Override
    public void onExit() {

    }
}
