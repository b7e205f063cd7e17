package permission;

/**
 * The permission rules a component is reached under.
 */
public interface PermissionPolicy {
}
