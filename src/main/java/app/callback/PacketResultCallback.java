package app.callback;

import cn.selberix.ucc.core.export.entity.Packet;

/**
 * Result of a request packet sent on the long connection: the response packet, or an error.
 */
public interface PacketResultCallback {

    void onResponse(Packet request, Packet response);

    void onError(Packet packet, int code, String message);
}
