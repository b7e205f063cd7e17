package wu;

import com.alibaba.wireless.aliprivacy.adapter.IConfigAdapter;
import com.alibaba.wireless.aliprivacy.adapter.INavigationAdapter;
import com.alibaba.wireless.aliprivacy.adapter.ITrackAdapter;

/**
 * The adapters the privacy library is set up with; only the config adapter is required.
 */
public class InitParams {

    private final IConfigAdapter configAdapter;
    private final ITrackAdapter trackAdapter;
    private final INavigationAdapter navigationAdapter;

    private InitParams(Builder builder) {
        this.configAdapter = builder.configAdapter;
        this.trackAdapter = builder.trackAdapter;
        this.navigationAdapter = builder.navigationAdapter;
    }

    public IConfigAdapter getConfigAdapter() {
        return configAdapter;
    }

    public ITrackAdapter getTrackAdapter() {
        return trackAdapter;
    }

    public INavigationAdapter getNavigationAdapter() {
        return navigationAdapter;
    }

    public static class Builder {
        private final IConfigAdapter configAdapter;
        private ITrackAdapter trackAdapter;
        private INavigationAdapter navigationAdapter;

        public Builder(IConfigAdapter configAdapter) {
            this.configAdapter = configAdapter;
        }

        public Builder withTrackAdapter(ITrackAdapter trackAdapter) {
            this.trackAdapter = trackAdapter;
            return this;
        }

        public Builder withNavigationAdapter(INavigationAdapter navigationAdapter) {
            this.navigationAdapter = navigationAdapter;
            return this;
        }

        public InitParams build() {
            return new InitParams(this);
        }
    }
}
