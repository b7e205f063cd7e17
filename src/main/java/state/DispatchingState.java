/*
 * Fetches the connector list from the provider and hands it to the owner. The owner moves to
 * CONNECTING when the list is non-empty and to DISCONNECTED otherwise. Each fetch uses a listener
 * obtained from a task holder built with size 2 and this state as its generator. Listeners come
 * from generate() and give themselves back to the holder in finishDispatch. The listener for the
 * fetch in flight is kept in currentTask, and results arriving on any other listener are ignored.
 */
package state;

import cn.selberix.ucc.core.R;
import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.entity.Packet;

import app.handler.HandlerDataListener;
import app.callback.DataCallback3;
import log.Logger2;
import pool.TaskGenerator;
import pool.TaskHolder;
import channel.StateContext;
import connector.Connector;
import connector.ConnectorProvider;
import base.BaseState;

import java.util.List;

public class DispatchingState extends BaseState implements TaskGenerator<HandlerDataListener<List<Connector>>> {
    private static final String TAG = "[ucc]DispatchingState";

    private final ConnectorProvider connectorProvider;
    private HandlerDataListener<List<Connector>> currentTask;
    private final TaskHolder<HandlerDataListener<List<Connector>>> taskHolder = new TaskHolder<>(2, this);

    public DispatchingState(StateContext owner, ConnectorProvider connectorProvider) {
        super(ChannelStatus.DISPATCHING, owner);
        this.connectorProvider = connectorProvider;
    }

    @Override
    public void sendPacket(Packet packet) {
        owner.notifySendFail(packet, 2001, owner.resources.getString(R.string.state_connecting));
    }

    @Override
    public void onEnter(Reason reason) {
        fetchConnectors();
    }

    @Override
    public void handleAutoConnect() {
        Logger2.error(TAG, "异常事件 handleAutoConnect()");
    }

    @Override
    public void handleAutoDisconnect() {
        Logger2.warn(TAG, "不应该受到被动断开的通知");
    }

    @Override
    public void handleKickOff() {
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
        owner.switchState(ChannelStatus.IDLE, Reason.USER_DISCONNECT);
    }

    @Override
    public void onExit() {
        // Clearing the current task makes any result still in flight fail the check in its
        // callback.
        currentTask = null;
    }

    @Override
    public HandlerDataListener<List<Connector>> generate() {
        HandlerDataListener<List<Connector>> task = new HandlerDataListener<List<Connector>>() {
            @Override
            public void finishDispatch() {
                synchronized (taskHolder) {
                    // Hands this listener back to the holder while holding the holder's lock.
                    taskHolder.release(this);
                }
            }

            @Override
            public void recycle() {
            }
        };
        task.bind(owner.getHandler(), new DataCallback3<List<Connector>>() {
            @Override
            public void onData(List<Connector> data) {
                Logger2.info(TAG, "fetchConnectors() success");
                // A callback whose listener is no longer currentTask belongs to a fetch started
                // before a state change, so it is dropped.
                if (currentTask != task) {
                    Logger2.warn(TAG, "状态已经转移");
                    return;
                }
                // A null or empty list is treated like a fetch error; DisconnectedState routes
                // FETCH_CONNECTOR_FAIL back to dispatching after its delay.
                if (data == null || data.isEmpty()) {
                    Logger2.error(TAG, "没有连接节点");
                    owner.switchState(ChannelStatus.DISCONNECTED, Reason.FETCH_CONNECTOR_FAIL);
                } else {
                    // The connectors must be stored before switching, because
                    // ConnectingState.onEnter copies them from the owner.
                    owner.setConnectors(data);
                    owner.switchState(ChannelStatus.CONNECTING, Reason.FETCH_CONNECTOR_SUCCESS);
                }
            }

            @Override
            public void onError(int code, String errorMsg, Object... data) {
                Logger2.error(TAG, "onError() called with: code = [ %d ], errorMsg = [ %s ]", code, errorMsg);
                // 任务已经过期了
                if (currentTask != task) {
                    Logger2.warn(TAG, "状态已经转移了");
                    return;
                }
                owner.switchState(ChannelStatus.DISCONNECTED, Reason.FETCH_CONNECTOR_FAIL);
            }
        });
        return task;
    }

    private void fetchConnectors() {
        Logger2.debug(TAG, "fetchConnectors()");
        currentTask = taskHolder.obtain();
        connectorProvider.fetchConnectors(currentTask);
    }
}
