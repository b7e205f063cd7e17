/*
 * Configures the network layer at startup and then returns. It registers H5 request stats in the
 * main process only, adds request and network interceptors, installs DNS statistics and post-body
 * factories under keys 0 and 1, and sets a stat helper on NGNetwork. The pieces are registered on
 * process-wide instances or static registries, so the callbacks set up here fire later, during
 * requests. setupHttpDnsStat and initRetrofitInterceptor are private helpers called from execute.
 * The STEP_* fields decide which stat events the helper logs.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import account.FeatureSwitch
import account.login2.NgMetaInterceptor
import account.login2.TicketInvalidInterceptor
import app.api.convert.InterceptorRegistry
import requestconfig.RequestInterceptors
import app.network.postbody.ClientInfoPostBodyFactory
import app.network.postbody.DefaultClientInfoPostBodyFactory
import app.network.postbody.NgMetaFactory
import app.stat4.H5RequestStat
import app.stat4.NetTechStat
import cn.brivovia.gamemanager.business.common.account.adapter.MtopTicketInterceptor
import cn.brivovia.library.network.NGNetwork
import cn.brivovia.library.network.anet.host.IDnsStat
import cn.brivovia.library.network.anet.host.NGDnsStat
import cn.brivovia.library.network.impl.PostBodyFactory
import cn.brivovia.library.stat.BizLogBuilder2
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.base.data.StatHelper

class NetworkConfigTask : Task() {
    override fun execute() {
        // Only this registration depends on the process check; everything after it runs in every
        // process that executes the task.
        if (FeatureSwitch.getInstance().isMainProcess) {
            H5RequestStat.getInstance().register()
        }
        RequestInterceptors.add(NgMetaInterceptor())
        RequestInterceptors.add(NgMetaInterceptor())

        setupHttpDnsStat()
        // Keys 0 and 1 select between the default client-info body factory and
        // ClientInfoPostBodyFactory.
        PostBodyFactory.getInstance().put(0, DefaultClientInfoPostBodyFactory())
        PostBodyFactory.getInstance().put(1, ClientInfoPostBodyFactory())
        NGNetwork.getInstance().setNetTechStat(NetTechStat.getInstance())
        NGNetwork.getInstance().setNGMateFactory(NgMetaFactory.getInstance())

        // This is added to NGNetwork's own network interceptors, separate from the
        // RequestInterceptors list above.
        NGNetwork.getInstance().addNetworkInterceptor(TicketInvalidInterceptor())

        initRetrofitInterceptor()

        // Nothing is logged when the map or its "api" entry is null, or when "step" equals
        // STEP_PRECALL. A STEP_SUCCESS step logs a success row, and a STEP_FAIL step logs a
        // failure row that also carries "error_code" and "error_msg". Any other step, including a
        // missing one, is ignored because null matches none of the constants. Example: {api=a,
        // step=mtop_response_err} produces a "failure" row.
        NGNetwork.getInstance().setStatHelper(object : StatHelper() {
            override fun statEv(category: String?, action: String?, map: Map<String?, String?>?) {
                if (map != null) {
                    map["api"]?.let {
                        val relStep = map["step"]
                        if (STEP_PRECALL != relStep) {
                            if (STEP_SUCCESS == relStep) {
                                val builder = BizLogBuilder2.makeTech(
                                    "request_analysis"
                                )
                                // The argument order is trace id, api (it), outcome literal,
                                // eagleeye trace id, then one more map value; failure rows keep
                                // the same order and append the error code and message.
                                builder.setArgs("", map["trace_id"]).setArgs("", it)
                                    .setArgs("", "success")
                                    .setArgs("", map["eagleeye_traceId"])
                                    .setArgs("", map[""]).commit()
                            } else if (STEP_FAIL == relStep) {
                                val builder = BizLogBuilder2.makeTech(
                                    "request_analysis"
                                )
                                builder.setArgs("", map["trace_id"]).setArgs("", it)
                                    .setArgs("", "failure")
                                    .setArgs("", map["eagleeye_traceId"])
                                    .setArgs("", map[""])
                                    .setArgs("", map["error_code"])
                                    .setArgs("", map["error_msg"])
                                    .commit()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * These fields are declared below execute but initialized when the task is constructed, so
     * they are set before the stat helper ever compares against them.
     */
    private val STEP_SUCCESS = "mtop_response"
    private val STEP_FAIL = "mtop_response_err"
    private val STEP_PRECALL = ""
    /**
     * Every IDnsStat callback becomes a BizLogBuilder "httpDns" event. Its "type" argument names
     * the callback (req_fail, cache_hit, req_begin, req_result, resp_code or dns_disable),
     * followed by the callback's parameters in declaration order.
     */
    private fun setupHttpDnsStat() {
        //设置DNS统一统计
        NGDnsStat.setDnsStat(object : IDnsStat {
            override fun statRequestFail(domain: String?, ip: String?) {
                BizLogBuilder.make("httpDns")
                    .setArgs("type", "req_fail")
                    .setArgs("", domain)
                    .setArgs("", ip)
                    .commit()
            }

            // The hit flag is logged as a Boolean, after the server name and domain.
            override fun statCacheHit(serverName: String?, domain: String?, hit: Boolean) {
                BizLogBuilder.make("httpDns")
                    .setArgs("type", "cache_hit")
                    .setArgs("", serverName)
                    .setArgs("", domain)
                    .setArgs("", hit)
                    .commit()
            }

            override fun statRequestBegin(server: String?, domain: String?) {
                BizLogBuilder.make("httpDns")
                    .setArgs("type", "req_begin")
                    .setArgs("", server)
                    .setArgs("", domain)
                    .commit()
            }

            override fun statRequestResult(server: String?, domain: String?, ip: String?) {
                BizLogBuilder.make("httpDns")
                    .setArgs("type", "req_result")
                    .setArgs("", server)
                    .setArgs("", domain)
                    .setArgs("", ip)
                    .commit()
            }

            override fun statRequestCode(
                server: String?,
                request: String?,
                num: String?,
                response: String?,
                code: String?
            ) {
                BizLogBuilder.make("httpDns")
                    .setArgs("type", "resp_code")
                    .setArgs("", server)
                    .setArgs("", request)
                    .setArgs("", num)
                    .setArgs("", response)
                    .setArgs("", code)
                    .commit()
            }

            override fun statDnsDisable() {
                BizLogBuilder.make("httpDns")
                    .setArgs("type", "dns_disable")
                    .commit()
            }
        })
    }

    /**
     * Adds the ticket interceptor to the shared Mtop instance.
     */
    private fun initRetrofitInterceptor() {
        // The interceptor goes onto the Mtop instance held by DiablobaseData, not onto NGNetwork,
        // so it applies to requests sent through that instance.
        val mtopInstance = DiablobaseData.getInstance().getMtop()
        InterceptorRegistry.addInterceptor(mtopInstance, MtopTicketInterceptor())
    }
}
