/*
 * Plain holder pairing a prefetch type, NOT_SUPPORTED by default, with a URL.
 */
package prefetch3;

import com.taobao.weaver.prefetch.PrefetchType;

public class PrefetchInfo {

    public PrefetchType type = PrefetchType.NOT_SUPPORTED;
    public String url = null;
}
