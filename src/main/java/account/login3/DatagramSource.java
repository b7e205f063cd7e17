/*
 * Supplies a datagram string on demand through a single getter.
 */
package account.login3;

/**
 * datagram数据接口
 */
public interface DatagramSource {
    String getDatagram();
}
