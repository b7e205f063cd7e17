/*
 * Holds two optional PHA UI factories that callers assign before building a provider. Each
 * createFactoryProvider call creates a new PHAFactoryProvider with the values held at that moment,
 * including nulls.
 */
package app.pha

import com.r2.diablo.sdk.pha.adapter.PHAFactoryProvider
import com.taobao.pha.core.export.IProgressBarFactory
import com.taobao.pha.core.phacontainer.pullrefresh.IPullRefreshLayout

class PhaUiFactories {

    var pullRefreshFactory: IPullRefreshLayout.IPullRefreshLayoutFactory? = null
    var progressBarFactory: IProgressBarFactory? = null

    fun createFactoryProvider(): PHAFactoryProvider {
        val provider = PHAFactoryProvider()
        provider.setPullRefreshFactory(pullRefreshFactory)
        provider.setProgressBarFactory(progressBarFactory)
        return provider
    }
}
