// Stand-in for the split-install framework's SplitPreInstallRequest: module files (already on the
// device) to install ahead of use.
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.List;

public class SplitPreInstallRequest {
    private final List<String> moduleFiles;
    private final boolean fromApk;

    private SplitPreInstallRequest(List<String> moduleFiles, boolean fromApk) {
        this.moduleFiles = moduleFiles;
        this.fromApk = fromApk;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final List<String> moduleFiles = new ArrayList<>();
        private boolean fromApk;

        public Builder addModuleFiles(List<String> files) {
            moduleFiles.addAll(files);
            return this;
        }

        public Builder setFromApk(boolean fromApk) {
            this.fromApk = fromApk;
            return this;
        }

        public SplitPreInstallRequest build() {
            return new SplitPreInstallRequest(new ArrayList<>(moduleFiles), fromApk);
        }
    }
}
