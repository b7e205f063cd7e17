/*
 * Implementations return a raw Class, which the type system does not check to be an Activity.
 */
package app.launch;

/**
 * 宿主Activity Class的提供者
 */
public interface HostActivityProvider {

    Class getHostActivity();
}
