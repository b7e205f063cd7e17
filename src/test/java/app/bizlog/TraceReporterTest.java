package app.bizlog;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.atlog.BizLogTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * An alarm is reported and the log it commits is read as it goes out. It runs in a sandbox of its
 * own (a Config of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.bizlog.TraceReporterTest")
public class TraceReporterTest {

    @Test
    public void detailAlarmCarriesItsDimension() throws Exception {
        final BlockingQueue<String> dimensions = new ArrayBlockingQueue<>(4);
        BizLogBuilder.setTransformer(new BizLogTransformer() {
            @Override
            public void beforeCommit(BizLogBuilder builder) {
                if ("alarm_col".equals(builder.mLogItem.getParam("column_name"))) {
                    dimensions.add(String.valueOf(builder.mLogItem.getParam("column_element_name")));
                }
            }

            @Override
            public void afterCommit(BizLogBuilder builder) {
            }
        });
        TraceReporter.alarmDetailError("alarm_col", "cdn", "500", "timeout", "x", "net");
        assertEquals("cdn", dimensions.poll(10, TimeUnit.SECONDS));
    }
}
