package status;

import cn.selberix.ucc.core.connect.state.base.ChannelStatus;

/**
 * The service a channel is attached to: told of every switch of the channel's state.
 */
public interface ConnectionService {

    void onStatusChange(ChannelStatus preState, ChannelStatus curState);
}
