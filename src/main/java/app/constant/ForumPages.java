package app.constant;

/**
 * The forum keys and router (ForumKeys) under the name the find-game rank cards use.
 */
public interface ForumPages extends ForumKeys {
}
