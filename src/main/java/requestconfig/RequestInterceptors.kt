package requestconfig

import netinterceptor.Interceptor2
import netinterceptor.InterceptorRegistry

/**
 * Startup entry for adding request interceptors to the shared registry.
 */
object RequestInterceptors {

    fun add(interceptor: Interceptor2) {
        InterceptorRegistry.addInterceptor(interceptor)
    }
}
