/*
 * Works through the connector list chosen during dispatching, trying one address at a time. The
 * owner moves to WORKING on the first success, or to DISCONNECTED once every address has failed.
 * onEnter copies the owner's connectors and records a start time, and connectNext picks the next
 * entry by index. connectTo wraps each attempt in a listener whose callbacks run on the owner's
 * handler. The listener of the attempt in flight is kept in a field, so callbacks from a
 * superseded attempt, or from after the state was left, are ignored. onExit resets the list, index
 * and listener, so the next entry starts again from the first connector.
 */
package state;

import cn.selberix.ucc.core.R;
import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.entity.Packet;
import cn.selberix.ucc.tools.stat.RecyclableMapImp;

import app.handler.HandlerResultListener;
import app.callback.ConnectCallback;
import log.Logger2;
import channel.StateContext;
import connector.Connector;
import trace.TraceReporter;
import base.BaseState;
import token.TokenFetcher;

import java.util.ArrayList;
import java.util.List;

public class ConnectingState extends BaseState {
    private static final String TAG = "[ucc]ConnectingState";

    private final TokenFetcher tokenFetcher;
    private final TraceReporter stat;
    /**
     * Snapshot of the owner's connectors taken on entry; connectorIndex points at the next one to
     * try and only grows until onExit resets both.
     */
    private final List<Connector> connectors = new ArrayList<>();
    private int connectorIndex = 0;
    private HandlerResultListener connection;
    /**
     * Value returned by reportStart on entry, passed back when the overall connect outcome is
     * reported.
     */
    private volatile long startTime = 0;

    public ConnectingState(StateContext owner, TokenFetcher tokenFetcher, TraceReporter stat) {
        super(ChannelStatus.CONNECTING, owner);
        this.tokenFetcher = tokenFetcher;
        this.stat = stat;
    }

    @Override
    public void sendPacket(Packet packet) {
        // Packets are not queued while connecting; each one is failed at once with code 2001.
        owner.notifySendFail(packet, 2001, owner.resources.getString(R.string.state_connecting));
    }

    @Override
    public void onEnter(Reason reason) {
        connectors.addAll(owner.getConnectors());
        startTime = stat.reportStart("ucc", "connect_start");
        // CONNECT_FAIL is the reason used only when the list is empty, in which case the state
        // goes straight to DISCONNECTED without closing the channel.
        connectNext(Reason.CONNECT_FAIL);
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
        connection = null;
        connectors.clear();
        connectorIndex = 0;
    }

    private void connectNext(Reason reason) {
        // Index 0 means nothing has been tried yet; after any attempt the previous connection is
        // closed before the next try or before giving up.
        if (connectorIndex != 0) {
            owner.getChannel().close();
        }
        // The reason passed in comes from the last failed attempt. For example, a 1005 error on
        // the final address ends here with CONNECT_REFUSED, which DisconnectedState later answers
        // by dispatching again rather than retrying these connectors.
        if (connectorIndex >= connectors.size()) {
            stat.reportEndWithCode(startTime, "ucc", "connect_fail", 2002, owner.resources.getString(R.string.state_connect_fail));
            owner.switchState(ChannelStatus.DISCONNECTED, reason); // 所有地址都连不上
        } else {
            Connector connector = connectors.get(connectorIndex++);
            connection = connectTo(connector);
            owner.getChannel().connect(connector, connection);
        }
    }

    private HandlerResultListener connectTo(Connector connector) {
        long startId = stat.reportStartWithParams("ucc",
                "connect_net_start", RecyclableMapImp.obtain().put2("k1", connector.getAddress()));
        final HandlerResultListener connection = new HandlerResultListener();
        connection.bind(owner.getHandler(), new ConnectCallback() {

            @Override
            public void onSuccess() {
                Logger2.info(TAG, "回调建连成功");
                stat.reportEndById(startId, "ucc", "connect_net_success");
                // The local listener is compared with the field; once connectNext or onExit has
                // replaced it, this callback belongs to an old attempt and must not switch state.
                if(connection != ConnectingState.this.connection){
                    Logger2.warn(TAG, "状态已经转移了");
                    return;
                }
                stat.reportEndById(startTime, "ucc", "connect_success");
                owner.switchState(ChannelStatus.WORKING, Reason.CONNECT_SUCCESS);
            }

            @Override
            public void onError(int code, String errorMsg, Object... data) {
                Logger2.error(TAG, "回调建连失败 onError() called with: code = [ %d ], errorMsg = [ %s ]", code, errorMsg);
                stat.reportEndWithCode(startId, "ucc", "connect_net_fail", code, errorMsg);
                if (connection != ConnectingState.this.connection) {
                    Logger2.warn(TAG, "状态已经转移了");
                    return;
                }
                // Each code picks the reason that reaches DISCONNECTED if this was the last
                // address; 5000004 also clears the token fetcher's token before moving on.
                switch (code) {
                    case 1005:
                        connectNext(Reason.CONNECT_REFUSED);
                        break;
                    case 3000:
                        connectNext(Reason.FETCH_TOKEN_FAIL);
                        break;
                    case 5000004:
                        tokenFetcher.clearToken();
                        connectNext(Reason.FETCH_TOKEN_FAIL);
                        break;
                    default:
                        connectNext(Reason.CONNECT_FAIL);
                        break;
                }
            }
        });
        return connection;
    }
}
