package com.r2.diablo.middleware.core;

import android.view.View;

import com.r2.diablo.middleware.core.common.SplitLog;
import com.r2.diablo.middleware.core.splitreport.LansaRexReporter;
import com.r2.diablo.middleware.core.splitreport.SplitInstallReporter;
import com.r2.diablo.middleware.core.splitreport.SplitUninstallReporter;
import com.r2.diablo.middleware.core.splitreport.SplitUpdateReporter;

/**
 * How the split framework runs: which processes load splits, whether splits may be installed,
 * where its log and reports go, and which page class shows an interactive install.
 */
public class SplitConfiguration {

    /** The stages of installing one request, in order. */
    public enum InstallState {
        PENDING, DOWNLOADING, DOWNLOADED, INSTALLING, INSTALLED
    }

    /** The page shown while an interactive install runs: its layout, views and progress. */
    public interface IInstallInterface {
        void setProgress(int progress);

        void setInstallState(String splitName, InstallState state);

        void setDownloadedSize(long downloadedSize);

        void setTotalDownloadSize(long totalSize);

        void onInstallError(String bundleName, String errorMessage);

        int installLayout();

        void onViewCreated(View rootView);

        int cancelViewId();

        int retryViewId();
    }

    public final int installContentType;
    public final String[] processes;
    public final boolean extractExistingSplits;
    public final SplitLog.Logger logger;
    public final boolean enableInstall;
    public final boolean asyncExecution;
    public final LansaRexReporter loadReporter;
    public final SplitInstallReporter installReporter;
    public final SplitUninstallReporter uninstallReporter;
    public final SplitUpdateReporter updateReporter;
    /** Set to let a preloaded split apk be pre-installed; without it a preload stops there. */
    public final PreInstallListener preInstallListener;
    private final Class<? extends IInstallInterface> installerClass;

    private SplitConfiguration(Builder builder) {
        installContentType = builder.installContentType;
        processes = builder.processes;
        extractExistingSplits = builder.extractExistingSplits;
        logger = builder.logger;
        enableInstall = builder.enableInstall;
        asyncExecution = builder.asyncExecution;
        loadReporter = builder.loadReporter;
        installReporter = builder.installReporter;
        uninstallReporter = builder.uninstallReporter;
        updateReporter = builder.updateReporter;
        preInstallListener = builder.preInstallListener;
        installerClass = builder.installerClass;
    }

    /** Told which split files a pre-install starts with. */
    public interface PreInstallListener {
        void onPreInstall(java.util.List<String> splitFiles);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Class<? extends IInstallInterface> getInstallInterfaceClass() {
        return installerClass;
    }

    public static class Builder {
        private int installContentType;
        private String[] processes = new String[0];
        private boolean extractExistingSplits;
        private SplitLog.Logger logger;
        private boolean enableInstall;
        private boolean asyncExecution;
        private LansaRexReporter loadReporter;
        private SplitInstallReporter installReporter;
        private SplitUninstallReporter uninstallReporter;
        private SplitUpdateReporter updateReporter;
        private PreInstallListener preInstallListener;
        private Class<? extends IInstallInterface> installerClass;

        public Builder installContentType(int installContentType) {
            this.installContentType = installContentType;
            return this;
        }

        /** Suffixes of the processes (beside the main one) that load splits. */
        public Builder processes(String[] processes) {
            this.processes = processes;
            return this;
        }

        public Builder extractExistingSplits(boolean extractExistingSplits) {
            this.extractExistingSplits = extractExistingSplits;
            return this;
        }

        public Builder logger(SplitLog.Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder enableInstall(boolean enableInstall) {
            this.enableInstall = enableInstall;
            return this;
        }

        public Builder asyncExecution(boolean asyncExecution) {
            this.asyncExecution = asyncExecution;
            return this;
        }

        public Builder loadReporter(LansaRexReporter loadReporter) {
            this.loadReporter = loadReporter;
            return this;
        }

        public Builder installReporter(SplitInstallReporter installReporter) {
            this.installReporter = installReporter;
            return this;
        }

        public Builder uninstallReporter(SplitUninstallReporter uninstallReporter) {
            this.uninstallReporter = uninstallReporter;
            return this;
        }

        public Builder updateReporter(SplitUpdateReporter updateReporter) {
            this.updateReporter = updateReporter;
            return this;
        }

        public Builder preInstallListener(PreInstallListener preInstallListener) {
            this.preInstallListener = preInstallListener;
            return this;
        }

        public Builder installerClass(Class<? extends IInstallInterface> installerClass) {
            this.installerClass = installerClass;
            return this;
        }

        public SplitConfiguration build() {
            return new SplitConfiguration(this);
        }
    }
}
