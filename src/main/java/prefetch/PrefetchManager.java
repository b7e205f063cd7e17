package prefetch;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import log.Logger2;

/**
 * Resolves host names ahead of use, off the caller's thread, so the first request to each does not
 * wait for DNS.
 */
public final class PrefetchManager {

    private static final PrefetchManager INSTANCE = new PrefetchManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private PrefetchManager() {
    }

    public static PrefetchManager getInstance() {
        return INSTANCE;
    }

    public void prefetch(List<String> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            return;
        }
        final List<String> copy = new ArrayList<>(hosts);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (String host : copy) {
                    try {
                        InetAddress.getAllByName(host);
                    } catch (Exception e) {
                        Logger2.warn("prefetch host failed: " + host + " " + e);
                    }
                }
            }
        });
    }
}
