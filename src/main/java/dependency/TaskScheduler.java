package dependency;

/**
 * Handed by the creator of the service to its TopicManager. This build's manager calls nothing on
 * it: like MessageSender it runs its timeouts with a Handler on the service's thread.
 */
public interface TaskScheduler {
}
