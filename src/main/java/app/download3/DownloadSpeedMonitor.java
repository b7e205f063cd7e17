/*
 * Measures one download's average speed and detects stalls, reporting both as stat events for the
 * associated record. start records a baseline time and byte count once, reset clears it on pause,
 * and finish turns the bytes and seconds since that baseline into a speed report. Separately,
 * onProgress collects timestamped samples while reads return no bytes, and reports the stall at
 * each lock interval up to a configured count.
 */
package app.download3;

import cn.brivovia.download.config.DownloadSpeedConfig;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.network.util.NetSpeed;
import cn.brivovia.library.util.TimeUtils2;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import download.stat.DownloadStats;
import log.Logger2;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 下载速度监测器<br><br>
 * 每个记录创建并关联一个本类实例用于监控下载速度 <br><br>
 *
 * 1.下载开始时触发start(传递 downloadedBytes), <br>
 * 2.下载进度变化时触发onProgress(传递 读取的字节数bytesRead), 读取停滞时上报 <br>
 * 3.下载暂停时触发 reset(), <br>
 * 4.下载完成时触发 finish(传递 downloadedBytes) 上报速度 <br>
 */
public class DownloadSpeedMonitor {
    private static final long SAMPLE_WINDOW_MS = 5 * 1000;      //防抖的时间
    /**
     * finish reports only when the measured duration is strictly greater than this, so a download
     * measured at exactly 10 seconds is logged but not reported.
     */
    private static final long MIN_REPORT_SECONDS = 10;  // 开始上报速度的最低时间

    /**
     * 开始下载的时间
     */
    private long startTime = 0L;
    /**
     * 开始时的已下载大小
     */
    private long startBytes = 0L;
    /**
     * 是否已经开始下载
     */
    private boolean started = false;

    /**
     * Samples for the current run of empty reads. The first sample holds the stall start time, and
     * each later one copies that createdAt, so its age measures the whole stall.
     */
    private LinkedList<SpeedSample> samples = new LinkedList<>();

    /**
     * 关联的下载记录
     */
    private final DownloadRecord record;


    public DownloadSpeedMonitor(DownloadRecord downloadModel) {
        this.record = downloadModel;
    }

    private void clearSamples() {
        samples.clear();
    }


    private void reportBlockedSpeed(SpeedSample sample) {

        HashMap<String, String> params = new HashMap<>(4);
        // k1 is the stall age in milliseconds, counted from the first sample; k2 is the network
        // speed NetSpeed reports at that moment.
        params.put("k1", String.valueOf(sample.updatedAt - sample.createdAt));
        params.put("k2", String.valueOf(NetSpeed.getInstance().getCurrentSpeed()));
        DownloadStats.reportRecordEvent("action_download_speed_blocked", record, params);
    }

    /**
     * 触发下载开始
     */
    public void start(long downloadedBytes, long length) {
        // Calls with zero or negative downloaded bytes or length are ignored. Once the monitor has
        // started, later calls keep the first baseline until reset or finish clears the flag.
        if (downloadedBytes > 0 && length > 0) {
            if (!started) {
                started = true;
                startTime = System.currentTimeMillis();
                startBytes = downloadedBytes;
                Logger2.log("DownloadSpeed# StartTime: %s ,downloadedBytes %d", TimeUtils2.formatTime(startTime), startBytes);
            }
        }
    }

    /**
     * 触发下载进度变化
     */
    public void onProgress(long bytesRead) {
        if (!DownloadSpeedConfig.getInstance().isEnable()) {
            return;
        }
        // A read of zero or fewer bytes counts as a stall only while the network is available;
        // without network the call changes nothing. Any positive read clears the samples, so the
        // next stall starts from scratch.
        if (bytesRead <= 0) {
            if (NetworkStateManager.isNetworkAvailable()) {
                if (samples.isEmpty()) {
                    SpeedSample sample = new SpeedSample();
                    samples.add(sample);
                } else {
                    SpeedSample creatSample = samples.peekFirst();
                    SpeedSample lastSample = samples.peekLast();
                    if (creatSample != null && lastSample != null) {
                        // A sample is added at most once per lock interval, measured from the
                        // previous sample. With an interval of 3000 ms and a tech count of 2,
                        // stalls at 0, 3000, 6000 and 9000 ms give list sizes 1 to 4. The samples
                        // at 3000 and 6000 are reported with ages 3000 and 6000; the one at 9000
                        // is kept but not reported, since 4 exceeds 2 + 1.
                        if (System.currentTimeMillis() - lastSample.updatedAt >= DownloadSpeedConfig.getInstance().getLockInterval()) {
                            SpeedSample sample = new SpeedSample();
                            sample.createdAt = creatSample.createdAt;
                            samples.add(sample);
                            if (samples.size() <= (DownloadSpeedConfig.getInstance().getTechCount() + 1L)) {
                                reportBlockedSpeed(sample);
                            }
                        }
                    }
                }
            }
        } else {
            clearSamples();
        }
    }

    /**
     * 触发下载暂停 重置
     */
    public void reset() {
        // Clearing the baseline makes the next start take a fresh time and byte count, so paused
        // time does not enter the speed.
        started = false;
        startTime = 0L;
        startBytes = 0L;
        clearSamples();
    }

    /**
     * 触发下载完成
     */
    public void finish(long downloadedBytes) {
        if (started) {
            started = false;
            long endTime = System.currentTimeMillis();
            // Elapsed time is floored to whole seconds with a minimum of 1, which keeps the
            // division defined. For example, 25,400 ms gives 25 s, and 1,000 ms or less gives 1 s.
            // With 50,000,000 bytes since the baseline, 25 s yields 2,000,000 B/s, which is
            // reported because 25 exceeds 10.
            long useTimeSeconds = ((endTime - startTime) > 1000 ? ((endTime - startTime) / 1000) : 1);
            long speed = (downloadedBytes - startBytes) / useTimeSeconds;
            Logger2.log("DownloadSpeed# EndTime: %s , useTime %ds, downloadedBytes %dBytes, speed %dB/s",
                    TimeUtils2.formatTime(endTime),
                    useTimeSeconds,
                    downloadedBytes - startBytes,
                    speed
            );
            if (useTimeSeconds > MIN_REPORT_SECONDS) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("k1", String.valueOf(speed));
                DownloadStats.reportRecordEvent("action_download_speed", record, map);
            }
        }
    }

    /**
     * 监控采样点
     */
    public static class SpeedSample {
        public SpeedSample() {
            this.createdAt = System.currentTimeMillis();
            this.updatedAt = System.currentTimeMillis();
        }

        /**
         * 创建时间戳
         */
        public long createdAt = 0L;
        /**
         * 更新时间戳
         */
        public long updatedAt = 0L;

    }
}
