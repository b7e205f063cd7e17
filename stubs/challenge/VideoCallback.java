// Stand-in for the Aegis security SDK's challenge result callback (outside SDK, not served).
package challenge;

/**
 * Result of a security challenge shown to the user.
 */
public interface VideoCallback {
    void onChallengeResult(boolean challengeResult, String challengeMsg, String challengeData, Integer challengeType);
}
