// Stand-in for the UC download library (cn.uc.downloadlib), whose own pieces in src/main/java call it.
package cn.uc.downloadlib.parameter;

public class InitParam {
    public String mAppKey;
    public String mAppName;
    public String mAppVersion;
    public String mPartnerId;
    public IURLConnectionCreator mUrlConnectionCreator;
}
