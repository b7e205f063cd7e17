/*
 * Global slot for the middleware hub; reading it before assignment throws.
 */
package app.middleware

import com.alibaba.ability.middleware.IMiddlewareHub

object MiddlewareHubHolder {

    @JvmStatic
    lateinit var middlewareHub: IMiddlewareHub

    @JvmStatic
    fun prepare(){

    }
}
