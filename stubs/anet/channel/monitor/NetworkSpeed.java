// Stand-in for ANet's network speed classes.
package anet.channel.monitor;

public enum NetworkSpeed {
    Slow, Fast
}
