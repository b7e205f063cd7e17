/*
 * Holds one shared map of services keyed by string id; the stat handler is looked up under
 * ADAPTER_STAT and cast on every read.
 */
package app.service

import java.util.HashMap

class ServiceRegistry {
    private val services = HashMap<String, Any>()

    val statService: StatEventHandler?
        get() = services[ADAPTER_STAT] as StatEventHandler?

    fun registerService(serviceId: String, service: Any) {
        // Registering under an id already in use replaces the earlier service.
        services[serviceId] = service
    }

    companion object {
        @JvmStatic
        val instance = ServiceRegistry()

        const val ADAPTER_STAT = "service_stat"
    }
}
