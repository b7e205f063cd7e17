package netbytes;

/**
 * One chunk of a response body: a buffer and the number of bytes of it that hold data.
 */
public class DataChunk {

    private final byte[] buffer;
    private final int dataLength;

    public DataChunk(byte[] buffer, int dataLength) {
        this.buffer = buffer == null ? new byte[0] : buffer;
        this.dataLength = Math.max(0, Math.min(dataLength, this.buffer.length));
    }

    public static DataChunk wrap(byte[] data) {
        return new DataChunk(data, data == null ? 0 : data.length);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getDataLength() {
        return dataLength;
    }
}
