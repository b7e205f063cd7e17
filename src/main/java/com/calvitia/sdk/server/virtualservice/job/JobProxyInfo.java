/*
 * Maps a guest app's job to a host-owned job and back. withProxy copies the JobInfo and records
 * the original id, uid and service under reserved extras keys. It then gives the copy a hashed id
 * and the host's ProxyJobService as its target. restoreJobInfo undoes this on a JobInfo, while
 * fromParams reads the same keys from JobParameters at run time into an instance whose hostId is
 * the scheduled id. clearExtras removes the reserved keys so the guest sees only its own extras.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.reflect.android.app.job.Ref_JobInfo;
import com.calvitia.sdk.reflect.android.net.Ref_NetworkCapabilities;
import com.calvitia.sdk.reflect.android.net.Ref_NetworkRequest;

/**
 * 用来包装JobParams
 *
 */
public class JobProxyInfo {

    private static final String JOB_ID_KEY = "__job_id__";
    private static final String JOB_UID_KEY = "__job_uid__";
    private static final String JOB_COMPONENT_PACKAGE_KEY = "__job_component_package__";
    private static final String JOB_COMPONENT_CLASS_KEY = "__job_component_class__";

    /**
     * uid, jobId and component hold the original values read back from extras; hostId is the id
     * the system scheduled, which is the hashed one.
     */
    private int uid;
    private int jobId;
    private final int hostId;
    private ComponentName component;

    private JobProxyInfo(int hostId) {
        this.hostId = hostId;
    }


    /**
     * 通过uid和JobInfo对原始的JobInfo生成代理JobInfo
     */
    public static JobInfo withProxy(int uid, JobInfo jobInfo) {
        int id = hashId(uid, jobInfo.getId());
        // Works on a parcel copy, so the caller's JobInfo keeps its own id, service and extras.
        JobInfo clone = copyJobInfo(jobInfo);

        // Only on API 28 to 30 are the required network's capabilities bound to the host uid, so
        // the request matches the host rather than the guest uid.
        if (Build.VERSION.SDK_INT >= 28 && Build.VERSION.SDK_INT < 31) {
            NetworkRequest requiredNetwork = clone.getRequiredNetwork();
            //setSingleUid
            NetworkCapabilities capabilities = Ref_NetworkRequest.networkCapabilities.get(requiredNetwork);
            Ref_NetworkCapabilities.setSingleUid.invoke(capabilities, HostContext.getUid());
        }

        PersistableBundle extras = clone.getExtras();
        if (extras == null) {
            extras = new PersistableBundle();
            // A JobInfo without extras gets a fresh bundle written back by reflection, so the puts
            // below land in the clone.
            Ref_JobInfo.extras.set(clone, extras);
        }
        extras.putInt(JOB_ID_KEY, jobInfo.getId());
        extras.putInt(JOB_UID_KEY, uid);

        ComponentName service = jobInfo.getService();
        if (service != null) {
            extras.putString(JOB_COMPONENT_PACKAGE_KEY, service.getPackageName());
            extras.putString(JOB_COMPONENT_CLASS_KEY, service.getClassName());
        }

        ComponentName name = new ComponentName(HostContext.getContext(), ProxyJobService.class);
        // Both fields are overwritten last, after extras are filled, so the system sees the hashed
        // id and the proxy service.
        Ref_JobInfo.jobId.set(clone, id);
        Ref_JobInfo.service.set(clone, name);
        return clone;
    }

    private static JobInfo copyJobInfo(JobInfo jobInfo) {
        // Parcel round trip: write, rewind to position 0 so createFromParcel reads from the start,
        // then recycle the parcel.
        Parcel parcel = Parcel.obtain();
        jobInfo.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        JobInfo copyFrom = JobInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copyFrom;
    }

    /**
     * 从代理JobInfo中恢复出原始的JobInfo
     */
    public static JobInfo restoreJobInfo(JobInfo jobInfo) {
        // Returns null unless the JobInfo carries a non-empty package in its extras, so only
        // proxied jobs are restored; the id falls back to the JobInfo's own id when its key is
        // absent.
        if (jobInfo != null) {
            PersistableBundle extras = jobInfo.getExtras();
            if (extras != null) {
                int jobId = extras.getInt(JobProxyInfo.JOB_ID_KEY, jobInfo.getId());
                String pkg = extras.getString(JobProxyInfo.JOB_COMPONENT_PACKAGE_KEY);
                String cls = extras.getString(JobProxyInfo.JOB_COMPONENT_CLASS_KEY);
                if (!TextUtils.isEmpty(pkg)) {
                    if (!TextUtils.isEmpty(pkg)) {
                        JobInfo clone = copyJobInfo(jobInfo);
                        PersistableBundle cloneExtras = clone.getExtras();
                        // All four reserved keys are stripped from the copy, so the restored job
                        // exposes only the guest's extras.
                        cloneExtras.remove(JOB_COMPONENT_PACKAGE_KEY);
                        cloneExtras.remove(JOB_COMPONENT_CLASS_KEY);
                        cloneExtras.remove(JOB_ID_KEY);
                        cloneExtras.remove(JOB_UID_KEY);

                        Ref_JobInfo.jobId.set(clone, jobId);
                        ComponentName componentName = new ComponentName(pkg, cls);
                        Ref_JobInfo.service.set(clone, componentName);
                        return clone;
                    }
                }

            }
        }
        return null;
    }

    /**
     * 获取代理JobInfo中的uid
     */
    public static Integer getProxyUid(JobInfo jobInfo) {
        Integer uid = null;
        // Returns null rather than 0 when the uid key is missing, which keeps a non-proxied job
        // distinct from uid 0.
        PersistableBundle extras = jobInfo.getExtras();
        if (extras != null && extras.containsKey(JOB_UID_KEY)) {
            uid = extras.getInt(JOB_UID_KEY);
        }
        return uid;
    }

    public static int hashId(int uid, int jobId) {
        // For uid 10001 and jobId 5 the hashed string is "10001_5". Math.abs makes the result
        // non-negative except for a hash of Integer.MIN_VALUE, which it returns unchanged.
        return Math.abs((uid + "_" + jobId).hashCode());
    }

    @Override
    public String toString() {
        return "JobProxyInfo{" +
                "uid=" + uid +
                ", id=" + jobId +
                ", hostId=" + hostId +
                ", service=" + component;
    }

    public static void clearExtras(JobParameters params) {
        if (params == null) {
            return;
        }
        PersistableBundle extras = params.getExtras();
        // The id key serves as the marker for all four keys, which withProxy writes together.
        if (extras != null && extras.containsKey(JOB_ID_KEY)) {
            extras.remove(JOB_ID_KEY);
            extras.remove(JOB_UID_KEY);
            extras.remove(JOB_COMPONENT_PACKAGE_KEY);
            extras.remove(JOB_COMPONENT_CLASS_KEY);
        }
    }

    /**
     * 获取原始JobInfo的组件
     */
    public ComponentName getComponent() {
        return component;
    }

    public int getJobId() {
        return jobId;
    }

    public int getUid() {
        return uid;
    }


    /**
     * 从JobParameters 中获取代理JobInfo包装类
     *
     * @param params job params
     * @return JobProxyInfo
     */
    public static JobProxyInfo fromParams(JobParameters params) {
        if (params != null) {
            PersistableBundle extras = params.getExtras();
            if (extras.containsKey(JOB_ID_KEY)) {
                // Reached only for non-null params with the id key; otherwise null is returned,
                // and component stays null when no package was stored.
                JobProxyInfo info = new JobProxyInfo(params.getJobId());
                info.jobId = extras.getInt(JOB_ID_KEY);
                info.uid = extras.getInt(JOB_UID_KEY);

                String pkg = extras.getString(JobProxyInfo.JOB_COMPONENT_PACKAGE_KEY);
                String cls = extras.getString(JobProxyInfo.JOB_COMPONENT_CLASS_KEY);
                if (!TextUtils.isEmpty(pkg)) {
                    info.component = new ComponentName(pkg, cls);
                }
                return info;
            }
        }
        return null;
    }

    /**
     * 获取代理JobInfo的job id
     */
    public int getHostId() {
        return hostId;
    }
}
