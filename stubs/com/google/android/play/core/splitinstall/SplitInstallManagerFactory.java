// Stand-in for Play Core's SplitInstallManagerFactory. This build ships as one APK and there is no
// store service to deliver feature modules: no split is installed, and starting or cancelling an
// install fails at once with "not available".
package com.google.android.play.core.splitinstall;

import android.content.Context;

import com.google.android.play.core.tasks.Task;

import java.util.Collections;
import java.util.Set;

public class SplitInstallManagerFactory {
    private SplitInstallManagerFactory() {
    }

    public static SplitInstallManager create(Context context) {
        return new UnavailableManager();
    }

    private static final class UnavailableManager implements SplitInstallManager {
        private static Exception unavailable() {
            return new UnsupportedOperationException("split install service is not available");
        }

        @Override
        public void registerListener(SplitInstallStateUpdatedListener listener) {
        }

        @Override
        public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        }

        @Override
        public Task<Integer> startInstall(SplitInstallRequest request) {
            return Task.forException(unavailable());
        }

        @Override
        public Task<Integer> startPreInstall(SplitPreInstallRequest request) {
            return Task.forException(unavailable());
        }

        @Override
        public Task<Void> cancelInstall(int sessionId) {
            return Task.forException(unavailable());
        }

        @Override
        public Set<String> getInstalledModules() {
            return Collections.emptySet();
        }
    }
}
