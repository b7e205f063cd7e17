// Stand-in for the Aegis security SDK's virtual-environment probe (outside SDK, not served): it
// probes nothing and answers an empty value.
package deviceinfo;

public final class VirtualEnvUtils {

    private VirtualEnvUtils() {
    }

    public static String getVirtualInfo() {
        return "";
    }
}
