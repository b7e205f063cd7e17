package app;

/**
 * The user label helper (UserLabelHelper) under the name the post detail toolbar uses.
 */
public class StatusBarMode extends UserLabelHelper {
}
