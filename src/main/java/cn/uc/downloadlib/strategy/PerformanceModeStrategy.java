/*
 * Supplies the largest settings of the strategies here: up to 6 threads, 3 MiB per network request
 * and 512 KiB per write to storage. The single instance comes from getInstance through a holder
 * class; the manager's constructor registers it for no mode, and setCustomStrategy can map it to
 * one.
 */
package cn.uc.downloadlib.strategy;

public class PerformanceModeStrategy extends AbsStrategy {

    /**
     * 此模式下的默认线程数量
     */
    private static final int DEFAULT_DOWNLOAD_THREAD_COUNT = 6; //线程数量


    /**
     * 需要提升此模式下需要达到的下载速度,可以对以下参数进行相应调整
     */
    private static final int HTTP_REQUEST_SIZE = 3 * 1024 * 1024; //网络写入到内存Buffer的大小
    /**
     * One 3 MiB request spans 6 chunks of 512 KiB; with this strategy a 30 MiB file gets min(10,
     * 6) = 6 threads.
     */
    private static final int DATA_CHUNK_SIZE = 512 * 1024; //分块大小，小于HTTP_REQUEST_SIZE


    public static class PerformanceModeInstanceHolder {
        public static final PerformanceModeStrategy INSTANCE = new PerformanceModeStrategy();

        private PerformanceModeInstanceHolder() {
        }
    }

    public static PerformanceModeStrategy getInstance() {
        return PerformanceModeInstanceHolder.INSTANCE;
    }

    private PerformanceModeStrategy(){
    }

    /**
     * 每次网络请求的大小，必须大于DATA_CHUNK_SIZE
     */
    @Override
    public int getHttpRequestSize() {
        return HTTP_REQUEST_SIZE;
    }

    /**
     * 最大的下载线程数量
     */
    @Override
    public int getDownloadThreadCount() {
        return DEFAULT_DOWNLOAD_THREAD_COUNT;
    }

    /**
     * 每次写入到文件存储的大小,必须小于每次网络请求的大小
     */
    @Override
    public int getDataChunkSize() {
        return DATA_CHUNK_SIZE;
    }
}
