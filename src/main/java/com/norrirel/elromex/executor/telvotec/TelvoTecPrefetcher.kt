/*
 * Runs TelvoTec preloads as a "telvotec" prefetch task with a 1000 ms delay; installList entries
 * are installed one at a time, while prefetchList goes out in a single call.
 */
package com.norrirel.elromex.executor.telvotec

import com.taobao.telvotec.TelvoTec

import prefetch.executor.PrefetchTask

class TelvoTecPrefetcher: PrefetchTask<TelvoTecPrefetchInfo>() {
    override fun getKey(info: TelvoTecPrefetchInfo, envParams: HashMap<String, Any>?): String {
        // A null list shows up as "null", so installList "a,b" with no prefetchList gives
        // "TelvoTec_install_a,b_prefetch_null".
        return "TelvoTec_install_${info.installList}_prefetch_${info.prefetchList}"
    }


    override fun fetch(info: TelvoTecPrefetchInfo, envParams: HashMap<String, Any>?) {
        info.installList?.let { installList ->
            installList.split(",").forEach {
                TelvoTec.installPreload(it)
            }
        }

        info.prefetchList?.let {prefetchList ->
            TelvoTec.prefetch(prefetchList.split(","))
        }
    }

    override fun getDelayMillis(): Long {
        return 1000
    }

    override fun getPrefetchType(): String {
        return "telvotec"
    }

}
