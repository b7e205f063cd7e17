/*
 * Waits between connection attempts. On entry it asks the reconnect policy for a delay, then
 * either schedules an automatic reconnect or, when the delay is negative, gives up into IDLE. The
 * entry reason is kept until exit and decides in autoReconnect whether to retry the known
 * connectors (CONNECTING) or fetch a new list (DISPATCHING). The scheduled auto-connect, a
 * network-up event and any send attempt all run that same reconnect.
 */
package state;

import cn.selberix.ucc.core.R;
import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.entity.Packet;
import cn.selberix.ucc.tools.stat.RecyclableMapImp;

import retry.ReconnectPolicy;
import log.Logger2;
import channel.StateContext;
import trace.TraceReporter;
import base.BaseState;

public class DisconnectedState extends BaseState {
    private static final String TAG = "[ucc]DisconnectedState";

    private final ReconnectPolicy retryPolicy;
    private Reason reason = null;
    private final TraceReporter stat;

    public DisconnectedState(StateContext owner, ReconnectPolicy retryPolicy, TraceReporter stat) {
        super(ChannelStatus.DISCONNECTED, owner);
        this.retryPolicy = retryPolicy;
        this.stat = stat;
    }

    @Override
    public void sendPacket(Packet packet) {
        Logger2.info(TAG, "马上重连");
        owner.notifySendFail(packet, 2001, owner.resources.getString(R.string.state_disconnecting));
        // Sending fails the packet with 2001 but also reconnects right away instead of waiting for
        // the scheduled delay.
        autoReconnect();
    }

    @Override
    public void onEnter(Reason reason) {
        this.reason = reason;
        long delay = retryPolicy.getRetryDelay(reason);
        // A negative delay means no further retry is made, so the channel idles with
        // USER_NO_RETRY.
        if (delay < 0) {
            owner.switchState(ChannelStatus.IDLE, Reason.USER_NO_RETRY);
        } else {
            Logger2.warn(TAG, "延时重连 delay = %d", delay);
            stat.reportWithParams("ucc", "delay_connect", RecyclableMapImp.obtain().put2("k1", delay));
            owner.scheduleAutoConnect(delay);
        }
    }

    @Override
    public void handleAutoConnect() {
        autoReconnect();
    }

    @Override
    public void handleAutoDisconnect() {
        Logger2.error(TAG, "异常事件 handleAutoDisconnect()");
    }

    @Override
    public void handleKickOff() {
        owner.switchState(ChannelStatus.IDLE, Reason.KICK_OFF);
    }

    @Override
    public void handleNetConnect() {
        Logger2.warn(TAG, "网络连上");
        autoReconnect();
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
        owner.switchState(ChannelStatus.IDLE, Reason.USER_DISCONNECT);
    }

    @Override
    public void onExit() {
        reason = null;
        // Removes messages with id 1002 from the owner's queue when leaving this state.
        owner.removeMessages(1002);
    }

    private void autoReconnect() {
        // Token failures, connect failures and remote disconnects keep the existing connector
        // list. Every other reason, including a refused connection, fetches a new list first.
        switch (reason) {
            case FETCH_TOKEN_FAIL:
            case CONNECT_FAIL:
            case AUTO_DISCONNECT:
                owner.switchState(ChannelStatus.CONNECTING, Reason.AUTO_CONNECT);
                break;
            case FETCH_CONNECTOR_FAIL:
            case CONNECT_REFUSED:
                owner.switchState(ChannelStatus.DISPATCHING, Reason.AUTO_CONNECT);
                break;
            default:
                owner.switchState(ChannelStatus.DISPATCHING, Reason.AUTO_CONNECT);
                break;
        }
    }
}
