// Stand-in for ANet's statistics of a finished request.
package anetwork.channel.statist;

public class StatisticData {
    public int resultCode;
    public String host;
    public long oneWayTime;
    public long totalSize;
}
