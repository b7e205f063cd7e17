package dependency;

/**
 * Settings of the transport, handed by the creator of the service to its ConnectionFactory. The
 * service itself reads none of them.
 */
public interface ConnectionOptions {
}
