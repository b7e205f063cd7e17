package addon;

import android.content.pm.PackageInfo;

/**
 * One package installed in the sandbox, as the addon client reports it: its package info, who
 * installed it, when, and the ABIs it runs with.
 */
public class SandboxPackageInfo {

    private PackageInfo packageInfo;
    private String packageName;
    private String referrer;
    private long firstInstallTime;
    private long lastUpdateTime;
    private String primaryCpuAbiString;
    private String secondaryCpuAbiString;

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getPrimaryCpuAbiString() {
        return primaryCpuAbiString;
    }

    public void setPrimaryCpuAbiString(String primaryCpuAbiString) {
        this.primaryCpuAbiString = primaryCpuAbiString;
    }

    public String getSecondaryCpuAbiString() {
        return secondaryCpuAbiString;
    }

    public void setSecondaryCpuAbiString(String secondaryCpuAbiString) {
        this.secondaryCpuAbiString = secondaryCpuAbiString;
    }
}
