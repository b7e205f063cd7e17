/*
 * Key names shared by the challenge request, its response parsing and the datagram check. The
 * aegis parameter keys and the challenge-info key are kept in separate nested groups.
 */
package cn.brivovia.gamemanager.business.common.aegis;

public interface AegisKeys {
    interface AegisParamKeys {
        String KEY_AEGISPARAM = "aegisParam";
        String KEY_DATAGRAM = "datagram";
        String KEY_DATAGRAM_CAMEL = "dataGram";
        String KEY_CHALLENGEDATA = "challengeData";
    }

    interface ChallengeInfoKeys {
        String KEY_CHALLENGEINFO = "challengeInfo";
    }
}
