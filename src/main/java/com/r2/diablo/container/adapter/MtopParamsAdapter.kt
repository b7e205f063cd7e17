/*
 * Supplies MTop public client parameters as a new mutable map with one entry, ngMeta, holding
 * RequestInfoBuilder.buildInfoJson()'s result.
 */
package com.r2.diablo.container.adapter

import app.RequestInfoBuilder
import com.r2.diablo.container_abstract.adapter.IMTopParamsAdapter

class MtopParamsAdapter : IMTopParamsAdapter {

    override fun getMTopClientPublicParams(): MutableMap<String, String> =
        RequestInfoBuilder.buildInfoJson().let { jsonStr ->
            hashMapOf("ngMeta" to jsonStr)
        }
}
