package app.packet;

import cn.selberix.ucc.core.export.entity.Packet;

/**
 * Outcome of one packet sent on the long connection: sent, or failed with a code.
 */
public interface PacketListener {

    void onPacket(Packet packet);

    void onError(Packet packet, int code, String message);
}
