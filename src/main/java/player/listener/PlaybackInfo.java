/*
 * Declares an empty class with no fields, constructors or methods.
 */
package player.listener;

public class PlaybackInfo {
}
