package dependency;

/**
 * Where the transport keeps the state of its session between connections, handed by the creator
 * of the service to its ConnectionFactory. The service itself reads nothing from it.
 */
public interface SessionStore {
}
