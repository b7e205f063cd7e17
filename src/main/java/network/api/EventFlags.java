/*
 * Single-bit byte flags for callback events that can be combined with OR; ALL includes each named
 * flag.
 */
package network.api;

/**
 * 回调事件类型标志
 */
public class EventFlags {

	public static final byte FINISH = 0x01;

	public static final byte PROGRESS = 0x02;

	public static final byte HEADER = 0x04;

	public static final byte STREAM = 0x08;

	public static final byte ALL = 0x1F;

}
