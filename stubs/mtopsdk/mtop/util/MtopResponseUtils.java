// Stand-in for the mtop SDK's response helper (mtopsdk.mtop.util.MtopResponseUtils).
package mtopsdk.mtop.util;

import mtopsdk.mtop.domain.MtopResponse;

public final class MtopResponseUtils {

    private MtopResponseUtils() {
    }

    /**
     * Fills ret code, message and data of a response built from raw bytes (e.g. a cache entry).
     */
    public static void prepareResponse(MtopResponse response) {
        if (response != null && response.getBytedata() != null) {
            response.parseJsonByte();
        }
    }
}
