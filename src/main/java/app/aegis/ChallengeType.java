/*
 * Named integer constants for challenge kinds.
 */
package app.aegis;

public @interface ChallengeType {

    int NONE = 0;
    int SLIDE = 1;
    int VOICE = 2;

}
