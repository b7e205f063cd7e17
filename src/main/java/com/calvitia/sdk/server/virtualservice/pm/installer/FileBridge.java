package com.calvitia.sdk.server.virtualservice.pm.installer;

import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import com.calvitia.sdk.logger.AppLogger;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Copies what an installer writes to a session file into the staged file, over a socket pair. The
 * client end speaks the platform's FileBridge protocol: each message is an 8-byte big-endian
 * header (command, length) followed, for a write, by the data.
 */
public class FileBridge extends Thread {
    private static final int MSG_LENGTH = 8;
    private static final int CMD_WRITE = 1;
    private static final int CMD_FSYNC = 2;
    private static final int CMD_CLOSE = 3;

    private FileDescriptor target;
    private final FileDescriptor server = new FileDescriptor();
    private final FileDescriptor client = new FileDescriptor();
    private volatile boolean closed;

    public FileBridge() {
        try {
            Os.socketpair(OsConstants.AF_UNIX, OsConstants.SOCK_STREAM, 0, server, client);
        } catch (ErrnoException e) {
            throw new RuntimeException("Failed to create bridge", e);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void forceClose() {
        closeQuietly(target);
        closeQuietly(server);
        closeQuietly(client);
        closed = true;
    }

    public void setTargetFile(FileDescriptor target) {
        this.target = target;
    }

    public FileDescriptor getClientSocket() {
        return client;
    }

    @Override
    public void run() {
        byte[] temp = new byte[8192];
        try {
            while (readFully(server, temp, MSG_LENGTH)) {
                ByteBuffer header = ByteBuffer.wrap(temp, 0, MSG_LENGTH).order(ByteOrder.BIG_ENDIAN);
                int cmd = header.getInt();
                if (cmd == CMD_WRITE) {
                    int len = header.getInt();
                    while (len > 0) {
                        int n = Os.read(server, temp, 0, Math.min(temp.length, len));
                        if (n == -1 || n == 0) {
                            throw new IOException("Unexpected EOF; still expected " + len + " bytes");
                        }
                        writeFully(target, temp, n);
                        len -= n;
                    }
                } else if (cmd == CMD_FSYNC) {
                    Os.fsync(target);
                    Os.write(server, temp, 0, MSG_LENGTH);
                } else if (cmd == CMD_CLOSE) {
                    Os.fsync(target);
                    Os.close(target);
                    closed = true;
                    Os.write(server, temp, 0, MSG_LENGTH);
                    break;
                }
            }
        } catch (ErrnoException | IOException e) {
            AppLogger.w("Failed during bridge", e);
        } finally {
            forceClose();
        }
    }

    private static boolean readFully(FileDescriptor fd, byte[] buffer, int count)
            throws ErrnoException, InterruptedIOException {
        int offset = 0;
        while (offset < count) {
            int n = Os.read(fd, buffer, offset, count - offset);
            if (n <= 0) {
                return false;
            }
            offset += n;
        }
        return true;
    }

    private static void writeFully(FileDescriptor fd, byte[] buffer, int count)
            throws ErrnoException, InterruptedIOException {
        int offset = 0;
        while (offset < count) {
            offset += Os.write(fd, buffer, offset, count - offset);
        }
    }

    private static void closeQuietly(FileDescriptor fd) {
        if (fd != null && fd.valid()) {
            try {
                Os.close(fd);
            } catch (ErrnoException ignored) {
            }
        }
    }
}
