package base;

import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.entity.Packet;

import channel.StateContext;

/**
 * One state of the long connection channel. The channel (owner) hands every event to its current
 * state, which answers it and may switch the owner to another state.
 */
public abstract class BaseState {

    protected final StateContext owner;
    private final ChannelStatus status;

    protected BaseState(ChannelStatus status, StateContext owner) {
        this.status = status;
        this.owner = owner;
    }

    public ChannelStatus getStatus() {
        return status;
    }

    public abstract void sendPacket(Packet packet);

    /** Called when the owner switches to this state, with the reason of the switch. */
    public abstract void onEnter(Reason reason);

    /** Called when the owner leaves this state, before the next one is entered. */
    public abstract void onExit();

    public abstract void handleUserConnect();

    public abstract void handleUserDisconnect();

    public abstract void handleAutoConnect();

    public abstract void handleAutoDisconnect();

    public abstract void handleNetConnect();

    public abstract void handleNetDisconnect();

    public abstract void handleKickOff();
}
