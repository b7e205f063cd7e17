/*
 * Carries the reporting settings that StatisticsManager.applyConfig copies into its static fields:
 * whether reporting is on, the network-level gate, how many entries trigger an upload, the
 * periodic flush interval in seconds, and the helper that performs the upload. Instances are
 * filled by the nested builder, whose defaults are enabled, level 0, batches of 30, a 300-second
 * interval and no helper.
 */
package network.stats;

import com.r2.diablo.arch.component.networkbase.core.statistics.INetworkStatisticsHelper;

public class StatisticsConfig {
    //是否上报
    public boolean enabled;

    //上报介质 0 全部 1wifi 2 2g 3 3g 4 4g
    public int networkLevel;

    //条数
    public int batchSize;

    //间隔 单位s
    public int flushInterval;

    /**
     * Receives each batch in StatisticsManager.flush; when this is null, flush drops the pending
     * entries without uploading.
     */
    public INetworkStatisticsHelper statisticsHelper;

    public static class StatisticsConfigBuilder {
        private boolean enabled = true;
        private int networkLevel = 0;
        private int batchSize = 30;
        private int flushInterval = 300;
        private INetworkStatisticsHelper statisticsHelper=null;
        public StatisticsConfigBuilder() {

        }

        /**
         * Each call returns a new config holding the builder's current values, so one builder can
         * produce several configs.
         */
        public StatisticsConfig build() {
            StatisticsConfig config = new StatisticsConfig();
            config.enabled=this.enabled;
            config.networkLevel=this.networkLevel;
            config.batchSize=this.batchSize;
            config.flushInterval=this.flushInterval;
            config.statisticsHelper=this.statisticsHelper;

            return config;
        }

        public StatisticsConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public StatisticsConfigBuilder setNetworkLevel(int networkLevel) {
            this.networkLevel = networkLevel;
            return this;
        }

        public StatisticsConfigBuilder setStatisticsHelper(INetworkStatisticsHelper statisticsHelper){
            this.statisticsHelper=statisticsHelper;
            return this;
        }
        public StatisticsConfigBuilder setBatchSize(int batchSize){
            this.batchSize=batchSize;
            return this;
        }

        public StatisticsConfigBuilder setFlushInterval(int flushInterval){
            this.flushInterval=flushInterval;
            return this;
        }
    }
}
