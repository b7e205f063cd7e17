/*
 * Adds no members and only exposes the LoginEvents constants through a class.
 */
package login.events;

public class DefaultLoginEvents implements LoginEvents {
}
