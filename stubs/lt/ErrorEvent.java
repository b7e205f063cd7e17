// Stand-in for the business-error reporter's event: one error report, its grouping and its details.
package lt;

import com.alibaba.ha.bizerrorreporter.module.AggregationType;

public class ErrorEvent {
    public AggregationType aggregationType;
    public String errorType;
    public String errorCode;
    public String errorArg;
    public String errorDetail;
    public String errorVersion;
    public Throwable throwable;
    public Thread thread;
}
