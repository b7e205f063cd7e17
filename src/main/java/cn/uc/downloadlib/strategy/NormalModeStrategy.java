/*
 * Supplies the normal download settings: at most 3 threads, 256 KiB per network request and 64 KiB
 * per write to storage. The single instance comes from getInstance through a holder class and is
 * registered by the manager for MODE_NORMAL.
 */
package cn.uc.downloadlib.strategy;

public class NormalModeStrategy extends AbsStrategy {
    /**
     * 此模式下的默认线程数量
     */
    private static final int DEFAULT_DOWNLOAD_THREAD_COUNT = 3; //线程数量


    /**
     * 需要提升此模式下需要达到的下载速度,可以对以下参数进行相应调整
     */
    private static final int HTTP_REQUEST_SIZE = 256 * 1024; //网络写入到内存Buffer的大小
    /**
     * One 256 KiB request spans 4 chunks of 64 KiB; with this strategy a 512 KiB file gets min(2,
     * 3) = 2 threads.
     */
    private static final int DATA_CHUNK_SIZE = 64 * 1024; //分块大小，小于HTTP_REQUEST_SIZE



    public static class NormalModeInstanceHolder {
        public static final NormalModeStrategy INSTANCE = new NormalModeStrategy();

        private NormalModeInstanceHolder() {
        }
    }

    public static NormalModeStrategy getInstance() {
        return NormalModeInstanceHolder.INSTANCE;
    }

    private NormalModeStrategy(){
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
