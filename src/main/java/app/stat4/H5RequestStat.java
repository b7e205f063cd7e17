/*
 * Logs request_analysis_h5 events for network requests that carry the h5InApp scene header.
 * register installs a global interceptor that logs a start event and wraps the request's callback,
 * so each callback event still reaches the original callback, then logs success or failure when
 * the request finishes. All logging runs on one single-thread executor, so each request's start
 * report is built before its finish report.
 */
package app.stat4;

import anetwork.channel.aidl.DefaultFinishEvent;

import cn.brivovia.library.network.util.NetSpeed;
import cn.brivovia.library.stat.BizLogBuilder2;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import anet.channel.request.a_2;
import netbytes.DataChunk;
import netinterceptor.Callback2;
import netinterceptor.Interceptor2;
import netinterceptor.InterceptorRegistry;

public class H5RequestStat {

    private static final String STATE_START = "start";
    private static final String STATE_SUCCESS = "success";
    private static final String STATE_FAILURE = "failure";

    private final NetTechStat.Config2 config = new NetTechStat.Config2();
    /**
     * One worker thread keeps reports in submission order and keeps log building off the network
     * callback threads.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public static H5RequestStat getInstance() {
        return H5Holder.getInstance();
    }


    /**
     * Each call adds another interceptor, so calling it twice makes every matching request report
     * twice.
     */
    public void register() {
        InterceptorRegistry.addInterceptor(new Interceptor2() {
            @Override
            public Future intercept(InterceptorChain chain) {
                String scene = chain.request().g().get("x-loginstate-scene");
                // Any other or missing scene falls through to the unchanged proceed at the end.
                if ("h5InApp".equals(scene)) {
                    // Wall-clock start in ms; the finish report subtracts it from the time its
                    // task runs, so k6 also includes time spent waiting on the executor.
                    Long start = System.currentTimeMillis();
                    final Callback2 callback = chain.callback();
                    reportStart(chain.request());
                    // Returning here keeps the request from being proceeded a second time by the
                    // fallback below.
                    return chain.proceed(chain.request(), new Callback2() {
                        @Override
                        public void onDataReceived(int code, int headerSize, DataChunk bodyByte) {
                            // The original callback may be null; events are then only observed,
                            // not forwarded.
                            if (callback != null) {
                                callback.onDataReceived(code, headerSize, bodyByte);
                            }
                        }

                        @Override
                        public void onResponseCode(int code, Map<String, List<String>> headers) {
                            if (callback != null) {
                                callback.onResponseCode(code, headers);
                            }
                        }

                        @Override
                        public void onFinish(DefaultFinishEvent finishEvent) {
                            // Forwarding comes before the stat is queued, so the caller's callback
                            // is not held up by logging.
                            if (callback != null) {
                                callback.onFinish(finishEvent);
                            }
                            // Only HTTP 200 counts as success; any other code, including 204 or
                            // 304, is reported as failure.
                            if (finishEvent.getHttpCode() == 200) {
                                H5RequestStat.this.reportFinish(STATE_SUCCESS, finishEvent, start);
                            } else {
                                H5RequestStat.this.reportFinish(STATE_FAILURE, finishEvent, start);
                            }

                        }
                    });
                }
                return chain.proceed(chain.request(), chain.callback());

            }
        });
    }

    public static class H5Holder {
        private static final H5RequestStat INSTANCE = new H5RequestStat();

        private H5Holder() {
        }

        public static H5RequestStat getInstance() {
            return INSTANCE;
        }
    }


    public void reportFinish(String state, DefaultFinishEvent finishEvent, long start) {
        // The event is built on the executor, and any exception there is printed rather than
        // passed back to the network layer.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // k9 joins NetSpeed's last network type, current speed and max speed with
                    // underscores, as <type>_<current>_<max>; k2 falls back to - when the event
                    // has no request.
                    BizLogBuilder log = BizLogBuilder2.makeTech("request_analysis_h5")
                            .setArgs("k1", 1)
                            .setArgs("k2", finishEvent.request == null ? "-" : finishEvent.request.p())
                            .setArgs("k3", state)
                            .setArgs("k6", System.currentTimeMillis() - start)
                            .setArgs("k7", finishEvent.getHttpCode())
                            .setArgs("k8", finishEvent.getDesc())
                            .setArgs("k9", String.format("%s_%s_%s",
                                    NetSpeed.getInstance().getLastNetworkType(),
                                    NetSpeed.getInstance().getCurrentSpeed(),
                                    NetSpeed.getInstance().getMaxSpeed()));

                    // k4 and k5 are set only when finishEvent.rs is non-null; otherwise the finish
                    // event carries neither field.
                    if (finishEvent.rs != null) {
                        log.setArgs("k4", finishEvent.rs.traceId);
                        log.setArgs("k5", finishEvent.rs.toString());
                    }

                    log.commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called on the interceptor's thread before the request proceeds; the request's fields are
     * read later, when the executor runs the task.
     */
    public void reportStart(a_2 request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BizLogBuilder2.makeTech("request_analysis_h5")
                        .setArgs("k1", 1)
                        .setArgs("k2", request.r.url)
                        .setArgs("k3", STATE_START)
                        .setArgs("k4", request.r.traceId)
                        .setArgs("k5", request.r.toString())
                        .setArgs("k9", String.format("%s_%s_%s",
                                NetSpeed.getInstance().getLastNetworkType(),
                                NetSpeed.getInstance().getCurrentSpeed(),
                                NetSpeed.getInstance().getMaxSpeed()))
                        .commit();
            }
        });
    }
}
