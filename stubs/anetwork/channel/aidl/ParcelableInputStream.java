// Stand-in for ANet's stream of an answer body handed to stream listeners.
package anetwork.channel.aidl;

public interface ParcelableInputStream {
    int length();

    int read(byte[] buffer);

    void close();
}
