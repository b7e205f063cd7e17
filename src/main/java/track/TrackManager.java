/*
 * Keeps one process-wide TrackAgent behind a lazily created singleton and forwards initialization,
 * observer registration, reporter and start calls to it. Events passed to dispatch go to observer,
 * which starts as that same agent. init is meant for the UI thread, and only its first call takes
 * effect.
 */
package track;

import android.app.Application;

import androidx.annotation.UiThread;

import com.r2.diablo.sdk.tracker.TrackAgent;
import com.r2.diablo.sdk.tracker.TrackObserver;
import com.r2.diablo.sdk.tracker.TrackReporter;

/**
 * 埋点管理器
 */
public class TrackManager {

    private boolean initialized = false;

    private final TrackAgent tracker = new TrackAgent();

    private TrackObserver observer = tracker;

    private TrackManager() {
    }

    /**
     * INSTANCE is created when InstanceHolder is first loaded, on the first getInstance call.
     * Class initialization runs once, so concurrent first calls still see a single instance.
     */
    private static final class InstanceHolder {

        private static final TrackManager INSTANCE = new TrackManager();

        private InstanceHolder() {
        }

        public static TrackManager getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }


    public static TrackManager getInstance() {
        return TrackManager.InstanceHolder.getInstance();
    }


    /**
     * 并非 App 的生命周期方法，必须手动调用，
     * 初始化 Tracker 只需调用一次
     *
     * @param application 上下文
     * @param settings 配置
     */
    @UiThread
    public void init(Application application, TrackSettings settings) {
        // Later calls are ignored, even with different settings. The flag has no synchronization,
        // which is why the method is annotated for the UI thread.
        if (!initialized) {
            tracker.init(application, settings);
            initialized = true;
        }
    }


    /**
     * 分发事件
     *
     * @param event 事件
     */
    @UiThread
    public final void dispatch(TrackEvent event) {
        // observer is never reassigned in this class, so events reach the agent itself.
        // registerObserver adds observers to the agent rather than replacing this field.
        if (null != observer) {
            observer.onChange(event);
        }
    }


    /**
     * 添加TrackObserver，处理跟踪事件
     *
     * @param observer 观察者
     */
    public void registerObserver(TrackObserver observer) {
        tracker.registerTrackObserver(observer);
    }


    /**
     * @param reporter 业务方上报器
     */
    public void setReporter(TrackReporter reporter) {
        tracker.setReporter(reporter);
    }


    /**
     * 启动一次采集
     */
    public void start() {
        tracker.startTrack();
    }

}
